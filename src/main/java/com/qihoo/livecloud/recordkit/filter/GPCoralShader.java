package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPCoralShader extends LutFilter {

    public GPCoralShader() {
        // Uses lut_10.png, the table of filter id 10.
        setLutInfo(ShaderConfig.filterPath + "lut_" + 10 + ".png", 8, 512);
    }

}
