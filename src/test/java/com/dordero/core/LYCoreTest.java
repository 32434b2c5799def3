package com.dordero.core;

import static com.dordero.core.LYCoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dordero.core.share.Authorizer;
import com.dordero.core.share.ShareConfig;
import com.dordero.core.ui.FloatView;
import com.dordero.core.ui.FloatViewUtils;
import com.dordero.core.ui.ProxyActivity;
import com.dordero.core.utils.MD5Utils;
import com.dordero.core.utils.MetadataMap;
import com.dordero.core.utils.SharedPreferencesUtils;
import com.dordero.core.utils.ShellUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs LYCore in a Cocos2d-x game activity against the server set up in LYCoreTestSupport.
 */
@RunWith(RobolectricTestRunner.class)
public class LYCoreTest {

	/** 32 characters, then the game id. */
	static final String KEY = "0d1854bcd80d1854bcd80d1854bcd80d" + "42";

	private Application app;
	private final LYCoreTestSupport.Events events = new LYCoreTestSupport.Events();
	private String dir;

	@Before
	public void setUp() throws Exception {
		app = LYCoreTestSupport.prepare();
		// Logs, settings and caches for this package live here.
		dir = RecordConfig.DEFAULT_PATH + File.separator + app.getPackageName();
	}

	@After
	public void tearDown() {
		// Undoes prepare() so each test starts afresh.
		LYCoreTestSupport.finish(app);
	}

	private Cocos2dxGLSurfaceView startGame() {
		LYCoreTestSupport.Game game = Robolectric.buildActivity(LYCoreTestSupport.Game.class).setup().get();
		Cocos2dxGLSurfaceView view = ReflectionHelpers.getField(game, "mGLSurfaceView");
		// The engine attaches when the surface is created.
		view.surfaceCreated(view.getHolder());
		return view;
	}

	@Test
	public void startCopiesAndLoadsTheEngineThenKeyIsSavedAndReleaseStops() throws Exception {
		LYCore.initialize(app);
		// The engine file is copied whole, so its length equals the resource's.
		assertEquals(getClass().getResource("/resource/luyou").openConnection().getContentLengthLong(),
				new File(app.getFilesDir(), "v1.0.15_luyou").length());
		assertTrue(new File(app.getFilesDir(), "v1.0.15_white_list").length() > 0);
		assertTrue(Recorder.isLoadSystemLib);
		assertTrue(new File(dir).isDirectory());
		// The log file is named by today's date, as yyyy-MM-dd.
		String log = new String(Files.readAllBytes(new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log").toPath()), "UTF-8");
		assertTrue(log.contains("LyCore initialized"));

		LYCore.appKey(KEY);
		assertEquals(KEY, RecordConfig.getConfig(app.getPackageName()).getAppId());
		assertEquals("42", ShareConfig.getConfig(app.getPackageName()).getGameId());
		// The user is fetched in the background, for up to 10 s.
		await(() -> Authorizer.getUser() != null, 10000);

		LYCore.Recorder.registerListener(events);
		startGame();
		// After release, starting records nothing and sends no events.
		LYCore.release(app);
		LYCore.Recorder.startRecording();
		assertFalse(LYCore.Recorder.isRecording());
		assertTrue(events.list.isEmpty());
	}

	@Test
	public void supportAnswersNoSdCardThenThisCpuAndHdFollowsTheWhiteLists() throws Exception {
		// With no cached online list, it is downloaded afresh.
		new File(dir, ".o_v1.0.15").delete();
		// A list without this model, so HD is refused.
		LYCoreTestSupport.server.setWhiteList("another-phone\n");
		LYCore.initialize(app);
		// The storage check comes before the CPU check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(-4, LYCore.Recorder.isSupported());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the CPU check reads /proc/cpuinfo through the shell, lines joined by \r\n; this CPU is no ARMv7 with NEON
		ShellUtils.CommandResult cpu = ShellUtils.execCommand("cat /proc/cpuinfo", false, true);
		assertEquals(0, cpu.result);
		assertTrue(cpu.successMsg.contains("\r\nprocessor"));
		assertEquals(-5, LYCore.Recorder.isSupported());

		// the engine asked for the local white list and the online one, which is downloaded and cached
		assertEquals(app.getFilesDir() + "/v1.0.15_white_list", Recorder.getConfigPath());
		File cache = new File(dir, ".o_v1.0.15");
		// The online list is cached in the background.
		await(() -> cache.length() > 0, 10000);
		assertTrue(LYCoreTestSupport.server.getRequests().contains("version/check"));
		assertFalse(LYCore.Recorder.isHDSupported());
		LYCore.Recorder.setVideoQuality("uhd");
		// When HD is refused, asking for "uhd" leaves "sd".
		assertEquals("sd", RecordConfig.getConfig(app.getPackageName()).getVideoQuality());

		cache.delete();
		LYCoreTestSupport.server.setWhiteList("another-phone\n" + Build.MODEL + "\n");
		// Answers "" at once and fetches in the background. The cache is longer than the 14
		// characters of "another-phone\n" only once this model's line is in.
		assertEquals("", Recorder.getNetConfig("v1.0.15", Build.MODEL));
		await(() -> cache.length() > "another-phone\n".length(), 10000);
		assertTrue(LYCore.Recorder.isHDSupported());
		LYCore.Recorder.setVideoQuality("uhd");
		assertEquals("uhd", RecordConfig.getConfig(app.getPackageName()).getVideoQuality());
		LYCore.Recorder.setVideoQuality("sd");
	}

	@Test
	public void cocosGameRecordsFramesSoundAndTagsUntilTheMaximumLength() throws Exception {
		LYCore.initialize(app);
		LYCore.appKey(KEY);
		LYCore.Recorder.registerListener(events);
		LYCoreTestSupport.Game game = Robolectric.buildActivity(LYCoreTestSupport.Game.class).setup().get();
		FrameLayout layout = ReflectionHelpers.getField(game, "mFrameLayout");
		Cocos2dxGLSurfaceView view = ReflectionHelpers.getField(game, "mGLSurfaceView");
		assertTrue(layout.getChildAt(0) instanceof Cocos2dxEditText);
		assertEquals(view, layout.getChildAt(1));
		view.surfaceCreated(view.getHolder());
		assertEquals(1, Recorder.getInstance().getRecordingStatus());

		LYCore.Recorder.setMetadata("level", 1); // not recording: dropped
		// A 6-second cap; a stop asked for before the warned time only warns, and recording goes
		// on.
		LYCore.Recorder.setMaxRecordingSeconds(6);
		LYCore.Recorder.startRecording();
		assertTrue(events.has("started"));
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld()); // the screen stays on while recording
		LYCore.Recorder.setMetadata("level", 3);
		for (int i = 0; i < 3; i++) {
			view.requestRender();
		}
		LYCore.Recorder.stopRecording();
		assertTrue(events.has("warning 5 5"));
		assertTrue(LYCore.Recorder.isRecording());
		LYCore.Recorder.pauseRecording();
		assertTrue(LYCore.Recorder.isPaused());
		// A frame drawn while paused is not kept: four renders, frames=3 in the file.
		view.requestRender();
		LYCore.Recorder.resumeRecording();
		assertTrue(LYCore.Recorder.isRecording());
		// Recording ends itself at the cap.
		await(() -> events.has("stopped"), 12000);
		assertTrue(events.has("time 6"));
		assertTrue(events.has("warning 6 6"));
		assertTrue(StatService.getEvents().contains("youshixiu_record_num:record_num"));

		String first = LYCore.Recorder.getLastRecordingFile();
		// ISO-8859-1 maps each byte to one char, so the binary file can be searched as text.
		String video = new String(Files.readAllBytes(new File(first).toPath()), "ISO-8859-1");
		assertTrue(video.contains("packageName=" + app.getPackageName() + "\npackageKey=" + KEY + "\n"));
		assertTrue(video.substring(0, 200), video.contains("size=" + view.getWidth() + "x" + view.getHeight() + "\nframes=3\n"));
		// (?s) lets .* cross newlines to reach the audioBytes digits.
		int audio = Integer.parseInt(video.replaceAll("(?s).*audioBytes=(\\d+).*", "$1"));
		// More than 16000 × 4 = 64000 bytes of sound.
		assertTrue(audio > 16000 * 4);

		events.list.clear();
		LYCore.Recorder.startRecording();
		LYCore.Recorder.setMetadata("boss", "dragon");
		await(() -> events.has("stopped"), 12000);
		String second = LYCore.Recorder.getLastRecordingFile();
		MetadataMap<String, List<Metadata>> tags = MetadataMap.getMap(app.getPackageName());
		// Tags are keyed by the file's MD5. Each recording keeps only the tags set while it ran.
		assertEquals("[Metadata [key=level, value=3]]", String.valueOf(tags.get(MD5Utils.getFileMd5(first))));
		assertEquals("[Metadata [key=boss, value=dragon]]", String.valueOf(tags.get(MD5Utils.getFileMd5(second))));

		ShadowMediaMetadataRetriever.addMetadata(second, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
		// The frame at 4000000 µs, that is 4 s into the 6000 ms video.
		ShadowMediaMetadataRetriever.addFrame(second, 4000000L, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		Bitmap thumbnail = LYCore.Recorder.loadThumbnailFromFilePath(second);
		// A 40-pixel frame comes back 10 wide.
		assertEquals(10, thumbnail.getWidth());
	}

	@Test
	public void recordingNeedsTheKeyAndStopsOnEngineErrors() throws Exception {
		LYCore.initialize(app);
		new File(dir, ".record.cfg").delete(); // a game that never called appKey
		LYCore.Recorder.registerListener(events);
		Cocos2dxGLSurfaceView view = startGame();
		try {
			LYCore.Recorder.startRecording();
			fail();
		} catch (RuntimeException e) {
			// The message names appKey.
			assertTrue(e.getMessage().contains("appKey"));
		}
		LYCore.appKey(KEY);

		// the GL context is recreated while paused: resume fails with its own code and the recording ends
		LYCore.Recorder.startRecording();
		LYCore.Recorder.pauseRecording();
		view.surfaceCreated(view.getHolder());
		LYCore.Recorder.resumeRecording();
		assertTrue(events.has("failed 4 resume record fail"));
		// After a failure the status is back to what it was before recording.
		assertEquals(1, Recorder.getInstance().getRecordingStatus());

		// ... and while recording: the engine's error stops it at the next second
		view.surfaceCreated(view.getHolder());
		// The new surface leaves the failed state, so a fresh start is possible.
		LYCore.Recorder.startRecording();
		view.surfaceCreated(view.getHolder());
		// The error shows up at the next second's check.
		await(() -> events.has("failed 8"), 10000);
		assertFalse(LYCore.Recorder.isRecording());
		assertEquals(1, Recorder.getInstance().getRecordingStatus());
	}

	@Test
	public void floatingButtonIsRefusedOnThisCpuAndItsButtonsWorkAsCreated() throws Exception {
		LYCore.initialize(app);
		LYCore.appKey(KEY);
		LYCoreTestSupport.Game game = Robolectric.buildActivity(LYCoreTestSupport.Game.class).setup().get();
		FloatViewUtils.getInstance().initFloatView(game);
		FloatViewUtils.getInstance().showFloatView();
		FloatViewUtils.getInstance().hideFloatView();
		shadowOf(Looper.getMainLooper()).idle();
		// On this CPU the window is never made.
		assertNull(ReflectionHelpers.getStaticField(FloatViewUtils.class, "smallWindow"));

		// the button as FloatViewUtils makes it, on the side saved last time
		SharedPreferencesUtils.getInstance().saveFloatViewLocation(game, true);
		FloatView button = new FloatView(game, false);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 320;
		params.y = 240;
		game.getSystemService(WindowManager.class).addView(button, params);
		// With the left side saved, the button snaps to the edge: x 320 becomes 0.
		button.setParams(params, 320, 480);
		assertEquals(0, params.x);
		assertTrue(button.getLocation());

		// Clicks run posted work through click().
		click(button, "mLeftStartRecordBtn"); // refused: isSupported() is -5 here
		assertFalse(LYCore.Recorder.isRecording());
		startGame();
		LYCore.Recorder.startRecording();
		// The button's timer shows the first second.
		await(() -> texts(button).contains("00:01"), 10000);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld()); // the button's own wake lock
		click(button, "mLeftStopRecordBtn");
		// Stopping too early shows a countdown and recording goes on.
		await(() -> texts(button).stream().anyMatch(t -> t.matches("\\d秒后可结束录制")), 10000);
		assertTrue(LYCore.Recorder.isRecording());

		click(button, "mLeftShareVideoBtn");
		Intent share = shadowOf(game).getNextStartedActivity();
		assertEquals(ProxyActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("com.youshixiu.luyou.sdk.activity.RecordVideoListActivity", share.getStringExtra("extra.class"));
		click(button, "mRightJoinForumBtn");
		assertEquals("com.youshixiu.luyou.sdk.activity.ForumActivity", shadowOf(game).getNextStartedActivity().getStringExtra("extra.class"));
		// Stops the button's timer and its wake lock.
		button.destroyRecorder();
	}

	@Test
	public void networkChangesSetTheUploadFlagAndReleaseIsSafeWithoutStart() throws Exception {
		// Release before initialize must not throw.
		LYCore.release(app); // before initialize
		LYCore.initialize(app);
		LYCore.Sharer.setNotWifiAllowShare(false);
		LYCoreTestSupport.setWifi(false); // mobile data only, which is not allowed
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse((Boolean) ReflectionHelpers.getField(ShareConfig.getConfig(app.getPackageName()), "isCanUpload"));
		// a tablet with wifi and no mobile radio
		LYCoreTestSupport.setWifi(true);
		// No mobile radio at all: a null network info.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue((Boolean) ReflectionHelpers.getField(ShareConfig.getConfig(app.getPackageName()), "isCanUpload"));
		LYCore.release(app);
		// A second release must not throw either.
		LYCore.release(app);
	}

	@Test
	public void failedWhiteListDownloadIsNotCached() throws Exception {
		File cache = new File(dir, ".o_v1.0.15");
		cache.delete();
		LYCoreTestSupport.server.setFailing("version/check");
		// Earlier requests are counted, so the wait is for a new one.
		long asked = LYCoreTestSupport.server.getRequests().stream().filter("version/check"::equals).count();
		LYCore.initialize(app);
		assertEquals("", Recorder.getNetConfig("v1.0.15", Build.MODEL));
		await(() -> LYCoreTestSupport.server.getRequests().stream().filter("version/check"::equals).count() > asked, 10000);
		// Gives a late write time to land before checking that none happened.
		Thread.sleep(500);
		assertFalse(cache.exists());
		LYCoreTestSupport.server.setFailing(null);
		LYCoreTestSupport.server.setWhiteList("another-phone\n");
		// Once the server answers again, asking anew caches the list.
		Recorder.getNetConfig("v1.0.15", Build.MODEL);
		await(() -> cache.length() > 0, 10000);
	}

	@Test
	public void proxyShowsThePluginScreens() throws Exception {
		LYCore.initialize(app);
		// An empty file with a .mp4 name is enough to be listed.
		new FileOutputStream(new File(dir, "170101120000.mp4")).close();
		// ProxyActivity shows the screen named in extra.class.
		ProxyActivity list = Robolectric.buildActivity(ProxyActivity.class, new Intent(app, ProxyActivity.class)
				.putExtra("extra.class", "com.youshixiu.luyou.sdk.activity.RecordVideoListActivity")).setup().get();
		ListView videos = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < videos.getAdapter().getCount(); i++) {
			names.add(videos.getAdapter().getItem(i));
		}
		assertTrue(names.contains("170101120000.mp4"));
		ProxyActivity forum = Robolectric.buildActivity(ProxyActivity.class, new Intent(app, ProxyActivity.class)
				.putExtra("extra.class", "com.youshixiu.luyou.sdk.activity.ForumActivity")).setup().get();
		assertTrue(texts(forum.findViewById(android.R.id.content)).contains("游戏论坛"));
	}

	private static void click(FloatView button, String field) {
		View v = ReflectionHelpers.getField(button, field);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every TextView's text, depth first.
	 */
	private static List<String> texts(View view) {
		List<String> all = new ArrayList<String>();
		if (view instanceof TextView) {
			all.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}
}
