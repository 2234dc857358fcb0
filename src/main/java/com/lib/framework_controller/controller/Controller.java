/*
 * Base for controllers that run one operation at a time. excute(int, Object) records the
 * parameter, clears the last result, sets Operatting and notifies listeners before calling the
 * subclass's excute(ExcuteParam). The subclass calls excuteFinished to store the result and the
 * final status. Listeners run on whichever thread changes the status. cancel lets the subclass
 * stop its work and turns a running state into Canceled.
 */
package com.lib.framework_controller.controller;

import android.content.Context;

import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;

import java.util.Vector;

/**
 * 控制器基类：一次执行一项操作，记录其状态、参数和结果，并在状态变化时同步通知所有监听器。
 */
public abstract class Controller {

	public enum EOperationStatus {
		NoOperation, Operatting, Succeed, Failed, Canceled
	}

	/** 应用程序上下文 */
	protected Context app;
	protected EOperationStatus status = EOperationStatus.NoOperation;
	protected ExcuteResult lastResult = null;
	private ExcuteParam lastParam = null;
	private Vector<ControlListener> listeners = new Vector<ControlListener>();

	public Controller(Context context) {
		if (context == null) {
			throw new NullPointerException("can not create controller, param context is null!");
		}
		// Keeps the application context so the controller does not hold on to an Activity; falls
		// back to the given context when there is none.
		app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	protected abstract void excute(ExcuteParam param);

	protected abstract void onCancel();

	protected abstract void onRelease();

	/**
	 * 记录参数，状态置为执行中并通知监听器，然后交给子类执行。
	 */
	protected void excute(int optCode, Object param) {
		ExcuteParam excuteParam = new ExcuteParam();
		excuteParam.optCode = optCode;
		excuteParam.param = param;
		lastParam = excuteParam;
		// Cleared first so that listeners notified of Operatting do not see the previous result.
		lastResult = null;
		status = EOperationStatus.Operatting;
		sendStatusChangedNotice();
		// The subclass may finish synchronously inside this call, so listeners can see Operatting
		// and then a final status before excute returns.
		excute(excuteParam);
	}

	protected void excuteFinished(EOperationStatus status, ExcuteResult result) {
		this.lastResult = result;
		this.status = status;
		sendStatusChangedNotice();
	}

	public void sendStatusChangedNotice() {
		// 复制一份，回调中可以注册或注销监听器
		ControlListener[] array = new ControlListener[listeners.size()];
		listeners.toArray(array);
		for (ControlListener listener : array) {
			listener.onStatusChanged(this, status);
		}
	}

	public void cancel() {
		onCancel();
		// onCancel runs first; if it calls excuteFinished, the status is no longer Operatting and
		// no Canceled notice follows.
		if (status == EOperationStatus.Operatting) {
			status = EOperationStatus.Canceled;
			sendStatusChangedNotice();
		}
	}

	public void release() {
		onRelease();
		// Listeners are dropped only after onRelease, so notices sent during onRelease still reach
		// them.
		listeners.clear();
	}

	public EOperationStatus getOperationStatus() {
		return status;
	}

	public ExcuteResult getLastResult() {
		return lastResult;
	}

	public ExcuteParam getLastParam() {
		return lastParam;
	}

	public void addExcuteListener(ControlListener listener) {
		// Null listeners and listeners already present, compared with equals, are ignored.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ControlListener listener) {
		listeners.remove(listener);
	}
}
