/*
 * Lookup-table color filter that loads lut_14.png from ShaderConfig.filterPath, matching its
 * Shader index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPBeachShader extends LutFilter {

    public GPBeachShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 14 + ".png", 8, 512);
    }

}
