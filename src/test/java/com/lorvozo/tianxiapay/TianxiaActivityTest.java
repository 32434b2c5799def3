package com.lorvozo.tianxiapay;

import static cn.bravitor.merchant.Shop.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;

import cn.bravitor.merchant.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.tianxia.PayServer;

@RunWith(RobolectricTestRunner.class)
public class TianxiaActivityTest {

	@Test
	public void paysTheTokensOrderAndReturnsCode22() throws Exception {
		// The order is created before the activity starts, and its token is passed in the start
		// intent.
		PayServer server = PayServer.start();
		PayServer.Order order = server.order("元宝", 10, 100);
		// The order is marked paid first, so confirming in the jar's own dialog ends with "支付成功".
		server.markPaid(order.token);
		Shop.device();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TianxiaActivity.class);
		start.putExtra("billNum", "B20260001").putExtra("token_id", order.token);
		TianxiaActivity activity = Robolectric.buildActivity(TianxiaActivity.class, start).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		touch("使用普通版"); // the Tianxia app is not installed: the jar's own dialog
		Shop.field(Shop.showing("确认支付")).setText("6222021234567890");
		touch("确认支付");
		touch("确定"); // "支付成功"
		assertTrue(activity.isFinishing());
		// Both paths finish with result code 22. Only the "status" extra tells them apart: "1"
		// when paid, "-1000" when not.
		assertEquals(22, shadowOf(activity).getResultCode());
		assertEquals("支付成功", shadowOf(activity).getResultIntent().getStringExtra("result"));
		assertEquals("1", shadowOf(activity).getResultIntent().getStringExtra("status"));
	}

	@Test
	public void tianxiaAppsAnswerIsReturnedWithCode22() throws Exception {
		PayServer.Order order = PayServer.start().order("元宝", 10, 100);
		Shop.device();
		PackageInfo app = new PackageInfo();
		app.packageName = "cn.bravitor.sdk";
		// With a package of this name installed, the activity hands the bill to that app and does
		// not show the jar's own dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), TianxiaActivity.class);
		start.putExtra("billNum", "B20260002").putExtra("token_id", order.token);
		TianxiaActivity activity = Robolectric.buildActivity(TianxiaActivity.class, start).setup().get();

		touch("交易结束"); // the Tianxia app's answer: -1000, not paid
		assertTrue(activity.isFinishing());
		assertEquals(22, shadowOf(activity).getResultCode());
		// The unpaid answer carries the order token in brackets after the text.
		assertEquals("订单未支付（" + order.token + "）", shadowOf(activity).getResultIntent().getStringExtra("result"));
		assertEquals("-1000", shadowOf(activity).getResultIntent().getStringExtra("status"));
	}
}
