/*
 * Captures a voice recording placed at the timeline position held in clipTime. On create or
 * re-show it reads the timeline duration, saves the current clip volumes into effectMap, calls
 * muteAllClips, and starts the record view timer while the thumbnail strip seeks to clipTime. The
 * record view's finish callback locks scrolling and sets recording. The stop click, or an
 * EditorState with quality 20, ends it and swaps in the close, reset and confirm controls. Confirm
 * posts the file as an audio chartlet; close and requestRefresh delete it. Confirm, close and
 * requestRefresh all restore the saved volumes.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.editor.audio.AudioRecorder;
import app.editor.base.EditBaseFragment;
import app.editor.media.AudioEventSender;
import app.editor.media.AudioHelper;
import app.edit.event.ChartletClip;
import app.edit.event.ClipState;
import app.edit.event.CounterHolder;
import app.edit.event.EditorState;
import app.edit.history.command.CommandFactory;
import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;

import com.syrovio.editor.editor.ui.wiget.AudioRecordBottomFrameLayout;
import com.syrovio.editor.editor.ui.wiget.VoiceRecordView;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.AudioType;
import com.syrovio.editor.editor.ui.wiget.videoeditor.fitereditview.bean.VEChartletBean;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

public class RecordFragment extends EditBaseFragment {

  public VoiceRecordView recordView;
  public AudioRecordBottomFrameLayout thumbnailLayout;
  public FrameLayout controlLayout;
  public ImageView closeButton;
  public ImageView resetButton;
  public ImageView confirmButton;
  /**
   * Timeline duration; used as the time where the recorded audio is placed and where the thumbnail
   * strip seeks.
   */
  public long clipTime;
  /**
   * Clip volumes captured before muting, so they can be written back when leaving.
   */
  public HashMap<Integer, Integer> effectMap = new HashMap<>();
  /**
   * While true, onEvent moves the thumbnail strip with playback; it is cleared in every stop and
   * reset path.
   */
  public boolean recording;

  /**
   * Stops the recording, restores the captured volumes and deletes the recorded file.
   */
  @Override public void requestRefresh() {
    super.requestRefresh();
    cancelRecording();
    {
      VideoTimelineManager.getInstance().setClipVolumes(effectMap);
      AudioRecorder.getSharedInstance().deleteOutputFile();
    }
  }

  public final void readClipId() {
    clipTime = VideoTimelineManager.getInstance().getDuration();
  }

  /**
   * Must run before resetRecord so the captured values are the ones from before muting.
   */
  public final void loadEffectMap() {
    effectMap = VideoTimelineManager.getInstance().getClipVolumes();
  }

  public final void resetRecord() {
    VideoTimelineManager.getInstance().muteAllClips();
    EventBus.getDefault().post(new EditorState(32));
  }

  /**
   * Pauses playback and marks the session as recording; the thumbnail strip then follows playback.
   */
  public final void beginRecording() {
    AudioRecorder.getSharedInstance().stopRecording();
    AudioEventSender.sendPauseEvent();
    recording = true;
  }

  /**
   * Resumes playback, saves the output and shows the confirm controls.
   */
  public final void stopRecording() {
    AudioEventSender.sendPlayEvent();
    AudioRecorder.getSharedInstance().stopAndSave();
    showRecordView();
    recording = false;
  }

  public final void startPreview() {
    // View.post queues the seek on the view's message queue instead of running it immediately.
    thumbnailLayout.post(() -> thumbnailLayout.seekToTime(clipTime, true));
    recordView.startTimer();
  }

  public final void cancelRecording() {
    // Re-enables scrolling, which was disabled when recording started.
    thumbnailLayout.setScrollEnabled(true);
    stopRecording();
    EventBus.getDefault().post(new EditorState(6));
    AudioEventSender.sendPlayEvent();
    recording = false;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);



    final View view = inflater.inflate(R.layout.fragment_ve_voice_record_layout, container, false);
    // Order matters: volumes are captured before resetRecord mutes the clips, and the views must
    // exist before startPreview uses them.
    readClipId();
    loadEffectMap();
    resetRecord();
    initViews(view);
    startPreview();
    return view;
  }

  public final void initViews(View view) {
    initRecordView(view);
    initRecordButtons(view);
    initThumbnailLayout(view);
  }

  public final void initThumbnailLayout(View view) {
    thumbnailLayout = view.findViewById(R.id.music_bottom_thumbnail_layout);
  }

  public final void initRecordView(View view) {

    recordView = view.findViewById(R.id.voice_record_view);
    recordView.setListener(new VoiceRecordView.RecordListener() {
      @Override public void onRecordFinished() {
        StatisticsManager.getInstance()
            .sendNormalExtras("video", "music", new String[]{"record", "record_start"});
        thumbnailLayout.setScrollEnabled(false);
        beginRecording();
      }

      @Override public void onStopClicked() {
        StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"record", "record_pause"});
        cancelRecording();
      }
    });

  }

  public final void initRecordButtons(View view) {
    FrameLayout container = view.findViewById(R.id.voice_record_container);
    controlLayout = view.findViewById(R.id.voice_record_ctl_layout);

    closeButton = view.findViewById(R.id.voice_record_close);
    confirmButton = view.findViewById(R.id.voice_record_confirm);
    resetButton = view.findViewById(R.id.voice_record_reset);

    // Deletes the take, mutes the clips again and returns to the ready state for a new recording.
    resetButton.setOnClickListener(v -> {
      StatisticsManager.getInstance()
          .sendNormalExtras("video", "music", new String[]{"record", "record_revoke"});
      AudioRecorder.getSharedInstance().deleteOutputFile();
      resetRecord();
      refreshOnShow();
    });

    confirmButton.setOnClickListener(v -> {
      StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"record", "record_done"});
      // The length comes from the saved file, so the chartlet matches the actual recording.
      long outDuration = AudioHelper.probeDuration(AudioRecorder.getSharedInstance().getOutputPath());

      final VEChartletBean bean = AudioHelper.createAudioBeanAtOffset(getActivity(),
          AudioRecorder.getSharedInstance().getFileName(), outDuration, thumbnailLayout.timeToPixel(clipTime),
          AudioType.RECORD);

      AudioEventSender.applyAudioPath(
          AudioRecorder.getSharedInstance().getOutputPath(), clipTime, 0L,
          outDuration, bean
      );
      // Volumes are restored before the add is posted, so the timeline returns to its
      // pre-recording levels.
      VideoTimelineManager.getInstance().setClipVolumes(effectMap);
      EventBus.getDefault().post(new CounterHolder(6));

      EventBus.getDefault().post(new ChartletClip(0,
          CommandFactory.OperationType.ADD, bean));

    });

    // Leaves without adding anything: deletes the file and restores the volumes.
    closeButton.setOnClickListener(v -> {
      StatisticsManager.getInstance().sendNormalExtras("video", "music", new String[]{"record", "record_close"});
      AudioRecorder.getSharedInstance().deleteOutputFile();
      VideoTimelineManager.getInstance().setClipVolumes(effectMap);
      EventBus.getDefault().post(new CounterHolder(6));
    });

  }



  public final void showRecordView() {
    controlLayout.setVisibility(View.VISIBLE);
    recordView.setVisibility(View.GONE);
  }


  /**
   * On re-show, repeats the create-time setup because the duration and volumes may have changed
   * while hidden.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      readClipId();
      loadEffectMap();
      if (thumbnailLayout != null) thumbnailLayout.reloadThumbnails();
      resetRecord();
      refreshOnShow();
    }

  }

  /**
   * Resets the UI to the ready state and re-seeks the strip to clipTime before restarting the
   * timer.
   */
  public void refreshOnShow() {
    showRecordingUi();
    thumbnailLayout.notifyTimeChanged(clipTime, true);
    startPreview();
    recording = false;
  }

  public final void showRecordingUi() {
    controlLayout.setVisibility(View.GONE);
    recordView.showReady();
    recordView.setVisibility(View.VISIBLE);
    recordView.resetElapsed();
    // Scrolling stays off while the record view is shown and is turned back on in cancelRecording.
    thumbnailLayout.setScrollEnabled(false);
  }


  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED) public void onEvent(ClipState event) {
    // follow the playback position on the timeline while recording
    if (event.getType() == 5 && recording && !thumbnailLayout.isScrolling()) {
      // Type 5 events must carry a Long position, otherwise the cast throws.
      long value = (Long) event.getData();
      thumbnailLayout.seekToTime(value, false);
    }
  }
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED) public void onPreviewEvent(EditorState event) {
    // Quality 20 ends the recording through the same path as a manual stop.
    if (event.getQuality() == 20) {
      stopRecording();
    }
  }

}
