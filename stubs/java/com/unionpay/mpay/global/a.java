/* STAND-IN (UnionPay SDK, can't be had): the views' sizes in pixels. */
package com.unionpay.mpay.global;

public final class a {

	/** margin */
	public static int d_2 = 10;
	/** button height */
	public static int m = 60;
	/** space above the button */
	public static int f = 20;
}
