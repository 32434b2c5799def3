package com.lorvozo.activity;

import static com.lorvozo.SiJiuTesting.APP_ID;
import static com.lorvozo.SiJiuTesting.APP_KEY;
import static com.lorvozo.SiJiuTesting.call;
import static com.lorvozo.SiJiuTesting.loggedOn;
import static com.lorvozo.SiJiuTesting.newUser;
import static com.lorvozo.SiJiuTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvozo.R;
import com.lorvozo.SiJiuTesting;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.bean.LoginMessage;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.info.SjyxLoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.sijiu.SiJiuServer;

/** Register, change password and find password, as LoginActivity starts them (changePage passes the login info on). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * Each test starts its own server through SiJiuTesting, so accounts made in one test never
	 * clash with another's.
	 */
	SiJiuServer server;
	SiJiuSDK sdk = SiJiuSDK.get();

	@Before
	public void setUp() throws Exception {
		server = SiJiuTesting.startServer();
	}

	<T extends Activity> T open(Class<T> screen) {
		// Every screen gets a login info with agent "1" under "sj_login_info", the key the login
		// screen uses when it opens these screens.
		SjyxLoginInfo info = new SjyxLoginInfo();
		info.setAgent("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("sj_login_info", info);
		// setup() runs the screen through create, start and resume, so its views are filled before
		// the test types into them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void register_keepsTheNewAccountForTheLoginScreenAndCloses() throws Exception {
		RegisterActivity screen = open(RegisterActivity.class);
		String user = newUser();
		type(screen, R.id.register_edit_user, user);
		type(screen, R.id.register_edit_pwd, "secret");
		screen.findViewById(R.id.register).performClick();
		// Registering waits on the server's answer, and the screen finishes only on success, so
		// waiting for it to finish waits for that answer.
		waitUntil(screen::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The new account is left in AppConfig.tempMap so the login screen can fill it in.
		assertEquals(user, AppConfig.tempMap.get("user"));
		assertEquals("secret", AppConfig.tempMap.get("password"));
		// Logging on with the new account shows the server stored it, not only the local map.
		LoginMessage login = call(l -> sdk.startLogon(screen, APP_ID, APP_KEY, "1", user, "secret", "1.0", l));
		assertTrue(login.getResult());
	}

	@Test
	public void register_takenNameOrEmptyField_saysSoAndStays() throws Exception {
		RegisterActivity screen = open(RegisterActivity.class);
		// loggedOn makes the account on the server first, so the name is taken. The password is
		// still empty here.
		type(screen, R.id.register_edit_user, loggedOn("pwd").getUserName());
		screen.findViewById(R.id.register).performClick();
		// The empty password is refused before any server call, so the toast is already there
		// without waiting.
		assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.register_edit_pwd, "other");
		screen.findViewById(R.id.register).performClick();
		waitUntil(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// A refused registration leaves nothing in tempMap for the login screen.
		assertTrue(AppConfig.tempMap.isEmpty());
	}

	@Test
	public void modifyPassword_changesTheLoggedInAccountsPassword() throws Exception {
		LoginMessage login = loggedOn("old");
		String user = login.getUserName();
		// The screen takes the user and the old password from the saved login, and never from a
		// field: edit_pwd is disabled.
		AppConfig.saveMap(user, "old", login.getUid());
		Modify_pwdActivity screen = open(Modify_pwdActivity.class);
		assertEquals(user, ((EditText) screen.findViewById(R.id.edit_user)).getText().toString());
		assertFalse(screen.findViewById(R.id.edit_pwd).isEnabled());
		type(screen, R.id.edit_new_pwd, "new");
		screen.findViewById(R.id.modify).performClick();
		waitUntil(screen::isFinishing);
		// On success the new password replaces the old one both in loginMap and in the saved first
		// account.
		assertEquals("new", AppConfig.loginMap.get("pwd"));
		assertEquals("new", new Seference(screen).getContentPW("password_1"));
		LoginMessage again = call(l -> sdk.startLogon(screen, APP_ID, APP_KEY, "1", user, "new", "1.0", l));
		assertTrue(again.getResult());
	}

	@Test
	public void modifyPassword_wrongOldPassword_saysSoAndStays() throws Exception {
		LoginMessage login = loggedOn("old");
		// The saved old password "stale" differs from the server's "old", so the server refuses
		// the change.
		AppConfig.saveMap(login.getUserName(), "stale", login.getUid());
		Modify_pwdActivity screen = open(Modify_pwdActivity.class);
		type(screen, R.id.edit_new_pwd, "new");
		screen.findViewById(R.id.modify).performClick();
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals("stale", AppConfig.loginMap.get("pwd"));
	}

	@Test
	public void findPassword_byPhone_serverTextsANewPassword() throws Exception {
		LoginMessage login = loggedOn("forgotten");
		String user = login.getUserName(), uid = login.getUid();
		// Finding a password by phone needs a bound phone, so the account binds this number first,
		// with the code the server texts to it.
		call(l -> sdk.startGetCodeBoundPhone(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY, uid, "13900000003", l));
		// Dropping the text's prefix leaves only the code.
		String code = server.lastSms("13900000003").replace("验证码", "");
		call(l -> sdk.startBoundPhone(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY, uid, "13900000003", code, l));

		FindpwdActivity screen = open(FindpwdActivity.class);
		screen.findViewById(R.id.telephone).performClick();
		Dialog find = ShadowDialog.getLatestDialog();
		type(find, R.id.userEdit, user);
		// "0139" fails the local format check, so the toast shows at once and nothing reaches the
		// server.
		type(find, R.id.phoneEdit, "0139");
		find.findViewById(R.id.resultbutton).performClick();
		assertEquals("格式有误", ShadowToast.getTextOfLatestToast());
		type(find, R.id.phoneEdit, "13900000003");
		find.findViewById(R.id.resultbutton).performClick();
		waitUntil(() -> "新密码已发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
		// The server texts the new password to the bound number. Logging on with it below proves
		// the server changed it.
		String newPwd = server.lastSms("13900000003").replace("您的新密码是", "");
		LoginMessage again = call(l -> sdk.startLogon(screen, APP_ID, APP_KEY, "1", user, newPwd, "1.0", l));
		assertTrue(again.getResult());
	}

	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	@Test
	public void findPassword_byServicePhoneAndQQ_fromTheInitSettings() throws Exception {
		// The service phone and QQ come from AppConfig.initMap, so they are put there directly
		// instead of through init.
		AppConfig.initMap.put("phone", "4000000000");
		AppConfig.initMap.put("qq", "800000000");
		FindpwdActivity screen = open(FindpwdActivity.class);
		screen.findViewById(R.id.home_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		// Cancel closes the dialog and starts no call.
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.home_phone).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_phone).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call dials the phone number from initMap.
		assertEquals("tel:4000000000", call.getDataString());

		screen.findViewById(R.id.qq).performClick();
		Dialog qq = ShadowDialog.getLatestDialog();
		assertEquals("800000000", ((TextView) qq.findViewById(R.id.result)).getText().toString());
	}
}
