package com.lorvozo.http;

import android.content.Context;

import com.lorvozo.app.BuildConfig;

import java.util.HashMap;
import java.util.UUID;

/**
 * Builds a flat map of request fields for each platform action and passes it, with appKey, to
 * WebApi.startThreadRequest, whose returned task can cancel the request. Values become strings by
 * appending "", so a number is sent as its decimal text (appId 1001 becomes "1001") and a null
 * String argument is sent as the text "null".
 */
public class SiJiuSDK {
	/**
	 * Shared instance, created lazily by get(). Every caller works through this one object, so
	 * they also share its deviceInfo.
	 */
	private static SiJiuSDK instance = null;
	public static String LOGTAG = "SiJiuSDK";
	/**
	 * Nothing in this class reassigns it, so every request that carries a "device" field sends
	 * "2".
	 */
	private static int DEVICE = 2;//设备类别，1：iphone版，2：Android手机版，3：Android平板
	/**
	 * Built from the Context of the first method that checks it, then kept. Later Context
	 * arguments are not used to rebuild it.
	 */
	DeviceInfo deviceInfo;

	private SiJiuSDK() {

	}

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static SiJiuSDK get() {
		if (instance == null) {
			instance = new SiJiuSDK();
		}

		return instance;
	}
	
	/**
	 * 注册
	 * @param context
	 * @param appId 应用唯一标识ID
	 * @param appKey 应用Key用于签名
	 * @param serverId 登录服务器ID
	 * @param userName 登录帐号
	 * @param password 登录密码
	 * @param ver     版本号
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startRegister(Context context, int appId,String appKey,String serverId,String userName, String password, String ver, ApiRequestListener listener){
		
		// deviceInfo must exist before the getters below are read. This check creates it on the
		// first use only.
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("userName", userName + "");
		params.put("password", password + "");
		params.put("ver", ver +"");
		params.put("serverId", serverId+"");
		
		// Register sends the full set of device fields, including "mobile", which the logon
		// request leaves out.
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("imeiId", deviceInfo.getImei()+"");
		params.put("systemId", deviceInfo.getSystemId()+"");
		params.put("serialId", deviceInfo.getSerialId()+"");
		params.put("mobile", deviceInfo.getNativePhoneNumber()+"");
		params.put("systemInfo", deviceInfo.getSystemInfo()+"");
		
		// A fresh random UUID is made on every call, so each request, including a repeated one,
		// carries a different requestId.
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_REGISTER, listener, params,appKey);

	}
	
	/**
	 * 修改密码
	 * @param context
	 * @param appId 应用唯一标识ID
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param password 旧密码
	 * @param newPassword 新密码
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startChangePassword(Context context, int appId,String appKey,String uid, String password, String newPassword, ApiRequestListener listener){

		// This request neither creates nor reads deviceInfo, so it can run before any other call
		// has built it.
		HashMap<String, Object> params = new HashMap();
		params.put("newPassword", newPassword + "");
		params.put("password", password + "");
		params.put("appId", appId + "");
		params.put("uid", uid + "");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_CHANGEPASSWORD, listener, params,appKey);

	}
	
	/**
	 * 登录
	 * @param context
	 * @param appId 应用唯一标识ID
	 * @param appKey 应用Key用于签名
	 * @param serverId 登录服务器ID
	 * @param userName 登录帐号
	 * @param password 登录密码
	 * @param ver     版本号
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startLogon(Context context, int appId,String appKey,String serverId,String userName, String password, String ver, ApiRequestListener listener){
		// Needed before the device getters below, which would otherwise be called on null.
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("userName", userName + "");
		params.put("password", password + "");
		params.put("ver", ver + "");
		params.put("device", DEVICE + "");
		params.put("serverId", serverId + "");
		// Logon sends the same device fields as register, except "mobile".
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("imeiId", deviceInfo.getImei()+"");
		params.put("systemId", deviceInfo.getSystemId()+"");
		params.put("serialId", deviceInfo.getSerialId()+"");
		params.put("systemInfo", deviceInfo.getSystemInfo()+"");
		params.put("requestId", UUID.randomUUID().toString() + "");
		return WebApi.startThreadRequest(WebApi.ACTION_LOGON, listener, params,appKey);

	}
	
	/**
	 * 支付宝支付接口
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param billno 订单号
	 * @param uid 用户唯一标识
	 * @param amount 金额,以元为单位
	 * @param serverId 区服唯一标识
	 * @param subject 商品描述
	 * @param orderType 货币类型
	 * @param extraInfo 额外信息
	 * @param isTest 是否支持测试
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startAliPay(Context context,int appId, String appKey, String billno, String uid,
			String amount, String serverId, String subject, String orderType, String extraInfo,
			String isTest, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
			
		}

		// Amount is a string in yuan and is sent exactly as passed, with no parsing or rounding:
		// "12.5" goes out as "12.5".
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("billno", billno + "");
		params.put("uid", uid + "");
		params.put("amount", amount + "");
		params.put("serverId", serverId + "");
		params.put("subject", subject + "");
		params.put("orderType", orderType + "");
		params.put("extraInfo", extraInfo + "");
		params.put("isTest", isTest + "");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_ALYPAY, listener, params,appKey);

	}
	
	
	/**
	 * 初始化
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param ver 版本号
	 * @param isAutoReg 是否自动注册
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startInit(Context context, int appId,String appKey,String ver,int isAutoReg, ApiRequestListener listener){

		// Init sends the same device fields as register, including "mobile", along with the
		// auto-register flag.
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("ver", ver + "");
		// isAutoReg is an int and is sent as its decimal text, for example 1 becomes "1".
		params.put("isAutoReg", isAutoReg + "");
		params.put("device", DEVICE + "");
		params.put("udid", deviceInfo.getUuid()+"");
		params.put("imeiId", deviceInfo.getImei()+"");
		params.put("systemId", deviceInfo.getSystemId()+"");
		params.put("serialId", deviceInfo.getSerialId()+"");
		params.put("mobile", deviceInfo.getNativePhoneNumber()+"");
		params.put("systemInfo", deviceInfo.getSystemInfo()+"");
		
		params.put("requestId", UUID.randomUUID().toString() + "");
		return WebApi.startThreadRequest(WebApi.ACTION_INIT, listener, params,appKey);
	}

	
	
	/**
	 * 礼包列表
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param pageIndex 当前页面下标
	 * @param pageSize 页面大小
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startGiftList(Context context, int appId, String appKey,int pageIndex,int pageSize, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		// Page values are not range-checked. Zero or negative values are sent unchanged as decimal
		// text.
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize+"");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_GIFTLIST, listener, params,appKey);

	}
	/**
	 * 兑换礼包
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param giftId 礼包编号
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startGetGift(Context context, int appId, String appKey,String uid,String giftId, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("giftId", giftId + "");
		params.put("uid", uid + "");
		params.put("appId", appId + "");
		// This request carries the "device" category but none of the per-device identifiers.
		params.put("device", DEVICE+"");
		params.put("requestId", UUID.randomUUID().toString() + "");
		return WebApi.startThreadRequest(WebApi.ACTION_GETGIFT, listener, params,appKey);

	}

	/**
	 * 忘记密码信息
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startFindPwdInfo(Context context, int appId, String appKey, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_FINDPWDINFO, listener, params,appKey);

	}
	/**
	 * 找回密码
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param userName 用户注册帐号
	 * @param mobile 用户手机号
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startFindPassword(Context context, int appId, String appKey,String userName,String mobile, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("mobile", mobile + "");
		params.put("userName", userName + "");
		params.put("requestId", UUID.randomUUID().toString() + "");
		return WebApi.startThreadRequest(WebApi.ACTION_FINDPASSWORD, listener, params,appKey);

	}

	
	/**
	 * 获取绑定手机的验证码
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param mobile 手机号 
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startGetCodeBoundPhone(Context context, int appId, String appKey,String uid,String mobile, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("mobile", mobile + "");
		// uid is put in as given, without appending "". A null uid therefore stays null in the map
		// instead of becoming the text "null".
		params.put("uid", uid);
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_GETCODEBOUNDPHONE, listener, params,appKey);

	}
	
	/**
	 * 绑定手机
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param mobile 手机号
	 * @param code 验证码
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startBoundPhone(Context context, int appId, String appKey,String uid,String mobile,String code, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("uid", uid + "");
		params.put("mobile", mobile + "");
		params.put("code", code+"");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_BOUNDPHONE, listener, params,appKey);

	}
	
	/**
	 * 获取解除绑定验证码
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param mobile 手机号
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startGetCodeRemoveBoundPhone(Context context, int appId, String appKey,String uid,String mobile, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("mobile", mobile + "");
		params.put("uid", uid+"");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_GETCODEREMOVEBOUNDPHONE, listener, params,appKey);

	}
	
	/**
	 * 解除绑定手机
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param mobile 手机号
	 * @param code 验证码
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startRemoveBoundPhone(Context context, int appId, String appKey,String uid,String mobile,String code, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("uid", uid + "");
		params.put("mobile", mobile + "");
		params.put("code", code+"");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_REMOVEBOUNDPHONE, listener, params,appKey);

	}
	
	/**
	 * 推荐游戏列表
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param pageIndex 当前页面下标
	 * @param pageSize 页面大小
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startRecommendGameList(Context context,int appId, String appKey,int pageIndex,int pageSize, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		params.put("appId", appId + "");
		params.put("device", DEVICE + "");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_RECOMMENDGAMELIST, listener, params,appKey);

	}
	
	/**
	 * 游戏详细
	 * @param context
	 * @param id     游戏id
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startGameDetail(Context context, String id,int appId, String appKey, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("id", id + "");
		params.put("appId", appId + "");
		params.put("device", DEVICE + "");
		
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_GAMEDETAIL, listener, params,appKey);

	}
	
	/**
	 * 微端新闻列表
	 * @param context
	 * @param pageIndex 当前页面下标
	 * @param pageSize 页面大小
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startNewsList(Context context,int pageIndex,int pageSize, int appId, String appKey,  ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize+"");
		params.put("appId", appId + "");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_NEWSLIST, listener, params,appKey);

	}
	
	/**
	 * 微端资讯列表
	 * @param context
	 * @param pageIndex 当前页面下标
	 * @param pageSize 页面大小
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startInfoList(Context context,int pageIndex,int pageSize, int appId, String appKey,  ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize+"");
		params.put("appId", appId + "");
		
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_INFOLIST, listener, params,appKey);

	}
	
	/**
	 * 客服
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startServiceInfo(Context context, int appId, String appKey, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_SERVICEINFO, listener, params,appKey);

	}
	
	/**
	 * 检查绑定
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startCheckBoundPhone(Context context, int appId, String appKey,String uid, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("uid", uid+"");
		
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_CHECKBOUNDPHONE, listener, params,appKey);

	}
	
	/**
	 * 获取配置信息
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param chargeMoney 充值金额
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startGetConfig(Context context, int appId, String appKey,String chargeMoney, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		// chargeMoney is put in as given, so a null value stays null in the map rather than
		// becoming "null".
		params.put("chargeMoney", chargeMoney);
		
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_GETCONFIG, listener, params,appKey);

	}
	
	/**
	 * 易宝支付接口
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param billno 订单号
	 * @param uid 用户唯一标识
	 * @param payType 支付类型(选填：1 = 移动卡 2= 联通卡 3 = 电信卡 4 = 神州行)
	 * @param subject 商品描述
	 * @param extrainfo 额外信息
	 * @param orderType 货币类型
	 * @param amount 金额,以元为单位
	 * @param serverId 区服唯一标识
	 * @param cardAmount 卡面金额
	 * @param cardNum 卡号
	 * @param cardPwd 卡密
	 * @param isTest 是否支持测试
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startYeePay(Context context, int appId, String appKey,String billno,String uid,String payType,String subject,String extrainfo,String orderType,String amount,String serverId,String cardAmount,String cardNum,String cardPwd,String isTest, ApiRequestListener listener){
		
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("billno", billno + "");
		params.put("uid", uid+"");
		params.put("payType", payType+"");
		params.put("subject", subject + "");
		// The key here is spelled "extrainfo". The Alipay, SMS, UnionPay and Vnetone requests use
		// "extraInfo". Each map keeps its own spelling.
		params.put("extrainfo", extrainfo+"");
		params.put("orderType", orderType+"");
		
		params.put("amount", amount + "");
		params.put("serverId", serverId+"");
		// The card face value, card number and card password are sent as three separate string
		// fields, each passed through unchanged apart from null becoming "null".
		params.put("cardAmount", cardAmount + "");
		params.put("cardNum", cardNum + "");
		params.put("cardPwd", cardPwd + "");
		params.put("isTest", isTest+"");
		params.put("requestId", UUID.randomUUID().toString() + "");
		
		return WebApi.startThreadRequest(WebApi.ACTION_YEEPAY, listener, params,appKey);

	}
	/**
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param billno 订单号
	 * @param uid 用户唯一标识
	 * @param subject 商品描述
	 * @param extrainfo 额外信息
	 * @param orderType 货币类型
	 * @param amount 金额,以元为单位
	 * @param serverId 区服唯一标识
	 * @param isTest 是否支持测试
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startTianXiaPay(Context context, int appId, String appKey,String billno,String uid,String subject,String extrainfo,String orderType,String amount,String serverId,String isTest, ApiRequestListener listener){
		// Logged before any request data is built.
		BuildConfig.Log.v(LOGTAG, "startTianXiaPay");
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("billno", billno + "");
		params.put("uid", uid + "");
		params.put("subject", subject + "");
		params.put("extrainfo", extrainfo+"");
		params.put("orderType", orderType+"");
		
		params.put("amount", amount + "");
		params.put("serverId", serverId+"");
		
		params.put("isTest", isTest+"");
		params.put("requestId", UUID.randomUUID().toString() + "");
		
		return WebApi.startThreadRequest(WebApi.ACTION_TIANXIAPAY, listener, params,appKey);

	}
	
	/**
	 * 易宝支付绑卡列表接口
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startGetYeePayBindList(Context context,int appId, String appKey,String uid,  ApiRequestListener listener){
		// Like the password change, this request neither creates nor reads deviceInfo.
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("uid", uid + "");
		params.put("requestId", UUID.randomUUID().toString() + "");
		return WebApi.startThreadRequest(WebApi.ACTION_GETYEEPAYBINDLIST, listener, params,appKey);

	}
	/**
	 * 易宝支付一键支付接口(无卡版)
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param billno 订单号
	 * @param uid 用户唯一标识
	 * @param subject 商品描述
	 * @param extrainfo 额外信息
	 * @param orderType 货币类型
	 * @param amount 金额,以元为单位
	 * @param serverId 区服唯一标识
	 * @param isTest 是否支持测试
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startYeePayOnekeyPay(Context context, int appId, String appKey,String billno,String uid,String subject,String extrainfo,String orderType,String amount,String serverId,String isTest, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("billno", billno + "");
		params.put("uid", uid+"");
		params.put("subject", subject + "");
		params.put("extrainfo", extrainfo+"");
		params.put("orderType", orderType+"");
		
		params.put("amount", amount + "");
		params.put("serverId", serverId+"");
		
		params.put("isTest", isTest+"");
		params.put("requestId", UUID.randomUUID().toString() + "");
		
		return WebApi.startThreadRequest(WebApi.ACTION_YEEPAYONEKEYPAY, listener, params,appKey);

	}
	/**
	 * 易宝支付一键支付接口(绑卡版)
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param billno 订单号
	 * @param uid 用户唯一标识
	 * @param subject 商品描述
	 * @param extrainfo 额外信息
	 * @param orderType 货币类型
	 * @param amount 金额,以元为单位
	 * @param serverId 区服唯一标识
	 * @param isTest 是否支持测试
	 * @param bindId 绑定编号
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startYeePayOneKeyBindPay(Context context, int appId, String appKey,String billno,String uid,String subject,String extrainfo,String orderType,String amount,String serverId,String isTest,String bindId, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("billno", billno + "");
		params.put("uid", uid+"");
		params.put("subject", subject + "");
		params.put("extrainfo", extrainfo+"");
		params.put("orderType", orderType+"");
		
		params.put("amount", amount + "");
		params.put("serverId", serverId+"");
		
		params.put("isTest", isTest+"");
		// bindId is the only field that distinguishes this request from the no-card one-key
		// request above.
		params.put("bindId", bindId+"");
		params.put("requestId", UUID.randomUUID().toString() + "");
		
		return WebApi.startThreadRequest(WebApi.ACTION_YEEPAYONEKEYBINDPAY, listener, params,appKey);

	}
	/**
	 * 订单列表
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户id
	 * @param pageIndex 当前页面下标
	 * @param pageSize 页面大小
	 * @param status 订单状态，0：全部，1：正常，3：已完成，9：已取消，5：已退款
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startOrderList(Context context, int appId, String appKey, String uid ,int pageIndex,int pageSize,int status, ApiRequestListener listener){
		// The log tag text is the same one used in startTianXiaPay.
		BuildConfig.Log.v(LOGTAG, "startTianXiaPay");
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("uid", uid + "");
		params.put("pageIndex", pageIndex + "");
		params.put("pageSize", pageSize + "");
		// status is sent as decimal text with no check against the codes listed above, so any int
		// goes out unchanged.
		params.put("status", status + "");
		params.put("requestId", UUID.randomUUID().toString() + "");
		
		return WebApi.startThreadRequest(WebApi.ACTION_ORDERLIST, listener, params,appKey);

	}
	
	
	/**
	 * 支付宝快速支付(Android端)
	 * @param context
	 * @param appId 应用唯一标识ID
	 * @param appKey 应用Key用于签名
	 * @param billno 订单号
	 * @param uid 用户唯一标识
	 * @param amount 金额,以元为单位
	 * @param serverId 区服唯一标识
	 * @param subject 商品描述
	 * @param orderType 货币类型
	 * @param extraInfo 额外信息
	 * @param isTest 是否支持测试
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startAlipayQuick(Context context,int appId, String appKey, String billno, String uid,
			String amount, String serverId, String subject, String orderType, String extraInfo,
			String isTest, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
			
		}

		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("billno", billno + "");
		params.put("uid", uid + "");
		params.put("amount", amount + "");
		params.put("serverId", serverId + "");
		params.put("subject", subject + "");
		params.put("orderType", orderType + "");
		params.put("extraInfo", extraInfo + "");
		params.put("isTest", isTest + "");
		params.put("requestId", UUID.randomUUID().toString() + "");

		return WebApi.startThreadRequest(WebApi.ACTION_ALIPAYQUICK, listener, params,appKey);

	}
	
	/**
	 * 短信支付接口(Android端)
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param uid 用户唯一标识
	 * @param amount 金额,以元为单位
	 * @param serverId 区服唯一标识
	 * @param subject 商品描述
	 * @param orderType 货币类型
	 * @param extraInfo 额外信息
	 * @param payType 1,2,3
	 * @param isTest 是否支持测试
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startSmsPay(Context context, int appId, String appKey,String uid,String amount,String serverId,String subject,String orderType,String extraInfo,String payType,String isTest, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		// The SMS payment request has no "billno" field, unlike the other payment requests, and
		// carries payType instead.
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("uid", uid+"");
		params.put("amount", amount + "");
		params.put("serverId", serverId+"");
		params.put("subject", subject + "");
		params.put("orderType", orderType+"");
		params.put("extraInfo", extraInfo+"");
		params.put("payType", payType+"");
		params.put("isTest", isTest+"");
		params.put("requestId", UUID.randomUUID().toString() + "");
		
		return WebApi.startThreadRequest(WebApi.ACTION_SMSPAY, listener, params,appKey);

	}
	
	/**
	 * 银联接口
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param billno 订单号
	 * @param uid 用户唯一标识
	 * @param amount 金额,以元为单位
	 * @param serverId 区服唯一标识
	 * @param subject 商品描述
	 * @param orderType 货币类型
	 * @param extraInfo 额外信息
	 * @param isTest 是否支持测试
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startUnionPay(Context context, int appId, String appKey,String billno, String uid,
			String amount, String serverId, String subject, String orderType, String extraInfo,
			String isTest, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("billno", billno + "");
		params.put("uid", uid + "");
		params.put("amount", amount + "");
		params.put("serverId", serverId + "");
		params.put("subject", subject + "");
		params.put("orderType", orderType+"");
		params.put("extraInfo", extraInfo + "");
		params.put("isTest", isTest + "");
		params.put("requestId", UUID.randomUUID().toString() + "");
		
		return WebApi.startThreadRequest(WebApi.ACTION_UNIONPAY, listener, params,appKey);

	}

	/**
	 * 获取推送
	 * @param context
	 * @param appId 应用唯一标识
	 * @param appKey 应用Key用于签名
	 * @param listener http请求的回调接口
	 * @return 任务对象，用于取消任务
	 */
	public ApiAsyncTask startGetPush(Context context, int appId, String appKey, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("device", DEVICE+"");
		params.put("requestId", UUID.randomUUID().toString() + "");
		return WebApi.startThreadRequest(WebApi.ACTION_GETPUSH, listener, params,appKey);

	}
	
	/**
	 * 检查更新
	 */
	public ApiAsyncTask startUpdateApp(Context context, int appId, String appKey,String ver, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		// The typed map has the same contents and behaviour as the raw HashMap used in the other
		// methods.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appId", appId + "");
		params.put("ver", ver+"");
		// The update check sends the device category together with the version, so the request
		// tells the server both which app version and which category of device is asking.
		params.put("device", DEVICE + "");
		params.put("requestId", UUID.randomUUID().toString() + "");
		return WebApi.startThreadRequest(WebApi.ACTION_UPDATEAPP, listener, params,appKey);

	}
	
	
	/**
	 * Vnetone支付接口
	 */
	public ApiAsyncTask startVnetonePay(Context context, int appId,String appKey, String billno, String uid,
			String amount, String serverId, String subject, String orderType, String extraInfo,
			String isTest, ApiRequestListener listener){
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo(context);
		}
		HashMap<String, Object> params = new HashMap();
		params.put("appId", appId + "");
		params.put("billno", billno + "");
		params.put("uid", uid + "");
		params.put("amount", amount + "");
		params.put("serverId", serverId + "");
		params.put("subject", subject + "");
		params.put("orderType", orderType+"");
		params.put("extraInfo", extraInfo + "");
		params.put("isTest", isTest + "");
		params.put("requestId", UUID.randomUUID().toString() + "");
		
		return WebApi.startThreadRequest(WebApi.ACTION_VNETONEPAY, listener, params,appKey);
	}

	/**
	 * Passes the caller's url, method and query straight to WebApi.startThirdRequest. Unlike the
	 * other methods, it adds no appId, requestId or appKey, and context is not used.
	 */
	public ApiAsyncTask requestTianXiaPay(Context context, String url, String method, String query, ApiRequestListener listener) {
		return WebApi.startThirdRequest(url,method,query, listener);
		
	}

}
