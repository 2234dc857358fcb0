/*
 * Callback that receives the controller together with the ExcuteInfo of the operation whose state
 * changed.
 */
package com.lib.framework_controller.controller;

import com.lib.framework_controller.Data.ExcuteInfo;

/**
 * ControllerExt 中单项操作状态变化的监听器。
 */
public abstract class ControlListenerEx {
	public Object owner = null;

	public abstract void onExcuteEvent(ControllerExt controller, ExcuteInfo info);
}
