/*
 * Draws one input texture over a full quad using a shader program given as source strings or asset
 * paths. createProgram must run first: after the base class builds the program, it looks up the
 * aPosition, aTextureCoord and uInputTexture locations. onDraw then binds the vertex and
 * texture-coordinate buffers and the texture to unit 0, calls onPreDraw, and draws. Subclasses set
 * extra uniforms in onPreDraw or through pending tasks.
 */
package com.syrovio.editor.editor.work.photoedit.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.editor.filter.GlFilter;
import app.gl.GlShaders;
import app.log.Logger2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GLSimpleFilter extends GlFilter {

    /**
     * These locations are filled by createProgram and stay -1 when the shader lacks that name.
     */
    public int positionLocation;
    public int textureLocation;
    public int texCoordLocation;


    public GLSimpleFilter(String vertexSource, String fragSource) {
        super(vertexSource, fragSource);
    }

    /**
     * With no paths given, the base vertex and fragment shaders are used.
     */
    public GLSimpleFilter(Context context) {
        this(context,  "filter/base/base_vertex.glsl", "filter/base/base_fragment.glsl");
    }

    public GLSimpleFilter(Context context, String vertexPath, String fragPath) {
        super(context, vertexPath, fragPath);
    }

    /**
     * Runs with the program active and the texture bound, just before the draw call, so subclasses
     * can set their own uniforms here.
     */
    public void onPreDraw()
    {

    }

    @Override
    public void onDraw(final int textureId, FloatBuffer cubeBuffer, FloatBuffer lastTextureBuffer) {
        // The program is made current before pending tasks run, so uniforms set by those tasks
        // reach this program.
        useProgram();
        runPendingTasks();
        ((Buffer) cubeBuffer).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        ((Buffer) lastTextureBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, lastTextureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // -1 means no texture; the quad is still drawn, but with nothing bound to unit 0.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLocation, 0);
        } else {
            Logger2.logErrorArgs("AbsFilter", new Object[]{"texture is empty"});
        }
        onPreDraw();
        // Four vertices in a triangle strip form the full rectangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        Logger2.logInfo("onDrawFrame");
        GlShaders.checkGlError("onDrawFrame error");
    }

    @Override
    public void createProgram() {
        super.createProgram();
        // A program id of 0 means building the program failed; the lookups are skipped, so the
        // locations keep their previous values.
        if (getProgram() == 0) {
            Logger2.logError("error on compile glsl");
            return;
        }
        positionLocation = GLES20.glGetAttribLocation(getProgram(), "aPosition");
        GlShaders.checkGlError("glGetAttribLocation aPosition");
        if (positionLocation == -1) {
            Logger2.logError("Could not get attrib location for aPosition");
        }
        textureLocation = GLES20.glGetUniformLocation(getProgram(), "uInputTexture");
        GlShaders.checkGlError("glGetUniformLocation uInputTexture");
        if (textureLocation == -1) {
            Logger2.logError("Could not get attrib location for uInputTexture");
        }
        texCoordLocation = GLES20.glGetAttribLocation(getProgram(), "aTextureCoord");
        GlShaders.checkGlError("glGetAttribLocation aTextureCoord");
        if (texCoordLocation == -1) {
            Logger2.logError("Could not get attrib location for aTextureCoord");
        }
    }
}
