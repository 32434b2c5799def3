package com.Nordenor.util;

import static com.lorvozo.SiJiuTesting.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorvozo.SiJiuTesting;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.sijiu.SiJiuServer;

/** The app update download: progress dialog, the file from the server, then the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

	@Test
	public void downloadsWithProgressDialogThenStartsTheInstaller() throws Exception {
		// The download is served by the local stub.
		SiJiuServer server = SiJiuTesting.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The update goes under "sjyx" on external storage, which must be mounted.
		File dir = new File(Environment.getExternalStorageDirectory(), "sjyx");
		dir.mkdirs();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		DownloadUtil download = new DownloadUtil(game, server.base() + "/download/update.apk", dir.getPath(), "update.apk", 1, new Handler());
		// Shown before start, so the latest dialog is this one.
		download.showDownloadDialog();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		download.start();
		// The installer is started from the download's thread, so the test waits for it.
		waitUntil(() -> shadowOf(game).peekNextStartedActivity() != null);

		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(dir, "update.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file matches the server's bytes exactly.
		assertArrayEquals(SiJiuServer.UPDATE_FILE, Files.readAllBytes(apk.toPath()));
		// The progress dialog is dismissed once the download is done.
		assertFalse(progress.isShowing());
	}

	@Test
	public void resumeMode_completeFileFinishesAndInstalls_errorAnswerFailsAndLeavesTheFile() throws Exception {
		SiJiuServer server = SiJiuTesting.startServer();
		// A temp directory; this case needs no external storage.
		File dir = Files.createTempDirectory("sjyx").toFile();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		List<Integer> answers = new ArrayList<>();
		// Keeps each what the download sends, in order.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) { answers.add(msg.what); }
		};

		// The file is already complete, so resuming finds nothing to add: it reports 2 and
		// installs it.
		Files.write(new File(dir, "update.apk").toPath(), SiJiuServer.UPDATE_FILE);
		new DownloadUtil(game, server.base() + "/download/update.apk", dir.getPath(), "update.apk", 2, handler).start();
		waitUntil(() -> !answers.isEmpty() && shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(Arrays.asList(2), answers);
		assertEquals(new File(dir, "update.apk").getPath(), shadowOf(game).getNextStartedActivity().getData().getPath());

		answers.clear();
		// The server answers old.apk with an error: the download reports 1 and leaves the file as
		// it was.
		Files.write(new File(dir, "old.apk").toPath(), "abc".getBytes());
		new DownloadUtil(game, server.base() + "/download/old.apk", dir.getPath(), "old.apk", 2, handler).start();
		waitUntil(() -> !answers.isEmpty());
		assertEquals(Arrays.asList(1), answers);
		assertEquals("abc", new String(Files.readAllBytes(new File(dir, "old.apk").toPath())));
	}
}
