/* STAND-IN (UnionPay SDK, can't be had): the click on an's agreement link, handed to the view with the link's text. */
package com.unionpay.mpay.views;

import android.view.View;

final class ap implements View.OnClickListener {

	private final an view;
	private final String text;

	ap(an view, String text) {
		this.view = view;
		this.text = text;
	}

	public void onClick(View v) {
		view.b(text);
	}
}
