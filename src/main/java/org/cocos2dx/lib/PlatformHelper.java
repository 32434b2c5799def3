/*
 * Static bridge between the game and one installed platform SDK adapter, plus the Java-to-native
 * path for login and logout results. init stores the adapter in a shared static field. Until init
 * has run, the void forwarding methods do nothing, getLoginState returns LOGIN_STATE_NOT_INIT and
 * the string getters return an error text. loginResult and logoutCallback pass results back
 * through JNI methods, so the native library must be loaded before they are called, or
 * UnsatisfiedLinkError is thrown.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class PlatformHelper {
	private static final String TAG = PlatformHelper.class.getName();
	
	/**
	 * Null until init runs; each forwarding call below checks it first.
	 */
	private static IQdSDKAbstract mSdk = null;  

    // sdk init
    public static void init(IQdSDKAbstract sdk) {  
		Log.d(TAG, "init");
    	// A later call replaces the adapter, and passing null turns all forwarding back into
    	// no-ops.
    	mSdk = sdk;
    }  

    public static void openLogin() {  
		Log.d(TAG, "openLogin");
         if(mSdk != null) mSdk._QdopenLogin();
    }
    
    public static void openPay(
			int chargeId, int amount, int price, int pid, int sid, int rid,
			String pusername, String playerServer, String playerName,
			String moneyName, float moneyCount,String orderId,
			String extraData, String extra1, String extra2, String extra3
			) {  
         if(mSdk != null) mSdk._QdopenPay(
        		 chargeId, amount, price, pid, sid, rid, 
        		 pusername, playerServer, playerName, 
        		 moneyName, moneyCount, orderId, 
        		 extraData, extra1, extra2, extra3);
    }
    
    public static void openUserPanel() {  
         if(mSdk != null) mSdk._QdopenUserPanel();
    }  
    
    public static void sendSDKStatistic(int action, String extraData) {  
         if(mSdk != null) mSdk._QdSendStatistic(action, extraData);
    }  

    public static void setUserInfo(int pid, int sid, int rid,
			String pusername, String playerServer, String playerName,
			String roleId,int roleLevel, String extraData
			) {  
         if(mSdk != null) mSdk._QdsetUserInfo(pid, sid, rid,
        		 						pusername, playerServer, playerName,
        		 						roleId, roleLevel, extraData);
    } 

/*
 * 以下函数Java -> C++
 */
    
	private static native void nativeLoginCallback(int result, String token,String data,
			String signdata, String[] keyValues);
	private static native void nativeLogoutCallback();
	

	public static void loginResult(int result, String token,String data,
			String signdata, String[] keyValues) {
		Log.d(TAG, "native loginResult");
		nativeLoginCallback(result, token, data, signdata, keyValues);
	}
	
	public static void logoutCallback() {
		Log.d(TAG, "native logoutCallback");
		nativeLogoutCallback();
	}

    public static void login(String userId, String pusername, String playerServer, Object mHandler) {
		Log.d(TAG, "login");
        if(mSdk != null) mSdk._Qdlogin(userId, pusername, playerServer, mHandler);
    }

    public static void logout(String userId) {
		Log.d(TAG, "logout");
         if(mSdk != null) mSdk._Qdlogout(userId);
    }  

    public static void exit() {
		Log.d(TAG, "exit");
        if(mSdk != null) mSdk._Qdexit();
    }
    
    public static int getLoginState(String userId)
	{
		Log.d(TAG, "getLoginState");
		// Without an adapter this returns LOGIN_STATE_NOT_INIT (-3), which is distinct from a
		// failed login, LOGIN_STATE_ERROR (-1).
		if(mSdk != null) return mSdk._QdgetLoginState(userId);
		else return IQdSDKAbstract.LOGIN_STATE_NOT_INIT;
	}
    
    public static String getError(String userId) {
		Log.d(TAG, "getError");
    	// With no adapter, this and the next two getters return the fixed error text rather than
    	// null.
    	if(mSdk != null) return mSdk._QdgetError(userId);
    	else return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    public static String getChannelId() {
		Log.d(TAG, "getChannelId");
    	if(mSdk != null) return mSdk._QdgetChannelId();
    	else return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    public static String getPlatformAppId() {
		Log.d(TAG, "getPlatformAppId");
    	if(mSdk != null) return mSdk._QdgetPlatformAppId();
    	else return "[FATAL ERROR] Platform SDK is not inited yet.";
    }

    public static void playAnimation() {
		Log.d(TAG, "playAnimation");
        if(mSdk != null) mSdk._QdplayAnimation();
    }
}
