package cn.bravitor.sdk.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;

/** jar 包支付窗口（未使用天下支付插件时）：订单信息、卡号（可语音输入）、卡支付与银联支付 */
public class plugin extends Dialog {

	private static final String UPPAY_PACKAGE = "com.unionpay.uppay";

	private final Activity context;
	private final LinkedHashMap<String, String> order = new LinkedHashMap<String, String>();
	private final EditText card;

	public plugin(Activity context, LinkedHashMap<String, String> map) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.context = context;
		order.putAll(map);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(Color.WHITE);
		main.setPadding(20, 20, 20, 20);
		TextView info = new TextView(context);
		info.setTextColor(Color.BLACK);
		info.setText(order.get("banner") + "\n商品：" + order.get("subject") + "\n数量：" + order.get("quantity") + "\n金额：" + order.get("total_fee"));
		main.addView(info);
		card = new EditText(context);
		card.setHint("请输入卡号");
		card.setInputType(InputType.TYPE_CLASS_TEXT);
		main.addView(card);
		main.addView(button("语音输入", new View.OnClickListener() {
			public void onClick(View v) {
				voice();
			}
		}));
		main.addView(button("确认支付", new View.OnClickListener() {
			public void onClick(View v) {
				String no = card.getText().toString().trim();
				if (no.length() == 0)
					service.operate(4, "请输入卡号");
				else
					web.ask("card_pay", no);
			}
		}));
		main.addView(button("银联支付", new View.OnClickListener() {
			public void onClick(View v) {
				uppay();
			}
		}));
		setContentView(main);
	}

	private Button button(String text, View.OnClickListener listener) {
		Button btn = new Button(context);
		btn.setText(text);
		btn.setOnClickListener(listener);
		return btn;
	}

	/** 语音识别的卡号（base.onActivityResult 回填） */
	public void setcard(String v) {
		card.setText(v);
	}

	/** 语音输入卡号：结果回到商户 Activity 的 onActivityResult(FLAG_REQUEST_VOICE) */
	private void voice() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出卡号");
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			service.operate(6, config.FLAG_INSTALL_VOICE);
			return;
		}
		hide();
		context.startActivityForResult(intent, config.FLAG_REQUEST_VOICE);
	}

	/** 银联支付：调起银联支付服务，结果 pay_result 回到 onActivityResult(FLAG_REQUEST_UPPAY) */
	private void uppay() {
		if (!(Boolean) service.operate(10, UPPAY_PACKAGE)) {
			service.operate(6, config.FLAG_INSTALL_UPPAY);
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(UPPAY_PACKAGE, UPPAY_PACKAGE + ".PayActivity");
		intent.putExtra("order_id", order.get("order_id"));
		intent.putExtra("total_fee", order.get("total_fee"));
		intent.putExtra("card", card.getText().toString().trim());
		context.startActivityForResult(intent, config.FLAG_REQUEST_UPPAY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键：确认是否退出本次支付
			service.operate(6, config.FLAG_PAY_EXIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
