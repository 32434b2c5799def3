package com.lorvozo.bean;

/**
 * 版本更新信息
 */
public class UpdateApp {

	private boolean result;
	private String message;
	private String versions;
	private String url;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public void setVersions(String versions) { this.versions = versions; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
