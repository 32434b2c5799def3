/*
 * Turns recorder result bundles into typed callbacks. onResult reads the what code, arg1, arg2 and
 * the ext string, then sends each known code to a private handler. That handler logs the event and
 * calls the listener of that kind currently registered on the SharePlus singleton. When no
 * listener is registered, the event is only logged.
 */
package net.qualeren.sdk.shareplus;

import android.os.Bundle;
import android.util.Log;

import net.qualeren.sdk.listener.ResultListener;

public class RecorderEventDispatcher extends ResultListener {
	private static final String TAG = RecorderEventDispatcher.class.getName();
	@Override
	public void onResult(Bundle result) {
		// Bundle.getInt yields 0 for a missing key and getString yields null, so a bundle without
		// what falls through to the ignored default case.
		int what = result.getInt("what");
		int arg1 = result.getInt("arg1");
		int arg2 = result.getInt("arg2");
		String extra = result.getString("ext");
		// For example, what 97 with arg1 1280, arg2 720 and ext "a.mp4" becomes
		// onRecorderStart(1280, 720, "a.mp4").
		switch (what) {
		case 97: // start
			this.onRecorderStart(arg1, arg2, extra);
			break;
		case 98: // stop
			this.onRecorderStop(arg1, arg2, extra);
			break;
        case 99: // pause
            this.onRecorderPause();
            break;
		case 100: // resume
			this.onRecorderResume();
			break;
		case 101: // error
			this.onRecorderError(arg1);
			break;
		case 113: // screenshot
			this.onScreenshotOk(extra);
			break;
		case 114:
			this.onIgnoredEvent(arg1);
			break;
		default:
			// ignore any unknown messages.
		}
	}

	private void onRecorderStart(int movieWidth, int movieHeight,
			String fileName) {
		Log.d(TAG, "recorder start: " + movieWidth + "x" + movieHeight + " "
				+ fileName);
		// The listener is fetched anew on every event, so one registered or replaced later is used
		// from the next event on.
		SharePlusInterface.OnStartListener listener = SharePlus.getInstance().getOnStartListener();
		if (listener != null) {
			listener.onStart(movieWidth, movieHeight, fileName);
		}
	}

	private void onRecorderStop(int movieWidth, int movieHeight, String fileName) {
		Log.d(TAG, "recorder stop: " + movieWidth + "x" + movieHeight + " "
				+ fileName);
		SharePlusInterface.OnStopListener listener = SharePlus.getInstance().getOnStopListener();
		if (listener != null) {
			listener.onStop(movieWidth, movieHeight, fileName);
		}
	}

    private void onRecorderPause() {
        Log.d(TAG, "recorder pause");
        SharePlusInterface.OnPauseListener listener = SharePlus.getInstance().getOnPauseListener();
        if (listener != null) {
            listener.onPause();
        }
    }

	private void onRecorderResume() {
	    Log.d(TAG, "recorder resume");
		SharePlusInterface.OnResumeListener listener = SharePlus.getInstance().getOnResumeListener();
		if (listener != null) {
			listener.onResume();
		}
	}

	private void onRecorderError(int error) {
		Log.d(TAG, "recorder error");
		// Only arg1 is passed on, as the error code; arg2 and ext are dropped for this event.
		SharePlusInterface.OnErrorListener listener = SharePlus.getInstance().getOnErrorListener();
		if (listener != null) {
			listener.onError(error);
		}
	}

	private void onScreenshotOk(String fileName) {
		Log.d(TAG, "screenshot ok: " + fileName);
		SharePlusInterface.OnScreenshotListener listener = SharePlus.getInstance()
				.getOnScreenshotListener();
		if (listener != null) {
			listener.onScreenshot(fileName);
		}
	}

	// ignored event
	private void onIgnoredEvent(int arg) {
	}

}
