/*
 * One motion-path sample; QHVCEditAEParser sets all seven fields, replacing the −1 and −720
 * defaults, and toString prints them.
 */
package com.zenvoria.videoeditor.motionpath;

public class QHVCEditMotionPathBean {
    public long timestamp;
    public float x;
    public float y;
    public float width = -1;
    public float height = -1;
    public float rotation = -720;
    public float alpha = -1;

    @Override
    public String toString() {
        return String.format("ts:%d x:%f y:%f w:%f h:%f rotation:%f alpha:%f",timestamp,x,y,width,height,rotation,alpha);
    }
}
