package net.qualeren.sdk;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class FileUtils2 {
    // 应用私有目录下的路径(不创建)
    public static String getDirPath(Context context, String name, int mode) {
        return new File(context.getApplicationInfo().dataDir, name).getAbsolutePath();
    }

    // 缓存目录下的路径: 下载的白名单、CPU评分和插件更新都放在这里
    public static String getCacheFilePath(Context context, String name) {
        return new File(context.getCacheDir(), name).getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean assetExists(AssetManager assets, String name) {
        try {
            assets.open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isPackageArchive(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    // 复制后关闭两个流
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static JSONObject parseJson(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject loadJsonFile(String path) {
        try {
            return parseJson(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }
}
