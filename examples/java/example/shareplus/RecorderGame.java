package example.shareplus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.shareplus.SharePlusInterface;

/** A game that lets its players record their play with SharePlus. */
public class RecorderGame extends Activity {
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        setContentView(status);
        Invoker.initialize(this, new Bundle(), value -> show("SharePlus init: " + (value == 0 ? "ready" : "error " + value)));
        SharePlusInterface.setOnStartListener((w, h, file) -> show("recording " + w + "x" + h + " to " + file));
        SharePlusInterface.setOnPauseListener(() -> show("paused"));
        SharePlusInterface.setOnResumeListener(() -> show("resumed"));
        SharePlusInterface.setOnStopListener((w, h, file) -> show("stopped: " + file));
        SharePlusInterface.setOnErrorListener(error -> show("recorder error " + error));
        SharePlusInterface.setOnScreenshotListener(file -> show("screenshot: " + file));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Invoker.attachActivity(this);
    }

    @Override
    protected void onPause() {
        Invoker.detachActivity();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Invoker.terminate();
        super.onDestroy();
    }

    // the record button of the game's menu
    public boolean record() {
        if (!SharePlusInterface.isEnabled()) {
            show("recording is not supported on this device");
            return false;
        }
        SharePlusInterface.setVideoQuality(SharePlusInterface.SP_STANDARD_VIDEO_QUALITY);
        return SharePlusInterface.startRecord() == 0;
    }

    private void show(String text) {
        status.setText(text);
        System.out.println("[game] " + text);
    }
}
