/*
 * Maps numeric action codes to endpoint URLs and starts request tasks. HOST is read once, when the
 * class loads, and API_JAVA and every API_URLS entry are built from it, so the property must be
 * set before WebApi is first used. Account and game endpoints sit under the versioned API_JAVA
 * prefix, while payment endpoints hang directly off HOST. startThreadRequest hands an action code
 * and parameters to SiJiuApiTask; startThirdRequest wraps a free-form URL in ThirdPartyTask. Both
 * start the task before returning it.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;

import java.util.HashMap;

public class WebApi {
    private static final String LOGTAG = "WebApi";
    // 服务器地址，可由系统属性 sijiu.host 指定(例如本机的替身服务器)
    public static final String HOST = System.getProperty("sijiu.host", "https://api.gamesdk.example");
    public static final String API_JAVA = HOST + "/api/v6/";

    /**
     * Each ACTION_* value is a position in API_URLS, which holds one entry per code from 0 to 31.
     * A new action must take the next number and be appended at the matching place in the array,
     * or later codes resolve to the wrong endpoint. For example, ACTION_INIT is 4 and the fifth
     * array entry is Basic/Init.
     */
    public static final int ACTION_REGISTER = 0;
    public static final int ACTION_CHANGEPASSWORD = 1;
    public static final int ACTION_LOGON = 2;
    public static final int ACTION_ALYPAY = 3;
    public static final int ACTION_INIT = 4;
    public static final int ACTION_GIFTLIST = 5;
    public static final int ACTION_GETGIFT = 6;
    public static final int ACTION_FINDPWDINFO = 7;
    public static final int ACTION_FINDPASSWORD = 8;
    public static final int ACTION_GETCODEBOUNDPHONE = 9;
    public static final int ACTION_BOUNDPHONE = 10;
    public static final int ACTION_GETCODEREMOVEBOUNDPHONE = 11;
    public static final int ACTION_REMOVEBOUNDPHONE = 12;
    public static final int ACTION_RECOMMENDGAMELIST = 13;
    public static final int ACTION_GAMEDETAIL = 14;
    public static final int ACTION_NEWSLIST = 15;
    public static final int ACTION_INFOLIST = 16;
    public static final int ACTION_SERVICEINFO = 17;
    public static final int ACTION_CHECKBOUNDPHONE = 18;
    public static final int ACTION_GETCONFIG = 19;
    public static final int ACTION_YEEPAY = 20;
    public static final int ACTION_TIANXIAPAY = 21;
    public static final int ACTION_GETYEEPAYBINDLIST = 22;
    public static final int ACTION_YEEPAYONEKEYPAY = 23;
    public static final int ACTION_YEEPAYONEKEYBINDPAY = 24;
    public static final int ACTION_ORDERLIST = 25;
    public static final int ACTION_ALIPAYQUICK = 26;
    public static final int ACTION_SMSPAY = 27;
    public static final int ACTION_UNIONPAY = 28;
    public static final int ACTION_GETPUSH = 29;
    public static final int ACTION_UPDATEAPP = 30;
    /**
     * This is the highest code, so API_URLS must keep exactly 32 entries for index 31 to resolve
     * to Pay/VnetonePay.
     */
    public static final int ACTION_VNETONEPAY = 31;

    // Indexed by the ACTION_* constants above
    public static final String[] API_URLS = {
        API_JAVA + "Accounts/Register",
        API_JAVA + "Accounts/ChangePassword",
        API_JAVA + "Accounts/LogOn",
        HOST + "/api/common/Pay/AliPay",
        API_JAVA + "Basic/Init",
        API_JAVA + "Games/GiftList",
        API_JAVA + "Games/GetGift",
        API_JAVA + "Accounts/FindPwdInfo",
        API_JAVA + "Accounts/FindPassword",
        API_JAVA + "Accounts/GetCodeBoundPhone",
        API_JAVA + "Accounts/BoundPhone",
        API_JAVA + "Accounts/GetCodeRemoveBoundPhone",
        API_JAVA + "Accounts/RemoveBoundPhone",
        API_JAVA + "Games/RecommendGameList",
        API_JAVA + "Games/GameDetail",
        API_JAVA + "Games/NewsList",
        API_JAVA + "Games/InfoList",
        API_JAVA + "Games/ServiceInfo",
        API_JAVA + "Accounts/CheckBoundPhone",
        HOST + "/api/common/Pay/GetConfig",
        HOST + "/api/common/Pay/YeePay",
        HOST + "/api/common/Pay/TianXiaPay",
        HOST + "/api/common/Pay/GetYeepayBindList",
        HOST + "/api/common/Pay/YeepayOnekeyPay",
        HOST + "/api/common/Pay/YeepayOneKeyBindPay",
        HOST + "/api/common/Pay/OrderList",
        HOST + "/api/common/Pay/AlipayQuick",
        HOST + "/api/common/pay/smspay",
        HOST + "/api/common/pay/unionpay",
        API_JAVA+ "Games/GetPush",
        API_JAVA+ "Games/UpdateApp",
        HOST + "/api/common/Pay/VnetonePay",
    };

    /**
     * A null params map is only logged; the task is still built and started with it. The action
     * code and appKey go to SiJiuApiTask unchanged.
     */
    public static ApiAsyncTask startThreadRequest(int action, ApiRequestListener listener, HashMap<String, Object> params, String appKey){
        if (params == null) {
            BuildConfig.Log.e(LOGTAG, "http params could not be null");
        }
        ApiAsyncTask task = new SiJiuApiTask(action,listener,params,appKey);
        task.start();
        return task;
    }

    /**
     * Skips the ACTION_* table: url, method and query go straight to ThirdPartyTask, which parses
     * the reply as JSON and delivers it to listener.
     */
    public static ApiAsyncTask startThirdRequest(String url, String method, String query, ApiRequestListener listener){
        ApiAsyncTask task = new ThirdPartyTask(url, method, query, listener);
        task.start();
        return task;
    }

}
