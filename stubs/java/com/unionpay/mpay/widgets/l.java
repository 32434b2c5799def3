/* STAND-IN (UnionPay SDK, can't be had): a view's title text. */
package com.unionpay.mpay.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public final class l extends TextView {

	public l(Context context, String text) {
		super(context);
		setText(text);
		setGravity(Gravity.CENTER);
	}
}
