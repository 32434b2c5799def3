package qualeren.sharep.update;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

import net.qualeren.sdk.FileUtils2;
import qualeren.sharep.util.AppInfo;
import qualeren.sharep.util.HttpTask;
import qualeren.sharep.util.StoragePaths;

/**
 * 插件自更新: 向服务器查询比当前更新的插件(format=addon), 下载到缓存目录,
 * AddonLoader在下次加载时使用它. silent时下载完成后立即通知重新加载.
 */
public class Updater {
    private static final String TAG = Updater.class.getName();
    private final Context context;
    private final String serverUrl;
    private final String folder;
    private final String name;
    private final boolean silent;

    public Updater(Context context, String serverUrl, String folder, String name, boolean silent) {
        this.context = context;
        this.serverUrl = serverUrl;
        this.folder = folder;
        this.name = name;
        this.silent = silent;
        AppInfo.init(context, folder, name);
    }

    public void check(final UpdateChecker.OnUpdateListener listener) {
        final String infoPath = getLocalPath(name + ".tmp.json");
        new HttpTask(new HttpTask.TaskCallback() {
            @Override
            public void onDownloadResult(int result) {
                JSONObject info = result == 1 ? FileUtils2.loadJsonFile(infoPath) : null;
                new File(infoPath).delete();
                if (info == null || info.optInt("versionCode") <= Integer.parseInt(AppInfo.appVersion)) {
                    Log.d(TAG, "no update: " + result);
                    return;
                }
                download(info, listener);
            }
        }, null).execute(buildRequestUrl(), infoPath);
    }

    private void download(final JSONObject info, final UpdateChecker.OnUpdateListener listener) {
        final String apkPath = getLocalPath(name + ".tmp.apk");
        new HttpTask(new HttpTask.TaskCallback() {
            @Override
            public void onDownloadResult(int result) {
                File apk = new File(apkPath);
                if (result != 1 || !FileUtils2.isPackageArchive(context, apkPath)) {
                    Log.e(TAG, "bad addon download: " + result);
                    apk.delete();
                    return;
                }
                try (FileOutputStream out = new FileOutputStream(getLocalPath(name + ".json"))) {
                    out.write(info.toString().getBytes("UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                apk.renameTo(new File(getLocalPath(name + ".apk")));
                listener.onUpdateOk(silent);
            }
        }, null).execute(info.optString("url"), apkPath);
    }

    private String buildRequestUrl() {
        StringBuilder url = new StringBuilder(serverUrl);
        try {
            url.append("api/2/apps/").append(AppInfo.appId).append("?format=addon");
            String udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (udid != null) url.append("&udid=" + URLEncoder.encode(udid, "UTF-8"));
            url.append("&os=Android")
            .append("&os_version=" + URLEncoder.encode(AppInfo.osVersion, "UTF-8"))
            .append("&device=" + URLEncoder.encode(AppInfo.device, "UTF-8"))
            .append("&oem=" + URLEncoder.encode(AppInfo.oem, "UTF-8"))
            .append("&app_version=" + URLEncoder.encode(AppInfo.appVersion, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url.toString();
    }

    private String getLocalPath(String fileName) {
        return StoragePaths.getPath(context, folder + fileName);
    }
}
