package com.qihoo.livecloud.recordkit.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

/**
 * The program kind for one texture, a plain 2D one or a camera/SurfaceTexture external one. The
 * record render only makes textures of the kind; call on the GL thread.
 */
public class HCTexture2dProgram {

    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    private final int textureTarget;

    public HCTexture2dProgram(ProgramType programType) {
        textureTarget = programType == ProgramType.TEXTURE_EXT ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES
                : GLES20.GL_TEXTURE_2D;
    }

    /**
     * A new texture of this program's kind, with linear filtering and edges clamped.
     */
    public int createTextureObject() {
        return QHVCGLUtil.generateTexture(textureTarget);
    }

    /**
     * The program holds no GL objects of its own, so there is nothing to free.
     */
    public void release() {
    }
}
