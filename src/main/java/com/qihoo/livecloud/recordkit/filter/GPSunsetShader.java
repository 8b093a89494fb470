/*
 * Lookup-table color filter that loads lut_8.png from ShaderConfig.filterPath, matching its Shader
 * index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPSunsetShader extends LutFilter {

    public GPSunsetShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 8 + ".png", 8, 512);
    }

}
