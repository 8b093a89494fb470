/*
 * Lookup-table color filter that loads lut_7.png from ShaderConfig.filterPath, matching its Shader
 * index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPLolitaShader extends LutFilter {

    public GPLolitaShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 7 + ".png", 8, 512);
    }


}
