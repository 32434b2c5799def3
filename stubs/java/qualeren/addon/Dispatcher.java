package qualeren.addon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.listener.ActionListener;
import net.qualeren.sdk.listener.DispatchListener;

/**
 * Stand-in for the entry of the SharePlus UI add-on, the vendor's plug-in that SharePlus ships as
 * assets/shareplus/addon.apk and loads at run time (its code is in qualeren.addon). The host (AddonHost) creates it
 * with the add-on's Context and hands it every function code. It keeps what it is told (calls, toolbar, device
 * support, the last recorder event), deletes a video (71), opens its one screen, AddonActivity, through the host for
 * the store (67), playback (80), share (81), player club (82) and welfare centre (84), and answers each call's
 * listener. A tap on its toolbar (press) goes to the ActionListener that SharePlus registers with 69.
 */
public class Dispatcher {
    private static final String TAG = "qualeren.addon";
    public final List<Bundle> calls = new CopyOnWriteArrayList<Bundle>();
    public boolean toolbarShown = false;
    public boolean deviceSupported = false;
    private final Context context;
    private DispatchListener actionListener = null;

    public Dispatcher(Context context) {
        this.context = context;
    }

    public void invoke(Intent intent, DispatchListener listener) {
        Bundle args = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        int code = args.getInt("__function_code__");
        Log.d(TAG, "function " + code);
        calls.add(args);
        Bundle answer = new Bundle();
        answer.putInt("__function_code__", code);
        switch (code) {
            case 65:
            case 66:
                toolbarShown = code == 65;
                break;
            case 69:
                actionListener = listener;
                return;
            case 71:
                answer.putBoolean("deleted", new File(args.getString("path")).delete());
                break;
            case 73:
                deviceSupported = args.getBoolean("device-supported");
                break;
            case 67:
            case 80:
            case 81:
            case 82:
            case 84:
                Intent screen = new Intent().setClassName(context, AddonActivity.class.getName());
                screen.putExtras(args);
                Invoker.startActivity(screen, listener);
                return;
            case 83:
                answer.putInt("what", ((Message) args.getParcelable("msg")).what);
                break;
        }
        if (listener != null) {
            listener.onResult(answer);
        }
    }

    public void press(int action) {
        if (toolbarShown && actionListener != null) {
            Bundle data = new Bundle();
            data.putInt(ActionListener.KEY_ACTION, action);
            actionListener.onResult(data);
        }
    }
}
