/*
 * Runs assessment queries per estate and parameter set, and tracks each one as an ExcuteInfo keyed
 * by the estate GUID plus the credential-free HTTP form of the parameters. queryAssessInfo cancels
 * any earlier query with the same key, records an Operatting entry, and starts a
 * Protocol_AssessGroup that writes to a dated cache file. Two maps link each key to its protocol
 * and each protocol to its GUID. The shared listener uses them to update the estate's sale and
 * lease prices, then posts a Succeed or Failed entry with the result under "data".
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;
import android.util.Log;

import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.analyze.AssessInfoGroup;
import com.belvetra.housekeeper.analyze.AssessParam;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryList;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryRecord;
import com.belvetra.housekeeper.protocol.Protocol_AssessGroup;
import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.ControllerExt;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.GeneralToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.SystemFunctionToolkit;

import java.io.File;
import java.util.HashMap;

public class AssessQueryContoller  extends ControllerExt {

	/**
	 * Running protocol per query key. An entry is removed when its query finishes or is cancelled.
	 */
	private HashMap<String, Protocol_AssessGroup> protocols = new HashMap<String, Protocol_AssessGroup>();
	/**
	 * Reverse lookup from protocol to estate GUID, used by the listener to find which estate a
	 * callback belongs to.
	 */
	private HashMap<Protocol_AssessGroup, String> protoGuidMap = new HashMap<Protocol_AssessGroup, String>();
	
	@Override
	protected void onRelease() {
		// Values are copied into an array, and each protocol's listeners are dropped before it is
		// cancelled, so a cancelled protocol no longer reaches this controller's listener.
		int len = protocols.size();
		if (len > 0)
		{
			Protocol_AssessGroup[] array = new Protocol_AssessGroup[len];
			protocols.values().toArray(array);
			for (Protocol_AssessGroup protocol : array) {
				if (protocol != null) {
					protocol.unregistAllExcuteListener();
					protocol.cancel();
				}
			}
			protocols.clear();
		}
		
		clearExcuteInfo();
	}

	public AssessQueryContoller (Context context)
	{
		super(context);
	}
	
	@Override
	protected void excute(ExcuteParam param) {
	}

	@Override
	protected void onCancel() {
		
	}
	
	/**
	 * Returns the entry for the query. With refreshWhenDownloaded, a query that already finished
	 * is restarted after its cache file is deleted; without it, a finished entry is returned as
	 * is. uid and pwd are written into the caller's assessParam itself.
	 */
	public ExcuteInfo queryAssessInfo(String estateGuid, AssessParam assessParam, boolean refreshWhenDownloaded)
	{
		AssessParam param = assessParam;
		param.uid = null;
		param.pwd = null;
		// The key is built before credentials are filled in, and getKey strips them anyway, so the
		// same query from different users shares one key.
		String key = getKey(estateGuid, param);
		
		AssessParam queryParam = param;
		CityreApplication app = (CityreApplication) this.app;
		UserConfig config = app.getConfigure();
		queryParam.uid = config.getUser();
		if(queryParam.uid.equals("\u4e34\u65f6\u7528\u6237")){
			queryParam.uid = null;
		}else{
			queryParam.pwd = config.getPassWord(true);
		}
		
		//存入队列之前先执行一次取消
		cancelQuery(estateGuid, assessParam);
		// The preceding cancelQuery drops any protocol for this key and marks any existing entry
		// Canceled before removing it. A fresh Operatting entry is created when none is found.
		ExcuteInfo queryInfo = getExcuteInfo(key);

		if (queryInfo == null) {
			ExcuteParam excuteParam = new ExcuteParam();
			excuteParam.param = new Object[]{estateGuid, assessParam};
			queryInfo = putExcuteInfo(key, excuteParam, EOperationStatus.Operatting, null);
		}

		boolean needActivateProto = false;
		String filePath = getParamCacheFileName(estateGuid, assessParam);
		// An Operatting entry needs a new protocol only when none is registered for the key. A
		// Succeed or Failed entry is restarted only when refreshWhenDownloaded is set.
		if (queryInfo.status == EOperationStatus.Operatting) {
			Protocol_AssessGroup proto = protocols.get(key);
			if (proto == null) {
				needActivateProto = true;
			}
		} else if (refreshWhenDownloaded
				&& (queryInfo.status == EOperationStatus.Succeed
				|| queryInfo.status == EOperationStatus.Failed)) {
			Protocol_AssessGroup proto = protocols.remove(key);
			if (proto != null) {
				proto.cancel();
				proto.unregistAllExcuteListener();
			}
			
			//删除缓存文件
			GeneralToolkit.deleteFile(filePath);
			
			//再执行
			queryInfo.status = EOperationStatus.Operatting;
			needActivateProto = true;
		}
		
		if (needActivateProto)
		{
			Protocol_AssessGroup proto = new Protocol_AssessGroup();
			protocols.put(key, proto);
			protoGuidMap.put(proto, estateGuid);
			proto.registExcuteListener(protocolListener);
			
			// The entry is broadcast as Operatting before the protocol starts, so observers see
			// the running state before any result.
			sendExcuteEvent(queryInfo);
			//启动查询
			proto.Assess(queryParam, filePath, SystemFunctionToolkit.getAppID(app), true, true);
		}
		
		return queryInfo;
	}
	
	/**
	 * Builds <assess folder><date>/[city_]guid_flag, creating the dated folder with a single
	 * mkdir. For example, city "sh", GUID "g1" and flag 1 give a name ending in "/sh_g1_1".
	 * Returns null when the GUID is null or empty or when param is null.
	 */
	private String getParamCacheFileName(String estateGuid, AssessParam param)
	{
		String filePath = null;
		if (estateGuid != null && estateGuid.length() != 0
				&& param != null) {
			StringBuffer sb = new StringBuffer();
			CityreApplication app = (CityreApplication) this.app;
			String floder = app.getData().floder_assess + StringToolkit.getDateStr("-");
			File file = new File(floder);
			if(!file.exists()){
				file.mkdir();
			}
			floder += "/";
			sb.append(floder);
			if (param.city != null) {
				sb.append(param.city);
				sb.append("_");
			}
			sb.append(estateGuid);
			sb.append("_");
			sb.append(param.flag);
			
			filePath = sb.toString();
		}
		
		return filePath;
	}
	
	/**
	 * Removes the protocol for the key and unregisters its listeners before cancelling, so its
	 * later callbacks do not reach this controller. It then marks the entry Canceled, broadcasts
	 * it and removes it, returning that entry or null.
	 */
	public ExcuteInfo cancelQuery(String estateGuid, AssessParam assessParam)
	{
		AssessParam param = assessParam.clone();
		param.uid = null;
		param.pwd = null;
		String key = getKey(estateGuid, param);
		
		AssessParam queryParam = param;
		CityreApplication app = (CityreApplication) this.app;
		UserConfig config = app.getConfigure();
		queryParam.uid = config.getUser();
		if(queryParam.uid.equals("\u4e34\u65f6\u7528\u6237")){
			queryParam.uid = null;
		}else{
			queryParam.pwd = config.getPassWord(true);
		}
		
		// Removing the protocol from protoGuidMap as well means a late onExcuted for it finds no
		// GUID and does nothing.
		Protocol_AssessGroup proto = protocols.remove(key);
		if (proto != null) {
			protoGuidMap.remove(proto);
			proto.unregistAllExcuteListener();
			proto.cancel();
		}
		
		ExcuteInfo excuteInfo = getExcuteInfo(key);
		if (excuteInfo != null)
		{
			excuteInfo.status = EOperationStatus.Canceled;
			sendExcuteEvent(excuteInfo);
			removeExcuteInfo(excuteInfo);
		}
		
		return excuteInfo;
	}
	
	/**
	 * Returns null when param is null. Credentials are cleared on a clone, so the caller's param
	 * keeps them.
	 */
	protected String getKey(String estateGuid, AssessParam param) {
		String key = null;
		if (param != null)
		{
			AssessParam cloneParam = param.clone();
			cloneParam.uid = null;
			cloneParam.pwd = null;
			key = estateGuid + "_" + cloneParam.toHttpParam();
		}
		
		return key;
	}
	
	public ExcuteInfo getAssessQueryInfo(String guid, AssessParam param)
	{
		ExcuteInfo info = null;
		if (param != null) {
			info = getExcuteInfo(getKey(guid, param));
		}
		
		return info;
	}
	
	/**
	 * Looks up the record by GUID, sn and type: 1 for sale, 2 for rent. A missing record is added.
	 * An existing one is edited only when its unit price, total price or query condition differs;
	 * when nothing differs, the method returns without saving.
	 */
	private void updateHistroyList(AssessHistoryList historyList, String guid, String assessSn, String extraMsg, float price, float unitPrice, AssessParam param, boolean isSale){
		String path = GeneralToolkit.getStoragecardPath();
		if (path.lastIndexOf("/") != path.length() - 1){
			path += "/";
		}
		
		AssessHistoryRecord record = null;
		if (isSale){
			record = historyList.getRecord(guid, assessSn, 1);
		}else{
			record = historyList.getRecord(guid, assessSn, 2);
		}
		if (record == null){
			record = new AssessHistoryRecord(historyList.getTableName());
			record.setValues(guid, assessSn, extraMsg, price, unitPrice, param);
			historyList.addItem(record);
			Log.v("mylog", "add new record: "+record.getRecordId()+ " , "+record.flag);
		}else{
			String oldQueryCondition = record.getQueryCondition();
			String newQueryCondition = param.toHttpParam();
			if (record.singlePrice != unitPrice
					|| record.totalPrice != price
					|| !StringToolkit.stringEquals(oldQueryCondition, newQueryCondition))
			{
				record.beginEdit();
				record.setValues(guid, assessSn, extraMsg, price, unitPrice, param);
				Log.v("mylog", "update record: "+record.getRecordId()+ " , "+record.flag);
			}else{
				return;
			}
		}
		historyList.save();
	}
	
	private Protocol.ExcuteListener protocolListener = new Protocol.ExcuteListener() {
		
		@SuppressWarnings("unused")
		@Override
		public void onPreExcuted(Protocol protocol, ExcuteResultData resultData) {
			// Reads the AssessParam from the first slot of the protocol's parameter array. Only
			// protocols still registered under their key are handled.
			Protocol_AssessGroup assessProto = (Protocol_AssessGroup) protocol;
			AssessParam param = (AssessParam) ((Object[])assessProto.getParam())[0];
			String estateGuid = protoGuidMap.get(assessProto);
			if (estateGuid != null)
			{
				String key = getKey(estateGuid, param);
				
				if (protocols.containsKey(key))
				{
					CityreApplication app = (CityreApplication) AssessQueryContoller.this.app;
					Data data = app.getData();
					EstateInfo estate = data.getEstateInfoList().getItemByGuid(estateGuid);
					if (estate != null)
					{
						AssessHistoryList historyList = data.assessHostory.getHistoryList();
						//更新房价
						float salePrice = -1;
						// Prices start at -1 and are copied to the estate only when above -1. A
						// failed query or a missing summary therefore leaves the stored price
						// untouched, while the estate list is still saved.
						float rentPrice = -1;
						boolean hasSale = false;
						boolean hasRent = false;
						
						if (resultData.success)
						{
							AssessInfoGroup assinfo = (AssessInfoGroup) resultData.result;
							
							if (assinfo.saleInfo != null && assinfo.saleInfo.summary != null)
							{
								//有数据表示当前的售价有效
								hasSale = true;
								salePrice = assinfo.saleInfo.summary.price;
								float singlePrice = assinfo.saleInfo.summary.unitPrice;
							}
							
							//获取租价
							if (assinfo.leaseInfo != null && assinfo.leaseInfo.summary != null)
							{
								//有数据表示当前的租价是有效的
								hasRent = true;
								rentPrice = assinfo.leaseInfo.summary.price;
								float singlePrice = assinfo.leaseInfo.summary.unitPrice;
							}
							
						}
						
						String curTime = StringToolkit.getDateStr("-");
						
						if (salePrice > -1) {
							estate.priceSale = salePrice;
						}
						
						if (rentPrice > -1) {
							estate.priceLease = rentPrice;
						}
						
						if (hasSale && param.flag == 1) {
						} 
						
						if (hasRent && param.flag == 2) {
						}
						
						data.getEstateInfoList().saveNow();
					}
				}
			}
		}
		
		@Override
		public void onExcutting(Protocol protocol) {
		}
		
		@Override
		public void onExcuted(Protocol protocol, ExcuteResultData resultData) {
			Protocol_AssessGroup assessProto = (Protocol_AssessGroup) protocol;
			AssessParam param = (AssessParam) ((Object[])assessProto.getParam())[0];
			
			//这里之后就不用再监听了
			protocol.unregistAllExcuteListener();
			//这里先进行查询并删除
			String estateGuid = protoGuidMap.remove(assessProto);
			// A null GUID means the query was cancelled through cancelQuery. A null protocol below
			// means the key no longer maps to a running query, as after onRelease; in either case
			// nothing is posted.
			if (estateGuid != null)
			{
				String key = getKey(estateGuid, param);
				
				Protocol_AssessGroup proto = protocols.remove(key);
				if (proto != null)
				{
					ExcuteParam excuteParam = new ExcuteParam();
					ExcuteResult result = new ExcuteResult((short) resultData.errCode);
					result.errorDescription = resultData.errMsg;
					
					//先默认为成功，如果失败再修改
					EOperationStatus status = EOperationStatus.Succeed;
					// The posted parameter is rebuilt as {GUID, param}, the same form
					// queryAssessInfo stores.
					excuteParam.param = new Object[]{estateGuid, param};
					//更新状态
					if (resultData.success)
					{
						status = EOperationStatus.Succeed;
						
						AssessInfoGroup assinfo = (AssessInfoGroup) resultData.result;
						result.putValue("data", assinfo);
					} else {
						status = EOperationStatus.Failed;
					}
					
					// If the estate no longer exists, the entry is dropped without any event being
					// sent.
					CityreApplication app = (CityreApplication) AssessQueryContoller.this.app;
					Data data = app.getData();
					EstateInfo estate = data.getEstateInfoList().getItemByGuid(estateGuid);
					if (estate == null)
					{
						//房源已经被删除，不再进行后续处理
						removeExcuteInfo(key);
					} else {
						ExcuteInfo excuteInfo = putExcuteInfo(key, excuteParam, status, result);
						sendExcuteEvent(excuteInfo);
					}
					
				}
			}
		}
		
	};
}
