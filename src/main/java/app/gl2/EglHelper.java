/*
 * Sets up an OpenGL ES 2 rendering target through EGL. setup picks a config that matches the
 * public color, depth and API fields, builds a surface of the kind chosen by surfaceType, creates
 * a context that shares objects with sharedContext, and makes them current on the calling thread.
 * The public fields must be set before setup is called, and release undoes the work in reverse
 * order.
 */
package app.gl2;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class EglHelper {

	/**
	 * Egl 对象
	 */
	public EGL10 egl;
	/**
	 * EGL 显示设备
	 */
	public EGLDisplay display;
	/**
	 * EGL Surface 的具体信息（配置）
	 */
	public EGLConfig config;

	/** surface缓冲：id、缓冲区的大小、渲染兼容类型等 */
	public EGLSurface surface;
	/**
	 * Created in setup with client version 2, and current only on the thread that last called
	 * makeCurrent.
	 */
	public EGLContext context;
	public GL10 gl;

	// Pixmap 或 Window surface 使用的 native 对象
	public Object nativeWindow;

	/**
	 * surface 类型：<br/>
	 * 1 - Pbuffer：GPU渲染到离屏缓冲，不会显示<br/>
	 * 2 - Pixmap：GPU直接渲染到内存的用户缓冲（也是离屏缓冲），不会显示<br/>
	 * 3 - Window：渲染后显示在屏幕上
	 */
	public int surfaceType = 1;

	/**
	 * 表示需要什么样的 color buffer，每个channel占多少bit
	 */
	public int redSize = 8;
	public int greenSize = 8;
	public int blueSize = 8;
	public int alphaSize = 8;

	// 深度缓存所能容忍的最小bit数
	public int depthSize = 16;

	// 渲染客户端api类型（OpenGL ES 2）
	public int renderableType = EGL14.EGL_OPENGL_ES2_BIT;

	// 共享上下文
	public EGLContext sharedContext = EGL10.EGL_NO_CONTEXT;

	public RenderStatus setup(int width, int height) {
        int[] searchAttribs = {
                EGL14.EGL_RED_SIZE, redSize,
                EGL14.EGL_GREEN_SIZE, greenSize,
                EGL14.EGL_BLUE_SIZE, blueSize,
                EGL14.EGL_ALPHA_SIZE, alphaSize,

                EGL14.EGL_DEPTH_SIZE, depthSize,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE
        };// 设置显示属性

		// 创建并初始化 EGL
		egl = (EGL10) EGLContext.getEGL();

		// 创建和初始化display显示设备（跟硬件设备相关）.
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		// 获取系统的EGL版本号
		int[] version = new int[2];
		egl.eglInitialize(display, version);

		// 根据EGL attributes规范去选择并初始化EGL configs
		int[] num_configs = new int[1];
		// This first query passes no array, only to learn how many configs match; the second call
		// fills an array of exactly that size (3 matches give a 3-element array), and the first
		// entry is used with no further ranking.
		egl.eglChooseConfig(display, searchAttribs, null, 0, num_configs);

		// 如果configs不为0，则继续下去，否则返回 ConfigErr
		if (num_configs[0] != 0) {

			EGLConfig[] configs = new EGLConfig[num_configs[0]];
			egl.eglChooseConfig(display, searchAttribs, configs, num_configs[0], num_configs);
			config = configs[0];

		} else {
			// On this path no surface or context has been created.
			return RenderStatus.ConfigErr;
		}

		// surface的属性
		int[] surfaceAttribs = { EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL10.EGL_NONE };

		// 创建surface
		surface = createSurface(surfaceAttribs);

		// context属性
		int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };

		// 创建context
		context = egl.eglCreateContext(display, config, sharedContext, contextAttribs);

		// Binds the new surface as both draw and read target, so a later glReadPixels reads what
		// was drawn.
		makeCurrent();

		return RenderStatus.OK;
	}

	public void makeCurrent() {
		egl.eglMakeCurrent(display, surface, surface, context);
		gl = (GL10) context.getGL();
	}

	public void release() {
		// Unbinds first so the surface and context are no longer current when they are destroyed;
		// terminate then frees the display.
		egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(display, surface);
		egl.eglDestroyContext(display, context);
		egl.eglTerminate(display);
	}

	/**
	 * Types 2 and 3 need nativeWindow set beforehand; any other value, including the default 1,
	 * gives a pbuffer sized by the width and height in attribs.
	 */
	public final EGLSurface createSurface(int[] attribs) {
		EGLSurface ret = null;
		switch (surfaceType) {
		case 1:
			ret = egl.eglCreatePbufferSurface(display, config, attribs);
			break;
		case 2:
			ret = egl.eglCreatePixmapSurface(display, config, nativeWindow, attribs);
			break;
		case 3:
			ret = egl.eglCreateWindowSurface(display, config, nativeWindow, attribs);
			break;
		default:
			ret = egl.eglCreatePbufferSurface(display, config, attribs);
			break;
		}
		return ret;
	}
}
