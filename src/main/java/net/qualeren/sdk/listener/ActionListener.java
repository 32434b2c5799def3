package net.qualeren.sdk.listener;

/**
 * 插件工具栏的操作请求, Bundle中的"action"为操作码
 */
public abstract class ActionListener implements DispatchListener {
    public static final String KEY_ACTION = "action";
}
