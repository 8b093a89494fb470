/*
 * Stands in for CropImage of the Android-Image-Cropper library (ArthurHub, not served), with the
 * app's getCropParam: only the member the app calls.
 */
package com.syrovio.editor.editor.crop;

import android.content.Intent;

import com.syrovio.editor.editor.work.photoedit.model.CropParam;

public final class CropImage {

    /** Extra under which ImageCropActivity receives and returns its CropParam. */
    public static final String CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS";

    private CropImage() {
    }

    /** The crop settings the crop screen was started with. */
    public static CropParam getCropParam(Intent intent) {
        return intent.getParcelableExtra(CROP_IMAGE_EXTRA_OPTIONS);
    }
}
