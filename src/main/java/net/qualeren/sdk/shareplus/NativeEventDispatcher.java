package net.qualeren.sdk.shareplus;

import java.util.ArrayList;
import java.util.List;

import net.qualeren.sdk.listener.ResultListener;

/**
 * 录屏引擎事件(97-101, 113, 114)经ResultReceiver在主线程分发给SDK和插件
 */
public class NativeEventDispatcher {
    // 转发给插件的功能码
    public static final int RESULT_RECORDER_EVENT = 86;
    private static NativeEventDispatcher instance = null;
    private final ResultReceiver receiver = new ResultReceiver(RESULT_RECORDER_EVENT);
    private final List<ResultListener> listeners = new ArrayList<ResultListener>();

    public static synchronized NativeEventDispatcher getInstance() {
        if (instance == null) {
            instance = new NativeEventDispatcher();
        }
        return instance;
    }

    // 重新初始化(如插件更新后)时替换同类的接收端, 每个事件只通知一次
    public void addListener(ResultListener listener) {
        for (ResultListener old : listeners) {
            if (old.getClass() == listener.getClass()) {
                receiver.unregisterResultListener(old);
                listeners.remove(old);
                break;
            }
        }
        listeners.add(listener);
        receiver.registerResultListener(listener);
    }

    public void dispatch(int what, int arg1, int arg2, Object obj) {
        receiver.onReceiver(what, arg1, arg2, obj);
    }
}
