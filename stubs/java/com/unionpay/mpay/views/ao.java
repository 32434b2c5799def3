/* STAND-IN (UnionPay SDK, can't be had): the click on an's button, which checks and sends its form. */
package com.unionpay.mpay.views;

import android.view.View;

final class ao implements View.OnClickListener {

	private final an view;

	ao(an view) {
		this.view = view;
	}

	public void onClick(View v) {
		an.access$1600(view);
	}
}
