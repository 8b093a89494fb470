/*
 * Chains GL filters into one; createProgram, setSize and release are forwarded to each child in
 * list order. setSize also allocates an offscreen framebuffer for each pass but the last. onDraw
 * runs the passes in order, feeding each framebuffer's texture to the next filter. The group has
 * no shader program of its own.
 */
package app.editor.filter;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Runs its filters one after another: each pass but the last draws into a framebuffer whose
 * texture is the next pass's input; the last pass draws into the current target.
 */
public class FilterGroup extends GlFilter {

    /** Texture rows in the order the positions run: a framebuffer is read as it was drawn. */
    private static final float[] TEXTURE_UPRIGHT = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * setSize sizes the framebuffers from this list, so it needs to run again after filters are
     * added.
     */
    public final List<GlFilter> filters = new ArrayList<>();
    private int[] frameBuffers;
    private int[] frameTextures;
    private final FloatBuffer uprightBuffer;

    public FilterGroup() {
        super(null, null);
        // 8 floats of 4 bytes each make a 32-byte direct buffer in native order, the form GL
        // reads. The position is reset to 0 after put so that reading starts at the first float.
        uprightBuffer = ByteBuffer.allocateDirect(TEXTURE_UPRIGHT.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) uprightBuffer.put(TEXTURE_UPRIGHT)).position(0);
    }

    public void addFilter(GlFilter filter) {
        filters.add(filter);
    }

    public boolean hasNoFilters() {
        return filters.isEmpty();
    }

    @Override
    public void createProgram() {
        for (GlFilter filter : filters) {
            filter.createProgram();
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        for (GlFilter filter : filters) {
            filter.setSize(width, height);
        }
        // The old framebuffers are freed first, so a resize does not leave them allocated.
        releaseFrameBuffers();
        // There is one framebuffer per pass except the last. For example, 3 filters get 2, and
        // with 1 filter or none the arrays stay null.
        int count = filters.size() - 1;
        if (count <= 0) {
            return;
        }
        frameBuffers = new int[count];
        frameTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glGenTextures(count, frameTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            // Allocates width x height RGBA storage with no pixel data; the pass that draws into
            // it fills it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
        // Unbinding leaves the default texture and framebuffer bound instead of the last offscreen
        // pair.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingTasks();
        int[] target = new int[1];
        // The last pass draws into whichever framebuffer the caller had bound.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        int input = textureId;
        int last = filters.size() - 1;
        for (int i = 0; i <= last; i++) {
            // With 3 filters, pass 0 draws to framebuffer 0, pass 1 reads its texture and draws to
            // framebuffer 1, and pass 2 reads that and draws to the caller's target. With no
            // framebuffers the first pass goes straight to the target and the loop stops. With no
            // filters the loop does not run.
            boolean toScreen = i == last || frameBuffers == null;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, toScreen ? target[0] : frameBuffers[i]);
            // Only the first pass reads the uploaded bitmap; later passes read framebuffers.
            filters.get(i).drawFrame(input, cubeBuffer, i == 0 ? textureBuffer : uprightBuffer);
            if (toScreen) {
                break;
            }
            input = frameTextures[i];
        }
    }

    private void releaseFrameBuffers() {
        if (frameBuffers != null) {
            GLES20.glDeleteTextures(frameTextures.length, frameTextures, 0);
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            // Both arrays are nulled so a second call does nothing.
            frameBuffers = null;
            frameTextures = null;
        }
    }

    @Override
    public void release() {
        releaseFrameBuffers();
        for (GlFilter filter : filters) {
            filter.release();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return filters.equals(((FilterGroup) o).filters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filters);
    }
}
