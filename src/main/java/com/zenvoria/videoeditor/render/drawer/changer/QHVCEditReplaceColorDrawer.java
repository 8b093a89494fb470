/*
 * Holds no shader: draw issues no GL calls and writes only an empty debug log line, and clearCache
 * has nothing to release.
 */
package com.zenvoria.videoeditor.render.drawer.changer;

import android.util.Log;

public class QHVCEditReplaceColorDrawer extends QHVCEditChangerDrawer {
    @Override
    public void draw(int outboudFrameBuffer, int textureId, float canvasWidth, float canvasHeight, long timestamp) {
        Log.d(" ","");
    }

    @Override
    public void clearCache() {

    }
}
