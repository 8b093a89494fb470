/*
 * Lookup-table color filter that loads lut_6.png from ShaderConfig.filterPath, matching its Shader
 * index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPRosyShader extends LutFilter {

    public GPRosyShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 6 + ".png", 8, 512);
    }

}
