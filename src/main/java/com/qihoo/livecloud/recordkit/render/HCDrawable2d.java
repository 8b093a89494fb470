package com.qihoo.livecloud.recordkit.render;

/**
 * The shape a texture is drawn on. The record render keeps a field of this type (mRectDrawable)
 * but draws through none, so nothing more is needed.
 */
public class HCDrawable2d {
}
