/* STAND-IN (UnionPay SDK, can't be had): reads an answer's code (0 ok) and the next step's form into the session. */
package com.unionpay.mpay_2.uputils;

import org.json.JSONObject;

public final class a {

	public static int b(com.unionpay.mpay.model.b session, JSONObject response) {
		int code = response.optInt("code", -1);
		if (code == 0 && response.has("fields"))
			session.K = response.optJSONArray("fields");
		return code;
	}
}
