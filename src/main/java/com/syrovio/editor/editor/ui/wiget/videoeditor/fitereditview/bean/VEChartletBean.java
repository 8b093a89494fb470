/*
 * Holds one timeline item, which is an image sticker, a text or an audio clip, together with its
 * time range, drawing rectangle, colour and, for audio, a seeded waveform. The short constructors
 * treat backColor as a colour resource id. The full constructor takes a resolved colour, copies
 * the sticker model, text entity and rectangle, and gives the bean fresh ids. copy, audioCopy,
 * copyNewAudio and splitBean build derived beans. updateClipParams, fixChartleWidth and
 * improveChartletBean recompute the width, using VideoTimelineManager.pendingIndex where needed,
 * and regenerate the waveform. equals and hashCode use audioId for audio items and stickerId for
 * all other items.
 */
package com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.core.AppContext;
import app.edit.timeline.VideoTimelineManager;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.database.entity.TextStickerEntity;
import com.syrovio.editor.editor.model.StickerModel;

import java.util.Objects;
import java.util.Random;

public class VEChartletBean {
    /**
     * Item kinds with fixed integer codes 0 to 2. AUDIO also switches equality and hashing to
     * audioId.
     */
    public enum ChartletType {
        IMAGE(0), TEXT(1), AUDIO(2);

        public int type;

        private ChartletType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public ChartletType type; //类型

    public String text; //内容

    public String iconPath; //音乐图标路径

    /**
     * Bar heights from generateWaveArray, each in the range 0.1 to below 1.0, with one entry per 9
     * dp of width.
     */
    public float[] mWaveArray;

    public long audioDuration; //音乐时长，ms

    public int groupPosition = -1;

    /**
     * getDuration does not read this field; it returns endTime - startTime.
     */
    public long mDuration;

    public Bitmap bitmap; //贴纸原图

    public int backColor; //颜色

    public float gifPercent; //每个贴纸gif位置进度

    public StickerModel stickerModel;

    public boolean canLongClick; //是否可以长按

    public TextStickerEntity textEntity;

    /**
     * Converted from 28 dp to pixels when the bean is built, so AppContext must already hold a
     * context.
     */
    public float chartleWidth = DimenUtils.dpToPx(AppContext.getContext(), 28);//贴纸/音频时乐的原始宽度

    /**
     * Fraction of VideoTimelineManager.pendingIndex. For example, 0.25 with a strip 1200 px wide
     * gives a width of 300 px.
     */
    public float chartletWidthRatio; //音频时乐比例

    public long stickerId;

    public long audioId;

    /**
     * Many operations read left, top, right or bottom from this rectangle without a null check,
     * including splitBean and updateClipParams.
     */
    public RectF backRectF; //绘制的矩形坐标

    public AudioType audioType;
    public int mAudioNameTextSize;

    public long actualTotalAudioDuration;//音频真实总时长


    public boolean canStretch; //是否可拉伸

    public long startTime = 0; //贴纸/时乐起始时间位置，ms

    /**
     * With the defaults, a new bean spans 0 to 3000 ms, so getDuration returns 3000.
     */
    public long endTime = 3000; //贴纸/时乐结束时间位置 ms

    public int rectLeft = -1;

    public VEChartletBean() {
    }

    public VEChartletBean(Bitmap bitmap, int backColor, StickerModel stickerModel) {
        this.bitmap = bitmap;
        this.type = ChartletType.IMAGE;
        this.stickerModel = stickerModel;
        // Resolves a colour resource id; the full constructor instead stores the value it is
        // given.
        this.backColor = AppContext.getContext().getResources().getColor(backColor);
    }

    public VEChartletBean(CharSequence text, int backColor) {
        this.text = text.toString();
        this.type = ChartletType.TEXT;
        this.backColor = AppContext.getContext().getResources().getColor(backColor);
    }

    public VEChartletBean(CharSequence text, int backColor, StickerModel stickerModel) {
        this.text = text.toString();
        this.type = ChartletType.TEXT;
        this.stickerModel = stickerModel;
        this.backColor = AppContext.getContext().getResources().getColor(backColor);
    }

    public VEChartletBean(String iconPath, String content, int backColor) {
        this.text = content;
        this.iconPath = iconPath;
        this.type = ChartletType.AUDIO;
        this.backColor = AppContext.getContext().getResources().getColor(backColor);
    }

    public VEChartletBean(String iconPath, String text, ChartletType type, int
            backColor, Bitmap bitmap, StickerModel model, float barWidth, TextStickerEntity
                                  textEntity, RectF backRectF) {
        super();
        this.text = text;
        this.iconPath = iconPath;
        this.type = type;
        this.backColor = backColor;
        this.bitmap = bitmap;
        if (model != null) {
            // The model and text entity are copied so that stamping the new stickerId into them
            // does not change the source bean's objects.
            this.stickerModel = model.copy();
        }
        chartleWidth = barWidth;
        // Both ids come from the millisecond clock, kept increasing so beans built in the same
        // millisecond differ. equals and hashCode rely on them.
        stickerId = nextId();
        audioId = stickerId;
        this.backRectF = new RectF(backRectF);
        if (textEntity != null) {
            this.textEntity = textEntity.cloneProperty();
        }
        if (this.stickerModel != null) {
            this.stickerModel.stickerId = stickerId;
        }
        if (this.textEntity != null) {
            this.textEntity.stickerId = stickerId;
        }
    }


    private static long sLastId;

    private static synchronized long nextId() {
        // If two calls fall in the same millisecond 1000, they return 1000 and 1001; a call at
        // millisecond 1001 then returns 1002.
        sLastId = Math.max(System.currentTimeMillis(), sLastId + 1);
        return sLastId;
    }

    public void updateTime(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }


    /**
     * Because it goes through the full constructor, the copy gets new ids. Only the start and end
     * times are added afterwards; audio fields, mWaveArray and canStretch are left at their
     * defaults.
     */
    public VEChartletBean copy() {
        VEChartletBean timeLineBean = new VEChartletBean(getIconPath(), getText(),
                getType(), getBackColor(), getBitmap(), getStickerModel(), getChartleWidth(),
                getTextEntity(), getBackRectF());
        timeLineBean.setStartTime(getStartTime());
        timeLineBean.setEndTime(getEndTime());
        return timeLineBean;
    }


    public VEChartletBean audioCopy() {
        VEChartletBean timeLineBean = new VEChartletBean();
        // Keeps the same audioId, so for AUDIO items the copy equals the original. The rectangle
        // object is shared, not copied.
        timeLineBean.audioId = audioId;
        timeLineBean.setBitmap(getBitmap());
        timeLineBean.setText(getText());
        timeLineBean.setBackColor(getBackColor());
        timeLineBean.setType(getType());
        timeLineBean.chartletWidthRatio = chartletWidthRatio;
        timeLineBean.audioDuration = audioDuration;
        timeLineBean.groupPosition = groupPosition;
        timeLineBean.audioType = audioType;
        timeLineBean.actualTotalAudioDuration = actualTotalAudioDuration;
        timeLineBean.setChartleWidth(getChartleWidth());//绘制音频矩形的宽度
        // Seeded with the same audioDuration, so at the same width the copy's bars match the
        // original's.
        timeLineBean.mWaveArray = generateWaveArray(getChartleWidth(), audioDuration);//波形数组
        timeLineBean.mAudioNameTextSize = DimenUtils.dpToPx(AppContext.getContext(), 9);//音频名称字体大小
        timeLineBean.setBackRectF(getBackRectF());//矩形框
        timeLineBean.setCanStretch(isCanStretch());
        return timeLineBean;
    }

    /**
     * 拷贝一个新的音频数据(使用新的audioId)
     */
    public VEChartletBean copyNewAudio() {
        VEChartletBean timeLineBean = new VEChartletBean();
        // Uses the clock directly instead of nextId. Unlike audioCopy, it leaves canStretch false.
        timeLineBean.audioId = System.currentTimeMillis();
        timeLineBean.setBitmap(getBitmap());
        timeLineBean.setText(getText());
        timeLineBean.setBackColor(getBackColor());
        timeLineBean.setType(getType());
        timeLineBean.chartletWidthRatio = chartletWidthRatio;
        timeLineBean.audioDuration = audioDuration;
        timeLineBean.groupPosition = groupPosition;
        timeLineBean.audioType = audioType;
        timeLineBean.actualTotalAudioDuration = actualTotalAudioDuration;
        timeLineBean.setChartleWidth(getChartleWidth());//绘制音频矩形的宽度
        timeLineBean.mWaveArray = generateWaveArray(getChartleWidth(), audioDuration);//波形数组
        timeLineBean.mAudioNameTextSize = DimenUtils.dpToPx(AppContext.getContext(), 9);//音频名称字体大小
        timeLineBean.setBackRectF(getBackRectF());//矩形框
        return timeLineBean;
    }


    /**
     * 更新新片段  裁剪过后的时间范围 由外部设置剪切后的start,end 起始时间
     */
    public VEChartletBean updateClipParams(long start, long end) {
        // Scales the width by the kept share of the duration. For example, audioDuration 10000
        // with start 2000 and end 6000 gives 4000 / 10000 = 0.4, so a width of 200 becomes 80 and
        // right becomes left + 80. startTime and endTime are not changed. backRectF must be
        // non-null. An audioDuration of 0 makes percent infinite or NaN.
        long cropDuration = end - start;
        //按裁剪比例缩放宽度
        float percent = cropDuration * 1.0F / this.audioDuration;
        this.audioDuration = cropDuration;
        chartleWidth *= percent;
        float left = backRectF.left;
        float top = backRectF.top;
        //计算结束位置
        float right = left + chartleWidth;
        float bottom = backRectF.bottom;
        RectF rectF = new RectF();
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;
        setBackRectF(rectF);
        mWaveArray = generateWaveArray(chartleWidth, audioDuration);
        return this;
    }

    public VEChartletBean fixChartleWidth() {
        // Recomputes the width from the ratio and the current strip width, keeps the left edge and
        // rebuilds the waveform. It returns this so calls can be chained.
        float newWidth = chartletWidthRatio * VideoTimelineManager.getInstance().pendingIndex;
        setChartleWidth(newWidth);
        if (backRectF != null) {
            RectF rectF = new RectF();
            rectF.left = backRectF.left;
            rectF.right = backRectF.left + newWidth;
            rectF.top = backRectF.top;
            rectF.bottom = backRectF.bottom;
            setBackRectF(rectF);
        }
        float[] waveArray = generateWaveArray(newWidth, audioDuration);
        mWaveArray = waveArray;
        return this;
    }

    public void improveChartletBean() {
        // Unlike fixChartleWidth, this leaves backRectF as it is.
        chartleWidth = chartletWidthRatio * VideoTimelineManager.getInstance().pendingIndex;//绘制音频矩形的宽度
        mWaveArray = generateWaveArray(chartleWidth, audioDuration);//波形数组
        mAudioNameTextSize = DimenUtils.dpToPx(AppContext.getContext(), 9);//音频名称字体大小
    }


    /**
     * 随机生成波形UI的array
     */
    public float[] generateWaveArray(float width, long audioDuration) {
        float audioWidth = width;
        // One bar for every 3 dp plus 6 dp of width, after each is converted to pixels. If those
        // two come to 18 px, a width of 300 gives 16 bars.
        int waveCount = (int) (audioWidth / (DimenUtils.dpToPx(AppContext.getContext(), 3.0) + DimenUtils.dpToPx(AppContext.getContext(), 6.0)));
        float[] array = null;
        if (waveCount > 0) {
            array = new float[waveCount];
            //生成波形数据
            Random random = new Random();
            // Seeding with the duration makes the result repeatable: the same duration and width
            // always give the same bars.
            random.setSeed(audioDuration);
            for (int i = 0; i < array.length; i++) {
                array[i] = random.nextFloat();
                // Lifts values below 0.1 into the range 0.1 to 0.2, so no bar is shorter than 0.1.
                if (array[i] < 0.1f) {
                    array[i] = array[i] + 0.1f;
                }
            }
        } else {
            // A width below one bar gives an empty array, never null.
            array = new float[0];
        }
        return array;
    }

    public void setType(ChartletType type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public ChartletType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public int getBackColor() {
        return backColor;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getChartleWidth() {
        return chartleWidth;
    }

    public void setChartleWidth(float chartleWidth) {
        this.chartleWidth = chartleWidth;
    }

    public float getGifPercent() {
        return gifPercent;
    }

    public void setGifPercent(float gifPercent) {
        this.gifPercent = gifPercent;
    }

    public long getDuration() {
        return endTime - startTime;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public StickerModel getStickerModel() {
        return stickerModel;
    }

    public void setStickerModel(StickerModel stickerModel) {
        this.stickerModel = stickerModel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isCanLongClick() {
        return canLongClick;
    }

    public void setCanLongClick(boolean canLongClick) {
        this.canLongClick = canLongClick;
    }

    public TextStickerEntity getTextEntity() {
        return textEntity;
    }

    public void setTextEntity(TextStickerEntity textEntity) {
        this.textEntity = textEntity;
        // Keeps the entity's stickerId in step with this bean's id.
        if (textEntity != null) {
            textEntity.stickerId = stickerId;
        }
    }

    public RectF getBackRectF() {
        return backRectF;
    }


    public boolean isCanStretch() {
        return canStretch;
    }

    public void setCanStretch(boolean canStretch) {
        this.canStretch = canStretch;
    }

    public void setBackRectF(RectF backRectF) {
        this.backRectF = backRectF;
    }

    public void setStickerId(long stickerId) {
        this.stickerId = stickerId;
        // Requires a non-null stickerModel; the text entity is checked for null first.
        stickerModel.stickerId = stickerId;
        if (textEntity != null) {
            textEntity.stickerId = stickerId;
        }
    }

    public long getStickerId() {
        return stickerId;
    }

    /**
     * Cuts at a fraction percent. For example, a rect from 100 to 300 with percent 0.25 gives left
     * 100 to 150 and right 150 to 300, and a time range of 1000 to 5000 gives 1000 to 2000 and
     * 2000 to 5000. audioDuration 8000 gives 2000 and 6000 after truncation.
     */
    public VEChartletBean[] splitBean(float percent, boolean isRegenerateWave) {
        VEChartletBean[] ret = new VEChartletBean[2];

        VEChartletBean leftBean = copy();
        leftBean.setType(type);
        // Both halves come from copy(). Shifting by -1 and +1 keeps them apart.
        leftBean.audioId -= 1;
        // For AUDIO, equality uses audioId, so only audioId is shifted; for other types the
        // shifted stickerId is also written into the model and the text entity.
        if (type != ChartletType.AUDIO) {
            leftBean.stickerId -= 1;
        }
        if (leftBean.getStickerModel() != null) {
            leftBean.getStickerModel().stickerId = leftBean.getStickerId();
        }
        if (leftBean.getTextEntity() != null) {
            leftBean.getTextEntity().stickerId = leftBean.getStickerId();
        }
        leftBean.setGifPercent(gifPercent);
        leftBean.actualTotalAudioDuration = actualTotalAudioDuration;
        leftBean.audioDuration = (long) (audioDuration * percent);
        leftBean.mAudioNameTextSize = DimenUtils.dpToPx(AppContext.getContext(), 9);
        RectF leftRect = new RectF();
        leftRect.left = backRectF.left;
        leftRect.top = backRectF.top;
        leftRect.right = leftRect.left + (backRectF.right - backRectF.left) * percent;
        leftRect.bottom = backRectF.bottom;
        leftBean.setBackRectF(leftRect);
        leftBean.setChartleWidth(leftRect.right - leftRect.left);
        leftBean.setStartTime(startTime);
        leftBean.audioType = audioType;
        leftBean.groupPosition = groupPosition;
        // Both halves take their durations from the original's getDuration, so the right half ends
        // at the original endTime apart from truncation.
        leftBean.setEndTime(leftBean.getStartTime() + (long) (getDuration() * percent));
        // When false, the halves keep the null mWaveArray that copy() leaves.
        if (isRegenerateWave) {
            float[] waveLeftArray = leftBean.generateWaveArray(leftBean.getChartleWidth(), leftBean.audioDuration);
            leftBean.mWaveArray = waveLeftArray;
        }
        ret[0] = leftBean;

        VEChartletBean rightBean = copy();
        rightBean.audioId += 1;
        rightBean.setType(type);
        if (type != ChartletType.AUDIO) {
            rightBean.stickerId += 1;
        }
        if (rightBean.getStickerModel() != null) {
            rightBean.getStickerModel().stickerId = rightBean.getStickerId();
        }
        if (rightBean.getTextEntity() != null) {
            rightBean.getTextEntity().stickerId = rightBean.getStickerId();
        }
        rightBean.setGifPercent(gifPercent);
        rightBean.actualTotalAudioDuration = actualTotalAudioDuration;
        rightBean.audioDuration = (long) (audioDuration * (1 - percent));
        rightBean.mAudioNameTextSize = DimenUtils.dpToPx(AppContext.getContext(), 9);
        RectF rightRect = new RectF();
        rightRect.left = leftRect.right;
        rightRect.top = backRectF.top;
        rightRect.right = backRectF.right;
        rightRect.bottom = backRectF.bottom;
        rightBean.setBackRectF(rightRect);
        rightBean.setChartleWidth(rightRect.right - rightRect.left);
        rightBean.setStartTime(leftBean.getEndTime());
        rightBean.setEndTime(rightBean.getStartTime() + (long) (getDuration() * (1 - percent)));
        rightBean.groupPosition = groupPosition;
        rightBean.audioType = audioType;
        // Only the right half is made stretchable; the left half keeps the false that copy()
        // leaves.
        rightBean.setCanStretch(true);
        if (isRegenerateWave) {
            float[] waveRightArray = rightBean.generateWaveArray(rightBean.getChartleWidth(), rightBean.audioDuration);
            rightBean.mWaveArray = waveRightArray;
        }
        ret[1] = rightBean;
        return ret;
    }

    @Override
    public String toString() {
        if (backRectF != null) {
            return "left " + backRectF.left + " right " + backRectF.right + " gifpercent " + gifPercent;
        }
        return super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VEChartletBean)) return false;
        VEChartletBean bean = (VEChartletBean) o;
        // Two audio items match on audioId, an audio item never equals a non-audio one, and two
        // non-audio items match on stickerId, in line with hashCode.
        if (type == ChartletType.AUDIO && bean.type == ChartletType.AUDIO) {
            return audioId == bean.audioId;
        }
        if ((type == ChartletType.AUDIO) != (bean.type == ChartletType.AUDIO)) {
            return false;
        }
        return this.stickerId == bean.stickerId;
    }

    @Override
    public int hashCode() {
        if (type == ChartletType.AUDIO) {
            return Objects.hash(audioId);
        }
        return Objects.hash(stickerId);
    }


}
