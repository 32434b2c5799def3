package qualeren.sharep.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import net.qualeren.sdk.FileUtils2;

/**
 * 更新服务器请求中的应用和设备信息
 */
public class AppInfo {
    public static String appId = "";
    public static String osVersion = "";
    public static String device = "";
    public static String oem = "";
    // 插件版本(folder + name + ".json"的versionCode, 先看缓存再看assets)
    public static String appVersion = "0";

    public static void init(Context context, String folder, String name) {
        appId = context.getPackageName();
        osVersion = Build.VERSION.RELEASE;
        device = Build.MODEL;
        oem = Build.MANUFACTURER;
        String config = folder + name + ".json";
        JSONObject json = FileUtils2.loadJsonFile(FileUtils2.getCacheFilePath(context, config));
        if (json == null) {
            try {
                json = FileUtils2.parseJson(context.getAssets().open(config));
            } catch (Exception e) {
            }
        }
        appVersion = json == null ? "0" : String.valueOf(json.optInt("versionCode"));
    }
}
