package com.zenvoria.videoeditor.render.drawer.connecter;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;

/**
 * Base for drawers that render a transition by combining two input textures into a target
 * framebuffer.
 */
public abstract class QHVCEditConnecterDrawer extends QHVCEditDrawerBase {
    /**
     * 转场绘制
     *
     * @param targetFrameBuffer 绘制的frameBuffer
     * @param srcTexture        第一个input texture
     * @param targetTexture     第二个input texture
     * @param width             绘制的宽
     * @param height            绘制的高
     * @param clipTime          当前绘制的帧时间戳
     */
    public abstract void draw(int targetFrameBuffer, int srcTexture, int targetTexture, float width, float height, long clipTime);
}
