/*
 * STAND-IN (UnionPay SDK, can't be had): a form of input fields, one per object of the step's field list
 * (name, label, optional regexp); c() checks it and makes the request, a JSON object of name -> value.
 */
package com.unionpay.mpay_2.upview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class a extends LinearLayout {

	private final JSONArray fields;
	private final EditText[] inputs;

	public a(Context context, JSONArray fields, final c listener) {
		super(context);
		this.fields = fields;
		inputs = new EditText[fields.length()];
		for (int i = 0; i < inputs.length; i++) {
			inputs[i] = new EditText(context);
			inputs[i].setHint(fields.optJSONObject(i).optString("label"));
			inputs[i].addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					listener.a(!f());
				}
			});
			addView(inputs[i]);
		}
	}

	/** checks the fields: the request, or the first field's reason */
	public b c() {
		JSONObject request = new JSONObject();
		try {
			for (int i = 0; i < inputs.length; i++) {
				JSONObject field = fields.optJSONObject(i);
				String value = inputs[i].getText().toString().trim();
				if (value.length() == 0)
					return new b(false, "请输入" + field.optString("label"));
				if (!value.matches(field.optString("regexp", "[\\s\\S]*")))
					return new b(false, field.optString("label") + "格式有误");
				request.put(field.optString("name"), value);
			}
		} catch (JSONException e) {
			return new b(false, e.getMessage());
		}
		return new b(true, request.toString());
	}

	/** whether every field is filled */
	public boolean f() {
		for (EditText input : inputs)
			if (input.getText().toString().trim().length() == 0)
				return false;
		return true;
	}

	/** empties the form */
	public void g() {
		for (EditText input : inputs)
			input.setText("");
	}
}
