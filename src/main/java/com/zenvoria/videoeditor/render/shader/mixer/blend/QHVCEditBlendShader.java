package com.zenvoria.videoeditor.render.shader.mixer.blend;

import b.i.a.c_2;

/**
 * Common parent of the blend mixers; it only forwards the fragment source.
 */
public class QHVCEditBlendShader extends c_2 {
    public QHVCEditBlendShader(String fragment)
    {
        super(fragment);
    }
}
