/*
 * Screen for binding a phone number to the logged-in account through three SDK calls: a status
 * check when it opens, a verification-code request, and the bind itself. Each call's listener
 * posts a message code and payload to myHandler. The handler dismisses the progress dialog and
 * routes each reply into initPage, with a tag naming the call. Requesting a code also starts a
 * background thread that posts tick code 6 every 900 ms while countingDown is true, and the
 * handler updates the button label and clears the flag after sixty ticks. With no uid, the screen
 * only shows a dialog whose cancel button closes it.
 */
package com.lorvozo.assitive;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Seference;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BandingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Matches a whole string made of one of the listed three-digit prefixes followed by exactly
	 * eight digits, so only 11-digit numbers pass.
	 */
	private static Pattern phonePattern = Pattern
			.compile("(130|131|132|145|155|156|185|186|134|135|136|137|138|139|147|150|151|152|157|158|159|182|183|187|188|133|153|189|180)\\d{8}");
	/**
	 * Shared by the UI thread, which sets and clears it, and the countdown thread, which loops
	 * while it stays true.
	 */
	private boolean countingDown = true;
	private String username;
	private String code;
	private Icon_gift_dialog pdialog;
	private EditText nameEditText, phoneEditText, codeEditText;
	private Button getCodeBtn, okbtn, cancelbtn;
	private ImageView backButton;
	private LinearLayout linear_one, linear_button;
	private ApiAsyncTask bandTask, codeTask, checkTask;
	private LinearLayout line;
	private TextView yzTextView;
	/**
	 * Ticks already shown in the current countdown; the handler resets it to 0 when the countdown
	 * ends.
	 */
	private int countdown = 0;
	private String phone = "";
	private Seference seference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources()
				.getIdentifier("icon_bangding_ph", "layout", getPackageName()));
		Init();
		// An empty uid is treated as not logged in. Otherwise the name field is locked to the
		// stored user name and the bind status is fetched.
		if ("".equals(AppConfig.uid)) {
			showDiag("亲，还没有登陆哦!");
		} else {
			nameEditText.setEnabled(false);
			nameEditText.setText(AppConfig.loginMap.get("user"));
			nameEditText.setTextColor(getResources().getColor(
					getResources().getIdentifier("gray", "color",
							getPackageName())));
			checkHttp();
			// The progress dialog holds checkTask, so the dialog's listener can cancel the check
			// request.
			showProgressDialog(checkTask);

		}

	}

	/**
	 * The dialog's listener reacts only to its cancel view: it dismisses the dialog and closes
	 * this screen.
	 */
	private void showDiag(String msg) {
		String tag = "uid is empty";
		String info = msg;
		pdialog = new Icon_gift_dialog(this, getResources().getIdentifier(
				"Sj_MyDialog", "style", getPackageName()), getResources()
				.getIdentifier("icon_gift_dialog", "layout", getPackageName()),
				info, tag, new Icon_gift_dialog.Phonelistener() {
					public void onClick(View v, String content, String from) {
						if (v.getId() == getResources().getIdentifier(
								"icon_gift_dialog_cancel", "id",
								getPackageName())) {
							pdialog.dismiss();
							finish();
						}
					}
				});
		pdialog.show();
	}

	private void Init() {
		backButton = (ImageView) findViewById(getResources().getIdentifier(
				"icon_back", "id", getPackageName()));
		cancelbtn = (Button) findViewById(getResources().getIdentifier(
				"icon_bangding_cancel", "id", getPackageName()));
		okbtn = (Button) findViewById(getResources().getIdentifier(
				"icon_bangding_ok", "id", getPackageName()));
		getCodeBtn = (Button) findViewById(getResources().getIdentifier(
				"icon_bangding_vc_image", "id", getPackageName()));
		linear_one = (LinearLayout) findViewById(getResources().getIdentifier(
				"icon_bangding_linear_two", "id", getPackageName()));
		line = (LinearLayout) findViewById(getResources().getIdentifier(
				"icon_bangding_line_one", "id", getPackageName()));
		nameEditText = (EditText) findViewById(getResources().getIdentifier(
				"icon_bangding_name", "id", getPackageName()));
		linear_button = (LinearLayout) findViewById(getResources()
				.getIdentifier("con_bangding_button", "id", getPackageName()));
		yzTextView = (TextView) findViewById(getResources().getIdentifier(
				"icon_bangding_yanzhen", "id", getPackageName()));
		codeEditText = (EditText) findViewById(getResources().getIdentifier(
				"icon_bangding_input_vc", "id", getPackageName()));
		phoneEditText = (EditText) findViewById(getResources().getIdentifier(
				"icon_bangding_ph_vc", "id", getPackageName()));
		backButton.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);

	}

	public void onClick(View v) {
		if (v.getId() == getResources().getIdentifier("icon_back", "id",
				getPackageName())) {
			finish();
		} else if (v.getId() == getResources().getIdentifier(
				"icon_bangding_cancel", "id", getPackageName())) {
			finish();
		} else if (v.getId() == getResources().getIdentifier(
				"icon_bangding_ok", "id", getPackageName())) {
			// Binding needs non-empty phone and code fields. The phone is checked against
			// phonePattern only when a code is requested, not here.
			if (phoneEditText.getText() != null
					&& !"".equals(phoneEditText.getText().toString())) {
				if (codeEditText.getText() != null
						&& !"".equals(codeEditText.getText().toString())) {
					username = nameEditText.getText().toString();
					phone = phoneEditText.getText().toString();
					code = codeEditText.getText().toString();
					bandHttp();
					showProgressDialog(bandTask);
				} else {
					Toast.makeText(this, "验证码为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show();
			}

		} else if (v.getId() == getResources().getIdentifier(
				"icon_bangding_vc_image", "id", getPackageName())) {
			// A code is requested only for a number matching phonePattern. The button is disabled
			// and labelled 60s before the request goes out, so it cannot be tapped again during
			// the countdown.
			if (phoneEditText.getText() != null
					&& patternPhoneNumber(phoneEditText.getText().toString())) {
				username = nameEditText.getText().toString();
				phone = phoneEditText.getText().toString();
				countingDown = true;
				getCodeBtn.setBackgroundDrawable(getResources().getDrawable(
						getResources().getIdentifier("vc_cl", "drawable",
								getPackageName())));
				getCodeBtn.setClickable(false);
				getCodeBtn.setText("60s");

				getCodeBtn.setTextColor(getResources().getColor(
						getResources().getIdentifier("white", "color",
								getPackageName())));
				getCodeHttp();
				// ticks the resend countdown until the handler clears countingDown
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Ticks come every 900 ms, not every second, so the 61st tick, which
						// triggers the reset, is posted about 54 seconds after the first.
						while (countingDown) {
							myHandler.sendEmptyMessage(6);
							try {
								Thread.sleep(900);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			} else {

				Toast.makeText(this, "请输入正确的号码", Toast.LENGTH_SHORT).show();

			}
		}
	}

	/**
	 * Sends the stored phone and code with the uid. A non-null reply reaches the handler as code
	 * 0, a null reply as code 1, and a request error as code 2.
	 */
	public void bandHttp() {
		bandTask = SiJiuSDK.get().startBoundPhone(this, appId, appKey,
				AppConfig.uid, phone, code, new ApiRequestListener() {

					@Override
					public void onSuccess(Object response) {
						if (response != null) {
							sendData(0, response, myHandler);
						} else {
							sendData(1, "获取数据失败!", myHandler);
						}
					}

					@Override
					public void onError(int errorCode) {
						sendData(2, "链接出错，请重试!", myHandler);
					}
				});

	}

	/**
	 * Works like bandHttp, but a non-null reply is posted as code 9, and no progress dialog is
	 * opened for this request.
	 */
	public void getCodeHttp() {
		codeTask = SiJiuSDK.get().startGetCodeBoundPhone(this, appId, appKey,
				AppConfig.uid, phone, new ApiRequestListener() {

					@Override
					public void onSuccess(Object response) {
						if (response != null) {
							sendData(9, response, myHandler);
						} else {
							sendData(1, "获取失败！", myHandler);
						}
					}

					@Override
					public void onError(int errorCode) {
						sendData(2, "链接出错，请重试!", myHandler);
					}
				});
	}

	/**
	 * Unlike the other two requests, this one passes AppConfig.appId and AppConfig.appKey
	 * explicitly; a non-null reply is posted as code 8.
	 */
	public void checkHttp() {
		checkTask = SiJiuSDK.get().startCheckBoundPhone(this,
				AppConfig.appId, AppConfig.appKey, AppConfig.uid,
				new ApiRequestListener() {

					public void onError(int errorCode) {
						sendData(2, "链接出错，请重试!", myHandler);
					}

					public void onSuccess(Object response) {
						if (response != null) {
							sendData(8, response, myHandler);
						} else {
							sendData(1, "获取失败", myHandler);
						}
					}
				});
	}

	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			String errorString = "";
			// Tick messages leave the progress dialog open; otherwise a bind started during the
			// countdown would lose its dialog on the next tick.
			if (dialog != null && msg.what != 6) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				ResultAndMessage resultAndMessage = (ResultAndMessage) msg.obj;
				initPage(resultAndMessage, "banding");
				break;
			case 1:
				errorString = (String) msg.obj;
				showMsg(errorString);
				break;
			case 2:
				errorString = (String) msg.obj;
				showMsg(errorString);
				break;
			case 6:
				// Example: countdown 0 shows 60s and countdown 59 shows 1s. At countdown 60 the
				// button is re-enabled, its label is cleared, and countingDown is set false, so
				// the thread stops after its current sleep.
				if (60 - countdown == 0) {
					getCodeBtn.setClickable(true);
					countingDown = false;
					getCodeBtn.setBackgroundDrawable(getResources().getDrawable(
							getResources().getIdentifier("vc_default",
									"drawable", getPackageName())));
					getCodeBtn.setText("");
					countdown = 0;
				} else {
					getCodeBtn.setText(60 - countdown + "s");
					countdown++;
				}
				break;
			case 9:
				ResultAndMessage resultGet = (ResultAndMessage) msg.obj;
				initPage(resultGet, "code");
				break;
			case 8:
				ResultAndMessage resultCheck = (ResultAndMessage) msg.obj;
				initPage(resultCheck, "check");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Routes a parsed reply by the tag its caller passed: banding, code or check.
	 */
	public void initPage(ResultAndMessage result, String from) {
		String msg = result.getMessage();
		if ("banding".equals(from)) {
			if (result.getResult()) {
				// A successful bind reuses the not-logged-in dialog, so cancelling it also closes
				// the screen. A failed bind is posted again as code 1 so its message is shown.
				showDiag(msg);
			} else {
				this.sendData(1, msg, myHandler);
			}
		} else if ("code".equals(from)) {
			// Both outcomes of the code request only show the server message.
			if (result.getResult()) {
				showMsg(msg);
			} else {
				showMsg(msg);
			}
		} else if ("check".equals(from)) {
			// When the account is already bound, the input rows and buttons are hidden and the
			// code field is reused to show the masked number.
			if (result.getResult()) {
				yzTextView.setText("手机号码");
				line.setVisibility(View.GONE);
				linear_one.setVisibility(View.GONE);
				linear_button.setVisibility(View.GONE);
				String phoneNo = result.getData();
				// For 13812345678 the field shows 138****5678. The data string needs at least
				// seven characters, or substring throws.
				codeEditText.setText(phoneNo.substring(0, 3) + "****"
						+ phoneNo.substring(7));
				codeEditText.setTextColor(Color.parseColor("#3e7f27"));
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Static and null-tolerant: null returns false; otherwise the whole string must match.
	 */
	public static boolean patternPhoneNumber(String number) {
		if (number != null) {
			Matcher matcher = phonePattern.matcher(number);
			return matcher.matches();
		} else {
			return false;
		}
	}
}
