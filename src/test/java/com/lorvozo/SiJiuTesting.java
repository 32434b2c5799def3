package com.lorvozo;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.LoginMessage;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import stub.sijiu.SiJiuServer;

/** What the SiJiu tests share: the stand-in server with the test game registered, and waiting for answers. */
public final class SiJiuTesting {
	public static final int APP_ID = 1001;
	public static final String APP_KEY = "test-app-key";
	/**
	 * Counts within this class loader only; each sandbox starts again at 0.
	 */
	private static int users;

	/** starts the stand-in and resets the SDK's static state as a fresh game start has it */
	public static SiJiuServer startServer() throws Exception {
		// Clears what an earlier test cached before the ids are set again.
		AppConfig.clearCache();
		AppConfig.appId = APP_ID;
		AppConfig.appKey = APP_KEY;
		AppConfig.ISPORTRAIT = true;
		return SiJiuServer.start().app(APP_ID, APP_KEY);
	}

	public static String newUser() {
		// For example "u3x41234": the counter separates names within a sandbox, and the nanoTime
		// suffix separates sandboxes whose counters both start at 1.
		return "u" + (++users) + "x" + System.nanoTime() % 100000;
	}

	/** a new account on the server, logged on */
	public static LoginMessage loggedOn(String pwd) throws Exception {
		String user = newUser();
		SiJiuSDK sdk = SiJiuSDK.get();
		// The register answer is not checked. A failed register shows up as a failed logon below.
		call(l -> sdk.startRegister(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY, "1", user, pwd, "1.0", l));
		LoginMessage login = call(l -> sdk.startLogon(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY, "1", user, pwd, "1.0", l));
		assertTrue(login.getResult());
		return login;
	}

	/** a new account logged in as LoginActivity leaves it: AppConfig.uid and loginMap */
	public static LoginMessage logIn() throws Exception {
		LoginMessage login = loggedOn("pwd");
		AppConfig.uid = login.getUid();
		AppConfig.saveMap(login.getUserName(), "pwd", login.getUid());
		return login;
	}

	/** one SiJiuSDK call: its onSuccess object, or the onError code as an Integer */
	@SuppressWarnings("unchecked")
	public static <T> T call(Consumer<ApiRequestListener> request) throws Exception {
		// One-element array so the anonymous listener can hand back the answer. onError(3) returns
		// the Integer 3, and a caller expecting another type fails with a ClassCastException.
		final Object[] answer = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		request.accept(new ApiRequestListener() {
			public void onSuccess(Object response) { answer[0] = response; done.countDown(); }
			public void onError(int errorCode) { answer[0] = errorCode; done.countDown(); }
		});
		// Nothing idles the main looper while this waits, so the listener must be called from
		// another thread.
		assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
		return (T) answer[0];
	}

	/** runs the main looper until the condition holds (the SDK answers on worker threads) */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idles before the first check, so callbacks already posted are delivered. fail
			// throws, which ends the loop after 20 s.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(10);
		}
	}
}
