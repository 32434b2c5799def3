/* STAND-IN (UnionPay SDK, can't be had): the texts the views show. */
package com.unionpay.mpay.languages;

public final class c {

	public static c ar = new c();

	public String M = "正在处理，请稍候…";
	public String k = "请输入银行卡信息";
	public String l = "下一步";
}
