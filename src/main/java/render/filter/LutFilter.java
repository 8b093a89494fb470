/*
 * Applies a color lookup table, loaded from an image file, as a second texture. The shader treats
 * the LUT image as blockCountPerRow × blockCountPerRow tiles, one red–green slice per blue level.
 * It samples the two slices nearest the pixel's blue value, interpolates between them, and then
 * mixes the result with the original color by intensity. setLutInfo must be called before the
 * shader is created, because the path is read only at creation. After that, prepareShader binds
 * the LUT on unit 1 for each draw, and releaseShader deletes it.
 */
package render.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

/**
 * LUT滤镜
 */
public class LutFilter extends ShaderFilterBase {

    // lut滤镜shader
    public final static String mFragmentShader = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +

            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D ext_rgb_tex;\n" +
            "uniform float blockCountPerRow;\n" +
            "uniform float intensity;\n" +
            "uniform float lutWidth;\n" +
            "void main()\n" +
            "{\n\n" +

            "     highp vec4 textureColor = texture2D(rgb_tex, interp_tc);\n\n" +

            "     highp float blueColor = textureColor.b * (blockCountPerRow*blockCountPerRow - 1.0);\n\n" +

            "     highp vec2 quad1;\n" +
            "     quad1.y = floor(floor(blueColor) / blockCountPerRow);\n" +
            "     quad1.x = floor(blueColor) - (quad1.y * blockCountPerRow);\n\n" +

            "     highp vec2 quad2;\n" +
            "     quad2.y = floor(ceil(blueColor) / blockCountPerRow);\n" +
            "     quad2.x = ceil(blueColor) - (quad2.y * blockCountPerRow);\n\n" +

            "     highp vec2 texPos1;\n" +
            "     texPos1.x = (quad1.x / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.r);\n" +
            "     texPos1.y = (quad1.y / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.g);\n\n" +

            "     highp vec2 texPos2;\n" +
            "     texPos2.x = (quad2.x / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.r);\n" +
            "     texPos2.y = (quad2.y / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.g);\n\n" +

            "     lowp vec4 newColor1 = texture2D(ext_rgb_tex, texPos1);\n" +
            "     lowp vec4 newColor2 = texture2D(ext_rgb_tex, texPos2);\n\n" +

            "     lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "     gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n\n" +

            "}\n";


    /**
     * mPath is read only inside createShader. Changing it after creation has no effect until
     * releaseShader runs and the shader is created again.
     */
    public String mPath;
    /**
     * These uniform locations are filled in by createShader. A custom fragment shader that lacks
     * one of these uniforms yields location -1, and GL ignores glUniform calls made with -1.
     */
    public int mLutWidthLoc, mBlockCountPerRowLoc, mIntensityLoc, mExtRGBTexLoc;

    /**
     * The half-texel offset 0.5/lutWidth and the span (1/blocks − 1/lutWidth) keep samples at
     * texel centers inside one tile. With a width of 512 and 8 blocks, each tile is 64 px wide, so
     * red 0 samples at 0.5/512 from the tile's left edge and red 1 samples at 1/8 − 0.5/512.
     */
    public int mLutWidth = 512;
    /**
     * The blue channel picks the tiles. With 8 blocks, blue 0.5 gives 0.5 × 63 = 31.5. Tile 31
     * sits at row 3, column 7 (31 − 24), and tile 32 sits at row 4, column 0. The fractional part,
     * 0.5, weights the two samples equally.
     */
    public int mBlockCountPerRow = 8;
    /**
     * An intensity of 1 outputs the full LUT color and 0 keeps the source color. In both cases the
     * source alpha is kept.
     */
    public float mIntensity = 1.0f;

    public LutFilter(String fragment) {
        super(fragment);
    }

    public LutFilter() {
        super(mFragmentShader);
    }

    @Override
    public void createShader() {
        // The guard stops a second call from loading the LUT again and creating another texture.
        if (isCreated()) return;
        super.createShader();
        // With an empty path no LUT texture is made, textures stays null, and prepareShader skips
        // binding ext_rgb_tex.
        if (!TextUtils.isEmpty(mPath)) {
            textures = new int[1];
            Bitmap bitmap = QHVCEditImagePool.loadImage(mPath);
            textures[0] = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D, bitmap);
        }
        mExtRGBTexLoc = shader.getUniformLocation("ext_rgb_tex");
        mBlockCountPerRowLoc = shader.getUniformLocation("blockCountPerRow");
        mLutWidthLoc = shader.getUniformLocation("lutWidth");
        mIntensityLoc = shader.getUniformLocation("intensity");
    }

    /**
     * textures holds one LUT texture id. It is null until createShader finds a path, and null
     * again after releaseShader.
     */
    public int[] textures;

    @Override
    public void prepareShader(int textureId, int width, int height) {
        // super makes the program current, binds the source on unit 0 and sets the attributes. The
        // program must be current before the glUniform calls below, because uniforms apply to the
        // program in use.
        super.prepareShader(textureId, width, height);
        if (null != textures) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glUniform1i(mExtRGBTexLoc, 1);
        }
        // These uniforms are uploaded on every draw, so setIntensity or setLutInfo values take
        // effect on the next frame without rebuilding the shader.
        GLES20.glUniform1f(mIntensityLoc, mIntensity);
        GLES20.glUniform1f(mBlockCountPerRowLoc, mBlockCountPerRow * 1.0f);
        GLES20.glUniform1f(mLutWidthLoc, mLutWidth * 1.0f);
    }

    @Override
    public void releaseShader() {
        // The LUT texture is deleted and nulled before super frees the program, so a later
        // createShader can load it again.
        if (null != textures) {
            // 清除资源文件
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
        super.releaseShader();
    }

    /**
     * blockCountPerRow and lutWidth reach the shader on the next draw, but the path takes effect
     * only at the next shader creation.
     */
    public void setLutInfo(String path, int blockCountPerRow, int lutWidth) {
        mPath = path;
        mBlockCountPerRow = blockCountPerRow;
        mLutWidth = lutWidth;
    }

    public void setIntensity(float intensity) {
        // Values are clamped to [0, 1]: 1.5 becomes 1.0 and −0.2 becomes 0.0.
        if (intensity > 1.0) intensity = 1.0f;
        if (intensity < 0.0) intensity = 0.0f;
        mIntensity = intensity;
    }
}
