package qualeren.sharep.org.acra;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import qualeren.sharep.crash.CrashReportConfig;

/**
 * SDK的崩溃报告: 启动时把SDK的崩溃从游戏的友盟缓存中去掉, 之后SDK的崩溃写入报告文件,
 * 每个崩溃都交给之前的处理器(游戏或系统的).
 */
public class ACRA {
    private static final String TAG = ACRA.class.getName();

    public static void init(final Application app, final CrashReportConfig config) {
        final UmengUtils umeng = new UmengUtils();
        umeng.checkUmengFile(app);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (umeng.isSDKcrash(e)) {
                    writeReport(config.getReportPath(app), e);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    private static void writeReport(String path, Throwable e) {
        try {
            new File(path).getParentFile().mkdirs();
            PrintWriter out = new PrintWriter(new FileWriter(path, true));
            out.println(System.currentTimeMillis());
            e.printStackTrace(out);
            out.close();
        } catch (Exception ex) {
            Log.e(TAG, "report not written", ex);
        }
    }
}
