package com.lorvozo.assitive;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 悬浮窗界面共用的提示: 收到的文字(msg.obj)用Toast显示
 */
public class MyHandler extends Handler {
	private WeakReference<Activity> activity;

	public MyHandler(Activity activity) {
		this.activity = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Activity a = activity.get();
		if (a != null && msg.obj instanceof String) {
			Toast.makeText(a.getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
