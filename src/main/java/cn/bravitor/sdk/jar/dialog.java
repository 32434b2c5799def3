/*
 * Builds a title-less Dialog that swallows the back key, with its layout made entirely in code by
 * Builder. The layout has a red top stripe, a scroll area holding either the message text or a
 * view handed to the two-argument Builder constructor, and a row of up to three touch-driven
 * buttons. Sizes come from service's screen scale factors and density. Static state ties the
 * pieces together: current holds the most recently created dialog, which every button handler
 * passes to its listener, while dialog_view and tips_is_view carry a content view from a
 * constructor to the next create().
 */
package cn.bravitor.sdk.jar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

public class dialog extends Dialog {
	/**
	 * Overwritten by each create(), so a button on an older dialog that is still open reports the
	 * newest dialog to its listener.
	 */
	static dialog current = null;
	/**
	 * Copied from service at class load; create() raises them to at least 1 in place, which
	 * changes them for every later dialog.
	 */
	private static float xtimes = service.xtimes;
	private static float ytimes = service.ytimes;
	private final static float density = service.density;

	/**
	 * With the title removed and the decor background cleared, only the colors of the built layout
	 * show.
	 */
	public dialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().getDecorView().setBackgroundDrawable(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, whatever setCancelable was given.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class Builder {
		private Context context;
		private String message;
		private boolean cancelable = true;
		private dialog made = null;

		private String positiveButtonText;
		private String negativeButtonText;
		private String middleButtonText;
		/**
		 * These fields are static, so they are shared by all builders. The two-argument
		 * constructor sets them and create() clears the flag after using the view; if that builder
		 * is never built, the next create() on any builder shows the view instead of its text.
		 */
		public static View dialog_view = null;
		public static boolean tips_is_view = false;
		DialogInterface.OnClickListener positiveButtonClickListener;
		DialogInterface.OnClickListener negativeButtonClickListener;
		DialogInterface.OnClickListener middleButtonClickListener;

		/**
		 * create() multiplies this field in place: with ytimes 1.5, 45 becomes 67, and a second
		 * create on the same builder scales it again.
		 */
		private int btnH = 45;
		int blue = Color.rgb(180, 220, 250);
		private int dkgray = Color.rgb(201, 201, 201);
		int gray = Color.rgb(221, 221, 221);
		private int red = Color.rgb(219, 2, 23);
		/**
		 * The width is replaced in create() by 300 density-scaled pixels; the height is used only
		 * for long messages.
		 */
		int width = service.width;
		int height = service.height;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Use the given view as the Dialog content
		 * 
		 * @param context
		 * @param dv
		 */
		public Builder(Context context, View dv) {
			this.context = context;
			dialog_view = dv;
			tips_is_view = true;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Also updates a dialog already built by this builder.
		 */
		public Builder setCancelable(boolean flag) {
			cancelable = flag;
			if (made != null)
				made.setCancelable(flag);
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setMiddleButton(int middleButtonText,
				DialogInterface.OnClickListener listener) {
			this.middleButtonText = (String) context.getText(middleButtonText);
			this.middleButtonClickListener = listener;
			return this;
		}

		public Builder setMiddleButton(String middleButtonText,
				DialogInterface.OnClickListener listener) {
			this.middleButtonText = middleButtonText;
			this.middleButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public dialog create() {
			// Clamping keeps dialogs from shrinking below base size on small screens.
			if (xtimes < 1)
				xtimes = 1f;
			if (ytimes < 1)
				ytimes = 1f;
			btnH *= ytimes;
			// With density 2, the width is 600 px.
			width = (int) (300 * density);
			current = made = new dialog(context);
			current.setCancelable(cancelable);

			// The width depends on which button texts are set. For 600 px, three buttons share the
			// width less two 2 px dividers, giving 198 each; two buttons less one divider give
			// 299; the positive button alone gets 600. Other combinations keep 200.
			int btnWidth = 200;
			if ((positiveButtonText != null) && (negativeButtonText != null)
					&& (middleButtonText != null)) {
				btnWidth = (width - 4) / 3;
			} else if ((positiveButtonText != null)
					&& (negativeButtonText != null) && (middleButtonText == null)) {
				btnWidth = (width - 2) / 2;
			} else if ((positiveButtonText != null)
					&& (negativeButtonText == null) && (middleButtonText == null)) {
				btnWidth = width;
			}
			// Scroll height is banded by message length. An empty message uses 63×ytimes; with
			// ytimes 1, a 40-character message gets 100. From 118 characters up, it fills the
			// screen height less the buttons and 20.
			int mlen = message != null ? message.length() : 0, scvht = (int) (63 * ytimes), i = (int) (110 * ytimes);
			if ((mlen > 0) && (mlen < 28)) {
				scvht = (int) (50 * ytimes);
			} else if ((mlen >= 28) && (mlen < 58)) {
				scvht = (int) (100 * ytimes);
			} else if ((mlen >= 58) && (mlen < 88)) {
				scvht = (int) (150 * ytimes);
			} else if ((mlen >= 88) && (mlen < 118)) {
				scvht = (int) (200 * ytimes);
			} else if (mlen >= 118) {
				scvht = height - btnH - 20;
			}
			// Adds the 10 px red stripe and the 2 px divider line; for example 45 + 100 + 12 =
			// 157.
			int dlght = btnH + scvht + 10 + 2;
			LinearLayout.LayoutParams size = new LayoutParams(width, dlght);
			LinearLayout main = new LinearLayout(context);
			main.setOrientation(LinearLayout.VERTICAL);
			main.setMinimumWidth((int) (300 * xtimes));
			main.setMinimumHeight((int) (100 * ytimes));
			main.setLayoutParams(size);
			main.setBackgroundColor(Color.WHITE);

			TextView texttop = new TextView(context);
			texttop.setBackgroundColor(red);
			texttop.setHeight(10);
			texttop.setWidth(width);

			TextView texttips = new TextView(context);
			texttips.setText(message);
			texttips.setTextSize(17f);
			texttips.setTextColor(red);
			// The padding is 16 dp at the sides and 10 dp at top and bottom, converted with
			// density.
			texttips.setPadding((int) (16 * density), (int) (10 * density),
					(int) (16 * density), (int) (10 * density));
			texttips.setGravity(Gravity.LEFT);
			texttips.setWidth(width);
			texttips.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

			ScrollView cs = new ScrollView(context);
			cs.setLayoutParams(new LayoutParams(width,
					LayoutParams.WRAP_CONTENT));
			cs.removeAllViews();
			LinearLayout middle = new LinearLayout(context);
			middle.setOrientation(LinearLayout.VERTICAL);
			middle.setGravity(Gravity.CENTER);
				// A custom view gets a full-width scroll area two thirds of the screen tall; the
				// flag is reset so later builders show their text.
				if (tips_is_view) { // 传入了布局，将其放入新布局中
					cs.setVerticalScrollBarEnabled(true);
					cs.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
							service.height * 2 / 3));
					middle.setLayoutParams(new LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					middle.addView(dialog_view);
					tips_is_view=false;
				} else {
					middle.addView(texttips);
				}
			cs.addView(middle);

			LinearLayout btmpos = new LinearLayout(context);

			LinearLayout btm = new LinearLayout(context);
			TextView btmtxtop = new TextView(context);
			LinearLayout btmbtm = new LinearLayout(context);
			LinearLayout btmleft = new LinearLayout(context);
			TextView btmtxneg = new TextView(context);
			TextView btmtxmid = new TextView(context);
			LinearLayout btmright = new LinearLayout(context);
			TextView btmtxpos = new TextView(context);
			TextView btmtxmid2 = new TextView(context);
			LinearLayout btmmid = new LinearLayout(context);
			TextView btmtxmm = new TextView(context);
			// main
			LinearLayout.LayoutParams wf_hw = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			wf_hw.setMargins(0, -btnH, 0, 0);
			btmpos.setLayoutParams(wf_hw);
			btmpos.setGravity(Gravity.BOTTOM);
			btmpos.setOrientation(LinearLayout.HORIZONTAL);
			// second level
			wf_hw.setMargins(0, 0, 0, 0);
			btm.setLayoutParams(wf_hw);
			btm.setOrientation(LinearLayout.VERTICAL);
			// third level
			btmtxtop.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 2));
			btmtxtop.setBackgroundColor(dkgray);
			btmbtm.setLayoutParams(wf_hw);
			btmbtm.setOrientation(LinearLayout.HORIZONTAL);
			// 4level
			btmleft.setOrientation(LinearLayout.HORIZONTAL);
			btmleft.setLayoutParams(new LayoutParams(btnWidth,
					LayoutParams.FILL_PARENT));
			// Padding is in raw pixels, not scaled by density.
			btmleft.setPadding(0, 20, 0, 20);
			btmleft.setBackgroundColor(gray);
			btmleft.setGravity(Gravity.CENTER);
			// 5level
			btmtxneg
					.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			btmtxneg.setText(negativeButtonText);
			btmtxneg.setTextSize(17f);
			btmtxneg.setTextColor(Color.rgb(50, 50, 50));
			// Any action other than up, including move and cancel, sets the highlight; up calls
			// the negative listener with dialog.current, then restores gray. Returning true keeps
			// the whole gesture in this view.
			btmleft.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(blue);
						break;
					case MotionEvent.ACTION_UP:
						negativeButtonClickListener
								.onClick(dialog.current, DialogInterface.BUTTON_NEGATIVE);
						v.setBackgroundColor(gray);
						break;
					default:
						v.setBackgroundColor(blue);
						break;
					}
					return true;
				}
			});

			// Vertical divider 2 px wide, used between the negative and middle buttons.
			btmtxmid.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			btmtxmid.setBackgroundColor(dkgray);
			// 4level
			btmmid.setOrientation(LinearLayout.HORIZONTAL);
			btmmid.setLayoutParams(new LayoutParams(btnWidth,
					LayoutParams.FILL_PARENT));
			btmmid.setPadding(0, 20, 0, 20);
			btmmid.setBackgroundColor(gray);
			btmmid.setGravity(Gravity.CENTER);
			// 5level
			btmtxmm.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			btmtxmm.setTextSize(17f);
			btmtxmm.setText(middleButtonText);
			btmtxmm.setTextColor(Color.rgb(50, 50, 50));
			// Same touch scheme as the negative button, reporting BUTTON_NEUTRAL.
			btmmid.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(blue);
						break;
					case MotionEvent.ACTION_UP:
						middleButtonClickListener.onClick(dialog.current, DialogInterface.BUTTON_NEUTRAL);
						v.setBackgroundColor(gray);
						break;
					default:
						v.setBackgroundColor(blue);
						break;
					}
					return true;
				}
			});

			btmtxmid2.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
			btmtxmid2.setBackgroundColor(dkgray);
			// 4level
			btmright.setOrientation(LinearLayout.HORIZONTAL);
			btmright.setLayoutParams(new LayoutParams(btnWidth,
					LayoutParams.FILL_PARENT));
			btmright.setPadding(0, 20, 0, 20);
			btmright.setBackgroundColor(gray);
			btmright.setGravity(Gravity.CENTER);
			// 5level
			btmtxpos
					.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
			btmtxpos.setText(positiveButtonText);
			btmtxpos.setTextSize(17f);
			btmtxpos.setTextColor(Color.rgb(50, 50, 50));
			// Same touch scheme, reporting BUTTON_POSITIVE.
			btmright.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundColor(blue);
						break;
					case MotionEvent.ACTION_UP:
						positiveButtonClickListener.onClick(dialog.current, DialogInterface.BUTTON_POSITIVE);
						v.setBackgroundColor(gray);
						break;
					default:
						v.setBackgroundColor(blue);
						break;
					}
					return true;
				}
			});
			// set the buttons
			btmleft.addView(btmtxneg);
			btmmid.addView(btmtxmm);
			btmright.addView(btmtxpos);

			// Buttons are added left to right as negative, middle, positive, each only when its
			// listener is set, because the touch handlers call the listener without a null check.
			// Their widths were chosen from the texts, not the listeners.
			if (negativeButtonClickListener != null) {
				btmbtm.addView(btmleft);
				btmbtm.addView(btmtxmid);
			}
			if (middleButtonClickListener != null) {
				btmbtm.addView(btmmid);
				btmbtm.addView(btmtxmid2);
			}
			if (positiveButtonClickListener != null) {
				btmbtm.addView(btmright);
			}
			// Order inside main: stripe, scroll content, then the button row.
			btm.addView(btmtxtop);
			btm.addView(btmbtm);
			btmpos.addView(btm);
			main.addView(texttop);
			main.addView(cs);
			main.addView(btmpos);
			// set alert dialog view
			dialog.current.setContentView(main);
			return dialog.current;
		}
	}
}
