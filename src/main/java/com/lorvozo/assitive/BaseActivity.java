package com.lorvozo.assitive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.app.AppConfig;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.http.ApiAsyncTask;

public class BaseActivity extends FragmentActivity{
	public int appId;
	public String appKey = "";
	public static MyHandler myHandler;
	public TipsDialog dialog;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appId = AppConfig.appId;
		appKey = AppConfig.appKey;
		myHandler = new MyHandler(this);
		Sjyx.isShow = false;
	}
	
	public void sendData(int position,Object data,Handler myHandler){
		Message msg = myHandler.obtainMessage();
		msg.what = position;
		msg.obj = data;
		msg.sendToTarget();
	}
	
	public void showMsg(String s){
		Toast.makeText(this, s, 0).show();
	}
	
	public void showProgressDialog(final ApiAsyncTask task){
		int dialog_style = this.getResources().getIdentifier("Sj_MyDialog","style",getPackageName());
		dialog = new TipsDialog(this, dialog_style,new TipsDialog.DialogListener() {

			@Override
			public void onClick() {
				if(task != null) task.cancel(true);
			}
		});
		dialog.show();
		dialog.setCancelable(true);
	}
}
