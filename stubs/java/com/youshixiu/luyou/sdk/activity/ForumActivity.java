package com.youshixiu.luyou.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the forum screen of the LuYou UI plug-in (luyou_ui), which is not here: a plain text view.
 * Shown inside com.dordero.core.ui.ProxyActivity (setProxy), or started as an Activity of its own.
 */
public class ForumActivity extends Activity {

	private Activity that = this;

	public void setProxy(Activity proxy) {
		that = proxy;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (that == this) {
			super.onCreate(savedInstanceState);
		}
		TextView text = new TextView(that);
		text.setText("游戏论坛");
		that.setContentView(text);
	}
}
