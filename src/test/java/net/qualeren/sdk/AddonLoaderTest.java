package net.qualeren.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddonLoaderTest {
    /**
     * Each test builds a new fixture, which clears the SDK's static singletons left by the
     * previous test.
     */
    private SharePlusFixture fixture;
    private Activity game;
    private byte[] bundled;

    @Before
    public void setUp() throws Exception {
        fixture = new SharePlusFixture();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        InputStream in = game.getAssets().open("shareplus/addon.apk");
        bundled = in.readAllBytes();
        in.close();
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    /**
     * Writes a downloaded add-on and its version record to the cache paths that initialize
     * compares against the bundled copy.
     */
    private void download(byte[] apk, int versionCode) throws Exception {
        write(FileUtils2.getCacheFilePath(game, "shareplus/addon.apk"), apk);
        write(FileUtils2.getCacheFilePath(game, "shareplus/addon.json"), ("{\"versionCode\":" + versionCode + "}").getBytes());
    }

    private static void write(String path, byte[] data) throws Exception {
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write(data);
        out.close();
    }

    /**
     * The copy actually loaded lives at getDirPath(..., 0), not at either cache path.
     */
    private byte[] installed(Context context) throws Exception {
        return Files.readAllBytes(new File(FileUtils2.getDirPath(context, "shareplus/addon.apk", 0)).toPath());
    }

    @Test
    public void theBundledAddonIsInstalledThenANewerDownloadedOneIsPreferred() throws Exception {
        Invoker.initialize(game, new Bundle());
        assertTrue(Invoker.isAvailable());
        assertArrayEquals(bundled, installed(game));
        // The SDK must be terminated before the second initialize, or the newer download is never
        // considered.
        Invoker.terminate();

        byte[] newer = SharePlusFixture.newerAddon();
        download(newer, 2);
        // Without this, Robolectric finds no signatures and the newer add-on would be refused.
        SharePlusFixture.signedAddonInstalled(game);
        Invoker.initialize(game, new Bundle());
        assertTrue(Invoker.isAvailable());
        assertArrayEquals(newer, installed(game));
    }

    @Test
    public void aBrokenDownloadedAddonIsRefused() throws Exception {
        // Version 2 with bytes that are not an APK. initialize still succeeds, and the bundled
        // copy stays installed.
        download("not an apk".getBytes(), 2);
        Invoker.initialize(game, new Bundle());
        assertTrue(Invoker.isAvailable());
        assertArrayEquals(bundled, installed(game));
    }
}
