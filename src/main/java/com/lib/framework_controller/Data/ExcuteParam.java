/*
 * Holder of an operation code and an arbitrary argument, which default to zero and null.
 */
package com.lib.framework_controller.Data;

/**
 * 控制器一次操作的参数：操作码和调用者给出的对象。
 */
public class ExcuteParam {
	public int optCode = 0;
	public Object param = null;

	public ExcuteParam() {
	}
}
