package net.qualeren.sdk.shareplus;

import android.os.Bundle;
import android.util.Log;

import net.qualeren.sdk.listener.ActionListener;

/**
 * 插件工具栏的操作交给录屏引擎
 */
public class MediaPlusActionListener extends ActionListener {
    private static final String TAG = MediaPlusActionListener.class.getName();
    public static final int ACTION_TAKE_SCREENSHOT = 518;
    private final JMediaPlus mediaPlus;

    public MediaPlusActionListener(JMediaPlus mediaPlus) {
        this.mediaPlus = mediaPlus;
    }

    @Override
    public void onResult(Bundle result) {
        int action = result.getInt(KEY_ACTION);
        Log.d(TAG, "action: " + action);
        switch (action) {
            case SharePlus.ACTION_START_RECORD:
                mediaPlus.startRecord();
                break;
            case SharePlus.ACTION_STOP_RECORD:
                mediaPlus.stopRecord();
                break;
            case SharePlus.ACTION_PAUSE_RECORD:
                mediaPlus.pauseRecord();
                break;
            case SharePlus.ACTION_RESUME_RECORD:
                mediaPlus.resumeRecord();
                break;
            case ACTION_TAKE_SCREENSHOT:
                mediaPlus.takeScreenshot();
                break;
        }
    }
}
