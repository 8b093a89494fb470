package com.qihoo.livecloud.recordkit.render.util;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.qihoo.livecloud.recordkit.render.GLTextureFrameBuffers;
import com.zenvoria.videoeditor.render.gl.QHVCGLCommon;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;
import com.zenvoria.videoeditor.render.shader.QHVCGLShader;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * The record render's camera stage. preProcess turns the camera's external texture upright (by
 * the sensor's orientation, mirrored for the front camera) into a 2D texture of the incoming
 * size; onDrawFrame draws such a texture into the current framebuffer and viewport, filling it and
 * cropping what overhangs. All calls belong on a thread with the GL context current.
 */
public class STGLRender {

    private static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_OES =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    /**
     * Camera texture coordinates for the quad's bottom-left, bottom-right, top-left and top-right
     * corners. The camera image's first row is at t = 0, so the unturned table reads it upside
     * down into GL's bottom-up framebuffer, which leaves it upright. Each further table turns the
     * picture 90 degrees clockwise.
     */
    private static final float[][] CAMERA_COORDS = {
            {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f},
            {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f},
            {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f},
            {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f},
    };

    private QHVCGLShader oesShader;
    private QHVCGLShader drawShader;
    private GLTextureFrameBuffers resizeFrameBuffers;
    private int width;
    private int height;

    private FloatBuffer cameraTextureBuffer = QHVCGLUtil.createFloatBuffer(CAMERA_COORDS[0]);
    private FloatBuffer vertexBuffer = QHVCGLCommon.commonVertexBuffer;

    /**
     * Builds the programs (once) and the target preProcess draws into, of width x height.
     */
    public void init(int width, int height) {
        if (oesShader == null) {
            oesShader = new QHVCGLShader(VERTEX_SHADER, FRAGMENT_SHADER_OES);
            drawShader = new QHVCGLShader(VERTEX_SHADER, FRAGMENT_SHADER_2D);
        }
        destroyResizeFrameBuffers();
        this.width = width;
        this.height = height;
        resizeFrameBuffers = new GLTextureFrameBuffers(1, width, height);
    }

    /**
     * @param orientation    clockwise angle the camera image needs to stand upright (0, 90, 180
     *                       or 270)
     * @param flipHorizontal whether the upright picture is then mirrored left to right, as the
     *                       front camera's is
     */
    public void adjustTextureBuffer(int orientation, boolean flipHorizontal) {
        float[] coords = CAMERA_COORDS[((orientation % 360 + 360) % 360) / 90].clone();
        if (flipHorizontal) {
            // Left and right corners swap their coordinates: bottom-left with bottom-right,
            // top-left with top-right.
            for (int corner = 0; corner < 8; corner += 4) {
                for (int k = 0; k < 2; k++) {
                    float left = coords[corner + k];
                    coords[corner + k] = coords[corner + 2 + k];
                    coords[corner + 2 + k] = left;
                }
            }
        }
        cameraTextureBuffer = QHVCGLUtil.createFloatBuffer(coords);
    }

    /**
     * Sizes the quad onDrawFrame draws so an image of imageWidth x imageHeight fills a display of
     * displayWidth x displayHeight at its own aspect, centred, the overhang cropped.
     */
    public void calculateVertexBuffer(int displayWidth, int displayHeight, int imageWidth, int imageHeight) {
        if (displayWidth <= 0 || displayHeight <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            vertexBuffer = QHVCGLCommon.commonVertexBuffer;
            return;
        }
        float scale = Math.max((float) displayWidth / imageWidth, (float) displayHeight / imageHeight);
        float x = imageWidth * scale / displayWidth;
        float y = imageHeight * scale / displayHeight;
        vertexBuffer = QHVCGLUtil.createFloatBuffer(new float[]{-x, -y, x, -y, -x, y, x, y});
    }

    /**
     * Draws the camera texture upright into this render's own target, reading its pixels (RGBA,
     * width x height) into buffer when one is given. The viewport is left at the target's size.
     *
     * @return the target's 2D texture, or textureId unchanged before init
     */
    public int preProcess(int textureId, ByteBuffer buffer) {
        if (resizeFrameBuffers == null) {
            return textureId;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, resizeFrameBuffers.getFrameBuffers()[0]);
        GLES20.glViewport(0, 0, width, height);
        draw(oesShader, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, QHVCGLCommon.commonVertexBuffer,
                cameraTextureBuffer);
        if (buffer != null) {
            buffer.position(0);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return resizeFrameBuffers.getFrameBufferTextures()[0];
    }

    /**
     * Draws a 2D texture of the image size into the current framebuffer and viewport.
     */
    public void onDrawFrame(int textureId) {
        if (drawShader == null) {
            return;
        }
        draw(drawShader, GLES20.GL_TEXTURE_2D, textureId, vertexBuffer, QHVCGLCommon.commonTextureBuffer);
    }

    public void destroyResizeFrameBuffers() {
        if (resizeFrameBuffers != null) {
            resizeFrameBuffers.release();
            resizeFrameBuffers = null;
        }
    }

    public void destroy() {
        destroyResizeFrameBuffers();
        if (oesShader != null) {
            oesShader.release();
            drawShader.release();
            oesShader = null;
            drawShader = null;
        }
    }

    private void draw(QHVCGLShader shader, int target, int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        shader.useProgram();
        int position = shader.getAttribLocation("position");
        int coordinate = shader.getAttribLocation("inputTextureCoordinate");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(shader.getUniformLocation("inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
        QHVCGLUtil.checkNoGLES2Error("STGLRender draw");
    }
}
