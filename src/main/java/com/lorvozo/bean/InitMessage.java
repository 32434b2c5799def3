package com.lorvozo.bean;

/**
 * 初始化信息
 */
public class InitMessage {

	private boolean result;
	private String message;
	private String phone;
	private String qq;
	private String uid;
	private String userName;
	private String passwd;
	private boolean clientFloat;
	private boolean userFloat;
	private boolean serviceFloat;
	private boolean giftFloat;
	private boolean moregameFloat;
	private boolean installApp;
	private String appNoticeDays;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getQQ() { return qq; }
	public void setQQ(String qq) { this.qq = qq; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getPasswd() { return passwd; }
	public void setPasswd(String passwd) { this.passwd = passwd; }
	public boolean getClientFloat() { return clientFloat; }
	public void setClientFloat(boolean clientFloat) { this.clientFloat = clientFloat; }
	public boolean getUserFloat() { return userFloat; }
	public void setUserFloat(boolean userFloat) { this.userFloat = userFloat; }
	public boolean getServiceFloat() { return serviceFloat; }
	public void setServiceFloat(boolean serviceFloat) { this.serviceFloat = serviceFloat; }
	public boolean getGiftFloat() { return giftFloat; }
	public void setGiftFloat(boolean giftFloat) { this.giftFloat = giftFloat; }
	public boolean getMoregameFloat() { return moregameFloat; }
	public void setMoregameFloat(boolean moregameFloat) { this.moregameFloat = moregameFloat; }
	public boolean getInstallApp() { return installApp; }
	public void setInstallApp(boolean installApp) { this.installApp = installApp; }
	public String getAppNoticeDays() { return appNoticeDays; }
	public void setAppNoticeDays(String appNoticeDays) { this.appNoticeDays = appNoticeDays; }
}
