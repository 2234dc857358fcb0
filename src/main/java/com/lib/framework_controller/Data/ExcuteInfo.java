/*
 * State of one keyed operation: it starts as NoOperation with no parameter or result, and
 * createTime is stamped in milliseconds at construction.
 */
package com.lib.framework_controller.Data;

import com.lib.framework_controller.controller.Controller;

/**
 * ControllerExt 中以关键字区分的一项操作的记录。
 */
public class ExcuteInfo {
	public String id;
	public Controller.EOperationStatus status = Controller.EOperationStatus.NoOperation;
	public ExcuteParam param = null;
	public ExcuteResult result = null;
	public long createTime = System.currentTimeMillis();

	public ExcuteInfo(String id) {
		this.id = id;
	}
}
