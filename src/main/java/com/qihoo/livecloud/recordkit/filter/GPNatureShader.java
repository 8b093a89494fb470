/*
 * Lookup-table color filter that loads lut_1.png from ShaderConfig.filterPath, matching its Shader
 * index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPNatureShader extends LutFilter {

    public GPNatureShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 1 + ".png", 8, 512);
    }


}
