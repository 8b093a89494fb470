/*
 * Blurs bitmaps on the GPU by wrapping a GaussianBlurFilter in the shared filter transform;
 * identity is keyed by radius alone.
 */
package app.transform;

import android.content.Context;

import app.editor.filter.GaussianBlurFilter;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class GaussianBlurTransform extends GpuFilterTransform {

    public float radius = 1f;

    public GaussianBlurTransform(Context context,float radius) {
        super(new GaussianBlurFilter(context,radius));
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The radius is appended as text, so radius 2.5 makes the key end in "12.5" after the
        // trailing "1".
        messageDigest.update(("com.trailblazer.supercuttransformations.gpu.GaussianBlurFilterTransformation.1" + radius).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GaussianBlurTransform && ((GaussianBlurTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: radius 2.5 adds (int)(10 * 3.5) = 35 to the string hash; equal radii always
        // give equal hashes.
        return ("com.trailblazer.supercuttransformations.gpu.GaussianBlurFilterTransformation.1").hashCode() +(int) (10 * (1 + radius));
    }

    @Override
    public String toString() {
        return "GaussianBlurFilterTransformation(radius="+ radius+ ")";
    }
}
