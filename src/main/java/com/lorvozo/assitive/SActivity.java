package com.lorvozo.assitive;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 资讯的详细页面: 用WebView打开extra "link"
 */
public class SActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getResources().getIdentifier("icon_web", "layout", getPackageName()));
		findViewById(getResources().getIdentifier("icon_back", "id", getPackageName())).setOnClickListener(this);
		WebView web = (WebView) findViewById(getResources().getIdentifier("icon_web_view", "id", getPackageName()));
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getStringExtra("link"));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
