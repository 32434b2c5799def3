package com.lorvozo.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备信息，注册、登陆和初始化时上传。没有读取权限的字段为null
 */
public class DeviceInfo {

	private Context context;
	private TelephonyManager tm;

	public DeviceInfo(Context context) {
		this.context = context.getApplicationContext();
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 设备唯一标识 */
	public String getUuid() {
		return UUID.nameUUIDFromBytes((getSystemId() + getImei() + getSerialId()).getBytes()).toString();
	}

	/** IMEI */
	public String getImei() {
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** Android ID */
	public String getSystemId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** SIM卡序列号 */
	public String getSerialId() {
		try {
			return tm.getSimSerialNumber();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** 本机号码 */
	public String getNativePhoneNumber() {
		try {
			return tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** 机型和系统版本 */
	public String getSystemInfo() {
		return Build.MODEL + "," + Build.VERSION.RELEASE;
	}
}
