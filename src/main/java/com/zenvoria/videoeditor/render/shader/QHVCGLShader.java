/*
 * Compiles a vertex and a fragment shader from GLSL source, links them into one GL program and
 * keeps that program handle for later use. The constructor does the whole build and throws a
 * RuntimeException at the first step that fails. After release, the handle is -1, and useProgram
 * and both location lookups check for that value and throw. Every method calls GLES20, so it must
 * run on a thread with a current GL context.
 */
package com.zenvoria.videoeditor.render.shader;

import android.opengl.GLES20;

import com.zenvoria.videoeditor.log.QHVCEditLogger;
import com.zenvoria.videoeditor.render.gl.QHVCGLUtil;

public class QHVCGLShader {
    public static final String TAG = "QHVCGLShader";
    /**
     * GL program handle from glCreateProgram, or -1 once release has run.
     */
    public int program;

    public QHVCGLShader(String vertex, String fragment) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertex);
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragment);

        program = GLES20.glCreateProgram();
        if (program == 0)
            throw new RuntimeException("glCreateProgram() failed. GLES20 error: " + GLES20.glGetError());

        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);

        int[] result = new int[1];
        // Starting from GL_FALSE means that any value other than GL_TRUE counts as a link failure.
        result[0] = GLES20.GL_FALSE;
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, result, 0);
        if (result[0] != GLES20.GL_TRUE) {
            QHVCEditLogger.e(TAG,"Could not link program: ");
            QHVCEditLogger.e(TAG,GLES20.glGetProgramInfoLog(program));
            throw new RuntimeException(GLES20.glGetProgramInfoLog(program));
        }

        // The shaders are now part of the linked program and can be deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);

        QHVCGLUtil.checkNoGLES2Error("Creating GlShader");
    }

    /**
     * Returns a compiled shader object of the given type, such as GL_VERTEX_SHADER or
     * GL_FRAGMENT_SHADER. On a compile error, the info log is logged and also becomes the
     * exception message.
     */
    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0)
            throw new RuntimeException("glCreateShader() failed. GLES20 error: " + GLES20.glGetError());

        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] result = new int[1];
        result[0] = GLES20.GL_FALSE;
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, result, 0);
        if (result[0] != GLES20.GL_TRUE) {
            QHVCEditLogger.e(TAG,"Could not compile shader " + shaderType + ":");
            QHVCEditLogger.e(TAG," " + GLES20.glGetShaderInfoLog(shader));
            throw new RuntimeException(GLES20.glGetShaderInfoLog(shader));
        }
        QHVCGLUtil.checkNoGLES2Error("compileShader");
        return shader;
    }

    public int getAttribLocation(String label) {
        if (program == -1)
            throw new RuntimeException("The program has been released");
        int location = GLES20.glGetAttribLocation(program, label);
        if (location < 0)
            throw new RuntimeException("Could not locate '" + label + "' in program");
        return location;
    }

    public int getUniformLocation(String label) {
        return getUniformLocation(label, true);
    }

    /**
     * When required is false, a missing uniform returns -1 instead of throwing. GL ignores
     * glUniform calls made with location -1, so that uniform simply stays unset.
     */
    public int getUniformLocation(String label, boolean required) {
        if (program == -1)
            throw new RuntimeException("The program has been released");
        int location = GLES20.glGetUniformLocation(program, label);
        if (required && location < 0)
            throw new RuntimeException("Could not locate uniform '" + label + "' in program");
        return location;
    }

    /**
     * This can be called more than once. The first call deletes the program, and later calls see
     * -1 and do nothing.
     */
    public void release() {
        if (program != -1) {
            GLES20.glDeleteProgram(program);
            program = -1;
        }
    }

    public void useProgram() {
        if (program == -1)
            throw new RuntimeException("The program has been released");
        GLES20.glUseProgram(program);
        QHVCGLUtil.checkNoGLES2Error("glUseProgram");
    }
}
