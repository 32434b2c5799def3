package com.lorvozo.activity;

import static cn.bravitor.merchant.Shop.touch;
import static com.lorvozo.SiJiuTesting.APP_ID;
import static com.lorvozo.SiJiuTesting.APP_KEY;
import static com.lorvozo.SiJiuTesting.logIn;
import static com.lorvozo.SiJiuTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bravitor.merchant.Shop;

import com.lorvozo.R;
import com.lorvozo.SiJiuTesting;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.tianxiapay.TianxiaActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stub.sijiu.SiJiuServer;
import stub.tianxia.PayServer;

/** Sjyx.payment: PaymentActivity with each pay method against the stand-in server, and the outcome back in the game. */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
	//the pay methods in the order the stand-in's GetConfig lists them
	static final String[] METHODS = {"alipay", "alipayquick", "unionpay", "yeepay", "yeepayonekey", "tianxia", "sms", "vnetone"};
	SiJiuServer server;
	Activity game;
	/**
	 * Counts bills so two bill numbers made in the same nanosecond still differ.
	 */
	int bills;

	@Before
	public void setUp() throws Exception {
		server = SiJiuTesting.startServer();
		// A plain Activity plays the game that calls Sjyx and gets the pay result back.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	public static SjyxPaymentInfo info(String billno) {
		SjyxPaymentInfo info = new SjyxPaymentInfo();
		info.setAppId(APP_ID);
		info.setAppKey(APP_KEY);
		info.setBillno(billno);
		// Amount 30 times multiple 10 gives the 300 game money named in the subject.
		info.setAmount("30");
		info.setSubject("300元宝");
		info.setOrderType("1");
		info.setGameMoney("元宝");
		info.setMultiple(10);
		return info;
	}

	String billno() {
		// Example: nanoTime 5000 on the first call gives "G50001".
		return "G" + System.nanoTime() + (++bills);
	}

	/** the game's Sjyx.payment; the pay screen once it shows the server's pay methods */
	PaymentActivity payment(String billno) throws Exception {
		Sjyx.payment(game, info(billno));
		// Sjyx.payment only records a start for result. The screen is built from that intent, as
		// the system would.
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Sjyx.PAY_RESULT_CODE, started.requestCode);
		PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		GridView grid = screen.findViewById(R.id.pay_grid);
		// The pay methods come from the server on another thread. The grid has an adapter only
		// once they have arrived.
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(METHODS.length, grid.getAdapter().getCount());
		return screen;
	}

	static void pay(PaymentActivity screen, String method) {
		GridView grid = screen.findViewById(R.id.pay_grid);
		// The grid position is the index in METHODS, so METHODS has to keep the server's order.
		grid.performItemClick(null, Arrays.asList(METHODS).indexOf(method), 0);
		screen.findViewById(R.id.pay_submit).performClick();
	}

	/** what the game's onActivityResult gets */
	static Intent outcome(PaymentActivity screen) throws Exception {
		waitUntil(screen::isFinishing);
		// Every outcome, whether success, fail or wait, comes back as RESULT_OK. The "result"
		// extra tells them apart.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	static void assertOutcome(String result, String billno, Intent outcome) {
		assertEquals(result, outcome.getStringExtra("result"));
		assertEquals(billno, outcome.getStringExtra("billno"));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void payment_beforeLogin_isRefused() {
		Sjyx.payment(game, info(billno()));
		assertEquals("请登陆!", ShadowToast.getTextOfLatestToast());
		// Without a login nothing is started and the server never sees an order.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void alipayAlipayQuickAndVnetone_createTheOrderAndReturnItToTheGame() throws Exception {
		logIn();
		for (String method : new String[] {"alipay", "alipayquick", "vnetone"}) {
			String billno = billno();
			PaymentActivity screen = payment(billno);
			pay(screen, method);
			// These methods finish at once with "wait", and the server then holds the order with
			// status 1.
			assertOutcome("wait", billno, outcome(screen));
			assertEquals(method, 1, server.orderStatus(billno));
		}
	}

	@Test
	public void unionPay_handsTheServersTnToTheUnionPayApp_andReturnsItsResult() throws Exception {
		logIn();
		String billno = billno();
		PaymentActivity screen = payment(billno);
		pay(screen, "unionpay");
		// Without the UnionPay package the screen only toasts and stays open.
		waitUntil(() -> "请先安装银联支付插件!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		// Installing a package named com.unionpay.uppay is enough for the check to pass.
		PackageInfo uppay = new PackageInfo();
		uppay.packageName = "com.unionpay.uppay";
		shadowOf(game.getPackageManager()).installPackage(uppay);
		// Each case holds the UnionPay app's pay_result, the expected result and the expected
		// message.
		for (String[] c : new String[][] {{"success", "success", "支付成功"}, {"cancel", "fail", "用户中途退出支付"}}) {
			billno = billno();
			screen = payment(billno);
			pay(screen, "unionpay");
			// This is an effectively final copy of screen, which the loop reassigns, so the lambda
			// can use it.
			PaymentActivity paying = screen;
			waitUntil(() -> shadowOf(paying).peekNextStartedActivityForResult() != null);
			Intent app = shadowOf(screen).getNextStartedActivityForResult().intent;
			assertEquals("com.unionpay.uppay.PayActivity", app.getComponent().getClassName());
			assertEquals(server.unionTn(billno), app.getStringExtra("tn"));
			// The UnionPay app never runs, so its answer is fed straight back to the pay screen.
			shadowOf(screen).receiveResult(app, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
			Intent outcome = outcome(screen);
			assertOutcome(c[1], billno, outcome);
			assertEquals(c[2], outcome.getStringExtra("msg"));
		}
	}

	@Test
	public void prepaidCard_kindAmountNumberAndPassword_theServerRefusesAWrongCard() throws Exception {
		logIn();
		String billno = billno();
		PaymentActivity screen = payment(billno);
		pay(screen, "yeepay");
		// Submitting the card method before the card details just opens the card layout and asks
		// for them, with no wait.
		assertEquals("请选择面额并输入卡号和密码!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_card_layout).getVisibility());
		GridView kinds = screen.findViewById(R.id.pay_card_type);
		assertEquals(3, kinds.getAdapter().getCount());
		kinds.performItemClick(null, 1, 0); // 联通卡: 15-digit number, 19-digit password
		GridView amounts = screen.findViewById(R.id.pay_card_amount);
		amounts.performItemClick(null, 2, 0);
		type(screen, R.id.pay_card_num, "123456789012345");
		// 18 digits, one short of this kind's 19. The order reaches the server, which refuses it
		// and marks it 2.
		type(screen, R.id.pay_card_pwd, "123456789012345678");
		screen.findViewById(R.id.pay_submit).performClick();
		waitUntil(() -> "卡号或密码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals(2, server.orderStatus(billno));

		// With 19 digits the same order, on the same screen, goes through and its status returns
		// to 1.
		type(screen, R.id.pay_card_pwd, "1234567890123456789");
		screen.findViewById(R.id.pay_submit).performClick();
		assertOutcome("wait", billno, outcome(screen));
		assertEquals(1, server.orderStatus(billno));
	}

	@Test
	public void yeepayOnekey_opensThePayPage_thenPaysWithTheBoundCard() throws Exception {
		logIn();
		String billno = billno();
		PaymentActivity screen = payment(billno);
		pay(screen, "yeepayonekey");
		assertOutcome("wait", billno, outcome(screen));
		// The first one-key pay opens the server's pay page for this bill in a browser view.
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(server.base() + "/yeepay/" + billno, page.getDataString());

		server.markPaid(billno); // the user paid on the page: Yeepay binds the card
		String second = billno();
		screen = payment(second);
		pay(screen, "yeepayonekey");
		// Once a card is bound, the second pay shows a dialog listing the bound cards, after a
		// server call.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yeepaylist) != null);
		ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.yeepaylist);
		assertEquals(1, cards.getAdapter().getCount());
		// getView builds the row, so its bank name can be read and the row passed to the click.
		View card = cards.getAdapter().getView(0, null, cards);
		assertEquals("招商银行", ((TextView) card.findViewById(R.id.yeepayName)).getText().toString());
		cards.performItemClick(card, 0, 0);
		assertOutcome("wait", second, outcome(screen));
		assertEquals(1, server.orderStatus(second));
	}

	@Test
	public void sms_sendsTheServersTextToItsNumber() throws Exception {
		logIn();
		String billno = billno();
		PaymentActivity screen = payment(billno);
		pay(screen, "sms");
		assertOutcome("wait", billno, outcome(screen));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// The text goes to the number the server gives, through SmsManager, with no screen in
		// between.
		assertEquals("10660000", sms.getDestinationAddress());
		assertEquals("SJSMS", sms.getText().substring(0, 5));
	}

	@Test
	public void tianxia_paysInTianxiaActivityWithTheServersToken_andReturnsItsResult() throws Exception {
		logIn();
		String billno = billno();
		PaymentActivity screen = payment(billno);
		pay(screen, "tianxia");
		waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(TianxiaActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(billno, started.intent.getStringExtra("billNum"));

		PayServer.start().markPaid(started.intent.getStringExtra("token_id")); // the user pays it (the test's own call)
		Shop.device();
		TianxiaActivity tianxia = Robolectric.buildActivity(TianxiaActivity.class, started.intent).setup().get();
		touch("使用普通版"); // the Tianxia app is not installed
		Shop.field(Shop.showing("确认支付")).setText("6222021234567890");
		touch("确认支付");
		touch("确定");
		// TianxiaActivity finishes with code 22. Handing that code and its intent to the pay
		// screen gives "success".
		assertEquals(22, shadowOf(tianxia).getResultCode());
		shadowOf(screen).receiveResult(started.intent, 22, shadowOf(tianxia).getResultIntent());
		Intent outcome = outcome(screen);
		assertOutcome("success", billno, outcome);
		assertEquals("支付成功", outcome.getStringExtra("msg"));
	}
}
