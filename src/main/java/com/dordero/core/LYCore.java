/*
 * Acts as the static entry point of the screen recording SDK. initialize stores the application
 * context and package name, prepares folders and the native library, and registers a connectivity
 * receiver. It then wires the record, share and login managers to the two listener objects below,
 * which forward recording and upload events to the game engine through sendMsgToUnity3D and log
 * statistics events. The nested Recorder and Sharer classes delegate to the managers held in
 * static fields, and do nothing or return a default before initialize or after release. Upload
 * permission is kept in ShareConfig and rewritten when connectivity changes, an upload fails or
 * the non-wifi setting changes.
 */
package com.dordero.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordero.core.share.Authorizer;
import com.dordero.core.share.ShareConfig;
import com.dordero.core.share.ShareManager;
import com.dordero.core.share.User;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.FileUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.StatUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 功能：录制工具主类统一管理
 *
 */
@SuppressWarnings("unchecked")
public class LYCore {

	private static final String TAG = LYCore.class.getSimpleName();
	// 是否使用百度统计
	public static boolean USE_BAIDU_STAT = true;
	// 录屏时保持屏幕唤醒
	private static PowerManager.WakeLock wakeLock;
	// 是否初始化
	private static boolean isInitialize = false;
	// 是否录屏代理
	private static boolean isUnityDelegate = false;
	// Unity中接收消息的对象名
	private static String unity3dObj = "LuYouPrefab";
	// 发送消息给unity
	private static Method toUnityMethod;

	// 包名
	public static String PACKAGE_NAME;
	// 上下文
	public static Context context;
	// 游戏类型
	protected static GameType gameType;
	// 分享管理者
	private static ShareManager shareManager;
	// 录屏管理者
	private static RecordManager recordManager;
	// 登陆授权
	private static Authorizer authorizer;

	/**
	 * 录屏监听
	 */
	private static Recorder.RecorderListener recorderListener = new Recorder.RecorderListener() {

		@Override
		public void onRecordingStopped() {
			sendMsgToUnity3D("onRecordingStopped", null);
			// Stopping releases the screen wake lock taken in onRecordingStarted, so the screen
			// may sleep again.
			releaseWakeMode();
			StatUtils.onEvent(context, "youshixiu_record_num", "record_num");

		}

		@Override
		public void onRecordingStarted() {
			sendMsgToUnity3D("onRecordingStarted", null);
			// The lock is built from the application context stored by initialize and stays held
			// until a stop or failure callback, or release.
			startWakeLock(context);
			String quality = RecordConfig.getConfig(PACKAGE_NAME).getVideoQuality();
			// Only the exact lowercase string "uhd" counts as ultra-high quality for the
			// statistics event; any other value records nothing.
			if (quality.equals("uhd")) {
				StatUtils.onEvent(context, "youshixiu_UHD_record", "UHD_record");

			}
		}

		@Override
		public void onRecordingFailed(int errCode, String msg) {
			// A failure sends the code and message as a JSON payload and frees the wake lock like
			// a normal stop, but records no statistics event.
			sendMsgToUnity3D("onRecordingFailed", new UnityMsgJsonBuiler().build().setErrCode(errCode).setErrMsg(msg).create());
			releaseWakeMode();
		}

		@Override
		public void onRecordingWarning(int warningCorde, String msg) {
			// Unlike a failure, a warning leaves the wake lock held.
			sendMsgToUnity3D("onRecordingWarning", new UnityMsgJsonBuiler().build().setErrCode(warningCorde).setErrMsg(msg).create());

		}

		/**
		 * 录屏时间回调使用Second做单位
		 */
		@Override
		public void onRecordingTime(int seconds) {
			Gson gson = new Gson();
			gson.toJson(seconds);
			// The elapsed seconds go to the engine inside the JSON payload built by
			// UnityMsgJsonBuiler.
			sendMsgToUnity3D("onRecordingTime", new UnityMsgJsonBuiler().build().setSeconds(seconds).create());
		}
	};

	/**
	 * 上传监听
	 */
	private static Sharer.SharerListener shareListener = new Sharer.SharerListener() {

		@Override
		public void onUploadProgress(String videoId, float progress) {
			LogUtils.d(TAG, "onUploadProgress");
			// Each upload callback logs, then sends the video id and any extra fields as JSON to
			// the engine method that has the same name as the callback.
			sendMsgToUnity3D("onUploadProgress", new UnityMsgJsonBuiler().build().setVideoId(videoId).setProgress(progress).create());
		}

		@Override
		public void onUploadPreparing(String videoId) {
			LogUtils.d(TAG, "onUploadPreparing");
			sendMsgToUnity3D("onUploadPreparing", new UnityMsgJsonBuiler().build().setVideoId(videoId).create());
		}

		@Override
		public void onUploadPrepared(String videoId, String shareUrl) {
			LogUtils.d(TAG, "onUploadPrepared");
			sendMsgToUnity3D("onUploadPrepared", new UnityMsgJsonBuiler().build().setVideoId(videoId).setShareUrl(shareUrl).create());
		}

		@Override
		public void onUploadFailed(String videoId, int errorCode, String errorMsg) {
			LogUtils.d(TAG, "onUploadFailed");
			// After a failure, upload permission is recomputed from the current network and the
			// non-wifi setting, so later uploads are held back if the network is now unsuitable.
			// This step is skipped until initialize has set the context and package name.
			if (context != null && !TextUtils.isEmpty(PACKAGE_NAME)) {
				ShareConfig config = ShareConfig.getConfig(PACKAGE_NAME);
				boolean canUpload = AndroidUtils.checkNetWork(context, config.isNotWifiCanUpload());
				config.setCanUpload(canUpload).saveConfig(PACKAGE_NAME);
			}
			sendMsgToUnity3D("onUploadFailed", new UnityMsgJsonBuiler().build().setVideoId(videoId).setErrCode(errorCode).setErrMsg(errorMsg)
					.create());
			// The error message itself is used as the statistics label.
			StatUtils.onEvent(context, "youshixiu_upload_failed", errorMsg);
		}

		@Override
		public void onUploadCompleted(String videoId) {
			LogUtils.d(TAG, "onUploadCompleted");
			sendMsgToUnity3D("onUploadCompleted", new UnityMsgJsonBuiler().build().setVideoId(videoId).create());
			StatUtils.onEvent(context, "youshixiu_upload_file", "upload_success");
		}

		@Override
		public void onUploadStarted(String videoId) {
			LogUtils.d(TAG, "onUploadStarted");
			sendMsgToUnity3D("onUploadStarted", new UnityMsgJsonBuiler().build().setVideoId(videoId).create());
		}
	};

	/**
	 * 监听连接移动数据或者wifi
	 */
	private static BroadcastReceiver networkRecevier = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The result is saved under the package name set by initialize, so this receiver only
			// matters after initialize has registered it.
			ShareConfig config = ShareConfig.getConfig(PACKAGE_NAME);
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State wifiState = wifiNetworkInfo.getState();
			// Mobile info can be null on devices without a mobile radio. The state is then null,
			// and only the wifi branch below can apply.
			NetworkInfo.State mobileState = mobNetworkInfo == null ? null : mobNetworkInfo.getState();
			LogUtils.d(TAG, "networkRecevier wifiState = " + wifiState + ",mobileState = " + mobileState);
			// There are three cases. Mobile connected without wifi follows the user's non-wifi
			// choice, neither connected blocks uploads, and wifi connected allows them. For
			// example, wifi DISCONNECTED and mobile CONNECTED with isNotWifiCanUpload false saves
			// canUpload=false. When wifi is not connected and the mobile state is null, the config
			// is left unchanged.
			if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {
				// 如果不是连接wifi
				if (config.isNotWifiCanUpload()) {
					config.setCanUpload(true).saveConfig(PACKAGE_NAME);
				} else {
					config.setCanUpload(false).saveConfig(PACKAGE_NAME);
				}
			} else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {
				// 如果网络都没连接
				config.setCanUpload(false).saveConfig(PACKAGE_NAME);
			} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
				// 如果是连接wifi
				config.setCanUpload(true).saveConfig(PACKAGE_NAME);
			}
		};
	};
	/**
	 * 游戏类型
	 *
	 */
	protected static enum GameType {
		/**
		 * Set once by getGameType during initialize. setUnityRecordingDelegate needs UNITY3D
		 * before it looks up the send method.
		 */
		UNITY3D, COCOS2DX, UNKNOWN
	}

	/**
	 * 初始化(必须)
	 *
	 * @param context
	 */
	public static void initialize(Context context) {
		if (context == null) {
			throw new RuntimeException("context not allow null");
		}

		// 日志路径（多应用情况下，日志添加应用标识）
		LogUtils.setPath(RecordConfig.DEFAULT_PATH + File.separator + context.getPackageName(), "", "log");

		// The log path is set on every call, but the rest of the setup runs only once until
		// release clears the flag. The application context is stored, not the caller's context, so
		// the static field does not keep an activity alive.
		if (isInitialize) {
			LogUtils.i(TAG, "LyCore initialized.");
		} else {

			// 上下文
			LYCore.context = context.getApplicationContext();
			// 包名
			PACKAGE_NAME = context.getPackageName();

			LogUtils.i(TAG, "current Sdk version : v1.0.15 model : " + Build.MODEL);
			// The steps below run in order: the SD-card folder is created, the engine is detected,
			// bundled files are copied to private storage, and only then is the native library
			// loaded from the files directory.
			LogUtils.d(TAG, "initialize start context packageName = " + PACKAGE_NAME);
			// 创建目录
			createDir();
			// 获取游戏类型
			getGameType();
			// 把luyou文件copy到私有目录
			moveFile(context);
			// 加载so库加载完毕再初始化（录制）
			loadCoreLibrary(context);

			// 注册网络监听
			LogUtils.d(TAG, "initialize start network recevier");
			// The receiver is registered on the stored application context, and release
			// unregisters it from that same object.
			IntentFilter inFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			LYCore.context.registerReceiver(networkRecevier, inFilter);

			LogUtils.i(TAG, "initialize managers");
			// 初始化录屏管理者
			recordManager = RecordManager.getInstance();
			// The manager is initialized before the internal listener is attached, so its
			// callbacks reach sendMsgToUnity3D and the wake lock handling.
			recordManager.initialize();
			recordManager.registerListener(recorderListener);

			// 初始化分享管理者
			shareManager = ShareManager.getInstance(PACKAGE_NAME);
			shareManager.addShareListener(shareListener);

			// 初始化登录验证者
			authorizer = Authorizer.getInstance();
			authorizer.initAuthorizer();

			// A null user after the authorizer starts is counted as an anonymous registration.
			if (User.getUser() == null) {
				StatUtils.onEvent(context, "youshixiu_anonymous_register", "anonymous_register");
			}

			ShareConfig shareConfig = ShareConfig.getConfig(PACKAGE_NAME);
			// Pending uploads resume only when the current network satisfies the non-wifi setting.
			// Either way the decision is saved, so the connectivity receiver and the share manager
			// start from the same value.
			if (AndroidUtils.checkNetWork(context, shareConfig.isNotWifiCanUpload())) {
				shareConfig.setCanUpload(true).saveConfig(PACKAGE_NAME);
				LogUtils.i(TAG, "shareManager continueFilesUpload");
				shareManager.continueFilesUpload(PACKAGE_NAME);
			} else {
				shareConfig.setCanUpload(false).saveConfig(PACKAGE_NAME);
				LogUtils.i(TAG, "shareManager continueFilesUpload fail not wifi or not action network or set isNotWifiCanUpload false");
			}

			// Statistics are set up last, and the initialized flag is set only after that. An
			// exception from an earlier step leaves the flag false, so a later call repeats the
			// whole setup.
			StatUtils.setAppKey("0d1854bcd8");
			StatUtils.setAppChannel(context, context.getPackageName(), true);
			StatUtils.setSendLogStrategy(context);
			StatUtils.setLog(context);
			isInitialize = true;
			LogUtils.i(TAG, "LyCore initialized");
		}
	}

	private static void loadCoreLibrary(Context context) {
		LogUtils.i(TAG, "load libluyou.so");
		try {
			// The library is loaded by absolute path from the app files directory. A missing file
			// or a link error only logs and clears the Recorder load flag; initialize carries on.
			String path = context.getFilesDir() + File.separator + "v1.0.15_luyou";
			File file = new File(path);
			if (file.exists()) {
				System.load(path);
				com.dordero.core.Recorder.isLoadSystemLib = true;
			} else {
				LogUtils.e(TAG, "libluyou.so not exists. [path=" + path + "]");
				com.dordero.core.Recorder.isLoadSystemLib = false;
			}
		} catch (UnsatisfiedLinkError e) {
			LogUtils.e(TAG, "load libluyou.so failed , " + e.getMessage());
			com.dordero.core.Recorder.isLoadSystemLib = false;
		}
	}

	private static void getGameType() {
		// Cocos2d-x is checked first, so if both checks pass the game is treated as COCOS2DX.
		if (AndroidUtils.isCocos2dx()) {
			gameType = GameType.COCOS2DX;
		} else if (AndroidUtils.isUnity3d()) {
			gameType = GameType.UNITY3D;
		} else {
			gameType = GameType.UNKNOWN;
		}
		LogUtils.i(TAG, "current env is " + gameType);
	}

	private static void createDir() {
		// The folder is named after the package under the default record path, the same folder
		// that holds the log directory set in initialize.
		File f = new File(RecordConfig.DEFAULT_PATH + File.separator + PACKAGE_NAME);
		// 如果sd上游戏根目录没有创建则创建
		if (!f.exists()) {
			LogUtils.i(TAG, "createDir path = " + RecordConfig.DEFAULT_PATH + File.separator + PACKAGE_NAME);
			f.mkdirs();
		}

	}

	private static void moveFile(Context context) {
		// Each file is first copied from the app resources, and the asset copy is tried only when
		// that returns false.
		if (!FileUtils.moveFileFormResource(context, "luyou")) {
			FileUtils.moveAssetsFile(context, "luyou");
		}

		if (!FileUtils.moveFileFormResource(context, "white_list")) {
			FileUtils.moveAssetsFile(context, "white_list");
		}
	}

	/**
	 * 方便unity3d录屏
	 */
	private static void setUnityRecordingDelegate(boolean isDelegate) {
		LYCore.isUnityDelegate = isDelegate;
		// The send method is looked up only when the engine was detected as Unity, so this call
		// must follow initialize. Otherwise isUnityDelegate is set but toUnityMethod stays null,
		// and sendMsgToUnity3D logs an error for every event.
		if (gameType == GameType.UNITY3D) {

			try {
				Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
				gameType = GameType.UNITY3D;
				Class<String>[] to3d = new Class[] { String.class, String.class, String.class };
				// The static UnitySendMessage(String, String, String) is resolved by reflection,
				// so the SDK needs no compile-time link to the player class. A lookup failure is
				// logged and leaves the method null.
				toUnityMethod = c.getDeclaredMethod("UnitySendMessage", to3d);

			} catch (Exception ex) {
				LogUtils.e(TAG, "load UnitySendMessage fail " + ex.getMessage());
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 注册游戏id（必须）
	 *
	 * @param key
	 */
	public static void appKey(String key) {
		LogUtils.i(TAG, "appKey key = " + key);
		if (key == null) {
			throw new RuntimeException("app key can't eqauls null");
		}
		String gameId;
		// The full key is saved as the app id before any length check, so short keys are stored
		// too.
		RecordConfig.getConfig(PACKAGE_NAME).setAppId(key).setPackageName(PACKAGE_NAME).saveConfig(PACKAGE_NAME);
		// The characters after the first 32 become the game id. For example, a 40-character key
		// yields its last 8 characters, while a key of 32 characters or fewer saves no game id.
		if (key.length() > 32) {
			gameId = key.substring(32);
			LogUtils.i(TAG, "game id = " + gameId);
			ShareConfig.getConfig(PACKAGE_NAME).setGameId(gameId).saveConfig(PACKAGE_NAME);
		} else {
			LogUtils.d(TAG, "appkey not current.[" + key + "]");
		}
	}

	/**
	 * 释放资源
	 */
	public static void release(Context context) {
		LogUtils.i(TAG, "call release()");
		// The receiver is unregistered only when the initialized flag is set, because only a
		// completed initialize registers it. A second release therefore skips this step.
		if (isInitialize) {
			LYCore.context.unregisterReceiver(networkRecevier);
		}
		// 释放wake锁
		releaseWakeMode();
		// Each manager drops the internal listener before its own release and is then set to null.
		// This turns every Recorder and Sharer call into a no-op until initialize runs again.
		if (shareManager != null) {
			shareManager.removeShareListener(shareListener);
			shareManager.release();
			shareManager = null;
		}

		if (recordManager != null) {
			recordManager.unRegisterListener(recorderListener);
			recordManager.release();
			recordManager = null;
		}

		if (authorizer != null) {
			authorizer.release();
			authorizer = null;
		}

		// context and PACKAGE_NAME are kept, while the engine delegate is cleared and must be set
		// up again after the next initialize.
		isInitialize = false;
		isUnityDelegate = false;
		toUnityMethod = null;

	}

	private static void startWakeLock(Context context) {
		// Any earlier lock is released and dropped first, so a repeated start callback does not
		// leave two locks held.
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | //
				PowerManager.ON_AFTER_RELEASE, //
				LYCore.class.getName());
		// Without reference counting, one release frees the lock however many times acquire ran.
		wakeLock.setReferenceCounted(false);
		LogUtils.i(TAG, "Start Recording startWakeLock");
		// acquire is called with no timeout, so the screen stays on until releaseWakeMode.
		wakeLock.acquire();
	}

	private static void releaseWakeMode() {
		// Does nothing when no lock exists. The field is always cleared, so the next start builds
		// a new lock.
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				LogUtils.i(TAG, "Stop Recording releaseWakeMode");
				wakeLock.release();
			}
			wakeLock = null;
		}
	}

	private static void sendMsgToUnity3D(String methodName, String args) {
		// Messages are dropped unless the delegate was enabled. A null payload becomes an empty
		// string because the target method takes three strings.
		if (!isUnityDelegate) {
			LogUtils.v(TAG, " isUnityDelegate = false");
			return;
		}
		if (args == null) {
			args = "";
		}
		if (toUnityMethod == null) {
			LogUtils.e(TAG, "Cannot send message to Unity3D. Method is null");
		} else {
			try {
				// The target is null because the method is static. The arguments are the receiving
				// object name, the callback name and the JSON payload.
				toUnityMethod.invoke(null, unity3dObj, methodName, args);
			} catch (Exception ex) {
				LogUtils.e(TAG, "Can't invoke UnitySendMessage method. Error = " + ex.getLocalizedMessage());
			}
		}
	}

	// 录屏类
	public static class Recorder {
		/**
		 * 注册录屏监听
		 *
		 * @param l
		 */
		public static void registerListener(RecorderListener l) {
			// Every facade method here checks recordManager, which exists only between initialize
			// and release.
			LogUtils.d(TAG, "registerListener recordManager = " + recordManager);
			if (recordManager != null) {
				recordManager.registerListener(l);
			}
		}

		/**
		 * 注销录屏监听
		 *
		 * @param l
		 */

		public static void unRegisterListener(RecorderListener l) {
			if (recordManager != null) {
				recordManager.unRegisterListener(l);
			}
		}

		/**
		 * 开始录屏
		 */
		public static void startRecording() {
			if (recordManager != null) {
				recordManager.startRecording();
			}
		}

		/**
		 * 暂停录屏
		 */
		public static void pauseRecording() {
			if (recordManager != null) {
				recordManager.pauseRecording();
			}
		}

		/**
		 * 恢复录屏
		 */
		public static void resumeRecording() {
			if (recordManager != null) {
				recordManager.resumeRecording();
			}
		}

		/**
		 * 停止录屏
		 */
		public static void stopRecording() {
			if (recordManager != null) {
				recordManager.stopRecording();
			}
		}

		/**
		 * 判断当前设备是否在录屏状态
		 *
		 * @return
		 */
		public static boolean isRecording() {
			return recordManager != null ? recordManager.isRecording() : false;
		}

		/**
		 * 判断当前设备是否在暂停状态
		 *
		 * @return
		 */
		public static boolean isPaused() {
			return recordManager != null ? recordManager.isPaused() : false;
		}

		/**
		 * 设置默认的录屏视频的质量
		 *
		 * @param quality
		 *            视频质量，超高清为uhd
		 */
		public static void setVideoQuality(String quality) {
			if (recordManager != null) {
				recordManager.setVideoQuality(quality);
			}
		}

		/**
		 * 检测当前设备是否可以录屏
		 *
		 * @return
		 */
		public static int isSupported() {
			// Checks run in order and return the first failing code. Once storage, OS version and
			// CPU pass, the manager decides, and 0 is returned when it is not initialized.
			if (!AndroidUtils.hasSdcard()) {
				LogUtils.e(TAG, "NOT_MOUNTED_SDCARD");
				return Constants.NOT_MOUNTED_SDCARD;
			}

			if (!AndroidUtils.isSysVersionSupported()) {
				LogUtils.e(TAG, "VERSION_TOO_LOW");
				return Constants.VERSION_TOO_LOW;
			}
			if (!AndroidUtils.isArmeabiV7aNeon()) {
				LogUtils.e(TAG, "CPU_NOT_SUPPORT_V7_OR_NEON");
				return Constants.CPU_NOT_SUPPORT_V7_OR_NEON;
			}
			return recordManager != null ? recordManager.isSupported() : 0;
		}

		/**
		 * 检测当前设备是否支持超高清录屏
		 *
		 * @return
		 */
		public static boolean isHDSupported() {
			boolean hdSupported;
			if (recordManager != null) {
				hdSupported = recordManager.isHDSupported();
			} else {
				LogUtils.i(TAG, "NOT_SUPPORT_UHD");
				hdSupported = false;
			}
			return hdSupported;
		}

		/**
		 * 设置最少录制时间
		 *
		 * @param seconds
		 */
		public static void setMinRecordingSeconds(int seconds) {
			if (recordManager != null) {
				recordManager.setMinRecordingSeconds(seconds);
			}
		}

		/**
		 * 设置最多录制时间
		 *
		 * @param seconds
		 */
		public static void setMaxRecordingSeconds(int seconds) {
			if (recordManager != null) {
				recordManager.setMaxRecordingSeconds(seconds);
			}
		}

		/**
		 * 获取上一次录制的文件路径
		 *
		 * @return
		 */
		public static String getLastRecordingFile() {
			return recordManager != null ? recordManager.getLastRecordingFile() : null;
		}

		/**
		 * 从录制的文件获得缩略图
		 *
		 * @param path
		 * @return
		 */
		public static Bitmap loadThumbnailFromFilePath(String path) {
			if (recordManager != null) {
				return recordManager.loadThumbnailFromFilePath(path);
			}
			return null;
		}
		// Only for unity
		private static String loadThumbnailFromFilePathFromUnity(String path) {
			// Unlike loadThumbnailFromFilePath, this works without an initialized manager and
			// returns the String produced by AndroidUtils.
			return AndroidUtils.createVideoThumbnail(path, false);
		}

		/**
		 * 设置自定义视屏检索关键
		 *
		 * @param key
		 * @param value
		 */
		public static void setMetadata(String key, Object value) {
			if (recordManager != null) {
				recordManager.setMetadata(key, value);
			}
		}

		/**
		 * 设置自定义视屏检索关键
		 *
		 * @param map
		 *            map
		 */
		public static void setMetadata(HashMap<String, Object> map) {
			// A null or empty map is ignored rather than forwarded.
			if (recordManager != null && map != null && map.size() > 0) {
				recordManager.setMetadata(map);
			}
		}

		// Only for unity
		private static void setMetadatasByUnity(String json) {
			LogUtils.d(TAG, "setMetadatasByUnity json = " + json);
			if (!TextUtils.isEmpty(json)) {
				Gson g = new Gson();
				// Gson parses the JSON object into a raw HashMap, so JSON numbers arrive as Double
				// values. An empty or null string skips parsing entirely.
				HashMap<String, Object> map = g.fromJson(json, HashMap.class);
				LogUtils.d(TAG, "setMetadatasByUnity map size = " + map.size());
				setMetadata(map);
			}

		}

		// 录制监听类
		public static interface RecorderListener {
			/**
			 * 录屏停止（外部具体操作请重写该方法）
			 */
			public void onRecordingStopped();

			/**
			 * 录屏开始（外部具体操作请重写该方法）
			 */
			public void onRecordingStarted();

			/**
			 * 录屏错误回调（外部具体操作请重写该方法）
			 *
			 * @param errCode
			 * @param msg
			 */
			public void onRecordingFailed(int errCode, String msg);

			/**
			 * 录屏警告回调（外部具体操作请重写该方法）
			 *
			 * @param warningCorde
			 */
			public void onRecordingWarning(int warningCorde, String msg);

			/**
			 * 录屏过程回调（使用时间做为回调）（外部具体操作请重写该方法）<br>
			 * 返回格式Second
			 *
			 * @param seconds
			 */
			void onRecordingTime(int seconds);
		}

	}

	// 发布类
	public static class Sharer {

		/**
		 * 注册分享者回调监听
		 *
		 * @param l
		 */
		public static void registerListener(SharerListener l) {
			// Listeners added here receive the same upload events as the internal listener that
			// forwards them to the engine.
			if (shareManager != null) {
				shareManager.addShareListener(l);
			}
		}

		/**
		 * 注销分享者回调监听
		 *
		 * @param l
		 */
		public static void unRegisterListener(SharerListener l) {
			if (shareManager != null) {
				shareManager.removeShareListener(l);
			}
		}

		/**
		 * 设置非wifi是否允许上传
		 *
		 * @param allow
		 *            true允许 false不允许
		 */
		public static void setNotWifiAllowShare(boolean allow) {

			LogUtils.i(TAG, "setNotWifiAllowShare  start allow = " + allow);
			// The non-wifi choice is stored together with a fresh upload permission. checkNetWork
			// decides using the new setting, and uploads are disallowed while initialize has not
			// yet set the context.
			ShareConfig config = ShareConfig.getConfig(PACKAGE_NAME).setNotWifiCanUpload(allow);
			if (context != null) {
				// 其他情况自己判断设置
				if (AndroidUtils.checkNetWork(context, allow)) {
					config.setCanUpload(true);
				} else {
					config.setCanUpload(false);
				}
			} else {
				config.setCanUpload(false);
			}
			config.saveConfig(PACKAGE_NAME);

		}

		/**
		 * 发布视频
		 *
		 * @param videoId
		 *            本地视频ID
		 * @param videoPath
		 *            本地视频地址
		 * @param title
		 *            标题
		 * @param desc
		 *            描述
		 */
		public static void publishVideo(String videoId, String videoPath, String title, String desc) {
			if (shareManager != null) {
				// Does nothing before initialize or after release, with no callback reporting it.
				shareManager.publishVideo(videoId, videoPath, title, desc);
			}
		}

		/**
		 * 获取视频状态
		 *
		 * @param videoId
		 * @return 视频状态，未初始化时返回-1
		 *
		 */
		public static int getVideoStatus(String videoId) {
			return shareManager != null ? shareManager.getVideoStatus(videoId) : -1;
		}

		public static interface SharerListener {

			/**
			 * Implemented by the internal listener, which forwards each call to the engine.
			 * registerListener can add further implementations.
			 */
			public void onUploadProgress(String videoId, float progress);

			public void onUploadPreparing(String videoId);

			public void onUploadPrepared(String videoId, String shareUrl);

			public void onUploadFailed(String videoId, int errCode, String errMsg);

			public void onUploadStarted(String videoId);

			public void onUploadCompleted(String videoId);

		}
	}

}
