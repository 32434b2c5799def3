package cn.bravitor.sdk.jar;

import static cn.bravitor.merchant.Shop.showing;
import static cn.bravitor.merchant.Shop.toast;
import static cn.bravitor.merchant.Shop.touch;
import static cn.bravitor.merchant.Shop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.bravitor.merchant.Shop;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.tianxia.PayServer;

/**
 * Runs the pay SDK through the example shop against a local PayServer, one fresh server and shop
 * per test.
 */
@RunWith(RobolectricTestRunner.class)
public class BravitorPayTest {

	private PayServer server;
	private Shop shop;

	@Before
	public void open() throws Exception {
		server = PayServer.start();
		shop = Shop.open();
	}

	/**
	 * Checks what, and the order_id and result entries of the map in obj.
	 */
	private static void result(Message msg, int what, String orderId, String result) {
		assertEquals(what, msg.what);
		Map<?, ?> map = (Map<?, ?>) msg.obj;
		assertEquals(orderId, map.get("order_id"));
		assertEquals(result, map.get("result"));
	}

	/** pay_way 1 without the Tianxia app: the prompt, then "使用普通版" opens the jar's pay dialog (a subject with + and %) */
	private PayServer.Order jarDialog() {
		// Quantity 2 at 300 each gives the 600 the dialog shows.
		PayServer.Order order = server.order("钻石+50 月卡95%折", 2, 300);
		shop.buy(order.token, "1");
		touch("使用普通版");
		// The dialog opens asynchronously after the prompt.
		until(() -> service.plugin != null && service.plugin.isShowing());
		return order;
	}

	private static EditText card() {
		return Shop.field(service.plugin);
	}

	@Test
	public void cardPayInTheJarDialogTellsTheMerchant() {
		PayServer.Order order = jarDialog();
		assertTrue(Shop.find(service.plugin.getWindow().getDecorView(), "示例游戏商城\n商品：钻石+50 月卡95%折\n数量：2\n金额：600") != null);
		touch("确认支付");
		// An empty card number is refused with a toast before the order is looked at.
		assertEquals("请输入卡号", toast());
		// The order is paid before the second confirm, so the server answers success.
		server.markPaid(order.token);
		card().setText("6222021234567890");
		touch("确认支付");
		touch("确定"); // the alert "支付成功"
		// The stub records the card number it was sent.
		assertEquals("6222021234567890", order.card);
		result(shop.last(), 1, order.orderId, "支付成功");
		assertFalse(service.plugin.isShowing());
	}

	@Test
	public void backInTheJarDialogAsksThenGivesTheOrderUp() {
		PayServer.Order order = jarDialog();
		// A key down alone is enough to bring up the question.
		service.plugin.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		touch("确定"); // "确定退出本次支付？"
		result(shop.last(), 0, order.orderId, "用户中途放弃支付");
		assertFalse(service.plugin.isShowing());
	}

	@Test
	public void wapPayOpensTheOrdersPageAndTellsItsResultOrGivingUp() throws Exception {
		PayServer.Order order = server.order("月卡", 1, 3000);
		shop.buy(order.token, "2");
		until(() -> service.wapview != null && service.wapview.isShowing());
		WebView page = (WebView) ((ViewGroup) service.wapview.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.base() + "/Server/wap?action=pay&data=S1"));
		// The stub is fetched directly, because the shadow WebView only records the URL.
		String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
		assertTrue(html, html.contains("月卡") && html.contains("bravitor.result('0','订单未支付')"));

		// the page's button, through the JavaScript bridge
		Object bridge = shadowOf(page).getJavascriptInterface("bravitor");
		// Reflection, as the bridge's class can't be named here.
		bridge.getClass().getMethod("result", String.class, String.class).invoke(bridge, "0", "订单未支付");
		touch("确定");
		result(shop.last(), 0, order.orderId, "订单未支付");

		// the back key asks, then gives the order up
		shop.buy(server.order("月卡", 1, 3000).token, "2");
		// The view is reused. Waiting until the first result is still the only one means the
		// give-up result is the second.
		until(() -> service.wapview.isShowing() && shop.results.size() == 1);
		service.wapview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		touch("确定"); // "确定取消本次支付？"
		assertEquals(0, shop.last().what);
		assertEquals("用户中途放弃支付", ((Map<?, ?>) shop.last().obj).get("result"));
		assertFalse(service.wapview.isShowing());
	}

	@Test
	public void orderStatusComesFromTheServer() {
		PayServer.Order order = server.order("月卡", 1, 3000);
		shop.buy(order.token, "2");
		until(() -> service.wapview != null && service.wapview.isShowing());
		// Asks the server again; only markPaid changes the answer.
		web.regetOrderStatus();
		touch("确定"); // "订单未支付"
		result(shop.last(), 0, order.orderId, "订单未支付");

		server.markPaid(order.token);
		web.regetOrderStatus();
		touch("确定");
		result(shop.last(), 1, order.orderId, "支付成功");
	}

	@Test
	public void installedTianxiaAppTakesTheOrder() {
		PackageInfo app = new PackageInfo();
		// The package the SDK looks for. Once it is installed, the order is handed over and no
		// prompt shows.
		app.packageName = "cn.bravitor.sdk";
		shadowOf(shop.getPackageManager()).installPackage(app);
		PayServer.Order order = server.order("钻石", 1, 600);
		shop.buy(order.token, "1");
		until(() -> shop.last() != null);
		// The hand-over reports -1000 with a text naming the token, not a result map.
		assertEquals(-1000, shop.last().what);
		assertEquals("订单未支付（" + order.token + "）", shop.last().obj);
		assertEquals("plugin", service.req_from);
		assertNull(showing("使用普通版"));
	}

	@Test
	public void refusedOrders() {
		LinkedHashMap<String, String> four = new LinkedHashMap<String, String>();
		four.put("token_id", server.order("钻石", 1, 600).token);
		four.put("mode", "0");
		// This refusal needs no server, so the toast is there without waiting.
		four.put("pay_type", "114");
		four.put("pay_way", "1");
		shop.Bravitor(new Handler(Looper.getMainLooper()), four);
		assertEquals("非法操作！", toast());

		// A token of the usual shape that is only refused after the server is asked, hence the
		// wait.
		shop.buy("0123456789abcdef0123456789abcdef", "1"); // a token the server doesn't know
		until(() -> "非法操作！001".equals(toast()));

		shop.buy(server.order("钻石", 0, 600).token, "2"); // quantity 0 fails the order check
		until(() -> toast().startsWith("0格式有误"));
		// No refusal reaches the merchant's handler.
		assertTrue(shop.results.isEmpty());
	}

	@Test
	public void installPromptDownloadsTheAppAndOpensTheInstaller() {
		// The download writes to external storage, which must be mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PayServer.Order order = server.order("钻石", 1, 600);
		shop.buy(order.token, "1");
		touch("安装快捷版");
		until(() -> shop.last() != null);
		result(shop.last(), 3001, order.orderId, "用户已下载完插件，跳到安装界面");
		Intent installer = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals("bravitor.apk", apk.getName());
		// The whole file was written.
		assertEquals(PayServer.APK_SIZE, apk.length());
	}

	@Test
	public void backTwiceCancelsTheDownload() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Held downloads stop at 5%, so the back key arrives mid-download. They are released in
		// finally so a failure can't leave server threads blocked.
		server.holdDownloads();
		try {
			PayServer.Order order = server.order("钻石", 1, 600);
			shop.buy(order.token, "1");
			touch("安装快捷版");
			until(() -> showing("加载中…【5%】") != null);
			service.progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// The first back only warns.
			assertEquals("再按一次取消操作", ShadowToast.getTextOfLatestToast());
			service.progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			until(() -> shop.last() != null);
			result(shop.last(), 3001, order.orderId, "用户已取消下载或升级，跳回商户界面");
		} finally {
			server.releaseDownloads();
		}
		// A cancelled download starts no installer.
		assertNull(shadowOf(shop).getNextStartedActivity());
	}

	@Test
	public void unionPaySuccessTellsTheMerchant() {
		PayServer.Order order = jarDialog();
		touch("银联支付"); // UnionPay not installed: the prompt to install it
		assertTrue(showing("为保证您的交易安全，需要您安装银行卡支付服务，是否安装银联卡支付插件？点击确定，立即安装！\n") != null);
		touch("暂不安装");

		PackageInfo uppay = new PackageInfo();
		uppay.packageName = "com.unionpay.uppay";
		shadowOf(shop.getPackageManager()).installPackage(uppay);
		touch("银联支付");
		// UnionPay is started for a result and carries the order id.
		Intent request = shadowOf(shop).getNextStartedActivityForResult().intent;
		assertEquals(order.orderId, request.getStringExtra("order_id"));
		shadowOf(shop).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		until(() -> shop.last() != null);
		result(shop.last(), 1, order.orderId, "支付成功");
		assertFalse(service.plugin.isShowing());
	}

	@Test
	public void unionPayFailOrCancelIsAlertedThenTold() {
		PackageInfo uppay = new PackageInfo();
		uppay.packageName = "com.unionpay.uppay";
		shadowOf(shop.getPackageManager()).installPackage(uppay);
		// pay_result sent, then the expected what and text.
		String[][] cases = { { "fail", "-1", "支付失败" }, { "cancel", "0", "用户中途退出支付" } };
		for (String[] c : cases) {
			// A new order and dialog each round, because the last round closed the dialog.
			PayServer.Order order = jarDialog();
			touch("银联支付");
			Intent request = shadowOf(shop).getNextStartedActivityForResult().intent;
			shadowOf(shop).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
			// Fail and cancel are alerted first; the merchant hears only after the alert is
			// dismissed.
			touch("确定");
			result(shop.last(), Integer.parseInt(c[1]), order.orderId, c[2]);
		}
	}

	@Test
	public void voiceInputFillsTheCardNumber() {
		jarDialog();
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.google.android.voicesearch";
		recognizer.activityInfo.name = "RecognitionActivity";
		// With a recognizer registered, the voice button starts it instead of refusing.
		shadowOf(shop.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		touch("语音输入");
		// The pay dialog hides while the recognizer runs and comes back with its result.
		assertFalse(service.plugin.isShowing());
		Intent request = shadowOf(shop).getNextStartedActivityForResult().intent;
		ArrayList<String> heard = new ArrayList<String>(Arrays.asList("卡号 6222 0212 3456"));
		shadowOf(shop).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertTrue(service.plugin.isShowing());
		// Only the digits are kept: "卡号 6222 0212 3456" becomes "622202123456".
		assertEquals("622202123456", card().getText().toString());
	}

	@Test
	public void walletSessionIsClearedAfterAPayUnlessRemembered() {
		// The session is cleared after a pay with "N" and kept with "Y".
		for (String remember : new String[] { "N", "Y" }) {
			PayServer.Order order = jarDialog();
			String serial = (String) service.operate(14, null);
			String fields = "7|buyer|buyer%40mail.example|1500|1|" + remember + "|" + serial + "|" + PayServer.APP_ID + "|0|" + System.currentTimeMillis();
			assertEquals("ok", service.operate(27, service.operate(35, fields)));
			@SuppressWarnings("unchecked")
			Map<String, String> user = (Map<String, String>) service.operate(27, "r");
			assertEquals("buyer@mail.example", user.get("email"));
			assertEquals("1500", user.get("balance"));

			card().setText("6222021234567890");
			touch("确认支付");
			touch("确定"); // "支付失败，卡号或余额有误": the order was not paid
			result(shop.last(), -1, order.orderId, "支付失败，卡号或余额有误");
			// A cleared session reads back as "nologin" instead of a map.
			assertEquals("N".equals(remember), "nologin".equals(service.operate(27, "r")));
		}
	}

	/** on Android 7 and later a world-readable store is refused; the wallet session is kept all the same */
	@Test
	public void walletSessionIsKeptOnAndroid7AndLater() {
		jarDialog();
		// The target is raised after the dialog opened, just before the session is stored.
		shop.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		String fields = "7|buyer|buyer%40mail.example|1500|1|Y|" + service.operate(14, null) + "|" + PayServer.APP_ID + "|0|" + System.currentTimeMillis();
		assertEquals("ok", service.operate(27, service.operate(35, fields)));
		assertEquals("buyer", ((Map<?, ?>) service.operate(27, "r")).get("account"));
	}

	/** a device whose ids can't be read (no phone permission) still gets the order and pays */
	@Test
	public void deviceWithoutIdsStillPays() {
		// Without phone permission the ids can't be read. The serial stays null, yet the order
		// still goes to the server.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		PayServer.Order order = jarDialog();
		assertNull(service.serial);
		card().setText("6222021234567890");
		touch("确认支付");
		touch("确定");
		result(shop.last(), -1, order.orderId, "支付失败，卡号或余额有误");
	}

	/** the builder and the loading screen as a caller uses them: cancelable set before create, a view without message, a style */
	@Test
	public void dialogBuilderAndLoadingTakeTheirCalls() {
		dialog first = new dialog.Builder(shop).setMessage("甲").create();
		dialog second = new dialog.Builder(shop).setMessage("乙").setCancelable(false).create();
		// Cancelable is the default when the builder doesn't set it.
		assertTrue(shadowOf(first).isCancelable());
		assertFalse(shadowOf(second).isCancelable());
		assertTrue(new dialog.Builder(shop, new LinearLayout(shop)).setPositiveButton("确定", null).create() != null);
		loading spinner = loading.createDialog(shop, "加载中");
		// setProgressStyle returns the same dialog, for chaining.
		assertEquals(spinner, spinner.setProgressStyle(0));
	}

	/** the server's reply reaches the caller: curl, and the plug-in download on an error status or of unknown length */
	@Test
	public void curlAndDownloadsPassTheServersReplyOn() throws Exception {
		jarDialog();
		LinkedHashMap<String, String> get = new LinkedHashMap<String, String>();
		get.put("curl_url", server.base() + "/Server/wap");
		get.put("curl_method", "get");
		// A GET without an order: the server's body comes back as it is.
		assertTrue(service.operate(22, get).toString().contains("订单不存在"));

		// Runs on the test thread; the result toast is posted to the main looper.
		new ApkDownloader(null, server.base() + "/none/x.apk", "x.apk").run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("插件安装故障：下载出现问题，服务器返回：404", toast());

		// Port 0 takes a free port on loopback.
		HttpServer chunked = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		chunked.createContext("/", ex -> {
			// A length of 0 makes HttpServer send the body chunked, with no Content-Length.
			ex.sendResponseHeaders(200, 0); // no length
			ex.getResponseBody().write(new byte[3000]);
			ex.close();
		});
		chunked.start();
		try {
			// The download does not make its own directory.
			new File(config.PATH_APK).mkdirs();
			new ApkDownloader(null, "http://127.0.0.1:" + chunked.getAddress().getPort() + "/x.apk", "x.apk").run();
		} finally {
			// In finally, so a failing download doesn't leave the server running.
			chunked.stop(0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// A body of unknown length still finishes and opens the installer.
		assertEquals(Intent.ACTION_VIEW, shadowOf(shop).getNextStartedActivity().getAction());
	}
}
