/*
 * Parent of the blend shaders, passing each GLSL fragment source to TwoInputBlendFilter.
 */
package com.zenvoria.videoeditor.render.shader.mixer.blend;

import render.filter.TwoInputBlendFilter;

public class QHVCEditBlendShader extends TwoInputBlendFilter {
    public QHVCEditBlendShader(String fragment)
    {
        super(fragment);
    }
}
