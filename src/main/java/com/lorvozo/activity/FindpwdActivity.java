/*
 * Lets the user recover a password in one of three ways: by sending a phone number and account
 * name to a server request, by calling a support number, or by reading a QQ contact shown in a
 * dialog. Layouts and view ids are looked up at runtime by name through getIdentifier. The phone
 * path starts in the FindDialog input, passes through justiceNumber, then shows a waiting dialog
 * and starts the request. The request listener posts its outcome to the handler, which dismisses
 * the waiting dialog and shows the message.
 */
package com.lorvozo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.FindDialog;
import com.lorvozo.app.Phonedialog;
import com.lorvozo.app.ResultDialog;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

/**
 * 此Activity用于用户找回密码
 */
public class FindpwdActivity extends MyActivity implements View.OnClickListener {
    /**
     * telephone and userName hold the values last confirmed in the input dialog; httpTelephone
     * reads them, so they must be set before it runs.
     */
    private String telephone = "";
    private String userName = "";
    /**
     * Reloaded from AppConfig.initMap each time homePhone() runs.
     */
    private String homePhone = "";
    private Button backBtn;
    private Button mTelBtn;
    private Button hTelBtn;
    private Button qqBtn;
    private TipsDialog dialog;
    private FindDialog findDialog;
    private Phonedialog pdialog;
    private ResultDialog resultDialog;
    /**
     * Kept so the waiting dialog's cancel button and onDestroy can cancel the running request.
     */
    private ApiAsyncTask telephoneTask;
    // 此为电话找回密码的标记
    private final int TELEPHONE = 41;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //竖屏加载竖屏的布局
        if (AppConfig.ISPORTRAIT) {
            // getIdentifier finds the layout by name in this app's package and returns 0 when no
            // resource has that name.
            setContentView(getResources().getIdentifier("find_pwd_port", "layout", getPackageName()));
        } else {//横屏加载横屏的布局
            setContentView(getResources().getIdentifier("find_pwd_land", "layout", getPackageName()));
        }
        // init must run after setContentView, because findViewById searches the layout that was
        // just set.
        init();
    }

    private void init() {
        //初始化数据
        backBtn = (Button) findViewById(getResources().getIdentifier("back", "id", getPackageName()));
        mTelBtn = (Button) findViewById(getResources().getIdentifier("telephone", "id", getPackageName()));
        hTelBtn = (Button) findViewById(getResources().getIdentifier("home_phone", "id", getPackageName()));
        qqBtn = (Button) findViewById(getResources().getIdentifier("qq", "id", getPackageName()));

        // All four buttons share this activity as their listener; onClick tells them apart by id.
        backBtn.setOnClickListener(this);
        mTelBtn.setOnClickListener(this);
        hTelBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with an id found by name, the same lookup
        // init used to find the buttons.
        if (v.getId() == getResources().getIdentifier("back", "id", getPackageName())) {
            //点击返回按钮,finish掉自己
            finish();
        } else if (v.getId() == getResources().getIdentifier("telephone", "id", getPackageName())) {
            //点击电话找回密码
            telephone();
        } else if (v.getId() == getResources().getIdentifier("home_phone", "id", getPackageName())) {
            //点击人工电话找回密码
            homePhone();
        } else if (v.getId() == getResources().getIdentifier("qq", "id", getPackageName())) {
            //点击qq找回密码
            qq();
        }
    }

    /**
     * 显示圆圆的等待
     */
    public void showDialog() {
        dialog = new TipsDialog(FindpwdActivity.this, getResources().getIdentifier("Sj_MyDialog", "style",
                getPackageName()), new TipsDialog.DialogListener() {
            @Override
            public void onClick() {
                //点击取消按钮
                if (telephoneTask != null) {
                    // The field is read when the button is clicked, so it cancels whatever task
                    // httpTelephone stored last; passing true lets a running task's thread be
                    // interrupted.
                    telephoneTask.cancel(true);
                }
            }
        });
        dialog.show();
        dialog.setCancelable(true);
    }

    /**
     * 取消等待
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 电话找回密码
     */
    public void telephone() {
        findDialog = new FindDialog(FindpwdActivity.this, getResources().getIdentifier("Sj_MyDialog", "style", getPackageName()),
                new FindDialog.FindListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == getResources().getIdentifier("cancelButton", "id", getPackageName())) {
                            //点击取消按钮
                            findDialog.dismiss();
                        } else {
                            //点击确认按钮
                            telephone = findDialog.getPhoneText();
                            userName = findDialog.getUserText();
                            // justiceNumber returns "success" or an error text. Only on "success"
                            // is the input dialog closed, the waiting dialog shown and the request
                            // sent; otherwise the text is shown as a toast and the input dialog
                            // stays open for correction.
                            String msg = justiceNumber(telephone, userName);
                            if ("success".equals(msg)) {
                                findDialog.dismiss();
                                showDialog();
                                httpTelephone();
                            } else {
                                Toast.makeText(FindpwdActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        findDialog.show();
        findDialog.setCancelable(true);
    }

    /**
     * 链接互联网电话找回密码
     */
    public void httpTelephone() {
        // appId and appKey come from MyActivity; the returned task is stored so that it can be
        // cancelled later.
        telephoneTask = SiJiuSDK.get().startFindPassword(FindpwdActivity.this, appId, appKey, userName, telephone,
                new ApiRequestListener() {
                    @Override
                    public void onSuccess(Object response) {
                        if (response != null) {
                            // The response is cast to ResultAndMessage, and the server's message
                            // is passed on both when the result is true and when it is false.
                            ResultAndMessage result = (ResultAndMessage) response;
                            if (result.getResult()) {
                                // The what codes are TELEPHONE for success, 1 for a reported
                                // failure or a null response, and 2 for onError; the handler shows
                                // the message the same way for all three.
                                sendData(TELEPHONE, result.getMessage(), handler);
                            } else {
                                sendData(1, result.getMessage(), handler);
                            }
                        } else {
                            sendData(1, "链接错误！", handler);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        sendData(2, "链接错误！", handler);
                    }
                });
    }

    /**
     * 验证电话号码和账号是否是合法的
     */
    public String justiceNumber(String number, String user) {
        // Checks run in order and the first failure wins: "0123456789" gives 格式有误, "1380000" gives
        // 电话位数有误, and "13800000000" with an empty user gives 账号不能为空. Only a lower length bound is
        // checked, so 12 digits also pass. number must not be null, since startsWith is called on
        // it.
        String flag = "success";
        if (number.startsWith("0")) {
            flag = "格式有误";
        } else if (number.length() < 11) {
            flag = "电话位数有误";
        } else if ("".equals(user)) {
            flag = "账号不能为空";
        }
        return flag;
    }

    /**
     * 人工电话找回密码
     */
    public void homePhone() {
        // The support number is read from AppConfig.initMap under the key "phone".
        homePhone = AppConfig.initMap.get("phone");
        pdialog = new Phonedialog(FindpwdActivity.this, getResources().getIdentifier("Sj_MyDialog", "style", getPackageName()),
                getResources().getIdentifier("dialog", "layout", getPackageName()), "你确定将拨打远星娱乐在线客服电话?", "center",
                new Phonedialog.Phonelistener() {
                    @Override
                    public void onClick(View v, String text, String from) {
                        if (v.getId() == getResources().getIdentifier("dialog_cancel", "id", getPackageName())) {
                            pdialog.dismiss();
                        } else if (v.getId() == getResources().getIdentifier("dialog_phone", "id", getPackageName())) {
                            pdialog.dismiss();
                            // An empty configured number is replaced by a fixed fallback before
                            // dialing.
                            if ("".equals(homePhone)) {
                                homePhone = "02000000000";
                            }
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which Android allows only with the CALL_PHONE permission.
                            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + homePhone));
                            startActivity(call);
                        }
                    }
                });
        pdialog.show();
    }

    /**
     * qq找回密码
     */
    public void qq() {
        // The text shown is read from AppConfig.initMap under the key "qq".
        String qq = AppConfig.initMap.get("qq");
        resultDialog = new ResultDialog(FindpwdActivity.this, getResources().getIdentifier("Sj_MyDialog", "style",
                getPackageName()), qq, new ResultDialog.ResultListener() {
            @Override
            public void onClick(View v) {
                //点击确定按钮
                resultDialog.dismiss();
            }
        });
        // The dialog is not cancelable, so only its confirm button closes it.
        resultDialog.setCancelable(false);
        resultDialog.show();
    }

    /**
     * This Handler is bound to the looper of the thread that builds the activity, so handleMessage
     * runs there and can touch dialogs and toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //业务代码执行完毕后取消dialog
            dismissDialog();
            // 获取从子线程Message中传来的信息
            String message;
            // All three cases read msg.obj as a String and show it the same way. Any other what
            // code still dismisses the dialog but shows nothing.
            switch (msg.what) {
                case 1:
                    message = (String) msg.obj;
                    showMsg(message);
                    break;
                case TELEPHONE:
                    message = (String) msg.obj;
                    showMsg(message);
                    break;
                case 2:
                    message = (String) msg.obj;
                    showMsg(message);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // As the activity is destroyed, any dialog still open is dismissed and a running request
        // is cancelled.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (findDialog != null) {
            findDialog.dismiss();
        }
        if (pdialog != null) {
            pdialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (telephoneTask != null) {
            telephoneTask.cancel(true);
        }
    }
}
