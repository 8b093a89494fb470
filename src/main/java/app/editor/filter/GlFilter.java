package app.editor.filter;

import android.content.Context;
import android.opengl.GLES20;

import app.gl.GlShaders;

import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Base of the photo filters: one GL program built from a vertex and a fragment shader, a target
 * size, and tasks queued to run while the program is current. createProgram, setSize and
 * drawFrame must run on the thread that holds the GL context.
 */
public class GlFilter {

    public final String vertexSource;
    public final String fragmentSource;
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private int program;
    protected int width;
    protected int height;

    public GlFilter(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    /**
     * Reads both shaders from the app's assets.
     */
    public GlFilter(Context context, String vertexPath, String fragPath) {
        this(GlShaders.readAssetText(context, vertexPath), GlShaders.readAssetText(context, fragPath));
    }

    public void createProgram() {
        program = GlShaders.createProgram(vertexSource, fragmentSource);
    }

    public int getProgram() {
        return program;
    }

    public void useProgram() {
        GLES20.glUseProgram(program);
    }

    public void addPendingTask(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(task);
        }
    }

    public void runPendingTasks() {
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Clears the current target and draws the texture into it at the filter's size.
     */
    public void drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        onDraw(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * Draws one pass; subclasses bind their inputs here.
     */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GlFilter that = (GlFilter) o;
        return Objects.equals(vertexSource, that.vertexSource)
                && Objects.equals(fragmentSource, that.fragmentSource);
    }

    @Override
    public int hashCode() {
        return Objects.hash(vertexSource, fragmentSource);
    }
}
