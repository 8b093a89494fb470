/*
 * Declares a filter type that adds nothing to ShaderFilterBase.
 */
package com.zenvoria.videoeditor.render.shader.changer.replacecolor;

import render.filter.ShaderFilterBase;

public class QHVCEditReplaceColorShader extends ShaderFilterBase {
}
