package qualeren.sharep.util;

import android.content.Context;

import net.qualeren.sdk.FileUtils2;

/**
 * Callers get cache file paths here, never by building them themselves.
 */
public class StoragePaths {
    // 与FileUtils2.getCacheFilePath相同: 下载写入的文件由读取方在同一位置找到
    public static String getPath(Context context, String name) {
        return FileUtils2.getCacheFilePath(context, name);
    }
}
