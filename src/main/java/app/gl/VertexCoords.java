package app.gl;

/**
 * The full-screen quad drawn as a triangle strip. The texture rows run opposite to the positions
 * so that a bitmap uploaded top row first comes out upright after GlBackEnv.readBitmap flips the
 * rows read back from GL.
 */
public class VertexCoords {
    public static final float[] VERTEX = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    public static final float[] TEXTURE = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

}
