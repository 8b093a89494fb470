/*
 * Lookup-table color filter that loads lut_13.png from ShaderConfig.filterPath, matching its
 * Shader index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPFreshShader extends LutFilter {

    public GPFreshShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 13 + ".png", 8, 512);
    }

}
