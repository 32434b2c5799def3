package com.dordero.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.dordero.core.LYCore;

import java.io.InputStream;

/**
 * 界面工具：读取SDK内置图片、设置按下背景
 *
 */
public class ViewUtils {

	private static final String TAG = ViewUtils.class.getSimpleName();

	/**
	 * 读取图片：classpath的resource/目录，读不到返回null
	 */
	public static Bitmap getImage(Context context, String fileName) {
		InputStream in = LYCore.class.getResourceAsStream("/resource/" + fileName);
		try {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			LogUtils.e(TAG, "getImage " + fileName + " failed " + e.getMessage());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 设置按下、获得焦点和普通状态的背景
	 */
	public static void setPressedBg(View view, Drawable normal, Drawable focused, Drawable pressed) {
		StateListDrawable bg = new StateListDrawable();
		if (pressed != null) {
			bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (focused != null) {
			bg.addState(new int[] { android.R.attr.state_focused }, focused);
		}
		if (normal != null) {
			bg.addState(new int[] {}, normal);
		}
		view.setBackgroundDrawable(bg);
	}
}
