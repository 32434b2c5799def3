/*
 * Lets the user register a new account from a portrait or landscape screen, chosen by
 * AppConfig.ISPORTRAIT. Tapping register runs verfy on the two fields, copies their text into
 * fields, shows a cancelable TipsDialog and starts an asynchronous request through SiJiuSDK. The
 * request callbacks close the dialog and pass a code and message to myHandler, which shows the
 * message and closes the screen only on success. Layouts, views and styles are looked up by
 * resource name at runtime.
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

/**
 * 注册界面
 */
public class RegisterActivity extends MyActivity implements View.OnClickListener{
	
	private Button backBtn;//退出
	private Button registerBtn;//注册按钮
	private EditText userEdit;//用户名编辑框
	private EditText pwdEdit;//密码编辑框
	/**
	 * Filled from the edit boxes just before the request, so the success callback caches the
	 * values that were actually sent.
	 */
	private String userName = "";
	private String passWord = "";
	/**
	 * Kept so the dialog's listener can cancel a request that is still in flight.
	 */
	private ApiAsyncTask registerTask;//请求网络
	private TipsDialog dialog;//提示对话框
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * showMsg and finish run there rather than on the request's callback thread.
	 */
	private Handler myHandler = new Handler(){

		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			// Code 0 is sent only after the credentials are put into AppConfig.tempMap, so the
			// cache is filled before this screen closes.
			case 0://注册成功
				showMsg(result);
				finish();//关闭当前页面
				break;
			case 1://注册失败
				showMsg(result);
				break;
			// Codes 1 and 2 are handled alike and keep the screen open so the user can try again.
			case 2://请求网络错误
				showMsg(result);
				break;

			default:
				break;
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AppConfig.ISPORTRAIT){//是否从登陆页设置的竖屏进入该页
			// getIdentifier resolves the layout by name, so the layout must exist under that exact
			// name in the host package.
			setContentView(getResources().getIdentifier("register_port", "layout", getPackageName()));//竖屏
		}else{//横屏进入
			setContentView(getResources().
					getIdentifier("register_land", "layout", getPackageName()));//横屏
		}
		init();//黏合数据
	}
	
	/**
	 *  黏合数据 
	 */
	private void init(){
		backBtn = (Button) findViewById(getResources().
				getIdentifier("back", "id", getPackageName()));//退出按钮
		registerBtn = (Button) findViewById(getResources().
				getIdentifier("register", "id", getPackageName()));//注册按钮
		userEdit = (EditText) findViewById(getResources().
				getIdentifier("register_edit_user", "id", getPackageName()));//用户名编辑框
		pwdEdit = (EditText) findViewById(getResources().
				getIdentifier("register_edit_pwd", "id", getPackageName()));//密码编辑框
		backBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
	}
	
	/**
	 *  点击事件 
	 */
	public void onClick(View v) {
		// The id is looked up by name again here because it is not a compiled constant.
		if(v.getId() == getResources().getIdentifier("back", "id", getPackageName())){//退出
			finish();//关闭当前页面
		}else if(v.getId() == getResources().getIdentifier("register", "id", getPackageName())){//注册
			verfyInfo();
		}
	}
	
	/**
	 *  判断注册信息合法性 
	 */
	private void verfyInfo(){
		// Registration goes ahead only when verfy returns false. Otherwise nothing happens here.
		if(!verfy(userEdit, pwdEdit)){
			userName = userEdit.getText().toString();
			passWord = pwdEdit.getText().toString();
			// The dialog is built again on each attempt. Its listener cancels registerTask when it
			// is not null.
			dialog = new TipsDialog(RegisterActivity.this, 
					getResources().getIdentifier("Sj_MyDialog", "style", getPackageName()),
					 new TipsDialog.DialogListener() {
				  
				  public void onClick() {
					  if(registerTask != null)
						  registerTask.cancel(true);
				  }
			  });
			dialog.show();
			dialog.setCancelable(true);
			// Runs after dialog.show(), so both callbacks can dismiss the dialog that is now open.
			register();//注册
		}
	}
	
	
	/**
	 *  注册 
	 */
	private void register(){
		// appId, appKey, serverId and verId are not set in this class. The returned task is stored
		// for cancellation.
		registerTask = SiJiuSDK.get().startRegister(this,
				appId, appKey, serverId,
				userName, passWord, verId, 
				new ApiRequestListener() {
			
			public void onSuccess(Object response) {
				dialog.dismiss();
				ResultAndMessage msg = (ResultAndMessage)response;
				boolean result = msg.getResult();
				String message = msg.getMessage();
				if(result){//注册成功，将用户信息放置在tempMap缓存中
					AppConfig.tempMap.put("user", userName);
					AppConfig.tempMap.put("password", passWord);
					sendData(0, message, myHandler);
				}else{//注册失败
					sendData(1, message, myHandler);
				}
			}
			
			// statusCode is not used. The user always sees the same retry text.
			public void onError(int statusCode) {
				dialog.dismiss();
				sendData(2, "请求错误，请重试!", myHandler);
			}
		});
	}

}
