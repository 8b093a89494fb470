package com.qihoo.livecloud.recordkit.render.util;

import android.opengl.GLES11Ext;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

/**
 * GL helpers of the record render; call on the GL thread.
 */
public class OpenGLUtils {

    /**
     * A new external (OES) texture, the kind a camera SurfaceTexture fills.
     */
    public static int getExternalOESTextureID() {
        return QHVCGLUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }
}
