package com.dordero.core.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dordero.core.utils.LogUtils;

/**
 * 插件界面的代理Activity：extra.class指定插件界面的类名，
 * 插件界面以本Activity为代理（setProxy）显示在这里
 *
 */
public class ProxyActivity extends Activity {

	private static final String TAG = ProxyActivity.class.getSimpleName();
	private static final String EXTRA_CLASS = "extra.class";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String className = getIntent().getStringExtra(EXTRA_CLASS);
		LogUtils.i(TAG, "launch plugin activity " + className);
		try {
			Class<?> c = Class.forName(className);
			Object plugin = c.newInstance();
			c.getMethod("setProxy", Activity.class).invoke(plugin, this);
			c.getMethod("onCreate", Bundle.class).invoke(plugin, savedInstanceState);
		} catch (Exception e) {
			LogUtils.e(TAG, "launch plugin activity " + className + " failed", e);
			finish();
		}
	}
}
