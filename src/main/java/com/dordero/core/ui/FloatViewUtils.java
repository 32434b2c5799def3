/*
 * Manages one floating overlay window (a FloatView) that sits above other apps through the
 * WindowManager, behind a lazily created singleton. initFloatView stores the Activity and then, on
 * the UI thread, creates and adds the view once, but only when LYCore.Recorder.isSupported()
 * returns a non-negative value. showFloatView refreshes the view with the recording state and the
 * saved side, then makes it visible. hideFloatView hides it and saves its side to
 * SharedPreferences, and removeFloatView stops its recorder and detaches it. The view and its
 * layout params are static, while the Activity lives in the instance, so initFloatView must run
 * before the other methods.
 */
package com.dordero.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.dordero.core.LYCore;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.SharedPreferencesUtils;

public class FloatViewUtils{

	private static String TAG = FloatViewUtils.class.getSimpleName();

	private static FloatViewUtils mFloatViewUtils;
	/**
	 * Set only by initFloatView; show, hide and remove call runOnUiThread on it, so calling them
	 * first throws NullPointerException.
	 */
	private Activity mContext;

	private static FloatView smallWindow;
	/**
	 * Kept after removeFloatView clears smallWindow, so a later initFloatView reuses this same
	 * LayoutParams object instead of building a new one.
	 */
	private static LayoutParams smallWindowParams;

	private FloatViewUtils(){
	}

	public static FloatViewUtils getInstance(){
		if (mFloatViewUtils == null){
			mFloatViewUtils = new FloatViewUtils();
			LogUtils.d(TAG, "Config init!");
		}
		return mFloatViewUtils;
	}

	public void initFloatView(Activity context){
		mContext = context;
		// Window and view changes run on the UI thread, so callers may invoke this from any
		// thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(LYCore.Recorder.isSupported() >= 0){
					LogUtils.d(TAG, "initFloatView");
					WindowManager windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
					int screenWidth = windowManager.getDefaultDisplay().getWidth();
					int screenHeight = windowManager.getDefaultDisplay().getHeight();
					// Only one overlay exists at a time; repeated calls do nothing while
					// smallWindow is set.
					if(smallWindow == null){
						smallWindow = new FloatView(context, isFullScreen(context));
						if(smallWindowParams == null){
							smallWindowParams = new LayoutParams();
							smallWindowParams.type = LayoutParams.TYPE_PHONE;
							smallWindowParams.format = PixelFormat.RGBA_8888;
							// Not focusable, so key input still goes to the app below; outside
							// touches are reported to the view.
							smallWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
							smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
							smallWindowParams.width = LayoutParams.WRAP_CONTENT;
							smallWindowParams.height = LayoutParams.WRAP_CONTENT;
							// With LEFT|TOP gravity, a 1080x1920 screen gives x=1080, y=960, which
							// puts the view at the right edge, halfway down.
							smallWindowParams.x = screenWidth;
							smallWindowParams.y = screenHeight / 2;
						}
						windowManager.addView(smallWindow, smallWindowParams);
						// Passed after addView so the view holds the live params object and the
						// screen size for later moves.
						smallWindow.setParams(smallWindowParams, screenWidth, screenHeight);
						LogUtils.d(TAG, "smallWindow isShown() == " + smallWindow.isShown());
					}
				}
			}
		});
	}

	/**
	 * Reports whether the Activity's window has FLAG_FULLSCREEN set; null or non-Activity contexts
	 * give false.
	 */
	private boolean isFullScreen(Context context){
		if(context != null){
			if(context instanceof Activity){
				Activity activity = (Activity)context;
				LayoutParams params = activity.getWindow().getAttributes();
				return (params.flags & LayoutParams.FLAG_FULLSCREEN) == LayoutParams.FLAG_FULLSCREEN;//这也是个判断是否全屏幕的标记位
			}
		}
		return false;
	}

	public void showFloatView(){
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(smallWindow != null){
					boolean recording = LYCore.Recorder.isRecording();
					boolean isLeft = SharedPreferencesUtils.getInstance().getFloatViewLocation(mContext);
					smallWindow.refreshStatus(recording, isLeft);
					smallWindow.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideFloatView(){
		LogUtils.i(TAG, "hideFloatView");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(smallWindow != null){
					LogUtils.i(TAG, "hideFloatView smallWindow != null setVisibility is gone");
					smallWindow.setVisibility(View.GONE);
					// The side is read before saving, so the next showFloatView restores it
					// through getFloatViewLocation.
					boolean isLeft = smallWindow.getLocation();
					SharedPreferencesUtils.getInstance().saveFloatViewLocation(mContext, isLeft);
				}
			}
		});
	}

	public void removeFloatView(){
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(smallWindow != null){
					WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
					smallWindow.destroyRecorder();
					windowManager.removeView(smallWindow);
					// Cleared so a later initFloatView builds a fresh view rather than adding a
					// detached one.
					smallWindow = null;
				}
			}
		});
	}
}
