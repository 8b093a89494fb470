/*
 * Java front end for a native WebM writer in the videoeditor library, which is loaded when the
 * class is first used. create stores the handle returned by the native Create, and every other
 * method passes that handle unchanged to its native counterpart. The wrappers check nothing
 * themselves: free does not reset mNativeHandle, and a failed create leaves it 0, which is still
 * forwarded.
 */
package com.zenvoria.videoeditor.tools.webm;

import com.zenvoria.videoeditor.log.QHVCEditLogger;

import java.nio.ByteBuffer;
import java.util.Locale;

public class QHVCEditWebmProducer {

    static {
        // If the library cannot be found, loading this class fails with UnsatisfiedLinkError.
        System.loadLibrary("videoeditor");
    }

    public static final String TAG = "QHVCEditWebmProducer";

    public long mNativeHandle;

    public int create(QHVCEditWebmProducerConfig config) {
        QHVCEditLogger.i(TAG, "QHVCEditWebmProducer create " + config.toString());
        mNativeHandle = Create(config);
        // A zero handle from the native side is reported as -1; any other handle gives 0.
        return (mNativeHandle == 0) ? -1 : 0;
    }

    public void free() {
        QHVCEditLogger.i(TAG, "QHVCEditWebmProducer free ");
        Free(mNativeHandle);
    }

    public int sendFrame(QHVCEditWebmProducerFrame frame) {
        return SendFrame(mNativeHandle, frame);
    }

    public int start() {
        QHVCEditLogger.i(TAG, "QHVCEditWebmProducer start ");
        return Start(mNativeHandle);
    }

    public int stop() {
        QHVCEditLogger.i(TAG, "QHVCEditWebmProducer stop ");
        return Stop(mNativeHandle);
    }

    public native long Create(QHVCEditWebmProducerConfig config);

    public native void Free(long mNativeHandle);

    public native int SendFrame(long mNativeHandle, QHVCEditWebmProducerFrame frame);

    public native int Start(long mNativeHandle);

    public native int Stop(long mNativeHandle);

    /**
     * Holds the output settings; the defaults are a 1280x720 size, a bitrate of 168000 and 30 fps.
     */
    public static class QHVCEditWebmProducerConfig {
        public String outputFilename;

        public int outputWidth = 1280;
        public int outputHeight = 720;
        public int outputVideoBitrate = 168000;
        public int outputFps = 30;

        public QHVCEditWebmProducerConfig(String outputFilename) {
            this.outputFilename = outputFilename;
        }

        public String getOutputFilename() {
            return outputFilename;
        }

        public void setOutputFilename(String outputFilename) {
            this.outputFilename = outputFilename;
        }

        public int getOutputWidth() {
            return outputWidth;
        }

        public void setOutputWidth(int outputWidth) {
            this.outputWidth = outputWidth;
        }

        public int getOutputHeight() {
            return outputHeight;
        }

        public void setOutputHeight(int outputHeight) {
            this.outputHeight = outputHeight;
        }

        public int getOutputVideoBitrate() {
            return outputVideoBitrate;
        }

        public void setOutputVideoBitrate(int outputVideoBitrate) {
            this.outputVideoBitrate = outputVideoBitrate;
        }

        public int getOutputFps() {
            return outputFps;
        }

        public void setOutputFps(int outputFps) {
            this.outputFps = outputFps;
        }

        /**
         * Has no getter or setter and is left out of toString.
         */
        public int frameFormat = 1;

        @Override
        public String toString() {
            return String.format(Locale.US, "outputFilename:%s w:%d h:%d bitrate:%d fps%d",
                    outputFilename, outputWidth, outputHeight, outputVideoBitrate, outputFps);
        }
    }

    /**
     * One frame handed to SendFrame: a pixel buffer with its width, height and presentation
     * timestamp.
     */
    public static class QHVCEditWebmProducerFrame {
        public ByteBuffer data;
        public int width;
        public int height;
        public long pts;
    }
}
