package cn.bravitor.sdk.jar;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedHashMap;

/** WAP 支付窗口：在 WebView 中打开支付服务器上本订单的支付页面 */
public class web extends Dialog {

	private final WebView view;

	public web(Activity context, LinkedHashMap<String, String> map) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = new WebView(context);
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new WebViewClient());
		/* 支付页面的回调：bravitor.result(code, message)，code 1 成功，0 放弃，-1 失败 */
		view.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void result(final String code, final String message) {
				view.post(new Runnable() {
					public void run() {
						service.operate(38, new String[] { code, message });
					}
				});
			}
		}, "bravitor");
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (map.containsKey("open_url"))
			view.loadUrl(map.get("open_url"));
		else
			view.loadUrl(config.URL_WAP[Integer.parseInt(map.get("mode"))] + "&data=" + service.operate(46, service.operate(5, map)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键：确认是否取消本次支付
			service.operate(25, this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 向支付服务器重新获取订单的支付结果，提示用户并回调商户 */
	static void regetOrderStatus() {
		ask("get_order_status", null);
	}

	/**
	 * 后台请求支付服务器（action 为 get_order_status 或 card_pay），在界面线程提示结果：
	 * code=1 时按 status 提示并回调商户，否则提示结果获取失败（-1001）
	 */
	static void ask(final String action, final String card) {
		service.operate(19, null);
		final Handler ui = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("action", action);
				if (card != null)
					map.put("card", card);
				final Object ret = service.operate(23, service.operate(1, map));
				ui.post(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						service.operate(20, null);
						LinkedHashMap<String, String> res = (LinkedHashMap<String, String>) ret;
						if (res != null && "1".equals(res.get("code")) && res.get("status") != null)
							service.operate(38, new String[] { res.get("status"), res.get("message") });
						else
							service.operate(6, "-1001");
					}
				});
			}
		}).start();
	}
}
