package net.qualeren.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Copies a bundled addon apk from assets into a cache and an install directory, keeps the newer
 * copy by versionCode, and builds an AddonContext from the installed copy.
 */
public class AddonLoader {
    private static final String TAG = AddonLoader.class.getName();
    private String apkName;
    private String baseName;
    private String configName;
    private Context context;
    private ClassLoader parentLoader;
    private boolean ready = false;
    private String pluginDir;

    /**
     * File names come from name: "core" gives "core.apk" and "core.json". setUp runs here, so the
     * files are prepared before load is called.
     */
    public AddonLoader(Context context, String name, String pluginDir, ClassLoader parent) {
        this.context = context;
        this.baseName = name;
        this.apkName = name + ".apk";
        this.configName = name + ".json";
        this.pluginDir = pluginDir;
        this.parentLoader = parent;
        setUp();
    }

    /**
     * Called by buildAddon; subclasses can override it to supply their own AddonLoader2.
     */
    protected AddonLoader2 createLoader(Context context, String apkPath, String pluginDir, ClassLoader parent) {
        return new AddonLoader2(context, apkPath, pluginDir, parent);
    }

    public void setUp() {
        String dirPath = FileUtils2.getDirPath(context, pluginDir, 0);
        if (!FileUtils2.fileExists(dirPath)) {
            new File(dirPath).mkdirs();
        }

        // This must run before updateAddon and prepareApk, because prepareApk copies the cached
        // apk in preference to the asset.
        removeStaleApk();

        // prepareApk runs only when updateAddon reports a change, so ready stays false when the
        // versions match.
        boolean toCopyApk = updateAddon();
        if (toCopyApk) {
            prepareApk();
        }
    }

    /**
     * If the cache directory is missing it is only created, since there is nothing in it to
     * delete.
     */
    private void removeStaleApk() {
        String apkPath = FileUtils2.getCacheFilePath(context, apkName);
        File apk = new File(apkPath);
        File parent = apk.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        } else {
            // The cached apk is deleted only when the "shareplus/addon.apk" asset is absent and
            // FileUtils2.isPackageArchive rejects the file.
            if (!FileUtils2.assetExists(context.getAssets(), "shareplus/addon.apk")) {
                if (apk.exists() && !FileUtils2.isPackageArchive(context, apkPath)) {
                    apk.delete();
                }
            }
        }
    }

    public void onInit() {
    }

    /**
     * Returns the time of the classes.dex entry. It returns 0 when the file is missing, has no
     * such entry, or cannot be read.
     */
    public long readDexTimestamp(String apkPath) {
        long ts = 0;
        if (FileUtils2.fileExists(apkPath)) {
            ZipInputStream zipInputStream = null;
            try {
                zipInputStream = new ZipInputStream(new FileInputStream(new File(apkPath)));
                do {
                    ZipEntry en = zipInputStream.getNextEntry();
                    if (en == null) {
                        break;
                    }
                    if (en.getName().equals("classes.dex")) {
                        ts = en.getTime();
                        break;
                    }
                    zipInputStream.closeEntry();
                } while (true);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipInputStream != null) {
                    try {
                        zipInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ts;
    }

    /**
     * @return false only when the cached config has the same version as the
     * one in assets (or it could not be read); true when the addon apk has to be prepared again.
     */
    public boolean updateAddon() {
        // A missing installed apk always counts as a change, before any config is read.
        String apkPath = FileUtils2.getDirPath(context, apkName, 0);
        if (!FileUtils2.fileExists(apkPath)) {
            Log.d(TAG, apkPath + " not exists");
            return true;
        }
        String configPath = FileUtils2.getCacheFilePath(context, configName);
        // The asset config is copied into the cache and a change is reported, even if the copy
        // throws.
        if (!FileUtils2.fileExists(configPath)) {
            File config = new File(configPath);
            config.getParentFile().mkdirs();
            InputStream in = null;
            try {
                in = context.getAssets().open(configName);
                OutputStream out = new FileOutputStream(new File(configPath));
                FileUtils2.copyStream(in, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }

        try {
            JSONObject assetsJson = FileUtils2.parseJson(context.getAssets().open(configName));
            JSONObject cachedJson = FileUtils2.loadJsonFile(configPath);
            // A null parse result counts as a change. An exception below falls through to false
            // instead.
            if (assetsJson == null || cachedJson == null) {
                return true;
            }
            // getInt throws JSONException when "versionCode" is absent, which ends in false.
            int assetVersion = assetsJson.getInt("versionCode");
            int cachedVersion = cachedJson.getInt("versionCode");
            Log.d(TAG, "version1: " + assetVersion + ", version2:" + cachedVersion);

            // The asset is newer, so the cached apk and config are both overwritten. prepareApk
            // then installs the refreshed cache.
            if (assetVersion > cachedVersion) {
                apkPath = FileUtils2.getCacheFilePath(context, apkName);
                InputStream in = context.getAssets().open(apkName);
                OutputStream out = new FileOutputStream(new File(apkPath));
                FileUtils2.copyStream(in, out);

                in = context.getAssets().open(configName);
                out = new FileOutputStream(new File(configPath));
                FileUtils2.copyStream(in, out);

                return true;
            }

            // The cache is newer than the asset and is kept. true makes prepareApk reinstall it.
            if (assetVersion < cachedVersion) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Extracts the bundled addon into the cache (keeping it only if newer) and
     * reports whether the cached copy is newer than the extracted one.
     */
    public boolean verifyAndCopyAddon() {

        PackageManager pm = context.getPackageManager();

        String cachedApk = FileUtils2.getCacheFilePath(context, apkName);
        Log.d(TAG, "dexPath1:" + cachedApk);

        try {
            new File(cachedApk).getParentFile().mkdirs();
            // The asset is extracted next to the cache, for example ".../core.apk.in", so the two
            // can be compared.
            String extractedApk = cachedApk + ".in";
            InputStream is = null;
            OutputStream os = null;
            Log.d(TAG, "start assert " + apkName +" to " + extractedApk);
            is = context.getAssets().open(apkName);
            os = new FileOutputStream(new File(extractedApk));
            FileUtils2.copyStream(is, os);
            Log.d(TAG, "end   assert " + apkName + " to " + extractedApk);

            boolean newer = false;
            final int flags = PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS;
            // The cache is replaced only when the extracted archive parses and is strictly newer,
            // or when the cache does not parse.
            if (isNewerArchive(pm, flags, extractedApk, cachedApk)) {
                newer = true;
            }

            if (newer) {
                Log.d(TAG, "start copy " + extractedApk +" to " + cachedApk);
                is = new FileInputStream(new File(extractedApk));
                os = new FileOutputStream(new File(cachedApk));
                FileUtils2.copyStream(is, os);
                Log.d(TAG, "end   copy " + extractedApk + " to " + cachedApk);
                // The .in file is deleted only after it has replaced the cached apk.
                new File(extractedApk).delete();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns true when the cache is newer than the installed copy or the installed copy does
        // not parse.
        return isNewerArchive(pm, PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS, cachedApk, FileUtils2.getDirPath(context, apkName, 0));
    }

    /**
     * Returns true only if the first archive parses and either the second does not parse or the
     * first versionCode is strictly greater. Equal versions give false.
     */
    private boolean isNewerArchive(PackageManager pm, int flags, String apkPath1, String apkPath2) {
        Log.d(TAG, "start cmp " + apkPath1 + " to " + apkPath2);
        PackageInfo pkg1 = pm.getPackageArchiveInfo(apkPath1, flags);
        PackageInfo pkg2 = pm.getPackageArchiveInfo(apkPath2, flags);
        Log.d(TAG, "end   cmp " + apkPath1 + " to " + apkPath2);
        if (pkg1 == null) {
            return false;
        }
        if (pkg2 == null) {
            return true;
        }
        if (pkg1.versionCode > pkg2.versionCode) {
            return true;
        } else if (pkg1.versionCode == pkg2.versionCode) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Valid means PackageManager can parse the installed apk with these flags.
     */
    public boolean isApkValid() {
        PackageManager packageManager = context.getPackageManager();
        String apkPath = FileUtils2.getDirPath(context, apkName, 0);
        int flags = PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA | PackageManager.GET_CONFIGURATIONS;
        PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(apkPath, flags);
        return pkgInfo != null;
    }

    /**
     * This overwrites the installed apk with the asset. ready is set whenever the copy does not
     * throw, without checking that the result parses.
     */
    public void copyAssetApk() {
        String apkPath = FileUtils2.getDirPath(context, apkName, 0);

        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(apkName);
            out = new FileOutputStream(new File(apkPath));
            FileUtils2.copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ready = true;
    }

    /**
     * The installed copy comes from the cache if one exists, otherwise from assets.
     */
    public void prepareApk() {
        String cachedApk = FileUtils2.getCacheFilePath(context, apkName);
        String installedApk = FileUtils2.getDirPath(context, apkName, 0);

        InputStream in = null;
        OutputStream out = null;
        try {
            if (FileUtils2.fileExists(cachedApk)) {
                in = new FileInputStream(cachedApk);
                out = new FileOutputStream(new File(installedApk));
                FileUtils2.copyStream(in, out);
            } else {
                in = context.getAssets().open(apkName);
                out = new FileOutputStream(new File(installedApk));
                FileUtils2.copyStream(in, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An installed apk that does not parse is replaced by the asset once. If that also fails,
        // ready stays false.
        if (!isApkValid()) {
            copyAssetApk();
            if (!isApkValid()) {
                return;
            }
        }
        ready = true;
    }


    /**
     * This loads from the install directory, never from the cache.
     */
    public AddonContext load() {
        String apkPath = FileUtils2.getDirPath(context, apkName, 0);
        String pluginDir = FileUtils2.getDirPath(context, this.pluginDir, 0);
        return buildAddon(context, apkPath, pluginDir, parentLoader);
    }

    public AddonContext buildAddon(Context hostContext, String apkPath, String pluginDir, ClassLoader parentLoader) {
        int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS
                | PackageManager.GET_INSTRUMENTATION | PackageManager.GET_SIGNATURES | PackageManager.GET_GIDS
                | PackageManager.GET_PERMISSIONS | PackageManager.GET_CONFIGURATIONS;
        // pkgInfo is null when the archive cannot be parsed, and it is passed on as is.
        PackageInfo pkgInfo = hostContext.getPackageManager().getPackageArchiveInfo(apkPath, flags);
        AddonLoader2 addonLoader = createLoader(hostContext, apkPath, pluginDir, parentLoader);
        AddonContext ctx = new AddonContext();
        ctx.attachPackage(hostContext, pkgInfo, addonLoader.getResources(), addonLoader.getClassLoader());
        return ctx;
    }

    public boolean isReady() {
        return ready;
    }
}
