/*
 * STAND-IN for the plug-in class of the installed Tianxia pay app (package cn.bravitor.sdk), which
 * cn.bravitor.sdk.jar.service loads through createPackageContext when that app is installed. The app (its pay screens
 * and its server) can't be had; this plain replacement takes the merchant's order as the app would and answers the
 * merchant's handler as a billing service that was not paid: -1000 with the reason. It marks nothing paid.
 */
package cn.bravitor.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.LinkedHashMap;

public class plugin {

	private final Handler callback;

	public plugin(Activity context, Handler callback, Handler backwk) {
		this.callback = callback;
	}

	public String pay(LinkedHashMap<String, String> token) {
		callback.sendMessage(callback.obtainMessage(-1000, "订单未支付（" + token.get("token_id") + "）"));
		return "ok";
	}
}
