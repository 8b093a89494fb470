/*
 * Turns images into GL 2D textures. The asset and file overloads decode a Bitmap with BitmapUtils,
 * pass it to the Bitmap overload, then recycle it, because texImage2D has already copied its
 * pixels into GL. The Bitmap overload creates the texture, sets linear filtering and edge
 * clamping, uploads level 0, and returns the handle, or 0 on failure.
 */
package app.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.editor.util.BitmapUtils;
import app.log.Logger2;

/**
 * Contains util methods for creating textures.
 *
 */
public class GlTextures {
    public static int loadTexture(Context mContext, String assetsPath, int[] dim) {
        Bitmap bitmap = BitmapUtils.decodeAsset(mContext, assetsPath);
        int texture = loadTexture(bitmap, dim);
        // decodeAsset may return null, so the null check guards recycle; loadTexture has already
        // returned 0 in that case.
        if (bitmap != null) bitmap.recycle();
        return texture;
    }

    public static int loadTexture(String path, int[] dim) {
        Bitmap bitmap = BitmapUtils.decodeFile(path);
        int texture = loadTexture(bitmap, dim);
        if (bitmap != null) bitmap.recycle();
        return texture;
    }

    public static int loadTexture(Bitmap bitmap, int[] dim) {
        final int[] textureHandle = new int[1];

        GLES20.glGenTextures(1, textureHandle, 0);

        if (textureHandle[0] == 0) {
            Logger2.logDebugArgs("TextureUtils", "Failed at glGenTextures");
            return 0;
        }

        // The handle is generated before the bitmap check, so it must be deleted here or it would
        // leak.
        if (bitmap == null) {
            Logger2.logDebugArgs("TextureUtils", "Failed at decoding bitmap");
            GLES20.glDeleteTextures(1, textureHandle, 0);
            return 0;
        }

        // dim is optional: width goes to index 0 and height to index 1, and a null or shorter
        // array is left untouched.
        if (dim != null && dim.length >= 2) {
            dim[0] = bitmap.getWidth();
            dim[1] = bitmap.getHeight();
        }

        // Bind to the texture in OpenGL
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);

        // Set filtering
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // A minification filter without mipmaps keeps the texture complete with only level 0
        // uploaded.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        // Set wrapping mode
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        // Clamping to the edge also lets non-power-of-two bitmaps sample correctly under OpenGL ES
        // 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Load the bitmap into the bound texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        // Unbinding means later texture calls cannot change this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureHandle[0];
    }
}
