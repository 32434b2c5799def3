package com.lorvozo.assitive;

import static com.lorvozo.SiJiuTesting.APP_ID;
import static com.lorvozo.SiJiuTesting.APP_KEY;
import static com.lorvozo.SiJiuTesting.logIn;
import static com.lorvozo.SiJiuTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvozo.R;
import com.lorvozo.SiJiuTesting;
import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.sijiu.SiJiuServer;

/** The floating ball (Sjyx.assitiveTouch), its menu and the screens behind it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AssitiveTest {
	SiJiuServer server;
	Activity game;

	@Before
	public void setUp() throws Exception {
		server = SiJiuTesting.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Sjyx.icon is static. Clearing it gives the next test a new ball.
		Sjyx.icon = null;
		server.setting("GiftFloat", "1");
		server.down(false);
	}

	void initAndShowTheBall() throws Exception {
		// A one-element array lets the lambda store the answer.
		String[] answer = new String[1];
		Sjyx.initInterface(game, APP_ID, APP_KEY, "", false, (code, result, msg) -> answer[0] = result);
		waitUntil(() -> answer[0] != null);
		Sjyx.assitiveTouch(game);
	}

	/** a tap on the ball at screen x; its local x is 10 */
	static void tap(float rawX) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// The event is made with the raw screen x.
			MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, rawX, 200, 0);
			// offsetLocation moves only the local x. Example: rawX 300 gives an offset of -290, so
			// local x is 10 and raw x stays 300.
			event.offsetLocation(10 - rawX, 0);
			// The ball picks its menu side from the raw x: 10 opens the left menu and 300 the
			// right one.
			Sjyx.icon.dispatchTouchEvent(event);
		}
	}

	Intent started() {
		return shadowOf(game).getNextStartedActivity();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass lets an intent that another screen started, or an empty one, open the given
		// screen.
		return Robolectric.buildActivity(screen, intent.setClass(game, screen)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListAdapter items(ListView list) {
		// The list wraps its rows with a header and footer. The wrapped adapter holds only the
		// rows, and a new one means the list reloaded.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void floatingBall_menuHidesSwitchedOffItemsAndOpensTheirScreens() throws Exception {
		// GiftFloat "0" switches the gift item off in both menus.
		server.setting("GiftFloat", "0");
		initAndShowTheBall();
		// The ball is attached to the window after init answers, not at once.
		waitUntil(Sjyx.icon::isAttachedToWindow);

		tap(10);
		assertTrue(MyTextView.popupWindow.isShowing());
		assertNotNull(MyTextView.popupWindow.getContentView().findViewById(R.id.button1)); // the left menu
		assertEquals(View.GONE, Sjyx.icon.button2.getVisibility());
		Sjyx.icon.button4.performClick();
		assertEquals("ser", started().getStringExtra("from"));
		// Opening a screen from the menu hides the ball.
		assertEquals(View.GONE, Sjyx.icon.getVisibility());

		// The menu is closed first, so the next tap opens the other side's menu anew.
		MyTextView.popupWindow.dismiss();
		tap(300);
		assertNotNull(MyTextView.popupWindow.getContentView().findViewById(R.id.button_l_1)); // the right menu
		assertEquals(View.GONE, Sjyx.icon.button_l_4.getVisibility());
		Sjyx.icon.button_l_2.performClick();
		assertEquals("ser", started().getStringExtra("from"));
		Sjyx.icon.button_l_3.performClick();
		assertEquals("ac", started().getStringExtra("from"));
		Sjyx.icon.button_l_5.performClick();
		assertEquals(JinActivity.class.getName(), started().getComponent().getClassName());
	}

	/** the user scrolls to the end of the list: it loads more */
	public static void scrollToTheEnd(ListViewRefreshMore list) throws Exception {
		list.setSelection(list.getCount() - 2); // the last row; the footer after it can't be selected
		waitUntil(() -> {
			list.scrollListBy(1); // a footer without height comes in only past the last row's end
			return list.getLastVisiblePosition() == list.getCount() - 1;
		});
		// The load-more check runs when scrolling stops, so the idle state is reported by hand.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** a pull down the list (at its top) far enough to refresh it */
	public static void pull(ListView list) {
		// The last MOVE and the UP share y 900, so the list is released where the drag ended.
		float[] ys = {0, 300, 900, 900};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
		}
	}

	@Test
	public void giftCentre_giftListPagesAndRefreshes_getShowsTheCodeToCopy() throws Exception {
		logIn();
		initAndShowTheBall();
		GiftActivity screen = open(GiftActivity.class, new Intent().putExtra("from", "gift"));
		ListViewRefreshMore list = screen.findViewById(R.id.icon_gift_list);
		waitUntil(() -> list.getAdapter() != null);
		ListAdapter firstPage = items(list);
		// The first page has 5 gifts, and a refresh loads the same 5 again.
		assertEquals(5, firstPage.getCount());
		pull(list);
		waitUntil(() -> items(list) != firstPage);
		assertEquals(5, items(list).getCount());
		assertTrue(text(list, R.id.head_lastUpdatedTextView).startsWith("最近更新:"));
		scrollToTheEnd(list);
		// The next page adds 2, giving 5 + 2 = 7. The page after that is empty and only toasts.
		waitUntil(() -> items(list).getCount() == 7);
		scrollToTheEnd(list);
		waitUntil(() -> "亲，没有多余的数据了!".equals(ShadowToast.getTextOfLatestToast()));

		// Row 1 is the second gift, whose code the server gives as "SJ2A01".
		View row = items(list).getView(1, null, list);
		row.findViewById(R.id.icon_gift_list_button).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.icon_gift_dialog_copy) != null);
		Dialog codeDialog = ShadowDialog.getLatestDialog();
		String code = ((TextView) codeDialog.findViewById(R.id.icon_gift_dialog_edittext)).getText().toString();
		assertEquals("SJ2A01", code);
		codeDialog.findViewById(R.id.icon_gift_dialog_copy).performClick();
		waitUntil(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(code, ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	/** runs the main looper until a toast with this text has shown, then forgets the toasts */
	public static void toast(String text) throws Exception {
		waitUntil(() -> ShadowToast.showedToast(text));
		// Forgetting the toasts stops the next call from matching an old one.
		ShadowToast.reset();
	}

	/** the user scrolls back to the top and pulls the list again: it refreshes */
	public static void refreshAgain(ListViewRefreshMore list) throws Exception {
		// A full height up brings the list back to its top, where a pull refreshes.
		list.scrollListBy(-list.getHeight());
		ListAdapter shown = items(list);
		pull(list);
		waitUntil(() -> items(list) != shown);
	}

	@Test
	public void giftAndNewsLists_afterFailedLoads_pullAndLoadMoreGoOnFromTheSamePage() throws Exception {
		initAndShowTheBall();
		// With the server down from the start, both lists' first loads fail, each with its own
		// message.
		server.down(true);
		GiftActivity screen = open(GiftActivity.class, new Intent().putExtra("from", "gift"));
		ListViewRefreshMore[] lists = {screen.findViewById(R.id.icon_gift_list), screen.findViewById(R.id.icon_s_list)};
		String[] errors = {"请求错误，请重试!", "链接错误,请重试!"};
		waitUntil(() -> ShadowToast.showedToast(errors[0]) && ShadowToast.showedToast(errors[1]));
		ShadowToast.reset();
		for (int i = 0; i < 2; i++) {
			ListViewRefreshMore list = lists[i];
			((ViewPager) screen.findViewById(R.id.icon_gift_vp)).setCurrentItem(i);
			server.down(false);
			pull(list); // the first page failed: a pull loads it
			waitUntil(() -> list.getAdapter() != null && items(list).getCount() > 0);
			server.down(true);
			pull(list);
			toast(errors[i]);
			// The header's progress bar goes even when the refresh fails.
			assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility()); // the refresh has ended
			server.down(false);
			refreshAgain(list);
			server.down(true);
			scrollToTheEnd(list);
			toast(errors[i]);
			server.down(false);
			scrollToTheEnd(list); // the failed page again: the gifts' second, the news' none
			waitUntil(() -> list == lists[1] ? ShadowToast.showedToast("亲，没有多余的数据了!") : items(list).getCount() == 7);
		}
	}

	@Test
	public void giftCentre_closedBeforeTheGiftIsGot_showsNothingAfter() throws Exception {
		logIn();
		initAndShowTheBall();
		ActivityController<GiftActivity> controller = Robolectric.buildActivity(GiftActivity.class,
				new Intent(game, GiftActivity.class).putExtra("from", "gift")).setup();
		ListViewRefreshMore list = controller.get().findViewById(R.id.icon_gift_list);
		waitUntil(() -> list.getAdapter() != null);
		items(list).getView(0, null, list).findViewById(R.id.icon_gift_list_button).performClick();
		// The first page's get runs in this thread, so the test can wait for it after the screen
		// closes.
		Thread get = ReflectionHelpers.getField(((MyPagerAdapter) ((ViewPager) controller.get().findViewById(R.id.icon_gift_vp))
				.getAdapter()).getItem(0), "iconClickTask");
		controller.pause().stop().destroy();
		// Waits at most 20 s for the server's answer to the get.
		get.join(20000);
		shadowOf(Looper.getMainLooper()).idle(); // an answer that still came would open its dialog on the closed screen
	}

	@Test
	public void giftCentre_getWithoutLogin_asksToLogInFirst() throws Exception {
		initAndShowTheBall();
		GiftActivity screen = open(GiftActivity.class, new Intent().putExtra("from", "gift"));
		ListViewRefreshMore list = screen.findViewById(R.id.icon_gift_list);
		waitUntil(() -> list.getAdapter() != null);
		items(list).getView(0, null, list).findViewById(R.id.icon_gift_list_button).performClick();
		// Without a login the get shows a dialog asking to log in and sends nothing.
		assertEquals("请先登录", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.icon_gift_dialog_edittext));
	}

	@Test
	public void giftCentre_newsOpensItsPage_serviceShowsTheServerInfo_accountOpensItsScreens() throws Exception {
		initAndShowTheBall();
		GiftActivity screen = open(GiftActivity.class, new Intent().putExtra("from", "ser"));
		// "from" = "ser" opens the pager on page 2.
		assertEquals(2, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.icon_gift_vp)).getCurrentItem());
		waitUntil(() -> text(screen, R.id.icon_ser_phone).length() > 0);
		assertEquals("客服电话：4000000000", text(screen, R.id.icon_ser_phone));
		assertEquals("QQ群：100000000", text(screen, R.id.icon_ser_qqgroup));

		ListViewRefreshMore news = screen.findViewById(R.id.icon_s_list);
		waitUntil(() -> news.getAdapter() != null);
		assertEquals("新闻3", ((TextView) items(news).getView(1, null, news).findViewById(R.id.icon_s_list_name)).getText().toString());
		// The list has a header at position 0, so position 2 is row 1, the "新闻3" item.
		news.performItemClick(null, 2, 0);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(server.base() + "/news/3", page.getStringExtra("link"));
		SActivity web = open(SActivity.class, page);
		assertEquals(server.base() + "/news/3", shadowOf((WebView) web.findViewById(R.id.icon_web_view)).getLastLoadedUrl());

		screen.findViewById(R.id.icon_ac_change).performClick();
		assertEquals(ChangPWActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.icon_ac_bang).performClick();
		assertEquals(BandingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindPhone_codeForAValidNumberThenBind_andThenShowsTheBoundPhone() throws Exception {
		logIn();
		initAndShowTheBall();
		BandingActivity screen = open(BandingActivity.class, new Intent());
		assertEquals(AppConfig.loginMap.get("user"), text(screen, R.id.icon_bangding_name));
		type(screen, R.id.icon_bangding_ph_vc, "12345678");
		screen.findViewById(R.id.icon_bangding_vc_image).performClick();
		// An 8-digit number fails the local check, so no code is asked for and the toast is
		// immediate.
		assertEquals("请输入正确的号码", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.icon_bangding_ph_vc, "13800138000");
		screen.findViewById(R.id.icon_bangding_vc_image).performClick();
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// After sending, the button counts down; "58s" shows the countdown has started.
		waitUntil(() -> text(screen, R.id.icon_bangding_vc_image).equals("58s"));
		ReflectionHelpers.setField(screen, "countingDown", false); // ends the countdown thread
		// Dropping the text's first 3 characters leaves the code.
		String code = server.lastSms("13800138000").substring(3);
		// A leading "x" makes the code wrong, so the server refuses the bind.
		type(screen, R.id.icon_bangding_input_vc, "x" + code);
		screen.findViewById(R.id.icon_bangding_ok).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(screen, R.id.icon_bangding_input_vc, code);
		screen.findViewById(R.id.icon_bangding_ok).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.icon_gift_dialog_edittext) != null);
		assertEquals("绑定成功", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.icon_gift_dialog_edittext));

		BandingActivity again = open(BandingActivity.class, new Intent());
		waitUntil(() -> text(again, R.id.icon_bangding_input_vc).length() > 0);
		// Example: 13800138000 shows as 138****8000, keeping the first 3 and last 4 digits.
		assertEquals("138****8000", text(again, R.id.icon_bangding_input_vc));
		// Once a phone is bound, the bind button is hidden.
		assertEquals(View.GONE, again.findViewById(R.id.con_bangding_button).getVisibility());
	}

	@Test
	public void changePassword_savesTheNewPassword() throws Exception {
		logIn();
		initAndShowTheBall();
		ChangPWActivity screen = open(ChangPWActivity.class, new Intent());
		// The field shows the current password, "pwd" after logIn.
		assertEquals("pwd", text(screen, R.id.icon_change_ph_vc));
		screen.findViewById(R.id.icon_change_ok).performClick();
		assertEquals("输入的密码为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.icon_change_input_vc, "newpwd");
		screen.findViewById(R.id.icon_change_ok).performClick();
		waitUntil(screen::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpwd", AppConfig.loginMap.get("pwd"));
		// The new password also replaces the saved first account's password.
		assertEquals("newpwd", new Seference(game).getContentPW("password_1"));
	}

	@Test
	public void bindPhoneAndChangePassword_withoutLogin_sayNotLoggedIn() throws Exception {
		initAndShowTheBall();
		for (Class<? extends Activity> screenClass : new Class[] {BandingActivity.class, ChangPWActivity.class}) {
			Activity screen = open(screenClass, new Intent());
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("亲，还没有登陆哦!", text(dialog.findViewById(android.R.id.content), R.id.icon_gift_dialog_edittext));
			dialog.findViewById(R.id.icon_gift_dialog_cancel).performClick();
			// Cancelling the not-logged-in dialog closes the screen.
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void gameList_showsIconsOpensTheDetailAndDownloads() throws Exception {
		initAndShowTheBall();
		JinActivity screen = open(JinActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.icon_jin_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		ImageView image = row.findViewById(R.id.icon_jin_list_image);
		// Icons load on another thread. A bitmap 48 wide shows this row's icon has arrived.
		waitUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);
		download(row.findViewById(R.id.icon_jin_button));
		assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(server.base() + "/download/game1.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

		// This list has no header, so position 1 is the second game.
		list.performItemClick(row, 1, 0);
		JinGameSubActivity detail = open(JinGameSubActivity.class, shadowOf(screen).getNextStartedActivity());
		waitUntil(() -> text(detail, R.id.icon_game_name).length() > 0);
		assertEquals("游戏2", text(detail, R.id.icon_game_name));
		assertEquals("类型：角色扮演", text(detail, R.id.icon_game_type));
		download(detail.findViewById(R.id.icon_game_bottom_button));
		assertEquals(server.base() + "/download/game2.apk", shadowOf(shadowOf(downloads).getRequest(1)).getUri().toString());
	}

	@Test
	public void bundledClient_menuOffersToInstallIt() throws Exception {
		initAndShowTheBall();
		tap(10);
		Sjyx.icon.button5.performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.icon_download_button_ok).performClick();
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getDataString().endsWith("sjyx/sjyx_client.apk"));
		offer.findViewById(R.id.icon_download_button_cancel).performClick();
		// Cancelling the offer leaves the ball showing.
		assertEquals(View.VISIBLE, Sjyx.icon.getVisibility());
	}

	/**
	 * a tap on a download button. The SDK targets API 19, where DownloadManager takes any public directory (here sjyx/);
	 * Robolectric's DownloadManager checks the directory by the device's API level (only standard ones from 29 on),
	 * so the tap runs as on a device of the SDK's time.
	 */
	static void download(View button) {
		int sdk = Build.VERSION.SDK_INT;
		// P is API 28, the last level before the directory check begins at 29.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
		try {
			button.performClick();
		} finally {
			// Restored in finally, so a failing click cannot leave API 28 in place for the other
			// tests.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
