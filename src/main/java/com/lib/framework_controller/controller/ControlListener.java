/*
 * Callback that a Controller invokes synchronously on each of its status changes.
 */
package com.lib.framework_controller.controller;

/**
 * 控制器状态变化的监听器。owner 指向注册它的界面，注销时清空。
 */
public abstract class ControlListener {
	public Object owner = null;

	public abstract void onStatusChanged(Controller controller, Controller.EOperationStatus status);
}
