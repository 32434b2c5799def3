package com.lorvozo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.sijiu.SiJiuServer;

/** SiJiuSDK's server calls against the stand-in SiJiu server. */
@RunWith(RobolectricTestRunner.class)
public class SiJiuSDKTest {
	static final int APP_ID = 1001;
	static final String APP_KEY = "test-app-key";
	static SiJiuServer server;
	static int users;
	Context context = RuntimeEnvironment.getApplication();
	SiJiuSDK sdk = SiJiuSDK.get();

	@BeforeClass
	public static void startServer() throws Exception {
		server = SiJiuServer.start().app(APP_ID, APP_KEY);
	}

	/** waits for one call's answer */
	static class Reply implements ApiRequestListener {
		final CountDownLatch done = new CountDownLatch(1);
		Object response;
		int error = -1;

		public void onSuccess(Object response) { this.response = response; done.countDown(); }
		public void onError(int errorCode) { error = errorCode; done.countDown(); }

		@SuppressWarnings("unchecked")
		<T> T get() throws InterruptedException {
			assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
			return (T) response;
		}
	}

	String register(String pwd) throws Exception {
		String user = "user" + (++users) + System.nanoTime() % 1000;
		Reply r = new Reply();
		sdk.startRegister(context, APP_ID, APP_KEY, "s1", user, pwd, "1.0", r);
		assertTrue(r.<ResultAndMessage>get().getResult());
		return user;
	}

	LoginMessage logon(String user, String pwd) throws Exception {
		Reply r = new Reply();
		sdk.startLogon(context, APP_ID, APP_KEY, "s1", user, pwd, "1.0", r);
		return r.get();
	}

	@Test
	public void accountCalls_registerLogonChangeBindAndFindPassword() throws Exception {
		String user = register("p@ss 1");
		LoginMessage login = logon(user, "p@ss 1");
		assertTrue(login.getResult());
		assertEquals(user, login.getUserName());
		assertEquals(32, login.getSign().length());
		String uid = login.getUid();

		Reply change = new Reply();
		sdk.startChangePassword(context, APP_ID, APP_KEY, uid, "p@ss 1", "新密码", change);
		assertTrue(change.<ResultAndMessage>get().getResult());
		assertTrue(logon(user, "新密码").getResult());

		Reply code = new Reply();
		sdk.startGetCodeBoundPhone(context, APP_ID, APP_KEY, uid, "13800000001", code);
		assertTrue(code.<ResultAndMessage>get().getResult());
		Reply bind = new Reply();
		sdk.startBoundPhone(context, APP_ID, APP_KEY, uid, "13800000001", server.lastSms("13800000001").replace("验证码", ""), bind);
		assertTrue(bind.<ResultAndMessage>get().getResult());
		Reply check = new Reply();
		sdk.startCheckBoundPhone(context, APP_ID, APP_KEY, uid, check);
		assertEquals("13800000001", check.<ResultAndMessage>get().getData());

		Reply find = new Reply();
		sdk.startFindPassword(context, APP_ID, APP_KEY, user, "13800000001", find);
		assertTrue(find.<ResultAndMessage>get().getResult());
		String newPwd = server.lastSms("13800000001").replace("您的新密码是", "");
		assertFalse(logon(user, "新密码").getResult());
		assertTrue(logon(user, newPwd).getResult());
	}

	@Test
	public void accountRules_wrongPasswordTakenNameAndWrongCodeFail() throws Exception {
		String user = register("right");
		LoginMessage wrong = logon(user, "wrong");
		assertFalse(wrong.getResult());
		assertEquals("密码错误", wrong.getMessage());

		Reply again = new Reply();
		sdk.startRegister(context, APP_ID, APP_KEY, "s1", user, "other", "1.0", again);
		ResultAndMessage taken = again.get();
		assertFalse(taken.getResult());
		assertEquals("用户名已存在", taken.getMessage());

		String uid = logon(user, "right").getUid();
		Reply bind = new Reply();
		sdk.startBoundPhone(context, APP_ID, APP_KEY, uid, "13800000002", "000000", bind);
		assertFalse(bind.<ResultAndMessage>get().getResult());
	}

	@Test
	public void init_autoRegistersOneAccountPerDevice() throws Exception {
		Reply first = new Reply();
		sdk.startInit(context, APP_ID, APP_KEY, "1.0", 1, first);
		InitMessage init = first.get();
		assertTrue(init.getResult());
		assertTrue(init.getGiftFloat());
		assertEquals("4000000000", init.getPhone());
		assertTrue(logon(init.getUserName(), init.getPasswd()).getResult());

		Reply second = new Reply();
		sdk.startInit(context, APP_ID, APP_KEY, "1.0", 1, second);
		assertEquals(init.getUid(), second.<InitMessage>get().getUid());
	}

	@Test
	public void giftAndGameLists_pageAndHandOutOneCodePerUser() throws Exception {
		Reply page2 = new Reply();
		sdk.startGiftList(context, APP_ID, APP_KEY, 2, 5, page2);
		List<Gift> gifts = page2.get();
		assertEquals(2, gifts.size());
		assertEquals("6", gifts.get(0).getGiftId());

		String user = register("pwd");
		String uid = logon(user, "pwd").getUid();
		Reply get = new Reply();
		sdk.startGetGift(context, APP_ID, APP_KEY, uid, "7", get);
		GetGift gift = get.get();
		assertTrue(gift.getResult());
		Reply again = new Reply();
		sdk.startGetGift(context, APP_ID, APP_KEY, uid, "7", again);
		assertEquals(gift.getData(), again.<GetGift>get().getData());

		Reply games = new Reply();
		sdk.startRecommendGameList(context, APP_ID, APP_KEY, 1, 4, games);
		assertEquals(4, games.<List<?>>get().size());
		Reply news = new Reply();
		sdk.startNewsList(context, 1, 10, APP_ID, APP_KEY, news);
		assertEquals(4, news.<List<?>>get().size());
	}

	@Test
	public void payOrders_stayUnpaidUntilMarkedPaid() throws Exception {
		String user = register("pwd");
		String uid = logon(user, "pwd").getUid();
		String billno = "B" + System.nanoTime();
		Reply ali = new Reply();
		sdk.startAliPay(context, APP_ID, APP_KEY, billno, uid, "30", "s1", "元宝", "1", "额外", "0", ali);
		AliPayMessage order = ali.get();
		assertTrue(order.getResult());
		assertEquals(billno, order.getBillno());
		Reply union = new Reply();
		sdk.startUnionPay(context, APP_ID, APP_KEY, billno + "U", uid, "6", "s1", "元宝", "1", "", "0", union);
		assertEquals(21, union.<UnionPay>get().getUnionTn().length());

		assertEquals(2, orders(uid, 1).size());
		server.markPaid(billno);
		List<Order.OrderItem> paid = orders(uid, 3);
		assertEquals(1, paid.size());
		assertEquals(30, paid.get(0).getAmount());
		assertEquals(1, orders(uid, 1).size());
	}

	List<Order.OrderItem> orders(String uid, int status) throws Exception {
		Reply r = new Reply();
		sdk.startOrderList(context, APP_ID, APP_KEY, uid, 1, 5, status, r);
		return r.<Order>get().orderList;
	}

	@Test
	public void pushAndUpdate() throws Exception {
		server.push("7", "活动", "今晚双倍经验");
		Reply push = new Reply();
		sdk.startGetPush(context, APP_ID, APP_KEY, push);
		GetPush item = push.get();
		assertEquals("7", item.getId());
		assertEquals("今晚双倍经验", item.getDetail());

		server.setting("Versions", "1.2");
		Reply older = new Reply();
		sdk.startUpdateApp(context, APP_ID, APP_KEY, "1.1", older);
		UpdateApp update = older.get();
		assertTrue(update.getResult());
		assertEquals(server.base() + "/download/update.apk", update.getUrl());
		Reply same = new Reply();
		sdk.startUpdateApp(context, APP_ID, APP_KEY, "1.2", same);
		assertFalse(same.<UpdateApp>get().getResult());
	}

	@Test
	public void badSignatureIsRefused() throws Exception {
		Reply r = new Reply();
		sdk.startLogon(context, APP_ID, "wrong-key", "s1", "anyone", "pwd", "1.0", r);
		LoginMessage refused = r.get();
		assertFalse(refused.getResult());
		assertEquals("签名错误", refused.getMessage());
	}

	@Test
	public void non200AnswerReachesOnError() throws Exception {
		Reply r = new Reply();
		sdk.startGetConfig(context, APP_ID, APP_KEY, "ten", r);
		r.get();
		assertEquals(400, r.error);
	}
}
