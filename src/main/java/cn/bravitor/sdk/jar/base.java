/*
 * Provides an Activity base that starts a request through service with the caller's Handler and
 * order map, then handles results of activities it launched. A payment result sends a success
 * message to the caller's Handler and tells service the outcome according to whether
 * service.req_from is "jar" or "plugin". A voice result is reduced to letters and digits and
 * passed to service.plugin or back into service.operate.
 */
package cn.bravitor.sdk.jar;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;

import java.util.LinkedHashMap;
import java.util.List;

public class base extends Activity {
	private Handler mchcall = null;
	private LinkedHashMap<String, String> order = new LinkedHashMap<String, String>();

	/**
	 * The handler is kept because a later payment success is posted to it; the order is copied
	 * into this activity's own map before service.bravitor runs.
	 */
	public void Bravitor(Handler mchApp, LinkedHashMap<String, String> order) {
		mchcall = mchApp;
		this.order.putAll(order);
		service s = new service(this, mchApp);
		s.bravitor(order);
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case config.FLAG_REQUEST_UPPAY: /* 支付 */
			String[] res = new String[] { "-1", "支付失败" };
			// With no result intent, the outcome is reported as the failure pair {"-1", payment
			// failed}.
			if (data == null) {
				service.operate(38, res);
				return;
			}
			String strResult = data.getExtras().getString("pay_result");
			if (strResult.equalsIgnoreCase("success")) { /* 支付成功 */
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("order_id", service.orderInfo.get("order_id"));
				map.put("result", "支付成功");
				// The message has what = 1 and carries the order_id from service.orderInfo; it is
				// sent before service is notified.
				Message m=mchcall.obtainMessage(1, map);
				mchcall.sendMessage(m);
				/* 从jar中发出的请求 */
				if (service.req_from.equals("jar")) {
					service.operate(40, null);
					return;
				} else { // 从plugin中来
					service.operate(43, "SUCCESS");
					return;
				}
			} else { // 未成功
				// Plugin requests get the upper-cased status first, so "cancel" is passed as
				// "CANCEL"; a status other than fail or cancel gets only this call.
				if (service.req_from.equals("plugin")) { // 从plugin中来，需操作
					service.operate(43, strResult
							.toUpperCase());
				}
				if (strResult.equalsIgnoreCase("fail")) {
					service.operate(38, res);
				} else if (strResult.equalsIgnoreCase("cancel")) {
					// Cancel reuses the same array, with code "0" and a user-quit message.
					res[0] = "0";
					res[1] = "用户中途退出支付";
					service.operate(38, res);
				}
			}
			break;
		case config.FLAG_REQUEST_VOICE: {/* 语音输入 */
			// Only RESULT_OK is handled here, and the intent is then read without a null check.
			if (resultCode == RESULT_OK) {
				List<String> voice = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String v = vdeal(voice);
				if (service.req_from.equals("jar")) {
					service.plugin.setcard(v);
					service.plugin.show();
				} else {
					String val = (String) service.operate(47, v);
					service.operate(41, val);
				}
			}
			break;
		}
		}
		// Runs for both handled codes and for any other request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * For each candidate, whitespace is removed, every other non-alphanumeric character becomes a
	 * space, and the pieces are joined. For example, "卡号 12-34" becomes "卡号12-34", then "  12 34",
	 * then "1234". The first non-empty result is returned; if none is found, the raw first
	 * candidate is used instead.
	 */
	private final String vdeal(List<String> voice_list) {
		String v = "", s[];
		for (int i = 0; i < voice_list.size(); i++) {
			s = voice_list.get(i).toString().replaceAll("\\s+", "").replaceAll(
					"[^\\da-zA-Z]", " ").split("\\s+");
			for (int j = 0; j < s.length; j++) {
				v += s[j].toString();
			}
			if (!v.trim().equals("")) // 如果不为空，直接跳出
				return v;
		}
		if (v.trim().equals(""))
			v = voice_list.get(0).toString(); // 第一条
		return v;
	}

}
