package com.lorvozo.app;

import android.content.Context;
import android.os.Environment;

import com.Nordenor.util.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 安装随SDK带在assets中的客户端
 */
public class InstallApkFromAssets {
	public static final String APK_NAME = "sjyx_client.apk";
	private Context context;

	public InstallApkFromAssets(Context context) {
		this.context = context;
	}

	/**
	 * 把客户端从assets复制到SD卡 sjyx/ 下，失败时返回null
	 */
	public File copyApk() {
		File apk = new File(Environment.getExternalStorageDirectory(), "sjyx/" + APK_NAME);
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		apk.getParentFile().mkdirs();
		try {
			InputStream in = context.getAssets().open(APK_NAME);
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return apk;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 提示安装客户端
	 */
	public void installApp() {
		File apk = copyApk();
		if (apk != null) {
			PackageUtils.installNormal(context, apk.getPath());
		}
	}
}
