package com.qihoo.livecloud.recordkit.render;

/**
 * A drawable placed in the scene. The record render keeps a field of this type (mRect) but draws
 * no sprite, so nothing more is needed.
 */
public class HCSprite2d {
}
