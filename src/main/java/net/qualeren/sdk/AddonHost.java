package net.qualeren.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

import net.qualeren.sdk.listener.DispatchListener;

/**
 * 插件宿主: 安装并加载插件, 把功能码交给插件的入口类, 在ContainerActivity中打开插件的Activity
 */
public class AddonHost {
    private static final String TAG = AddonHost.class.getName();
    // 插件的入口类: 构造参数为插件的Context, invoke(Intent, DispatchListener)处理功能码
    private static final String DISPATCHER_CLASS = "qualeren.addon.Dispatcher";
    protected Context context;
    private Activity activity;
    private AddonContext packageContext;
    private Object dispatcher;
    private Method dispatchMethod;

    public AddonHost(Context context, Bundle options) {
        this.context = context;
        setUp();
    }

    public void setUp() {
        tearDown();
        AddonLoader loader = new AddonLoader(context, "shareplus/addon", "shareplus/dex", getClass().getClassLoader());
        AddonContext addon = loader.load();
        try {
            Class<?> clazz = addon.getClassLoader().loadClass(DISPATCHER_CLASS);
            dispatchMethod = clazz.getMethod("invoke", Intent.class, DispatchListener.class);
            dispatcher = clazz.getConstructor(Context.class).newInstance(addon);
        } catch (Exception e) {
            Log.e(TAG, "addon entry not loaded", e);
            return;
        }
        packageContext = addon;
        ContextRegistry.contexts.add(addon);
    }

    public void tearDown() {
        ContextRegistry.contexts.remove(packageContext);
        packageContext = null;
        dispatcher = null;
    }

    public void attachAct(Activity activity) {
        this.activity = activity;
    }

    public void detachAct() {
        this.activity = null;
    }

    public Object getDispatcher() {
        return dispatcher;
    }

    public AddonContext getPackageContext() {
        return packageContext;
    }

    public void invokeImpl(Intent intent, DispatchListener listener) {
        try {
            dispatchMethod.invoke(dispatcher, intent, listener);
        } catch (Exception e) {
            Log.e(TAG, "invoke failed", e);
            if (listener != null) {
                listener.onResult(new Bundle());
            }
        }
    }

    // 插件Activity不在manifest中, 由ContainerActivity代为运行
    public void startActivityImpl(Intent intent, DispatchListener listener) {
        String className = intent.getComponent().getClassName();
        Context starter = activity != null ? activity : context;
        Intent target = new Intent(intent);
        target.setClass(starter, ContainerActivity.class);
        target.putExtra("__target_activity_class__", className);
        target.putExtra("__callback_id__", ListenerRegistry.register(listener));
        if (!(starter instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.startActivity(target);
    }
}
