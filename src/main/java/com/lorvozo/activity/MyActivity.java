package com.lorvozo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.CreatFile;
import com.lorvozo.app.Seference;
import com.lorvozo.info.SjyxLoginInfo;

/**
 * SDK界面的基类: 登陆、注册、修改密码、找回密码和悬浮窗的各个界面
 */
public class MyActivity extends FragmentActivity {
	public int appId;
	public String appKey = "";
	public String serverId = "";//登陆服务器ID(agent)
	public String verId = "";//游戏版本号
	public Seference seference;
	public CreatFile creatFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which subclasses call after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(AppConfig.ISPORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		appId = AppConfig.appId;
		appKey = AppConfig.appKey;
		seference = new Seference(this);
		creatFile = new CreatFile(this);
		// Without sj_login_info, serverId stays empty.
		SjyxLoginInfo loginInfo = getIntent().getParcelableExtra("sj_login_info");
		if (loginInfo != null) {
			serverId = loginInfo.getAgent();
		}
		try {
			// verId stays empty if the package info cannot be read.
			verId = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转到另一个界面，带上登陆参数
	 */
	public void changePage(Context from, Class<?> to) {
		Intent intent = new Intent(from, to);
		// Copies every extra, so the next page keeps the login parameters. Without extras, nothing
		// is copied.
		if (getIntent().getExtras() != null) {
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
	}

	/**
	 * position becomes what and data becomes obj. The message is handled on myHandler's thread.
	 */
	public void sendData(int position,Object data,Handler myHandler){
		Message msg = myHandler.obtainMessage();
		msg.what = position;
		msg.obj = data;
		msg.sendToTarget();
	}

	public void showMsg(String s){
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 检查输入，不合法时提示并返回true。user为null时只检查密码
	 */
	public boolean verfy(EditText user, EditText pwd) {
		// Input is trimmed, so blanks alone count as empty. The account is checked first, so only
		// one message shows.
		if (user != null && "".equals(user.getText().toString().trim())) {
			showMsg("账号不能为空!");
			return true;
		}
		if ("".equals(pwd.getText().toString().trim())) {
			showMsg("密码不能为空!");
			return true;
		}
		return false;
	}

	/**
	 * 登陆结果返回给游戏(onActivityResult, 请求码Sjyx.LOGIN_RESULT_CODE)
	 */
	public void callBack(String result, String msg, String timestamp, String uid, String username, String sign) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("msg", msg);
		intent.putExtra("timestamp", timestamp);
		intent.putExtra("uid", uid);
		intent.putExtra("username", username);
		intent.putExtra("sign", sign);
		// Sets the result only. Unlike PaymentActivity.callBack, this does not finish the
		// activity.
		setResult(RESULT_OK, intent);
	}

	/**
	 * 登陆成功的欢迎提示，xOffset和yOffset为距屏幕顶部居中的偏移
	 */
	public void showLoginFinish(String user, int xOffset, int yOffset, int duration) {
		Toast toast = Toast.makeText(getApplicationContext(), "欢迎您, " + user, duration);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
		toast.show();
	}
}
