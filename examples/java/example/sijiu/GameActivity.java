package example.sijiu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.info.SjyxLoginInfo;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.init.InitData;

/** A game's Activity using the SiJiu SDK as a game does: init at start, the login screen, the floating ball, a payment, exit. */
public class GameActivity extends Activity implements InitData.InitListener {
	static final int APP_ID = 2001;
	static final String APP_KEY = "example-game-key";
	boolean initDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//serverId "" : agent from assets/sijiu.properties; true: the server may hand out an account for this device
		Sjyx.initInterface(this, APP_ID, APP_KEY, "", true, this);
	}

	public void callback(int code, String result, String msg) {
		System.out.println("init: code=" + code + " result=" + result + " msg=" + msg);
		initDone = true;
	}

	void login() {
		SjyxLoginInfo info = new SjyxLoginInfo();
		info.setOritation("portrait");
		Sjyx.login(this, info);
	}

	void showAssistant() {
		Sjyx.assitiveTouch(this);
	}

	void buy(String billno) {
		SjyxPaymentInfo info = new SjyxPaymentInfo();
		info.setAppId(APP_ID);
		info.setAppKey(APP_KEY);
		info.setBillno(billno);
		info.setAmount("6");
		info.setSubject("60元宝");
		info.setOrderType("1");
		info.setGameMoney("元宝");
		info.setMultiple(10);
		Sjyx.payment(this, info);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Sjyx.PAY_RESULT_CODE && resultCode == RESULT_OK) {
			System.out.println("payment: result=" + data.getStringExtra("result") + " billno=" + data.getStringExtra("billno")
					+ " msg=" + data.getStringExtra("msg"));
		}
		if (requestCode == Sjyx.LOGIN_RESULT_CODE && resultCode == RESULT_OK) {
			System.out.println("login: result=" + data.getStringExtra("result") + " uid=" + data.getStringExtra("uid")
					+ " username=" + data.getStringExtra("username") + " timestamp=" + data.getStringExtra("timestamp")
					+ " sign=" + data.getStringExtra("sign") + " msg=" + data.getStringExtra("msg"));
		}
	}

	void quit() {
		System.out.println("exit: " + Sjyx.exit(this));
		finish();
	}
}
