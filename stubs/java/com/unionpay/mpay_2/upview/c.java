/* STAND-IN (UnionPay SDK, can't be had): what a form tells its view. */
package com.unionpay.mpay_2.upview;

public interface c {

	/** a field's check result */
	void a(b result);

	/** whether the form is incomplete (the view's button is then disabled) */
	void a(boolean disabled);
}
