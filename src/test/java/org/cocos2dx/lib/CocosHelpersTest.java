package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;

import com.dordero.core.LYCoreTestSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CocosHelpersTest {

	private Application app;
	private Cocos2dxActivity game;

	@Before
	public void setUp() throws Exception {
		// prepare and finish bracket every test, so the shared core state does not carry over.
		app = LYCoreTestSupport.prepare();
		game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get(); // loads the game's native side
	}

	@After
	public void tearDown() {
		LYCoreTestSupport.finish(app);
	}

	@Test
	public void platformHelperDispatchesToTheChannelSdkAndBackToTheGame() {
		// With null, the helper stays uninitialized. The login state is NOT_INIT and the channel
		// id is the fatal error text.
		PlatformHelper.init(null);
		assertEquals(IQdSDKAbstract.LOGIN_STATE_NOT_INIT, PlatformHelper.getLoginState("u1"));
		assertEquals("[FATAL ERROR] Platform SDK is not inited yet.", PlatformHelper.getChannelId());

		final List<String> calls = new ArrayList<String>();
		// The proxy records each method with its arguments. It returns SUCCESS for int methods,
		// "channel-7" for String methods and null otherwise.
		PlatformHelper.init((IQdSDKAbstract) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IQdSDKAbstract.class }, (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : " " + Arrays.asList(args)));
					return method.getReturnType() == int.class ? IQdSDKAbstract.LOGIN_STATE_SUCCESS
							: method.getReturnType() == String.class ? "channel-7" : null;
				}));
		PlatformHelper.openLogin();
		PlatformHelper.login("u1", "player", "s1", null);
		// A successful login result is forwarded as _QdSendStatistic with 1 and the token.
		// logoutCallback opens login again.
		PlatformHelper.loginResult(IQdSDKAbstract.LOGIN_STATE_SUCCESS, "token-1", "data", "sign", new String[0]);
		PlatformHelper.logoutCallback();
		assertEquals(Arrays.asList("_QdopenLogin", "_Qdlogin [u1, player, s1, null]", "_QdSendStatistic [1, token-1]",
				"_QdopenLogin"), calls);
		assertEquals(IQdSDKAbstract.LOGIN_STATE_SUCCESS, PlatformHelper.getLoginState("u1"));
		assertEquals("channel-7", PlatformHelper.getChannelId());
	}

	@Test
	public void voiceMessageIsRecordedTimedAndPlayed() throws Exception {
		SoundRecorderHelper.init(game);
		final String[] name = new String[1];
		// the game's C++ calls from its GL thread; the helper records on the UI thread
		Thread gl = new Thread(SoundRecorderHelper::startRecord);
		gl.start();
		gl.join();
		// Runs the recorder start that the helper posted to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
		// Over one second, so getRecordSecond reaches at least 1.
		Thread.sleep(1100);
		gl = new Thread(() -> name[0] = SoundRecorderHelper.stopRecord());
		gl.start();
		while (gl.isAlive()) { // the call returns once the UI thread has stopped the recorder
			shadowOf(Looper.getMainLooper()).idle();
			gl.join(10);
		}
		assertTrue(name[0], name[0].matches("record_android_\\d+\\.arm"));
		assertTrue(SoundRecorderHelper.getRecordSecond() >= 1);

		// on the UI thread; a second start releases the first recorder
		SoundRecorderHelper.startRecord();
		// Read before the second start, since that start replaces the field.
		MediaRecorder first = ReflectionHelpers.getStaticField(SoundRecorderHelper.class, "mRecorder");
		SoundRecorderHelper.startRecord();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
		assertTrue(SoundRecorderHelper.stopRecord().matches("record_android_\\d+\\.arm"));

		String path = Cocos2dxHelper.getSdcardCachePath() + "/record/" + name[0];
		// Registers 1000 ms of media at the recorded file's path so the shadow player can prepare
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every player created is kept, so the first one can be checked after the second call.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		SoundRecorderHelper.playRecord(name[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(players.get(0).isPlaying());
		// the next message releases the player before; a file that cannot be played releases its own
		SoundRecorderHelper.playRecord("no_such.arm");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}
}
