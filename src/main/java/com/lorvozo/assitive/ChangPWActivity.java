/*
 * Screen for changing the logged-in account's password. The user name and current password are
 * filled from AppConfig.loginMap and locked, so the user types only the new password. Confirming
 * sends the old and new passwords through the SDK under a cancellable progress dialog. The
 * listener posts a code to handler, which dismisses the dialog and then either applies the reply
 * in initPage or shows an error. With no uid, the screen only shows a dialog whose cancel button
 * closes it.
 */
package com.lorvozo.assitive;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

public class ChangPWActivity extends BaseActivity implements View.OnClickListener{
	private EditText  nameEditText, pwdEditText ,newPwdEditText;
	private Button  okbtn, cancelbtn;
	private ImageView backButton;
	private Icon_gift_dialog pdialog;
	private ApiAsyncTask changePwdTask ;
	private String newPwd , oldPwd ;
	private Seference seference ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("icon_change_pw", "layout", getPackageName()));
		Init();
		// Created after Init and before any request; initPage uses it to store the new password on
		// success.
		seference = new Seference(this);
		if ("".equals(AppConfig.uid)) {
			showDialog("亲，还没有登陆哦!");
		} else {
			nameEditText.setEnabled(false);
			pwdEditText.setEnabled(false);
			// The old password sent to the server is whatever this locked field holds, which comes
			// from loginMap.
			pwdEditText.setText(AppConfig.loginMap.get("pwd"));
			nameEditText.setText(AppConfig.loginMap.get("user"));
			nameEditText.setTextColor(getResources().getColor(
					getResources().getIdentifier("gray", "color", getPackageName())));
			pwdEditText.setTextColor(getResources().getColor(
					getResources().getIdentifier("gray", "color", getPackageName())));
		}
	}
	
	/**
	 * oldPwd and newPwd must be set before this call; onClick assigns them just before calling it.
	 */
	public void changPwdHttp(){
		changePwdTask = SiJiuSDK.get().startChangePassword(this, appId, appKey,  AppConfig.uid, oldPwd, newPwd, 
				new ApiRequestListener() {
					
					@Override
					public void onSuccess(Object response) {
						if(response != null){
							sendData(0, response, handler);
						} else {
							sendData(1, "获取数据失败!", handler);
						}
					}
					
					@Override
					public void onError(int errorCode) {
						sendData(2, "链接错误，请稍后重试!", handler);
					}
				} );
	}

	/**
	 * Same not-logged-in dialog as in BandingActivity: only its cancel view reacts, and it closes
	 * the screen.
	 */
	private void showDialog(String msg) {
		String tag = "uid is empty";
		String info = msg;
		pdialog = new Icon_gift_dialog(
				this,
				getResources().getIdentifier("Sj_MyDialog", "style",
						getPackageName()),
				getResources().getIdentifier("icon_gift_dialog", "layout",
						getPackageName()), info, tag,
				new Icon_gift_dialog.Phonelistener() {
					public void onClick(View v, String content, String from) {
						if (v.getId() == getResources().getIdentifier(
								"icon_gift_dialog_cancel", "id", getPackageName())) {
							pdialog.dismiss();
							finish();
						}
					}
				});
		pdialog.show();
	}
	
	private Handler handler = new Handler(){
	
	public void handleMessage(Message msg) {
		String errorMsg = "";
		// Every message closes the progress dialog, including error codes 1 and 2, which only show
		// their text.
		if(dialog != null) dialog.dismiss();
		switch (msg.what) {
		case 0:
			ResultAndMessage resultAndMessage = (ResultAndMessage)msg.obj;
			initPage(resultAndMessage);
			break;
		case 1:
			errorMsg = (String) msg.obj;
			showMsg(errorMsg);
			break;
		case 2:
			errorMsg = (String) msg.obj;
			showMsg(errorMsg);
			break;
		}
	}
};
	
	/**
	 * On success, the saved account and loginMap both take the new password before the screen
	 * closes, so later reads see it. On failure the screen stays open.
	 */
	public void initPage(ResultAndMessage result){
		String msg = result.getMessage();
		if(result.getResult()){
			seference.saveAccount(AppConfig.loginMap.get("user"), newPwd, AppConfig.loginMap.get("uid"));
			AppConfig.loginMap.put("pwd", newPwd);
			// These messages go to the static myHandler from BaseActivity, not to this class's
			// handler field.
			sendData(0, msg, myHandler);
			finish();
		} else {
			sendData(1, msg, myHandler);
		}
	}
	
	private void Init() {
		backButton = (ImageView) findViewById(getResources().getIdentifier(
				"icon_back", "id", getPackageName()));
		okbtn = (Button) findViewById(getResources().getIdentifier(
				"icon_change_ok", "id", getPackageName()));
		cancelbtn = (Button) findViewById(getResources().getIdentifier(
				"icon_change_cancel", "id", getPackageName()));	
		nameEditText = (EditText) findViewById(getResources().getIdentifier(
				"icon_change_name", "id", getPackageName()));
		pwdEditText = (EditText) findViewById(getResources().getIdentifier(
				"icon_change_ph_vc", "id", getPackageName()));
		newPwdEditText = (EditText) findViewById(getResources().getIdentifier(
				"icon_change_input_vc", "id", getPackageName()));
		backButton.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == getResources().getIdentifier("icon_back", "id", getPackageName())){
			finish();
		} else if(v.getId() == getResources().getIdentifier("icon_change_ok", "id", getPackageName())){
			// Only the new password is checked, and only for being empty; no length or match rule
			// applies here.
			if(newPwdEditText.getText() != null && !"".equals(newPwdEditText.getText().toString())){
			oldPwd = pwdEditText.getText().toString();
			newPwd = newPwdEditText.getText().toString();
			changPwdHttp();
			showProgressDialog(changePwdTask);
		} else {
			Toast.makeText(this, "输入的密码为空", Toast.LENGTH_SHORT).show();
		}
		} else if(v.getId() == getResources().getIdentifier("icon_change_cancel", "id", getPackageName())){
			finish();
		}
	}
}
