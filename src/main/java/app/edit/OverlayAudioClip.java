/*
 * Overlay clip that also holds fade-in and fade-out audio effects and can copy itself onto another
 * overlay track.
 */
package app.edit;

import com.zenvoria.videoeditor.timeline.clip.QHVCEditOverlayClip;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditAudioTransferEffect;
import com.zenvoria.videoeditor.timeline.track.QHVCEditOverlayTrack;

public class OverlayAudioClip extends QHVCEditOverlayClip {
    public QHVCEditAudioTransferEffect fadeIn;
    public QHVCEditAudioTransferEffect fadeOut;

    public QHVCEditAudioTransferEffect getFadeIn() {
        return fadeIn;
    }

    public QHVCEditAudioTransferEffect getFadeOut() {
        return fadeOut;
    }

    public void setFadeIn(QHVCEditAudioTransferEffect fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setFadeOut(QHVCEditAudioTransferEffect fadeOut) {
        this.fadeOut = fadeOut;
    }

    public OverlayAudioClip(QHVCEditOverlayTrack parentTrack, int type) {
        super(parentTrack, type);
    }

    /**
     * The copy always gets type 2 and takes path, volume, time and start and end times; the fade
     * effects are assigned by reference, so both clips point at the same effect objects.
     */
    public OverlayAudioClip duplicateOnTrack(QHVCEditOverlayTrack parentTrack) {
        OverlayAudioClip clipNew = new OverlayAudioClip(parentTrack, 2);
        clipNew.setPath(getPath());
        clipNew.setVolume(getVolume());
        clipNew.setTime(getTime());
        clipNew.setStartTime(getStartTime());
        clipNew.setEndTime(getEndTime());
        clipNew.setFadeIn(fadeIn);
        clipNew.setFadeOut(fadeOut);
        return clipNew;
    }
}
