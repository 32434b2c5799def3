package com.lorvozo.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SharedPreferences存取。帐号保存在account_file_name中: account_N, password_N, uid_N, 最近登陆的为1
 */
public class Seference {
	private static final String ACCOUNT_FILE = "account_file_name";
	private Context context;

	public Seference(Context context) {
		this.context = context;
	}

	/** 是否有保存的帐号 */
	public boolean isExitData() {
		return getPreferenceData(ACCOUNT_FILE, "account_1").length() != 0;
	}

	/** 读取，没有时返回"" */
	public String getPreferenceData(String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public void savePreferenceData(String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** 帐号的密码 */
	public String getContentPW(String key) {
		return getPreferenceData(ACCOUNT_FILE, key);
	}

	/** 保存帐号，放在第一位，同名的旧帐号去掉 */
	public void saveAccount(String user, String pwd, String uid) {
		List<HashMap<String, String>> list = getContentList();
		if (list == null) {
			list = new ArrayList<HashMap<String, String>>();
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).get("account").equals(user)) {
				list.remove(i);
			}
		}
		HashMap<String, String> account = new HashMap<String, String>();
		account.put("account", user);
		account.put("password", pwd);
		account.put("uid", uid);
		list.add(0, account);
		SharedPreferences.Editor editor = context.getSharedPreferences(ACCOUNT_FILE, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < list.size(); i++) {
			editor.putString("account_" + (i + 1), list.get(i).get("account"));
			editor.putString("password_" + (i + 1), list.get(i).get("password"));
			editor.putString("uid_" + (i + 1), list.get(i).get("uid"));
		}
		editor.commit();
	}

	/** 所有保存的帐号(account, password, uid)，没有时为null */
	public List<HashMap<String, String>> getContentList() {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int i = 1; getPreferenceData(ACCOUNT_FILE, "account_" + i).length() != 0; i++) {
			HashMap<String, String> account = new HashMap<String, String>();
			account.put("account", getPreferenceData(ACCOUNT_FILE, "account_" + i));
			account.put("password", getPreferenceData(ACCOUNT_FILE, "password_" + i));
			account.put("uid", getPreferenceData(ACCOUNT_FILE, "uid_" + i));
			list.add(account);
		}
		return list.size() == 0 ? null : list;
	}
}
