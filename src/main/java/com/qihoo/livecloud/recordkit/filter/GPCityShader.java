/*
 * Lookup-table color filter that loads lut_12.png from ShaderConfig.filterPath, matching its
 * Shader index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPCityShader extends LutFilter {

    public GPCityShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 12 + ".png", 8, 512);
    }

}
