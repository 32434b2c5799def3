package com.dordero.core.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * 执行shell命令
 *
 */
public class ShellUtils {

	private static final String TAG = ShellUtils.class.getSimpleName();
	private static final String LINE_END = "\r\n";

	/**
	 * @param command 命令
	 * @param isRoot 是否以root执行
	 * @param isNeedResultMsg 是否需要输出内容（按行以\r\n连接）
	 */
	public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
		CommandResult result = new CommandResult();
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			os.write(command.getBytes());
			os.writeBytes("\nexit\n");
			os.flush();
			os.close();
			String out = read(new BufferedReader(new InputStreamReader(process.getInputStream())));
			result.result = process.waitFor();
			if (isNeedResultMsg) {
				result.successMsg = out;
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "execCommand failed " + e.getMessage());
			result.result = -1;
		} finally {
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

	private static String read(BufferedReader reader) throws java.io.IOException {
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			if (sb.length() > 0) {
				sb.append(LINE_END);
			}
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}

	public static class CommandResult {
		// 命令退出码，0为成功
		public int result;
		public String successMsg;
	}
}
