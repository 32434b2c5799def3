package net.qualeren.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowMediaCodec;

import net.qualeren.sdk.shareplus.NativeEventDispatcher;
import net.qualeren.sdk.shareplus.SharePlus;
import stub.shareplus.UpdateServer;

/** The SDK's singletons outlive a Robolectric test: a fresh SDK for each test, with the update server stand-in. */
public class SharePlusFixture {
    /**
     * The product model is the one Robolectric reports, and the other lists are empty, so this
     * device is listed.
     */
    public static final String SUPPORTED = "{\"device\":[{\"product_model\":\"robolectric\"}],\"ignores\":[],\"cpu\":[],\"hardware\":[]}";
    public final UpdateServer server = new UpdateServer();
    /**
     * Captured at construction because Invoker.initialize installs its own default handler.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    public SharePlusFixture() throws Exception {
        // The singletons are static and outlive a test. They must be cleared before the server
        // starts and before any initialize.
        setStatic(Invoker.class, "instance", null);
        setStatic(SharePlus.class, "instance", null);
        setStatic(NativeEventDispatcher.class, "instance", null);
        ContextRegistry.contexts.clear();
        server.start();
    }

    public void close() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    // Robolectric cannot collect an APK's signatures on the JVM (the verifier needs ART's buffers): the platform's
    // answer for the signed add-on installed at the loader's path
    public static void signedAddonInstalled(Context context) {
        // The path must be exactly the one the loader installs to, index 0, or the platform finds
        // no package info there.
        String path = FileUtils2.getDirPath(context, "shareplus/addon.apk", 0);
        PackageInfo info = new PackageInfo();
        info.packageName = "qualeren.addon";
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(path, info);
    }

    // the add-on's version 2 (test resource)
    public static byte[] newerAddon() throws Exception {
        InputStream in = SharePlusFixture.class.getResourceAsStream("/shareplus/addon-2.apk");
        byte[] apk = in.readAllBytes();
        in.close();
        return apk;
    }

    // the device's video encoder, under Robolectric's codec shadow
    public static void videoEncoder(int frameSize) {
        // frameSize sets both buffer sizes. The codec copies input to output, so the file size
        // follows the bytes fed in. For example, one 320x240 YUV420 frame is 320*240*3/2 = 115200
        // bytes.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(frameSize, frameSize, (in, out) -> out.put(in)));
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField and setAccessible reach private statics. The null receiver works only
        // because the field is static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    // the white list that an earlier start downloaded
    public static void cacheWhitelist(Context context, String json) throws Exception {
        File file = new File(FileUtils2.getCacheFilePath(context, "shareplus/whitelist.json"));
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(json);
        out.close();
    }

    // runs the main looper until done (downloads and the recorder run on their own threads)
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 2000 rounds of 10 ms, about 20 seconds. On timeout it returns without failing,
        // and the caller's assertions report it.
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs messages posted during the final round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // HttpTask runs on AsyncTask's serial executor: once a later task has run, its result waits on the main looper
    public static void finishDownloads() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs this only after every earlier queued task. The wait gives up
        // after 20 seconds without failing.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(20, TimeUnit.SECONDS);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
