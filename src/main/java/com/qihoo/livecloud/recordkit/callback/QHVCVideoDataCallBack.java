package com.qihoo.livecloud.recordkit.callback;

import android.graphics.SurfaceTexture;

/**
 * Raw, encoded, rendered and YUV outputs. Per its notes, a 640x480 frame in onYUVonPostData
 * carries 307200 Y bytes and 76800 bytes each of U and V.
 */
public interface QHVCVideoDataCallBack {

    /**
     * 直接数据输出的回调
     *
     * @param data      数据
     * @param width     宽
     * @param height    高
     */
    void onRawData(byte[] data, int width, int height);

    /**
     * 数据编码后的回调
     *
     * @param data       编码后数据
     * @param size       视频数据大小
     * @param timeStamp  时间戳
     * @param tpye       数据的类, I帧或者P帧
     */
    void onEncodeData(byte[] data, int size, long timeStamp, int tpye);

    /**
     * 渲染出来的数据
     *
     * @param surfaceTexture 渲染后数据的纹理
     */
    void onPostData(SurfaceTexture surfaceTexture);

    /**
     * YUV图像数据回调
     * @param yuv_y 行优先保存，每个像素对应一个 byte
     * @param yuv_w y分量一共w * h个 byte
     * @param yuv_u 先填充满一行的u，再填充下一行的u 每个元素对应一个byte
     * @param yuv_u_w u分量一共w * h * 1/4个 byte
     * @param yuv_v 先填充满一行的v，再填充下一行的v，每个元素对应一个byte
     * @param yuv_v_w v分量一共w * h * 1/4个 byte
     * @param pts 时间戳，单位ns
     * @param frame_count 从0开始的递增进行编号
     */
    void onYUVonPostData(byte[] yuv_y, int yuv_w, byte[] yuv_u, int yuv_u_w, byte[] yuv_v, int yuv_v_w, long pts, int frame_count);

}
