/*
 * Contract for a platform SDK adapter, which PlatformHelper holds and forwards login, payment,
 * user panel, statistics and exit calls to. The constants give the shared status codes: success is
 * 1 for both payment and login, and codes of -1 and below mark failures.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public interface IQdSDKAbstract {
    public static final int PAY_STATE_SUCCESS = 1;
    public static final int PAY_STATE_DOING_PAY = 2;
    public static final int PAY_STATE_PENDING = 3;

    public static final int LOGIN_STATE_SUCCESS = 1;
    public static final int LOGIN_STATE_DOING_LOGIN = 2;
    public static final int LOGIN_STATE_PENDING = 3;
    public static final int LOGIN_STATE_NOT_LOGIN = 0;

    public static final int LOGIN_STATE_ERROR = -1;
    public static final int LOGIN_STATE_UNKNOWN = -2;
    /**
     * PlatformHelper.getLoginState returns this when no adapter is installed.
     */
    public static final int LOGIN_STATE_NOT_INIT = -3;

    public static final int PAY_ERROR = -1;
    public static final int PAY_ERROR_UNKNOWN = -2;
    public static final int PAY_ERROR_NOT_INIT = -3;
    public static final int PAY_ERROR_NOT_LOGIN = -4;
    public static final int PAY_ERROR_NO_ROLE = -5;
    public static final int PAY_ERROR_PLATFORM_ERROR = -6;
    public static final int PAY_ERROR_ORDER_ERROR = -7;
    public static final int PAY_ERROR_GAME_ERROR = -8;

	//初始化
	public void _Qdinit(Activity activity);
    
    public void _QdopenLogin();
    
    /**
     * Arguments arrive in the same order PlatformHelper.openPay takes them.
     */
    public void _QdopenPay(
			int chargeId, int amount, int price,
			int pid, int sid, int rid,
			String pusername, String playerServer, String playerName,
	    	String moneyName, float moneyCount,
	    	String orderId, String extraData, String extra1, String extra2, String extra3);
    
    public void _QdopenUserPanel();
    
    public void _Qdexit();
    
    public void _QdsetUserInfo(int pid, int sid, int rid,
				String pusername, String playerServer, String playerName,
				String roleId,int roleLevel, String extraData);//角色等级的
    
    public void _Qdlogout(String usrid);//用户注销
    
    public String _QdgetError(String usrid);//获取错误信息
    
    public void _QdplayAnimation();//播放动画
    /**
     * The result shares its value space with LOGIN_STATE_*, since PlatformHelper returns
     * LOGIN_STATE_NOT_INIT in its place when no adapter is set.
     */
    public int _QdgetLoginState(String usrid);
    
    public void _QdSendStatistic(int action, String extradata);
    
    public String _QdgetChannelId();
    public String _QdgetPlatformAppId();

	/**
	 * The handler is typed Object and passed through from PlatformHelper.login as is.
	 */
	void _Qdlogin(String usrid, String pusername, String playerServer, Object mHandler);
}
