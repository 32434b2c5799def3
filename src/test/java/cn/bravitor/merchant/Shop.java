package cn.bravitor.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import example.tianxia.TianxiaShop;

/**
 * The example shop for the tests (outside cn.bravitor.sdk, which the SDK refuses as a host), keeping what its handler
 * gets. Also the screen steps the tests take: wait, touch, read the toast.
 */
public class Shop extends TianxiaShop {

	/**
	 * A copy of each result, oldest first; last() reads the end.
	 */
	public final List<Message> results = new ArrayList<Message>();

	@Override
	protected void paid(Message msg) {
		// The looper may recycle the message once dispatch returns, so what and obj are kept in a
		// copy.
		results.add(Message.obtain(msg));
	}

	/** A shop on a device with a phone id, permissions granted. */
	public static Shop open() {
		// Permissions and the device id go in before the activity is built, so setup() already
		// sees them.
		device();
		return Robolectric.buildActivity(Shop.class).setup().get();
	}

	/** a phone id, and the permissions to read it */
	public static void device() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
	}

	/** the last result: what, and the result map (order_id, result) or text */
	public Message last() {
		// Null until the first result; tests poll for non-null.
		return results.isEmpty() ? null : results.get(results.size() - 1);
	}

	/** runs the main looper until done holds (worker threads post to it) */
	public static void until(BooleanSupplier done) {
		// 1000 rounds with a 20 ms sleep: about 20 seconds before giving up.
		for (int i = 0; i < 1000; i++) {
			// Idle first, so work posted by worker threads has run before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupted wait fails the test.
				throw new AssertionError(e);
			}
		}
		// One last check: a condition that came true during the final sleep still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** the newest showing dialog that shows this text */
	public static Dialog showing(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest first, since a dialog shown later lies on top.
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing() && find(dialogs.get(i).getWindow().getDecorView(), text) != null)
				return dialogs.get(i);
		return null;
	}

	/** touches the button with this text in the newest dialog that shows it, as a finger would */
	public static void touch(String text) {
		// A dialog opened from a worker thread may not be showing yet.
		until(() -> showing(text) != null);
		TextView label = find(showing(text).getWindow().getDecorView(), text);
		if (label instanceof Button) {
			label.performClick();
		} else { // dialog.Builder's buttons: a layout with a touch listener around the label
			View button = (View) label.getParent();
			// A down then an up, as a tap. performClick would skip the touch listener.
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		// Runs what the tap posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the first input field of a dialog */
	public static EditText field(Dialog dialog) {
		// Throws when the dialog has no focusable view.
		return (EditText) dialog.findViewById(android.R.id.content).getFocusables(View.FOCUS_DOWN).get(0);
	}

	public static TextView find(View view, String text) {
		// Whole-text match only, depth first. The first match wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** the text of the SDK's last toast (its own view) */
	public static String toast() {
		// The text sits in the first child of the toast's own view. This is null when no toast was
		// shown.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}
}
