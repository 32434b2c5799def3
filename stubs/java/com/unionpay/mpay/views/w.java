/*
 * STAND-IN for a piece of the UnionPay payment SDK (UPPay, jar mode), which can't be had: the base of its pay wizard's
 * views, written from what com.unionpay.mpay.views.an calls (its fields and these methods) and nothing more.
 */
package com.unionpay.mpay.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.json.JSONObject;

public abstract class w extends RelativeLayout {

	/** this view's id in the wizard */
	protected int g_2;
	/** whether the user may act (false while a request is out) */
	protected boolean j_2 = true;
	/** the view the wizard was asked to show next (e), -1 none */
	protected int h_2 = -1;
	protected Context e_2;
	/** title area, above the content */
	protected ViewGroup k_2;
	/** content area */
	protected ViewGroup m;
	/** the session's data: this step's form */
	protected com.unionpay.mpay.model.b b;
	protected com.unionpay.mpay.resource.c d_2;
	/** busy indicator while a request is out */
	protected com.unionpay.mpay.widgets.b c_2;
	/** sends the requests of the session */
	protected com.unionpay.mpay.net.a f_2;

	w(Context context) {
		super(context);
		e_2 = context;
		b = com.unionpay.mpay.model.b.a;
		d_2 = com.unionpay.mpay.resource.c.a(context);
		c_2 = new com.unionpay.mpay.widgets.b(context);
		f_2 = new com.unionpay.mpay.net.a();
		k_2 = new RelativeLayout(context);
		m = new RelativeLayout(context);
	}

	/** lays the view out once the subclass has set its fields: the title area (b()) above the content (a()); an passes 1 */
	void b(int layout) {
		k_2.setId(k_2.hashCode());
		addView(k_2, new RelativeLayout.LayoutParams(-1, -2));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
		params.addRule(RelativeLayout.BELOW, k_2.getId());
		addView(m, params);
		b();
		a();
	}

	/** fills the content area */
	protected abstract void a();

	/** fills the title area */
	protected void b() {
	}

	/** the answer to this view's request */
	public abstract void a(JSONObject response);

	public void b(String message) {
	}

	/** an answer with an error code */
	void c(int code) {
		d("交易失败（" + code + "）");
	}

	/** tells the user what went wrong and lets them act again */
	void d(String message) {
		j_2 = true;
		Toast.makeText(e_2, message, Toast.LENGTH_LONG).show();
	}

	/** goes on to the wizard's view with this id */
	void e(int id) {
		h_2 = id;
	}
}
