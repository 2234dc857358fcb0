/*
 * Result of one operation; putValue stores named values in a map, where a repeated key replaces
 * the earlier value.
 */
package com.lib.framework_controller.Data;

import java.util.HashMap;

/**
 * 控制器一次操作的结果：操作码、错误描述、异常以及按名称存放的结果值。
 */
public class ExcuteResult {
	public int optCode;
	public String errorDescription = null;
	public Exception exception = null;
	public Object param = null;
	public HashMap<String, Object> value = new HashMap<String, Object>();

	public ExcuteResult(int optCode) {
		this.optCode = optCode;
	}

	public void putValue(String key, Object obj) {
		value.put(key, obj);
	}
}
