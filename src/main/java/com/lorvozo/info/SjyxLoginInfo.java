package com.lorvozo.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登陆参数，游戏调用Sjyx.login时传入
 */
public class SjyxLoginInfo implements Parcelable {
	private String oritation = "portrait";//登陆界面横竖屏: "portrait" 或 "landscape"
	private String agent = "";//登陆服务器ID，为""时取assets/sijiu.properties中的agent

	public SjyxLoginInfo() {
	}

	public String getOritation() {
		return oritation;
	}

	public void setOritation(String oritation) {
		this.oritation = oritation;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(oritation);
		dest.writeString(agent);
	}

	public static final Parcelable.Creator<SjyxLoginInfo> CREATOR = new Parcelable.Creator<SjyxLoginInfo>() {
		public SjyxLoginInfo createFromParcel(Parcel source) {
			SjyxLoginInfo info = new SjyxLoginInfo();
			info.oritation = source.readString();
			info.agent = source.readString();
			return info;
		}

		public SjyxLoginInfo[] newArray(int size) {
			return new SjyxLoginInfo[size];
		}
	};
}
