package com.dordero.core;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.dordero.core.share.Authorizer;
import com.dordero.core.share.ShareManager;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.lycore.VideoShareServer;

/** What every LYCore test (and the example) starts from: a fresh game process on a device with an SD card. */
public final class LYCoreTestSupport {

	/** One stand-in server per sandbox: Constants reads its address from test.properties once. */
	public static VideoShareServer server;

	/** A Cocos2d-x game whose launcher Activity extends the SDK's recording Activity. */
	public static class Game extends Cocos2dxRecordActivity {
	}

	/**
	 * Mounts the SD card, points the SDK at the stand-in server (host and qiniu_host in the app's files/test.properties),
	 * connects wifi, grants the permissions and gives the microphone real-time 8 kHz audio.
	 */
	public static Application prepare() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Kept across tests, because the SDK reads the server address only once and a second
		// server would have a URL it never sees.
		if (server == null) {
			server = new VideoShareServer();
		}
		// Written before LYCore.initialize runs, so the SDK's first read of test.properties finds
		// this server.
		FileWriter props = new FileWriter(new File(app.getFilesDir(), "test.properties"));
		props.write("host=" + server.getUrl() + "\nqiniu_host=" + server.getUrl() + "\n");
		props.close();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		setWifi(true);
		final Random random = new Random();
		// Reads take as long as real audio would: a 3200-byte read sleeps 200 ms. An interrupt
		// ends the read with 0 bytes instead of throwing.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 16); // 16 bytes a millisecond at 8 kHz, 16 bit, mono
				} catch (InterruptedException e) {
					return 0;
				}
				for (int i = 0; i < size; i++) {
					data[offset + i] = (byte) random.nextInt();
				}
				return size;
			}
		});
		// a new process: the SDK's singletons start empty
		ReflectionHelpers.setStaticField(RecordManager.class, "manager", null);
		ReflectionHelpers.setStaticField(ShareManager.class, "manager", null);
		ReflectionHelpers.setStaticField(Authorizer.class, "authorizer", null);
		// The user is cleared as well, so Authorizer.getUser() stays null until this process logs
		// in again; waiting for a non-null user would otherwise pass at once.
		ReflectionHelpers.setStaticField(Authorizer.class, "mUser", null);
		return app;
	}

	/** wifi connected, or only the mobile network. */
	public static void setWifi(boolean wifi) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// The mobile network is always connected, so setWifi(false) leaves mobile as the only
		// connection.
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		// The active network is what decides wifi or mobile.
		shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile);
	}

	/** Ends a recording still running in the engine and releases the SDK. */
	public static void finish(Application app) {
		// The recording is stopped first, while LYCore is still initialized.
		int status = Recorder.getInstance().getRecordingStatus();
		if (status == 2 || status == 3) {
			Recorder.getInstance().stopRecording();
		}
		// Tests that never call initialize, such as userRecordFileIsReadOnlyAsAUser, skip release.
		if ((Boolean) ReflectionHelpers.getStaticField(LYCore.class, "isInitialize")) {
			LYCore.release(app);
		}
	}

	/** Waits for a condition that background threads make true, running the main looper meanwhile. */
	public static void await(BooleanSupplier condition, long millis) throws InterruptedException {
		// The condition is tested before each timeout check, so one that holds at the deadline
		// still passes. With 10000 ms that is about 200 rounds of 50 ms.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
			// Callbacks posted to the main looper run only here, so Events would never see them
			// without this idle.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Every recorder and share callback, as text ("started", "warning 5 5", "completed v1", ...). */
	public static class Events implements LYCore.Recorder.RecorderListener, LYCore.Sharer.SharerListener {
		/**
		 * Callbacks can arrive on worker threads, so add, has and get lock the Events object.
		 */
		public final List<String> list = new ArrayList<String>();

		private synchronized void add(String event) {
			list.add(event);
		}

		/**
		 * This is a prefix match: "upload failed v-noid -100" matches whatever message follows the
		 * code, and "completed v-a" also matches "completed v-ab".
		 */
		public synchronized boolean has(String prefix) {
			for (String e : list) {
				if (e.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}

		public synchronized String get(String prefix) {
			for (String e : list) {
				if (e.startsWith(prefix)) {
					return e;
				}
			}
			// Null when no event has the prefix.
			return null;
		}

		@Override public void onRecordingStopped() { add("stopped"); }
		@Override public void onRecordingStarted() { add("started"); }
		@Override public void onRecordingFailed(int errCode, String msg) { add("failed " + errCode + " " + msg); }
		@Override public void onRecordingWarning(int code, String msg) { add("warning " + code + " " + msg); }
		@Override public void onRecordingTime(int seconds) { add("time " + seconds); }
		/**
		 * Progress is cut to an int: 42.7 is stored as "progress v1 42".
		 */
		@Override public void onUploadProgress(String videoId, float progress) { add("progress " + videoId + " " + (int) progress); }
		@Override public void onUploadPreparing(String videoId) { add("preparing " + videoId); }
		@Override public void onUploadPrepared(String videoId, String shareUrl) { add("prepared " + videoId + " " + shareUrl); }
		@Override public void onUploadFailed(String videoId, int errCode, String errMsg) { add("upload failed " + videoId + " " + errCode + " " + errMsg); }
		@Override public void onUploadStarted(String videoId) { add("upload started " + videoId); }
		@Override public void onUploadCompleted(String videoId) { add("completed " + videoId); }
	}
}
