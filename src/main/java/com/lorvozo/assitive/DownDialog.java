/*
 * Shows a dialog whose layout is the view resource id given to the constructor, with its two
 * buttons looked up by resource name at runtime. The install button runs InstallApkFromAssets only
 * when AppConfig reports a cached APK and no installed app; otherwise it shows a toast. The cancel
 * button closes the dialog and makes Sjyx.icon visible again.
 */
package com.lorvozo.assitive;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.InstallApkFromAssets;

public class DownDialog extends Dialog implements View.OnClickListener{
	private Context context;
	/**
	 * theme is only handed to the Dialog constructor; view is the layout id that onCreate
	 * inflates.
	 */
	private int theme,view;
	private Button installBtn,cancelBtn;

	public DownDialog(Context context, int theme,int view) {
		super(context, theme);
		this.context=context;
		this.theme=theme;
		this.view=view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);		
		// The layout must contain views with these names: a missing name resolves to id 0,
		// findViewById returns null and the setOnClickListener calls below throw.
		installBtn=(Button)findViewById(context.getResources().getIdentifier("icon_download_button_ok", "id", context.getPackageName()));
		cancelBtn=(Button)findViewById(context.getResources().getIdentifier("icon_download_button_cancel", "id", context.getPackageName()));		
		// 监听
		installBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Ids are resolved again by name on every click, because no compiled resource constants
		// are used.
		if (v.getId() == context.getResources().getIdentifier("icon_download_button_ok", "id", context.getPackageName())) {
			//缓存中已有apk且应用未安装时就安装，否则提示已经安装
			if (AppConfig.isApkCacheExit && !AppConfig.isAppExit) {
				InstallApkFromAssets install = new InstallApkFromAssets(
						context);
				install.installApp();
			} else {
				Toast.makeText(context, "已经安装!", Toast.LENGTH_SHORT).show();
			}
		} else if(v.getId() == context.getResources().getIdentifier("icon_download_button_cancel", "id", context.getPackageName())) {
			this.dismiss();
			// Resets the shared Sjyx state so the icon shows again once the dialog is gone.
			Sjyx.isShow = true;
			Sjyx.icon.setVisibility(View.VISIBLE);
		}
	}
}
