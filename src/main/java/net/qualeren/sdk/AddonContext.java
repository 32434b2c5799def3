package net.qualeren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

/**
 * 插件的Context: 插件的资源和类加载器, 其余交给宿主(或容器Activity)
 */
public class AddonContext extends ContextThemeWrapper {
    private Resources resources;
    private ClassLoader classLoader;

    public AddonContext() {
    }

    public void attachPackage(Context host, PackageInfo packageInfo, Resources resources, ClassLoader classLoader) {
        attachBaseContext(host);
        this.resources = resources;
        this.classLoader = classLoader;
    }

    // 同一个插件, 绑定到另一个Context(如ContainerActivity)
    public AddonContext withContext(Context base) {
        AddonContext context = new AddonContext();
        context.attachPackage(base, null, resources, classLoader);
        return context;
    }

    @Override
    public Resources getResources() {
        return resources;
    }

    @Override
    public AssetManager getAssets() {
        return resources.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
