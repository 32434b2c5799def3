/*
 * Holds package-private constants: flag and request codes, settings for the payment plugin,
 * user-facing tip texts, server URLs built from a host pair, and storage paths. All of them are
 * fixed when the class is initialized.
 */
package cn.bravitor.sdk.jar;

import android.os.Environment;

class config {

	/**
	 * Status flags sit in a block of negative values; FLAG_INSTALL_BRAVITOR is the only positive
	 * value in the block.
	 */
	protected static final int FLAG_LOADING = -99;
	protected static final int FLAG_GOTO_EMAIL = -1010;
	protected static final int FLAG_UPDATE_AUTO = -999;
	protected static final int FLAG_UPDATE_FORCE = -998;
	protected static final int FLAG_PAY_EXIT = -997;
	protected static final int FLAG_UPDATE_JAR = -996;
	protected static final int FLAG_INSTALL_NEW = -1000;
	protected static final int FLAG_REGET_RESULT = -1001;
	protected static final int FLAG_CHANGE_PAYTYPE = -1002;
	protected static final int FLAG_PAY_EXIT_TO_MAIN = -1003;
	protected static final int FLAG_INSTALL_BRAVITOR = 3001;
	protected static final int FLAG_INSTALL_ALIPAY = -1005;
	protected static final int FLAG_INSTALL_TENPAY = -1006;
	protected static final int FLAG_INSTALL_UPPAY = -1007;
	protected static final int FLAG_INSTALL_VOICE = -1009;
	protected static final int FLAG_CARD_PAY = -1011;
	protected static final int FLAG_PURSE_PAY = -1012;
	protected static final int FLAG_LOGIN_ALERT_AGAIN = -1013;
	protected static final int FLAG_CHARGE_BACK = -1014;
	protected static final int FLAG_UPPAY_JAR = -1008;
	
	protected static final String ALIPAY_SERVERURL = "https://msp.alipay.com/x.htm";
	//alipay const param
	protected static final int ALIPAY_BASE_ID = 0;
	protected static final int ALIPAY_RQF_PAY = 1;
	protected static final int ALIPAY_RQF_INSTALL_CHECK  = 2;
	protected static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	protected static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	protected static final String ALIPAY_SELLER = "seller@shop.example";
	
	/**
	 * These codes come back as requestCode in base.onActivityResult, which switches on UPPAY and
	 * VOICE. They must stay compile-time constants to be used as case labels.
	 */
	protected static final int FLAG_REQUEST_UPPAY = 10;
	protected static final int FLAG_REQUEST_VOICE = 873838880;
	protected static final int FLAG_REQUEST_CAMERA = 873838881;
	
	protected static final String SDK_NAME = "txipay.apk";
	protected static final String APK_NAME = "bravitor.apk";
	
	/**
	 * Chinese tip strings are shown to the user as they stand.
	 */
	protected static final String TIPS_INVALID = "非法操作！";
	protected static final String TIPS_LESS = "数据不完整";
	protected static final String TIPS_RETERROR="返回数据不完整";
	protected static final String TIPS_LOADING = "正在处理, 请稍候…";
	protected static final String TIPS_USEREXIT = "用户中途放弃支付";
	protected static final String TIPS_NETERR = "连接服务器失败，请检查网络";
	protected static final String TIPS_ERROR = "错误提示：";
	protected static final String TIPS_ERRRESON = "连接支付服务失败，原因：";
	
	/* 系统属性 bravitor.host 可将两种模式都指向另一台服务器（如本机的替身服务器） */
	protected static final String URL_HOST[] = {System.getProperty("bravitor.host", "https://test.payserver.example"),/* 访问测试服务 */
			System.getProperty("bravitor.host", "https://www.payserver.example")  /* 正式  */
	};	
	
	/**
	 * Index 0 is the test server and index 1 is production. Both hosts read the bravitor.host
	 * system property, so when it is set to H, both URL_API entries become H + "/Server/api".
	 */
	protected static final String URL_WAP[] = {URL_HOST[0]+"/Server/wap?action=pay",
		URL_HOST[1]+"/Server/wap?action=pay"
	};
	protected static final String URL_API[] = {URL_HOST[0]+"/Server/api",
		URL_HOST[1]+"/Server/api"
	};
	
	/**
	 * Package and class names, kept as plain strings.
	 */
	protected static final String PACKAGE_PLUGIN = "cn.bravitor.sdk.plugin";
	protected static final String PACKAGE_PLUGIN_OLD = "cn.bravitor.sdk.plugin.BravitorInterface";
	protected static final String PACKAGE_SDK = "cn.bravitor.sdk";
	protected static final String PACKAGE_DEMO = "cn.bravitor.demo";

	/**
	 * These paths are computed once from Environment at class load. Each ends with "/", so a file
	 * name can be appended directly, as in PATH_APK + APK_NAME.
	 */
	protected static final String PATH_SDCARD = Environment
			.getExternalStorageDirectory()
			+ "/";
	protected static final String PATH_PHONE = Environment
			.getRootDirectory()
			+ "/";
	/**
	 * Nested folders under external storage, all rooted at PATH_BRAVITOR.
	 */
	protected static final String PATH_BRAVITOR = Environment
			.getExternalStorageDirectory() + "/bravitor/";
	protected static final String PATH_APK = Environment
			.getExternalStorageDirectory() + "/bravitor/apk/";
	protected static final String PATH_IMG = Environment
			.getExternalStorageDirectory() + "/bravitor/images/";

	protected static final String PATH_SHARED = Environment
			.getExternalStorageDirectory() + "/bravitor/shared_prefs/";
	
}
