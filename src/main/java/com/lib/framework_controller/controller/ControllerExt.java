/*
 * Tracks several operations at once, one ExcuteInfo record per string key, and hands a record to
 * every registered ControlListenerEx when sendExcuteEvent is called. Callers update a record with
 * putExcuteInfo, announce it with sendExcuteEvent, and drop it by key or by identity. release runs
 * the base release and then empties this class's listener list.
 */
package com.lib.framework_controller.controller;

import android.content.Context;

import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;

import java.util.HashMap;
import java.util.Vector;

/**
 * 同时执行多项以关键字区分的操作的控制器；每项操作的状态记录在 ExcuteInfo 中，变化时通知 ControlListenerEx。
 */
public abstract class ControllerExt extends Controller {

	private HashMap<String, ExcuteInfo> infos = new HashMap<String, ExcuteInfo>();
	private Vector<ControlListenerEx> listenersEx = new Vector<ControlListenerEx>();

	public ControllerExt(Context context) {
		super(context);
	}

	/**
	 * Reuses the record already stored under key, so anyone holding it sees the new param, status
	 * and result. A new record is created and stored only on the first call for that key.
	 */
	public ExcuteInfo putExcuteInfo(String key, ExcuteParam param, EOperationStatus status, ExcuteResult result) {
		ExcuteInfo info = infos.get(key);
		if (info == null) {
			info = new ExcuteInfo(key);
			infos.put(key, info);
		}
		info.param = param;
		info.status = status;
		info.result = result;
		return info;
	}

	public ExcuteInfo getExcuteInfo(String key) {
		return key == null ? null : infos.get(key);
	}

	public ExcuteInfo removeExcuteInfo(String key) {
		return key == null ? null : infos.remove(key);
	}

	public ExcuteInfo removeExcuteInfo(ExcuteInfo info) {
		// 仅当记录的仍是这一项时才移除
		if (info != null && infos.get(info.id) == info) {
			infos.remove(info.id);
		}
		return info;
	}

	public void clearExcuteInfo() {
		infos.clear();
	}

	public void sendExcuteEvent(ExcuteInfo info) {
		// Dispatch goes over a copy, so a listener may add or remove listeners from inside
		// onExcuteEvent.
		ControlListenerEx[] array = new ControlListenerEx[listenersEx.size()];
		listenersEx.toArray(array);
		for (ControlListenerEx listener : array) {
			listener.onExcuteEvent(this, info);
		}
	}

	public void addExcuteListenerEx(ControlListenerEx listener) {
		if (listener != null && !listenersEx.contains(listener)) {
			listenersEx.add(listener);
		}
	}

	public void removeListenerEx(ControlListenerEx listener) {
		listenersEx.remove(listener);
	}

	@Override
	public void release() {
		super.release();
		listenersEx.clear();
	}
}
