package qualeren.sharep.crash;

import android.content.Context;

import net.qualeren.sdk.FileUtils2;

/**
 * SDK崩溃报告的配置: 报告写入缓存目录的文件
 */
public class CrashReportConfig {
    public String getReportPath(Context context) {
        return FileUtils2.getCacheFilePath(context, "shareplus/crash.log");
    }
}
