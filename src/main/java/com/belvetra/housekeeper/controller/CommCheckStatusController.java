/*
 * Checks the review status of communities, one query per city code and community code for the
 * current user, and applies the results to the user's own estates. queryStatus starts a
 * Protocol_CommCheckStatus, records an Operatting entry and broadcasts it. The shared listener
 * first writes the returned status into matching estates and saves them, then broadcasts a Succeed
 * or Failed entry and removes it. Running protocols are tracked twice: by query id for lookup and
 * cancellation, and by their toString value, so callbacks from protocols no longer tracked are
 * ignored.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;

import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.protocol.CommStatusQueryParam;
import com.belvetra.housekeeper.protocol.Protocol_CommCheckStatus;
import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.ControllerExt;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.SystemFunctionToolkit;
import com.lib.util.lc;

import java.util.HashMap;
import java.util.Vector;

public class CommCheckStatusController extends ControllerExt {
	
	/**
	 * 用于查询哪一个小区
	 */
	private HashMap<String, Protocol_CommCheckStatus> protocols = new HashMap<String, Protocol_CommCheckStatus>();
	/**
	 * Holds the same protocols keyed by toString(). When a key is absent, both listener callbacks
	 * return early.
	 */
	private HashMap<String, Protocol_CommCheckStatus> protocolsMap = new HashMap<String, Protocol_CommCheckStatus>();
	
	public CommCheckStatusController(Context context) {
		super(context);
	}

	@Override
	protected void excute(ExcuteParam param) {
		
	}

	@Override
	protected void onCancel() {
		
	}
	
	@Override
	protected void onRelease() {
		stopAllQuery();
	}

	private Protocol.ExcuteListener g_listener = new Protocol.ExcuteListener() {
		@Override
		public void onPreExcuted(Protocol protocol, ExcuteResultData resultData) {
			if (!protocolsMap.containsKey(protocol.toString()))
			{
				return;
			}
			CommStatusQueryParam param = (CommStatusQueryParam) protocol.getParam();
			CityreApplication app = (CityreApplication) CommCheckStatusController.this.app;
			
			//1. 更新房源信息
			Data data = app.getData();
			// Only estates in the same city and community that were created by the user are
			// changed. Nothing happens for a failed result or when no estate matches.
			Vector<EstateInfo> releatedEstates = data.getEstateInfoList().getItemByHaId(param.city, param.ha);
			if (releatedEstates == null || releatedEstates.isEmpty() || !resultData.success)
			{
				return;
			}
			
			boolean dataChanged = false;
			for (EstateInfo estateInfo : releatedEstates) {
				//只修改用户自己添加的房源
				if (estateInfo.isCreateByUser) {
					Protocol_CommCheckStatus.CheckResult result = (Protocol_CommCheckStatus.CheckResult) resultData.result;
					estateInfo.checkStatus = (short) result.status;
					estateInfo.checkFailedReason = result.reason;
					// When the status is 1, the estate's community code is replaced by the halcode
					// the server returned.
					if (estateInfo.checkStatus == 1 && estateInfo.ha != null) {
						//更新小区编码
						estateInfo.ha.id = result.halcode;
					}
					
					dataChanged = true;
				}
			}
			
			if (dataChanged) {
				data.getEstateInfoList().saveNow();    //把自己添加的房源保存下来
			}
		}
		
		@Override
		public void onExcutting(Protocol protocol) {
			
		}
		
		@Override
		public void onExcuted(Protocol protocol, ExcuteResultData resultData) {
			String pid = protocol.toString();
			if (!protocolsMap.containsKey(pid))
			{
				return;
			}
			CityreApplication app = (CityreApplication) CommCheckStatusController.this.app;
			UserConfig uc = app.getConfigure();
			CommStatusQueryParam param = (CommStatusQueryParam) protocol.getParam();
			// The id is rebuilt from the current user settings, so it matches the stored protocol
			// only while they are unchanged since the query started. Otherwise no event is sent.
			String id = getQueryId(uc.getUser(), uc.getPassWord(false), param.city, param.ha);
			Protocol_CommCheckStatus src = protocols.remove(id);
			if (src != null)
			{
				protocolsMap.remove(src.toString());
				src.unregistExcuteListener(g_listener);
				ExcuteResult result = new ExcuteResult((int) resultData.errCode);
				result.errorDescription = resultData.errMsg;
				result.putValue("praram", param); //用于上层确定是哪个小区
				
				ExcuteParam excuteParam = new ExcuteParam();
				excuteParam.param = new String[]{param.city, param.ha};
				
				EOperationStatus status;
				if (resultData.success)
				{
					status = EOperationStatus.Succeed;
				} else {
					status = EOperationStatus.Failed;
				}
				
				// The finished entry is broadcast and then removed rather than kept.
				ExcuteInfo info = putExcuteInfo(id, excuteParam, status, result);
				
				sendExcuteEvent(info);
				removeExcuteInfo(id);
			}
		}
	};
	
	/**
	 * 查询指定小区的状态
	 * @param cityId		小区所属城市编码
	 * @param haId			小区编码
	 */
	public ExcuteInfo queryStatus(String cityId, String haId, boolean fromflg) {
		// Throws IllegalArgumentException when either code is null or empty. A new query starts
		// only when there is no entry or its status is NoOperation. An entry already Operatting is
		// returned unchanged, so repeated calls do not start duplicate requests.
		CityreApplication app = (CityreApplication) this.app;
		UserConfig uc = app.getConfigure();
		if (cityId == null || cityId.length() == 0) {
			throw new IllegalArgumentException("can not query status of communaty: "+cityId+":"+haId);
		}
		if (haId == null || haId.length() == 0) {
			throw new IllegalArgumentException("can not query status of communaty: "+cityId+":"+haId);
		}
		String id = getQueryId(uc.getUser(), uc.getPassWord(false), cityId, haId);
		ExcuteInfo excuteInfo = getExcuteInfo(id);
		if (excuteInfo == null || excuteInfo.status == EOperationStatus.NoOperation) {
			// Any leftover protocol under the same id is cancelled before its replacement is
			// registered.
			Protocol_CommCheckStatus protocol = protocols.remove(id);
			if (protocol != null) {
				protocolsMap.remove(protocol.toString());
				protocol.cancel();
				protocol.unregistAllExcuteListener();
			}
			
			boolean isLoadingData = false;
			protocol = new Protocol_CommCheckStatus();
			protocolsMap.put(protocol.toString(), protocol);
			protocols.put(id, protocol);
			protocol.registExcuteListener(g_listener);
			ExcuteResultData lastResult = protocol.getLastResult();
			CommStatusQueryParam param = null;
			// The request is sent only when the fresh protocol is idle and has no cached result.
			// Credentials go with it unless the user is the special name compared below. Every
			// matching estate's check status is reset to 0 and its reason cleared.
			if (!protocol.isRunning() && lastResult == null) {
				isLoadingData = true;
				param = new CommStatusQueryParam();
				String uid = uc.getUser();
				String pwd = uc.getPassWord(true);
				if (!uid.equals("\u4e34\u65f6\u7528\u6237")) {
					param.uid = uid;
					param.pwd = pwd;
				}
				
				Data data = app.getData();
				Vector<EstateInfo> infos = data.getEstateInfoList().getItemByHaId(cityId, haId);
				if (infos != null) {
					for (EstateInfo estateInfo : infos) {
						//重置检查状态
						estateInfo.checkStatus = 0;
						estateInfo.checkFailedReason = null;
					}
				}
				
				param.city = cityId;
				param.ha = haId;
				param.sn = SystemFunctionToolkit.getAppID(app);
			}
			
			ExcuteParam excuteParam = new ExcuteParam();
			excuteParam.param = new String[]{cityId, haId};
			excuteInfo = putExcuteInfo(id, excuteParam, EOperationStatus.Operatting, null);
			
			//触发回调
			sendExcuteEvent(excuteInfo);
			// The Operatting event is sent before the request starts, so observers see it before
			// any result callback.
			if (isLoadingData) {
				protocol.getCheckStatus(param);
			}
		}
		
		return excuteInfo;
	}
	
	/**
	 * 获得查询小区状况的状态信息
	 * @param cityId		小区所属城市编码
	 * @param haId			小区编码
	 */
	public ExcuteInfo getQueryStatus(String cityId, String haId) {
		// Uses the same validation and id as queryStatus, but only returns the current entry, or
		// null when none exists.
		CityreApplication app = (CityreApplication) this.app;
		UserConfig uc = app.getConfigure();
		if (cityId == null || cityId.length() == 0) {
			throw new IllegalArgumentException("can not query status of communaty: "+cityId+":"+haId);
		}
		if (haId == null || haId.length() == 0) {
			throw new IllegalArgumentException("can not query status of communaty: "+cityId+":"+haId);
		}
		String id = getQueryId(uc.getUser(), uc.getPassWord(false), cityId, haId);
		ExcuteInfo excuteInfo = getExcuteInfo(id);
		return excuteInfo;
	}
	
	/**
	 * 取消对指定小区的状态查询
	 */
	public void cancelQuery(String cityId, String haId) {
		// Unregisters the listener before cancelling, so the cancelled protocol posts nothing.
		// Then it removes the entry and broadcasts it as Canceled.
		CityreApplication app = (CityreApplication) this.app;
		UserConfig uc = app.getConfigure();
		if (cityId == null || cityId.length() == 0) {
			throw new IllegalArgumentException("can not query status of communaty: "+cityId+":"+haId);
		}
		if (haId == null || haId.length() == 0) {
			throw new IllegalArgumentException("can not query status of communaty: "+cityId+":"+haId);
		}
		String id = getQueryId(uc.getUser(), uc.getPassWord(false), cityId, haId);
		Protocol_CommCheckStatus protocol = protocols.remove(id);
		if (protocol != null) {
			protocolsMap.remove(protocol.toString());
			protocol.unregistExcuteListener(g_listener);
			protocol.cancel();
		}
		
		//取消对用户房源的检查参数信息
		ExcuteInfo info = removeExcuteInfo(id);
		if (info != null) {
			info.status = EOperationStatus.Canceled;
			sendExcuteEvent(info);
		}
	}
	
	/**
	 * Both maps are cleared before the protocols are cancelled. Entries are cleared only when at
	 * least one protocol was running. Exceptions are caught, printed and passed to lc.e.
	 */
	public void stopAllQuery() {
		try{
			int len = protocols.size();
			if (len > 0)
			{
				Protocol_CommCheckStatus[] array = new Protocol_CommCheckStatus[len];
				protocols.values().toArray(array);
				protocols.clear();
				protocolsMap.clear();
				for (Protocol_CommCheckStatus protocol : array) {
					protocol.unregistExcuteListener(g_listener);
					protocol.cancel();
				}
				
				clearExcuteInfo();
			}
		}catch(Exception e){
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	/**
	 * Appends each non-null part followed by an underscore. For example, uid "u", null pwd, city
	 * "310000" and community "h9" give "u_310000_h9_".
	 */
	public String getQueryId(String uid, String pwd, String cityId, String haId) {
		StringBuffer sb = new StringBuffer();
		if (uid != null) {
			sb.append(uid+"_");
		}
		if (pwd != null) {
			sb.append(pwd+"_");
		}
		if (cityId != null) {
			sb.append(cityId+"_");
		}
		if (haId != null) {
			sb.append(haId+"_");
		}
		
		return sb.toString();
	}
}
