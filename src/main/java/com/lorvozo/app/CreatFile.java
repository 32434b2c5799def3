package com.lorvozo.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用私有目录下的帐号文件 sjyx/user.txt，内容为 "帐号:密码:uid#帐号:密码:uid#..."
 */
public class CreatFile {
	private Context context;

	public CreatFile(Context context) {
		this.context = context;
	}

	private File getFile() {
		return new File(context.getFilesDir(), "sjyx/user.txt");
	}

	/** 是否有帐号文件 */
	public boolean isFile() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && getFile().isFile();
	}

	/** 保存帐号，user、pwd、uid不为空时放在all之前 */
	public void saveUserInfo(String user, String pwd, String uid, String all) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		String content = "".equals(user) ? all : user + ":" + pwd + ":" + uid + "#" + all;
		File file = getFile();
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 文件中的帐号: user0, user1, ... 对应 "帐号:密码:uid" */
	public Map<String, String> userMap() {
		Map<String, String> map = new HashMap<String, String>();
		try {
			File file = getFile();
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(data);
			in.close();
			String[] users = new String(data, "UTF-8").split("#");
			for (int i = 0; i < users.length; i++) {
				map.put("user" + i, users[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
}
