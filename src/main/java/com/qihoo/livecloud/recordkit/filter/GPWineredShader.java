/*
 * Lookup-table color filter that loads lut_15.png from ShaderConfig.filterPath, matching its
 * Shader index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPWineredShader extends LutFilter {

    public GPWineredShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 15 + ".png", 8, 512);
    }

}
