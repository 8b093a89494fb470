package app.transform;

import android.graphics.Bitmap;

import app.editor.filter.GlFilter;
import app.gl2.GlBackEnv;
import app.log.Logger2;

import b.b.a.n.g_2;
import b.b.a.n.r.d.f_2;

import java.security.MessageDigest;

/**
 * Runs the bitmap through a GlFilter in a GL environment sized to the input.
 */
public class GpuFilterTransform extends f_2 {

    public GlFilter filter;

    public GpuFilterTransform(GlFilter filter) {
        this.filter = filter;
    }

    @Override
    public Bitmap a(b.b.a.n.p.a0.e_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        long s = System.currentTimeMillis();
        // Sized from the source bitmap, so outWidth and outHeight play no part.
        GlBackEnv backEnv = new GlBackEnv(toTransform.getWidth(), toTransform.getHeight());
        backEnv.setThreadName(Thread.currentThread().getName());
        backEnv.setRenderer(filter);
        backEnv.setBitmap(toTransform);
        // The output is taken before release(), and the environment is not touched after it.
        Bitmap bitmap = backEnv.getBitmap();
        Logger2.logInfo("GPUFilterTransform", "cost:" + (System.currentTimeMillis() - s));
        backEnv.release();
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash come from the filter, so two transforms match only when their filters
        // do.
        return o instanceof GpuFilterTransform && filter.equals(((GpuFilterTransform) o).filter);
    }

    @Override
    public int hashCode() {
        return filter.hashCode();
    }

    @Override
    public void a(MessageDigest messageDigest) {
        // The key includes the filter's class name and hash, so it stays consistent with equals
        // and hashCode.
        messageDigest.update(("com.trailblazer.supercuttransformations.gpu.GPULutTransformation." + filter.getClass().getSimpleName() + filter.hashCode()).getBytes(g_2.a));
    }
}
