package com.lorvozo.bean;

/**
 * 推送消息
 */
public class GetPush {

	private boolean result;
	private String message;
	private String id;
	private String title;
	private String detail;
	private String url;

	public boolean getResult() { return result; }
	public void setResult(boolean result) { this.result = result; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDetail() { return detail; }
	public void setDetail(String detail) { this.detail = detail; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
