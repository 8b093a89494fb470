/*
 * Two parallel tables, display names and renderers, share one filter index; index 0 (None) means
 * no filter and holds a null renderer.
 */
package com.qihoo.livecloud.recordkit.filter;

import render.filter.ShaderRenderer;

public interface GPVideoRecorderShaderType {

    /**
     * Both arrays have 18 entries, so Name[i] is the label shown for Shader[i].
     */
    String[] Name = {"无", "自然", "清新", "水光", "粉嫩", "白瓷", "纯真", "初恋", "蜜桃", "暖光", "糖果", "淡雅", "酒红", "焦糖", "湖畔", "日落", "薄荷", "黑白"};

    int None = 0;

    /**
     * Built once when the interface is initialized and shared by all users; each filter's lut file
     * number equals its position here.
     */
    ShaderRenderer[] Shader = {null,
            new GPNatureShader(),//自然
            new GPCoolShader(),//清新
            new GPBrilliancyShader(),//水光
            new GPElegantShader(),//粉嫩
            new GPCandyShader(),//白瓷
            new GPRosyShader(),//纯真
            new GPLolitaShader(),//初恋
            new GPSunsetShader(),//蜜桃
            new GPPrairieShader(),//暖光
            new GPCoralShader(),//糖果
            new GPPinkyShader(),//淡雅
            new GPCityShader(),//酒红
            new GPFreshShader(),//焦糖
            new GPBeachShader(),//湖畔
            new GPWineredShader(),//日落
            new GPLakesideShader(),//薄荷
            new GPGrayShader(),//黑白
    };
}
