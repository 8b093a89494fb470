/*
 * Pixelates a rectangular area of the input texture: fragments whose texture coordinate falls
 * inside the box given by x, y, width and height take the color sampled at the center of their
 * block. createShader looks up the six uniform locations once. prepareShader then derives the
 * block size and aspect ratio from the intensity and scene size, and uploads them with the region
 * each frame. setParam only stores values, so its changes reach the GPU on the next prepareShader.
 */
package com.zenvoria.videoeditor.render.shader.changer.mosaic;

import android.opengl.GLES20;

import render.filter.ShaderFilterBase;

/**
 * 马赛克核心shader
 */

public class QHVCEditMosaicShader extends ShaderFilterBase {
    /**
     * Scene size in pixels; these defaults stand until prepareShader stores the real scene width
     * and height.
     */
    public float canvasWidth = 720f;//画布宽
    public float canvasHeight =1280f;//画布高
    public float aspectRatio;//比例
    /**
     * Block width in texture coordinates; at 0.0001 or below, the shader leaves every pixel
     * unchanged.
     */
    public float fractionalWidthOfPixel;//用于计算马赛克分块大小的变量

    public int aspectRatioLocation;//比例属性的ID
    public int fractionalWidthOfPixelLocation;//分块属性的ID
    public int heightLocation;
    public int widthLocation;
    public int xLocation;
    public int yLocation;


    /**
     * Inside the region, mod snaps the coordinate to its block corner, and adding half the divisor
     * moves it to the block center, so every fragment of a block shares one sample. Dividing the
     * block height by aspectRatio keeps blocks square in pixels.
     */
    public static final String fragment =
            "precision highp float; \n" +
                    "\n" +
                    "varying highp vec2 interp_tc;\n" +
                    "uniform sampler2D rgb_tex;\n" +
                    "\n" +
                    "uniform highp float fractionalWidthOfPixel;\n" +
                    "uniform highp float aspectRatio;\n" +
                    "uniform highp float x;\n" +
                    "uniform highp float width;\n" +
                    "uniform highp float y;\n" +
                    "uniform highp float height;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "vec4 color = texture2D(rgb_tex, interp_tc);\n" +
                    "if (fractionalWidthOfPixel > 0.0001)\n" +
                    "{\n" +
                    "if (x <= interp_tc.x && (x + width) >= interp_tc.x && (y + height) >= interp_tc.y && y <= interp_tc.y)\n" +
                    "{\n" +
                    "highp vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n" +
                    "highp vec2 samplePos = interp_tc - mod(interp_tc, sampleDivisor) + 0.5 * sampleDivisor;\n" +
                    "color = texture2D(rgb_tex, samplePos);\n" +
                    "}\n" +
                    "\n" +
                    "}\n" +
                    "\n" +
                    "gl_FragColor = color;\n" +
                    "}\n";
    public float mIntensity = 1.0f;// 马赛克程度
    /**
     * Region bounds are in texture coordinates, compared inclusively against interp_tc.
     */
    public float x = 0.5f;
    public float width = 0.8f;
    public float y = 0.0f;
    public float height = 0.5f;

    public QHVCEditMosaicShader(){
        super(fragment);
    }
    /**
     * 计算显示的分块大小
     */
    private void caluFractionalWidthOfPixelLocation(float intensity) {
        // 用小数点表示的比例
        fractionalWidthOfPixel = (40f*intensity) / canvasWidth;
    }

    /**
     *  计算画布的长宽比例
     */
    private void setAspectRatio(){
        // Example: 1280 / 720 is about 1.778, so a block width of 40 / 720 becomes a height of 40
        // / 1280, that is 40 pixels each way.
        aspectRatio = canvasHeight / canvasWidth;
    }

    /**
     * 初始化shader中相关属性
     */
    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }
        super.createShader();
        fractionalWidthOfPixelLocation = shader.getUniformLocation("fractionalWidthOfPixel");
        aspectRatioLocation = shader.getUniformLocation("aspectRatio");
        xLocation = shader.getUniformLocation("x");
        widthLocation = shader.getUniformLocation("width");
        yLocation = shader.getUniformLocation("y");
        heightLocation = shader.getUniformLocation("height");
    }

    /**
     *  给shader传入相关属性
     */
    @Override
    public void prepareShader(int textureUnit, int sceneWidth, int sceneHeight) {
        super.prepareShader(textureUnit, sceneWidth, sceneHeight);
        // With intensity 1 and a 720-wide canvas, the block width is 40 / 720, about 0.0556;
        // intensity 0 yields 0, which turns the mosaic off.
        caluFractionalWidthOfPixelLocation(mIntensity);
        canvasWidth = sceneWidth;
        canvasHeight = sceneHeight;
        setAspectRatio();

        GLES20.glUniform1f(fractionalWidthOfPixelLocation, fractionalWidthOfPixel);
        GLES20.glUniform1f(aspectRatioLocation, aspectRatio);
        GLES20.glUniform1f(xLocation, x);
        GLES20.glUniform1f(yLocation, y);
        GLES20.glUniform1f(widthLocation, width);
        GLES20.glUniform1f(heightLocation, height);
    }

    /**
     *  设置马赛克区域和程度
     */
    public void setParam(float x,float y,float width,float height,float intensity){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.mIntensity = intensity;
    }

}
