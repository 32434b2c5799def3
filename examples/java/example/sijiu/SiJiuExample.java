package example.sijiu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.lorvozo.activity.LoginActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.sijiu.SiJiuServer;

/**
 * Runs GameActivity against the stand-in SiJiu server (README: mvn -B test -Dtest=SiJiuExample ...):
 * init, the first-run login screen (its auto-login countdown), the result back in the game, exit.
 */
@RunWith(RobolectricTestRunner.class)
public class SiJiuExample {

	@Test
	public void run() throws Exception {
		SiJiuServer.start().app(GameActivity.APP_ID, GameActivity.APP_KEY);
		System.out.println("stand-in SiJiu server: sijiu.host=" + System.getProperty("sijiu.host"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		waitUntil(() -> game.initDone);

		game.login();
		Intent screen = shadowOf(game).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, screen).setup().get();
		TextView countdown = ShadowDialog.getLatestDialog().findViewById(login.getResources().getIdentifier("dialog_text", "id", "com.lorvozo"));
		waitUntil(() -> countdown.getText().length() > 0);
		System.out.println("login screen: " + countdown.getText());
		waitUntil(login::isFinishing);
		System.out.println("login screen: " + ShadowToast.getTextOfLatestToast());
		shadowOf(game).receiveResult(screen, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		game.quit();
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
