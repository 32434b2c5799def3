/*
 * STAND-IN for the Tianxia pay server (the hosts of cn.bravitor.sdk.jar.config: URL_API, URL_WAP and the APK downloads).
 * The vendor's server and its billing can't be had; this plain replacement lets the SDK run. It runs in-process on
 * 127.0.0.1 on a free port (JDK HttpServer) and keeps its orders in memory. Messages go both ways as the SDK sends
 * them: the form field data=ensign(query), answered with ensign("code=..&message=..&.."), through the native
 * stand-in stubs/native/bravitor.c. It serves:
 *   POST /Server/api   action get_order_info (the order of a token), get_order_status and card_pay (the order's
 *                      result: status 1 paid; else 0 not paid, or -1 for a card pay, which it records and never pays);
 *   GET  /Server/wap   (data=.. in the query) the order's WAP page, whose button hands the order's state to the
 *                      SDK's JavaScript bridge;
 *   GET  /downloads/apk/NAME  a file of plain bytes with its length; holdDownloads() stops each after its first
 *                      kilobyte until releaseDownloads().
 * An order stays unpaid; only markPaid(), a test's own call, sets it paid.
 * start() points the SDK at it through the system property bravitor.host, which config.URL_HOST reads.
 */
package stub.tianxia;

import cn.bravitor.sdk.jar.ndkcls;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class PayServer {

	public static final String HOST_PROPERTY = "bravitor.host";
	public static final String MCH_ID = "10001";
	public static final String APP_ID = "20001";
	/** the size of each downloaded file */
	public static final int APK_SIZE = 20 * 1024;
	private static PayServer instance;

	static {
		System.loadLibrary("bravitor");
	}

	public static final class Order {
		public final String token, orderId, subject;
		public final int quantity, price;
		/** the card number of the last card pay */
		public String card;
		boolean paid;

		Order(String token, String orderId, String subject, int quantity, int price) {
			this.token = token;
			this.orderId = orderId;
			this.subject = subject;
			this.quantity = quantity;
			this.price = price;
		}
	}

	private final HttpServer server;
	private final String base;
	private final ndkcls codec = new ndkcls();
	private final Random random = new Random();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private volatile CountDownLatch hold;

	/** Starts the stand-in (once per class loader) and points the SDK at it. */
	public static synchronized PayServer start() throws IOException {
		if (instance == null)
			instance = new PayServer();
		System.setProperty(HOST_PROPERTY, instance.base);
		return instance;
	}

	private PayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "tianxia-pay-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/Server/api", this::api);
		server.createContext("/Server/wap", this::wap);
		server.createContext("/downloads/apk/", this::download);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String base() {
		return base;
	}

	/** A new unpaid order; the merchant's server would hand its token to the game. */
	public synchronized Order order(String subject, int quantity, int price) {
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder token = new StringBuilder();
		for (int i = 0; i < 32; i++)
			token.append(chars.charAt(random.nextInt(chars.length())));
		Order order = new Order(token.toString(), "TX" + (100001 + orders.size()), subject, quantity, price);
		orders.put(order.token, order);
		return order;
	}

	public synchronized void markPaid(String token) {
		orders.get(token).paid = true;
	}

	public void holdDownloads() {
		hold = new CountDownLatch(1);
	}

	public void releaseDownloads() {
		CountDownLatch latch = hold;
		hold = null;
		if (latch != null)
			latch.countDown();
	}

	/** the query in a request's data field (the form body or, for the WAP page, the URL's query), decoded, or null */
	private Map<String, String> query(String form) throws IOException {
		int at = form == null ? -1 : form.indexOf("data=");
		if (at < 0 || (at > 0 && form.charAt(at - 1) != '&'))
			return null;
		String plain = codec.design(form.substring(at + 5).split("&")[0]);
		if (plain == null)
			return null;
		Map<String, String> query = new LinkedHashMap<>();
		for (String pair : plain.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	private synchronized String answer(Map<String, String> query) {
		Order order = query == null ? null : orders.get(query.get("token_id"));
		if (order == null)
			return reply("0", "订单不存在或数据有误");
		String action = query.get("action");
		if ("get_order_info".equals(action)) // the SDK URL-decodes these values twice: in result(), then into orderInfo
			return reply("1", "获取订单成功") + "&token_id=" + order.token + "&context=" + enc(enc(query.get("context"))) + "&mch_id="
					+ MCH_ID + "&app_id=" + APP_ID + "&order_id=" + order.orderId + "&subject=" + enc(enc(order.subject))
					+ "&quantity=" + order.quantity + "&price=" + order.price + "&total_fee=" + order.quantity * order.price
					+ "&remark=" + enc(enc("天下支付订单")) + "&reserve=";
		if ("card_pay".equals(action)) {
			order.card = query.get("card");
			return reply("1", order.paid ? "支付成功" : "支付失败，卡号或余额有误") + "&status=" + (order.paid ? "1" : "-1");
		}
		if ("get_order_status".equals(action))
			return reply("1", order.paid ? "支付成功" : "订单未支付") + "&status=" + (order.paid ? "1" : "0");
		return reply("0", "非法操作！");
	}

	private static String reply(String code, String message) {
		return "code=" + code + "&message=" + enc(message);
	}

	private static String enc(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void api(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
		send(ex, "text/plain", codec.ensign(answer(query(form))).getBytes(StandardCharsets.US_ASCII));
	}

	private void wap(HttpExchange ex) throws IOException {
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		Order order = query == null ? null : orders.get(query.get("token_id"));
		String page;
		if (order == null) {
			page = "<p>订单不存在</p>";
		} else {
			synchronized (this) {
				String status = order.paid ? "1" : "0", message = order.paid ? "支付成功" : "订单未支付";
				page = "<p>" + html(query.get("banner")) + "</p><p>商品：" + html(order.subject) + " × " + order.quantity
						+ "</p><p>金额：" + order.quantity * order.price + "</p><p>" + message + "</p>"
						+ "<button onclick=\"bravitor.result('" + status + "','" + message + "')\">返回商户</button>";
			}
		}
		send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>天下支付</title></head><body>" + page
				+ "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private void download(HttpExchange ex) throws IOException {
		byte[] file = new byte[APK_SIZE];
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, file.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(file, 0, 1024);
			out.flush();
			CountDownLatch latch = hold;
			if (latch != null)
				latch.await();
			out.write(file, 1024, file.length - 1024);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
