/*
 * Applies a named LUT at a given intensity through the GPU filter transform, keying equality, hash
 * and cache on those two values instead of on the filter.
 */
package app.transform;

import android.content.Context;
import android.text.TextUtils;

import app.editor.filter.LutFilter;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class GpuLutTransform extends GpuFilterTransform {

    public float intensity;
    public String lutName;

    public GpuLutTransform(Context context,float intensity, String lutName) {
        super(new LutFilter(context, lutName, intensity));
        this.intensity = intensity;
        this.lutName = lutName;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("com.trailblazer.supercuttransformations.gpu.GPULutTransformation.1" + intensity + lutName.hashCode()).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GpuLutTransform) {
            GpuLutTransform transform = (GpuLutTransform) o;
            // Intensity is compared exactly as a float; TextUtils.equals lets two null LUT names
            // match.
            return transform.intensity == intensity && TextUtils.equals(lutName, transform.lutName);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: intensity 0.5 adds (int)(15 + lutName.hashCode()) to the string hash, so the
        // same name and intensity always hash alike.
        return ("com.trailblazer.supercuttransformations.gpu.GPULutTransformation.1").hashCode() + (int) (10 * (1 + intensity) + lutName.hashCode());
    }

    @Override
    public String toString() {
        return "GaussianBlurFilterTransformation(intensity="+ intensity+ "lut:"+lutName+ ")";
    }
}
