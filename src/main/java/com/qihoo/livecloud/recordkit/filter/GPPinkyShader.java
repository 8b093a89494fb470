/*
 * Lookup-table color filter that loads lut_11.png from ShaderConfig.filterPath, matching its
 * Shader index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPPinkyShader extends LutFilter {

    public GPPinkyShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 11 + ".png", 8, 512);
    }

}
