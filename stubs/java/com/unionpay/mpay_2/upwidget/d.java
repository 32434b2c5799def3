/* STAND-IN (UnionPay SDK, can't be had): a step's agreement link, made from its label when the step has one. */
package com.unionpay.mpay_2.upwidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

public final class d extends TextView {

	private d(Context context, String label, Drawable icon) {
		super(context);
		setText(label);
		setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
	}

	public static d a(Context context, JSONObject link, Drawable icon) {
		return link == null ? null : new d(context, link.optString("label"), icon);
	}

	public String a() {
		return getText().toString();
	}

	public void a(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
}
