/*
 * Edits the playback speed of the preview timeline with a seek bar that spans 0.2 to 4.
 * onCreateView builds the views and then reads the track's speed into speed and currentSpeed. The
 * same sync runs again each time the fragment is shown. Releasing the thumb posts the new speed as
 * a FloatHolder event and pauses playback. Close posts the starting speed and returns to
 * VENaviFragment. Apply records an undo entry from the starting speed to the chosen one before
 * returning.
 */
package app.editor.audio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.edit.event.BundleHolder;
import app.edit.event.FloatHolder;
import app.edit.history.HistoryManager;
import app.editor.undo.speed.SpeedUndoAction;
import app.editor.media.AudioEventSender;
import app.edit.timeline.VideoTimelineManager;
import app.statistics.StatisticsManager;
import app.editor.base.EditBaseFragment;
import com.syrovio.editor.editor.ui.wiget.seekbar.OnRangeChangedListener;

import com.syrovio.editor.editor.ui.wiget.seekbar.RangeSeekBar;
import com.trailblazer.supercut.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 调整播放速度
 */
public class SpeedFragment extends EditBaseFragment {
    /**
     * Track speed read by syncSpeedFromTrack. It is sent back on close and in requestRefresh, and is the
     * starting value of the undo entry.
     */
    public float speed = 1.0f;
    /**
     * Set to the track speed by syncSpeedFromTrack and updated when the user releases the thumb.
     */
    public float currentSpeed;
    public ImageView closeButton;
    public ImageView applyButton;
    public RangeSeekBar speedSeekBar;

    public SpeedFragment() {
        setInitialized(false);
    }

    @Override
    public void requestRefresh() {
        super.requestRefresh();
        // Posts the speed read at the last sync rather than currentSpeed, then resumes playback.
        EventBus.getDefault().post(new FloatHolder(speed));
        AudioEventSender.sendPlayEvent();
    }

    /**
     * Does nothing until the seek bar exists, which is why onCreateView calls it after initViews.
     */
    public void syncSpeedFromTrack() {
        if (speedSeekBar != null) {
            speed = VideoTimelineManager.getInstance().getPreviewTimeLine().getSpeed();
            currentSpeed = speed;
            speedSeekBar.setProgress(speed);
        }
    }

    public final void initViews(View root) {
        closeButton = root.findViewById(R.id.iv_close);
        applyButton = root.findViewById(R.id.iv_apply);
        closeButton.setOnClickListener(view -> {
            // Sends the starting speed rather than the dragged one and pushes no history entry,
            // then navigates back and resumes playback.
            EventBus.getDefault().post(new FloatHolder(speed));
            EventBus.getDefault().post(new BundleHolder(VENaviFragment.class.getName()));
            AudioEventSender.sendPlayEvent();
        });

        applyButton.setOnClickListener(view -> {
            // Anything not above 1, including exactly 1, is reported as
            // slowdown.
            String action = currentSpeed > 1 ? "acceleration" : "slowdown";
            StatisticsManager.getInstance().sendNormalExtras("video", "speed",
                    new String[]{action, "all"});
            // The undo entry spans speed to currentSpeed. If the thumb was not released since the
            // last sync, both are equal, for example 1.0 to 1.0.
            HistoryManager.getInstance().push(SpeedUndoAction.create(speed, currentSpeed));
            EventBus.getDefault().post(new BundleHolder(VENaviFragment.class.getName()));
            AudioEventSender.sendPlayEvent();
        });
        speedSeekBar = root.findViewById(R.id.speed_seek_bar);
        speedSeekBar.setIndicatorTextDecimalFormat("0.0");
        // Width and height both use the same dimension, so the left thumb is square.
        speedSeekBar.getLeftSeekBar().setThumbWidth(getResources().getDimensionPixelSize(R.dimen.dimen_video_edit_speed_seek_bar_left_radius));
        speedSeekBar.getLeftSeekBar().setThumbHeight(getResources().getDimensionPixelSize(R.dimen.dimen_video_edit_speed_seek_bar_left_radius));
        // The slider spans 0.2 to 4, and its indicator shows one decimal because of the format set
        // above.
        speedSeekBar.setRange(0.2f, 4f);
        speedSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isFromUser) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isFromUser) {
                // Only user releases update currentSpeed, so changes made in code are ignored
                // here. The new value is posted for preview and playback is paused.
                if (isFromUser) {
                    currentSpeed = view.getLeftSeekBar().getProgress();
                    EventBus.getDefault().post(new FloatHolder(currentSpeed));
                    AudioEventSender.sendPauseEvent();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
        // Android passes false when the fragment is shown again, so the speed is read again from
        // the track on every reshow.
        if (!visible)
            syncSpeedFromTrack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        View root = inflater.inflate(R.layout.fragment_ve_play_speed_layout, container, false);
        initViews(root);
        syncSpeedFromTrack();
        return root;
    }

}
