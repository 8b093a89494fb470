/*
 * Stands in for the GPU driver's shader compiler and linker, which Robolectric doesn't have: for
 * GLES20's shader set-up calls, the sources a program hands to GL are compiled and linked as GLSL
 * ES 1.00 by Debian's glslangValidator, and compile and link status, info logs and uniform and
 * attribute locations are answered from its results (-1 for a name that is not active, as GL
 * does). Nothing is drawn; the other GLES20 calls stay no-ops.
 * Registered by the tests that use it, with @Config(shadows = ...).
 */
package standin.gl;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(GLES20.class)
public class ShadowGlslGLES20 {
    public static final String VALIDATOR = "/usr/bin/glslangValidator";
    private static final Pattern REFLECTED = Pattern.compile("^(\\w+)(\\[0\\])?: offset", Pattern.MULTILINE);

    private static int nextId = 1;
    private static final Map<Integer, Integer> shaderTypes = new HashMap<>();
    private static final Map<Integer, String> sources = new HashMap<>();
    private static final Map<Integer, Boolean> status = new HashMap<>();
    private static final Map<Integer, String> logs = new HashMap<>();
    private static final Map<Integer, List<Integer>> attached = new HashMap<>();
    private static final Map<Integer, List<String>> uniforms = new HashMap<>();
    private static final Map<Integer, List<String>> attributes = new HashMap<>();
    /** Programs linked successfully since the last reset. */
    public static int linkedPrograms;

    @Resetter
    public static void reset() {
        shaderTypes.clear();
        sources.clear();
        status.clear();
        logs.clear();
        attached.clear();
        uniforms.clear();
        attributes.clear();
        linkedPrograms = 0;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        shaderTypes.put(nextId, type);
        return nextId++;
    }

    @Implementation
    protected static void glShaderSource(int shader, String string) {
        sources.put(shader, string);
    }

    @Implementation
    protected static void glCompileShader(int shader) {
        String out = validate(shader);
        status.put(shader, out == null);
        logs.put(shader, out == null ? "" : out);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_COMPILE_STATUS) {
            params[offset] = Boolean.TRUE.equals(status.get(shader)) ? GLES20.GL_TRUE : GLES20.GL_FALSE;
        }
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        return logs.get(shader);
    }

    @Implementation
    protected static int glCreateProgram() {
        attached.put(nextId, new ArrayList<>());
        return nextId++;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        attached.get(program).add(shader);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        List<String> args = new ArrayList<>();
        args.add(VALIDATOR);
        args.add("-l");
        args.add("-q");
        try {
            for (int shader : attached.get(program)) {
                args.add(write(shader).getPath());
            }
            Result result = run(args);
            boolean ok = result.exitCode == 0;
            status.put(program, ok);
            logs.put(program, result.output);
            if (ok) {
                String text = result.output;
                int inputs = text.indexOf("Pipeline input reflection:");
                int outputs = text.indexOf("Pipeline output reflection:");
                uniforms.put(program, names(text.substring(text.indexOf("Uniform reflection:"), inputs)));
                attributes.put(program, names(text.substring(inputs, outputs)));
                linkedPrograms++;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        if (pname == GLES20.GL_LINK_STATUS) {
            params[offset] = Boolean.TRUE.equals(status.get(program)) ? GLES20.GL_TRUE : GLES20.GL_FALSE;
        }
    }

    @Implementation
    protected static String glGetProgramInfoLog(int program) {
        return logs.get(program);
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return uniforms.get(program).indexOf(name);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return attributes.get(program).indexOf(name);
    }

    /** Returns null when the shader compiles, else the validator's output. */
    private static String validate(int shader) {
        try {
            Result result = run(List.of(VALIDATOR, write(shader).getPath()));
            return result.exitCode == 0 ? null : result.output;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes the source to a .vert or .frag file, as the validator picks the stage from the suffix.
     * GL ES takes a source without #version as version 100; the validator needs it spelled out.
     */
    private static File write(int shader) throws IOException {
        boolean vertex = shaderTypes.get(shader) == GLES20.GL_VERTEX_SHADER;
        File file = File.createTempFile("shader" + shader + "_", vertex ? ".vert" : ".frag");
        file.deleteOnExit();
        String source = sources.get(shader);
        if (!source.trim().startsWith("#version")) {
            source = "#version 100\n" + source;
        }
        Files.write(file.toPath(), source.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static List<String> names(String section) {
        List<String> list = new ArrayList<>();
        Matcher m = REFLECTED.matcher(section);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    private static Result run(List<String> command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return new Result(process.waitFor(), output);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static final class Result {
        final int exitCode;
        final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }
}
