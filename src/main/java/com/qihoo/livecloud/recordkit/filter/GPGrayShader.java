/*
 * Lookup-table color filter that loads lut_17.png from ShaderConfig.filterPath, matching its
 * Shader index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPGrayShader extends LutFilter {

    public GPGrayShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 17 + ".png", 8, 512);
    }

}
