/*
 * Lookup-table color filter that loads lut_9.png from ShaderConfig.filterPath, matching its Shader
 * index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPPrairieShader extends LutFilter {

    public GPPrairieShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 9 + ".png", 8, 512);
    }

}
