/* STAND-IN (UnionPay SDK, can't be had): a form's check result: ok with the request, or not with the reason. */
package com.unionpay.mpay_2.upview;

public final class b {

	private final boolean ok;
	/** the request (ok) or the reason (not ok) */
	public String b;

	public b(boolean ok, String text) {
		this.ok = ok;
		this.b = text;
	}

	public boolean a() {
		return ok;
	}
}
