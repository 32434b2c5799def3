package example.lycore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordero.core.LYCore;
import com.dordero.core.LYCoreTestSupport;
import com.dordero.core.share.ShareType;
import com.dordero.core.utils.MD5Utils;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.lycore.VideoShareServer;

/**
 * Runs the example game (README, LYCore section): starts the video-share stand-in, points the SDK at it
 * (test.properties), records six seconds of the game, publishes the recording and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LYCoreExample {

	@Test
	public void run() throws Exception {
		LYCoreTestSupport.prepare();
		System.out.println("video-share stand-in at " + LYCoreTestSupport.server.getUrl());
		ActivityController<CocosGameActivity> controller = Robolectric.buildActivity(CocosGameActivity.class).setup();
		CocosGameActivity game = controller.get();
		Cocos2dxGLSurfaceView view = ReflectionHelpers.getField(game, "mGLSurfaceView");
		view.surfaceCreated(view.getHolder()); // the GL surface is up: the engine starts
		System.out.println("isSupported() = " + LYCore.Recorder.isSupported() + " (-5: this CPU is no ARMv7 with NEON)");

		game.onRecordButton();
		long end = System.currentTimeMillis() + 6500;
		while (System.currentTimeMillis() < end) {
			view.requestRender(); // one frame of the game
			Thread.sleep(50);
		}
		game.onRecordButton();
		String video = LYCore.Recorder.getLastRecordingFile();
		String header = new String(Files.readAllBytes(Paths.get(video)), "ISO-8859-1");
		System.out.println(header.substring(0, header.indexOf("\n\n")));

		game.onShareButton();
		String videoId = Paths.get(video).getFileName().toString();
		LYCoreTestSupport.await(() -> LYCore.Sharer.getVideoStatus(videoId) == ShareType.FINISH.value()
				|| LYCore.Sharer.getVideoStatus(videoId) == ShareType.ERROR.value(), 30000);
		VideoShareServer.Video held = LYCoreTestSupport.server.getVideo(MD5Utils.getFileMd5(video));
		System.out.println("server holds " + (held.video == null ? 0 : held.video.length) + " bytes of video, summary:\n"
				+ new String(held.xml, "UTF-8"));
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
	}
}
