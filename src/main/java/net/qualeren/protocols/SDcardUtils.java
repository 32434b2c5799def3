package net.qualeren.protocols;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class SDcardUtils {
    // SD卡(未挂载时用应用的files目录)下的目录, 不存在时创建; 创建失败返回null
    public static String getRealDirPath(Context context, String relDir) {
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        File dir = new File(base, relDir.startsWith("/") ? relDir.substring(1) : relDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
