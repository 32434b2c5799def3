/*
 * Singleton front end to a native screen-recording engine: it loads the native library, turns
 * setup options into flags, and relays requests to an add-on through Invoker using intents tagged
 * with "__function_code__". Events enter through postEventFromNative: a few codes go straight to
 * NativeEventDispatcher, and every other code is queued to EventHandler, which runs the matching
 * action on its looper thread. setup must come first, because it stores the Context and queues
 * ACTION_NATIVE_INIT, whose handler calls nativeInit. Recording calls and listener registrations
 * do nothing until a RESULT_NATIVE_INIT_COMPLETED event with error 0 sets mIsEnabled.
 */
package net.qualeren.sdk.shareplus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import qualeren.sharep.update.Updater;
import qualeren.sharep.whitelist.WhitelistManager;
import net.qualeren.protocols.SDcardUtils;
import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.listener.ActionListener;
import net.qualeren.sdk.shareplus.SharePlusInterface.IntListener;
import net.qualeren.sdk.shareplus.SharePlusInterface.OnErrorListener;
import net.qualeren.sdk.shareplus.SharePlusInterface.OnPauseListener;
import net.qualeren.sdk.shareplus.SharePlusInterface.OnResumeListener;
import net.qualeren.sdk.shareplus.SharePlusInterface.OnScreenshotListener;
import net.qualeren.sdk.shareplus.SharePlusInterface.OnStartListener;
import net.qualeren.sdk.shareplus.SharePlusInterface.OnStopListener;
import net.qualeren.sdk.shareplus.util.ImageHelper;

public class SharePlus {
    static {
        // Runs once, when the class is first initialized, so that every native method declared
        // below can be linked before it is called.
        System.loadLibrary("shareplus"); // 录屏引擎的native库
    }
    private static SharePlus instance = null;
    /**
     * Keys for the static getBoolean, setBoolean, getInteger, setInteger and getString accessors;
     * a key a given switch does not list gives that accessor's default or is ignored.
     */
    private final static int KEY_PACKAGE_NAME = 121;
    private final static int KEY_STRIDE = 129;
    private final static int KEY_VIDEO_PATH = 130;
    private final static int KEY_VERSION_SDK = 131;
    private final static int KEY_READ_MODE = 132;
    private final static int KEY_RAW_PATH = 133;
    private final static int KEY_TEMP_PATH = 134;
    private final static int KEY_PICTURE_PATH = 135;
    private final static int KEY_CURRENT_VIDEO_PATH = 136;
    private final static int KEY_CURRENT_PICTURE_PATH = 137;
    private final static int KEY_IS_DEVICE_SUPPORTED = 128;

    private final static int KEY_UPDATE_ENABLED = 149;
    private final static int KEY_TOOLBAR_ENABLED = 150;
    private final static int KEY_VIDEO_STORE_ENABLED = 151;
    private final static int KEY_VIDEO_QUALITY = 152;

    /**
     * Event codes passed through postEventFromNative and matched in EventHandler; they are a
     * separate numbering from the KEY_ values above, which only the accessors read.
     */
    private final static int RESULT_NATIVE_INIT_COMPLETED = 341;
    private final static int ACTION_SHOW_TOOLBAR = 65;
    private final static int ACTION_HIDE_TOOLBAR = 66;
    private final static int ACTION_SHOW_VIDEO_STORE = 67;
    private final static int ACTION_REGISTER_MEDIAPLUS_LISTENER = 69;
    private final static int ACTION_CHECK_UPDATE = 70;
    private final static int ACTION_DELETE_VIDEO = 71;
    private final static int ACTION_PLAYBACK = 80;
    private final static int ACTION_FASTSHARE = 81;
    private final static int ACTION_SHOW_PLAYERCLUB = 82;
    private final static int ACTION_POST_MESSAGE_TO_ADDON = 83;
    private final static int ACTION_SHOW_WELFARE_CENTER = 84;
    private final static int ACTION_NATIVE_INIT = 129;
    final static int ACTION_REINITIALIZE = 133;
    private final static int ACTION_SHOW_TEST_TOOLBAR = 512;
    private final static int ACTION_DELETE_PERF_TEST_FILE = 513;
    public final static int ACTION_START_RECORD = 514;
    public final static int ACTION_STOP_RECORD = 515;
    public final static int ACTION_PAUSE_RECORD = 132;
    public final static int ACTION_RESUME_RECORD = 517;
    public static final int ACTION_REGISTER_MEDIAPLUS_RESULT_LISTENER_FOR_ADDON = 519;
    public static final int ACTION_REGISTER_MEDIAPLUS_RESULT_LISTENER_FOR_SDK = 520;

    /**
     * Creates the instance on first use; the constructor binds EventHandler to the looper of the
     * thread making this first call.
     */
    public static SharePlus getInstance() {
        if (instance == null) {
            instance = new SharePlus();
        }
        return instance;
    }

    public static void setup(Context context, Bundle options) {
        setup(context, options, null);
    }

    /**
     * Option keys: "apk-channel" equal to 1 turns on the alternate storage layout and defaults
     * both update flags to false; "hidebar" true disables the toolbar; "update-silent" and
     * "update-enable" override the defaults. For example, channel 1 with no update keys leaves
     * mUpdateEnabled false, while channel 0 with no update keys leaves it true.
     */
    public static void setup(Context context, Bundle param, IntListener listener) {
        getInstance().mContext = context;
        getInstance().mOnInitListener = listener;

        boolean update_enabled = true;
        boolean update_silent = true;
        int channel = param.getInt("apk-channel", 0);
        if (channel == 1) {
            getInstance().mTencent = true;
            update_enabled = false;
            update_silent = false;
        }

        boolean hideBar = param.getBoolean("hidebar", false);
        getInstance().mToolbarEnabled = !hideBar;
        getInstance().mUpdateSilent = param.getBoolean("update-silent", update_silent);
        getInstance().mUpdateEnabled = param.getBoolean("update-enable", update_enabled);
        ImageHelper.setContext(context);
        // Queued rather than called, so nativeInit runs later on EventHandler's looper; if setup
        // is running on that looper's thread, it runs after setup returns and after both whitelist
        // updates below have been started.
        postEventFromNative(ACTION_NATIVE_INIT, 0, 0, null);
        WhitelistManager.updateWhitelist(context);
        WhitelistManager.updateCpumark(context);
    }

    /**
     * Stops recording through JMediaPlus without checking mIsEnabled, creating JMediaPlus if
     * needed, then releases the native engine.
     */
    public static void teardown() {
        getInstance().getMediaPlus().stopRecord();
        nativeRelease();
    }

    public static void onPause() {
        nativeOnPause();
    }

    /**
     * showToolbar checks only mToolbarEnabled, while registerMediaPlusActionListener returns early
     * until init succeeds, so before that only the toolbar request is sent.
     */
    public static void onResume() {
        getInstance().showToolbar();
        getInstance().registerMediaPlusActionListener();
        nativeOnResume();
    }

    /**
     * Sends the add-on the init outcome under "device-supported" with no result listener.
     */
    private void notifyAddonDeviceSupport(boolean is_supported) {
        Bundle info = new Bundle();
        info.putInt("__function_code__", 73);
        info.putBoolean("device-supported", is_supported);
        Intent intent = new Intent();
        intent.putExtras(info);
        Invoker.invoke(intent, null);
    }

    /**
     * Handles RESULT_NATIVE_INIT_COMPLETED, where 0 means success. mIsEnabled is set first because
     * the three registration calls below return early while it is false. Whatever the outcome, the
     * init listener and nativeOnInit receive the same error code.
     */
    private void onNativeInitCompleted(int error) {
        Log.d(TAG, "onNativeInitCompleted: " + error);
        if (error == 0) {
            Log.d(TAG, "native initialize ok");
            mIsEnabled = true;
            notifyAddonDeviceSupport(true);
            getInstance().showToolbar();
            getInstance().registerMediaPlusActionListener();
            getInstance().registerMediaPlusResultListenerForAddon();
            getInstance().registerMediaPlusResultListenerForSDK();
        } else {
            Log.e(TAG, "native initialize error: " + error);
            notifyAddonDeviceSupport(false);
        }

        if (mOnInitListener != null) {
            mOnInitListener.onValue(error);
        }

        nativeOnInit(error); // 底层初始化
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    static final String TAG = SharePlus.class.getName();
    private Context mContext;
    /**
     * Created once by getMediaPlusListener and reused, so every action-listener registration gives
     * Invoker the same object.
     */
    private ActionListener mListener = null;
    private JMediaPlus mMediaPlus = null;
    /**
     * Built by getDevice only after setup has stored a Context.
     */
    private WhitelistManager mDevice = null;
    /**
     * Set to true only by a successful native init and never reset in this class; it gates
     * recording and listener registration.
     */
    private boolean mIsEnabled = false;
    private boolean mUpdateEnabled = true;
    private boolean mToolbarEnabled = true;
    private boolean mVideoStoreEnabled = true;
    private TestToolbar mToolbar = null;

    private String mVideoPath = "";    // 主动调用接口返回视频文件路径
    private String mPicturePath = ""; // 主动调用接口返回图片文件路径
    private int mVideoQuality = 0; // 视频质量, 默认0
    private OnStartListener mOnStartListener; // 开始录制事件
    private OnStopListener mOnStopListener; // 停止录制事件
    private OnPauseListener mOnPauseListener; // 暂停录制事件
    private OnResumeListener mOnResumeListener; // 继续录制事件
    private OnErrorListener mOnErrorListener; // 录制出错事件
    private OnScreenshotListener mOnScreenshotListener; // 录制截屏事件
    private IntListener mOnInitListener;  // SDK初始化事件

    private boolean mUpdateSilent = true;
    /**
     * Set when setup sees apk-channel 1; switches getFilePath and getPicturePath to a fixed
     * directory and a "<timestamp>-<package>.<ext>" name.
     */
    private boolean mTencent = false;
    private Updater mUpdater = null;

    /**
     * Null only when no looper exists at all; postEventFromNative then drops every queued event.
     */
    private EventHandler mEventHandler;

    private class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every case runs on this handler's looper thread; an unlisted code goes to Handler's
            // default handleMessage, which does nothing.
            switch (msg.what) {
                case ACTION_SHOW_TOOLBAR:
                    getInstance().showToolbar();
                    break;
                case ACTION_SHOW_TEST_TOOLBAR:
                    getInstance().showTestToolbar();
                    break;
                case ACTION_HIDE_TOOLBAR:
                    getInstance().hideToolbar();
                    break;
                case ACTION_SHOW_VIDEO_STORE:
                    getInstance().showVideoStore();
                    break;
                case ACTION_NATIVE_INIT:
                    Log.d(TAG, "before nativeInit");
                    nativeInit();
                    Log.d(TAG, "after nativeInit");
                    break;
                case ACTION_PAUSE_RECORD:
                    getInstance().pauseRecord();
                    break;
                // Resets the Invoker, then queues a new ACTION_NATIVE_INIT so nativeInit runs
                // again as a later message rather than inside this one.
                case ACTION_REINITIALIZE:
                    Log.d(TAG, "before shareplus reinitialize");
                    Invoker.getInstance().setUp();
                    postEventFromNative(ACTION_NATIVE_INIT, 0, 0, null);
                    Log.d(TAG, "after shareplus reinitialize");
                    break;
                case ACTION_REGISTER_MEDIAPLUS_LISTENER:
                    registerMediaPlusActionListener();
                    break;
                case ACTION_CHECK_UPDATE:
                    checkUpdate();
                    break;
                case ACTION_DELETE_VIDEO:
                    // msg.obj must be a String or null; a null or empty path makes checkVideoPath
                    // fall back to the last generated video path.
                    deleteVideo((String) msg.obj);
                    break;
                case ACTION_DELETE_PERF_TEST_FILE:
                    deletePerfTestFile();
                    break;
                case RESULT_NATIVE_INIT_COMPLETED:
                    onNativeInitCompleted(msg.arg1);
                    break;
                case ACTION_PLAYBACK:
                    playback((String) msg.obj);
                    break;
                case ACTION_FASTSHARE:
                    fastShare((String) msg.obj);
                    break;
                case ACTION_SHOW_PLAYERCLUB:
                    showPlayerClub();
                    break;
                case ACTION_POST_MESSAGE_TO_ADDON:
                    postMessageToAddon(msg);
                    break;
                case ACTION_SHOW_WELFARE_CENTER:
                    showWelfareCenter();
                    break;
                case ACTION_START_RECORD:
                    startRecord();
                    break;
                case ACTION_STOP_RECORD:
                    stopRecord();
                    break;
                case ACTION_RESUME_RECORD:
                    resumeRecord();
                    break;
                case ACTION_REGISTER_MEDIAPLUS_RESULT_LISTENER_FOR_ADDON:
                    registerMediaPlusResultListenerForAddon();
                    break;
                case ACTION_REGISTER_MEDIAPLUS_RESULT_LISTENER_FOR_SDK:
                    registerMediaPlusResultListenerForSDK();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Uses the current thread's looper if there is one, otherwise the main looper; this choice
     * fixes where every queued event runs.
     */
    private SharePlus() {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(looper);
        } else {
            mEventHandler = null;
        }
    }

    /**
     * Wraps the JMediaPlus from getMediaPlus, creating it at the same time if it does not yet
     * exist.
     */
    private ActionListener getMediaPlusListener() {
        if (mListener == null) {
            mListener = new MediaPlusActionListener(getMediaPlus());
        }
        return mListener;
    }

    public JMediaPlus getMediaPlus() {
        if (mMediaPlus == null) {
            mMediaPlus = new JMediaPlus();
        }
        return mMediaPlus;
    }

    public void setVideoQuality(int quality) {
        Log.d(TAG, "setVideoQuality:" + quality);
        mVideoQuality = quality;
    }

    public int getVideoQuality() {
        Log.d(TAG, "getVideoQuality:" + mVideoQuality);
        return mVideoQuality;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getPicturePath() {
        return mPicturePath;
    }

    /**
     * Returns 0 until some other call has created JMediaPlus; this getter never creates it.
     */
    public long getVideoTimesMs() {
        if (mMediaPlus != null) {
            return mMediaPlus.getTotalTimesMs();
        }

        return 0;
    }

    /**
     * Returns -1 without touching JMediaPlus until native init has succeeded; after that it
     * returns JMediaPlus.startRecord's result.
     */
    public int startRecord() {
        return mIsEnabled ? getMediaPlus().startRecord() : -1;
    }

    public void stopRecord() {
        if (mIsEnabled) {
            getMediaPlus().stopRecord();
        }
    }

    public void pauseRecord() {
        if (mIsEnabled) {
            getMediaPlus().pauseRecord();
        }
    }

    public void resumeRecord() {
        if (mIsEnabled) {
            getMediaPlus().resumeRecord();
        }
    }

    /**
     * Returns null until setup stores a Context; isDeviceSupported treats null as unsupported.
     */
    private WhitelistManager getDevice() {
        if (mContext == null) {
            return null;
        }

        if (mDevice == null) {
            mDevice = new WhitelistManager(mContext);
        }
        return mDevice;
    }

    /**
     * Gives Invoker the shared MediaPlusActionListener along with the same code as
     * ACTION_REGISTER_MEDIAPLUS_LISTENER; does nothing before init succeeds.
     */
    private void registerMediaPlusActionListener() {
        Log.d(TAG, "registerMediaPlusActionListener");
        if (!mIsEnabled) {
            Log.e(TAG, "device not ready");
            return;
        }
        Bundle info = new Bundle();
        info.putInt("__function_code__", 69);
        Intent intent = new Intent();
        intent.putExtras(info);
        Invoker.invoke(intent, getMediaPlusListener());
    }

    /**
     * Checks mToolbarEnabled but not mIsEnabled, so the request can go out before native init has
     * completed.
     */
    public void showToolbar() {
        if (mToolbarEnabled) {
            Bundle info = new Bundle();
            info.putInt("__function_code__", 65);
            Intent intent = new Intent();
            intent.putExtras(info);
            Invoker.invoke(intent, null);
        }
    }

    // test
    private void showTestToolbar() {
        // Creates the test toolbar once from the stored Context and shows the same instance on
        // later calls.
        if (mToolbar == null) {
            mToolbar = new TestToolbar(mContext);
        }
        mToolbar.show();
    }

    public void hideToolbar() {
        Bundle info = new Bundle();
        info.putInt("__function_code__", 66);
        Intent intent = new Intent();
        intent.putExtras(info);
        Invoker.invoke(intent, null);
    }

    public void showVideoStore() {
        // mVideoStoreEnabled is true unless setBoolean(KEY_VIDEO_STORE_ENABLED, false) cleared it.
        if (mVideoStoreEnabled) {
            Bundle info = new Bundle();
            info.putInt("__function_code__", 67);
            Intent intent = new Intent();
            intent.putExtras(info);
            Invoker.invoke(intent, null);
        }
    }

    /**
     * Unlike the record methods, this does not check mIsEnabled.
     */
    public void takeScreenshot() {
        getMediaPlus().takeScreenshot();
    }

    /**
     * Builds a new Updater on each call, passing mUpdateSilent; mUpdateEnabled comes from setup or
     * from setBoolean(KEY_UPDATE_ENABLED).
     */
    private void checkUpdate() {
        if (mUpdateEnabled) {
            mUpdater = new Updater(mContext, "http://update.example/", "shareplus/", "addon", mUpdateSilent);
            mUpdater.check(new UpdateCallback(this));
        }
    }

    // 注入mediaplus数据通知接收端
    private void registerMediaPlusResultListenerForAddon() {
        Log.d(TAG, "registerMediaPlusResultListenerForAddon");
        if (!mIsEnabled) {
            Log.e(TAG, "device not ready");
            return;
        }

        // Registered with NativeEventDispatcher, the same dispatcher that postEventFromNative
        // sends codes 97 to 101, 113 and 114 to.
        ResultForwarder listener = new ResultForwarder();
        NativeEventDispatcher.getInstance().addListener(listener);
    }

    // 注入mediaplus数据通知接收端
    private void registerMediaPlusResultListenerForSDK() {
        Log.d(TAG, "registerMediaPlusResultListenerForSDK");
        if (!mIsEnabled) {
            Log.e(TAG, "device not ready");
            return;
        }

        // Added to the same NativeEventDispatcher as the add-on's ResultForwarder, alongside it.
        RecorderEventDispatcher listener = new RecorderEventDispatcher();
        NativeEventDispatcher.getInstance().addListener(listener);
    }

    private void deletePerfTestFile() {
        // Without a Context this is an empty string, so the path checked becomes "/perf.mp4".
        String tmp_path = getTempDirectory();
        File f = new File(tmp_path + "/perf.mp4");
        if (f.exists()) {
            f.delete();
        }
    }

    // native发送给java事件处理
    public static void postEventFromNative(int what, int arg1, int arg2, Object obj) {
        Log.d(TAG, "notify from native: " + what + ", " + arg1 + ", " + arg2);

        // Codes 97 to 101, 113 and 114 go to NativeEventDispatcher on the calling thread without
        // queuing; every other code, including the actions setup and reinitialize post, is queued
        // to EventHandler. For example, postEventFromNative(RESULT_NATIVE_INIT_COMPLETED, 0, 0,
        // null) later runs onNativeInitCompleted(0) on the looper thread.
        switch (what) {
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 113:
            case 114:
                NativeEventDispatcher.getInstance().dispatch(what, arg1, arg2, obj);
                break;
            default:
                Handler handler = getInstance().mEventHandler;
                if (handler != null) {
                    Message msg = handler.obtainMessage(what, arg1, arg2, obj);
                    handler.sendMessage(msg);
                }
                break;
        }
    }

    // get
    public static boolean getBoolean(int key) {
        // Only KEY_IS_DEVICE_SUPPORTED is recognised; any other key returns false.
        boolean value = false;
        switch (key) {
            case KEY_IS_DEVICE_SUPPORTED:
                value = getInstance().isDeviceSupported();
                break;
        }
        return value;
    }

    public void enableToolbar() {
        mToolbarEnabled = true;
    }

    // set
    public static void setBoolean(int key, boolean value) {
        // Unlisted keys are ignored; new values apply from the next showToolbar, checkUpdate or
        // showVideoStore call.
        switch (key) {
            case KEY_TOOLBAR_ENABLED:
                getInstance().mToolbarEnabled = value;
                break;
            case KEY_UPDATE_ENABLED:
                getInstance().mUpdateEnabled = value;
                break;
            case KEY_VIDEO_STORE_ENABLED:
                getInstance().mVideoStoreEnabled = value;
                break;
        }
    }

    // get
    public static int getInteger(int key) {
        // KEY_VERSION_SDK reports the platform API level; unlisted keys return 0.
        int value = 0;
        switch (key) {
            case KEY_VERSION_SDK:
                value = Build.VERSION.SDK_INT;
                break;
            case KEY_VIDEO_QUALITY:
                value = instance.getVideoQuality();
                break;
        }
        return value;
    }

    // set
    public static void setInteger(int key, int value) {
        switch (key) {
            case KEY_VIDEO_QUALITY:
                instance.setVideoQuality(value);
                break;
        }
    }

    // get
    public static String getString(int key) {
        // KEY_VIDEO_PATH and KEY_PICTURE_PATH each build a new timestamped path and store it,
        // while the two CURRENT keys return the stored path without building one, which is an
        // empty string before the first build. Unlisted keys return an empty string.
        String value = "";
        switch (key) {
            case KEY_PACKAGE_NAME:
                value = getInstance().getPackageName();
                break;
            case KEY_VIDEO_PATH:
                instance.mVideoPath = getInstance().getFilePath("mp4");
                value = instance.mVideoPath;
                break;
            case KEY_RAW_PATH:
                value = getInstance().getFilePath("raw");
                break;
            case KEY_TEMP_PATH:
                value = getInstance().getTempDirectory();
                break;
            case KEY_PICTURE_PATH:
                instance.mPicturePath = getInstance().getPicturePath("jpg");
                value = instance.mPicturePath;
                break;
            case KEY_CURRENT_VIDEO_PATH:
                value = instance.mVideoPath;
                break;
            case KEY_CURRENT_PICTURE_PATH:
                value = instance.mPicturePath;
                break;
        }
        return value;
    }

    public boolean isDeviceSupported() {
        WhitelistManager device = getInstance().getDevice();
        return device != null && device.isSupported();
    }

    /**
     * Returns an empty string until a Context is set; otherwise SDcardUtils resolves the relative
     * directory.
     */
    private String getDirectory(String dir) {
        if (instance == null) {
            return "";
        }

        if (instance.mContext == null) {
            return "";
        }

        return SDcardUtils.getRealDirPath(instance.mContext, dir);
    }

    public String getTempDirectory() {
        if (instance == null) {
            return "";
        }

        if (instance.mContext == null) {
            return "";
        }

        // A null result from getDirectory becomes an empty string.
        String dir = getDirectory("shareplus/" + getInstance().getPackageName() + "/temp");
        return dir == null ? "" : dir;
    }

    /**
     * Builds a new name from the current time on each call, so two calls within the same second
     * return the same path. The default layout is
     * shareplus/<package>/video/VID_<yyyyMMdd>_<HHmmss>.<ext>; for example, ext "mp4" at 14:03:04
     * ends in "_140304.mp4". The alternate flag uses the fixed directory and a
     * "<timestamp>-<package>.<ext>" name instead.
     */
    public String getFilePath(String ext) {
        if (instance == null) {
            return "";
        }

        if (instance.mContext == null) {
            return "";
        }

        String pkgname = getInstance().getPackageName();
        String dir;
        String name;
        if (mTencent) {
            dir = getDirectory("/Tencent/shouyoubao/ScreenRecord");
            // SimpleDateFormat uses the default locale and time zone, so the timestamp follows the
            // device clock settings.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timestamp = format.format(new Date());
            name = timestamp + "-" + pkgname + "." + ext;
        } else {
            dir = "shareplus/" + pkgname + "/video";
            dir = getDirectory(dir);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timestamp = format.format(new Date());
            String prefix = "VID_";
            name = prefix + timestamp + "." + ext;
        }
        return dir + File.separator + name;
    }

    /**
     * Works the same way as getFilePath, except that the default layout uses a picture
     * subdirectory and a PIC_ prefix.
     */
    public String getPicturePath(String ext) {
        if (instance == null) {
            return "";
        }

        if (instance.mContext == null) {
            return "";
        }

        String pkgname = getInstance().getPackageName();
        String dir;
        String name;
        if (mTencent) {
            dir = getDirectory("/Tencent/shouyoubao/ScreenRecord");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String timestamp = format.format(new Date());
            name = timestamp + "-" + pkgname + "." + ext;
        } else {
            dir = "shareplus/" + pkgname + "/picture";
            dir = getDirectory(dir);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timestamp = format.format(new Date());
            String prefix = "PIC_";
            name = prefix + timestamp + "." + ext;
        }
        return dir + File.separator + name;
    }

    /**
     * Returns null until setup stores a Context; the path builders above check for a Context
     * before calling this.
     */
    private String getPackageName() {
        if (instance == null) {
            return null;
        }

        if (instance.mContext == null) {
            return null;
        }

        return instance.mContext.getPackageName();
    }

    public void setOnStartListener(OnStartListener listener) {
        mOnStartListener = listener;
    }

    public OnStartListener getOnStartListener() {
        return  mOnStartListener;
    }

    public void setOnStopListener(OnStopListener listener) {
        mOnStopListener = listener;
    }

    public OnStopListener getOnStopListener() {
        return  mOnStopListener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        mOnPauseListener = listener;
    }

    public OnPauseListener getOnPauseListener() {
        return  mOnPauseListener;
    }

    public void setOnResumeListener(OnResumeListener listener) {
        mOnResumeListener = listener;
    }

    public OnResumeListener getOnResumeListener() {
        return  mOnResumeListener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public OnErrorListener getOnErrorListener() {
        return  mOnErrorListener;
    }

    public void setOnScreenshotListener(OnScreenshotListener listener) {
        mOnScreenshotListener = listener;
    }

    public OnScreenshotListener getOnScreenshotListener() {
        return  mOnScreenshotListener;
    }

    public IntListener getOnInitListener() {
        return  mOnInitListener;
    }

    public void setOnInitListener(IntListener listener) {
        mOnInitListener = listener;
    }

    // 如果没有指定path则使用主动调用接口返回的视频文件路径, 文件不存在时返回空串
    private String checkVideoPath(String path) {
        String video_path = path;
        if (video_path == null || video_path.equals("")) {
            video_path = mVideoPath;
        }
        File f = new File(video_path);
        if (!f.exists()) {
            video_path = "";
        }
        return video_path;
    }

    /**
     * Asks the add-on to delete the resolved file; nothing is sent when checkVideoPath finds no
     * file at that path.
     */
    public void deleteVideo(String path) {
        String video_path = checkVideoPath(path);
        if (video_path != "") {
            Bundle info = new Bundle();
            info.putInt("__function_code__", 71);
            info.putString("path", video_path);
            Intent intent = new Intent();
            intent.putExtras(info);
            Invoker.invoke(intent, null);
        }
    }

    /**
     * Asks the add-on to play the resolved video; nothing is sent when the file does not exist.
     */
    public void playback(String path) {
        String video_path = checkVideoPath(path);
        if (video_path != "") {
            Bundle info = new Bundle();
            info.putInt("__function_code__", 80);
            info.putString("path", video_path);
            Intent intent = new Intent();
            intent.putExtras(info);
            Invoker.invoke(intent, null);
        }
    }

    /**
     * Asks the add-on to share the resolved video; nothing is sent when the file does not exist.
     */
    public void fastShare(String path) {
        String video_path = checkVideoPath(path);
        if (video_path != "") {
            Bundle info = new Bundle();
            info.putInt("__function_code__", 81);
            info.putString("path", video_path);
            Intent intent = new Intent();
            intent.putExtras(info);
            Invoker.invoke(intent, null);
        }
    }

    public void showPlayerClub() {
        Bundle info = new Bundle();
        info.putInt("__function_code__", 82);
        Intent intent = new Intent();
        intent.putExtras(info);
        Invoker.invoke(intent, null);
    }

    /**
     * Forwards the whole Message, including what, arg1, arg2 and obj, as a Parcelable under "msg".
     */
    public void postMessageToAddon(Message message) {
        Bundle info = new Bundle();
        info.putInt("__function_code__", 83);
        info.putParcelable("msg", message);
        Intent intent = new Intent();
        intent.putExtras(info);
        Invoker.invoke(intent, null);
    }

    public void showWelfareCenter() {
        Bundle info = new Bundle();
        info.putInt("__function_code__", 84);
        Intent intent = new Intent();
        intent.putExtras(info);
        Invoker.invoke(intent, null);
    }

    /**
     * nativeInit is called only from the ACTION_NATIVE_INIT case; nativeOnInit receives the same
     * error code that onNativeInitCompleted handled.
     */
    private static native void nativeInit();

    private static native void nativeOnInit(int code);

    private static native void nativeRelease();

    private static native void nativeOnPause();

    private static native void nativeOnResume();


}
