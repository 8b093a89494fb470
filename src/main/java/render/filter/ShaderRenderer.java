/*
 * Minimal filter contract: draw a texture into a viewport region, then free the filter's GL
 * resources.
 */
package render.filter;

public interface ShaderRenderer {
    void onDraw(int textureId, int offsetX, int offsetY, int width, int height, int timeStamp);

    void releaseShader();
}
