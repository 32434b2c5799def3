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

	public static Object handleResponse(int action, HttpResponse response) {
		InputStream istream = HttpUtils.getInputStreamResponse(response);
		String data = inputStreamToString(istream);
		data = clearBom(data);
		BuildConfig.Log.v(LOGTAG, "data:" + data);
		Object oo = null;
		try {
			switch (action) {
			case WebApi.ACTION_REGISTER:
				oo = JSONParse.parseRegister(data);
				break;
			case WebApi.ACTION_CHANGEPASSWORD:
				oo = JSONParse.parseChangePassword(data);
				break;
			case WebApi.ACTION_LOGON:
				oo = JSONParse.parseLogon(data);
				break;
			case WebApi.ACTION_ALYPAY:
				oo = JSONParse.parseAliPay(data);
				break;
			case WebApi.ACTION_INIT:
				oo = JSONParse.parseInit(data);
				break;
			case WebApi.ACTION_GIFTLIST:
				oo = JSONParse.parseGiftList(data);
				break;
			case WebApi.ACTION_GETGIFT:
				oo = JSONParse.parseGetGift(data);
				break;
			case WebApi.ACTION_FINDPWDINFO:
				oo = JSONParse.parseFindPwdInfo(data);
				break;
			case WebApi.ACTION_FINDPASSWORD:
				oo = JSONParse.parseFindPassword(data);
				break;
			case WebApi.ACTION_GETCODEBOUNDPHONE:
				oo = JSONParse.parseGetCodeBoundPhone(data);
				break;
			case WebApi.ACTION_BOUNDPHONE:
				oo = JSONParse.parseBoundPhone(data);
				break;
			case WebApi.ACTION_GETCODEREMOVEBOUNDPHONE:
				oo = JSONParse.parseGetCodeRemoveBoundPhone(data);
				break;
			case WebApi.ACTION_REMOVEBOUNDPHONE:
				oo = JSONParse.parseRemoveBoundPhone(data);
				break;
			case WebApi.ACTION_RECOMMENDGAMELIST:
				oo = JSONParse.parseRecommendGameList(data);
				break;
			case WebApi.ACTION_GAMEDETAIL:
				oo = JSONParse.parseGameDetail(data);
				break;
			case WebApi.ACTION_NEWSLIST:
				oo = JSONParse.parseNewsList(data);
				break;
			case WebApi.ACTION_INFOLIST:
				oo = JSONParse.parseInfoList(data);
				break;
			case WebApi.ACTION_SERVICEINFO:
				oo = JSONParse.parseServiceInfo(data);
				break;
			case WebApi.ACTION_CHECKBOUNDPHONE:
				oo = JSONParse.parseCheckBoundPhone(data);
				break;
			case WebApi.ACTION_GETCONFIG:
				oo = JSONParse.parseGetConfig(data);
				break;
			case WebApi.ACTION_YEEPAY:
				oo = JSONParse.parseYeePay(data);
				break;
			case WebApi.ACTION_TIANXIAPAY:
				oo = JSONParse.parseTianXiaPay(data);
				break;
			case WebApi.ACTION_GETYEEPAYBINDLIST:
				oo = JSONParse.parseGetYeePayBindList(data);
				break;
			case WebApi.ACTION_YEEPAYONEKEYPAY:
				oo = JSONParse.parseYeePayOnekeyPay(data);
				break;
			case WebApi.ACTION_YEEPAYONEKEYBINDPAY:
				oo = JSONParse.parseYeePayOneKeyBindPay(data);
				break;
			case WebApi.ACTION_ORDERLIST:
				oo = JSONParse.parseOrderList(data);
				break;
			case WebApi.ACTION_ALIPAYQUICK:
				oo = JSONParse.parseAlipayQuick(data);
				break;
			case WebApi.ACTION_SMSPAY:
				oo = JSONParse.parseSmsPay(data);
				break;
			case WebApi.ACTION_UNIONPAY:
				oo = JSONParse.parseUnionPay(data);
				break;
			case WebApi.ACTION_GETPUSH:
				oo = JSONParse.parseGetPush(data);
				break;
			case WebApi.ACTION_UPDATEAPP:
				oo = JSONParse.parseUpdateApp(data);
				break;
			case WebApi.ACTION_VNETONEPAY:
				oo = JSONParse.parseVnetonePay(data);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oo;
	}

	/**
	 * 将数据由InputStream类型转变为String类型
	 */
	private static String inputStreamToString(InputStream in) {
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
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
		return "";
	}

	private static String clearBom(String data) {
		if (data.startsWith("\uFEFF")) {
			return data.substring(1);
		} else {
			return data;
		}
	}
}
