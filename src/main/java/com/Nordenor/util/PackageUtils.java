package com.Nordenor.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装apk
 */
public class PackageUtils {

	/**
	 * 用系统安装界面安装apk文件，文件不存在时返回false
	 */
	public static boolean installNormal(Context context, String filePath) {
		File file = new File(filePath);
		if (!file.isFile() || file.length() == 0) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
