/*
 * Static entry point for the host game: setup, login, payment, a floating icon and exit. When the
 * agent value arrives as an empty string, setup, login and payment all read it from the "agent"
 * key in the sijiu.properties asset. login and payment open their screens with
 * startActivityForResult under LOGIN_RESULT_CODE and PAY_RESULT_CODE. The shared state lives in
 * static fields here and in AppConfig and MyTextView. assitiveTouch adds the icon once. exit saves
 * accounts, removes the icon and clears AppConfig.
 */
package com.lorvozo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.CreatFile;
import com.lorvozo.app.InstallApkFromAssets;
import com.lorvozo.app.Seference;
import com.lorvozo.assitive.MyTextView;
import com.lorvozo.info.SjyxLoginInfo;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.init.InitData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * SDK入口类
 */
public class Sjyx {

	public static boolean isShow = true;
	//对外接口请求码
	public static final int INIT_CODE = 102;
	public static final int LOGIN_RESULT_CODE = 100;
	public static final int PAY_RESULT_CODE = 101;
	/**
	 * The floating icon. It stays null until assitiveTouch creates it, and exit sets it back to
	 * null so the icon can be added again.
	 */
	public static MyTextView icon;
	
	/**
	 *  初始数据 
	 */
	public static void initInterface(Context context, int appId,
			String appKey, String serverId, Boolean isAutoReg, InitData.InitListener initListener) {
		try {
			// Passed to InitData so it knows whether serverId came from the asset file or from the
			// caller.
			boolean isBySe = false;//标识serverId是否由assert文件中sijiu.properties指定
			AppConfig.appId = appId;
			AppConfig.appKey = appKey;
			if("".equals(serverId)){
				Properties properties = new Properties();
				properties.load(context.getAssets().open("sijiu.properties"));
				serverId = properties.getProperty("agent");
				isBySe = true;
			}
			new InitData(context, serverId, isAutoReg, isBySe, initListener);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing asset, reports INIT_CODE with "fail" to the
			// listener, if there is one.
			if (initListener != null) {
				initListener.callback(INIT_CODE, "fail", "初始化失败");
			}
		}
	}

	/**
	 * 转向登陆界面 
	 */
	public static void login(Activity activity, SjyxLoginInfo loginInfo) {
		try {
			// Any value other than exactly "landscape" selects portrait. The flag is static, so
			// RegisterActivity reads the same choice later.
			if(loginInfo.getOritation().equals("landscape")){//设置登陆界面横竖屏效果
				AppConfig.ISPORTRAIT = false;
			}else{
				AppConfig.ISPORTRAIT = true;
			}
			if("".equals(loginInfo.getAgent())){//初始化serverId
				Properties properties = new Properties();
				properties.load(activity.getAssets().open("sijiu.properties"));
				loginInfo.setAgent(properties.getProperty("agent"));
			}
			Intent intent = new Intent(activity,LoginActivity.class);//跳转到登陆页LoginActivity
			Bundle bundle = new Bundle();
			bundle.putParcelable("sj_login_info", loginInfo);
			intent.putExtras(bundle);//放置登陆参数，之后获取，参数意义查看API
			// Exceptions are only printed, so the caller gets no result for this request code.
			activity.startActivityForResult(intent, LOGIN_RESULT_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void payment(Activity activity, SjyxPaymentInfo payInfo) {
		try {
			// An empty loginMap counts as not logged in. The user sees a toast and no screen
			// opens.
			if(AppConfig.loginMap.size()==0){
				Toast.makeText(activity, "请登陆!", Toast.LENGTH_SHORT).show();
			}else{
				if("".equals(payInfo.getAgent())){//初始化serverId
					Properties properties = new Properties();
					properties.load(activity.getAssets().open("sijiu.properties"));
					payInfo.setAgent(properties.getProperty("agent"));
				}
				Intent intent = new Intent(activity, PaymentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("sj_pay_info", payInfo);
				intent.putExtras(bundle);//放置支付参数，之后获取，参数意义查看API
				activity.startActivityForResult(intent, PAY_RESULT_CODE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *  显示悬浮窗 
	 */
	public static void assitiveTouch(Context context) {
		// The application context lets the overlay outlive the calling activity.
		Context appContext = context.getApplicationContext();
		WindowManager wm = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);

		if (icon == null) {
			Display disp = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			float density = metrics.density;//屏幕缩放比例
			int shape = 0;//视图半径
			Rect temp = new Rect();
			MyTextView.TOOL_BAR_HIGH = temp.top;//工具栏高度
			// TYPE_PHONE draws above apps. NOT_FOCUSABLE together with NOT_TOUCH_MODAL leaves key
			// input to the game and passes touches outside the icon to the windows beneath.
			MyTextView.params.type = WindowManager.LayoutParams.TYPE_PHONE;
			MyTextView.params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    			 	  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// Size buckets by density, in pixels. For example, density 1.5 gives 80, 2.2 gives 110
			// and 3.0 gives 120. With a density of 0 or less, shape stays 0 and the size fields
			// are left unchanged.
			if(density > 0 && density <= 2f){
				MyTextView.params.width = 80;
				MyTextView.params.height = 80;
				shape = 80;
			}
			if(density > 2f && density <= 2.5){
				MyTextView.params.width = 110;
				MyTextView.params.height = 110;
				shape = 110;
			}
			if(density > 2.5){
				MyTextView.params.width = 120;
				MyTextView.params.height = 120;
				shape = 120;
			}
			MyTextView.params.format = PixelFormat.RGBA_8888;
			MyTextView.params.gravity = Gravity.LEFT | Gravity.TOP;
			MyTextView.params.x = 0;
			// The icon starts at the left edge, halfway down the display.
			MyTextView.params.y = disp.getHeight() / 2;
			icon = new MyTextView(context, shape, wm);
			wm.addView(icon, MyTextView.params);
		}

	}
	
	/**
	 *  退出应用 
	 */
	public static String exit(Context activity){
		//保存用户信息
		saveUserToSd(activity);
		Context appContext = activity.getApplicationContext();
		WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		// The icon is removed only while it is shown. Any popup from it is dismissed first.
		if(icon!=null&&icon.isShown()){
			if(MyTextView.popupWindow != null){
				MyTextView.popupWindow.dismiss();
			}
			wm.removeView(icon);
			icon = null;
		}
		// The size check comes first, so get is never called on an empty initMap. All four
		// conditions must hold before the install prompt appears.
		if(AppConfig.initMap.size()!= 0 && AppConfig.initMap.get("isInstallClient").equals("true") &&
				!AppConfig.isAppExit && InitData.clientIsTimeDisplay){
			InstallApkFromAssets install = new InstallApkFromAssets(activity);
			install.installApp();//退出应用时，在客户端符合时间要求的前提下，提示安装SDK客户端
		}
		// Cache clearing is the last step, after the checks above have read initMap.
		AppConfig.clearCache();//清除缓存、线程
		return "success";
	}
	
	/**
	 *  保存所有的用户信息到帐号文件
	 */
	public static void saveUserToSd(Context activity){
		// Each stored account is joined as account:password:uid followed by '#'. For example, two
		// entries give "a:p:1#b:q:2#". A null list writes nothing. An empty list saves "".
		List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		Seference seference = new Seference(activity);
		CreatFile creatFile = new CreatFile(activity);
		String user = "";
		String pwd = "";
		String uid = "";
		String temp = "";
		list = seference.getContentList();
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				user = list.get(i).get("account");
				pwd = list.get(i).get("password");
				uid = list.get(i).get("uid");
				temp += user+":"+pwd+":"+uid+"#";
			}
			creatFile.saveUserInfo("", "", "", temp);
		}
	}
}
