package net.qualeren.sdk.listener;

import android.os.Bundle;

/**
 * 录屏结果的接收端
 */
public abstract class ResultListener implements DispatchListener {
    @Override
    public abstract void onResult(Bundle result);
}
