/*
 * Shows the login screen, fills in the account fields, runs a one-time auto-login countdown and
 * sends the login request. onCreate takes the account from preferences first, then from the saved
 * account file, then from AppConfig.initMap. autoLogin then starts a thread that ticks mHandler
 * until FLAG_AUTO_LOGIN_HTTP makes login() run. login() reports back through sendData to mHandler,
 * which dismisses dialogs, shows messages or closes the screen. The account popup is built by
 * inipopWindow from the same sources and shown when a Timer task posts message 3 to mHandler.
 */
package com.lorvozo.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Phonedialog;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.LoginMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends MyActivity implements View.OnClickListener{
	private Button loginBtn;
	private Button registerBtn;
	private EditText user;
	private EditText pwd;
	private TextView mod_pwd;
	private TextView find_pwd;
	private ImageView upBtn;
	private PopupWindow popupWindow;
	private RelativeLayout rl;
	private String userName = "";
	private String passWord = "";
	private TipsDialog dialog;
	private Phonedialog pdialog;
	private ApiAsyncTask loginTask;
	/**
	 * Loop flag for the auto-login thread. It is cleared by the dialog's dialog_phone button or by
	 * the last countdown tick, and either one ends the thread's loop.
	 */
	private boolean autoLoginCounting=true;
	/**
	 * Screen bounds of the pop layout, filled by getGlobalVisibleRect and reused to size and place
	 * the account popup.
	 */
	private Rect mRectSrc;
	//弹出账号列表的延时计时器
	private Timer timer;
	//自动登录的倒计时标志变量
	private int autoLoginTicks=1;
	/**
	 * Message codes for mHandler, distinct from codes 0 to 3, which the same handler uses for
	 * login results and the popup.
	 */
	private final int FLAG_AUTO_LOGIN = 51;
	private final int FLAG_AUTO_LOGIN_HTTP = 52;
	/**
	 * These are parallel lists: the account, password and uid at one index belong to the same
	 * saved account, so all three are cleared and filled together.
	 */
	List<String> moreCountList=new ArrayList<String>();
	List<String> morePwdList=new ArrayList<String>();
	List<String> moreUidList=new ArrayList<String>();
	List<HashMap<String,String>> contentList=new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConfig.ISPORTRAIT) {
			setContentView(getResources().getIdentifier("login_main_port", "layout", getPackageName()));
		}else{
			setContentView(getResources().getIdentifier("login_main_land", "layout", getPackageName()));
		}
		// The Timer must exist before a user_up click schedules the popup task.
		timer = new Timer();
		init();
		//有账号数据的情况
		if (seference.isExitData()) {
			 String temUser=seference.getPreferenceData("account_file_name","account_1");
		     String temPwd=seference.getContentPW("password_1");
			 String temUid=seference.getPreferenceData("account_file_name","uid_1");
			 user.setText(temUser);
			 pwd.setText(temPwd);
			 // Records the prefilled account through AppConfig.saveMap, the same call login()
			 // makes after a successful login.
			 AppConfig.saveMap(temUser, temPwd, temUid);
			 //保存文件信息
			 Sjyx.saveUserToSd(this);
		}else if(creatFile.isFile()){//有文件信息，没有账号数据的情况
			// Parses the file into the three lists, where index 0 is the first valid entry. The
			// initMap values are used when no entry parsed.
			insertDataFromFile();
			String temUser=moreCountList.isEmpty()?AppConfig.initMap.get("userName"):moreCountList.get(0);
			String temPwd=morePwdList.isEmpty()?AppConfig.initMap.get("password"):morePwdList.get(0);
			String temUid=moreUidList.isEmpty()?AppConfig.initMap.get("uid"):moreUidList.get(0);
			user.setText(temUser);
			pwd.setText(temPwd);
			AppConfig.saveMap(temUser, temPwd, temUid);
		}else{//既没有账号数据，也没有文件信息
			user.setText(AppConfig.initMap.get("userName"));
			pwd.setText(AppConfig.initMap.get("password"));
			AppConfig.saveMap(AppConfig.initMap.get("userName"), AppConfig.initMap.get("password"), AppConfig.initMap.get("uid"));
		}
		
		// Runs after the fields are filled, because the countdown later reads user and pwd for the
		// request.
		autoLogin();
		
		
	}
	//自动登录
	public void autoLogin(){
		//控制是否第一次自动登录
		if (AppConfig.isFirst) {
			// Cleared at once, so this screen shows no countdown again while AppConfig.isFirst
			// stays false.
			AppConfig.isFirst=false;
			pdialog = new Phonedialog(this, getResources().getIdentifier("Sj_MyDialog", "style", getPackageName()),
					getResources().getIdentifier("dialog", "layout", getPackageName()), "", "auto_login",
					new Phonedialog.Phonelistener() {
						@Override
						public void onClick(View v, String text, String from) {
							// Only the dialog_phone button cancels. Clearing autoLoginCounting
							// stops the ticker before any login request is posted.
							if (v.getId()==getResources().getIdentifier("dialog_phone", "id", getPackageName())) {
								autoLoginCounting=false;
								pdialog.dismiss();
							}
						}
					});
			pdialog.setCancelable(false);
			pdialog.show();
			// The ticker posts FLAG_AUTO_LOGIN about every 900 ms. mHandler then updates the
			// dialog on the thread the handler belongs to, not on this thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (autoLoginCounting) {
						mHandler.sendEmptyMessage(FLAG_AUTO_LOGIN);
						try {
							Thread.sleep(900);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}
	}
	/**
	 * Finds the views by resource name through getIdentifier and makes this activity the click
	 * listener for all five.
	 */
	private void init(){
		upBtn=(ImageView) findViewById(getResources().getIdentifier("user_up", "id", getPackageName()));
		registerBtn=(Button) findViewById(getResources().getIdentifier("register", "id", getPackageName()));
		mod_pwd=(TextView) findViewById(getResources().getIdentifier("modify_pwd", "id", getPackageName()));
		find_pwd=(TextView) findViewById(getResources().getIdentifier("find_pwd", "id", getPackageName()));
		loginBtn=(Button) findViewById(getResources().getIdentifier("login", "id", getPackageName()));
		user=(EditText) findViewById(getResources().getIdentifier("edit_user", "id", getPackageName()));
		pwd=(EditText) findViewById(getResources().getIdentifier("edit_pwd", "id", getPackageName()));
		upBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		mod_pwd.setOnClickListener(this);
		find_pwd.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if (view.getId()==getResources().getIdentifier("register", "id", getPackageName())) {
			changePage(this, RegisterActivity.class);
		}else if (view.getId()==getResources().getIdentifier("modify_pwd", "id", getPackageName())) {
			// A password change needs a logged-in account, detected by a non-empty
			// AppConfig.loginMap.
			if (AppConfig.loginMap.size()!=0) {
				changePage(this, Modify_pwdActivity.class);
			}else {
				showMsg("请先登陆!");
			}
		}else if (view.getId()==getResources().getIdentifier("find_pwd", "id", getPackageName())) {
			changePage(this, FindpwdActivity.class);
		}else if (view.getId()==getResources().getIdentifier("login", "id", getPackageName())) {
			// Proceeds only when verfy returns false. The field text is copied first because
			// login() reads userName and passWord.
			if (!verfy(user, pwd)) {
				userName=user.getText().toString();
				passWord=pwd.getText().toString();
				// Cancelling the tip dialog cancels loginTask, if a request has started.
				dialog = new TipsDialog(this, 
						getResources().getIdentifier("Sj_MyDialog", "style", getPackageName()),
						new TipsDialog.DialogListener() {
					@Override
					public void onClick() {
						if (loginTask!=null) {
							loginTask.cancel(true);
						}
					}
				});
				dialog.show();
				dialog.setCancelable(true);
				login();
			}
		}else if (view.getId()==getResources().getIdentifier("user_up", "id", getPackageName())) {
			   if (seference.isExitData()) {
				   inipopWindow();
				   // Waits 5 ms on the Timer thread. The task only posts message 3, so the popup
				   // is shown from mHandler.
				   timer.schedule(new myPopupWindow(), 5);
			}else if (creatFile.isFile()) {
				   inipopWindow();
				   timer.schedule(new myPopupWindow(), 5);
			}else {
				showMsg("亲,快点登陆吧!");
			}
				}else if (view.getId()==getResources().getIdentifier("back", "id", getPackageName())) {
					finish();
				}
	}
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String result="";
			switch (msg.what) {
			// Code 0 means the login succeeded: it closes the auto-login dialog, shows the finish
			// notice and ends this screen.
			case 0:
				if (pdialog!=null) {
					pdialog.dismiss();
				}
				showLoginFinish(userName, 0, 50, Toast.LENGTH_SHORT);
			   finish();
					break;
			// Code 1 means the server rejected the login, and msg.obj carries the server's
			// message.
			case 1:
				if (pdialog!=null) {
					pdialog.dismiss();
				}
				result=(String) msg.obj;
				showMsg(result);
				break;

			// Code 2 means a request error. It dismisses both dialogs because either kind of login
			// may be waiting.
			case 2:
				if (dialog!=null) {
				  dialog.dismiss();
				}
				if (pdialog!=null) {
					pdialog.dismiss();
				}
				showMsg("请求错误,请重试!");
				break;
			// Places the popup at the pop layout's bottom-left corner, with x as the left edge and
			// y as the bottom edge. Example: a rect at left 100, top 200, width 300, height 40 has
			// centerX 250 and centerY 220, giving x 100 and y 240.
			case 3:
				rl.getGlobalVisibleRect(mRectSrc);
				int x=(mRectSrc.centerX()-mRectSrc.width()/2);
				int y=(mRectSrc.centerY()+mRectSrc.height()/2);
				popupWindow.showAtLocation((View) findViewById(getResources().getIdentifier("linear", "id", getPackageName())),
						Gravity.NO_GRAVITY, x, y);
				break;
				
			case FLAG_AUTO_LOGIN:
				// Ticks 1 to 4 show 3, 2, 1 and 0 seconds left. On tick 5 the dialog is disabled,
				// the login request is posted and the ticker loop is told to stop.
				if (autoLoginTicks<=4) {
					pdialog.setText("剩下"+(4-autoLoginTicks)+"秒自动登陆游戏");
				}else {
					pdialog.setEnable(false);
					pdialog.setText("登陆游戏中,请稍等.....");
					mHandler.sendEmptyMessage(FLAG_AUTO_LOGIN_HTTP);
					autoLoginCounting=false;
				}
				autoLoginTicks++;
				break;
			case FLAG_AUTO_LOGIN_HTTP:
				// Reads the fields when the request fires, so an account picked from the popup
				// during the countdown is the one sent.
				userName=user.getText().toString();
				passWord=pwd.getText().toString();
				login();
				break;
			default:
				break;
			}
		};
	};

	private void login() {
	//登录请求 
		loginTask=
				SiJiuSDK.get().startLogon(LoginActivity.this, appId, appKey, serverId, userName, passWord, verId,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object response) {
						// dialog is only created by a manual login click, so it can still be null
						// when only auto-login has run.
						if (dialog != null) {
							dialog.dismiss();
						}
						LoginMessage loginmsg = (LoginMessage) response;
						String timeStamp = loginmsg.getTimestamp();
						String uid = String.valueOf(loginmsg.getUid());
						String username = loginmsg.getUserName();
						String message=loginmsg.getMessage();
						String sign = loginmsg.getSign();
						// AppConfig.uid is set from the response even when the login result is
						// false.
						AppConfig.uid = loginmsg.getUid();
						String result = "";
						if (loginmsg.getResult()) {
							result="success";
							AppConfig.clear();
							callBack(result, message,
									timeStamp, uid, username, sign);
							//登陆成功就保存帐号密码，登陆界面才能自动显示登陆信息
							seference.saveAccount(userName, passWord, uid);
							AppConfig.saveMap(userName, passWord, uid);
							sendData(0, message, mHandler);
						} else {
							sendData(1, message, mHandler);
						}
					}
					@Override
					public void onError(int statusCode) {
						// statusCode is not used; every error becomes code 2.
						sendData(2, "", mHandler);
					}
				});
	}
	private void inipopWindow(){
		// A new popup is built on each open. rl and mRectSrc are kept for the placement step in
		// mHandler code 3.
		mRectSrc = new Rect();
		rl = (RelativeLayout) findViewById(getResources().getIdentifier("pop", "id", getPackageName()));
		rl.getGlobalVisibleRect(mRectSrc);
        View contentView = LayoutInflater.from(this).inflate(
        		getResources().getIdentifier("popwindow_land", "layout", getPackageName()), null);
        // A touch on the popup content dismisses it. Returning false means the touch is not
        // consumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
        // Preferences win over the file, the same order onCreate uses.
        if (seference.isExitData()) {
			insertDataFromSerference();
		}else {
			insertDataFromFile();
		}
        ListView myListView=(ListView) contentView.findViewById(getResources().getIdentifier("poplist", "id", getPackageName()));
        //配置popuwindow,定位显示
		 myListView.setAdapter( new ArrayAdapter<String>(this,
	                getResources().getIdentifier("item_count_list", "layout", getPackageName()),
	                getResources().getIdentifier("TextView", "id", getPackageName()), moreCountList));
        // position indexes all three parallel lists, so the password and uid picked match the
        // account shown.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
          	  user.setText(moreCountList.get(position));
          	  pwd.setText(morePwdList.get(position));
          	  AppConfig.uid=moreUidList.get(position);
          	  popupWindow.dismiss();
 		    }
		
		});
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(getResources().getIdentifier("mypopwindow_anim_style", "style", getPackageName()));
        // The popup width matches the pop layout's visible width.
        popupWindow.setWidth(mRectSrc.width());
	}
    private void insertDataFromFile(){
    	 moreCountList.clear();
    	 morePwdList.clear();
    	 moreUidList.clear();
    	 Map<String, String> userMap=creatFile.userMap();
    	 for (int i = 0; i < userMap.size(); i++) {
    		  // Keys are read as user0, user1 and on, up to the map size. Each value must split on
    		  // ':' into exactly three parts; for example "bob:pw1:12" gives bob, pw1 and 12. A
    		  // missing key or any other shape becomes "empty" and is skipped.
    		  String entry=userMap.get("user"+i)==null?null:userMap.get("user"+i);	
    		  String tempUser=(entry!=null&&(entry.split(":").length==3))?entry.split(":")[0]:"empty";	
    		  String tempPwd=(entry!=null&&(entry.split(":").length==3))?entry.split(":")[1]:"empty";
    		  String tempUid=(entry!=null&&(entry.split(":").length==3))?entry.split(":")[2]:"empty";
    		  //跳过读文件失败的情况
    		  if (tempUid.equals("empty")||tempUser.equals("empty")||tempPwd.equals("empty")) {
				continue;
			}
    		  moreCountList.add(tempUser);
    		  morePwdList.add(tempPwd);
    		  moreUidList.add(tempUid);
		}
         //存入数据，反序存
         for (int i = userMap.size()-1; i>=0; i--) {
        	      String entry=userMap.get("user"+i)==null?null:userMap.get("user"+i);	
     		      String tempUser=(entry!=null&&(entry.split(":").length==3))?entry.split(":")[0]:"empty";	
     			  String tempPwd=(entry!=null&&(entry.split(":").length==3))?entry.split(":")[1]:"empty";
     			  String tempUid=(entry!=null&&(entry.split(":").length==3))?entry.split(":")[2]:"empty";
     			  if (tempUser.equals("empty")||tempPwd.equals("empty")||tempUid.equals("empty")) {
					continue;
				  }
     			  // Each valid entry is written to preferences, going from the highest index down.
     			  seference.saveAccount(tempUser, tempPwd, tempUid);
		  }
    }
    /**
     * Returns false and leaves the lists empty when getContentList gives null. Otherwise each
     * row's account, password and uid keys feed the three lists.
     */
    public boolean insertDataFromSerference(){
    	moreCountList.clear();
    	morePwdList.clear();	
    	moreUidList.clear();
    	contentList=seference.getContentList();
    	if (contentList!=null) {
			for (int i = 0; i < contentList.size(); i++) {
				moreCountList.add(contentList.get(i).get("account"));
				morePwdList.add(contentList.get(i).get("password"));
				moreUidList.add(contentList.get(i).get("uid"));
		    }
			return true;
		}
    	return false;
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Values in AppConfig.tempMap win over loginMap. The password key is "password" in tempMap
		// but "pwd" in loginMap.
		if (AppConfig.tempMap.size()!=0) {
			user.setText(AppConfig.tempMap.get("user"));
			pwd.setText(AppConfig.tempMap.get("password"));
		}else if (AppConfig.loginMap.size()!=0) {
			user.setText(AppConfig.loginMap.get("user"));
			pwd.setText(AppConfig.loginMap.get("pwd"));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses both dialogs so no dialog window stays attached to the destroyed activity.
		if (dialog!=null) {
			dialog.dismiss();
		}
		if (pdialog!=null) {
			pdialog.dismiss();
		}
	}

    /**
     * Runs on the Timer thread, so it only posts message 3 and leaves the popup work to mHandler.
     */
    private class myPopupWindow extends TimerTask{
		@Override
		public void run() {
		    Message msg=new Message();
		    msg.what=3;
		    mHandler.sendMessage(msg);
		}
    	
    }

}
