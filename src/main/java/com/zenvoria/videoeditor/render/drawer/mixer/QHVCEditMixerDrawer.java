/*
 * Base for drawers that combine two textures, each tied to a video blend effect whose object id
 * serves as its mixer id.
 */
package com.zenvoria.videoeditor.render.drawer.mixer;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;
import com.zenvoria.videoeditor.timeline.effect.QHVCEditVideoBlendEffect;

public abstract class QHVCEditMixerDrawer extends QHVCEditDrawerBase {
    /**
     * Returns 0 when no effect is attached.
     */
    public long getMixerId() {
        QHVCEditVideoBlendEffect blendEffect = (QHVCEditVideoBlendEffect) getQHVCEditObject();
        if (blendEffect != null) {
            return blendEffect.getObjectId();
        }
        return 0l;
    }
    public abstract void draw(int first, int second, float width, float height, long mProjMatrixGL);
}
