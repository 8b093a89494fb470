/*
 * Lookup-table color filter that loads lut_2.png from ShaderConfig.filterPath, matching its Shader
 * index.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPCoolShader extends LutFilter {

    public GPCoolShader() {
        setLutInfo(ShaderConfig.filterPath + "lut_" + 2 + ".png", 8, 512);
    }


}
