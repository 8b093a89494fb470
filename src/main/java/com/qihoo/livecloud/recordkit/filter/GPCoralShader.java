package com.qihoo.livecloud.recordkit.filter;

import render.filter.LutFilter;

public class GPCoralShader extends LutFilter {

    public GPCoralShader() {
        // Uses lut_3.png, the same file as GPBrilliancyShader, so edits change both.
        setLutInfo(ShaderConfig.filterPath + "lut_" + 3 + ".png", 8, 512);
    }

}
