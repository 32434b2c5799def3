package com.lorvozo.bean;

/**
 * 客服信息
 */
public class ServiceInfo {

	private boolean result;
	private String message;
	private String webSite;
	private String phone;
	private String qq;
	private String qqGroup;
	private String contex;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getWebSite() { return webSite; }
	public void setWebSite(String webSite) { this.webSite = webSite; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getQQ() { return qq; }
	public void setQQ(String qq) { this.qq = qq; }
	public String getQQGroup() { return qqGroup; }
	public void setQQGroup(String qqGroup) { this.qqGroup = qqGroup; }
	public String getContex() { return contex; }
	public void setContex(String contex) { this.contex = contex; }
}
