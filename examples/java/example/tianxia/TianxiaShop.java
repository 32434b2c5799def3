package example.tianxia;

import android.os.Handler;
import android.os.Message;

import cn.bravitor.sdk.jar.base;

import java.util.LinkedHashMap;

/** A game's shop: its Activity extends the Tianxia pay SDK's base and pays the order its server made for a token. */
public class TianxiaShop extends base {

	protected final Handler payResult = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			paid(msg);
		}
	};

	/** what the SDK tells the shop: what = 1 paid, 0 given up, -1 failed, 3001 install; obj = {order_id, result} */
	protected void paid(Message msg) {
		System.out.println("天下支付结果：[" + msg.what + "] " + msg.obj);
	}

	/** pay_way 1: the Tianxia app or the SDK's own dialog; 2: the pay server's WAP page */
	public void buy(String tokenId, String payWay) {
		LinkedHashMap<String, String> order = new LinkedHashMap<String, String>();
		order.put("token_id", tokenId);
		order.put("mode", "0");
		order.put("pay_type", "114");
		order.put("pay_way", payWay);
		order.put("banner", "示例游戏商城");
		Bravitor(payResult, order);
	}
}
