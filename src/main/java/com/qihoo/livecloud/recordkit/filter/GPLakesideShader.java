/*
 * Lookup-table color filter that loads lut_16.png from ShaderConfig.filterPath, matching its
 * Shader index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPLakesideShader extends LutFilter {

    public GPLakesideShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 16 + ".png", 8, 512);
    }

}
