/*
 * Supports adding audio in the editor. It picks colors and labels per audio type and scans the
 * device media store for MP3 and WMA files. It also copies a video clip's audio into a new overlay
 * track on the preview timeline, and builds the VEChartletBean that draws an audio block on the
 * timeline. Both extract methods add the track, add an OverlayAudioClip to it, bind the bean to
 * the track through VideoTimelineManager and post a NamedIndex result on the EventBus. Bean widths
 * are a share of the preview timeline's duration scaled by pendingIndex, so the timeline must
 * exist before a bean is made.
 */
package app.editor.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.util.Log;

import app.core.AppContext;
import app.edit.EditSequenceClip;
import app.edit.OverlayAudioClip;
import app.edit.event.EditorState;
import app.edit.event.NamedIndex;
import app.edit.timeline.VideoTimelineManager;
import app.editor.effect.TimelineClipManager;
import app.editor.thumbnail.TrackClip;
import app.editor.util.MusicUtils;
import app.timeline.model.AudioFile;
import app.editor.util.DimenUtils;

import com.syrovio.editor.editor.database.entity.resource.MusicEntity;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.info.DeviceInfo;
import com.zenvoria.videoeditor.file.QHVCEditVideoInfo;
import com.zenvoria.videoeditor.timeline.QHVCEditTimeLine;
import com.zenvoria.videoeditor.timeline.clip.QHVCEditSequenceClip;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.zenvoria.videoeditor.timeline.track.QHVCEditSequenceTrack;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 音频工具类
 */
public class AudioHelper {

    /** MUSIC=蓝绿色, EFFECT=金色, RECORD=红色 的基准色 */
    public static int[] accentColors = new int[]{
            Color.parseColor("#30BF99"),
            Color.parseColor("#BFA64E"),
            Color.parseColor("#E54141")
    };

    /** 与 accentColors 一一对应的浅色版 */
    public static int[] lightColors = new int[]{
            Color.parseColor("#58CBAD"),
            Color.parseColor("#CBB770"),
            Color.parseColor("#EA6666")
    };

    /**
     * Maps each accent color to its lighter variant, filled below by matching array index.
     */
    public static Map<Integer, Integer> colorMap = new HashMap<>();

    static {
        // Keys are the accent color ints, so toLightColor only resolves colors that came from
        // colorForType.
        colorMap.put(accentColors[0], lightColors[0]);
        colorMap.put(accentColors[1], lightColors[1]);
        colorMap.put(accentColors[2], lightColors[2]);
    }

    /**
     * Returns the duration as a share of the preview timeline's length: 5000 ms on a 20000 ms
     * timeline gives 0.25. Float division gives Infinity or NaN when that length is zero.
     */
    public static float durationRatio(long duration) {
        return (float) duration /
                (float) VideoTimelineManager.getInstance()
                        .getPreviewTimeLine()
                        .getDuration(true);
    }

    /**
     * Precondition: colorInt must be one of the three accent colors. Any other value makes get
     * return null, and unboxing that null to int throws NullPointerException.
     */
    public static int toLightColor(int colorInt) {
        return colorMap.get(colorInt);
    }

    /**
     * MUSIC and EFFECT each get their own color; every other type, including LOCAL and FILES,
     * falls through to the third accent color.
     */
    public static int colorForType(AudioType audioType) {
        if (audioType == AudioType.MUSIC) {
            return accentColors[0];
        } else if (audioType == AudioType.EFFECT) {
            return accentColors[1];
        }
        return accentColors[2];
    }

    /**
     * A switch on a null audioType throws NullPointerException; any value not listed falls back to
     * "music".
     */
    public static String audioTypeName(AudioType audioType) {
        switch (audioType) {
            case MUSIC: return "music";
            case EFFECT: return "effects";
            case RECORD: return "record";
            case LOCAL: return "local";
            case FILES: return "files";
            default: return "music";
        }
    }

    /**
     * Reverses colorForType; any color other than the first two accents, including the light
     * variants, maps to "record".
     */
    public static String tagForColor(int colorInt) {
        if (colorInt == accentColors[0]) {
            return "music";
        } else if (colorInt == accentColors[1]) {
            return "effects";
        }
        return "record";
    }

    /**
     * Uses the same three-way test as tagForColor, but returns the click event name.
     */
    public static String clickEventName(int colorInt) {
        if (colorInt == accentColors[0]) {
            return "edit_music_click";
        } else if (colorInt == accentColors[1]) {
            return "edit_effects_click";
        }
        return "edit_record_click";
    }

    /**
     * Index order 0 to 4 matches the case order in audioTypeName; an out-of-range index falls back
     * to MUSIC.
     */
    public static AudioType typeForIndex(int index) {
        switch (index) {
            case 0: return AudioType.MUSIC;
            case 1: return AudioType.EFFECT;
            case 2: return AudioType.RECORD;
            case 3: return AudioType.LOCAL;
            case 4: return AudioType.FILES;
            default: return AudioType.MUSIC;
        }
    }

    // =========================================================================
    // 本地音频扫描
    // =========================================================================

    /** 从系统媒体库查询本地音频文件 */
    public static ArrayList<AudioFile> queryLocalAudios(Context context) {
        // Only rows whose MIME type is exactly one of the two listed values match. No sort order
        // is passed, so rows come in the provider's default order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.YEAR,
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATA
                },
                "mime_type=? or mime_type=?",
                new String[]{"audio/mpeg", "audio/x-ms-wma"},
                null
        );
        // An empty list, never null, is returned when the query gives no cursor or matches no
        // rows.
        ArrayList<AudioFile> audioFiles = new ArrayList<>();
        // Column indexes below follow the projection order: 1 is the display name and 9 the file
        // path, while index 0, the id, is never read.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AudioFile audioFile = new AudioFile();
                audioFile.setFileName(cursor.getString(1));
                audioFile.setTitle(cursor.getString(2));
                // The media store duration is a first value; it is replaced further down whenever
                // the SDK can probe the file.
                audioFile.setDuration(cursor.getInt(3));
                audioFile.setSinger(cursor.getString(4));
                audioFile.setAlbum(cursor.getString(5));
                // A null year becomes the placeholder text, so every returned file has a year
                // string.
                if (cursor.getString(6) != null) {
                    audioFile.setYear(cursor.getString(6));
                } else {
                    audioFile.setYear("未知");
                }
                // With the selection above, each row's MIME type is one of these two values, so
                // the type is set to "mp3" or "wma".
                if ("audio/mpeg".equals(cursor.getString(7).trim())) {
                    audioFile.setType("mp3");
                } else if ("audio/x-ms-wma".equals(cursor.getString(7).trim())) {
                    audioFile.setType("wma");
                }
                if (cursor.getString(8) != null) {
                    // Bytes are turned into megabytes and the text is cut, not rounded, to four
                    // characters: 1200000 bytes gives 1.1444092 and then "1.14M".
                    String sizeStr = "" + cursor.getInt(8) / 1024.00f / 1024.00f;
                    audioFile.setSize(sizeStr.substring(0, 4) + "M");
                } else {
                    audioFile.setSize("未知");
                }
                if (cursor.getString(9) != null) {
                    audioFile.setFilePath(cursor.getString(9));
                }
                // The SDK probe overrides the media store duration whenever it returns info for
                // the path.
                QHVCEditVideoInfo videoInfo = QHVCEditVideoInfo.getVideoInfo(audioFile.getFilePath());
                if (videoInfo != null) {
                    audioFile.setDuration(videoInfo.getDuration());
                }
                audioFiles.add(audioFile);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return audioFiles;
    }

    // =========================================================================
    // 音轨操作：提取
    // =========================================================================

    /**
     * 从编辑视频中提取音频轨道，生成一条独立的覆盖音频轨道插入时间线。
     * 提取成功后发送 NamedIndex 事件。
     *
     * @param context 上下文，用于创建 Bean
     * @param editTrack 视频编辑轨道
     * @param indexInTrack 要提取的片段 id
     * @return 创建好的 VEChartletBean，失败返回 null
     */
    public static VEChartletBean extractAudioFromTrack(Context context,
                                                        QHVCEditSequenceTrack editTrack,
                                                        int indexInTrack) {
        // indexInTrack is matched against clip ids, not positions. The first sequence clip whose
        // id equals it is taken, and the cast requires that clip to be an EditSequenceClip.
        EditSequenceClip currentClip = null;
        QHVCEditSequenceClip[] videClips = editTrack.getClips();
        for (QHVCEditSequenceClip videClip : videClips) {
            if (videClip.getId() == indexInTrack) {
                currentClip = (EditSequenceClip) videClip;
                break;
            }
        }

        // The same id is looked up in TimelineClipManager to get the source range and the timeline
        // offset used for the new clip.
        TrackClip trackClip = null;
        // 从剪辑管理器中查找匹配的 TrackClip
        for (TrackClip clipItem : TimelineClipManager.getInstance().getClips()) {
            if (clipItem.getId() == indexInTrack) {
                trackClip = clipItem;
                break;
            }
        }

        // The logs below are written only when the TrackClip was found, whether or not the
        // sequence clip was.
        if (trackClip != null) {
            Log.d("AudioOperateHelper", "extractAudioFromEditVideo: getResultStartTime = "
                    + trackClip.getSourceStart() + " getResultEndTime = " + trackClip.getSourceEnd()
                    + " getResultDuration = " + trackClip.getSourceLength());
            Log.d("AudioOperateHelper", "extractAudioFromEditVideo: getRealStartTime = "
                    + trackClip.getIndex() + " getRealEndTime = " + trackClip.getClipId());
            Log.d("AudioOperateHelper", "extractAudioFromEditVideo: getTimeLineStartTime = "
                    + trackClip.getOffsetStart() + " getTimeLineEndTime = " + trackClip.getOffsetEnd());
            Log.d("AudioOperateHelper", "extractAudioFromEditVideo: getChartleWidth = "
                    + trackClip.getFrameWidth() + ", getChartleRealWidth = "
                    + trackClip.getTotalWidth());
        }

        // Both lookups must succeed; if either id is missing, nothing is added, no event is posted
        // and null is returned.
        if (currentClip != null && trackClip != null) {
            QHVCEditTimeLine timeLine = VideoTimelineManager.getInstance().getPreviewTimeLine();
            QHVCEditOverlayTrack audioTrack = new QHVCEditOverlayTrack(timeLine, 1);
            // A nonzero return from addTrack also ends in null with no event posted.
            int ret = timeLine.addTrack(audioTrack);
            if (ret == 0) {
                // The clip takes path, speed and volume from the sequence clip. Its source start
                // and end come from the TrackClip, and its timeline position from the TrackClip's
                // offset start, so the audio sits under the video it came from.
                OverlayAudioClip clip = new OverlayAudioClip(audioTrack, 2);
                clip.setPath(currentClip.getPath());
                clip.setStartTime(trackClip.getSourceStart());
                clip.setTime(trackClip.getOffsetStart());
                clip.setSpeed(currentClip.getSpeed());
                clip.setEndTime(trackClip.getSourceEnd());
                clip.setVolume(currentClip.getVolume());
                int clipRet = audioTrack.addClip(clip);
                if (clipRet == 0) {
                    // On success the bean is sized from the TrackClip and bound to the new track,
                    // then a NamedIndex with clipRet, which is 0 here, reports the result.
                    VEChartletBean chartletBean = createBeanFromClip(context,
                            trackClip, "提取音频", AudioType.LOCAL);
                    VideoTimelineManager.getInstance().bindOverlayTrack(chartletBean, audioTrack);
                    NamedIndex event = new NamedIndex("提取成功", clipRet);
                    EventBus.getDefault().post(event);
                    return chartletBean;
                } else if (clipRet == -861) {
                    NamedIndex error = new NamedIndex(
                            AppContext.getContext().getString(
                                    R.string.txt_err_input_param_clip), 0);
                    EventBus.getDefault().post(error);
                } else {
                    Log.w("AudioOperateHelper",
                            "GPTrackClipCommand send ret = " + clipRet);
                    NamedIndex error = new NamedIndex(
                            "GPTrackClipCommand send ret = ", clipRet);
                    EventBus.getDefault().post(error);
                }
            }
        }
        return null;
    }

    /**
     * 从轨道的第一个片段中按指定范围提取音频，插入到新的叠加轨道。
     *
     * @param context 上下文，用于创建 Bean
     * @param editTrack 视频编辑轨道
     * @param trackLen 音频总时长
     * @param startTime 起始时间
     * @param endTime 结束时间
     * @return 创建好的 VEChartletBean，失败返回 null
     */
    public static VEChartletBean addAudioClipFromTrack(Context context,
                                                        QHVCEditSequenceTrack editTrack,
                                                        long trackLen,
                                                        long startTime,
                                                        long endTime) {
        // Returns null when the track is missing or has no clips; only the first clip is used,
        // however many there are.
        if (editTrack == null || editTrack.getClips() == null
                || editTrack.getClips().length <= 0) {
            return null;
        }
        QHVCEditSequenceClip editSequenceClip = editTrack.getClips()[0];
        if (editSequenceClip == null) {
            return null;
        }
        QHVCEditTimeLine timeLine = VideoTimelineManager.getInstance().getPreviewTimeLine();
        QHVCEditOverlayTrack audioTrack = new QHVCEditOverlayTrack(timeLine, 1);
        int ret = timeLine.addTrack(audioTrack);
        // Nothing is posted when addTrack fails; null is returned.
        if (ret == 0) {
            OverlayAudioClip clip = new OverlayAudioClip(audioTrack, 2);
            clip.setPath(editSequenceClip.getPath());
            // Unlike extractAudioFromTrack, the clip is placed at the current end of the timeline,
            // and its range comes from the arguments. For a 20000 ms timeline with startTime 2000
            // and endTime 8000, the audio from 2000 to 8000 ms starts at 20000.
            clip.setTime(VideoTimelineManager.getInstance().getDuration());
            clip.setStartTime(startTime);
            clip.setSpeed(editSequenceClip.getSpeed());
            clip.setEndTime(endTime);
            clip.setVolume(editSequenceClip.getVolume());
            int clipRet = audioTrack.addClip(clip);
            if (clipRet == 0) {
                // The bean's width follows the clip's duration as added, while trackLen is kept
                // separately as the full audio length.
                VEChartletBean chartletBean = createAudioBean(context,
                        "提取音频", clip.getDuration(true), trackLen, AudioType.LOCAL);
                VideoTimelineManager.getInstance().bindOverlayTrack(chartletBean, audioTrack);
                // An EditorState with code 0 is posted before the success notice;
                // extractAudioFromTrack does not post this event.
                EditorState event = new EditorState(0);
                EventBus.getDefault().post(event);

                NamedIndex notice = new NamedIndex("提取成功", clipRet);
                EventBus.getDefault().post(notice);
                return chartletBean;
            } else if (clipRet == -861) {
                NamedIndex error = new NamedIndex(
                        AppContext.getContext().getString(
                                R.string.txt_err_input_param_clip), 0);
                EventBus.getDefault().post(error);
            } else {
                Log.w("AudioOperateHelper",
                        "GPTrackClipCommand send ret = " + clipRet);
                NamedIndex error = new NamedIndex(
                        "GPTrackClipCommand send ret = ", clipRet);
                EventBus.getDefault().post(error);
            }
        }
        return null;
    }

    // =========================================================================
    // Bean 创建工厂方法
    // =========================================================================

    public static VEChartletBean createBeanFromAudio(Context context,
                                                      AudioFile audioFile,
                                                      AudioType audioType) {
        // The file's duration is used as both the shown length and the total length.
        return createAudioBeanSimple(context, audioFile.getTitle(),
                audioFile.getDuration(), audioType);
    }

    public static VEChartletBean createBeanFromMusic(Context context,
                                                      MusicEntity music,
                                                      AudioType audioType) {
        // The music entity's duration text is parsed to milliseconds by MusicUtils before the bean
        // is built.
        return createAudioBeanSimple(context, music.title,
                MusicUtils.parseDurationMs(music.duration), audioType);
    }

    /** 设置自定义音轨总时长 */
    public static VEChartletBean createAudioBean(Context context,
                                                  String title,
                                                  long audioDuration,
                                                  long actualTotalAudioDuration,
                                                  AudioType audioType) {
        VEChartletBean bean = new VEChartletBean();
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.icon_add_video);
        bean.setBitmap(bitmap);
        bean.setText(title);
        bean.setBackColor(colorForType(audioType));
        bean.setType(VEChartletBean.ChartletType.AUDIO);
        bean.audioId = System.currentTimeMillis();
        // The ratio depends on the preview timeline's length at the moment of the call, so a bean
        // built before that length changes keeps its old width.
        bean.chartletWidthRatio = durationRatio(audioDuration);
        bean.audioDuration = audioDuration;
        bean.audioType = audioType;
        bean.actualTotalAudioDuration = actualTotalAudioDuration;
        bean.setCanStretch(false);
        // Pixel width is the ratio times pendingIndex: ratio 0.25 with pendingIndex 800 gives 200.
        // The waveform is generated for that width before the width is set on the bean.
        float w = bean.chartletWidthRatio * VideoTimelineManager.getInstance().pendingIndex;
        bean.mWaveArray = bean.generateWaveArray(w, bean.audioDuration);
        bean.setChartleWidth(w);
        // The label text size is 9 dp turned into pixels for this context's display.
        bean.mAudioNameTextSize = DimenUtils.dpToPx(context, 9.0F);
        return bean;
    }

    /** 简单版：时长直接作为总时长 */
    public static VEChartletBean createAudioBeanSimple(Context context,
                                                        String title,
                                                        long audioDuration,
                                                        AudioType audioType) {
        // Same steps as createAudioBean, with the total length equal to audioDuration.
        VEChartletBean bean = new VEChartletBean();
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.icon_add_video);
        bean.setBitmap(bitmap);
        bean.setText(title);
        bean.setBackColor(colorForType(audioType));
        bean.audioId = System.currentTimeMillis();
        bean.setType(VEChartletBean.ChartletType.AUDIO);
        bean.chartletWidthRatio = durationRatio(audioDuration);
        bean.audioDuration = audioDuration;
        bean.audioType = audioType;
        bean.actualTotalAudioDuration = audioDuration;
        bean.setCanStretch(false);
        float w = bean.chartletWidthRatio * VideoTimelineManager.getInstance().pendingIndex;
        bean.mWaveArray = bean.generateWaveArray(w, bean.audioDuration);
        bean.setChartleWidth(w);
        bean.mAudioNameTextSize = DimenUtils.dpToPx(context, 9.0F);
        return bean;
    }

    /** 指定时间轴起始偏移量创建 Bean */
    public static VEChartletBean createAudioBeanAtOffset(Context context,
                                                          String title,
                                                          long audioDuration,
                                                          int offset,
                                                          AudioType audioType) {
        // Same steps as createAudioBeanSimple, plus a left edge placed relative to the screen.
        VEChartletBean bean = new VEChartletBean();
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.icon_add_video);
        bean.setBitmap(bitmap);
        bean.setText(title);
        bean.setBackColor(colorForType(audioType));
        bean.setType(VEChartletBean.ChartletType.AUDIO);
        bean.chartletWidthRatio = durationRatio(audioDuration);
        bean.audioId = System.currentTimeMillis();
        bean.audioType = audioType;
        bean.audioDuration = audioDuration;
        bean.actualTotalAudioDuration = audioDuration;
        // The left edge sits at the screen's horizontal center plus offset, using integer halving:
        // a 1080 px screen with offset 40 gives 580.
        bean.rectLeft = DeviceInfo.sScreenWidth / 2 + offset;
        bean.setCanStretch(false);
        float w = bean.chartletWidthRatio * VideoTimelineManager.getInstance().pendingIndex;
        bean.mWaveArray = bean.generateWaveArray(w, bean.audioDuration);
        bean.setChartleWidth(w);
        bean.mAudioNameTextSize = DimenUtils.dpToPx(context, 9.0F);
        return bean;
    }

    /** 从 TrackClip 创建 Bean */
    public static VEChartletBean createBeanFromClip(Context context,
                                                     TrackClip trackClip,
                                                     String title,
                                                     AudioType audioType) {
        // Unlike the other factories, this takes its width straight from the TrackClip's frame
        // width instead of the duration ratio, so it does not depend on the timeline length or
        // pendingIndex.
        VEChartletBean bean = new VEChartletBean();
        Bitmap bitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.icon_add_video);
        bean.setBitmap(bitmap);
        bean.setText(title);
        bean.setBackColor(colorForType(audioType));
        bean.setType(VEChartletBean.ChartletType.AUDIO);
        bean.audioType = audioType;
        bean.audioId = System.currentTimeMillis();
        // The shown length is the source length, while the total on the line below is the
        // TrackClip's duration.
        bean.audioDuration = trackClip.getSourceLength();
        // The bounds are copied field by field into a new RectF, so the bean's rectangle is a
        // separate object from the TrackClip's bounds.
        if (trackClip.getBounds() != null) {
            RectF rect = new RectF();
            rect.left = trackClip.getBounds().left;
            rect.top = trackClip.getBounds().top;
            rect.right = trackClip.getBounds().right;
            rect.bottom = trackClip.getBounds().bottom;
            bean.setBackRectF(rect);
        }
        bean.actualTotalAudioDuration = trackClip.getDuration();
        bean.setCanStretch(false);
        float w = trackClip.getFrameWidth();
        bean.mWaveArray = bean.generateWaveArray(w, bean.audioDuration);
        bean.setChartleWidth(w);
        bean.mAudioNameTextSize = DimenUtils.dpToPx(context, 9.0F);
        return bean;
    }

    public static VEChartletBean updateBeanClipParams(VEChartletBean chartletBean,
                                                       long startTime,
                                                       long endTime) {
        // Delegates to the bean's own updateClipParams and returns whatever that returns.
        return chartletBean.updateClipParams(startTime, endTime);
    }

    /** 获取音频文件时长，使用 QHVCEditVideoInfo 探测 */
    public static long probeDuration(String path) {
        // Returns 0 when the SDK cannot read the file, so callers cannot tell an unreadable file
        // from a zero-length one.
        QHVCEditVideoInfo videoInfo = QHVCEditVideoInfo.getVideoInfo(path);
        return videoInfo != null ? videoInfo.getDuration() : 0;
    }
}
