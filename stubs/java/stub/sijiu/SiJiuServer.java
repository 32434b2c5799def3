/*
 * STAND-IN for the SiJiu account and billing server (the host that com.lorvozo.http.WebApi.HOST names).
 * The real server is the game operator's sign-in and billing service and can't be had; this plain replacement lets the
 * SDK run. It runs in-process on 127.0.0.1 on a free port (JDK HttpServer), serves the paths of WebApi.API_URLS with the
 * JSON shapes JSONParse reads, checks each request's sign as ApiRequestFactory makes it
 * (md5 of the values in key order + appKey), and keeps all state in memory: accounts, bound phones and their codes,
 * the init settings, gifts and their codes, games, news, service info, pay methods, pay orders, one push item and the
 * app update file; it also serves the list icons (/img/), the news pages (/news/) and the Yeepay one-key pay page
 * (/yeepay/, a plain page of the order, which pays nothing). SMS the server would send (phone codes, new passwords) go
 * to an outbox that lastSms() reads. A pay order it creates stays unpaid (status 1), or failed (2) for a prepaid card
 * whose number or password has the wrong form; only markPaid() (status 3) or setStatus(), a test's own calls, change it.
 * A paid Yeepay one-key order binds the account's bank card, which GetYeepayBindList then lists. A Tianxia order is
 * ordered at the Tianxia pay server's stand-in (stub.tianxia.PayServer, started then), as the real server orders there.
 * start() points the SDK at it through the system property sijiu.host, which WebApi.HOST reads.
 */
package stub.sijiu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.tianxia.PayServer;

public class SiJiuServer {

	public static final String HOST_PROPERTY = "sijiu.host";
	/** the update file that UpdateApp hands out */
	public static final byte[] UPDATE_FILE = new byte[48 * 1024 + 123];
	private static SiJiuServer instance;
	static {
		for (int i = 0; i < UPDATE_FILE.length; i++) UPDATE_FILE[i] = (byte) (i * 31 + i / 256);
	}

	private final HttpServer server;
	private final String base;
	private final Random random = new Random();
	private final Map<String, String> appKeys = new HashMap<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>(); // by user name
	private final Map<String, Account> deviceAccounts = new HashMap<>(); // auto-registered, by udid
	private final Map<String, String> codes = new HashMap<>(); // uid:mobile -> code
	private final Map<String, List<String>> outbox = new HashMap<>(); // mobile -> SMS texts
	private final Map<String, String> settings = new LinkedHashMap<>();
	private final List<Map<String, Object>> gifts = new ArrayList<>();
	private final List<Map<String, Object>> games = new ArrayList<>();
	private final List<Map<String, Object>> news = new ArrayList<>();
	private final Map<String, Order> orders = new LinkedHashMap<>(); // by billno
	private Map<String, Object> push;
	private int nextUid = 10001;
	private boolean down;
	private final Map<String, byte[]> icons = new HashMap<>(); // by path
	private static final String[] STATUS_NAMES = {"", "等待支付", "支付失败", "已完成", "", "打款失败"};

	static class Account {
		String uid, userName, password, phone;
		final Map<String, String> giftCodes = new HashMap<>(); // giftId -> code
		final List<Map<String, Object>> bindCards = new ArrayList<>();
	}

	static class Order {
		String billno, uid, payTypeName, createDate, type, unionTn;
		int amount, status = 1;
	}

	/** Starts the stand-in (once per class loader) and points the SDK at it. */
	public static synchronized SiJiuServer start() throws IOException {
		if (instance == null) instance = new SiJiuServer();
		System.setProperty(HOST_PROPERTY, instance.base);
		return instance;
	}

	private SiJiuServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		settings.put("Phone", "4000000000");
		settings.put("QQ", "800000000");
		for (String flag : new String[] {"ClientFloat", "UserFloat", "ServiceFloat", "GiftFloat", "MoregameFloat"}) settings.put(flag, "1");
		settings.put("InstallApp", "0");
		settings.put("AppNoticeDays", "3");
		settings.put("Versions", "1.0");
		settings.put("WebSite", base + "/");
		settings.put("QQGroup", "100000000");
		settings.put("Contex", "客服工作时间 9:00-18:00");
		for (int i = 1; i <= 7; i++) {
			gifts.add(row("GiftId", "" + i, "GiftName", "新手礼包" + i, "Content", "金币x" + (i * 100), "GameName", "四九游戏",
					"Icon", base + "/img/gift" + i + ".png", "codes", new ArrayList<>(List.of("SJ" + i + "A01", "SJ" + i + "A02", "SJ" + i + "A03"))));
			news.add(row("Id", "" + i, "Title", "新闻" + i, "CreateDate", "2014-07-0" + i, "Content", "新闻内容" + i,
					"DetailUrl", base + "/news/" + i, "kind", i % 2 == 0 ? "info" : "news"));
		}
		for (int i = 1; i <= 5; i++) {
			games.add(row("Id", "" + i, "GameName", "游戏" + i, "Icon", base + "/img/game" + i + ".png", "Score", (3 + i % 3) + ".5",
					"GameType", i % 2 == 0 ? "角色扮演" : "休闲", "FileSize", (10 * i) + "M", "DownloadUrl", base + "/download/game" + i + ".apk",
					"DownloadCount", "" + (1000 * i), "Tags", "热门", "Language", "中文", "GameScore", "" + (10 * i), "Desc", "游戏" + i + "简介"));
		}
		push = row("Id", "1", "Title", "新服开启", "Detail", "新服今日开启，欢迎进入", "Url", base + "/news/1");
		server.createContext("/", this::handle);
		server.start();
	}

	public String base() { return base; }

	/** Registers a game (appId, appKey) whose signed requests the stand-in accepts. */
	public synchronized SiJiuServer app(int appId, String appKey) { appKeys.put("" + appId, appKey); return this; }

	/** Changes an init setting (Phone, QQ, ClientFloat ... InstallApp, AppNoticeDays, Versions). */
	public synchronized void setting(String key, String value) { settings.put(key, value); }

	/** Replaces the push item GetPush hands out. */
	public synchronized void push(String id, String title, String detail) { push = row("Id", id, "Title", title, "Detail", detail, "Url", base + "/news/" + id); }

	/** The last SMS the server sent to this phone, or null. */
	public synchronized String lastSms(String mobile) {
		List<String> list = outbox.get(mobile);
		return list == null ? null : list.get(list.size() - 1);
	}

	/** A test's own call: the order is paid (status 3); a paid Yeepay one-key order binds the account's bank card. */
	public synchronized void markPaid(String billno) {
		Order o = orders.get(billno);
		o.status = 3;
		Account a = byUid(o.uid);
		if (o.type.equals("yeepayonekeypay") && a.bindCards.isEmpty()) {
			a.bindCards.add(row("BindId", "B" + o.billno, "Bank", "招商银行", "LastNo", digits(4)));
		}
	}

	/** A test's own call: the order's status (1 unpaid, 2 failed, 3 paid, 5 paid but the game money failed). */
	public synchronized void setStatus(String billno, int status) { orders.get(billno).status = status; }

	/** status of an order: 1 unpaid, 3 paid; -1 when there is no such order */
	public synchronized int orderStatus(String billno) { Order o = orders.get(billno); return o == null ? -1 : o.status; }

	/** A test's own call: while down, every request is answered with HTTP 503, as by a server that is out of service. */
	public synchronized void down(boolean down) { this.down = down; }

	/** the UnionPay transaction number of a UnionPay order */
	public synchronized String unionTn(String billno) { return orders.get(billno).unionTn; }

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			if (down) {
				send(ex, 503, "service unavailable".getBytes());
				return;
			}
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/download/")) {
				download(ex);
				return;
			}
			if (path.startsWith("/img/")) {
				send(ex, 200, icon(path));
				return;
			}
			if (path.startsWith("/news/") || path.startsWith("/yeepay/")) {
				page(ex, path);
				return;
			}
			boolean post = "POST".equals(ex.getRequestMethod());
			Map<String, String> p = post ? form(readAll(ex.getRequestBody())) : form(ex.getRequestURI().getRawQuery());
			String action = path.replaceFirst("^/api/(v6|common)/", "").toLowerCase();
			JSONObject reply;
			if (!signed(p)) {
				reply = fail("签名错误");
			} else {
				reply = answer(action, p);
			}
			if (reply == null) {
				send(ex, 404, "not found".getBytes());
			} else {
				send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (NumberFormatException e) {
			send(ex, 400, ("bad request: " + e.getMessage()).getBytes());
		} catch (Exception e) {
			send(ex, 500, String.valueOf(e).getBytes());
		}
	}

	private JSONObject answer(String action, Map<String, String> p) throws Exception {
		switch (action) {
		case "accounts/register": {
			String user = p.get("userName"), pwd = p.get("password");
			if (user.isEmpty() || pwd.isEmpty()) return fail("用户名和密码不能为空");
			if (accounts.containsKey(user)) return fail("用户名已存在");
			return ok("注册成功", newAccount(user, pwd).uid);
		}
		case "accounts/logon": {
			Account a = accounts.get(p.get("userName"));
			if (a == null) return fail("用户不存在");
			if (!a.password.equals(p.get("password"))) return fail("密码错误");
			String timestamp = "" + System.currentTimeMillis() / 1000;
			return ok("登陆成功", new JSONObject().put("Timestamp", timestamp).put("Uid", a.uid).put("UserName", a.userName)
					.put("Sign", md5(a.uid + a.userName + timestamp + appKeys.get(p.get("appId")))));
		}
		case "accounts/changepassword": {
			Account a = byUid(p.get("uid"));
			if (a == null) return fail("用户不存在");
			if (!a.password.equals(p.get("password"))) return fail("原密码错误");
			if (p.get("newPassword").isEmpty()) return fail("新密码不能为空");
			a.password = p.get("newPassword");
			return ok("修改密码成功", a.uid);
		}
		case "accounts/findpwdinfo":
			return ok("", new JSONObject().put("Phone", settings.get("Phone")).put("QQ", settings.get("QQ")));
		case "accounts/findpassword": {
			Account a = accounts.get(p.get("userName"));
			if (a == null || a.phone == null || !a.phone.equals(p.get("mobile"))) return fail("帐号与绑定的手机号不符");
			a.password = digits(6);
			sms(a.phone, "您的新密码是" + a.password);
			return ok("新密码已发送到您的手机", "");
		}
		case "accounts/getcodeboundphone":
		case "accounts/getcoderemoveboundphone": {
			Account a = byUid(p.get("uid"));
			String mobile = p.get("mobile");
			if (a == null) return fail("用户不存在");
			if (!mobile.matches("1\\d{10}")) return fail("手机号码有误");
			boolean remove = action.contains("remove");
			if (!remove && a.phone != null) return fail("已绑定手机");
			if (remove && !mobile.equals(a.phone)) return fail("不是绑定的手机号");
			String code = digits(6);
			codes.put(a.uid + ":" + mobile, code);
			sms(mobile, "验证码" + code);
			return ok("验证码已发送", "");
		}
		case "accounts/boundphone":
		case "accounts/removeboundphone": {
			Account a = byUid(p.get("uid"));
			String mobile = p.get("mobile");
			if (a == null) return fail("用户不存在");
			if (!p.get("code").equals(codes.get(a.uid + ":" + mobile))) return fail("验证码错误");
			codes.remove(a.uid + ":" + mobile);
			boolean remove = action.startsWith("accounts/remove");
			a.phone = remove ? null : mobile;
			return ok(remove ? "解除绑定成功" : "绑定成功", mobile);
		}
		case "accounts/checkboundphone": {
			Account a = byUid(p.get("uid"));
			if (a == null || a.phone == null) return fail("未绑定手机");
			return ok("已绑定手机", a.phone);
		}
		case "basic/init": {
			JSONObject d = new JSONObject();
			for (String key : new String[] {"Phone", "QQ", "ClientFloat", "UserFloat", "ServiceFloat", "GiftFloat", "MoregameFloat", "InstallApp", "AppNoticeDays"}) {
				d.put(key, settings.get(key));
			}
			Account a = null;
			if ("1".equals(p.get("isAutoReg"))) {
				a = deviceAccounts.get(p.get("udid"));
				if (a == null) {
					a = newAccount("sj" + nextUid, digits(6));
					deviceAccounts.put(p.get("udid"), a);
				}
			}
			d.put("Uid", a == null ? "" : a.uid).put("UserName", a == null ? "" : a.userName).put("Passwd", a == null ? "" : a.password);
			return ok("初始化成功", d);
		}
		case "games/giftlist":
			return ok("", page(gifts, p, "GiftId", "GiftName", "Content", "GameName", "Icon"));
		case "games/getgift": {
			Account a = byUid(p.get("uid"));
			Map<String, Object> gift = find(gifts, "GiftId", p.get("giftId"));
			if (a == null) return fail("用户不存在");
			if (gift == null) return fail("礼包不存在");
			String code = a.giftCodes.get(p.get("giftId"));
			if (code == null) {
				@SuppressWarnings("unchecked") List<String> left = (List<String>) gift.get("codes");
				if (left.isEmpty()) return fail("礼包已领完");
				code = left.remove(0);
				a.giftCodes.put(p.get("giftId"), code);
			}
			return ok("领取成功", code);
		}
		case "games/recommendgamelist":
			return ok("", page(games, p, "Id", "GameName", "Icon", "Score", "GameType", "FileSize", "DownloadUrl", "DownloadCount"));
		case "games/gamedetail": {
			Map<String, Object> g = find(games, "Id", p.get("id"));
			if (g == null) return fail("游戏不存在");
			return ok("", json(g, "Id", "GameName", "Icon", "Score", "GameType", "Tags", "FileSize", "Language", "GameScore", "Desc", "DownloadUrl"));
		}
		case "games/newslist":
		case "games/infolist": {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> n : news) if (action.contains(n.get("kind").toString())) list.add(n);
			return ok("", page(list, p, "Id", "Title", "CreateDate", "Content", "DetailUrl"));
		}
		case "games/serviceinfo":
			return ok("", json(new HashMap<String, Object>(settings), "WebSite", "Phone", "QQ", "QQGroup", "Contex"));
		case "games/getpush":
			if (push == null) return fail("没有推送消息");
			return ok("", json(push, "Id", "Title", "Detail", "Url"));
		case "games/updateapp":
			if (compareVersions(settings.get("Versions"), p.get("ver")) <= 0) return fail("已是最新版本");
			return ok("有新版本", new JSONObject().put("Versions", settings.get("Versions")).put("Url", base + "/download/update.apk"));
		case "pay/getconfig": {
			Double.parseDouble(p.get("chargeMoney"));
			JSONArray list = new JSONArray();
			// the pay methods (ParentId 0) and the prepaid card kinds under the card method (PayType: 1 移动, 2 联通, 3 电信)
			String[][] methods = {{"1", "0", "支付宝", "1", "alipay"}, {"2", "0", "支付宝快捷", "2", "alipayquick"}, {"3", "0", "银联", "3", "unionpay"},
					{"4", "0", "充值卡", "4", "yeepay"}, {"5", "0", "一键支付", "5", "yeepayonekey"}, {"6", "0", "天下支付", "6", "tianxia"},
					{"7", "0", "短信支付", "1", "sms"}, {"8", "0", "Vnetone", "8", "vnetone"},
					{"41", "4", "移动卡", "1", "yeepay"}, {"42", "4", "联通卡", "2", "yeepay"}, {"43", "4", "电信卡", "3", "yeepay"}};
			for (String[] m : methods) {
				list.put(new JSONObject().put("Id", m[0]).put("ParentId", m[1]).put("ClassName", m[2]).put("PayType", m[3])
						.put("PayClass", m[4]).put("SelectMoney", "10,20,30,50,100").put("ClientFlag", "1").put("IsFixMoney", false));
			}
			return ok("", list);
		}
		case "pay/getyeepaybindlist": {
			Account a = byUid(p.get("uid"));
			if (a == null) return fail("用户不存在");
			JSONArray list = new JSONArray();
			for (Map<String, Object> card : a.bindCards) list.put(json(card, "BindId", "Bank", "LastNo"));
			return ok("", list);
		}
		case "pay/orderlist": {
			int status = Integer.parseInt(p.get("status"));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Order o : orders.values()) {
				if (o.uid.equals(p.get("uid")) && (status == 0 || o.status == status)) {
					list.add(row("Billno", o.billno, "PayTypeName", o.payTypeName, "OrderStatus", STATUS_NAMES[o.status],
							"CreateDate", o.createDate, "Amount", o.amount));
				}
			}
			JSONArray items = page(list, p, "Billno", "PayTypeName", "OrderStatus", "CreateDate", "Amount");
			int size = Integer.parseInt(p.get("pageSize"));
			return ok("", new JSONObject().put("Items", items).put("PageIndex", Integer.parseInt(p.get("pageIndex"))).put("PageSize", size)
					.put("TotalItemCount", list.size()).put("TotalPageCount", (list.size() + size - 1) / size));
		}
		default:
			return action.startsWith("pay/") ? payOrder(action.substring(4), p) : null;
		}
	}

	/** The pay calls: each creates an unpaid order and answers what the client needs to go on paying. */
	private JSONObject payOrder(String type, Map<String, String> p) throws Exception {
		String[][] names = {{"alipay", "支付宝"}, {"alipayquick", "支付宝快捷"}, {"vnetonepay", "Vnetone"}, {"yeepay", "充值卡"},
				{"tianxiapay", "天下支付"}, {"yeepayonekeypay", "易宝一键支付"}, {"yeepayonekeybindpay", "易宝一键支付"},
				{"smspay", "短信支付"}, {"unionpay", "银联"}};
		String payTypeName = null;
		for (String[] n : names) if (n[0].equals(type)) payTypeName = n[1];
		if (payTypeName == null) return null;
		Account a = byUid(p.get("uid"));
		if (a == null) return fail("用户不存在");
		double amount = Double.parseDouble(p.get("amount"));
		if (amount <= 0) return fail("金额有误");
		String billno = type.equals("smspay") ? "SMS" + System.currentTimeMillis() + digits(4) : p.get("billno");
		if (billno.isEmpty() || orders.containsKey(billno) && orders.get(billno).status != 2) return fail("订单号有误或重复"); // a failed order may be paid again
		if (type.equals("yeepayonekeybindpay") && find(a.bindCards, "BindId", p.get("bindId")) == null) return fail("银行卡未绑定");
		Order o = new Order();
		o.billno = billno;
		o.uid = a.uid;
		o.amount = (int) amount;
		o.payTypeName = payTypeName;
		o.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		o.type = type;
		orders.put(billno, o);
		if (type.equals("yeepay") && !cardWellFormed(p.get("payType"), p.get("cardNum"), p.get("cardPwd"))) {
			o.status = 2;
			return fail("卡号或密码有误");
		}
		switch (type) {
		case "tianxiapay": {
			// the order at the Tianxia pay server (its stand-in, stub.tianxia.PayServer), whose token the game pays with
			PayServer.Order tianxia = PayServer.start().order(p.get("subject"), 1, (int) Math.round(amount * 100));
			return ok("下单成功", new JSONObject().put("Billno", billno).put("TokenId", tianxia.token)
					.put("MchId", PayServer.MCH_ID).put("CallbackUrl", base + "/notify/tianxia"));
		}
		case "yeepayonekeypay":
			return ok("下单成功", new JSONObject().put("BillNo", billno).put("Url", base + "/yeepay/" + billno));
		case "smspay":
			return ok("下单成功", new JSONObject().put("Msg", "SJ" + billno).put("SmsNumber", "10660000"));
		case "unionpay":
			o.unionTn = digits(21);
			return ok("下单成功", new JSONObject().put("Billno", billno).put("UnionTn", o.unionTn));
		case "yeepay":
		case "yeepayonekeybindpay":
			return ok("提交成功", billno);
		default:
			return ok("下单成功", new JSONObject().put("Billno", billno).put("Callback", base + "/notify/" + type));
		}
	}

	/** Yeepay's forms of card number and password (digit counts) for 移动, 联通, 电信 cards */
	private static boolean cardWellFormed(String payType, String cardNum, String cardPwd) {
		int[][] lengths = {{17, 18}, {15, 19}, {19, 18}};
		int type = Integer.parseInt(payType) - 1;
		return type >= 0 && type < 3 && cardNum.matches("\\d{" + lengths[type][0] + "}") && cardPwd.matches("\\d{" + lengths[type][1] + "}");
	}

	/** a list icon: a small PNG of one colour, another for each path */
	private synchronized byte[] icon(String path) throws IOException {
		byte[] icon = icons.get(path);
		if (icon == null) {
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.getHSBColor(icons.size() * 0.618f % 1, 0.6f, 0.85f));
			g.fillRect(0, 0, 48, 48);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			icon = out.toByteArray();
			icons.put(path, icon);
		}
		return icon;
	}

	/** a news item's page, or the Yeepay one-key pay page of an order */
	private void page(HttpExchange ex, String path) throws IOException {
		String key = path.substring(path.lastIndexOf('/') + 1), html = null;
		if (path.startsWith("/news/")) {
			Map<String, Object> n = find(news, "Id", key);
			if (n != null) html = "<h3>" + n.get("Title") + "</h3><p>" + n.get("Content") + "</p>";
		} else if (orders.containsKey(key)) {
			html = "<h3>易宝一键支付</h3><p>订单号：" + key + "</p><p>金额：" + orders.get(key).amount + "元</p><p>请在此输入银行卡信息完成支付</p>";
		}
		if (html == null) send(ex, 404, "not found".getBytes());
		else send(ex, 200, ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** The update file, with the Range requests DownloadUtil makes. */
	private void download(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().equals("/download/update.apk")) {
			send(ex, 404, "not found".getBytes());
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = UPDATE_FILE.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-");
			from = Integer.parseInt(r[0]);
			if (r.length > 1 && !r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
		}
		byte[] body = new byte[Math.max(0, to - from + 1)];
		System.arraycopy(UPDATE_FILE, from, body, 0, body.length);
		send(ex, range == null ? 200 : 206, body);
	}

	private boolean signed(Map<String, String> p) {
		String key = appKeys.get(p.get("appId"));
		String sign = p.remove("sign");
		if (key == null || sign == null) return false;
		StringBuilder values = new StringBuilder();
		for (String value : new TreeMap<>(p).values()) values.append(value);
		return md5(values + key).equals(sign);
	}

	private Account newAccount(String user, String pwd) {
		Account a = new Account();
		a.uid = "" + nextUid++;
		a.userName = user;
		a.password = pwd;
		accounts.put(user, a);
		return a;
	}

	private Account byUid(String uid) {
		for (Account a : accounts.values()) if (a.uid.equals(uid)) return a;
		return null;
	}

	private void sms(String mobile, String text) { outbox.computeIfAbsent(mobile, k -> new ArrayList<>()).add(text); }

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) b.append(random.nextInt(10));
		return b.toString();
	}

	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list) if (m.get(key).equals(value)) return m;
		return null;
	}

	private static JSONObject json(Map<String, Object> m, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, m.get(k));
		return o;
	}

	/** one page (pageIndex from 1) of the list */
	private static JSONArray page(List<Map<String, Object>> list, Map<String, String> p, String... keys) throws Exception {
		int index = Integer.parseInt(p.get("pageIndex")), size = Integer.parseInt(p.get("pageSize"));
		JSONArray a = new JSONArray();
		for (int i = (index - 1) * size; i >= 0 && i < Math.min(list.size(), index * size); i++) a.put(json(list.get(i), keys));
		return a;
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	private static JSONObject ok(String msg, Object data) throws Exception {
		return new JSONObject().put("Result", true).put("Msg", msg).put("Data", data);
	}

	private static JSONObject fail(String msg) {
		try {
			return new JSONObject().put("Result", false).put("Msg", msg).put("Data", "");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** query or form body */
	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> p = new HashMap<>();
		if (s == null) return p;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			String value = URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
			p.put(URLDecoder.decode(kv[0], "UTF-8"), value);
		}
		return p;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		String path = ex.getRequestURI().getPath();
		ex.getResponseHeaders().set("Content-Type", path.startsWith("/download/") ? "application/octet-stream" : path.startsWith("/img/") ? "image/png"
				: path.startsWith("/api/") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
