package com.lib.util;

import com.belvetra.housekeeper.util.LC;

/**
 * 旧代码使用的日志名称，输出交给 LC。
 */
public class lc {
	public static void e(Exception e) {
		LC.e(e);
	}

	public static void i(String message) {
		LC.i(message);
	}

	public static void a(String message) {
		LC.a(message);
	}
}
