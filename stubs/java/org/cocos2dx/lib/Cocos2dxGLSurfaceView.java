package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * Stand-in for the Cocos2d-x GL view. There is no GL render thread here: the view hands its size to the
 * renderer as the engine does, and drives the renderer itself from the surface callbacks (surfaceCreated)
 * and from requestRender() (one frame each), in place of the GL thread.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private Cocos2dxRenderer mCocos2dxRenderer;
	private Cocos2dxEditText mCocos2dxEditText;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mCocos2dxRenderer = renderer;
	}

	public void setCocos2dxEditText(Cocos2dxEditText editText) {
		mCocos2dxEditText = editText;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mCocos2dxRenderer != null) {
			mCocos2dxRenderer.setScreenWidthAndHeight(w, h);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCocos2dxRenderer != null) {
			mCocos2dxRenderer.onSurfaceCreated(null, null);
			mCocos2dxRenderer.onSurfaceChanged(null, getWidth(), getHeight());
		}
	}

	@Override
	public void requestRender() {
		if (mCocos2dxRenderer != null) {
			mCocos2dxRenderer.onDrawFrame(null);
		}
	}
}
