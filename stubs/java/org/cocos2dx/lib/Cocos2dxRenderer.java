package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the Cocos2d-x renderer. The game's scene is drawn by the engine's C++ side, which is not here:
 * this renderer only keeps the screen size.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

	private int mScreenWidth;
	private int mScreenHeight;

	public void setScreenWidthAndHeight(int surfaceWidth, int surfaceHeight) {
		mScreenWidth = surfaceWidth;
		mScreenHeight = surfaceHeight;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}
}
