package com.qihoo.livecloud.recordkit.render;

/**
 * A texture drawn over the whole viewport with one {@link HCTexture2dProgram}. The record render
 * only makes its textures through it.
 */
public class HCFullFrameRect {

    private final HCTexture2dProgram program;

    public HCFullFrameRect(HCTexture2dProgram program) {
        this.program = program;
    }

    /**
     * A new texture of the program's kind, for example one a SurfaceTexture can fill.
     */
    public int createTextureObject() {
        return program.createTextureObject();
    }
}
