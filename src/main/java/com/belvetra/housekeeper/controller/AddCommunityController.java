/*
 * Sends one add-community request at a time for a HaInfo and reports its outcome through the base
 * Controller. addCommunity starts a request only while the protocol field is null.
 * excute(ExcuteParam) creates and registers a Protocol_AddCommunity, and the listener turns its
 * finished callback into a Succeed or Failed status. Cancel and release both tear the protocol
 * down.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;

import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.HaInfo;
import com.belvetra.housekeeper.protocol.Protocol_AddCommunity;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.SystemFunctionToolkit;

public class AddCommunityController extends Controller {
	
	private Protocol_AddCommunity protocol;
	
	public AddCommunityController(Context context) {
		super(context);
	}
	
	/**
	 * Returns true when a new request was started. Returns false when one is still pending, and in
	 * that case ha is not queued.
	 */
	public boolean addCommunity(HaInfo ha)
	{
		boolean isNotStarted = false;
		
		if (protocol == null)
		{
			isNotStarted = true;
			excute(0, ha);
		}
		
		return isNotStarted;
	}
	
	/**
	 * Returns the HaInfo of the most recent request through getLastParam, or null if none was
	 * recorded.
	 */
	public HaInfo getLastHaInfo()
	{
		HaInfo ha = null;
		ExcuteParam param = getLastParam();
		if (param != null)
		{
			ha = (HaInfo) param.param;
		}
		
		return ha;
	}

	@Override
	protected void excute(ExcuteParam param) {
		HaInfo ha = (HaInfo) param.param;
		CityreApplication app = (CityreApplication) this.app;
		UserConfig config = app.getConfigure();
		protocol = new Protocol_AddCommunity();
		protocol.registExcuteListener(protocolListener);
		// For the special user name compared below, both uid and pwd are sent as null.
		String uid = config.getUser();
		String pwd = config.getPassWord(true);
		//临时用户的处理
		if (uid.equals("\u4e34\u65f6\u7528\u6237")) {
			uid = null;
			pwd = null;
		}
		protocol.addCommunity(uid, pwd, SystemFunctionToolkit.getAppID(app), ha);
	}

	@Override
	protected void onCancel() {
		releaseProtocol();
	}

	@Override
	protected void onRelease() {
		releaseProtocol();
	}
	
	/**
	 * Cancels first, then drops the listeners and nulls the field, so addCommunity can start a new
	 * request afterwards.
	 */
	private void releaseProtocol(){
		if (this.protocol != null) {
			this.protocol.cancel();
			this.protocol.unregistAllExcuteListener();
			this.protocol = null;
		}
	}
	
	private Protocol.ExcuteListener protocolListener = new Protocol.ExcuteListener() {
		@Override
		public void onPreExcuted(Protocol protocol, ExcuteResultData resultData) {
		}
		
		@Override
		public void onExcutting(Protocol protocol) {
		}
		
		@Override
		public void onExcuted(Protocol protocol, ExcuteResultData resultData) {
			// Callbacks from any protocol other than the current one, such as one already
			// released, are ignored.
			if (protocol == AddCommunityController.this.protocol) {
				// The integer error code is narrowed to short.
				ExcuteResult result = new ExcuteResult((short)resultData.errCode);
				result.errorDescription = resultData.errMsg;
				
				EOperationStatus status = null;
				if (resultData.success) {
					status = EOperationStatus.Succeed;
				} else {
					status = EOperationStatus.Failed;
				}
				
				//这里在执行Notify之前先置空，防止外面再次调用本接口
				AddCommunityController.this.protocol.unregistAllExcuteListener();
				AddCommunityController.this.protocol = null;
				
				AddCommunityController.this.excuteFinished(status, result);
			}
		}
	};
}
