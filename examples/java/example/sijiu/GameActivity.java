package example.sijiu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvozo.activity.Sjyx;
import com.lorvozo.info.SjyxLoginInfo;
import com.lorvozo.init.InitData;

/** A game's Activity using the SiJiu SDK as a game does: init at start, the login screen, exit. */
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
