package com.lorvozo.bean;

/**
 * 游戏详细信息
 */
public class GameDetail {

	private String id;
	private String gameName;
	private String icon;
	private String score;
	private String gameType;
	private String tags;
	private String fileSize;
	private String language;
	private String gameScore;
	private String desc;
	private String downloadUrl;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getGameName() { return gameName; }
	public void setGameName(String gameName) { this.gameName = gameName; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getScore() { return score; }
	public void setScore(String score) { this.score = score; }
	public String getGameType() { return gameType; }
	public void setGameType(String gameType) { this.gameType = gameType; }
	public String getTags() { return tags; }
	public void setTags(String tags) { this.tags = tags; }
	public String getFileSize() { return fileSize; }
	public void setFileSize(String fileSize) { this.fileSize = fileSize; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getGameScore() { return gameScore; }
	public void setGameScore(String gameScore) { this.gameScore = gameScore; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
}
