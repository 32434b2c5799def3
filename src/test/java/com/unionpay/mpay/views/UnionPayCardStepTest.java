package com.unionpay.mpay.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.EditText;
import android.widget.TextView;

import cn.bravitor.merchant.Shop;

import com.unionpay.mpay.resource.c;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnionPayCardStepTest {

	@Test
	public void cardStepChecksSendsAndGoesOn() throws Exception {
		// These statics must be set before the view is built. The field list and the agreement
		// label are read from them.
		com.unionpay.mpay.model.b.a.K = new JSONArray("[{\"name\":\"pan\",\"label\":\"卡号\",\"regexp\":\"[0-9]{16,19}\"}]");
		com.unionpay.mpay.model.b.a.L = new JSONObject("{\"label\":\"同意《银联用户服务协议》\"}");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		an view = new an(activity);
		activity.setContentView(view);
		assertTrue(Shop.find(view, "请输入银行卡信息") != null && Shop.find(view, "同意《银联用户服务协议》") != null);
		TextView next = Shop.find(view, "下一步");
		// The test expects "下一步" to stay disabled until the card field holds text.
		assertFalse(next.isEnabled());

		EditText pan = (EditText) view.p.getChildAt(0);
		// Four digits enable the button but fail the 16-19 digit pattern. The click is refused
		// with a toast, and f_2.a stays null.
		pan.setText("1234");
		assertTrue(next.isEnabled());
		next.performClick();
		assertEquals("卡号格式有误", ShadowToast.getTextOfLatestToast());
		assertNull(view.f_2.a);

		pan.setText("6222021234567890");
		next.performClick();
		assertEquals("{\"pan\":\"6222021234567890\"}", view.f_2.a);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(view.j_2);

		// A non-zero code closes the waiting dialog, toasts the code in brackets and leaves h_2 at
		// -1.
		view.a(new JSONObject("{\"code\":5}"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("交易失败（5）", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, view.h_2);

		// After the failure a second click is accepted. Code 0 then sets h_2 to 13, empties the
		// field and disables the button again.
		next.performClick();
		view.a(new JSONObject("{\"code\":0}"));
		assertEquals(13, view.h_2);
		assertEquals("", pan.getText().toString());
		assertFalse(next.isEnabled());
	}

	@Test
	public void drawableCacheComposesOrReadsDataBin() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// c.a(activity) is expected to return one shared instance until cache.b() is called. After
		// that, a new one is returned.
		c cache = c.a(activity);
		assertTrue(cache.a(2009) instanceof StateListDrawable);
		BitmapDrawable icon = (BitmapDrawable) cache.a(1017);
		assertEquals(32, icon.getBitmap().getWidth());
		assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) cache.a()).getTileModeX());
		assertEquals(40, ((BitmapDrawable) cache.a(1020, 40, -1)).getBitmap().getHeight());
		// A key of -1 gives null rather than throwing.
		assertNull(cache.a(-1));
		cache.b();
		assertNotSame(cache, c.a(activity));
	}
}
