package example.shareplus;

import static net.qualeren.sdk.SharePlusFixture.idleUntil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import net.qualeren.sdk.SharePlusFixture;
import net.qualeren.sdk.shareplus.SharePlusInterface;
import stub.shareplus.UpdateServer;

/**
 * Runs RecorderGame under Robolectric with SharePlus's stand-ins: the update server (its white list lists this
 * device; http.proxyHost/http.proxyPort point the SDK at it), the engine (libshareplus.so and JMediaPlus) and the
 * add-on (assets/shareplus/addon.apk). The first start downloads the white list, the second records a few seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePlusExample {
    @Test
    public void run() throws Exception {
        UpdateServer server = new UpdateServer();
        server.whitelist = SharePlusFixture.SUPPORTED;
        server.cpumark = "{\"cpu\":[]}";
        System.out.println("update server stand-in on 127.0.0.1:" + server.start());
        SharePlusFixture.videoEncoder(320 * 240 * 3 / 2);
        try {
            System.out.println("-- first start");
            ActivityController<RecorderGame> first = Robolectric.buildActivity(RecorderGame.class).setup();
            SharePlusFixture.finishDownloads();
            first.pause().stop().destroy();

            System.out.println("-- second start");
            RecorderGame game = Robolectric.buildActivity(RecorderGame.class).setup().get();
            idleUntil(() -> SharePlusInterface.isEnabled());
            if (game.record()) {
                long end = System.currentTimeMillis() + 3000;
                idleUntil(() -> System.currentTimeMillis() > end);
                SharePlusInterface.takeScreenshot();
                SharePlusInterface.stopRecord();
                SharePlusFixture.idle();
                File video = new File(SharePlusInterface.getVideoPath());
                System.out.println("video " + video + ": " + video.length() + " bytes, "
                        + SharePlusInterface.getVideoTimesMs() + " ms");
            }
            System.out.println("requests to the update server: " + server.requests);
        } finally {
            server.stop();
        }
    }
}
