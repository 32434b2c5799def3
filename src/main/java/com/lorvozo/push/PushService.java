/*
 * Runs two timers in the background: one asks for a push message through SiJiuSDK every taskTime
 * milliseconds, and the other checks every taskIcon milliseconds whether this app's process is in
 * the foreground. Timer tasks run on their own threads, so results go as messages to the
 * main-thread handler instead of touching notifications or views directly. A successful push
 * reaches dealInfo, which raises a notification only when the message id differs from the id last
 * saved in the "push" preferences. Tapping that notification opens PushActivity, and the icon
 * messages show or hide Sjyx.icon.
 */
package com.lorvozo.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.bean.GetPush;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

	public static final String LOGTAG = "PushService";
	private Listen listenTask;
	private Timer iconTimer;
	public static boolean DEBUG = true;
	private ApiAsyncTask pushTask;
	private Timer timer;
	private HttpRequestTask requestTask;
	/**
	 * Delay and period of the push request, in milliseconds: 600000 ms is 10 minutes.
	 */
	public static long taskTime = 600000;
	/**
	 * Delay and period of the foreground check, in milliseconds.
	 */
	public static long taskIcon = 600;
	private Seference seference;
	private NotificationManager mManager;
	private static final int FLAG_PUSH = 0x33;
	private static final int ICONVISIBLE = 0X34;
	private static final int ICONINVISIBLE = 0X35;

	// 创建
	@Override
	public void onCreate() {
		mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		timer = new Timer();
		iconTimer = new Timer();
		requestTask = new HttpRequestTask();
		listenTask = new Listen();
		// The first request runs only after one full taskTime, not at start-up.
		timer.schedule(requestTask, taskTime, taskTime);
		iconTimer.schedule(listenTask, taskIcon, taskIcon);
		seference = new Seference(PushService.this);
		Log.v(LOGTAG, "sijiu_service oncreate");
		super.onCreate();
	}

	// 启动
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills the service, it is not recreated until another start command
		// arrives.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 销毁
	@Override
	public void onDestroy() {
		Log.v(LOGTAG, "onDestroy");
		// Cancelling both timers stops their threads, so no task runs after the service is gone.
		timer.cancel();
		iconTimer.cancel();
		super.onDestroy();
	}

	class HttpRequestTask extends TimerTask {
		@Override
		public void run() {
			runPushRequest();

		}

	}

	private void runPushRequest() {
		int appId = 0;
		String appKey = "";
		// Credentials come from AppConfig unless both its id and key are unset. In that case the
		// id and key saved in the "push" preferences are used if a key was saved, and AppConfig's
		// values are used otherwise. The saved appid must parse as a decimal int.
		if (AppConfig.appId == 0 && "".equals(AppConfig.appKey)) {
			if (seference.getPreferenceData("push", "appkey").length() == 0) {
				appId = AppConfig.appId;
				appKey = AppConfig.appKey;
			} else {
				appId = Integer.parseInt(seference.getPreferenceData("push",
						"appid"));
				appKey = seference.getPreferenceData("push", "appkey");
			}
		} else {
			appId = AppConfig.appId;
			appKey = AppConfig.appKey;
		}

		pushTask = SiJiuSDK.get().startGetPush(this.getApplicationContext(),
				appId, appKey, new ApiRequestListener() {
					@Override
					public void onSuccess(Object response) {
						if (response != null) {
							GetPush results = (GetPush) response;
							if (results.getResult()) {
								sendData(FLAG_PUSH, response, handler);
							}

						}

					}

					// Errors are dropped, and the next timer tick simply tries again.
					@Override
					public void onError(int errorCode) {
					}
				});

	}

	// 启动handler，将数据返回到ui线程中
	public void sendData(int flag, Object data, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = flag;
		msg.obj = data;
		// Posts the message to the handler's thread, which is the main thread the service was
		// created on.
		msg.sendToTarget();
	}

	// 设置push显示内容
	private void showNotification(String id, String title, String detail) {

		// 设置Notification
		int icon = getResources().getIdentifier("app_icon", "drawable",
				getPackageName());
		Notification mNotification = new Notification();
		mNotification.icon = icon;
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_NO_CLEAR;
		mNotification.when = System.currentTimeMillis();

		Intent mIntent = new Intent(PushService.this, PushActivity.class);
		mIntent.putExtra("title", title);
		mIntent.putExtra("detail", detail);

		// The numeric message id serves as both the request code and the notification id. A later
		// push with the same id replaces the earlier notification, and FLAG_UPDATE_CURRENT
		// replaces the title and detail extras of its pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(
				PushService.this, Integer.parseInt(id), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.setLatestEventInfo(PushService.this, title,
				detail, contentIntent);

		int notifiId = Integer.parseInt(id);

		mManager.notify(notifiId, mNotification);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_PUSH:
				GetPush result = (GetPush) msg.obj;
				dealInfo(result);
				break;
			case ICONVISIBLE:
				if (Sjyx.icon != null && Sjyx.isShow) {
					Sjyx.icon.setVisibility(View.VISIBLE);
				}
				break;
			case ICONINVISIBLE:
				if (Sjyx.icon != null && Sjyx.isShow) {
					Sjyx.icon.setVisibility(View.GONE);
				}
			default:
				break;
			}
		}
	};

	private void dealInfo(GetPush result) {
		String detail = result.getDetail();
		String id = result.getId();
		String title = result.getTitle();
		String url = result.getUrl();

		// For example, with nothing saved, id "12" is saved and shown; a later "12" is ignored;
		// then "13" is saved and shown.
		if (seference.getPreferenceData("push", "id").length() == 0) {
			seference.savePreferenceData("push", "id", id);
			showNotification(id, title, detail);
		} else if (!seference.getPreferenceData("push", "id").equals(id)) {
			seference.savePreferenceData("push", "id", id);
			showNotification(id, title, detail);
		}
	}

	class Listen extends TimerTask {
		@Override
		public void run() {
            icon();
		}

	}

	public void icon() {
		PackageInfo appInfo;
		try {
			appInfo = PushService.this.getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
			String packageName = appInfo.packageName;
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
			// Only the process whose name equals the package name is checked: foreground
			// importance shows the icon, and any other importance hides it.
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)) {
					if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						handler.sendEmptyMessage(ICONVISIBLE);
						continue;
					} else {
						handler.sendEmptyMessage(ICONINVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			// Catching every exception keeps the icon timer alive, since an exception escaping a
			// TimerTask ends its Timer.
			e.printStackTrace();
		}
	}

}
