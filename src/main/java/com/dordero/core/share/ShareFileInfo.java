package com.dordero.core.share;

/**
 * 待分享（上传）视频的信息，保存在db_share_info_table
 *
 */
public class ShareFileInfo {

	private long id;
	private String videoId;
	private String videoPath;
	private String title;
	private String description;
	private String MD5;
	private int status = ShareType.UNKNOW.value();
	private String sharePath;
	private String username;
	private String pathID;
	private String fileName;
	private String packageName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String MD5) {
		this.MD5 = MD5;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSharePath() {
		return sharePath;
	}

	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPathID() {
		return pathID;
	}

	public void setPathID(String pathID) {
		this.pathID = pathID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return "ShareFileInfo [id=" + id + ", videoId=" + videoId + ", videoPath=" + videoPath + ", title=" + title
				+ ", MD5=" + MD5 + ", status=" + status + ", sharePath=" + sharePath + ", username=" + username
				+ ", pathID=" + pathID + "]";
	}
}
