package com.lorvozo.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.TipsDialog;
import com.lorvozo.app.YeepayDialog;
import com.lorvozo.bean.AliPayMessage;
import com.lorvozo.bean.PayConfig;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.bean.SmsPay;
import com.lorvozo.bean.TianXiaPay;
import com.lorvozo.bean.UnionPay;
import com.lorvozo.bean.YeePayBind;
import com.lorvozo.bean.YeePayOnekeyPay;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.payment.GridAdapter;
import com.lorvozo.payment.MyGridViewCard;
import com.lorvozo.payment.RecordsActivity;
import com.lorvozo.tianxiapay.TianxiaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面: 向服务器取充值方式显示在表格中，用户选一种后下单，再进入这种方式的客户端步骤。
 * 结果通过onActivityResult(请求码Sjyx.PAY_RESULT_CODE)返回给游戏: result为"success"(已支付)、
 * "fail"(未支付)、"wait"(订单已提交，等服务器确认支付)，另有msg和billno
 */
public class PaymentActivity extends MyActivity implements View.OnClickListener {
	//天下支付界面的请求码和结果码
	private static final int TIANXIA_REQUEST = 21;
	/**
	 * Only this result code from TianxiaActivity is handled. Any other leaves the page open.
	 */
	private static final int TIANXIA_RESULT = 22;
	//银联支付插件(UPPayPluginEx)的包名和请求码，支付结果在extra pay_result中: success、fail、cancel
	private static final String UPPAY_PACKAGE = "com.unionpay.uppay";
	private static final int UNIONPAY_REQUEST = 10;
	/**
	 * what values for mHandler. FLAG_ERROR carries a message string.
	 */
	private static final int FLAG_CONFIG = 0;
	private static final int FLAG_PAY = 1;
	private static final int FLAG_ERROR = 2;
	private static final int FLAG_BIND_LIST = 3;
	private SjyxPaymentInfo payInfo;
	private String uid;
	private GridView payGrid, cardTypeGrid, cardAmountGrid;
	private View cardLayout;
	private TextView methodText;
	private EditText cardNum, cardPwd;
	private TipsDialog dialog;
	private YeepayDialog yeepayDialog;
	private ApiAsyncTask payTask;
	//服务器给的全部配置，其中的充值方式(ParentId为0)，选中的方式，充值卡的种类和选中的种类、面额
	private List<PayConfig> allConfigs = new ArrayList<PayConfig>();
	private List<PayConfig> methods = new ArrayList<PayConfig>();
	private List<PayConfig> cards = new ArrayList<PayConfig>();
	private PayConfig method, card;
	/**
	 * Empty until an amount is picked, and reset whenever the card type changes.
	 */
	private String cardAmount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConfig.ISPORTRAIT) {
			// Layouts are looked up by name in the host package.
			setContentView(getResources().getIdentifier("payment_port", "layout", getPackageName()));
		} else {
			setContentView(getResources().getIdentifier("payment_land", "layout", getPackageName()));
		}
		// sj_pay_info is required here. Its values replace those MyActivity.onCreate took from
		// AppConfig and the login info.
		payInfo = getIntent().getParcelableExtra("sj_pay_info");
		appId = payInfo.getAppId();
		appKey = payInfo.getAppKey();
		serverId = payInfo.getAgent();
		// An empty uid falls back to AppConfig.uid.
		uid = "".equals(payInfo.getUid()) ? AppConfig.uid : payInfo.getUid();
		payGrid = (GridView) findViewById(id("pay_grid"));
		cardTypeGrid = (GridView) findViewById(id("pay_card_type"));
		cardAmountGrid = (GridView) findViewById(id("pay_card_amount"));
		cardLayout = findViewById(id("pay_card_layout"));
		methodText = (TextView) findViewById(id("pay_method"));
		cardNum = (EditText) findViewById(id("pay_card_num"));
		cardPwd = (EditText) findViewById(id("pay_card_pwd"));
		((TextView) findViewById(id("pay_amount"))).setText("充值金额：" + payInfo.getAmount() + "元");
		findViewById(id("pay_submit")).setOnClickListener(this);
		findViewById(id("pay_records")).setOnClickListener(this);
		findViewById(id("back")).setOnClickListener(this);
		payGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions match methods because the images are keyed by methods' index in
				// FLAG_CONFIG.
				chooseMethod(methods.get(position));
			}
		});
		cardTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCard(position);
			}
		});
		cardAmountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Amounts are comma-separated, e.g. "10,30,50". Position 1 picks "30", and the
				// grid is rebuilt to highlight it.
				String[] money = card.getSelectMoney().split(",");
				cardAmount = money[position];
				cardAmountGrid.setAdapter(cardGrid(money, position));
			}
		});
		// The tips dialog shows while the config loads. mHandler dismisses it on any reply.
		showTips();
		payTask = SiJiuSDK.get().startGetConfig(this, appId, appKey, payInfo.getAmount(), listener(FLAG_CONFIG));
	}

	/**
	 * Ids are resolved by name in the host package, on every call.
	 */
	private int id(String name) {
		return getResources().getIdentifier(name, "id", getPackageName());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == id("pay_submit")) {
			pay();
		} else if (v.getId() == id("pay_records")) {
			changePage(this, RecordsActivity.class);
		} else if (v.getId() == id("back")) {
			finish();
		}
	}

	/**
	 * Cards are the configs whose ParentId equals this method's Id.
	 */
	private void chooseMethod(PayConfig payConfig) {
		method = payConfig;
		methodText.setText("支付方式：" + method.getClassName());
		cards.clear();
		for (PayConfig config : allConfigs) {
			if (config.getParentId().equals(method.getId())) {
				cards.add(config);
			}
		}
		// The card number and password fields show only for yeepay.
		cardLayout.setVisibility("yeepay".equals(method.getPayClass()) ? View.VISIBLE : View.GONE);
		if (cards.size() != 0) {
			chooseCard(0);
		}
	}

	/**
	 * Resets the amount, so an amount must be picked again after each card change. -1 highlights
	 * no amount.
	 */
	private void chooseCard(int position) {
		card = cards.get(position);
		cardAmount = "";
		String[] names = new String[cards.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cards.get(i).getClassName();
		}
		cardTypeGrid.setAdapter(cardGrid(names, position));
		cardAmountGrid.setAdapter(cardGrid(card.getSelectMoney().split(","), -1));
	}

	/** 充值卡的种类或面额，选中的一格用card_type_cl做背景 */
	private MyGridViewCard cardGrid(String[] texts, int selected) {
		SparseArray<String> data = new SparseArray<String>();
		SparseIntArray colors = new SparseIntArray();
		for (int i = 0; i < texts.length; i++) {
			data.put(i, texts[i]);
			// Only the selected index uses card_type_cl, the rest card_type. -1 matches none.
			colors.put(i, getResources().getIdentifier(i == selected ? "card_type_cl" : "card_type", "drawable", getPackageName()));
		}
		return new MyGridViewCard(this, data, colors, getResources().getIdentifier("pay_card_item", "layout", getPackageName()));
	}

	private void pay() {
		// Card input is validated before showTips, so a rejected form opens no dialog.
		if (method == null) {
			showMsg("请选择支付方式!");
			return;
		}
		String cls = method.getPayClass();
		SiJiuSDK sdk = SiJiuSDK.get();
		String billno = payInfo.getBillno(), amount = payInfo.getAmount(), subject = payInfo.getSubject();
		String orderType = payInfo.getOrderType(), extraInfo = payInfo.getExtraInfo(), isTest = payInfo.getIsTest();
		// Card payment sends the card's pay type together with the amount, number and password.
		if ("yeepay".equals(cls)) {
			if ("".equals(cardAmount) || "".equals(cardNum.getText().toString().trim())
					|| "".equals(cardPwd.getText().toString().trim())) {
				showMsg("请选择面额并输入卡号和密码!");
				return;
			}
			showTips();
			payTask = sdk.startYeePay(this, appId, appKey, billno, uid, card.getPayType(), subject, extraInfo, orderType, amount,
					serverId, cardAmount, cardNum.getText().toString().trim(), cardPwd.getText().toString().trim(), isTest, listener(FLAG_PAY));
			return;
		}
		showTips();
		if ("alipay".equals(cls)) {
			payTask = sdk.startAliPay(this, appId, appKey, billno, uid, amount, serverId, subject, orderType, extraInfo, isTest, listener(FLAG_PAY));
		} else if ("alipayquick".equals(cls)) {
			payTask = sdk.startAlipayQuick(this, appId, appKey, billno, uid, amount, serverId, subject, orderType, extraInfo, isTest, listener(FLAG_PAY));
		} else if ("vnetone".equals(cls)) {
			payTask = sdk.startVnetonePay(this, appId, appKey, billno, uid, amount, serverId, subject, orderType, extraInfo, isTest, listener(FLAG_PAY));
		} else if ("unionpay".equals(cls)) {
			payTask = sdk.startUnionPay(this, appId, appKey, billno, uid, amount, serverId, subject, orderType, extraInfo, isTest, listener(FLAG_PAY));
		} else if ("sms".equals(cls)) {
			// SMS takes no billno and uses the method's pay type, not a card's.
			payTask = sdk.startSmsPay(this, appId, appKey, uid, amount, serverId, subject, orderType, extraInfo, method.getPayType(), isTest, listener(FLAG_PAY));
		} else if ("tianxia".equals(cls)) {
			payTask = sdk.startTianXiaPay(this, appId, appKey, billno, uid, subject, extraInfo, orderType, amount, serverId, isTest, listener(FLAG_PAY));
		} else if ("yeepayonekey".equals(cls)) {
			//有绑定的银行卡时先让用户选卡
			payTask = sdk.startGetYeePayBindList(this, appId, appKey, uid, listener(FLAG_BIND_LIST));
		} else {
			// Closes the tips dialog opened above, since no request was sent.
			dialog.dismiss();
			showMsg("请选择支付方式!");
		}
	}

	/** 易宝一键支付(无卡): 打开服务器返回的支付页面 */
	private void onekeyPay() {
		showTips();
		payTask = SiJiuSDK.get().startYeePayOnekeyPay(this, appId, appKey, payInfo.getBillno(), uid, payInfo.getSubject(),
				payInfo.getExtraInfo(), payInfo.getOrderType(), payInfo.getAmount(), serverId, payInfo.getIsTest(), listener(FLAG_PAY));
	}

	private void showBindList(final List<YeePayBind> binds) {
		// With no bound cards the pay page opens directly.
		if (binds.size() == 0) {
			onekeyPay();
			return;
		}
		yeepayDialog = new YeepayDialog(this, getResources().getIdentifier("Sj_MyDialog", "style", getPackageName()), binds,
				AppConfig.ISPORTRAIT ? "portrait" : "landscape", new YeepayDialog.YeepayListener() {
					// Either button closes the dialog. Only turnToWeb goes on to onekeyPay,
					// otherwise no request is made.
					public void OnClick(View v) {
						yeepayDialog.dismiss();
						if (v.getId() == id("turnToWeb")) {
							onekeyPay();
						}
					}
				}, new YeepayDialog.YeepayItemLister() {
					public void OnClickItem(AdapterView<?> parent, View view, int position, long id) {
						yeepayDialog.dismiss();
						showTips();
						// Pays with the bindId of the tapped card.
						payTask = SiJiuSDK.get().startYeePayOneKeyBindPay(PaymentActivity.this, appId, appKey, payInfo.getBillno(), uid,
								payInfo.getSubject(), payInfo.getExtraInfo(), payInfo.getOrderType(), payInfo.getAmount(), serverId,
								payInfo.getIsTest(), binds.get(position).getBindId(), listener(FLAG_PAY));
					}
				});
		yeepayDialog.show();
	}

	/** 下单的结果: 成功时进入客户端步骤或把订单返回给游戏，失败时提示并留在本界面 */
	private void payAnswer(Object response) {
		// Responses are told apart by type. Anything unmatched is cast to ResultAndMessage.
		if (response instanceof TianXiaPay) {
			TianXiaPay pay = (TianXiaPay) response;
			if (!pay.getResult()) {
				showMsg(pay.getMsg());
				return;
			}
			Intent intent = new Intent(this, TianxiaActivity.class);
			intent.putExtra("billNum", pay.getBillno());
			intent.putExtra("token_id", pay.getTokenId());
			startActivityForResult(intent, TIANXIA_REQUEST);
		} else if (response instanceof AliPayMessage) {
			AliPayMessage pay = (AliPayMessage) response;
			payResult(pay.getResult(), pay.getMessage(), pay.getBillno());
		} else if (response instanceof UnionPay) {
			UnionPay pay = (UnionPay) response;
			if (!pay.getResult()) {
				showMsg(pay.getMessage());
				return;
			}
			try {
				// getApplicationInfo throws when the plugin package is absent. The user is then
				// told and stays on this page.
				getPackageManager().getApplicationInfo(UPPAY_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				showMsg("请先安装银联支付插件!");
				return;
			}
			//把银联交易流水号交给银联支付插件
			Intent intent = new Intent();
			// Starts the plugin's PayActivity by explicit class name.
			intent.setClassName(UPPAY_PACKAGE, UPPAY_PACKAGE + ".PayActivity");
			intent.putExtra("tn", pay.getUnionTn());
			startActivityForResult(intent, UNIONPAY_REQUEST);
		} else if (response instanceof YeePayOnekeyPay) {
			YeePayOnekeyPay pay = (YeePayOnekeyPay) response;
			// The pay page opens only on success. The result still reaches the game through
			// payResult.
			if (pay.getResult()) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pay.getUrl())));
			}
			payResult(pay.getResult(), pay.getMessage(), pay.getBillno());
		} else if (response instanceof SmsPay) {
			SmsPay pay = (SmsPay) response;
			if (pay.getResult()) {
				// Sending needs the SEND_SMS permission. On success the order goes back to the
				// game as "wait".
				SmsManager.getDefault().sendTextMessage(pay.getSmsNumber(), null, pay.getSmsContent(), null, null);
			}
			payResult(pay.getResult(), pay.getMessage(), payInfo.getBillno());
		} else {
			ResultAndMessage pay = (ResultAndMessage) response;
			payResult(pay.getResult(), pay.getMessage(), payInfo.getBillno());
		}
	}

	/**
	 * ok means the order was placed, not paid, hence "wait". On failure the page stays open.
	 */
	private void payResult(boolean ok, String msg, String billno) {
		if (ok) {
			callBack("wait", msg, billno);
		} else {
			showMsg(msg);
		}
	}

	/** 把支付结果返回给游戏并关闭界面 */
	private void callBack(String result, String msg, String billno) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("msg", msg);
		intent.putExtra("billno", billno);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TIANXIA_REQUEST && resultCode == TIANXIA_RESULT) {
			//天下支付的status为1时支付成功
			callBack("1".equals(data.getStringExtra("status")) ? "success" : "fail", data.getStringExtra("result"), payInfo.getBillno());
		} else if (requestCode == UNIONPAY_REQUEST) {
			// Missing data counts as fail. A cancel also returns "fail", with a user-quit message.
			// Case is ignored.
			String result = data == null ? "fail" : data.getStringExtra("pay_result");
			if ("success".equalsIgnoreCase(result)) {
				callBack("success", "支付成功", payInfo.getBillno());
			} else {
				callBack("fail", "cancel".equalsIgnoreCase(result) ? "用户中途退出支付" : "支付失败", payInfo.getBillno());
			}
		}
	}

	private void showTips() {
		// Each call builds a new dialog, and the field keeps only the latest one for mHandler and
		// onDestroy to dismiss.
		dialog = new TipsDialog(this, getResources().getIdentifier("Sj_MyDialog", "style", getPackageName()),
				new TipsDialog.DialogListener() {
					public void onClick() {
						// Clicking the dialog cancels the request in flight, if any.
						if (payTask != null) {
							payTask.cancel(true);
						}
					}
				});
		dialog.show();
		dialog.setCancelable(true);
	}

	/**
	 * A null response becomes FLAG_ERROR. Replies are posted to mHandler so views are touched on
	 * its thread.
	 */
	private ApiRequestListener listener(final int what) {
		return new ApiRequestListener() {
			public void onSuccess(Object response) {
				if (response != null) {
					sendData(what, response, mHandler);
				} else {
					sendData(FLAG_ERROR, "获取失败!", mHandler);
				}
			}

			public void onError(int statusCode) {
				sendData(FLAG_ERROR, "请求错误,请重试!", mHandler);
			}
		};
	}

	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {
		// Every reply, including errors, first dismisses the tips dialog.
		public void handleMessage(android.os.Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case FLAG_CONFIG:
				allConfigs = (List<PayConfig>) msg.obj;
				SparseIntArray images = new SparseIntArray();
				for (PayConfig config : allConfigs) {
					if ("0".equals(config.getParentId())) {
						// The image key is the index the config gets in methods, keeping grid
						// positions and methods aligned.
						images.put(methods.size(), getResources().getIdentifier("pay_" + config.getPayClass(), "drawable", getPackageName()));
						methods.add(config);
					}
				}
				if (methods.size() == 0) {
					showMsg("没有可用的充值方式!");
				}
				payGrid.setAdapter(new GridAdapter(PaymentActivity.this, images,
						getResources().getIdentifier("pay_grid_item", "layout", getPackageName())));
				break;
			case FLAG_PAY:
				payAnswer(msg.obj);
				break;
			case FLAG_BIND_LIST:
				showBindList((List<YeePayBind>) msg.obj);
				break;
			case FLAG_ERROR:
				showMsg((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dismisses the tips dialog so it does not outlive the activity.
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
