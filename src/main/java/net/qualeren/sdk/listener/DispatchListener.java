package net.qualeren.sdk.listener;

import android.os.Bundle;

/**
 * 插件调用的应答
 */
public interface DispatchListener {
    void onResult(Bundle result);
}
