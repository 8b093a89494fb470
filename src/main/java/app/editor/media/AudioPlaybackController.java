/*
 * Drives a play/pause button and an animated icon for one audio list item, keeping the button
 * image, the animators and the shared player in step. play is the entry point: it calls bindView,
 * which builds the animators through createAnimators only when none exist, then advances the state
 * machine. The slide animator's end listener marks playback finished and resets the state to
 * READY. stop and cancelAnimators tear the animators down, so the next play call builds fresh
 * ones.
 */
package app.editor.media;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.core.AppContext;
import app.editor.adapter2.MusicViewHolder;

import com.trailblazer.supercut.R;

public class AudioPlaybackController {

    /**
     * Chooses whether the icon spins: Music turns a full circle, while Effect animates from 0 to 0
     * and so shows no rotation.
     */
    public enum AudioType2 {
        Music,
        Effect
    }

    public enum PlayState {
        STATE_PAUSE, STATE_PLAY, STATE_READY
    }

    /**
     * Picks play's branch; READY means the next call starts the animators and the player from the
     * beginning.
     */
    public PlayState state;
    public ObjectAnimator rotateAnimator;
    public ObjectAnimator slideAnimator;
    public ImageView targetView;
    /**
     * -1 means no item is bound; play compares it with the incoming id to detect a switch to
     * another item.
     */
    public int playId;
    public AudioType2 type;
    public MusicViewHolder item;

    public AudioPlaybackController(AudioType2 type) {
        state = PlayState.STATE_READY;
        playId = -1;
        this.type = type;
    }

    /**
     * Only a running animator is cancelled and set to null; the null is what makes bindView build
     * new animators on the next play.
     */
    public final void releaseRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * 取消滑动动画，并重置{@code slideAnimator}
     */
    public final void cancelSlide() {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
    }

    /**
     * 退出播放
     */
    public void stop() {
        // Resetting the id first means the next play call, whatever its id, counts as a new item
        // and clears the player task.
        playId = -1;
        cancelAnimators();
        PlayerHolder.getPlayer().getTask().stop();
        if (item != null && item.playButton != null) {
            item.playButton.setImageResource(R.drawable.icon_audio_play);
        }
    }

    /**
     * 取消动画
     */
    public final void cancelAnimators() {
        releaseRotation();
        cancelSlide();
    }

    /**
     * Repeated calls with the same id cycle READY, PLAY, PAUSE, PLAY; for example, three taps
     * start, pause and then resume. A new id first cancels the old animators and clears the player
     * task.
     */
    public void play(MusicViewHolder holder, String url, long duration, int id) {
        // 同一列表，仅有一个{@code ImageView}执行动态播放
        if (playId != id) {
            cancelAnimators();
            PlayerHolder.getPlayer().clearTask();
        }

        // 绑定动画
        bindView(holder.playButton, duration, holder.musicIcon);

        // 绑定对象
        item = holder;
        playId = id;
        targetView = holder.playButton;

        // bindView has just made sure both animators exist, so the start, pause and resume calls
        // below have a target.
        if (state == PlayState.STATE_READY) {
            // 启动动画
            rotateAnimator.start();
            slideAnimator.start();
            state = PlayState.STATE_PLAY;
            PlayerHolder.getPlayer().play(AppContext.getContext(),url,false);
            holder.playButton.setImageResource(R.drawable.icon_audio_pause);
        } else if (state == PlayState.STATE_PLAY) {
            // 暂停动画
            rotateAnimator.pause();
            slideAnimator.pause();
            state = PlayState.STATE_PAUSE;
            PlayerHolder.getPlayer().getTask().pause();
            holder.playButton.setImageResource(R.drawable.icon_audio_play);
        } else if (state == PlayState.STATE_PAUSE) {
            // 继续动画
            rotateAnimator.resume();
            slideAnimator.resume();
            state = PlayState.STATE_PLAY;
            PlayerHolder.getPlayer().getTask().start();
            holder.playButton.setImageResource(R.drawable.icon_audio_pause);
        }
    }

    /**
     * 创建动画并绑定到{@code ImageView}，只创建一次动画
     */
    public final void bindView(ImageView imageView, long duration, ImageView musicIcon) {
        // A null rotateAnimator is the signal to rebuild; state is reset to READY so that play
        // starts the new animators rather than resuming them.
        if (rotateAnimator == null) {
            createAnimators(musicIcon, duration);
            state = PlayState.STATE_READY;
            if (targetView == null) {
                targetView = imageView;
            }
            targetView.setImageResource(R.drawable.icon_audio_play);
        }
    }

    /**
     * 创建动画：旋转动画
     * 创建动画：平移动画
     */
    public final void createAnimators(ImageView musicIcon, long duration) {
        // For Music the rotation runs 0 to 360 degrees in 1000 ms, and a repeat count of -1 means
        // it repeats forever, giving a constant-speed spin.
        rotateAnimator = ObjectAnimator.ofFloat(musicIcon, "rotation", 0f, type == AudioType2.Music ? 360f : 0f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(-1);

        // X runs from 0 to 0, so the icon stays in place; the animator serves as a timer lasting
        // the track's duration, and its end listener marks the end of playback.
        slideAnimator = ObjectAnimator.ofFloat(musicIcon, "X", 0, 0);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.setDuration(duration);
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("info", "onAnimationEnd: 播放完毕");
                // Android also calls onAnimationEnd after cancel(), so cancelSlide and stop also
                // reset the state to READY and clear the player task.
                state = PlayState.STATE_READY;
                releaseRotation();
                PlayerHolder.getPlayer().clearTask();
                // targetView was set by bindView or play before any animator could start.
                targetView.setImageResource(R.drawable.icon_audio_play);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
