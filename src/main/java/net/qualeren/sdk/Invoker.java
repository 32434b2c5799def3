package net.qualeren.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import qualeren.sharep.org.acra.ACRA;
import qualeren.sharep.crash.CrashReportConfig;

import net.qualeren.sdk.listener.DispatchListener;
import net.qualeren.sdk.shareplus.SharePlus;
import net.qualeren.sdk.shareplus.SharePlusInterface;

public class Invoker extends AddonHost {
    private static final String TAG = Invoker.class.getName();
    private static AddonHost instance = null;
    protected Invoker(Context context, Bundle bundle) {
        super(context, bundle);
    }

    public static AddonHost getInstance() {
        return instance;
    }

    public static AddonHost initialize(Context context, Bundle bundle) {
        return initialize(context, bundle, null);
    }

    /**
     * Only the first call does any work. Later calls return the existing instance and ignore
     * bundle and listener.
     */
    public static AddonHost initialize(Context context, Bundle bundle, SharePlusInterface.IntListener listener) {
        Log.d(TAG, "initialize");
        if (instance == null) {
            long t1 = System.currentTimeMillis();

            // Crash reporting is set up first, before the host and SharePlus are built.
            CrashReportConfig config = new CrashReportConfig();
            ACRA.init((Application) context.getApplicationContext(), config);

            long t15 = System.currentTimeMillis();
            Log.d(TAG, "ACRA init time: " + (t15 - t1));

            // Bundle.getInt gives 0 for a missing key, so the manifest "AIPAISDK_CHANNEL" value is
            // used then. It falls back to 0 if that is absent or the lookup fails. The caller's
            // bundle is changed in place.
            if (bundle.getInt("apk-channel") == 0) {
                int channel = 0;
                try {
                    Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                    if (metaData != null) {
                        channel = metaData.getInt("AIPAISDK_CHANNEL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bundle.putInt("apk-channel", channel);
            }

            instance = new AddonHost(context, bundle);

            long t2 = System.currentTimeMillis();
            Log.d(TAG, "Invoker init time: " + (t2 - t15));

            SharePlus.setup(context, bundle, listener);

            long t3 = System.currentTimeMillis();
            Log.d(TAG, "SharePlus init time: " + (t3 - t2));
        }
        return instance;
    }

    /**
     * SharePlus is torn down before the host. Clearing instance lets a later initialize build
     * everything again.
     */
    public static void terminate() {
        Log.d(TAG, "terminate");
        if (instance != null) {
            SharePlus.teardown();
            instance.tearDown();
            instance = null;
        }
    }

    /**
     * This does nothing before initialize. SharePlus resumes before the activity is attached.
     */
    public static void attachActivity(Activity activity) {
        Log.d(TAG, "attachActivity");
        if (instance != null) {
            SharePlus.onResume();
            instance.attachAct(activity);
        }
    }

    public static void detachActivity() {
        Log.d(TAG, "detachActivity");
        if (instance != null) {
            SharePlus.onPause();
            Invoker.instance.detachAct();
        }
    }

    /**
     * Besides initialize, the host needs a dispatcher and a package context.
     */
    public static boolean isAvailable() {
        return instance != null && instance.getDispatcher() != null && instance.getPackageContext() != null;
    }

    /**
     * When unavailable, the intent is dropped and the listener is not passed on.
     */
    public static void startActivity(Intent intent, DispatchListener listener) {
        if (isAvailable()) {
            instance.startActivityImpl(intent, listener);
        }
    }

    public static void invoke(Intent intent, DispatchListener listener) {
        if (isAvailable()) {
            instance.invokeImpl(intent, listener);
        }
    }
}
