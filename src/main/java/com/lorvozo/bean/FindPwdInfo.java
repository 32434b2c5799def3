package com.lorvozo.bean;

/**
 * 找回密码信息(手机和QQ)
 */
public class FindPwdInfo {

	private String phone;
	private String qq;

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getQQ() { return qq; }
	public void setQQ(String qq) { this.qq = qq; }
}
