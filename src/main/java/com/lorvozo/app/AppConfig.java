package com.lorvozo.app;

import java.util.HashMap;

/**
 * SDK全局配置与缓存
 */
public class AppConfig {

	public static int appId;
	public static String appKey = "";
	//登陆界面是否竖屏
	public static boolean ISPORTRAIT = true;
	//是否第一次进入登陆界面(自动登陆)
	public static boolean isFirst = true;
	//SDK客户端是否已安装
	public static boolean isAppExit;
	//assets中是否带有SDK客户端安装包
	public static boolean isApkCacheExit;
	//当前登陆用户的uid
	public static String uid = "";
	//当前帐号: user, pwd, uid
	public static HashMap<String, String> loginMap = new HashMap<String, String>();
	//刚注册的帐号: user, password
	public static HashMap<String, String> tempMap = new HashMap<String, String>();
	//初始化信息: userName, password, uid, phone, qq, client, gift, moreGame, service, user, isInstallClient
	public static HashMap<String, String> initMap = new HashMap<String, String>();

	public static void saveMap(String user, String pwd, String uid) {
		loginMap.put("user", user);
		loginMap.put("pwd", pwd);
		loginMap.put("uid", uid);
	}

	public static void clear() {
		tempMap.clear();
		loginMap.clear();
	}

	/**
	 * 退出时清除缓存
	 */
	public static void clearCache() {
		clear();
		initMap.clear();
		uid = "";
		isFirst = true;
	}
}
