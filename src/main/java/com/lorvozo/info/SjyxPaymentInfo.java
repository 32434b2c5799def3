package com.lorvozo.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付参数，游戏调用Sjyx.payment时传入
 */
public class SjyxPaymentInfo implements Parcelable {
	private int appId;
	private String appKey = "";
	private String uid = "";//用户ID，为""时用当前登陆的帐号
	private String agent = "";//区服ID，为""时取assets/sijiu.properties中的agent
	private String billno = "";//游戏的订单号
	private String amount = "";//金额,以元为单位
	private String subject = "";//商品描述
	private String orderType = "";//货币类型
	private String extraInfo = "";//额外信息，支付结果通知时原样返回给游戏服务器
	private String isTest = "0";//是否测试
	private String gameMoney = "";//游戏币名称
	private int multiple = 1;//1元兑换的游戏币数量

	public int getAppId() { return appId; }
	public void setAppId(int appId) { this.appId = appId; }
	public String getAppKey() { return appKey; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getAgent() { return agent; }
	public void setAgent(String agent) { this.agent = agent; }
	public String getBillno() { return billno; }
	public void setBillno(String billno) { this.billno = billno; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getOrderType() { return orderType; }
	public void setOrderType(String orderType) { this.orderType = orderType; }
	public String getExtraInfo() { return extraInfo; }
	public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
	public String getIsTest() { return isTest; }
	public void setIsTest(String isTest) { this.isTest = isTest; }
	public String getGameMoney() { return gameMoney; }
	public void setGameMoney(String gameMoney) { this.gameMoney = gameMoney; }
	public int getMultiple() { return multiple; }
	public void setMultiple(int multiple) { this.multiple = multiple; }

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appId);
		dest.writeInt(multiple);
		dest.writeStringArray(new String[] {appKey, uid, agent, billno, amount, subject, orderType, extraInfo, isTest, gameMoney});
	}

	public static final Parcelable.Creator<SjyxPaymentInfo> CREATOR = new Parcelable.Creator<SjyxPaymentInfo>() {
		public SjyxPaymentInfo createFromParcel(Parcel source) {
			SjyxPaymentInfo info = new SjyxPaymentInfo();
			info.appId = source.readInt();
			info.multiple = source.readInt();
			String[] s = source.createStringArray();
			info.appKey = s[0];
			info.uid = s[1];
			info.agent = s[2];
			info.billno = s[3];
			info.amount = s[4];
			info.subject = s[5];
			info.orderType = s[6];
			info.extraInfo = s[7];
			info.isTest = s[8];
			info.gameMoney = s[9];
			return info;
		}

		public SjyxPaymentInfo[] newArray(int size) {
			return new SjyxPaymentInfo[size];
		}
	};
}
