/*
 * Downloads a community list with Protocol_HaList and keeps the last result in haList. excute
 * creates a fresh protocol and starts it with the condition; downloadListener stores the list and
 * reports Succeed or Failed through excuteFinished. At most one protocol is live: creating a new
 * one, cancelling or releasing destroys the previous one first, and callbacks from any other
 * protocol are ignored. Subclasses reuse createPrococol, the protected protocol and
 * downloadListener to start downloads of their own.
 */
package com.belvetra.fytperson.controller;

import android.content.Context;

import com.belvetra.fytperson.Data.Condition.CommCondition;
import com.belvetra.fytperson.Data.HouseSource.CommList;
import com.belvetra.fytperson.protocol.Protocol_HaList;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;

/**
 * 按查询条件下载小区列表（Protocol_HaList），结果保存在 haList 中。
 */
public class HaListController extends Controller {

	/** 最近一次下载的小区列表 */
	public CommList haList = null;
	protected Protocol_HaList protocol = null;
	private CommCondition condition = null;

	protected Protocol.ExcuteListener downloadListener = new Protocol.ExcuteListener() {
		@Override
		public void onPreExcuted(Protocol source, ExcuteResultData result) {
		}

		@Override
		public void onExcutting(Protocol source) {
		}

		@Override
		public void onExcuted(Protocol source, ExcuteResultData result) {
			// Drops late results from a protocol that was already replaced or cancelled, so a
			// stale download cannot overwrite haList.
			if (source != protocol) {
				return;
			}
			// Released before reporting, so protocol is already null by the time the run is
			// finished.
			destroyProtocol();
			// A success whose payload is not a CommList is also reported as Failed; haList keeps
			// its old value on any failure.
			if (result.success && result.result instanceof CommList) {
				haList = (CommList) result.result;
				excuteFinished(EOperationStatus.Succeed, new ExcuteResult(0));
			} else {
				ExcuteResult ret = new ExcuteResult((int) result.errCode);
				ret.errorDescription = result.errMsg;
				ret.exception = result.exception;
				excuteFinished(EOperationStatus.Failed, ret);
			}
		}
	};

	public HaListController(Context context) {
		super(context);
	}

	public void setCondition(CommCondition condition) {
		this.condition = condition;
	}

	/**
	 * @param clone 返回条件的副本，否则返回正在使用的条件
	 */
	public CommCondition getCondition(boolean clone) {
		// Only a non-null condition is cloned; with clone false the caller gets the live object,
		// and changes to it affect the next refresh.
		return clone && condition != null ? (CommCondition) condition.clone() : condition;
	}

	public CommList getLastDownloadList() {
		return haList;
	}

	/**
	 * 以当前条件重新下载。
	 * @param clearList 先清空上次的结果
	 */
	public void refresh(boolean clearList) {
		// Any running download is cancelled first; with clearList false the old list stays
		// readable until the new one replaces it.
		cancel();
		if (clearList) {
			haList = null;
		}
		excute(0, condition);
	}

	/** 建立新的下载协议，结果交给 downloadListener */
	protected void createPrococol() {
		destroyProtocol();
		protocol = new Protocol_HaList();
		protocol.registExcuteListener(downloadListener);
	}

	protected void destroyProtocol() {
		if (protocol != null) {
			// Listeners are removed before cancel so that a cancelled protocol cannot call back
			// into this controller.
			protocol.unregistAllExcuteListener();
			protocol.cancel();
			protocol = null;
		}
	}

	@Override
	protected void excute(ExcuteParam param) {
		createPrococol();
		// param.param must be a CommCondition, otherwise the cast throws.
		protocol.startDownload((CommCondition) param.param);
	}

	@Override
	protected void onCancel() {
		destroyProtocol();
	}

	@Override
	protected void onRelease() {
		destroyProtocol();
	}
}
