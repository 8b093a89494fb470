/*
 * A frame layout that runs a countdown before recording and shows a stop button once its progress
 * bar reaches the end. startTimer clears earlier state and schedules a java.util.Timer task every
 * 30 ms on the timer's own thread. Each tick moves the progress bar one step, and every 33rd tick
 * posts the next countdown number to the text view. When the bar reports its end, the text is
 * hidden, the stop button is shown, and the listener hears onRecordFinished. The stop button
 * forwards to onStopClicked.
 */
package com.syrovio.editor.editor.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.trailblazer.supercut.R;

import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordView extends FrameLayout {

    public interface RecordListener {
        void onRecordFinished();

        void onStopClicked();
    }

    /**
     * Tick counter since startTimer. The timer thread reads and advances it.
     */
    public int elapsedTicks;

    /**
     * The next number to display. It is decremented after each post, so it must be put back to 3
     * before a new run.
     */
    public int countdown = 3;

    public RecordListener listener;

    public Timer timer;

    public TimerTask timerTask;

    public VoiceRecordProgressBar progressBar;

    public TextView countDownText;

    public Button stopButton;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any scheduled timer so no ticks arrive after the view leaves the window.
        reset();
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_voice_record_view, this, true);
        countDownText = findViewById(R.id.count_down_tv);
        stopButton = findViewById(R.id.record_stop_btn);
        progressBar = findViewById(R.id.voice_progress_bar);

        // The views are switched before the listener is told, so the listener sees the stop button
        // already visible.
        progressBar.setOnProgressEndListener(() -> {
            onProgressEnd();

            if (listener != null) {
                listener.onRecordFinished();
            }
        });

        stopButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStopClicked();
            }
        });
    }

    /**
     * Puts both counters back to their starting values and cancels and drops the task and the
     * timer. The null checks let it run when nothing is scheduled.
     */
    public final void reset() {
        countdown = 3;
        elapsedTicks = 0;

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Clears only the tick count. The countdown and any running timer are left as they are.
     */
    public void resetElapsed() {
        elapsedTicks = 0;
    }

    public void startTimer() {
        reset();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // At 30 ms per tick, 33 ticks is about one second. Ticks 0, 33, 66 and 99 post
                // "3", "2", "1" and "0".
                if (elapsedTicks % 33 == 0) {
                    // The timer runs on its own thread; the text is set on the view's thread.
                    String text = String.valueOf(countdown--);
                    countDownText.post(() -> countDownText.setText(text));
                }
                // Post-increment, so the bar receives 0 through 100 and the counter then reads
                // 101.
                progressBar.setProgress(elapsedTicks++);

                if (elapsedTicks == 101) {
                    // Cancels this task from inside its own run. The current run finishes, but no
                    // further ticks follow.
                    reset();
                }
            }
        };
        timer = new Timer();
        // The delay of 0 runs the first tick, and so shows "3", straight away.
        timer.schedule(timerTask, 0, 30);
    }

    /**
     * Shows the pre-countdown state. The bar uses the current tick count, so it shows empty after
     * reset or resetElapsed.
     */
    public void showReady() {
        progressBar.setProgress(elapsedTicks);
        countDownText.setText("3");
        countDownText.setVisibility(VISIBLE);
        stopButton.setVisibility(GONE);
    }

    public final void onProgressEnd() {
        countDownText.setVisibility(GONE);
        stopButton.setVisibility(VISIBLE);
    }
}
