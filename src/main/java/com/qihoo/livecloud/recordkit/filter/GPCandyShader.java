/*
 * Lookup-table color filter that loads lut_5.png from ShaderConfig.filterPath, matching its Shader
 * index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPCandyShader extends LutFilter {

    public GPCandyShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 5 + ".png", 8, 512);
    }

}
