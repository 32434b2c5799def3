package qualeren.sharep.org.acra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qualeren.sharep.crash.CrashReportConfig;

@RunWith(RobolectricTestRunner.class)
public class ACRATest {
    private static final String GAME_CRASH = "java.lang.IllegalStateException\n\tat com.game.Level.load(Level.java:12)";
    private static final String SDK_CRASH = "java.lang.NullPointerException\n\tat net.qualeren.sdk.shareplus.SharePlus.startRecord(SharePlus.java:300)";
    /**
     * Taken when the test object is built, before ACRA.init swaps the default handler; tearDown
     * puts it back so later tests don't inherit ACRA's handler.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    @Test
    public void theSdkCrashesLeaveTheGamesUmengFileAndTheGamesStay() throws Exception {
        // Named after the app's package, as init looks for it.
        File umeng = new File(app.getFilesDir(), "mobclick_agent_cached_" + app.getPackageName());
        JSONArray errors = new JSONArray();
        errors.put(new JSONObject().put("context", SDK_CRASH).put("ts", 1));
        errors.put(new JSONObject().put("context", GAME_CRASH).put("ts", 2));
        FileWriter out = new FileWriter(umeng);
        out.write(new JSONObject().put("error", errors).toString());
        out.close();

        // init prunes the file before it returns, so the read below needs no wait.
        ACRA.init(app, new CrashReportConfig());
        JSONArray kept = new JSONObject(new String(Files.readAllBytes(umeng.toPath()))).getJSONArray("error");
        assertEquals(1, kept.length());
        assertEquals(GAME_CRASH, kept.getJSONObject(0).getString("context"));
    }

    @Test
    public void eachCrashGoesOnToTheGamesHandlerAndOnlyTheSdksIsReported() throws Exception {
        final List<Throwable> seen = new ArrayList<Throwable>();
        // Set before init so ACRA's handler passes each crash on to this one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> seen.add(e));
        CrashReportConfig config = new CrashReportConfig();
        ACRA.init(app, config);
        // The same config as init, so this is the path the report is written to.
        File report = new File(config.getReportPath(app));

        Throwable game = new IllegalStateException("level");
        game.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.game.Level", "load", "Level.java", 12)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), game);
        // A crash with no SDK frame is passed on but writes no report.
        assertFalse(report.exists());

        Throwable sdk = new NullPointerException("engine");
        sdk.setStackTrace(new StackTraceElement[] {new StackTraceElement("net.qualeren.sdk.shareplus.SharePlus", "startRecord", "SharePlus.java", 300)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), sdk);
        assertTrue(new String(Files.readAllBytes(report.toPath())).contains("SharePlus.startRecord"));
        // Both crashes reach the earlier handler, in the order thrown, whether reported or not.
        assertEquals(List.of(game, sdk), seen);
    }
}
