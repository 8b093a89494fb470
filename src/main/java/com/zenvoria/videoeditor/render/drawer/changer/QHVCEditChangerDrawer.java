package com.zenvoria.videoeditor.render.drawer.changer;

import com.zenvoria.videoeditor.render.drawer.QHVCEditDrawerBase;

/**
 * Base for drawers that render one effect from a source texture into a target framebuffer.
 */
public abstract  class QHVCEditChangerDrawer extends QHVCEditDrawerBase{

        /**
         * 绘制
         * @param outboudFrameBuffer  写的FrameBuffer ID
         * @param textureId 源数据的纹理
         * @param canvasWidth 画布宽
         * @param canvasHeight 画布高
         * @param timestamp 时间戳
         */
        public abstract void draw(int outboudFrameBuffer,int textureId, float canvasWidth,float canvasHeight,long timestamp);
    }
