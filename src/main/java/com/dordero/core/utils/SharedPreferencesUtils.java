package com.dordero.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地偏好设置：首次登录标记、悬浮窗位置
 *
 */
public class SharedPreferencesUtils {

	private static final String PREFS_NAME = "lycore_prefs";
	private static final String KEY_FIRST_LOGIN = "first_login";
	private static final String KEY_FLOAT_VIEW_LEFT = "float_view_left";

	private static SharedPreferencesUtils instance;

	public static synchronized SharedPreferencesUtils getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtils();
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isFirstLogin(Context context) {
		return prefs(context).getBoolean(KEY_FIRST_LOGIN, true);
	}

	public void firstLogin(Context context) {
		prefs(context).edit().putBoolean(KEY_FIRST_LOGIN, false).commit();
	}

	/**
	 * @return true 悬浮窗在左侧
	 */
	public boolean getFloatViewLocation(Context context) {
		return prefs(context).getBoolean(KEY_FLOAT_VIEW_LEFT, false);
	}

	public void saveFloatViewLocation(Context context, boolean isLeft) {
		prefs(context).edit().putBoolean(KEY_FLOAT_VIEW_LEFT, isLeft).commit();
	}
}
