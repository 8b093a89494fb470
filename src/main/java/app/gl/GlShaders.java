/*
 * Builds OpenGL ES 2.0 shader programs, reads shader text, and uploads uniform values.
 * createProgram compiles both shaders through compileShader, links them, and returns the program
 * handle, or 0 after logging the compiler or linker log. readAssetText opens an asset and passes
 * the stream to readStream, which returns its text or null. Every uniform setter looks up the
 * location by name on each call and then calls glUniform*, which writes to whichever program is
 * currently in use, so the caller must have made that program current first.
 */
package app.gl;

import android.content.Context;
import android.opengl.GLES20;

import app.log.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;

/**
 * Contains some util methods related to shaders.
 *
 */
public class GlShaders {
    /**
     * Method to check shader internal error. Logs every pending error.
     *
     * @param op identifier of shader. Just a string for logging purpose.
     */
    public static void checkGlError(String op) {
        // glGetError returns one error flag per call, so the loop keeps calling until GL_NO_ERROR;
        // this clears every pending flag so a later check does not report errors left over from
        // earlier calls.
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger2.logErrorArgs("ShaderUtils", op + ": glError " + error);
        }
    }

    public static void setUniformVec3(int program, String name, float[] data) {
        // An inactive or unknown name gives location -1, and GL silently ignores a glUniform call
        // on -1, so this setter fails without any log.
        int uniformLoc = GLES20.glGetUniformLocation(program, name);
        // With a count of 1, GL reads the first three floats of data as a single vec3.
        GLES20.glUniform3fv(uniformLoc, 1, FloatBuffer.wrap(data));
    }

    public static void setUniformVec4(int program, String name, float[] data) {
        int uniformLoc = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform4fv(uniformLoc, 1, FloatBuffer.wrap(data));
    }

    /**
     * Create a OpenGL ES program.
     *
     * @param vertexSource   vertex shader source
     * @param fragmentSource fragment shader source
     * @return a OpenGL ES program
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A vertex shader that fails to compile has already been deleted inside compileShader, so
        // there is nothing to clean up here.
        if (vertexShader == 0) {
            return 0;
        }

        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            // The compiled vertex shader is deleted here; otherwise a fragment shader failure
            // would leak it.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        // If glCreateProgram returns 0, linking is skipped; both shaders are still deleted below,
        // and 0 is returned.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            // checkGlError only logs, so an attach failure does not stop the link attempt; the
            // link status check below catches the result.
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Logger2.logErrorArgs("ShaderUtils", "Could not link program: ");
                Logger2.logErrorArgs("ShaderUtils", GLES20.glGetProgramInfoLog(program));
                // The failed program is deleted so that only 0, never a broken handle, reaches the
                // caller.
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // Shaders are flagged for deletion; GL frees them once no program holds them.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * Compile a shader.
     *
     * @param shaderType shader type. {@link GLES20#GL_VERTEX_SHADER} or {@link
     *                   GLES20#GL_FRAGMENT_SHADER}
     * @param source     source code string
     * @return a shader handler. 0 if failed
     */
    public static int compileShader(int shaderType, String source) {
        // glCreateShader returns 0 on failure, and that 0 passes straight through as the result.
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A status of 0 (GL_FALSE) means compilation failed; the info log is read before the
            // shader is deleted because deletion discards it.
            if (compiled[0] == 0) {
                // shaderType is logged as its numeric GL constant, not as a name.
                Logger2.logErrorArgs("ShaderUtils", "Could not compile shader " + shaderType + ":");
                Logger2.logErrorArgs("ShaderUtils", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Read shader source code from asset file.
     *
     * @param resources  resources
     * @param assetsPath asset file path
     * @return shader source code
     */
    public static String readAssetText(Context resources, String assetsPath) {
        // If the asset cannot be opened, is stays null, the stack trace is printed, and readStream
        // returns null.
        InputStream is = null;
        try {
            is = resources.getResources().getAssets().open(assetsPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readStream(is);
    }

    /**
     * Read shader source code from a input stream.
     *
     * @param is input stream
     * @return shader source code
     */
    public static String readStream(InputStream is) {
        if (is == null) {
            return null;
        }
        BufferedReader reader = null;
        try {
            // InputStreamReader without a charset decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder strBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips the line terminators, and each line gets a single newline back,
                // so "a\r\nb" becomes "a\nb\n".
                strBuilder.append(line).append("\n");
            }
            // Closing the reader also closes the underlying stream, so the caller must not reuse
            // the stream afterwards.
            reader.close();
            return strBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, so a read failure returns null just as a null stream
        // does.
        return null;
    }

    public static void setUniform1i(int program, String name, int x) {
        int texUniformLoc = GLES20.glGetUniformLocation(program, name);
        checkGlError("glGetUniformLocation :" + name);
        // A missing location is only logged; the upload below still runs, and GL ignores it for
        // location -1.
        if (texUniformLoc == -1) {
            Logger2.logError("Could not get attrib location for " + name);
        }
        GLES20.glUniform1i(texUniformLoc, x);
    }
    public static void setUniform2i(int program, String name, int x, int y) {
        int texUniformLoc = GLES20.glGetUniformLocation(program, name);
        checkGlError("glGetUniformLocation :" + name);
        if (texUniformLoc == -1) {
            Logger2.logError("Could not get attrib location for " + name);
        }
        GLES20.glUniform2i(texUniformLoc, x, y);
    }
    public static void setUniform3i(int program, String name, int x, int y, int z) {
        int texUniformLoc = GLES20.glGetUniformLocation(program, name);
        checkGlError("glGetUniformLocation :" + name);
        if (texUniformLoc == -1) {
            Logger2.logError("Could not get attrib location for " + name);
        }
        GLES20.glUniform3i(texUniformLoc, x, y, z);
    }
    public static void setUniform4i(int program, String name, int x, int y, int z, int w) {
        int texUniformLoc = GLES20.glGetUniformLocation(program, name);
        checkGlError("glGetUniformLocation :" + name);
        if (texUniformLoc == -1) {
            Logger2.logError("Could not get attrib location for " + name);
        }
        GLES20.glUniform4i(texUniformLoc, x, y, z, w);
    }

    /**
     * Same lookup, logging and fall-through as the integer setters above, for a single float.
     */
    public static void setUniform1f(int program, String name, float x) {
        int texUniformLoc =  GLES20.glGetUniformLocation(program, name);
        checkGlError("glGetUniformLocation :"+name);
        if(texUniformLoc == -1){
            Logger2.logError("Could not get attrib location for "+name);
        }
        GLES20.glUniform1f(texUniformLoc, (float) x);
    }

    /**
     * Uploads one vec2 taken from the first two floats of v, with no check or log for a missing
     * name.
     */
    public static void setUniform2fv(int program, String name, float[] v) {
        int location = GLES20.glGetUniformLocation(program, name);
        GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(v));
    }
}
