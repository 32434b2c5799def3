/*
 * Converts the JSON text returned by the SDK's web API into bean objects, one static method per
 * call. Apart from the TianXia server order reply, each response is an object with a boolean
 * Result and a string Msg, and Data is read only when Result is true: as a string, as a nested
 * object or as an array of objects. Failure is reported in three ways: message beans carry the
 * Result flag and Msg, list parsers log Msg and return an empty list, and the find-password and
 * game-detail parsers return null. Each method's declared return type is Object, so callers cast
 * to the bean that the call produces. A missing key or unparsable text is thrown to the caller as
 * JSONException.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;
import com.lorvozo.bean.AliPayMessage;
import com.lorvozo.bean.FindPwdInfo;
import com.lorvozo.bean.Game;
import com.lorvozo.bean.GameDetail;
import com.lorvozo.bean.GetGift;
import com.lorvozo.bean.GetPush;
import com.lorvozo.bean.Gift;
import com.lorvozo.bean.InitMessage;
import com.lorvozo.bean.LoginMessage;
import com.lorvozo.bean.NewAndInfo;
import com.lorvozo.bean.Order;
import com.lorvozo.bean.PayConfig;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.bean.ServiceInfo;
import com.lorvozo.bean.SmsPay;
import com.lorvozo.bean.TianXiaPay;
import com.lorvozo.bean.TianXiaPayServer;
import com.lorvozo.bean.UnionPay;
import com.lorvozo.bean.UpdateApp;
import com.lorvozo.bean.YeePayBind;
import com.lorvozo.bean.YeePayOnekeyPay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParse {

	/**
	 * Tag for the verbose log lines written when a list or detail call reports Result false.
	 */
	private static final String LOGTAG = "JSONParse";

//######################################################SDK接口返回值解析####################################################

	/**用户注册*/
	public static Object parseRegister(String result) throws JSONException {
		// The registration reply carries nothing beyond the shared Result/Msg/Data shape, so the
		// generic parser handles it.
		return parseResultAndMessage(result);
	}

	/**修改密码*/
	public static Object parseChangePassword(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**登录*/
	public static Object parseLogon(String result) throws JSONException {
		LoginMessage loginMsg = new LoginMessage();
		JSONObject jsonObj = new JSONObject(result);
		// getBoolean throws JSONException if Result is missing or is not a boolean (or
		// "true"/"false" text), so a reply without it never yields a LoginMessage.
		boolean b = jsonObj.getBoolean("Result");
		loginMsg.setResult(b);
		String msg = jsonObj.getString("Msg");
		loginMsg.setMessage(msg);
		// Data is read only on success, so a failed login leaves timestamp, uid, user name and
		// sign unset; callers must check the result flag before using them.
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			loginMsg.setTimestamp(dataObj.getString("Timestamp"));
			loginMsg.setUid(dataObj.getString("Uid"));
			loginMsg.setUserName(dataObj.getString("UserName"));
			loginMsg.setSign(dataObj.getString("Sign"));
		}
		return loginMsg;
	}
	/**默认返回值是json对象:{"Result":true,"Msg":"成功","Data":"{...}"}*/
	public static Object parseResultAndMessage(String result) throws JSONException {
		ResultAndMessage resultMsg = new ResultAndMessage();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		resultMsg.setResult(b);
		resultMsg.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			// Data is stored as text. On failure it is not read even if the reply contains it, so
			// the data field stays unset.
			resultMsg.setData(jsonObj.getString("Data"));
		}
		
		return resultMsg;
	}

	/**强接支付宝支付*/
	public static Object parseAliPay(String result) throws JSONException {
		AliPayMessage ali = new AliPayMessage();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		ali.setResult(b);
		ali.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			// Billno and Callback are both required inside Data; if either is missing, the whole
			// parse throws rather than returning a partial bean.
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			ali.setBillno(dataObj.getString("Billno"));
			ali.setCallback(dataObj.getString("Callback"));
		}
		return ali;
	}

	/**初始化信息*/
	public static Object parseInit(String result) throws JSONException {
		InitMessage sm = new InitMessage();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		sm.setResult(b);
		sm.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			sm.setPhone(dataObj.getString("Phone"));
			sm.setQQ(dataObj.getString("QQ"));
			sm.setUid(dataObj.getString("Uid"));
			sm.setUserName(dataObj.getString("UserName"));
			sm.setPasswd(dataObj.getString("Passwd"));
			
			// Each switch is on only for the exact text "1"; any other value, such as "0", "true"
			// or "", maps to false. For example, ClientFloat "1" gives true and UserFloat "0"
			// gives false.
			sm.setClientFloat(dataObj.getString("ClientFloat").equals("1")?true:false);
			sm.setUserFloat(dataObj.getString("UserFloat").equals("1")?true:false);
			sm.setServiceFloat(dataObj.getString("ServiceFloat").equals("1")?true:false);
			sm.setGiftFloat(dataObj.getString("GiftFloat").equals("1")?true:false);
			sm.setMoregameFloat(dataObj.getString("MoregameFloat").equals("1")?true:false);
			sm.setInstallApp(dataObj.getString("InstallApp").equals("1")?true:false);
			
			// AppNoticeDays is kept as a string; no number parsing happens here.
			sm.setAppNoticeDays(dataObj.getString("AppNoticeDays"));
		}
		return sm;
	}

	/**礼包列表*/
	public static Object parseGiftList(String result) throws JSONException {
		List<Gift> list = new ArrayList<Gift>();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		// A failed reply yields an empty list rather than null, so callers can iterate without a
		// null check; the server message is only logged.
		if (b == false) {
			BuildConfig.Log.v(LOGTAG, "GetGift--Msg:" + jsonObj.getString("Msg"));
			return list;
		}
		JSONArray dataArray = jsonObj.getJSONArray("Data");
		for (int i = 0; i < dataArray.length(); i++) {
			// opt returns the element without a type check, so this cast throws
			// ClassCastException, not JSONException, if an array entry is not an object.
			JSONObject object = (JSONObject) dataArray.opt(i);
			Gift gift = new Gift();
			gift.setGiftId(object.getString("GiftId"));
			gift.setGiftName(object.getString("GiftName"));
			gift.setContent(object.getString("Content"));
			gift.setGameName(object.getString("GameName"));
			gift.setIcon(object.getString("Icon"));
			// Gifts keep the order of the server's array.
			list.add(gift);
		}
		return list;
	}

	/**领取礼包*/
	public static Object parseGetGift(String result) throws JSONException {
		// Mirrors parseResultAndMessage field by field, but fills a GetGift bean so that callers
		// receive the gift-specific type.
		GetGift gift = new GetGift();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		gift.setResult(b);
		gift.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			gift.setData(jsonObj.getString("Data"));
		}
		return gift;
	}

	/**找回密码信息(手机和QQ)*/
	public static Object parseFindPwdInfo(String result) throws JSONException {
		FindPwdInfo info = new FindPwdInfo();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		if (b == false) {
			BuildConfig.Log.v(LOGTAG, "FindPwdInfo--Msg:" + jsonObj.getString("Msg"));
			// Unlike the list parsers, this one returns null on failure, so callers must
			// null-check before reading Phone or QQ.
			return null;
		}
		JSONObject dataObj = jsonObj.getJSONObject("Data");
		info.setPhone(dataObj.getString("Phone"));
		info.setQQ(dataObj.getString("QQ"));
		
		return info;
	}

	/**找回密码*/
	public static Object parseFindPassword(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**获取手机验证码(绑定手机)*/
	public static Object parseGetCodeBoundPhone(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**绑定手机*/
	public static Object parseBoundPhone(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**获取手机验证码(解除绑定)*/
	public static Object parseGetCodeRemoveBoundPhone(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**解除绑定手机*/
	public static Object parseRemoveBoundPhone(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**获取推荐游戏列表*/
	public static Object parseRecommendGameList(String result) throws JSONException {
		List<Game> list = new ArrayList<Game>();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		if (b == false) {
			BuildConfig.Log.v(LOGTAG, "RecommendGameList--Msg:" + jsonObj.getString("Msg"));
			return list;
		}
		
		JSONArray dataArray = jsonObj.getJSONArray("Data");
		// Every listed key must be present in every entry; one incomplete game makes the whole
		// call throw, and no partial list is returned.
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject object = (JSONObject) dataArray.opt(i);
			Game game = new Game();
			game.setId(object.getString("Id"));
			game.setGameName(object.getString("GameName"));
			game.setIcon(object.getString("Icon"));
			game.setScore(object.getString("Score"));
			game.setGameType(object.getString("GameType"));
			// FileSize, Score and DownloadCount stay strings, so any formatting or numeric
			// comparison is left to the caller.
			game.setFileSize(object.getString("FileSize"));
			game.setDownloadUrl(object.getString("DownloadUrl"));
			game.setDownloadCount(object.getString("DownloadCount"));
			list.add(game);
		}
		return list;
	}

	/**获取游戏详细信息*/
	public static Object parseGameDetail(String result) throws JSONException {
		GameDetail game = new GameDetail();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		if (b == false) {
			BuildConfig.Log.v(LOGTAG, "GameDetail--Msg:" + jsonObj.getString("Msg"));
			// A failed lookup returns null rather than an empty GameDetail, so callers must
			// null-check.
			return null;
		}
		JSONObject dataObj = jsonObj.getJSONObject("Data");
		game.setId(dataObj.getString("Id"));
		game.setGameName(dataObj.getString("GameName"));
		game.setIcon(dataObj.getString("Icon"));
		game.setScore(dataObj.getString("Score"));
		game.setGameType(dataObj.getString("GameType"));
		game.setTags(dataObj.getString("Tags"));
		game.setFileSize(dataObj.getString("FileSize"));
		game.setLanguage(dataObj.getString("Language"));
		game.setGameScore(dataObj.getString("GameScore"));
		game.setDesc(dataObj.getString("Desc"));
		game.setDownloadUrl(dataObj.getString("DownloadUrl"));
		
		return game;
	}

	/**获取游戏最新资讯*/
	public static Object parseNewsList(String result) throws JSONException {
		// parseNewsList and parseInfoList read the same entry keys into NewAndInfo and differ only
		// in the tag they log on failure.
		List<NewAndInfo> list = new ArrayList<NewAndInfo>();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		if (b == false) {
			BuildConfig.Log.v(LOGTAG, "NewsList--Msg:" + jsonObj.getString("Msg"));
			return list;
		}
		JSONArray dataArray = new JSONObject(result).getJSONArray("Data");
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject object = (JSONObject) dataArray.opt(i);
			NewAndInfo newObject = new NewAndInfo();
			newObject.setId(object.getString("Id"));
			newObject.setTitle(object.getString("Title"));
			newObject.setCreateDate(object.getString("CreateDate"));
			newObject.setContent(object.getString("Content"));
			newObject.setDetailUrl(object.getString("DetailUrl"));
			list.add(newObject);
		}

		return list;
	}

	/**获取游戏资讯和公告*/
	public static Object parseInfoList(String result) throws JSONException {
		List<NewAndInfo> list = new ArrayList<NewAndInfo>();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		if (b == false) {
			BuildConfig.Log.v(LOGTAG, "InfoList--Msg:" + jsonObj.getString("Msg"));
			return list;
		}
		JSONArray dataArray = new JSONObject(result).getJSONArray("Data");
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject object = (JSONObject) dataArray.opt(i);
			NewAndInfo newObject = new NewAndInfo();
			newObject.setId(object.getString("Id"));
			newObject.setTitle(object.getString("Title"));
			newObject.setCreateDate(object.getString("CreateDate"));
			newObject.setContent(object.getString("Content"));
			newObject.setDetailUrl(object.getString("DetailUrl"));
			list.add(newObject);
		}

		return list;
	}

	/**获取客服信息数据*/
	public static Object parseServiceInfo(String result) throws JSONException {
		ServiceInfo si = new ServiceInfo();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		si.setResult(b);
		si.setMessage(jsonObj.getString("Msg"));
		// All five contact fields are required in Data when Result is true; on failure the bean
		// carries only the flag and the message.
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			si.setWebSite(dataObj.getString("WebSite"));
			si.setPhone(dataObj.getString("Phone"));
			si.setQQ(dataObj.getString("QQ"));
			si.setQQGroup(dataObj.getString("QQGroup"));
			si.setContex(dataObj.getString("Contex"));
		}
		
		return si;
	}

	/**验证是否绑定过手机*/
	public static Object parseCheckBoundPhone(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**获取充值方式 */
	public static Object parseGetConfig(String result) throws JSONException {
		List<PayConfig> list = new ArrayList<PayConfig>();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		if (b == false) {
			BuildConfig.Log.v(LOGTAG, "GetConfig--Msg:" + jsonObj.getString("Msg"));
			return list;
		}
		JSONArray dataArray = jsonObj.getJSONArray("Data");
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject object = (JSONObject) dataArray.opt(i);
			PayConfig config = new PayConfig();
			config.setId(object.getString("Id"));
			config.setParentId(object.getString("ParentId"));
			config.setClassName(object.getString("ClassName"));
			config.setPayType(object.getString("PayType"));
			config.setPayClass(object.getString("PayClass"));
			config.setSelectMoney(object.getString("SelectMoney"));
			config.setClientFlag(object.getString("ClientFlag"));
			// IsFixMoney must be a JSON boolean (or "true"/"false" text); every other PayConfig
			// field is read as a string, in array order.
			config.setIsFixMoney(object.getBoolean("IsFixMoney"));
			list.add(config);
		}
		return list;
	}

	/**提交易宝支付*/
	public static Object parseYeePay(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**提交天下支付*/
	public static Object parseTianXiaPay(String result) throws JSONException {
		TianXiaPay tx = new TianXiaPay();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		tx.setResult(b);
		tx.setMsg(jsonObj.getString("Msg"));
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			tx.setBillno(dataObj.getString("Billno"));
			tx.setTokenId(dataObj.getString("TokenId"));
			tx.setMchId(dataObj.getString("MchId"));
			tx.setCallbackUrl(dataObj.getString("CallbackUrl"));
		}
		return tx;
	}

	/**获取易宝绑定的银行卡列表*/
	public static Object parseGetYeePayBindList(String result) throws JSONException {
		List<YeePayBind> list = new ArrayList<YeePayBind>();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		// An empty list means either that no cards are bound or that the call failed; the caller
		// cannot tell the two apart.
		if (b == false) {
			BuildConfig.Log.v(LOGTAG, "GetConfig--Msg:" + jsonObj.getString("Msg"));
			return list;
		}
		JSONArray dataArray = jsonObj.getJSONArray("Data");
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject object = (JSONObject) dataArray.opt(i);
			YeePayBind bind = new YeePayBind();
			
			bind.setBindId(object.getString("BindId"));
			bind.setBank(object.getString("Bank"));
			bind.setLastNo(object.getString("LastNo"));
			list.add(bind);
		}
		return list;
	}

	/**易宝一键支付*/
	public static Object parseYeePayOnekeyPay(String result) throws JSONException {
		YeePayOnekeyPay  pay = new YeePayOnekeyPay();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		pay.setResult(b);
		pay.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			// Data uses the key BillNo here, while the other payment replies use Billno. org.json
			// keys are case-sensitive, so the exact spelling matters.
			pay.setBillno(dataObj.getString("BillNo"));
			pay.setUrl(dataObj.getString("Url"));
		}
		return pay;
	}

	/**易宝一键绑定支付*/
	public static Object parseYeePayOneKeyBindPay(String result) throws JSONException {
		return parseResultAndMessage(result);
	}

	/**获取用户订单*/
	public static Object parseOrderList(String result) throws JSONException {
		Order order = new Order();
		// orderList is created before parsing, so even a failed reply returns an Order with an
		// empty, non-null list.
		order.orderList = new ArrayList<Order.OrderItem>();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		order.setResult(b);
		order.setMessage(jsonObj.getString("Msg"));
		// On failure dataObj is null, but it is never dereferenced because the block below is
		// guarded by the same flag.
		JSONObject dataObj = b ? jsonObj.getJSONObject("Data") : null;

		if (b == true) {
			JSONArray dataArray = dataObj.getJSONArray("Items");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject object = (JSONObject) dataArray.opt(i);
				// OrderItem is an inner class, so each item is created through the Order instance
				// that owns the list.
				Order.OrderItem item = order.new OrderItem();
				item.setBillno(object.getString("Billno"));
				item.setPayTypeName(object.getString("PayTypeName"));
				item.setOrderStatus(object.getString("OrderStatus"));
				item.setCreateDate(object.getString("CreateDate"));
				// getInt accepts numbers and numeric text and truncates fractions, so 12.5 becomes
				// 12; non-numeric text throws JSONException.
				item.setAmount(object.getInt("Amount"));
				order.orderList.add(item);
			}
			// The paging fields come from Data itself, not from Items, so a page with zero items
			// still reports its index and totals.
			order.setPageIndex(dataObj.getInt("PageIndex"));
			order.setPageSize(dataObj.getInt("PageSize"));
			order.setTotalItemCount(dataObj.getInt("TotalItemCount"));
			order.setTotalPageCount(dataObj.getInt("TotalPageCount"));
		}

		return order;
	}

	/**阿里快捷支付*/
	public static Object parseAlipayQuick(String result) throws JSONException {
		AliPayMessage ali = new AliPayMessage();
		JSONObject jsonObj = new JSONObject(result);
		// Builds the same AliPayMessage as parseAliPay; reading Msg before Result only changes
		// which missing key is reported first.
		ali.setMessage(jsonObj.getString("Msg"));
		boolean b = jsonObj.getBoolean("Result");
		ali.setResult(b);
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			ali.setBillno(dataObj.getString("Billno"));
			ali.setCallback(dataObj.getString("Callback"));
		}
		return ali;
	}

	/**短信支付获取短信号码*/
	public static Object parseSmsPay(String result) throws JSONException {
		SmsPay smsPay = new SmsPay();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		smsPay.setResult(b);
		smsPay.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			// The SMS content comes from the Msg key inside Data, separate from the top-level Msg
			// already stored as the message.
			smsPay.setSmsContent(dataObj.getString("Msg"));
			smsPay.setSmsNumber(dataObj.getString("SmsNumber"));
		}
		return smsPay;
	}

	/**银联支付*/
	public static Object parseUnionPay(String result) throws JSONException {
		UnionPay unionPay = new UnionPay();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		unionPay.setResult(b);
		unionPay.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			unionPay.setBillno(dataObj.getString("Billno"));
			unionPay.setUnionTn(dataObj.getString("UnionTn"));
		}
		return unionPay;
	}

	/**获取推送消息*/
	public static Object parseGetPush(String result) throws JSONException {
		GetPush g = new GetPush();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		g.setResult(b);
		g.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			g.setId(dataObj.getString("Id"));
			g.setTitle(dataObj.getString("Title"));
			g.setDetail(dataObj.getString("Detail"));
			g.setUrl(dataObj.getString("Url"));
		}
		
		return g;
	}

	/**检查版本更新*/		
	public static Object parseUpdateApp(String result) throws JSONException {
		UpdateApp updateApp = new UpdateApp();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		updateApp.setResult(b);
		updateApp.setMessage(jsonObj.getString("Msg"));
		// Versions and Url are copied as text; comparing Versions with the installed version is
		// left to the caller.
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			updateApp.setVersions(dataObj.getString("Versions"));
			updateApp.setUrl(dataObj.getString("Url"));
		}
		
		return updateApp;
	}

	/**Vnetone支付*/
	public static Object parseVnetonePay(String result) throws JSONException {
		// Vnetone replies reuse the AliPayMessage bean because they carry the same Billno and
		// Callback fields.
		AliPayMessage msg = new AliPayMessage();
		JSONObject jsonObj = new JSONObject(result);
		boolean b = jsonObj.getBoolean("Result");
		msg.setResult(b);
		msg.setMessage(jsonObj.getString("Msg"));
		if (b == true) {
			JSONObject dataObj = jsonObj.getJSONObject("Data");
			msg.setBillno(dataObj.getString("Billno"));
			msg.setCallback(dataObj.getString("Callback"));
		}
		return msg;
	}

	/**天下支付下单返回值*/
	public static Object parseTianXiaPayServer(String result) throws JSONException {
		// This reply has no Result/Msg envelope: code, token_id and order_id sit at the top level
		// and are always read.
		JSONObject jsonObj = new JSONObject(result);
		// get(...).toString() accepts any JSON type, so a numeric code such as 0 becomes the
		// string "0"; a missing key still throws JSONException.
		String code = jsonObj.get("code").toString();
		String token_id = jsonObj.get("token_id").toString();
		String orderNo = jsonObj.get("order_id").toString();
		
		TianXiaPayServer tx = new TianXiaPayServer();
		tx.setCode(code);
		tx.setTokenId(token_id);
		tx.setOrderNo(orderNo);
		
		return tx;
	}
}
