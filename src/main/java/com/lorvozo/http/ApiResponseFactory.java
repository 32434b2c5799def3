/*
 * Converts an HTTP response into a parsed result for the action that produced it. The body stream
 * from HttpUtils is read into one string and a leading byte-order mark is stripped. The action
 * then selects the matching JSONParse method. Exceptions from the parsers are printed and
 * swallowed, so callers receive null both for an unknown action and for a body that fails to
 * parse.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

/**
 * 返回结果工厂类<br/>
 * 根据不同的请求ID，返回对应的数据结构。<br/>
 * 对于具体的解析，详见{@link JSONParse}类。
 */
public class ApiResponseFactory {

	public static final String LOGTAG = "ApiResponseFactory";
	public static final boolean DEBUG = false;

	/**
	 * A read failure does not stop the call: the empty string from inputStreamToString is handed
	 * to the parser. The method then returns whatever the parser produced, or null if it threw.
	 */
	public static Object handleResponse(int action, HttpResponse response) {
		InputStream istream = HttpUtils.getInputStreamResponse(response);
		String data = inputStreamToString(istream);
		// Stripped before parsing so the parser's input begins with the JSON text itself rather
		// than U+FEFF.
		data = clearBom(data);
		BuildConfig.Log.v(LOGTAG, "data:" + data);
		Object result = null;
		try {
			// Every action in ApiRequestFactory's GET and POST lists has a case here; an action
			// added there without a matching case gets null back.
			switch (action) {
			case WebApi.ACTION_REGISTER:
				result = JSONParse.parseRegister(data);
				break;
			case WebApi.ACTION_CHANGEPASSWORD:
				result = JSONParse.parseChangePassword(data);
				break;
			case WebApi.ACTION_LOGON:
				result = JSONParse.parseLogon(data);
				break;
			case WebApi.ACTION_ALYPAY:
				result = JSONParse.parseAliPay(data);
				break;
			case WebApi.ACTION_INIT:
				result = JSONParse.parseInit(data);
				break;
			case WebApi.ACTION_GIFTLIST:
				result = JSONParse.parseGiftList(data);
				break;
			case WebApi.ACTION_GETGIFT:
				result = JSONParse.parseGetGift(data);
				break;
			case WebApi.ACTION_FINDPWDINFO:
				result = JSONParse.parseFindPwdInfo(data);
				break;
			case WebApi.ACTION_FINDPASSWORD:
				result = JSONParse.parseFindPassword(data);
				break;
			case WebApi.ACTION_GETCODEBOUNDPHONE:
				result = JSONParse.parseGetCodeBoundPhone(data);
				break;
			case WebApi.ACTION_BOUNDPHONE:
				result = JSONParse.parseBoundPhone(data);
				break;
			case WebApi.ACTION_GETCODEREMOVEBOUNDPHONE:
				result = JSONParse.parseGetCodeRemoveBoundPhone(data);
				break;
			case WebApi.ACTION_REMOVEBOUNDPHONE:
				result = JSONParse.parseRemoveBoundPhone(data);
				break;
			case WebApi.ACTION_RECOMMENDGAMELIST:
				result = JSONParse.parseRecommendGameList(data);
				break;
			case WebApi.ACTION_GAMEDETAIL:
				result = JSONParse.parseGameDetail(data);
				break;
			case WebApi.ACTION_NEWSLIST:
				result = JSONParse.parseNewsList(data);
				break;
			case WebApi.ACTION_INFOLIST:
				result = JSONParse.parseInfoList(data);
				break;
			case WebApi.ACTION_SERVICEINFO:
				result = JSONParse.parseServiceInfo(data);
				break;
			case WebApi.ACTION_CHECKBOUNDPHONE:
				result = JSONParse.parseCheckBoundPhone(data);
				break;
			case WebApi.ACTION_GETCONFIG:
				result = JSONParse.parseGetConfig(data);
				break;
			case WebApi.ACTION_YEEPAY:
				result = JSONParse.parseYeePay(data);
				break;
			case WebApi.ACTION_TIANXIAPAY:
				result = JSONParse.parseTianXiaPay(data);
				break;
			case WebApi.ACTION_GETYEEPAYBINDLIST:
				result = JSONParse.parseGetYeePayBindList(data);
				break;
			case WebApi.ACTION_YEEPAYONEKEYPAY:
				result = JSONParse.parseYeePayOnekeyPay(data);
				break;
			case WebApi.ACTION_YEEPAYONEKEYBINDPAY:
				result = JSONParse.parseYeePayOneKeyBindPay(data);
				break;
			case WebApi.ACTION_ORDERLIST:
				result = JSONParse.parseOrderList(data);
				break;
			case WebApi.ACTION_ALIPAYQUICK:
				result = JSONParse.parseAlipayQuick(data);
				break;
			case WebApi.ACTION_SMSPAY:
				result = JSONParse.parseSmsPay(data);
				break;
			case WebApi.ACTION_UNIONPAY:
				result = JSONParse.parseUnionPay(data);
				break;
			case WebApi.ACTION_GETPUSH:
				result = JSONParse.parseGetPush(data);
				break;
			case WebApi.ACTION_UPDATEAPP:
				result = JSONParse.parseUpdateApp(data);
				break;
			case WebApi.ACTION_VNETONEPAY:
				result = JSONParse.parseVnetonePay(data);
				break;
			// Unlisted actions leave result null.
			default:
				break;
			}
		} catch (Exception e) {
			// The exception is only printed and result stays null, so a malformed body and an
			// unknown action look the same to the caller.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将数据由InputStream类型转变为String类型
	 */
	private static String inputStreamToString(InputStream in) {
		try {
			StringBuilder sb = new StringBuilder();
			// InputStreamReader with no charset argument decodes using the platform default
			// charset, not one taken from the response headers.
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			// readLine drops line terminators, so lines are joined with no separator: a body
			// {"a":\n1} arrives as {"a":1}.
			String line = br.readLine();
			while (line != null) {
				sb.append(line);
				line = br.readLine();
			}
			BuildConfig.Log.v(DEBUG, LOGTAG, sb.toString());
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
			BuildConfig.Log.e(DEBUG, LOGTAG, "read response error");

		}
		// Read failures return an empty string rather than null, so clearBom below can call
		// startsWith without a null check.
		return "";
	}

	private static String clearBom(String data) {
		// Only a single leading U+FEFF is removed; any later one stays in the string.
		if (data.startsWith("\uFEFF")) {
			return data.substring(1);
		} else {
			return data;
		}
	}
}
