package com.lorvozo.bean;

/**
 * 新闻和资讯
 */
public class NewAndInfo {

	private String id;
	private String title;
	private String createDate;
	private String content;
	private String detailUrl;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getCreateDate() { return createDate; }
	public void setCreateDate(String createDate) { this.createDate = createDate; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getDetailUrl() { return detailUrl; }
	public void setDetailUrl(String detailUrl) { this.detailUrl = detailUrl; }
}
