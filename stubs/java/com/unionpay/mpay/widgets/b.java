/* STAND-IN (UnionPay SDK, can't be had): the busy indicator shown while a request is out. */
package com.unionpay.mpay.widgets;

import android.app.ProgressDialog;
import android.content.Context;

public final class b {

	private final ProgressDialog dialog;

	public b(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
	}

	public void a(String message) {
		dialog.setMessage(message);
		dialog.show();
	}

	public void c() {
		dialog.dismiss();
	}
}
