package app.transform;

import android.graphics.Bitmap;

import b.b.a.n.g_2;
import b.b.a.n.r.d.b0;
import b.b.a.n.r.d.f_2;

import java.security.MessageDigest;

public class CropCircleTransform extends f_2 {
    private static final String ID = "com.trailblazer.supercut.transformations.CropCircleTransformation.1";
    public int radius;

    public CropCircleTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap a(b.b.a.n.p.a0.e_2 pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A positive radius is passed in place of both outWidth and outHeight. Zero or a negative
        // radius uses the requested size.
        if (radius > 0) {
            return b0.c(pool, toTransform, radius, radius);
        }
        return b0.c(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Every instance is equal, shares one hash and writes the same key, whatever its radius.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public String toString() {
        return "CropCircleTransformation()";
    }

    @Override
    public void a(MessageDigest messageDigest) {
        // Same string as ID, so the key matches hashCode.
        messageDigest.update("com.trailblazer.supercut.transformations.CropCircleTransformation.1".getBytes(g_2.a));
    }
}
