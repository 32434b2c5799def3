/*
 * Two-button prompt screen that shows the shared Sjyx.icon view again when closed with cancel or
 * the back key, and hides it on a home key event.
 */
package com.lorvozo.assitive;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lorvozo.activity.Sjyx;

public class DownActivity extends Activity implements View.OnClickListener {
	private Button okButton, cancelbutton;
	private String url = "";
	private boolean open = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("icon_49app", "layout",
				getPackageName()));
		okButton = (Button) findViewById(getResources().getIdentifier(
				"icon_download_button_ok", "id", getPackageName()));
		cancelbutton = (Button) findViewById(getResources().getIdentifier(
				"icon_download_button_cancel", "id", getPackageName()));
		okButton.setOnClickListener(this);
		cancelbutton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The first test only excludes the ok id. The click acts only when the cancel button's id
		// matches, and other clicks do nothing.
		if (v.getId() != getResources().getIdentifier(
				"icon_download_button_ok", "id", getPackageName())
				&& v.getId() == getResources().getIdentifier(
				"icon_download_button_cancel", "id", getPackageName())) {
			finish();
			// Sjyx.icon is a static view. It is made visible after finish is requested, which
			// still works because finish does not end the activity at once.
			Sjyx.icon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			}
		}
	};

	/**
	 * The icon is changed before the default handling runs. The key event is still passed to
	 * super, so back closes the screen as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Sjyx.icon.setVisibility(View.VISIBLE);
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Sjyx.icon.setVisibility(View.GONE);
		}
		return super.onKeyDown(keyCode, event);
	}
}
