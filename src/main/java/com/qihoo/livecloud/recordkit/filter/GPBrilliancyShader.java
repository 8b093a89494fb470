package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPBrilliancyShader extends LutFilter {

    public GPBrilliancyShader() {
        // Uses lut_3.png, the table of filter id 3.
        setLutInfo(ShaderConfig.filterPath + "lut_" + 3 + ".png", 8, 512);
    }

}
