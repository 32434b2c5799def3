package com.lorvozo.http;

import static com.lorvozo.SiJiuTesting.APP_ID;
import static com.lorvozo.SiJiuTesting.APP_KEY;
import static com.lorvozo.SiJiuTesting.call;
import static com.lorvozo.SiJiuTesting.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvozo.SiJiuTesting;
import com.lorvozo.bean.AliPayMessage;
import com.lorvozo.bean.GetGift;
import com.lorvozo.bean.GetPush;
import com.lorvozo.bean.Gift;
import com.lorvozo.bean.InitMessage;
import com.lorvozo.bean.LoginMessage;
import com.lorvozo.bean.Order;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.bean.UnionPay;
import com.lorvozo.bean.UpdateApp;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.sijiu.SiJiuServer;

/** SiJiuSDK's server calls against the stand-in SiJiu server. */
@RunWith(RobolectricTestRunner.class)
public class SiJiuSDKTest {
	/**
	 * Assigned fresh in startServer before each test; tests use it to read sent SMS, mark orders
	 * paid, queue push items and change settings.
	 */
	SiJiuServer server;
	Context context = RuntimeEnvironment.getApplication();
	SiJiuSDK sdk = SiJiuSDK.get();

	@Before
	public void startServer() throws Exception {
		server = SiJiuTesting.startServer();
	}

	/**
	 * Each call takes a name from newUser, so accounts never collide between tests. Registration
	 * is asserted here so a failure shows at the register step, not later at logon.
	 */
	String register(String pwd) throws Exception {
		String user = newUser();
		// call hands the listener l to the SDK and returns what reaches it. A non-200 answer is
		// returned as its status code (see non200AnswerReachesOnError).
		ResultAndMessage registered = call(l -> sdk.startRegister(context, APP_ID, APP_KEY, "s1", user, pwd, "1.0", l));
		assertTrue(registered.getResult());
		return user;
	}

	LoginMessage logon(String user, String pwd) throws Exception {
		return call(l -> sdk.startLogon(context, APP_ID, APP_KEY, "s1", user, pwd, "1.0", l));
	}

	@Test
	public void accountCalls_registerLogonChangeBindAndFindPassword() throws Exception {
		String user = register("p@ss 1");
		LoginMessage login = logon(user, "p@ss 1");
		assertTrue(login.getResult());
		assertEquals(user, login.getUserName());
		// The sign differs from run to run, so only its length of 32 characters is checked.
		assertEquals(32, login.getSign().length());
		String uid = login.getUid();

		ResultAndMessage change = call(l -> sdk.startChangePassword(context, APP_ID, APP_KEY, uid, "p@ss 1", "新密码", l));
		assertTrue(change.getResult());
		assertTrue(logon(user, "新密码").getResult());

		ResultAndMessage code = call(l -> sdk.startGetCodeBoundPhone(context, APP_ID, APP_KEY, uid, "13800000001", l));
		assertTrue(code.getResult());
		// The code arrives only as SMS text "验证码" followed by the code. Stripping the prefix
		// leaves the code to send back.
		String sent = server.lastSms("13800000001").replace("验证码", "");
		ResultAndMessage bind = call(l -> sdk.startBoundPhone(context, APP_ID, APP_KEY, uid, "13800000001", sent, l));
		assertTrue(bind.getResult());
		ResultAndMessage check = call(l -> sdk.startCheckBoundPhone(context, APP_ID, APP_KEY, uid, l));
		assertEquals("13800000001", check.getData());

		ResultAndMessage find = call(l -> sdk.startFindPassword(context, APP_ID, APP_KEY, user, "13800000001", l));
		assertTrue(find.getResult());
		// Finding the password replaces it, so the changed password must now fail and the one sent
		// by SMS must work.
		String newPwd = server.lastSms("13800000001").replace("您的新密码是", "");
		assertFalse(logon(user, "新密码").getResult());
		assertTrue(logon(user, newPwd).getResult());
	}

	@Test
	public void postValues_reachTheServerAsTyped_andPasswordsAreNotLogged() throws Exception {
		// '+', '%', space, '&', '=' and non-ASCII characters are ones form encoding rewrites.
		// Logging in with them proves the server got them as typed.
		String user = register("a+b 100% 密码");
		assertTrue(logon(user, "a+b 100% 密码").getResult());
		String uid = logon(user, "a+b 100% 密码").getUid();
		ResultAndMessage change = call(l -> sdk.startChangePassword(context, APP_ID, APP_KEY, uid, "a+b 100% 密码", "x&y=z", l));
		assertTrue(change.getResult());
		assertTrue(logon(user, "x&y=z").getResult());
		// Both the raw text and the percent-encoded form "x%26y" of the second password count as
		// leaks.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("100%") || item.msg.contains("x&y=z") || item.msg.contains("x%26y"));
		}
	}

	@Test
	public void accountRules_wrongPasswordTakenNameAndWrongCodeFail() throws Exception {
		String user = register("right");
		LoginMessage wrong = logon(user, "wrong");
		assertFalse(wrong.getResult());
		assertEquals("密码错误", wrong.getMessage());

		ResultAndMessage taken = call(l -> sdk.startRegister(context, APP_ID, APP_KEY, "s1", user, "other", "1.0", l));
		assertFalse(taken.getResult());
		assertEquals("用户名已存在", taken.getMessage());

		String uid = logon(user, "right").getUid();
		// No code was requested for this number, so any code, here "000000", must be refused.
		ResultAndMessage bind = call(l -> sdk.startBoundPhone(context, APP_ID, APP_KEY, uid, "13800000002", "000000", l));
		assertFalse(bind.getResult());
	}

	@Test
	public void init_autoRegistersOneAccountPerDevice() throws Exception {
		InitMessage init = call(l -> sdk.startInit(context, APP_ID, APP_KEY, "1.0", 1, l));
		assertTrue(init.getResult());
		assertTrue(init.getGiftFloat());
		assertEquals("4000000000", init.getPhone());
		assertTrue(logon(init.getUserName(), init.getPasswd()).getResult());

		// A second init on the same device must return the first account, not register another.
		InitMessage again = call(l -> sdk.startInit(context, APP_ID, APP_KEY, "1.0", 1, l));
		assertEquals(init.getUid(), again.getUid());
	}

	@Test
	public void giftAndGameLists_pageAndHandOutOneCodePerUser() throws Exception {
		// Page 2 at 5 per page starts at the 6th gift. Two items left means seven gifts on the
		// server.
		List<Gift> gifts = call(l -> sdk.startGiftList(context, APP_ID, APP_KEY, 2, 5, l));
		assertEquals(2, gifts.size());
		assertEquals("6", gifts.get(0).getGiftId());

		String uid = logon(register("pwd"), "pwd").getUid();
		GetGift gift = call(l -> sdk.startGetGift(context, APP_ID, APP_KEY, uid, "7", l));
		assertTrue(gift.getResult());
		// Asking again for gift 7 returns the code already handed out, not a new one.
		GetGift again = call(l -> sdk.startGetGift(context, APP_ID, APP_KEY, uid, "7", l));
		assertEquals(gift.getData(), again.getData());

		List<?> games = call(l -> sdk.startRecommendGameList(context, APP_ID, APP_KEY, 1, 4, l));
		assertEquals(4, games.size());
		// startNewsList takes page and size before APP_ID and APP_KEY, unlike the other list
		// calls.
		List<?> news = call(l -> sdk.startNewsList(context, 1, 10, APP_ID, APP_KEY, l));
		assertEquals(4, news.size());
	}

	@Test
	public void payOrders_stayUnpaidUntilMarkedPaid() throws Exception {
		String uid = logon(register("pwd"), "pwd").getUid();
		// nanoTime keeps bill numbers unique across tests that share the server.
		String billno = "B" + System.nanoTime();
		AliPayMessage order = call(l -> sdk.startAliPay(context, APP_ID, APP_KEY, billno, uid, "30", "s1", "元宝", "1", "额外", "0", l));
		assertTrue(order.getResult());
		assertEquals(billno, order.getBillno());
		// The "U" suffix gives the second order its own bill number, so the user has two unpaid
		// orders (status 1).
		UnionPay union = call(l -> sdk.startUnionPay(context, APP_ID, APP_KEY, billno + "U", uid, "6", "s1", "元宝", "1", "", "0", l));
		assertEquals(21, union.getUnionTn().length());

		assertEquals(2, orders(uid, 1).size());
		// Paying moves exactly one order from status 1 to status 3: unpaid goes 2 → 1, paid 0 → 1
		// with amount 30.
		server.markPaid(billno);
		List<Order.OrderItem> paid = orders(uid, 3);
		assertEquals(1, paid.size());
		assertEquals(30, paid.get(0).getAmount());
		assertEquals(1, orders(uid, 1).size());

		Order refused = call(l -> sdk.startOrderList(context, APP_ID, "wrong-key", uid, 1, 5, 1, l));
		assertFalse(refused.getResult());
		assertEquals("签名错误", refused.getMessage());
	}

	List<Order.OrderItem> orders(String uid, int status) throws Exception {
		Order order = call(l -> sdk.startOrderList(context, APP_ID, APP_KEY, uid, 1, 5, status, l));
		return order.orderList;
	}

	@Test
	public void pushAndUpdate() throws Exception {
		server.push("7", "活动", "今晚双倍经验");
		GetPush item = call(l -> sdk.startGetPush(context, APP_ID, APP_KEY, l));
		assertEquals("7", item.getId());
		assertEquals("今晚双倍经验", item.getDetail());

		// 1.1 is below the server's 1.2 and gets an update; 1.2 is equal and gets none.
		server.setting("Versions", "1.2");
		UpdateApp update = call(l -> sdk.startUpdateApp(context, APP_ID, APP_KEY, "1.1", l));
		assertTrue(update.getResult());
		assertEquals(server.base() + "/download/update.apk", update.getUrl());
		UpdateApp same = call(l -> sdk.startUpdateApp(context, APP_ID, APP_KEY, "1.2", l));
		assertFalse(same.getResult());
		// Put back so the changed version does not carry into later tests on the same server.
		server.setting("Versions", "1.0");
	}

	@Test
	public void badSignatureIsRefused() throws Exception {
		LoginMessage refused = call(l -> sdk.startLogon(context, APP_ID, "wrong-key", "s1", "anyone", "pwd", "1.0", l));
		assertFalse(refused.getResult());
		assertEquals("签名错误", refused.getMessage());
	}

	@Test
	public void non200AnswerReachesOnError() throws Exception {
		// "ten" is not a number, so the server answers 400, and that code comes back through
		// onError.
		Integer error = call(l -> sdk.startGetConfig(context, APP_ID, APP_KEY, "ten", l));
		assertEquals(400, error.intValue());
	}
}
