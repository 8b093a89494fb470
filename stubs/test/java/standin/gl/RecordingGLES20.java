/*
 * Stands in for the GPU driver as ShadowGlslGLES20 does, and also records the uniform names a
 * program is asked for but lacks (glGetUniformLocation answers -1), for a test to read.
 * Registered by the tests that use it, with @Config(shadows = ...).
 */
package standin.gl;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGlslGLES20 {
    public static final List<String> missingUniforms = new ArrayList<>();

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        int location = ShadowGlslGLES20.glGetUniformLocation(program, name);
        if (location == -1) {
            missingUniforms.add(name);
        }
        return location;
    }
}
