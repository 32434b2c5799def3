package com.lorvozo.init;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.Nordenor.util.DownloadUtil;
import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.InstallApkFromAssets;
import com.lorvozo.app.Seference;
import com.lorvozo.bean.InitMessage;
import com.lorvozo.bean.UpdateApp;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.push.PushService;

import java.io.File;

/**
 * 初始化: 向服务器取初始化信息，存入AppConfig.initMap，启动推送服务，结果通过InitListener返回给游戏，
 * 然后检查游戏版本更新
 */
public class InitData {
	//退出时是否到了提示安装客户端的时间(两次提示至少相隔AppNoticeDays天)
	public static boolean clientIsTimeDisplay;
	private Context context;
	private InitListener listener;
	private String ver = "";
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 初始化结果的回调，在主线程中调用
	 */
	public interface InitListener {
		/**
		 * @param code Sjyx.INIT_CODE
		 * @param result "success" 或 "fail"
		 * @param msg 服务器返回的消息
		 */
		void callback(int code, String result, String msg);
	}

	/**
	 * serverId和isBySe(serverId是否取自assets/sijiu.properties)由Sjyx.initInterface传入，初始化请求不用
	 */
	public InitData(Context context, String serverId, Boolean isAutoReg, boolean isBySe, InitListener listener) {
		this.context = context;
		this.listener = listener;
		try {
			ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SiJiuSDK.get().startInit(context, AppConfig.appId, AppConfig.appKey, ver, isAutoReg ? 1 : 0,
				new ApiRequestListener() {
					public void onSuccess(Object response) {
						InitMessage msg = (InitMessage) response;
						if (msg != null && msg.getResult()) {
							saveInit(msg);
							answer("success", msg.getMessage());
							checkUpdate();
						} else {
							answer("fail", msg == null ? "初始化失败" : msg.getMessage());
						}
					}

					public void onError(int errorCode) {
						answer("fail", "请求错误,请重试!");
					}
				});
	}

	private void saveInit(InitMessage msg) {
		AppConfig.initMap.put("userName", msg.getUserName());
		AppConfig.initMap.put("password", msg.getPasswd());
		AppConfig.initMap.put("uid", msg.getUid());
		AppConfig.initMap.put("phone", msg.getPhone());
		AppConfig.initMap.put("qq", msg.getQQ());
		AppConfig.initMap.put("client", msg.getClientFloat() + "");
		AppConfig.initMap.put("user", msg.getUserFloat() + "");
		AppConfig.initMap.put("service", msg.getServiceFloat() + "");
		AppConfig.initMap.put("gift", msg.getGiftFloat() + "");
		AppConfig.initMap.put("moreGame", msg.getMoregameFloat() + "");
		AppConfig.initMap.put("isInstallClient", msg.getInstallApp() + "");

		//客户端: 复制到SD卡，检查是否已安装
		File apk = new InstallApkFromAssets(context).copyApk();
		AppConfig.isApkCacheExit = apk != null;
		AppConfig.isAppExit = false;
		if (apk != null) {
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
			try {
				AppConfig.isAppExit = info != null && context.getPackageManager().getPackageInfo(info.packageName, 0) != null;
			} catch (PackageManager.NameNotFoundException e) {
				AppConfig.isAppExit = false;
			}
		}

		Seference seference = new Seference(context);
		String last = seference.getPreferenceData("install", "notice_time");
		long now = System.currentTimeMillis();
		int days = 0;
		try {
			days = Integer.parseInt(msg.getAppNoticeDays());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		clientIsTimeDisplay = last.length() == 0 || now - Long.parseLong(last) >= days * 24L * 3600 * 1000;
		if (clientIsTimeDisplay) {
			seference.savePreferenceData("install", "notice_time", now + "");
		}

		//推送服务在游戏没有初始化时也用这个appId和appKey
		seference.savePreferenceData("push", "appid", AppConfig.appId + "");
		seference.savePreferenceData("push", "appkey", AppConfig.appKey);
		context.startService(new Intent(context, PushService.class));
	}

	private void answer(final String result, final String msg) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.callback(Sjyx.INIT_CODE, result, msg);
				}
			}
		});
	}

	/**
	 * 有新版本时下载(带进度框)并安装
	 */
	private void checkUpdate() {
		SiJiuSDK.get().startUpdateApp(context, AppConfig.appId, AppConfig.appKey, ver, new ApiRequestListener() {
			public void onSuccess(Object response) {
				final UpdateApp update = (UpdateApp) response;
				if (update != null && update.getResult()) {
					handler.post(new Runnable() {
						public void run() {
							download(update.getUrl());
						}
					});
				}
			}

			public void onError(int errorCode) {
			}
		});
	}

	private void download(String url) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "sjyx");
		dir.mkdirs();
		DownloadUtil downloadUtil = new DownloadUtil(context, url, dir.getPath(),
				url.substring(url.lastIndexOf('/') + 1), 1, new Handler());
		downloadUtil.showDownloadDialog();
		downloadUtil.start();
	}
}
