package com.lib;

import java.util.UUID;

public final class GUID {

	/** 不带 "-" 的随机 GUID 字符串 */
	public static String getGUIDStringNoLine() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
