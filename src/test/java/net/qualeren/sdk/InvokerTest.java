package net.qualeren.sdk;

import static net.qualeren.sdk.SharePlusFixture.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.qualeren.sdk.shareplus.SharePlus;
import net.qualeren.sdk.shareplus.SharePlusInterface;
import qualeren.addon.Dispatcher;

@RunWith(RobolectricTestRunner.class)
public class InvokerTest {
    private SharePlusFixture fixture;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        fixture = new SharePlusFixture();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void initializeLoadsTheAddonAndAnUnlistedDeviceIsRefused() throws Exception {
        // The handler is kept so the test can show initialize replaced it. The fixture puts it
        // back in close().
        Thread.UncaughtExceptionHandler gameHandler = Thread.getDefaultUncaughtExceptionHandler();
        // -99 is never reported, so idleUntil can tell when the init callback has run.
        final int[] init = {-99};
        AddonHost host = Invoker.initialize(game, new Bundle(), value -> init[0] = value);
        assertSame(host, Invoker.getInstance());
        assertTrue(Invoker.isAvailable());
        assertNotSame(gameHandler, Thread.getDefaultUncaughtExceptionHandler());
        idleUntil(() -> init[0] != -99);
        // With no cached white list, this device is unlisted and initialization reports 1. A
        // listed device reports 0.
        assertEquals(1, init[0]);
        Dispatcher addon = (Dispatcher) host.getDispatcher();
        // The first call the add-on receives carries function code 73.
        assertEquals(73, addon.calls.get(0).getInt("__function_code__"));
        assertFalse(addon.deviceSupported);
        assertFalse(SharePlusInterface.isEnabled());
        // Recording is refused with -1 while SharePlus is disabled.
        assertEquals(-1, SharePlusInterface.startRecord());

        Invoker.attachActivity(game);
        Invoker.detachActivity();
        Invoker.terminate();
        // terminate clears the instance, availability and every registered context.
        assertNull(Invoker.getInstance());
        assertFalse(Invoker.isAvailable());
        assertTrue(ContextRegistry.contexts.isEmpty());
    }

    @Test
    public void aListedDeviceIsEnabledAndTheAddonToldSo() throws Exception {
        // The cached list names the model Robolectric reports, so the device counts as listed
        // without a download.
        SharePlusFixture.cacheWhitelist(game, SharePlusFixture.SUPPORTED);
        final int[] init = {-99};
        Invoker.initialize(game, new Bundle(), value -> init[0] = value);
        idleUntil(() -> init[0] != -99);
        assertEquals(0, init[0]);
        assertTrue(SharePlus.getInstance().isEnabled());
        Dispatcher addon = (Dispatcher) Invoker.getInstance().getDispatcher();
        assertTrue(addon.deviceSupported);
        assertTrue(addon.toolbarShown);
    }

    @Test
    public void initializeTakesTheApplicationContext() throws Exception {
        // Initialization also accepts the application context, not only an activity.
        Invoker.initialize(game.getApplication(), new Bundle());
        assertTrue(Invoker.isAvailable());
    }

    @Test
    public void theManifestChannelReachesSharePlus() throws Exception {
        // The manifest meta-data must be set before initialize, which reads it once.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putInt("AIPAISDK_CHANNEL", 1);
        Invoker.initialize(game, new Bundle());
        assertTrue(SharePlus.getString(130).contains("/Tencent/shouyoubao/ScreenRecord/"));
    }

    @Test
    public void anInvokeIsAnsweredByTheAddon() throws Exception {
        Invoker.initialize(game, new Bundle());
        File video = new File(game.getCacheDir(), "VID_1.mp4");
        video.createNewFile();
        final Bundle[] answer = {null};
        Intent intent = new Intent().putExtra("__function_code__", 71).putExtra("path", video.getPath());
        // The answer arrives before invoke returns. It is asserted on the very next line.
        Invoker.invoke(intent, result -> answer[0] = result);
        assertTrue(answer[0].getBoolean("deleted"));
        assertFalse(video.exists());

        answer[0] = null;
        // Without a "path" extra, the add-on still answers, with deleted false.
        Invoker.invoke(new Intent().putExtra("__function_code__", 71), result -> answer[0] = result);
        assertFalse(answer[0].getBoolean("deleted"));
    }

    @Test
    public void anAddonScreenRunsInTheContainerAndItsResultReachesTheListener() throws Exception {
        Invoker.initialize(game, new Bundle());
        Invoker.attachActivity(game);
        final Bundle[] result = {null};
        Intent intent = new Intent().setClassName(game, "qualeren.addon.AddonActivity").putExtra("__function_code__", 67);
        // The add-on class is not started directly. A ContainerActivity is started in its place.
        Invoker.startActivity(intent, r -> result[0] = r);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), started.getComponent().getClassName());

        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The add-on screen shows its function code followed by a space.
        assertEquals("67 ", ((TextView) layout.getChildAt(0)).getText().toString());
        screen.setTitle("商店");
        assertEquals("商店", shadowOf(screen.getWindow()).getTitle().toString());
        // Its second child finishes the screen and reports ok together with the function code to
        // the listener.
        layout.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(result[0].getBoolean("ok"));
        assertEquals(67, result[0].getInt("__function_code__"));
    }

    @Test
    public void aScreenThatCannotBeMadeClosesAndOneThatMakesItsOwnViewsMakesEach() throws Exception {
        Invoker.initialize(game, new Bundle());
        // This class cannot be made into a screen, so the container finishes during create.
        Invoker.startActivity(new Intent().setClassName(game, "qualeren.addon.Dispatcher"), null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(ContainerActivity.class, started).create().get().isFinishing());

        Invoker.startActivity(new Intent().setClassName(game, BadgePage.class.getName()), null);
        started = shadowOf(game).getNextStartedActivity();
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class, started).create().get();
        // Called twice to check that each call reaches the page's own onCreateView and makes a new
        // view.
        assertTrue(screen.onCreateView(null, "Badge", screen, null) instanceof TextView);
        assertTrue(screen.onCreateView(null, "Badge", screen, null) instanceof TextView);
    }

    // an add-on screen that makes its badges itself, without its parent's onCreateView
    public static class BadgePage extends Activity {
        private ContainerActivity container;

        /**
         * The container calls this before onCreate. Without it, onCreate throws a
         * NullPointerException on a null container.
         */
        public void setContainerActivity(Context context, Activity activity) {
            container = (ContainerActivity) activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            container.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return name.equals("Badge") ? new TextView(context) : null;
        }
    }
}
