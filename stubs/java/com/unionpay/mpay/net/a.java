/* STAND-IN (UnionPay SDK, can't be had): sends the session's requests to UnionPay; the answer comes back to the view. */
package com.unionpay.mpay.net;

public final class a {

	/** the request that is out, waiting for its answer */
	public String a;

	public void g(String request) {
		a = request;
	}
}
