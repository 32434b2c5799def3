package com.lorvozo.bean;

/**
 * 推荐游戏
 */
public class Game {

	private String id;
	private String gameName;
	private String icon;
	private String score;
	private String gameType;
	private String fileSize;
	private String downloadUrl;
	private String downloadCount;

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
	public String getFileSize() { return fileSize; }
	public void setFileSize(String fileSize) { this.fileSize = fileSize; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public void setDownloadCount(String downloadCount) { this.downloadCount = downloadCount; }
}
