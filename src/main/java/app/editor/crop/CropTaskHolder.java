package app.editor.crop;

import com.syrovio.editor.editor.crop.CropImageView;

/**
 * Hands the last crop result from ImageCropActivity to ImageEditorActivity: the cropped bitmap is
 * too large for the result Intent.
 */
public class CropTaskHolder {
    private static CropImageView.CropResult cropResult;

    public static void handle(CropImageView.CropResult result) {
        cropResult = result;
    }

    public static CropImageView.CropResult getCropResult() {
        return cropResult;
    }
}
