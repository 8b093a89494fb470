/*
 * Redraws the frame as a grid of letter glyphs chosen by brightness. The shader splits the frame
 * into cells, averages four samples per cell and applies a contrast curve to the cell's
 * brightness. That value picks one of 64 glyphs in an 8 by 8 atlas on texture unit 1, and the
 * glyph's grey level is the output. The atlas path is set with setImagePath before createShader
 * loads it into textureIds. prepareShader then binds the atlas and sets the size uniforms each
 * frame, and releaseShader deletes the texture.
 */
package app.shader.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.tools.QHVCEditImagePool;

public class LetterMosaicEffect extends TimedShaderEffect {

    /**
     * Atlas image location, read only when createShader runs.
     */
    public String imagePath;

    /**
     * Holds the single atlas texture name, or null when no atlas is loaded; prepareShader and
     * releaseShader act only when it is non-null.
     */
    public int textureIds[] = null;

    /**
     * tcFract is the position inside the current cell, from 0 to 1, and tcPixelOrigin is the
     * cell's corner in pixels. For an 18 by 10.125 pixel cell the four samples sit at (4.5, 2.53),
     * (4.5, 7.59), (8.1, 1.52) and (10.8, 6.08) from that corner. They are clamped into the frame
     * and averaged.
     */
    public LetterMosaicEffect() {
        // The curve darkens below 0.5 and brightens above it: 0.25 becomes about 0.05 and 0.75
        // about 0.935. That value times 64, capped at 63, splits into column w and row h, so 0.935
        // gives 59, w = 3 and h = 7, read at v from 0 to 1/8, while index 0 reads v from 7/8 to 1.
        // The glyph's red channel is raised to 1 + (1 - brightness) / 2, so glyphs in darker cells
        // come out dimmer.
        super(
                "precision mediump float; //指定默认精度\n" +
                        "varying vec2 interp_tc;\n" +
                        "uniform sampler2D rgb_tex;\n" +
                        "uniform sampler2D extra_rgb_tex;\n" +
                        "uniform float iGlobalTime;\n" +
                        "uniform vec2 iResolution;\n" +
                        "uniform vec2 iExtraResolution;\n" +
                        "void main()\n" +
                        "{\n" +
                        "    \n" +
                        "    \n" +
                        "    float widthVideo = iResolution.x;\n" +
                        "    float heightVideo = iResolution.y;\n" +
                        "    float widthLetter = iExtraResolution.x;\n" +
                        "    float heightLetter = iExtraResolution.y;\n" +
                        "    \n" +
                        "    vec2 tcVideoOrigin = vec2(interp_tc.x * widthVideo, interp_tc.y * heightVideo);\n" +
                        "    \n" +
                        "    vec2 tcReminder = vec2(fract(tcVideoOrigin.x / widthLetter) * widthLetter, fract(tcVideoOrigin.y / heightLetter) * heightLetter);\n" +
                        "    vec2 tcFract = vec2(fract(tcVideoOrigin.x / widthLetter), fract(tcVideoOrigin.y / heightLetter));\n" +
                        "    \n" +
                        "    vec2 scale = vec2(widthVideo / widthLetter, heightVideo / heightLetter);\n" +
                        "    vec2 tcScale = vec2(interp_tc.x * scale.x, interp_tc.y * scale.y);\n" +
                        "    vec2 tcPixelOrigin = tcVideoOrigin - tcReminder;\n" +
                        "    \n" +
                        "    vec2 tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.25, heightLetter * 0.25), vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                        "    vec4 colorScale = texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                        "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.25, heightLetter * 0.75), vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                        "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                        "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.75, heightLetter * 0.25) * 0.6, vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                        "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                        "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.75, heightLetter * 0.75) * 0.8, vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                        "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                        "    \n" +
                        "    colorScale = clamp((colorScale*0.25), vec4(0.0), vec4(1.0));\n" +
                        "    \n" +
                        "    float brightnessOrigin = clamp(dot(colorScale.rgb, vec3(0.3, 0.6, 0.1)), 0.0, 1.0);\n" +
                        "    float brightness = brightnessOrigin;\n" +
                        "    float pow_value = 3.3;\n" +
                        "    if (brightness < 0.5)\n" +
                        "    {\n" +
                        "        brightness = pow(brightness * 2.0, pow_value) * 0.5;\n" +
                        "    }\n" +
                        "    else\n" +
                        "    {\n" +
                        "        brightness = pow((brightness - 0.5) * 2.0, 1.0 / 5.0) * 0.5+0.5;\n" +
                        "    }\n" +
                        "\n" +
                        "    int brightness_integer = int(clamp((brightness*64.0), 0.0, 63.0));\n" +
                        "    int brightness_h =  (brightness_integer / 8);\n" +
                        "    int brightness_w = (brightness_integer - brightness_h * 8);\n" +
                        "    \n" +
                        "    vec2 tcNew = vec2((float(brightness_w) + tcFract.x) / 8.0, (float(7 - brightness_h) + tcFract.y) / 8.0);\n" +
                        "    vec4 colorLetter = texture2D(extra_rgb_tex, tcNew);\n" +
                        "    colorLetter.rgb = vec3(clamp(pow(colorLetter.r, 1.0 + (1.0 - brightness) * 0.5), 0.0, 1.0));\n" +
                        "    \n" +
                        "    gl_FragColor = colorLetter;\n" +
                        "}\n");
    }

    /**
     * Takes effect only if called before createShader.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void createShader() {
        // Returning when already created stops a second call from loading another atlas over
        // textureIds.
        if(isCreated()){
            return;
        }
        super.createShader();
        if (!TextUtils.isEmpty(imagePath)) {

            textureIds = new int[1];
            // Unit 1 is made active first, so any texture binding made while creating the atlas
            // lands on unit 1 rather than on the unit holding the frame.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            Bitmap image = QHVCEditImagePool.loadImage(imagePath);
            textureIds[0] = QHVCGLUtil.generateTexture(GLES20.GL_TEXTURE_2D, image);
            int w = image.getWidth();
            int h = image.getHeight();
        }
    }

    @Override
    public void prepareShader(int texId, int width, int height) {
        super.prepareShader(texId, width, height);
        if (textureIds != null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            int loc = shader.getUniformLocation("extra_rgb_tex");

            // Sampler value 1 matches the GL_TEXTURE1 unit the atlas was bound to just above.
            GLES20.glUniform1i(loc, 1);

            int resolutionLoc = shader.getUniformLocation("iResolution");
            GLES20.glUniform2fv(resolutionLoc, 1, new float[]{width, height}, 0);

            // Letter cell: 60 columns across the width, 16:9 cell shape
            int extraResolutionLoc = shader.getUniformLocation("iExtraResolution");
            // For a 1080-pixel-wide frame this gives cells of 18 by 10.125 pixels.
            GLES20.glUniform2fv(extraResolutionLoc, 1, new float[]{width / 60f , width / 60f * 9f / 16f}, 0);
        }
    }

    @Override
    public void releaseShader() {
        if (textureIds != null) {
            // Deleted before super.releaseShader, and set to null so prepareShader stops binding a
            // deleted name.
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
            textureIds = null;
        }
        super.releaseShader();
    }
}
