package com.lorvozo.push;

import static com.lorvozo.SiJiuTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lorvozo.R;
import com.lorvozo.SiJiuTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import stub.sijiu.SiJiuServer;

/** PushService's poll: a new push item becomes a notification that opens PushActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/** the service's 10-minute poll, once, until its answer is handled */
	static void poll(PushService service) throws Exception {
		// Runs one tick of the poll directly instead of waiting 10 minutes. The join waits up to
		// 20 seconds for the request thread it starts in pushTask.
		service.new HttpRequestTask().run();
		ReflectionHelpers.<Thread>getField(service, "pushTask").join(20000);
		waitUntil(() -> true);
	}

	@Test
	public void newPushItem_notifiesOnce_andTheNotificationOpensPushActivity() throws Exception {
		SiJiuServer server = SiJiuTesting.startServer();
		server.push("9", "新活动", "今晚八点开服");
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
		PushService service = controller.get();
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);

		poll(service);
		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		PushActivity screen = Robolectric.buildActivity(PushActivity.class, open).setup().get();
		assertEquals("新活动", ((TextView) screen.findViewById(R.id.push_title)).getText().toString());
		assertEquals("今晚八点开服", ((TextView) screen.findViewById(R.id.push_detail)).getText().toString());

		// Cancelling does not make item 9 new again. The second poll must not notify it a second
		// time.
		manager.cancelAll();
		poll(service);
		assertEquals(0, notifications.size());
		controller.destroy();
	}

	@Test
	public void twoPushItems_eachNotificationOpensItsOwnText() throws Exception {
		SiJiuServer server = SiJiuTesting.startServer();
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
		PushService service = controller.get();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
		// Pushed after the service is created, so each poll sees just one new item.
		server.push("21", "第一条", "一");
		poll(service);
		server.push("22", "第二条", "二");
		poll(service);
		assertEquals(2, notifications.size());
		// Notifications are looked up by the push ids 21 and 22. Two items therefore sit side by
		// side and neither replaces the other.
		assertEquals("第一条", shadowOf(notifications.getNotification(21).contentIntent).getSavedIntent().getStringExtra("title"));
		assertEquals("二", shadowOf(notifications.getNotification(22).contentIntent).getSavedIntent().getStringExtra("detail"));
		controller.destroy();
	}
}
