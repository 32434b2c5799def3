/*
 * Shows a full-screen page with a title and detail text taken from the starting intent's extras,
 * which PushService sets when it builds a notification. Pressing the back icon relaunches the
 * package of the top activity in the most recent running task, then closes this page.
 */
package com.lorvozo.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class PushActivity extends Activity implements View.OnClickListener {

	private String title_tx;
	private String detail_tx;

	// xml
	private TextView title;
	private TextView detail;
	private ImageView backbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout and view ids are looked up by name at runtime through getIdentifier, not
		// through a generated resource class.
		setContentView(getResources().getIdentifier("push", "layout", getPackageName()));
		Bundle bundle = getIntent().getExtras();

		title_tx = bundle.getString("title");
		detail_tx = bundle.getString("detail");

		// Must follow setContentView, because findViewById can only find the views after the
		// layout is set.
		Init();

	}

	private void Init() {
		backbtn = (ImageView) findViewById(getResources().getIdentifier("icon_back", "id", getPackageName()));
		title = (TextView) findViewById(getResources().getIdentifier("push_title", "id", getPackageName()));
		detail = (TextView) findViewById(getResources().getIdentifier("push_detail", "id", getPackageName()));

		backbtn.setOnClickListener(this);

		title.setText(title_tx);
		detail.setText(detail_tx);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getResources().getIdentifier("icon_back", "id", getPackageName())) {
			// getRunningTasks(1) returns at most the single most recent task, and its top activity
			// gives the package to relaunch.
			ComponentName cn = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
					.getRunningTasks(1).get(0).topActivity;
			String packName = cn.getPackageName();
			Intent intent = new Intent();
			if (packName != null) {
				PackageManager packageManager = getPackageManager();
				intent = packageManager.getLaunchIntentForPackage(packName);
				intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY); // 恢复到最后的activity状态  
				startActivity(intent);
			}
			// Runs whether or not a launch intent was started, so back always closes this page.
			finish();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
