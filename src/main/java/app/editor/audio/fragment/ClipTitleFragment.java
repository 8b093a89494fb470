/*
 * Edits one overlay audio clip on the timeline: the kept range, the volume and the fade-in and
 * fade-out lengths, with a preview and a write-back of the result. onCreateView reads the clip id
 * and title from the arguments and builds the views; bindTrackData then copies the first clip of
 * the matching overlay track into the fields and wires the range listener. reloadData repeats the
 * read, stop and bind steps when the fragment is shown or resumed. The millisecond fields
 * startTime, endTime, audioDuration, musicDuration and the two fade durations are shared by the
 * range listener, the cut-view callbacks, the fade volume methods and the apply button.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.editor.base.EditBaseFragment;
import app.editor.util.DisplayUtils;
import app.edit.OverlayAudioClip;
import app.edit.event.ChartletClip;
import app.edit.event.CounterHolder;
import app.edit.history.HistoryManager;
import app.edit.history.command.CommandFactory;
import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.editor.media.ChartletCache;
import app.editor.media.PlayerHolder;
import app.edit.timeline.VideoTimelineManager;

import com.syrovio.editor.editor.ui.wiget.AudioCutView;
import com.syrovio.editor.editor.ui.wiget.AudioRangeSlideView;
import com.syrovio.editor.editor.ui.wiget.AudioSeekBarView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 裁切界面
 */
public class ClipTitleFragment extends EditBaseFragment {
    /**
     * 裁切控件
     */
    public AudioCutView audioCutView;
    /**
     * 当前时间
     */
    public TextView currentTimeView;
    /**
     * 总时间
     */
    public TextView totalTimeView;
    /**
     * 音量滑动条
     */
    public AudioSeekBarView volumeSeekBar;
    /**
     * 渐出滑动条
     */
    public AudioSeekBarView fadeOutSeekBar;
    /**
     * 渐入滑动条
     */
    public AudioSeekBarView fadeInSeekBar;
    /**
     * 应用
     */
    public ImageView applyButton;
    /**
     * 轨道
     */
    public QHVCEditOverlayTrack audioTrack;
    /**
     * 音频bean
     */
    public VEChartletBean audioBean;
    /**
     * 音量
     */
    public int volume;
    /**
     * 标题
     */
    public TextView titleView;
    /**
     * 标题
     */
    public String title;
    /**
     * 音乐时长
     */
    public long musicDuration;
    /**
     * 裁剪区域时长
     */
    public long audioDuration;
    /**
     * 音乐开始时间
     */
    public long startTime;
    /**
     * 音乐结束时间
     */
    public long endTime;
    /**
     * 渐出时长
     */
    public float fadeOutDuration = -1;
    /**
     * 渐入时长
     */
    public float fadeInDuration = -1;
    /**
     * 是否隐藏
     */
    public boolean hiddenFlag;
    /**
     * 是否暂停过
     */
    public boolean wasPaused;

    /**
     * setInitialized(true) runs once at construction, before any view exists.
     */
    public ClipTitleFragment() {
        setInitialized(true);
    }

    /**
     * After the base refresh, the current track and its volume are sent through AudioEventSender,
     * and then the preview is halted.
     */
    @Override
    public void requestRefresh() {
        super.requestRefresh();
        AudioEventSender.sendTrackIndex(audioTrack, volume);
        stopPlayback();
    }

    /**
     * 读取参数
     */
    public final void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments nothing changes, so audioBean, audioTrack and title keep their
        // previous values.
        if (arguments != null) {
            if (arguments.containsKey("clipId")) {
                long clipId = arguments.getLong("clipId");
                Map<VEChartletBean, QHVCEditOverlayTrack> map = VideoTimelineManager.getInstance().getOverlayTrackMap();
                if (map != null && !map.isEmpty()) {
                    // A track matches when its first clip has the requested id, and the first
                    // match ends the scan. If no track matches, audioTrack and audioBean keep
                    // their old values, and a null audioTrack makes bindTrackData do nothing.
                    for (Map.Entry<VEChartletBean, QHVCEditOverlayTrack> entry : map.entrySet()) {
                        VEChartletBean key = entry.getKey();
                        QHVCEditOverlayTrack value = entry.getValue();
                        if (value != null && value.getClips() != null && value.getClips().length > 0) {
                            if (value.getClips()[0].getId() == clipId) {
                                audioBean = key;
                                audioTrack = value;
                                break;
                            }
                        }
                    }
                }
            }

            if (arguments.containsKey("title")) {
                title = arguments.getString("title");
            }
        }
    }

    /**
     * 停止播放
     */
    public final void stopPlayback() {
        PlayerHolder.getInstance().stop();
        // The null check covers calls made before initCutViews has set the view.
        if (audioCutView != null) {
            audioCutView.cancelAnimation();
        }
    }

    /**
     * 更新数据
     */
    public void bindTrackData() {
        // The body writes into every view field, so it must run after initApplyAndTitle. It is
        // skipped when no track was found or the track has no first clip.
        if (audioTrack != null && audioTrack.getClips().length > 0 && audioTrack.getClips()[0] != null) {
            musicDuration = audioBean.actualTotalAudioDuration;
            audioDuration = audioBean.audioDuration;
            startTime = audioTrack.getClips()[0].getStartTime();
            endTime = audioTrack.getClips()[0].getEndTime();

            volume = audioTrack.getClips()[0].getVolume();
            Log.d("info", "updateData: volume = " + volume);
            // Each fade may cover at most half the selection, in seconds. A 10000 ms selection
            // gives a 5 s limit for each fade, so together the two fades can fill the selection
            // but not exceed it.
            float maxValue = (audioDuration / 1000f) / 2;
            fadeInSeekBar.setMaxValue(maxValue);
            fadeOutSeekBar.setMaxValue(maxValue);

            audioCutView.setMusicDuration(musicDuration);
            audioCutView.refreshWave();

            volumeSeekBar.applyValue(volume);
            // Clip volume is a percentage and is divided as a float, so 80 becomes 0.8 rather than
            // 0 for both channels.
            PlayerHolder.getInstance().setVolume((float) volume / 100, (float) volume / 100);

            OverlayAudioClip clip = (OverlayAudioClip) audioTrack.getClips()[0];
            if (clip.getFadeIn() != null) {
                // The fade length is the span of the clip's fade-in effect in milliseconds. The
                // bar gets seconds and the cut view gets a ratio of half the selection: 2000 ms of
                // a 10000 ms selection gives 2 s and a left mask ratio of 0.4.
                long mFadeIn = clip.getFadeIn().getEndTime() - clip.getFadeIn().getStartTime();
                fadeInDuration = mFadeIn;
                fadeInSeekBar.applyValue(fadeInDuration / 1000f);
                // The mask update goes through post, so it runs on a later turn of the UI thread's
                // queue, after this binding returns.
                audioCutView.post(() -> audioCutView.setLeftMaskRatio(fractionToDuration(mFadeIn / 1000f)));
            } else {
                // A clip without a fade-in effect resets the bar and the mask to zero instead of
                // keeping values from an earlier bind.
                fadeInDuration = 0;
                fadeInSeekBar.applyValue(0f);
                audioCutView.post(() -> audioCutView.setLeftMaskRatio(0f));
            }

            if (clip.getFadeOut() != null) {
                // Same calculation for the fade-out effect, which feeds the right mask.
                long mFadeOut = clip.getFadeOut().getEndTime() - clip.getFadeOut().getStartTime();
                fadeOutDuration = mFadeOut;
                fadeOutSeekBar.applyValue(fadeOutDuration / 1000f);
                audioCutView.post(() -> audioCutView.setRightMaskRatio(fractionToDuration(mFadeOut / 1000f)));
            } else {
                fadeOutDuration = 0;
                fadeOutSeekBar.applyValue(0f);
                audioCutView.post(() -> audioCutView.setRightMaskRatio(0f));
            }

            titleView.setText(title);

            // The listener reports handle positions as percentages of the full music length.
            // startTime and endTime change only while dragging, and playback restarts from the new
            // start when the drag ends.
            audioCutView.setRangeChangeListener(new AudioRangeSlideView.RangeChangeListener() {
                @Override
                public void onThumbPressed(int index) {
                    // Pressing a handle pauses the preview and hides the pointer until the drag is
                    // released.
                    PlayerHolder.getInstance().pause();
                    audioCutView.setPointerVisibility(View.GONE);
                }

                @Override
                public void onRangeChanged(int index, int left, int right) {
                    currentTimeView.setText(String.format(appContext.getResources().getString(R.string.ve_current_time), DisplayUtils.formatTime(startTime)));
                    totalTimeView.setText(String.format(appContext.getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(audioDuration)));
                    // On release the labels already show the new start and length, and playback
                    // restarts at startTime with the pointer on the left handle.
                    PlayerHolder.getInstance().seekTo((int) startTime);
                    PlayerHolder.getInstance().start();
                    audioCutView.updatePointer(left, true);
                }

                @Override
                public void onRangeChanging(int index, int left, int right) {
                    // Percentages map to milliseconds of the whole music. With musicDuration
                    // 120000, left 25 and right 75 give startTime 30000 and endTime 90000, so
                    // audioDuration becomes 60000.
                    long currentEndTime = (long) (((float) right / 100) * musicDuration);
                    long currentStartTime = (long) (((float) left / 100) * musicDuration);

                    startTime = currentStartTime;
                    endTime = currentEndTime;

                    Log.e("info1", "onKeyMove: startTime = " + startTime + ", endTime = " + endTime);

                    audioDuration = endTime - startTime;
                    // The fade limits follow the new selection, and the fade durations are re-read
                    // from the bars so the fields match what the bars now hold.
                    float maxValue = (audioDuration / 1000f) / 2;
                    fadeInSeekBar.setMaxValue(maxValue);
                    fadeOutSeekBar.setMaxValue(maxValue);

                    fadeInDuration = fadeInSeekBar.getValue() * 1000;
                    fadeOutDuration = fadeOutSeekBar.getValue() * 1000;

                    Log.d("info", "onKeyMove: 拖拽裁剪区域， 当前的fadeInDuration = " + fadeInDuration);
                    Log.d("info", "onKeyMove: 拖拽裁剪区域， 当前的fadeOutDuration= " + fadeOutDuration);
                    if (audioCutView != null) {
                        // Both mask ratios are recomputed because fractionToDuration depends on
                        // the new audioDuration.
                        audioCutView.setLeftMaskRatio(fractionToDuration(fadeInSeekBar.getValue()));
                        audioCutView.setRightMaskRatio(fractionToDuration(fadeOutSeekBar.getValue()));
                    }
                }
            });

            currentTimeView.setText(String.format(appContext.getResources().getString(R.string.ve_current_time), DisplayUtils.formatTime(startTime)));
            totalTimeView.setText(String.format(appContext.getResources().getString(R.string.ve_total_time), DisplayUtils.formatTime(audioDuration)));
            // Start and end become whole percentages of the music length: 30000 and 90000 of
            // 120000 give 25 and 75. The int cast truncates, so positions round down to the
            // nearest percent.
            int startProgress = (int) (startTime / (float) musicDuration * 100);
            int endProgress = (int) (endTime / (float) musicDuration * 100);
            audioCutView.setRange(startProgress, endProgress);
            // The pointer placement and the preview load are deferred until after the range is
            // applied. playTrackAt then starts the preview from startTime.
            audioCutView.post(() -> {
                audioCutView.setPointerIndex(startProgress);
                playTrackAt(audioTrack, startProgress);
            });

            // The three bars get the track and the bean so that applyFadeIn, applyFadeOut and
            // applyValueToTrack, called from the apply button, can act on the clip.
            volumeSeekBar.setTrack(audioTrack);
            volumeSeekBar.setBean(audioBean);
            fadeInSeekBar.setTrack(audioTrack);
            fadeInSeekBar.setBean(audioBean);
            fadeOutSeekBar.setTrack(audioTrack);
            fadeOutSeekBar.setBean(audioBean);
        }
    }

    public final void reloadData() {
        // Arguments are re-read before binding so a changed clip id or title is picked up, and the
        // old preview is stopped first.
        readArguments();
        stopPlayback();
        bindTrackData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player so preview audio does not go on after the fragment is gone.
        stopPlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This flag is consumed by onResume.
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume reloads only if onPause ran earlier and the fragment is not hidden. The flag is
        // cleared either way.
        if (wasPaused && !hiddenFlag) {
            reloadData();
        }
        wasPaused = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state is kept so that onResume skips reloading while hidden.
        hiddenFlag = hidden;
        // Each time the fragment becomes visible again, the clip is re-read and rebound, which
        // also restarts the preview.
        if (!hiddenFlag) {
            reloadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Order matters. initApplyAndTitle finds the views and also calls initCutViews and
        // initSeekBars, and bindTrackData, which writes into those views, must come after it.
        View view = inflater.inflate(R.layout.fragment_ve_music_audio_edit_layout, container, false);
        readArguments();
        initApplyAndTitle(view);
        bindTrackData();
        return view;
    }

    /**
     * 初始化裁切界面
     *
     * @param view 整个layout
     */
    public final void initCutViews(View view) {
        audioCutView = view.findViewById(R.id.audio_cut);
        currentTimeView = view.findViewById(R.id.current_time);
        totalTimeView = view.findViewById(R.id.total_time);

        // playFrom and seekPlayback do the same thing here, a seek and then a start, so every seek
        // from the cut view resumes playback.
        audioCutView.setIAudioPlayer(new AudioCutView.AudioPlayerCallback() {
            @Override
            public void playFrom(int position) {
                PlayerHolder.getInstance().seekTo(position);
                PlayerHolder.getInstance().start();
            }

            @Override
            public void pausePlayback() {
                PlayerHolder.getInstance().pause();
            }

            @Override
            public void seekPlayback(int position) {
                PlayerHolder.getInstance().seekTo(position);
                PlayerHolder.getInstance().start();
            }
        });

        // The cut view reads these values from the current fields on each call, so changes from
        // drags and from the apply button are seen without registering the callback again.
        audioCutView.setIAudioCutView(new AudioCutView.AudioCutCallback() {
            @Override
            public long getTotalDuration() {
                return endTime;
            }

            @Override
            public long getDuration() {
                return musicDuration;
            }

            @Override
            public long getSelectionDuration() {
                return audioDuration;
            }

            @Override
            public void seekTo(long position) {
                // Each position report first sets the preview volume for the fade-in and fade-out
                // windows, then updates the current-time label.
                applyFadeInAt(position);
                applyFadeOutAt(position);
                currentTimeView.setText(String.format(appContext.getResources().getString(R.string.ve_current_time), DisplayUtils.formatTime(position)));
            }
        });
    }

    /**
     * 初始化渐出渐入 和 应用按钮
     *
     * @param view view
     */
    public final void initApplyAndTitle(View view) {
        applyButton = view.findViewById(R.id.audio_apply);
        titleView = view.findViewById(R.id.audio_name);

        applyButton.setOnClickListener(v -> {
            // This copy of the bean, together with oldData, holds the state before the change and
            // becomes the undo entry pushed to HistoryManager.
            VEChartletBean oldBean = audioBean.audioCopy();

            OverlayAudioClip oldData = VideoTimelineManager.getInstance().getOverlayClip(oldBean);

            long audioId = audioBean.audioId;
            // Finds the group holding a bean with the same audioId. If several groups match, the
            // last one wins; if none does, group 0 is used.
            List<List<VEChartletBean>> groups = ChartletCache.getInstance().getGroups();
            int groupPos = 0;
            for (int i = 0; i < groups.size(); i++) {
                List<VEChartletBean> list = groups.get(i);
                for (int j = 0; j < list.size(); j++) {
                    VEChartletBean bean = list.get(j);
                    if (bean.audioId == audioId) {
                        groupPos = i;
                    }
                    Log.d("info", "initView: j = " + j + ", pos = " + bean.groupPosition + ", left = " + bean.getBackRectF().left + ", right = " + bean.getBackRectF().right);
                }
            }

            List<VEChartletBean> children = ChartletCache.getInstance().getGroups().get(groupPos);
            VEChartletBean bean = null;
            // Picks the bean in that group whose left edge is at or right of this clip's right
            // edge and nearest to it, which is the next neighbour. bean stays null when there is
            // none.
            float parentRight = audioBean.getBackRectF().right;
            for (int i = 0; i < children.size(); i++) {
                VEChartletBean temp = children.get(i);
                if (temp.getBackRectF().left >= parentRight) {
                    if (bean == null) {
                        bean = temp;
                    }

                    if (bean.getBackRectF().left > temp.getBackRectF().left) {
                        bean = temp;
                    }
                }
            }

            if (bean != null && bean.getBackRectF() != null) {
                Log.d("info", "initView: " + bean.getBackRectF().left);
            }

            // 判断音频是否有交接的部分
            if (bean != null && bean.getBackRectF() != null) {
                float beforeLeft = bean.getBackRectF().left;
                // Converts the selection to a width in the rectangle's units by scaling the
                // chartlet width by selection over audioDuration. Example: left 100, width 200,
                // audioDuration 10000 and a selection of 8000 give 160. With the neighbour at 220,
                // 100 + 160 exceeds 220, so correctDuration = (220 - 100) / 200 * 10000 = 6000,
                // and endTime becomes startTime + 6000.
                float duration = endTime - startTime;
                float afterWidth = duration / audioBean.audioDuration * audioBean.getChartleWidth();

                if (audioBean.getBackRectF().left + afterWidth > beforeLeft) {
                    long correctDuration = (long) ((beforeLeft - audioBean.getBackRectF().left) / audioBean.getChartleWidth() * audioBean.audioDuration);
                    Log.d("info", "initView: correctDuration = " + correctDuration);
                    endTime = startTime + correctDuration;
                }
            }

            Log.d("info", "startTime = " + startTime + ", endTime = " + endTime + ", duration = " + (endTime - startTime));

            VEChartletBean chartletBean = AudioHelper.updateBeanClipParams(audioBean, startTime, endTime);
            // The undo entry and the ChartletClip event are issued only when the updated bean
            // exists and setOverlayTimeRange returns 0. The CounterHolder(6) event below is posted
            // in every case.
            if (chartletBean != null && VideoTimelineManager.getInstance().setOverlayTimeRange(chartletBean, startTime, endTime) == 0) {
                OverlayAudioClip newData = VideoTimelineManager.getInstance().getOverlayClip(chartletBean);

                // The undo command needs all four before and after values; if any is null, no
                // history entry is pushed.
                if (oldBean != null && chartletBean != null && oldData != null && newData != null) {
                    HistoryManager.getInstance().push(CommandFactory.create(oldBean, chartletBean, oldData, newData));
                }

                ChartletClip event = new ChartletClip(1);
                event.chartlet = chartletBean;
                EventBus.getDefault().post(event);
            }
            EventBus.getDefault().post(new CounterHolder(6));

            if (fadeInSeekBar != null) {
                // Each bar is pointed at the track looked up for the updated bean. It then applies
                // its setting over the final startTime and endTime, which the overlap check above
                // may have shortened.
                fadeInSeekBar.setTrack(VideoTimelineManager.getInstance().getOverlayTrack(chartletBean));
                fadeInSeekBar.applyFadeIn(startTime, endTime);
            }

            if (fadeOutSeekBar != null) {
                fadeOutSeekBar.setTrack(VideoTimelineManager.getInstance().getOverlayTrack(chartletBean));
                fadeOutSeekBar.applyFadeOut(startTime, endTime);
            }

            if (volumeSeekBar != null) {
                volumeSeekBar.setTrack(VideoTimelineManager.getInstance().getOverlayTrack(chartletBean));
                volumeSeekBar.applyValueToTrack();
            }

            stopPlayback();
        });

        initCutViews(view);
        initSeekBars(view);
    }

    /**
     * 初始化滑动设置区域
     *
     * @param view 整个layout
     */
    public final void initSeekBars(View view) {
        volumeSeekBar = view.findViewById(R.id.audio_volume_seek_bar);
        // The volume bar shows percent and the fade bars show seconds, the same units
        // bindTrackData writes into them.
        volumeSeekBar.setName(getString(R.string.txt_volume));
        volumeSeekBar.setType(AudioSeekBarView.SeekBarType.Volume);
        volumeSeekBar.setUnit("%");

        fadeInSeekBar = (AudioSeekBarView) view.findViewById(R.id.audio_fade_in_seek_bar);
        fadeInSeekBar.setName(getString(R.string.txt_fade_in));
        fadeInSeekBar.setUnit("s");
        fadeInSeekBar.setType(AudioSeekBarView.SeekBarType.FadeIn);
        // On this bar the onVolumeChanged callback drives the left mask from the fade-in seconds.
        // The fade callbacks store durations in milliseconds, so 1.5 becomes 1500.
        fadeInSeekBar.setIAudioSeekBarView(new AudioSeekBarView.AudioSeekBarListener() {
            @Override
            public void onVolumeChanged(float progress) {
                if (audioCutView != null) {
                    audioCutView.setLeftMaskRatio(fractionToDuration(progress));
                }
            }

            @Override
            public void onFadeOutChanged(float progress) {
                fadeOutDuration = progress * 1000;
            }

            @Override
            public void onFadeInChanged(float progress) {
                fadeInDuration = progress * 1000;
            }
        });

        fadeOutSeekBar = (AudioSeekBarView) view.findViewById(R.id.audio_fade_out_seek_bar);
        fadeOutSeekBar.setName(getString(R.string.txt_fade_out));
        fadeOutSeekBar.setUnit("s");
        fadeOutSeekBar.setType(AudioSeekBarView.SeekBarType.FadeOut);
        // Mirror of the fade-in listener, but here onVolumeChanged moves the right mask.
        fadeOutSeekBar.setIAudioSeekBarView(new AudioSeekBarView.AudioSeekBarListener() {
            @Override
            public void onVolumeChanged(float progress) {
                if (audioCutView != null) {
                    audioCutView.setRightMaskRatio(fractionToDuration(progress));
                }
            }

            @Override
            public void onFadeOutChanged(float progress) {
                fadeOutDuration = progress * 1000;
            }

            @Override
            public void onFadeInChanged(float progress) {
                fadeInDuration = progress * 1000;
            }
        });
    }

    /**
     * 裁切播放
     *
     * @param track    轨道
     * @param progress 当前进度
     */
    public final void playTrackAt(QHVCEditOverlayTrack track, int progress) {
        if (track != null && track.getClips().length > 0) {
            // Only the first clip's file is previewed. The player's start position is set to
            // startTime before loading so playback begins at the selection start, and the pointer
            // is placed at the given percentage.
            String path = track.getClips()[0].getPath();
            PlayerHolder.getInstance().setStartPosition((int) startTime);
            PlayerHolder.getInstance().load(getActivity(), path, false);
            audioCutView.updatePointer(progress, true);
        }
    }

    /**
     * 秒数转换为相对半个裁剪时长的比例
     */
    public final float fractionToDuration(float sec) {
        // Half the selection is the largest fade, so allowed values give 0 to 1. With
        // audioDuration 10000, 2.5 s gives 2500 / 5000 = 0.5. audioDuration / 2 is integer
        // division, and a selection under 2 ms gives a float division by zero, which yields
        // infinity or NaN.
        return sec * 1000 / (audioDuration / 2);
    }

    /**
     * 渐出声音调整
     *
     * @param current 当前时间
     */
    public final void applyFadeOutAt(long current) {
        // -1 is the starting value, so nothing happens until bindTrackData or a bar has set the
        // fade.
        if (fadeOutDuration != -1) {
            // This test holds only when fadeOutDuration is 0. In that case, in the second half of
            // the selection, the plain bar volume is restored.
            if ((endTime - fadeOutDuration) == endTime) {
                if (current >= startTime + audioDuration / 2) {
                    float volume = volumeSeekBar.getValue() / 100f;
                    Log.d("info", "doAddAudioFadeOut: 当前渐出效果为0， current = " + current + ", volume = " + volume);
                    PlayerHolder.getInstance().setVolume(volume, volume);
                }
            } else if (current > (endTime - fadeOutDuration) && current < endTime) {
                // Inside the fade window the volume falls linearly to 0 at endTime. endTime 10000,
                // a fade of 2000, current 9500 and a bar value of 80 give 500 / 2000 * 0.8 = 0.2.
                // Outside the window the volume is left unchanged.
                float volume = (endTime - current) / (float) fadeOutDuration * (volumeSeekBar.getValue() / 100f);
                Log.d("info", "doAddAudioFadeIn: 渐出的当前volume, current = " + current + ", volume = " + volume);
                PlayerHolder.getInstance().setVolume(volume, volume);
            }
        }
    }

    /**
     * 渐入声音调整
     *
     * @param current 当前时间
     */
    public final void applyFadeInAt(long current) {
        if (fadeInDuration != -1) {
            // This test holds only when fadeInDuration is 0. In that case, in the first half of
            // the selection, the bar volume is applied unchanged.
            if (startTime == (startTime + fadeInDuration)) {
                if (current <= startTime + audioDuration / 2) {
                    float volume = volumeSeekBar.getValue() / 100f;
                    Log.d("info", "doAddAudioFadeIn: 当前渐入效果为0， current = " + current + ", volume = " + volume);
                    PlayerHolder.getInstance().setVolume(volume, volume);
                }
            } else if (current > startTime && current < (startTime + fadeInDuration)) {
                // Inside the window the volume rises linearly from 0 at startTime. startTime 0, a
                // fade of 2000, current 500 and a bar value of 80 give 500 / 2000 * 0.8 = 0.2.
                float volume = (current - startTime) / (float) fadeInDuration * (volumeSeekBar.getValue() / 100f);
                Log.d("info", "doAddAudioFadeIn: 渐入的当前volume, current = " + current + ", volume = " + volume);
                PlayerHolder.getInstance().setVolume(volume, volume);
            }
        }
    }
}
