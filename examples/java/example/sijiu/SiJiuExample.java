package example.sijiu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvozo.R;
import com.lorvozo.activity.LoginActivity;
import com.lorvozo.activity.PaymentActivity;
import com.lorvozo.activity.Sjyx;
import com.lorvozo.assitive.GiftActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.sijiu.SiJiuServer;

/**
 * Runs GameActivity against the stand-in SiJiu server (README: mvn -B test -Dtest=SiJiuExample ...):
 * init, the first-run login screen (its auto-login countdown), the result back in the game, the floating ball and its
 * gift centre, a payment (Alipay: the order the server created comes back to the game), exit.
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
		TextView countdown = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
		waitUntil(() -> countdown.getText().length() > 0);
		System.out.println("login screen: " + countdown.getText());
		waitUntil(login::isFinishing);
		System.out.println("login screen: " + ShadowToast.getTextOfLatestToast());
		shadowOf(game).receiveResult(screen, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

		game.showAssistant();
		System.out.println("floating ball: " + (Sjyx.icon.getParent() != null ? "shown" : "not shown"));
		Sjyx.icon.button2.performClick(); // its menu: 礼包
		ActivityController<GiftActivity> giftScreen = Robolectric.buildActivity(GiftActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		ListView gifts = giftScreen.get().findViewById(R.id.icon_gift_list);
		waitUntil(() -> gifts.getAdapter() != null);
		View first = gifts.getAdapter().getView(1, null, gifts); // after the list's pull-to-refresh header
		System.out.println("gift centre: " + (gifts.getAdapter().getCount() - 2) + " gifts on the first page, first: "
				+ ((TextView) first.findViewById(R.id.icon_gift_list_se_text)).getText() + " " + ((TextView) first.findViewById(R.id.icon_gift_list_th_text)).getText());
		giftScreen.pause().stop().destroy();

		game.buy("GAME" + System.currentTimeMillis());
		Intent payment = shadowOf(game).getNextStartedActivityForResult().intent;
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
		GridView methods = pay.findViewById(R.id.pay_grid);
		waitUntil(() -> methods.getAdapter() != null);
		System.out.println("pay screen: " + ((TextView) pay.findViewById(R.id.pay_amount)).getText() + ", " + methods.getAdapter().getCount() + " pay methods");
		methods.performItemClick(null, 0, 0);
		System.out.println("pay screen: " + ((TextView) pay.findViewById(R.id.pay_method)).getText());
		pay.findViewById(R.id.pay_submit).performClick();
		waitUntil(pay::isFinishing);
		shadowOf(game).receiveResult(payment, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

		game.quit();
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 2000 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
