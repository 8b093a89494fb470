/*
 * Plain data holder passed to QHVCEditCustomEffect.draw, carrying the texture and framebuffer
 * handles, frame size, the current timestamp and the effect's start and end time.
 */
package com.zenvoria.videoeditor.timeline.effect;

public class QHVCEditEffectFrameInfo {
    /**
     * 纹理
     */
    public int texture;
    /**
     * FBO
     */
    public int frameBuffer;
    /**
     * 宽
     */
    public float width;
    /**
     * 高
     */
    public float height;
    /**
     * timestamp
     */
    public long timestamp;
    /**
     * startTime
     */
    public long startTime;
    /**
     * endTime
     */
    public long endTime;


}
