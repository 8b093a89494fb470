/*
 * Applies a GlFilter to a bitmap in Glide by rendering it through an offscreen GL environment.
 * Equality, hash and cache key defer to the filter, so subclasses with their own parameters
 * override them.
 */
package app.transform;

import android.graphics.Bitmap;

import app.editor.filter.GlFilter;
import app.gl2.GlBackEnv;
import app.log.Logger2;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class GpuFilterTransform extends BitmapTransformation {

    public GlFilter filter;

    public GpuFilterTransform(GlFilter filter) {
        this.filter = filter;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        long s = System.currentTimeMillis();
        // The environment is sized to the source bitmap, so outWidth and outHeight are ignored and
        // the output keeps the input size.
        GlBackEnv backEnv = new GlBackEnv(toTransform.getWidth(), toTransform.getHeight());
        backEnv.setThreadName(Thread.currentThread().getName());
        backEnv.setRenderer(filter);
        backEnv.setBitmap(toTransform);
        Bitmap bitmap = backEnv.getBitmap();
        Logger2.logInfo("GPUFilterTransform", "cost:" + (System.currentTimeMillis() - s));
        // A new environment is built for each call and released only after its bitmap has been
        // read.
        backEnv.release();
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GpuFilterTransform && filter.equals(((GpuFilterTransform) o).filter);
    }

    @Override
    public int hashCode() {
        return filter.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("com.trailblazer.supercuttransformations.gpu.GPULutTransformation." + filter.getClass().getSimpleName() + filter.hashCode()).getBytes(Key.CHARSET));
    }
}
