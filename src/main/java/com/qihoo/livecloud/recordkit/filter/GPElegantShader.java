/*
 * Lookup-table color filter that loads lut_4.png from ShaderConfig.filterPath, matching its Shader
 * index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPElegantShader extends LutFilter {

    public GPElegantShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 4 + ".png", 8, 512);
    }

}
