package net.qualeren.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

/**
 * 插件apk的类加载器和资源
 */
public class AddonLoader2 {
    private ClassLoader classLoader;
    private Resources resources;

    public AddonLoader2(Context context, String apkPath, String optDir, ClassLoader parent) {
        classLoader = new DexClassLoader(apkPath, optDir, null, parent);
        Resources host = context.getResources();
        try {
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            resources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
            resources = host;
        }
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public Resources getResources() {
        return resources;
    }
}
