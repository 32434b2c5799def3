/*
 * Holds one gift's display data: an image URL, name, time, info text and download URL, all stored
 * as strings. Getters and setters pass values through with no checks. toString lists all five
 * fields.
 */
package com.lorvozo.assitive;

/**
 * 礼包信息的Javabean类
 * 
 */
public class Icon_gift {
	private String image_url;// 图片地址
	private String gift_name;// 礼包名称
	private String gift_time;// 礼包时间
	private String gift_info;// 礼包信息
	private String gift_down_url;// 礼包下载地址

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getGift_name() {
		return gift_name;
	}

	public void setGift_name(String gift_name) {
		this.gift_name = gift_name;
	}

	public String getGift_time() {
		return gift_time;
	}

	public void setGift_time(String gift_time) {
		this.gift_time = gift_time;
	}

	public String getGift_info() {
		return gift_info;
	}

	public void setGift_info(String gift_info) {
		this.gift_info = gift_info;
	}

	public String getGift_down_url() {
		return gift_down_url;
	}

	public void setGift_down_url(String gift_down_url) {
		this.gift_down_url = gift_down_url;
	}

	@Override
	public String toString() {
		// The text also includes Object.toString(), so it shows the class name and hash code as
		// well.
		return "Icon_gift [image_url=" + image_url + ", gift_name=" + gift_name
				+ ", gift_time=" + gift_time + ", gift_info=" + gift_info
				+ ", gift_down_url=" + gift_down_url + ", toString()="
				+ super.toString() + "]";
	}

}
