package com.lorvozo.activity;

import static com.lorvozo.SiJiuTesting.APP_ID;
import static com.lorvozo.SiJiuTesting.APP_KEY;
import static com.lorvozo.SiJiuTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvozo.R;
import com.lorvozo.SiJiuTesting;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.info.SjyxLoginInfo;
import com.lorvozo.push.PushService;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.sijiu.SiJiuServer;

/** What a game does with Sjyx: init, the login screen and its result, exit. */
@RunWith(RobolectricTestRunner.class)
public class SjyxTest {
	SiJiuServer server;
	Activity game;
	String[] answer;

	@Before
	public void setUp() throws Exception {
		server = SiJiuTesting.startServer();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void restoreServer() {
		// Some tests change these server settings. They are set back to the values the other tests
		// expect.
		server.setting("InstallApp", "0");
		server.setting("Versions", "1.0");
	}

	void init(String appKey, boolean autoRegister) throws Exception {
		// Cleared so the wait below ends on this init's answer, not an earlier one.
		answer = null;
		// The callback's int code is kept as a string beside result and msg.
		Sjyx.initInterface(game, APP_ID, appKey, "", autoRegister, (code, result, msg) -> answer = new String[] {"" + code, result, msg});
		waitUntil(() -> answer != null);
	}

	LoginActivity login(String oritation) {
		SjyxLoginInfo info = new SjyxLoginInfo();
		info.setOritation(oritation);
		Sjyx.login(game, info);
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Sjyx.LOGIN_RESULT_CODE, started.requestCode);
		// Sjyx.login only records a start for result, so the screen is built from that intent.
		return Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void init_fillsInitMapStartsPushAndAnswersTheGame() throws Exception {
		init(APP_KEY, true);
		assertEquals(Sjyx.INIT_CODE + "", answer[0]);
		assertEquals("success", answer[1]);
		assertEquals("4000000000", AppConfig.initMap.get("phone"));
		assertEquals("true", AppConfig.initMap.get("gift"));
		assertEquals("false", AppConfig.initMap.get("isInstallClient"));
		// With autoRegister on, init leaves an account in initMap whose name starts with "sj".
		assertTrue(AppConfig.initMap.get("userName").startsWith("sj"));
		assertEquals(PushService.class.getName(), shadowOf(game.getApplication()).getNextStartedService().getComponent().getClassName());
		// Init starts PushService and keeps the app id for it in the "push" preferences.
		assertEquals(APP_ID + "", new Seference(game).getPreferenceData("push", "appid"));
	}

	@Test
	public void init_refusedByTheServer_answersFail() throws Exception {
		init("wrong-key", false);
		assertEquals("fail", answer[1]);
		assertEquals("签名错误", answer[2]);
		// A refused init leaves initMap empty, and the server's message goes to the game as msg.
		assertTrue(AppConfig.initMap.isEmpty());
	}

	@Test
	public void init_newerVersionOnTheServer_downloadsAndInstallsIt() throws Exception {
		// With storage mounted, the update can be saved to sjyx/update.apk.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A server version above 1.0 makes init download the update and start its install.
		server.setting("Versions", "1.1");
		init(APP_KEY, false);
		waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getDataString().endsWith("sjyx/update.apk"));
	}

	@Test
	public void login_withTheInitAccount_returnsTheResultToTheGame() throws Exception {
		init(APP_KEY, true);
		// isFirst false skips the first-run countdown that the firstRun tests show.
		AppConfig.isFirst = false;
		LoginActivity screen = login("landscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		assertEquals("1", screen.serverId);
		String user = AppConfig.initMap.get("userName");
		assertEquals(user, text(screen, R.id.edit_user));
		screen.findViewById(R.id.login).performClick();
		waitUntil(screen::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("success", result.getStringExtra("result"));
		assertEquals(AppConfig.initMap.get("uid"), result.getStringExtra("uid"));
		assertEquals(user, result.getStringExtra("username"));
		// Only the sign's length, 32, is checked.
		assertEquals(32, result.getStringExtra("sign").length());
		// A successful login saves the account as account_1.
		assertEquals(user, new Seference(screen).getPreferenceData("account_file_name", "account_1"));
		assertEquals("欢迎您, " + user, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void login_wrongPasswordOrEmptyField_saysSoAndStays() throws Exception {
		init(APP_KEY, true);
		AppConfig.isFirst = false;
		LoginActivity screen = login("portrait");
		((EditText) screen.findViewById(R.id.edit_pwd)).setText("");
		screen.findViewById(R.id.login).performClick();
		// An empty password is refused before any server call, so no wait is needed.
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.edit_pwd)).setText("wrong");
		screen.findViewById(R.id.login).performClick();
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// A failed login sets no result for the game.
		assertNull(shadowOf(screen).getResultIntent());
	}

	@Test
	public void login_firstRun_countsDownThenLogsIn() throws Exception {
		init(APP_KEY, true);
		LoginActivity screen = login("portrait");
		Dialog countdown = ShadowDialog.getLatestDialog();
		// The countdown steps down on its own. After it, the screen logs in and finishes without a
		// tap.
		waitUntil(() -> text(countdown, R.id.dialog_text).equals("剩下2秒自动登陆游戏"));
		waitUntil(screen::isFinishing);
		assertEquals("success", shadowOf(screen).getResultIntent().getStringExtra("result"));
		assertFalse(countdown.isShowing());
	}

	@Test
	public void login_firstRun_theUserStopsTheCountdown() throws Exception {
		init(APP_KEY, true);
		LoginActivity screen = login("portrait");
		Dialog countdown = ShadowDialog.getLatestDialog();
		waitUntil(() -> text(countdown, R.id.dialog_text).startsWith("剩下"));
		// dialog_phone stops the countdown and closes the dialog.
		countdown.findViewById(R.id.dialog_phone).performClick();
		assertFalse(countdown.isShowing());
		String stoppedAt = text(countdown, R.id.dialog_text);
		// Two real seconds give the countdown thread time for further ticks, if it still ran.
		Thread.sleep(2000);
		// waitUntil runs the main looper, so any tick posted in those seconds would change the
		// text.
		waitUntil(() -> true);
		assertEquals(stoppedAt, text(countdown, R.id.dialog_text));
		assertFalse(screen.isFinishing());
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void login_savedAccountsDropDown_fillsTheChosenAccount() throws Exception {
		AppConfig.isFirst = false;
		Seference seference = new Seference(game);
		// Saved in this order, "newer" is the latest account and fills the field first.
		seference.saveAccount("older", "p1", "11");
		seference.saveAccount("newer", "p2", "12");
		LoginActivity screen = login("portrait");
		assertEquals("newer", text(screen, R.id.edit_user));
		screen.findViewById(R.id.user_up).performClick();
		waitUntil(() -> shadowOf(game.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
		ListView accounts = popup.getContentView().findViewById(R.id.poplist);
		assertEquals(2, accounts.getAdapter().getCount());
		// The list shows the newest account first, so position 1 is "older".
		accounts.performItemClick(null, 1, 1);
		assertEquals("older", text(screen, R.id.edit_user));
		assertEquals("p1", text(screen, R.id.edit_pwd));
		// Choosing an account also makes its uid the current one.
		assertEquals("11", AppConfig.uid);
	}

	@Test
	public void login_accountFile_fillsItsFirstAccount_orTheInitAccountWhenNoEntryIsWhole() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		init(APP_KEY, true);
		AppConfig.isFirst = false;
		File file = new File(game.getFilesDir(), "sjyx/user.txt");
		file.getParentFile().mkdirs();
		// Entries in the account file are "user:password:uid" and each ends with '#'.
		Files.write(file.toPath(), "saved:spwd:21#".getBytes("UTF-8"));
		assertEquals("saved", text(login("portrait"), R.id.edit_user));

		// Clears the account the first login saved, so the next login reads the file again.
		game.getSharedPreferences("account_file_name", 0).edit().clear().commit();
		// "broken" has one field and "no:uid" two. With no entry holding all three, the init
		// account fills the field.
		Files.write(file.toPath(), "broken#no:uid".getBytes("UTF-8"));
		assertEquals(AppConfig.initMap.get("userName"), text(login("portrait"), R.id.edit_user));
	}

	@Test
	public void login_buttonsOpenRegisterChangeAndFindPasswordWithTheLoginInfo() throws Exception {
		AppConfig.isFirst = false;
		LoginActivity screen = login("portrait");
		int[] buttons = {R.id.register, R.id.modify_pwd, R.id.find_pwd};
		Class<?>[] screens = {RegisterActivity.class, Modify_pwdActivity.class, FindpwdActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Each screen receives the login info, and its agent arrives as "1".
			assertEquals("1", ((SjyxLoginInfo) next.getParcelableExtra("sj_login_info")).getAgent());
		}
	}

	@Test
	public void exit_savesAccountsToThePrivateFileOffersTheClientOncePerNoticeDaysAndClears() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// InstallApp "1" makes exit offer to install the bundled client.
		server.setting("InstallApp", "1");
		init(APP_KEY, false);
		new Seference(game).saveAccount("player", "pwd", "15");
		AppConfig.uid = "15";

		assertEquals("success", Sjyx.exit(game));
		File saved = new File(game.getFilesDir(), "sjyx/user.txt");
		// Exit writes the saved accounts in the account file format to the app's private files,
		// and not to external storage.
		assertEquals("player:pwd:15#", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "sjyx/user.txt").exists());
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getDataString().endsWith("sjyx/sjyx_client.apk"));
		assertTrue(AppConfig.initMap.isEmpty());
		// Exit also clears initMap and the current uid.
		assertEquals("", AppConfig.uid);

		// The offer was made by the exit above, so within the notice days this exit starts
		// nothing.
		init(APP_KEY, false);
		Sjyx.exit(game);
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
