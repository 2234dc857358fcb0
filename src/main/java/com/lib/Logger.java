/*
 * Static switch over Android debug and verbose logging; d and v print only while enable is true.
 */
package com.lib;

import android.util.Log;

/**
 * 调试日志，标签为发送者的类名（发送者是字符串时即用作标签）；setEnable(false) 后不输出。
 */
public class Logger {
	private static boolean enable = true;

	public static void setEnable(boolean enable) {
		Logger.enable = enable;
	}

	public static void d(Object sender, String msg) {
		if (enable)
			Log.d(tagOf(sender), String.valueOf(msg));
	}

	public static void v(Object sender, String msg) {
		if (enable)
			Log.v(tagOf(sender), String.valueOf(msg));
	}

	private static String tagOf(Object sender) {
		// sender must not be null, because the tag comes from its class unless it is itself a
		// String.
		return sender instanceof String ? (String) sender : sender.getClass().getSimpleName();
	}
}
