/* STAND-IN (UnionPay SDK, can't be had): the pay session's data that the views read. */
package com.unionpay.mpay.model;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b {

	/** the session in progress */
	public static b a = new b();

	/** this step's input fields: objects with name, label and an optional regexp */
	public JSONArray K = new JSONArray();
	/** this step's agreement link (label), or null */
	public JSONObject L;
}
