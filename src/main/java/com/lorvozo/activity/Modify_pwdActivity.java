/*
 * Changes the password of the account held in AppConfig.loginMap. onCreate shows that account's
 * name and current password in fields that cannot be edited, so only the new password is typed. A
 * modify click calls startChangePassword with the stored uid and old password. The listener
 * answers through sendData to myHandler: code 0 shows the message and closes the screen, while
 * codes 1 and 2 only show it.
 */
package com.lorvozo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

//修改密码
public class Modify_pwdActivity extends MyActivity implements View.OnClickListener {
	private Button backBtn;
	private Button modifyBtn;
	private EditText userText;
	private EditText oldPwdText;
	private EditText newPwdText;
	private TipsDialog dialog;
	private String newPassWord;
	private ApiAsyncTask modifyTask;
	/**
	 * msg.obj is the text passed to sendData. It is the server message for codes 0 and 1 and a
	 * fixed retry text for code 2.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result=(String) msg.obj;
			switch (msg.what) {
			case 0:
				showMsg(result);
				finish();
				break;
			case 1:
				showMsg(result);
				break;
			case 2:
			    showMsg(result);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConfig.ISPORTRAIT) {
			setContentView(getResources().getIdentifier("modify_pwd_port", "layout", getPackageName()));
		}else{
			setContentView(getResources().getIdentifier("modify_pwd_land", "layout", getPackageName()));
		}
		init();
		// The user and old password come from loginMap and cannot be changed here, and modify()
		// also reads the old password from loginMap rather than from this field.
		userText.setEnabled(false);
		oldPwdText.setEnabled(false);
		userText.setClickable(false);
		oldPwdText.setClickable(false);
		userText.setText(AppConfig.loginMap.get("user"));
		oldPwdText.setText(AppConfig.loginMap.get("pwd"));
		userText.setTextColor(getResources().getColor(
				getResources().getIdentifier("gray", "color", getPackageName())));
		oldPwdText.setTextColor(getResources().getColor(
				getResources().getIdentifier("gray", "color", getPackageName())));
	}

	private void init() {
		backBtn = (Button) findViewById(getResources().getIdentifier("back", "id", getPackageName()));
		userText = (EditText) findViewById(getResources().getIdentifier("edit_user", "id", getPackageName()));
		oldPwdText = (EditText) findViewById(getResources().getIdentifier("edit_pwd", "id", getPackageName()));
		newPwdText = (EditText) findViewById(getResources().getIdentifier("edit_new_pwd", "id", getPackageName()));
		modifyBtn = (Button) findViewById(getResources().getIdentifier("modify", "id", getPackageName()));
		backBtn.setOnClickListener(this);
		modifyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getResources().getIdentifier("back", "id", getPackageName())) {
			finish();
		} else if (v.getId() == getResources().getIdentifier("modify", "id", getPackageName())) {
			// Proceeds only when verfy returns false. The new password is copied because modify()
			// and its listener read newPassWord.
			if (!verfy(null, newPwdText)) {
				newPassWord = newPwdText.getText().toString();
				// Cancelling the tip dialog cancels modifyTask, if it exists.
				dialog = new TipsDialog(
						this, getResources().getIdentifier("Sj_MyDialog", "style", getPackageName()), new TipsDialog.DialogListener() {
					@Override
					public void onClick() {
						if (modifyTask!=null) {
							modifyTask.cancel(true);
						}
					}
				});
				dialog.show();
				dialog.setCancelable(true);
				modify();
			}
		}
	}

	private void modify() {
		modifyTask=
				SiJiuSDK.get().startChangePassword(
				this, appId, appKey, AppConfig.loginMap.get("uid"), AppConfig.loginMap.get("pwd"), newPassWord,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object response) {
						dialog.dismiss();
						ResultAndMessage msg = (ResultAndMessage) response;
						boolean result = msg.getResult();
						String message = msg.getMessage();
						if (result) {
							// On success both the saved account and loginMap get the new password,
							// so a later login or a second change in this session uses it. The uid
							// stays the same.
							seference.saveAccount(AppConfig.loginMap.get("user"),
									newPassWord,AppConfig.loginMap.get("uid"));
							AppConfig.loginMap.put("pwd", newPassWord);
							sendData(0, message, myHandler);
						} else {
							sendData(1, message, myHandler);
						}
					}
					@Override
					public void onError(int statusCode) {
						// statusCode is ignored; every error shows the same retry text through
						// code 2.
						dialog.dismiss();
						sendData(2, "请求错误,请重试!", myHandler);
					}
				});
	}
}
