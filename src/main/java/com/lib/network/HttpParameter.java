package com.lib.network;

/**
 * 能与 HTTP 查询参数串互相转换的对象。
 */
public interface HttpParameter {
	String toHttpParam();

	void resolveHttpParamString(String param);
}
