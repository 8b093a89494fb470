package com.qihoo.livecloud.recordkit.camera;

import android.hardware.Camera;

import com.qihoo.livecloud.recordkit.logUtil.RecordLogger;

/**
 * Opens the device's front or back camera and tells how its sensor is turned, which the record
 * render needs to bring the preview upright.
 */
@SuppressWarnings("deprecation")
public class CameraHelper {

    public static final String TAG = "CameraHelper";

    /**
     * @return the first front camera, or null when there is none or it cannot be opened
     */
    public Camera openFrontCamera() {
        return openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * @return the first back camera, or null when there is none or it cannot be opened
     */
    public Camera openBackCamera() {
        return openCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * @param cameraType Camera.CameraInfo.CAMERA_FACING_FRONT or CAMERA_FACING_BACK
     * @return the clockwise angle (0, 90, 180 or 270) the sensor image must turn to stand upright
     *         on the device in its natural orientation; 0 when there is no such camera
     */
    public int getVideoOrientation(int cameraType) {
        int id = findCamera(cameraType);
        if (id < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.orientation;
    }

    private Camera openCamera(int facing) {
        int id = findCamera(facing);
        if (id < 0) {
            RecordLogger.e(TAG, "no camera facing " + facing);
            return null;
        }
        try {
            return Camera.open(id);
        } catch (RuntimeException e) {
            RecordLogger.e(TAG, "open camera " + id + " failed: " + e);
            return null;
        }
    }

    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
