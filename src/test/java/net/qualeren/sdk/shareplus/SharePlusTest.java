package net.qualeren.sdk.shareplus;

import static net.qualeren.sdk.SharePlusFixture.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.qualeren.sdk.ContainerActivity;
import net.qualeren.sdk.FileUtils2;
import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.SharePlusFixture;
import qualeren.addon.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class SharePlusTest {
    private SharePlusFixture fixture;
    private Activity game;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        fixture = new SharePlusFixture();
        // One 320x240 YUV420 frame, 115200 bytes. This matches the "320x240" expected in the start
        // event.
        SharePlusFixture.videoEncoder(320 * 240 * 3 / 2);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The white list is cached before initialize, so the device is enabled without a download.
        SharePlusFixture.cacheWhitelist(game, SharePlusFixture.SUPPORTED);
        Invoker.initialize(game, new Bundle());
        Invoker.attachActivity(game);
        // Listeners are set only once SharePlus is enabled. Events before this point are not
        // recorded.
        idleUntil(() -> SharePlusInterface.isEnabled());
        SharePlusInterface.setOnStartListener((w, h, file) -> events.add("start " + w + "x" + h + " " + file));
        SharePlusInterface.setOnStopListener((w, h, file) -> events.add("stop " + file));
        SharePlusInterface.setOnPauseListener(() -> events.add("pause"));
        SharePlusInterface.setOnResumeListener(() -> events.add("resume"));
        SharePlusInterface.setOnScreenshotListener(file -> events.add("shot " + file));
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    private Dispatcher addon() {
        return (Dispatcher) Invoker.getInstance().getDispatcher();
    }

    private List<Integer> addonCodes() {
        List<Integer> codes = new ArrayList<Integer>();
        for (Bundle call : addon().calls) {
            codes.add(call.getInt("__function_code__"));
        }
        return codes;
    }

    @Test
    public void recordingWritesTheVideoAndReportsEachStep() throws Exception {
        SharePlusInterface.setVideoQuality(SharePlusInterface.SP_HIGH_VIDEO_QUALITY);
        assertEquals(0, SharePlusInterface.startRecord());
        String video = SharePlusInterface.getVideoPath();
        // File name is VID_ followed by eight digits, an underscore and six digits, under the
        // package's video folder.
        assertTrue(video.matches(".*/shareplus/com.lorvozo/video/VID_\\d{8}_\\d{6}\\.mp4"));
        // At least 300 ms are recorded before pausing, so the video file is not empty.
        idleUntil(() -> SharePlusInterface.getVideoTimesMs() >= 300);
        SharePlusInterface.pauseRecord();
        SharePlusInterface.resumeRecord();
        SharePlusInterface.stopRecord();
        SharePlusInterface.takeScreenshot();
        // The screenshot event comes last. All five arrive through the main looper.
        idleUntil(() -> events.size() == 5);
        assertEquals("start 320x240 " + video, events.get(0));
        assertEquals("pause", events.get(1));
        assertEquals("resume", events.get(2));
        assertEquals("stop " + video, events.get(3));
        assertTrue(events.get(4).matches("shot .*/shareplus/com.lorvozo/picture/PIC_.*\\.jpg"));
        assertTrue(new File(video).length() > 0);
        assertTrue(new File(events.get(4).substring(5)).exists());
        assertTrue(SharePlusInterface.getVideoTimesMs() >= 300);
        // the add-on hears the same events
        assertEquals(5, addonCodes().stream().filter(c -> c == NativeEventDispatcher.RESULT_RECORDER_EVENT).count());
    }

    @Test
    public void theAddonToolbarDrivesTheRecorder() throws Exception {
        // Simulates the add-on's toolbar buttons, which must drive the same recorder as the API.
        addon().press(SharePlus.ACTION_START_RECORD);
        addon().press(SharePlus.ACTION_STOP_RECORD);
        idleUntil(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("stop "));
    }

    @Test
    public void theDebugToolbarDrivesTheRecorder() throws Exception {
        // Native event 512 shows the debug toolbar. It is added as the last child of the content
        // view.
        SharePlus.postEventFromNative(512, 0, 0, null);
        SharePlusFixture.idle();
        ViewGroup content = game.findViewById(android.R.id.content);
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("开始", ((Button) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        idleUntil(() -> events.size() == 1);
        bar.getChildAt(1).performClick();
        idleUntil(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("stop "));
    }

    @Test
    public void theUiCallsReachTheAddon() throws Exception {
        File video = new File(game.getCacheDir(), "VID_1.mp4");
        video.createNewFile();
        // Cleared so only the calls below are counted in order.
        addon().calls.clear();
        SharePlusInterface.hideToolbar();
        SharePlusInterface.showToolbar();
        SharePlusInterface.showVideoStore();
        SharePlusInterface.playback(video.getPath());
        SharePlusInterface.fastShare(video.getPath());
        SharePlusInterface.showPlayerClub();
        SharePlus.getInstance().showWelfareCenter();
        SharePlus.getInstance().postMessageToAddon(Message.obtain(null, 7));
        SharePlusInterface.deleteVideo(video.getPath());
        // The second delete finds no file and never reaches the add-on. Only one 71 is expected
        // for two calls.
        SharePlusInterface.deleteVideo(video.getPath());
        assertEquals(List.of(66, 65, 67, 80, 81, 82, 84, 83, 71), addonCodes());
        assertFalse(video.exists());
        assertTrue(addon().toolbarShown);
        // showVideoStore starts a ContainerActivity naming the add-on class in
        // "__target_activity_class__".
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("qualeren.addon.AddonActivity", screen.getStringExtra("__target_activity_class__"));
    }

    @Test
    public void aNewerAddonIsDownloadedAndTheSdkReloaded() throws Exception {
        byte[] newer = SharePlusFixture.newerAddon();
        // The update server will offer version 2, and the signed-package answer lets it pass the
        // loader's check.
        fixture.server.addonApk = newer;
        fixture.server.addonVersion = 2;
        SharePlusFixture.signedAddonInstalled(game);
        Dispatcher before = addon();
        // Native event 70 starts the add-on update check.
        SharePlus.postEventFromNative(70, 0, 0, null);
        // Waits until a new Dispatcher exists and has been told the device is supported.
        idleUntil(() -> addon() != null && addon() != before && addon().deviceSupported);
        assertTrue(addon() != before);
        assertArrayEquals(newer, Files.readAllBytes(new File(FileUtils2.getDirPath(game, "shareplus/addon.apk", 0)).toPath()));
        // The next-to-last request must be the add-on download.
        assertTrue(fixture.server.requests.get(fixture.server.requests.size() - 2).contains("format=addon"));
        // the reloaded SDK reports each event once
        SharePlusInterface.startRecord();
        SharePlusInterface.stopRecord();
        idleUntil(() -> events.size() >= 2);
        // Exactly two events are expected. Listeners must not be registered twice by the reload.
        assertEquals(2, events.size());
    }
}
