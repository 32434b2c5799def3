package com.lorvozo.payment;

import static com.lorvozo.SiJiuTesting.APP_ID;
import static com.lorvozo.SiJiuTesting.APP_KEY;
import static com.lorvozo.SiJiuTesting.call;
import static com.lorvozo.SiJiuTesting.logIn;
import static com.lorvozo.SiJiuTesting.waitUntil;
import static com.lorvozo.assitive.AssitiveTest.pull;
import static com.lorvozo.assitive.AssitiveTest.refreshAgain;
import static com.lorvozo.assitive.AssitiveTest.scrollToTheEnd;
import static com.lorvozo.assitive.AssitiveTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorvozo.R;
import com.lorvozo.SiJiuTesting;
import com.lorvozo.activity.PaymentActivity;
import com.lorvozo.activity.PaymentActivityTest;
import com.lorvozo.assitive.MyPagerAdapter;
import com.lorvozo.bean.AliPayMessage;
import com.lorvozo.bean.Order;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.sijiu.SiJiuServer;

/** The order records that PaymentActivity opens: a tab per order status, paging, rows that open. */
@RunWith(RobolectricTestRunner.class)
public class RecordsActivityTest {

	/** RecordsActivity as the pay screen's records button opens it */
	static RecordsActivity records() {
		// PaymentActivity needs the sj_pay_info extra to set up.
		Intent payment = new Intent().putExtra("sj_pay_info", PaymentActivityTest.info("unused"));
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
		pay.findViewById(R.id.pay_records).performClick();
		// Started with the very intent the records button fired, so it gets whatever
		// PaymentActivity passes on.
		return Robolectric.buildActivity(RecordsActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
	}

	/** the list of tab i (0 success, 1 wait, 2 fail, 3 remit fail) */
	static View tab(RecordsActivity screen, int i) {
		return ((MyPagerAdapter) ((ViewPager) screen.findViewById(R.id.records_vp)).getAdapter()).getItem(i).getView();
	}

	static ListAdapter items(View tab) {
		ListViewRefreshMore list = tab.findViewById(R.id.records_list);
		// The adapter is null until the first load ends. The list wraps it with header and footer
		// rows, so the wrapped adapter is unwrapped to count orders only.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void tabsListOrdersByStatus_pageAndOpenARow() throws Exception {
		SiJiuServer server = SiJiuTesting.startServer();
		String uid = logIn().getUid();
		String[] billnos = new String[9];
		for (int i = 0; i < billnos.length; i++) {
			String billno = billnos[i] = "R" + System.nanoTime();
			AliPayMessage order = call(l -> SiJiuSDK.get().startAliPay(null, APP_ID, APP_KEY, billno, uid, "30", "1", "元宝", "1", "", "0", l));
			assertEquals(true, order.getResult());
		}
		// One order each moves to success (tab 0), status 2 (fail, tab 2) and status 5 (remit
		// fail, tab 3). The other 6 stay waiting in tab 1.
		server.markPaid(billnos[0]);
		server.setStatus(billnos[1], 2);
		server.setStatus(billnos[2], 5);

		RecordsActivity screen = records();
		for (int i = 0; i < 4; i++) {
			View tab = tab(screen, i);
			waitUntil(() -> items(tab) != null);
		}
		assertEquals(billnos[0], first(tab(screen, 0)));
		assertEquals(billnos[1], first(tab(screen, 2)));
		assertEquals(billnos[2], first(tab(screen, 3)));

		ListViewRefreshMore waiting = tab(screen, 1).findViewById(R.id.records_list);
		// The first page shows 5 of the 6 waiting orders.
		assertEquals(5, items(tab(screen, 1)).getCount());
		((ViewPager) screen.findViewById(R.id.records_vp)).setCurrentItem(1);
		// The last row must be visible when the scroll goes idle; that is what loads the next
		// page, bringing the count to 6.
		waiting.setSelection(waiting.getCount() - 2);
		waitUntil(() -> waiting.getLastVisiblePosition() == waiting.getCount() - 1);
		waiting.onScrollStateChanged(waiting, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> items(tab(screen, 1)).getCount() == 6);

		View row = waiting.getChildAt(1);
		waiting.performItemClick(row, waiting.getPositionForView(row), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.records_relative).getVisibility());
		assertEquals("游戏币：300元宝", ((TextView) row.findViewById(R.id.records_gamemoney)).getText().toString());
	}

	@After
	public void tearDown() throws Exception {
		// The server outlives the test. Clearing the down flag keeps a test that ends while down
		// from failing the next one.
		SiJiuServer.start().down(false);
	}

	/** a new unpaid order of the user; its billno */
	static String order(String uid) throws Exception {
		String billno = "R" + System.nanoTime();
		AliPayMessage order = call(l -> SiJiuSDK.get().startAliPay(null, APP_ID, APP_KEY, billno, uid, "30", "1", "元宝", "1", "", "0", l));
		assertEquals(true, order.getResult());
		return billno;
	}

	@Test
	public void longList_loadsPagesPastTheTenthRow_andAnEmptyPageAgainLater() throws Exception {
		SiJiuTesting.startServer();
		String uid = logIn().getUid();
		// Ten orders fill two pages of 5.
		for (int i = 0; i < 10; i++) {
			order(uid);
		}
		RecordsActivity screen = records();
		View tab = tab(screen, 1);
		ListViewRefreshMore list = tab.findViewById(R.id.records_list);
		waitUntil(() -> items(tab) != null);
		((ViewPager) screen.findViewById(R.id.records_vp)).setCurrentItem(1);
		scrollToTheEnd(list);
		waitUntil(() -> items(tab).getCount() == 10);
		// The third page is empty and only toasts.
		scrollToTheEnd(list);
		toast("亲，没有多余的数据了!");
		// An 11th order lands on that third page. It loading now shows the empty page was asked
		// for again, not skipped.
		order(uid); // a new order on the third page
		scrollToTheEnd(list);
		waitUntil(() -> items(tab).getCount() == 11);
	}

	@Test
	public void failedLoads_pullAndLoadMoreGoOnFromTheSamePage() throws Exception {
		SiJiuServer server = SiJiuTesting.startServer();
		String uid = logIn().getUid();
		// Every even order goes to status 2, leaving 6 in the fail tab and 6 in the wait tab.
		for (int i = 0; i < 12; i++) {
			String billno = order(uid);
			if (i % 2 == 0) server.setStatus(billno, 2);
		}
		// Down before the screen is built, so every tab's first load fails.
		server.down(true);
		RecordsActivity screen = Robolectric.buildActivity(RecordsActivity.class,
				new Intent().putExtra("sj_pay_info", PaymentActivityTest.info("unused"))).setup().get();
		for (int i = 0; i < 4; i++) {
			View tab = tab(screen, i);
			waitUntil(() -> items(tab) != null); // the first page failed: an empty list to pull
		}
		// Older toasts are cleared before the checks below.
		ShadowToast.reset();
		for (int i = 1; i <= 2; i++) { // the wait tab (as the success and remit fail tabs) and the fail tab
			View tab = tab(screen, i);
			ListViewRefreshMore list = tab.findViewById(R.id.records_list);
			((ViewPager) screen.findViewById(R.id.records_vp)).setCurrentItem(i);
			server.down(false);
			// With the server up, a pull loads page 1: 5 of the 6 orders.
			pull(list);
			waitUntil(() -> items(tab).getCount() == 5);
			server.down(true);
			pull(list);
			toast("链接错误!");
			assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility()); // the refresh has ended
			server.down(false);
			// Restores the list to page 1, so the next load more asks for page 2.
			refreshAgain(list);
			server.down(true);
			scrollToTheEnd(list);
			toast("链接错误!");
			server.down(false);
			// Page 2 failed once and is fetched again, bringing the count to 6.
			scrollToTheEnd(list); // the failed page again
			waitUntil(() -> items(tab).getCount() == 6);
		}
	}

	/** the billno of the tab's only order */
	static String first(View tab) {
		// first only applies to a tab holding exactly one order.
		assertEquals(1, items(tab).getCount());
		return ((Order.OrderItem) items(tab).getItem(0)).getBillno();
	}

	@Test
	public void noOrders_saysThereAreNoRecords() throws Exception {
		SiJiuTesting.startServer();
		logIn();
		View tab = tab(records(), 0);
		TextView noData = tab.findViewById(R.id.records_no_data);
		// The empty text shows only after the load ends, so wait for it.
		waitUntil(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals("亲，现在还没有记录哦！", noData.getText().toString());
	}
}
