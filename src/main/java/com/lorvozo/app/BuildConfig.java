package com.lorvozo.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;

    /**
     * 调试日志，只在DEBUG时输出
     */
    public static class Log {
        public static void v(String tag, String msg) {
            v(true, tag, msg);
        }

        public static void v(boolean debug, String tag, String msg) {
            if (DEBUG && debug) android.util.Log.v(tag, msg);
        }

        public static void e(String tag, String msg) {
            e(true, tag, msg);
        }

        public static void e(boolean debug, String tag, String msg) {
            if (DEBUG && debug) android.util.Log.e(tag, msg);
        }
    }
}
