/*
 * Renders a Bitmap through a GlFilter off screen and reads the result back as a new Bitmap. The
 * constructor fills the vertex and texture coordinate buffers and creates a pbuffer EGL target of
 * the given size. setThreadName must name the thread that owns the context, and setBitmap and
 * setRenderer must come before getBitmap draws and reads pixels.
 */
package app.gl2;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import app.editor.filter.GlFilter;
import app.editor.photoedit.GlCamera;
import app.gl.GlTextures;
import app.gl.VertexCoords;
import app.log.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 离屏OpenGL环境的简易实现
 */
public class GlBackEnv {

	public GlCamera camera;
	public EglHelper eglHelper;
	public FloatBuffer vertexBuffer;
	public FloatBuffer texCoordBuffer;
	public int width;
	public int height;
	public GlFilter renderer;
	public Bitmap bitmap;
	public String glThreadName;

	public GlBackEnv(int width, int height) {
		this.width = width;
		this.height = height;
		// A direct buffer in native order, 4 bytes per float, as GL needs; rewinding after put
		// makes reads start at the first coordinate.
		vertexBuffer = ByteBuffer.allocateDirect(VertexCoords.VERTEX.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) vertexBuffer.put(VertexCoords.VERTEX)).position(0);

		texCoordBuffer = ByteBuffer.allocateDirect(VertexCoords.TEXTURE.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		((Buffer) texCoordBuffer.put(VertexCoords.TEXTURE)).position(0);

		// 创建相机
		camera = new GlCamera();

		eglHelper = new EglHelper();
		// setup makes the context current on the thread that runs this constructor.
		eglHelper.setup(width, height);
	}

	public void setThreadName(String threadName) {
		glThreadName = threadName;
	}

	public void release() {
		eglHelper.release();
	}

	public Bitmap getBitmap() {
		if (renderer == null) {
			Logger2.logErrorArgs("GLBackEnv", new Object[]{"getBitmap: Renderer was not set."});
			return null;
		}
		// 判断当前线程是否持有此GL上下文
		if (!Thread.currentThread().getName().equals(glThreadName)) {
			// Thread names are compared, so if setThreadName was never called (glThreadName is
			// null) this check always fails.
			Log.e("GLBackEnv", "getBitmap: This thread does not own the OpenGL context.");
			return null;
		}

		// 将位图生成为glTexture
        int textureId = GlTextures.loadTexture(bitmap, new int[2]);
        renderer.drawFrame(textureId, vertexBuffer, texCoordBuffer);
        // The texture is deleted after each draw, so every call uploads the bitmap again.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);

		// 读取像素到Bitmap
		return readBitmap();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setRenderer(GlFilter renderer) {
		this.renderer = renderer;
		// The renderer is stored before this check, so a call from another thread still replaces
		// it but skips program creation and camera setup.
		if (!Thread.currentThread().getName().equals(glThreadName)) {
			Logger2.logErrorArgs("GLBackEnv", new Object[]{"setRenderer: This thread does not own the OpenGL context."});
			return;
		}
		renderer.createProgram();
		renderer.setSize(width, height);
		camera.frustum(-1.0f, 1.0f, -1.0f, 1.0f, 3.0f, 7.0f);
		camera.lookAt(0.0f, 0.0f, 7.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
	}

    /**
     * 读取像素到Bitmap
     */
	public final Bitmap readBitmap() {
		int[] tempArr = new int[width * height];
		// A heap buffer, so array() can hand back its backing array.
		IntBuffer tempBuf = IntBuffer.allocate(width * height);
		eglHelper.gl.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
				tempBuf);
		int[] realArr = tempBuf.array();
		// 上下翻转
		for (int i = 0; i < height; i++) {
			// glReadPixels starts at the bottom row; copying row i to row height-i-1 turns the
			// image upright, so with height 4 row 0 lands at row 3.
			System.arraycopy(realArr, i * width, tempArr, (height - i - 1) * width, width);
		}
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(IntBuffer.wrap(tempArr));
		return bitmap;
	}
}
