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
			case 0:
				oo = JSONParse.parseRegister(data);
				break;
			case 1:
				oo = JSONParse.parseChangePassword(data);
				break;
			case 2:
				oo = JSONParse.parseLogon(data);
				break;
			case 3:
				oo = JSONParse.parseAliPay(data);
				break;
			case 4:
				oo = JSONParse.parseInit(data);
				break;
			case 5:
				oo = JSONParse.parseGiftList(data);
				break;
			case 6:
				oo = JSONParse.parseGetGift(data);
				break;
			case 7:
				oo = JSONParse.parseFindPwdInfo(data);
				break;
			case 8:
				oo = JSONParse.parseFindPassword(data);
				break;
			case 9:
				oo = JSONParse.parseGetCodeBoundPhone(data);
				break;
			case 10:
				oo = JSONParse.parseBoundPhone(data);
				break;
			case 11:
				oo = JSONParse.parseGetCodeRemoveBoundPhone(data);
				break;
			case 12:
				oo = JSONParse.parseRemoveBoundPhone(data);
				break;
			case 13:
				oo = JSONParse.parseRecommendGameList(data);
				break;
			case 14:
				oo = JSONParse.parseGameDetail(data);
				break;
			case 15:
				oo = JSONParse.parseNewsList(data);
				break;
			case 16:
				oo = JSONParse.parseInfoList(data);
				break;
			case 17:
				oo = JSONParse.parseServiceInfo(data);
				break;
			case 18:
				oo = JSONParse.parseCheckBoundPhone(data);
				break;
			case 19:
				oo = JSONParse.parseGetConfig(data);
				break;
			case 20:
				oo = JSONParse.parseYeePay(data);
				break;
			case 21:
				oo = JSONParse.parseTianXiaPay(data);
				break;
			case 22:
				oo = JSONParse.parseGetYeePayBindList(data);
				break;
			case 23:
				oo = JSONParse.parseYeePayOnekeyPay(data);
				break;
			case 24:
				oo = JSONParse.parseYeePayOneKeyBindPay(data);
				break;
			case 25:
				oo = JSONParse.parseOrderList(data);
				break;
			case 26:
				oo = JSONParse.parseAlipayQuick(data);
				break;
			case 27:
				oo = JSONParse.parseSmsPay(data);
				break;
			case 28:
				oo = JSONParse.parseUnionPay(data);
				break;
			case 29:
				oo = JSONParse.parseGetPush(data);
				break;
			case 30:
				oo = JSONParse.parseUpdateApp(data);
				break;
			case 31:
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
