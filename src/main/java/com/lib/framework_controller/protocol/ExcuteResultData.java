/*
 * Plain serializable holder for a request's outcome. On failure success is false, and errCode,
 * errMsg and possibly exception describe why.
 */
package com.lib.framework_controller.protocol;

import java.io.Serializable;

/**
 * 一次请求的结果：是否成功、错误码和错误信息、结果对象。
 */
public class ExcuteResultData implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean success;
	public long errCode;
	public String errMsg;
	public Object result;
	public Object[] results;
	public Exception exception;
}
