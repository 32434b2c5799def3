package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's game Activity (the engine's Java ships inside each game).
 * onCreate loads the game's native library and calls init(), which builds the frame layout and the GL view;
 * the two private fields are the ones LYCore's Cocos2dxRecordActivity sets by reflection.
 */
public class Cocos2dxActivity extends Activity {

	private FrameLayout mFrameLayout;
	private Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("cocos2dcpp");
		Cocos2dxHelper.init(this);
		init();
	}

	public void init() {
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mGLSurfaceView = onCreateView();
		mFrameLayout.addView(mGLSurfaceView);
		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		setContentView(mFrameLayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGLSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
	}
}
