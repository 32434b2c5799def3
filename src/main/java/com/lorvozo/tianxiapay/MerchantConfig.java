/*
 * Mutable static settings; TianxiaActivity copies the merchant name, mode and pay-way values into
 * each order map, turning the numbers into strings.
 */
package com.lorvozo.tianxiapay;

public class MerchantConfig {

	/**************************** 商户支付账户信息配置 *******************/

	
	/**
	 * 商户appid
	 */
	public static  String APP_ID = "YOUR_APP_ID";

	/**
	 * 商户请求地址
	 */
	public static  String REQUEST_URL = "";
	
	/**
	 * 显示的商家名
	 */
	public static  String MCH_NAME = "天下支付";
	/**
	 * 支付模式
	 */
	public static  int BRAVITOR_MODE = 1;
	
	/**
	 * 支付方式
	 */
	public static  int PAY_WAY = 1;
	
}
