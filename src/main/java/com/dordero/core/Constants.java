/*
 * Holds shared settings: version string, server host, cache folder, timeouts, concurrency and
 * upload limits, preference key names and numeric result codes. Class initialization reads
 * LYCore.context, so that context must already be set when HOST, TEST_PROPERTIES or
 * DEFAULT_CACHE_FOLDER is first read. The compile-time constants are inlined and do not trigger
 * it.
 */
package com.dordero.core;

import android.os.Environment;

import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.PropertiesUtil;

import java.io.File;

public class Constants {
	
	public static final String SDK_VERSION = "v1.0.15";

    /***API地址***/
    
    public static String HOST = "http://www.videoshare.example";
    
    /**
     * Initialized before the static block below because static initializers run in textual order,
     * so the block can read it.
     */
    public static final String TEST_PROPERTIES = LYCore.context.getFilesDir().getAbsolutePath() + File.separator + "test.properties";
    public static String DEFAULT_CACHE_FOLDER;

    static {
        // HOST is reassigned from the host entry of that properties file, with the compiled-in
        // address passed along.
        HOST = PropertiesUtil.get(PropertiesUtil.getProperties(TEST_PROPERTIES), "host", HOST);
        LogUtils.i("host = " + HOST);

        // Fixed once at class load as a hidden .cache folder inside videoshare on external
        // storage.
        DEFAULT_CACHE_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "videoshare"
                + File.separator + ".cache";
    }

    /***上传超时时间**/
    public static final int DEFAULT_UPLOAD_TIMEOUT = 40 * 1000;
    /*** 默认连接超时时间**/
    public static final int DEFAULT_CONNECTION_TIMEOUT = 20 * 1000;
    /*** 默认请求超时时间* */
    public static final int DEFAULT_REQUEST_TIMEOUT = 15 * 1000;
    
	/** 最大并发连接数 */
	public static final int MAX_THREAD = 5;

	/** 文件分段长度上限 */
	public static final int MAX_PARTS_LENGTH = 32 * 1024; // 32 KB
	
	/** 文件上传失败重试次数 */
	public static final int UPLOAD_FAILED_TRY_COUNT = 3;
	
	/*用户的邮箱**/
	public static final String MAIL = "email";
	/*用户名*/
	public static final String USER_NAME = "username";
	
	/*用户密码*/
	public static final String USER_PWD = "userpwd";
	
	/*旧密码*/
	public static final String OLD_PWD = "old_userpwd";
	
	
	/*用户ID*/
	public static final String UID = "id";
	
	/*昵称*/
	public static final String NICKNAME = "nickname";
	
	/*是否是移动号码*/
	public static final String IS_PHONE = "isphone";
	/**
     * 网络错误
     */
    public static final int NETWORK_ERROR = -1;
    /**
     * 平台不支持（包括CPU不支持）
     */
    public static final int PLATFORM_NOT_SUPPORT = -2;
    /**
     * 版本太低，必须先更新
     */
    public static final int VERSION_TOO_LOW = -3;
    /**
     * 未挂载SD卡
     */
    public static final int NOT_MOUNTED_SDCARD = -4;
    /**
     * CPU不支持v7或NEON
     */
    public static final int CPU_NOT_SUPPORT_V7_OR_NEON = -5;
    /**
     * SDK加载失败
     */
    public static final int SDK_LOAD_FAILED = -6;
    
    /**
     * Positive codes 1 to 4, distinct from the negative error codes -1 to -6 above.
     */
    public static final int FILE_ALREADY_EXISTS = 1;
    public static final int FILES_SECTION_EXISTS = 2;
    public static final int FILE_NOT_EXIST = 3;
    public static final int FILE_NEED_COMBINE = 4;
}
