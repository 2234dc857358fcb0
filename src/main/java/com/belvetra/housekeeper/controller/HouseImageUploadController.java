/*
 * Queues house photo uploads and runs at most MAX_THREADS of them at a time, one
 * Protocol_UploadHouseImage per capture. uploadImage and uploadEstateHouseImage put a
 * PicSendProcessInfo into captureIdInfo and the waitSendThreads queue, register an Operatting
 * ExcuteInfo and add a progress notice, then call sendNext. sendNext moves the queue head into
 * protocols and protocolInfoMap and starts it. Progress callbacks are posted through
 * progressHandler, and onExcuted removes the finished upload from the maps and starts the next
 * one. Cancel paths must clear the same three maps and the queue together, and capture.status
 * tracks each step: 4 uploading, 1 not uploaded, 0 uploaded, 5 failed.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvetra.fytHouse.Data.HouseInfo;
import com.belvetra.fytHouse.protocol.Protocol_UploadHouseImage;
import com.belvetra.general.Data.DataType;
import com.belvetra.general.notification.GeneralProgressNotification;
import com.belvetra.general.notification.ProgressNoticeClickReceiver;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.HouseImageUploadPreviewActivity;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.EstateInfoList;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.controller.ControllerExt;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.framework_controller.protocol.Protocol_PictureSend;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class HouseImageUploadController extends ControllerExt implements Protocol_PictureSend.OnPicSendProgressListener,Protocol.ExcuteListener {

	/**
	 * Per-capture upload record. The same instance is stored as ExcuteParam.param, so the progress
	 * handler and listeners can read it back through getExcuteInfo(capture.id).
	 */
	public class PicSendProcessInfo implements Serializable{
		public CaptureInfo capture = null;
		public boolean isSale = false;
		public String city = null;
		public int percent = 0;
		public PicSendProcessInfo(){
			
		}
	};
	
	/**
	 * Upper bound on protocols.size(). sendNext starts a new upload only while fewer than this
	 * many are active.
	 */
	private short MAX_THREADS = 2;
	/**
	 * Active uploads keyed by capture id. A key here means the capture is sending now, so
	 * uploadImage rejects it and uploadEstateHouseImage skips it.
	 */
	private HashMap<String,Protocol_UploadHouseImage> protocols = new HashMap<String,Protocol_UploadHouseImage>();
	/**
	 * Reverse lookup used by the protocol callbacks, which receive only the protocol and need its
	 * capture record.
	 */
	private HashMap<Protocol_UploadHouseImage,PicSendProcessInfo> protocolInfoMap = new HashMap<Protocol_UploadHouseImage,PicSendProcessInfo>();
	/**
	 * Every capture that is queued or active. Entries are removed on cancel and in onExcuted.
	 */
	private HashMap<String,PicSendProcessInfo> captureIdInfo = new HashMap<String,PicSendProcessInfo>();
	/**
	 * FIFO of captures waiting for a free slot. sendNext always takes element 0.
	 */
	private Vector<PicSendProcessInfo> waitSendThreads = new Vector<PicSendProcessInfo>();
	
	/**
	 * Created with the no-argument constructor, so it runs on the Looper of the thread that built
	 * the controller. Progress reported from upload threads is handled there.
	 */
	private Handler progressHandler = new Handler(){			
		@Override
		public void handleMessage(android.os.Message msg) {
			CaptureInfo info = (CaptureInfo)msg.obj;
			// A capture whose ExcuteInfo was already removed, for example after a cancel, gets no
			// percent update or notice refresh.
			ExcuteInfo extInfo = HouseImageUploadController.this.getExcuteInfo(info.id);
			if(extInfo != null){
				PicSendProcessInfo picInfo = (PicSendProcessInfo) extInfo.param.param;
				picInfo.percent = msg.arg1;
				//update notice
				CityreApplication app = (CityreApplication)HouseImageUploadController.this.app;
				GeneralProgressNotification notice = app.getHouseImageUploadNotice();
				if(notice != null){
					StringBuffer sb = new StringBuffer();
					sb.delete(0, sb.length());
					sb.append(app.getString(R.string.senddingPic)+" ");
					if(info.belongToName != null){
						sb.append("  "+info.belongToName+" ");
					}
					sb.append(info.name);
					notice.updateNoticeInfo(info.id, sb.toString(), null, msg.arg1,false);
				}
				HouseImageUploadController.this.sendExcuteEvent(extInfo);	
			}			
		};
	};
	
	/**
	 * Clicking a progress notice opens the preview for that capture. A notice is removed first
	 * when its upload has finished, been cancelled or failed, or when no ExcuteInfo exists for it
	 * any more.
	 */
	private ProgressNoticeClickReceiver noticeClickListener = new ProgressNoticeClickReceiver(){
		@Override
		protected void onReceive(int noticeId, String id, Intent intent) {			
			CityreApplication app = (CityreApplication)HouseImageUploadController.this.app;
			Log.v("picSend", "on notice clicked: "+id+" --> "+noticeId);
			try{
				ExcuteInfo exif = HouseImageUploadController.this.getExcuteInfo(id);
				if(exif != null){
					if(exif.status == Controller.EOperationStatus.Succeed || 
							exif.status == Controller.EOperationStatus.Canceled ||
							exif.status == Controller.EOperationStatus.Failed)
						app.getHouseImageUploadNotice().deleteNotice(id);
					HouseImageUploadPreviewActivity.show(app,id,Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);		
				}else{					
					app.getHouseImageUploadNotice().deleteNotice(id);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};
	
	
	public HouseImageUploadController(Context context){
		super(context);		
		CityreApplication app = (CityreApplication)this.app;
		GeneralProgressNotification notice = app.getHouseImageUploadNotice();
		if(notice != null)
			notice.registerClickReceiver(noticeClickListener,"ImgUploadController");
	}
	
	/**
	 * Returns false and does nothing for a null capture, a null or empty city, or a capture that
	 * is already active or queued. Otherwise it queues the capture and may start it at once.
	 */
	public boolean uploadImage(CaptureInfo capture,String city,boolean isSale){
		if(capture == null )
			return false;
		if(city == null || city.length() == 0)
			return false;
		
		if(protocols.containsKey(capture.id) )
			return false;
		if(isCaptureInStack(waitSendThreads, capture))
			return false;

		// Drops any stale ExcuteInfo from an earlier attempt, so the new Operatting entry below
		// starts fresh.
		removeExcuteInfo(capture.id);
		PicSendProcessInfo info;
		synchronized (this) {
			info = captureIdInfo.get(capture.id);
			// An existing record is reused, so a retry keeps the same object that any listeners
			// already hold.
			if(info == null){
				info = new PicSendProcessInfo();
				captureIdInfo.put(capture.id, info);
				waitSendThreads.add(info);
			}else if(!waitSendThreads.contains(info)){
				waitSendThreads.add(info);
			}
			info.capture = capture;
			info.city = city;
			info.isSale = isSale;
			CityreApplication app = (CityreApplication)this.app;
			EstateInfoList list = app.getData().getEstateInfoList();
			// The capture passed in may be a different object from the one stored in the estate
			// list, so both are marked as uploading.
			EstateInfo estate = list.getItemByGuid(info.capture.rootId);
			CaptureInfo srcInfo = null;
			if(estate != null){
				srcInfo = estate.getCapture(info.capture.id);
			}
			// status 4: uploading
			if(srcInfo != null)
				srcInfo.status = 4;
			
			capture.status = 4;
		}
		
		ExcuteParam param = new ExcuteParam();
		param.optCode = 0;
		param.param = info;
		info.percent = 0;
		ExcuteInfo extInfo = this.putExcuteInfo(capture.id,param,Controller.EOperationStatus.Operatting,null);
		this.sendExcuteEvent(extInfo);
		
		// The notice is added before sendNext, so the progress update that sendNext posts finds a
		// notice to update.
		this.addToNotifaction(info);
		sendNext();
		return true;
	}
	
	/**
	 * True while any capture is queued or sending.
	 */
	public boolean hasUpdattingImage(){
		if(waitSendThreads.isEmpty() == false)
			return true;
		if(protocols.isEmpty() == false)
			return true;
		return false;
	}
	
	/**
	 * Returns false when the capture is not tracked. Otherwise it removes the capture from the
	 * queue and all maps, stops its protocol, reports Canceled and frees the slot for the next
	 * capture.
	 */
	public boolean cancelUploadImage(CaptureInfo capture){
		if(capture == null || capture.id == null || capture.id.length() == 0)
			return false;
		ExcuteInfo extInfo;
		synchronized (this) {
			PicSendProcessInfo info = captureIdInfo.remove(capture.id);
			if(info == null)
				return false;
			waitSendThreads.remove(info);		
			Protocol_UploadHouseImage protocol = protocols.remove(capture.id);
			if(protocol != null){
				// Listeners are detached before cancel(), so this protocol no longer calls back
				// into the controller.
				protocol.unregistAllExcuteListener();
				protocol.setOnPicSendResultListener(null);
				protocol.cancel();
				protocolInfoMap.remove(protocol);
			}
			extInfo = getExcuteInfo(capture.id);
			// An ExcuteInfo is built here when none exists, so listeners still get a Canceled
			// event carrying the capture record.
			if(extInfo == null){
				extInfo = new ExcuteInfo(capture.id);
				ExcuteParam param = new ExcuteParam();
				param.param = info;
				extInfo.param = param;
			}
			removeNotification(capture.id);
			extInfo.status = Controller.EOperationStatus.Canceled;
			
			CityreApplication app = (CityreApplication)this.app;
			EstateInfoList list = app.getData().getEstateInfoList();
			EstateInfo estate = list.getItemByGuid(info.capture.rootId);
			CaptureInfo srcInfo = null;
			if(estate != null){
				srcInfo = estate.getCapture(info.capture.id);
			}
			// status 1: not uploaded
			if(srcInfo != null)
				srcInfo.status = 1;
			capture.status = 1;
		}
		sendExcuteEvent(extInfo);
		// The info is removed after the event is sent, so observers see the Canceled status once
		// and a later upload of the same capture starts clean.
		removeExcuteInfo(extInfo);
		// A cancelled active upload frees a slot, so the next queued capture can start.
		sendNext();
		return true;
	}
	
	/**
	 * Cancels every tracked capture of the estate with the same steps as cancelUploadImage. Here
	 * only the estate's capture objects are reset to status 1, and the Canceled events are sent
	 * while the lock is held.
	 */
	public void cancelEstateCaptureSend(String estateId){
		CityreApplication app = (CityreApplication)this.app;
		EstateInfoList list = app.getData().getEstateInfoList();
		EstateInfo estate = list.getItemByGuid(estateId);
		if(estate == null)
			return;
		Vector<CaptureInfo> captures = estate.getCaptures(false);
		if(captures == null || captures.isEmpty())
			return;
		synchronized (this) {
			for(CaptureInfo capture:captures){
				PicSendProcessInfo info = captureIdInfo.remove(capture.id);
				if(info == null)
					continue;
				waitSendThreads.remove(info);		
				Protocol_UploadHouseImage protocol = protocols.remove(capture.id);
				if(protocol != null){
					protocol.unregistAllExcuteListener();
					protocol.setOnPicSendResultListener(null);
					protocol.cancel();
					protocolInfoMap.remove(protocol);
				}
				ExcuteInfo extInfo = getExcuteInfo(capture.id);
				if(extInfo == null){
					extInfo = new ExcuteInfo(capture.id);
					ExcuteParam param = new ExcuteParam();
					param.param = info;
					extInfo.param = param;
				}
				extInfo.status = Controller.EOperationStatus.Canceled;
				removeNotification(capture.id);
				extInfo.status = Controller.EOperationStatus.Canceled;
				capture.status = 1;
				sendExcuteEvent(extInfo);
				removeExcuteInfo(extInfo);
			}
		}
		sendNext();
	}
	
	/**
	 * Queues every capture of the estate that is not already active, queued, uploading or
	 * uploaded. Nothing is queued when the estate has no captures or no published house.
	 */
	public void uploadEstateHouseImage(String estateId){
		CityreApplication app = (CityreApplication)this.app;
		EstateInfoList list = app.getData().getEstateInfoList();
		EstateInfo estate = list.getItemByGuid(estateId);
		if(estate == null)
			return;
		Vector<CaptureInfo> captures = estate.getCaptures(false);
		if(captures == null || captures.isEmpty())
			return;
		HouseInfo house = estate.getPublishedHouse(false);
		if(house == null)
			return;
		String cityCode = house.cityCode;
		// The sale flag comes from the published house and is false only for LEASE.
		boolean isSale = true;
		if(house.saleType == DataType.ESaleType.LEASE)
			isSale = false;
		
		synchronized (this) {
			for(CaptureInfo capture:captures){
				if(protocols.containsKey(capture.id) )
					continue;
				if(isCaptureInStack(waitSendThreads, capture))
					continue;
				// skip captures that are uploading (4) or already uploaded (0)
				if(capture.status == 4 )
					continue;
				if(capture.status == 0 )
					continue;
				
				removeExcuteInfo(capture.id);
				PicSendProcessInfo info = captureIdInfo.get(capture.id);
				if(info == null){
					info = new PicSendProcessInfo();
					captureIdInfo.put(capture.id, info);
					waitSendThreads.add(info);
				}else if(!waitSendThreads.contains(info)){
					waitSendThreads.add(info);
				}
				info.capture = capture;
				info.city = cityCode;
				info.isSale = isSale;
				
				capture.status = 4;
				
				ExcuteParam param = new ExcuteParam();
				param.optCode = 0;
				param.param = info;
				ExcuteInfo extInfo = this.putExcuteInfo(capture.id,param,Controller.EOperationStatus.Operatting,null);
				this.sendExcuteEvent(extInfo);				
				this.addToNotifaction(info);
			}
		}
		// sendNext runs once for the whole batch and starts at most one upload. The rest start one
		// by one as earlier uploads finish in onExcuted.
		sendNext();
	}
	
	/**
	 * Adds a "ready to send" notice keyed by capture id. The progress handler and onExcuted later
	 * update it under the same key.
	 */
	private void addToNotifaction(PicSendProcessInfo info){
		CityreApplication app = (CityreApplication)this.app;
		GeneralProgressNotification notice = app.getHouseImageUploadNotice();
		if(notice == null)
			return;
		CaptureInfo capture = info.capture;		
		StringBuffer sb = new StringBuffer();
		sb.delete(0, sb.length());
		sb.append(app.getString(R.string.readyToSendPic)+" ");
		if(capture.belongToName != null){
			sb.append("  "+capture.belongToName);
		}
		sb.append(capture.name);
		notice.addNotice(R.drawable.icon_bar, capture.id, sb.toString(), null, sb.toString(), capture.path,false);
	}

	private void removeNotification(String captureId){
		CityreApplication app = (CityreApplication)this.app;
		GeneralProgressNotification notice = app.getHouseImageUploadNotice();
		if(notice != null)
			notice.deleteNotice(captureId);
	}
	
	private void clearNotification(){
		CityreApplication app = (CityreApplication)this.app;
		GeneralProgressNotification notice = app.getHouseImageUploadNotice();
		if(notice != null){
			notice.clear();
		}		
	}
	
	/**
	 * Linear search of the queue by capture id. An empty queue returns false even for a capture
	 * without an id.
	 */
	private boolean isCaptureInStack(Vector<PicSendProcessInfo> stack,CaptureInfo capture){
		if(stack == null || stack.isEmpty())
			return false;
		// a capture without id is treated as already queued
		if(capture == null || capture.id == null || capture.id.length() == 0)
			return true;
		for(PicSendProcessInfo info:stack){
			if(info.capture.id.equals(capture.id))
				return true;
		}
		return false;
	}
	
	/**
	 * Starts at most one queued upload per call. The capture is registered in protocols before
	 * excute(), so callbacks can already find it.
	 */
	private synchronized void sendNext(){
		if(!waitSendThreads.isEmpty() && protocols.size() < MAX_THREADS){
			Protocol_UploadHouseImage protocol = new Protocol_UploadHouseImage();
			protocol.registExcuteListener(this);
			protocol.setOnPicSendResultListener(this);
			
			PicSendProcessInfo info = waitSendThreads.remove(0);

			Log.v("picSend", "ready to send next: "+info.capture.id);
			
			protocols.put(info.capture.id, protocol);
			protocolInfoMap.put(protocol, info);
			
			CityreApplication app = (CityreApplication)this.app;
			UserConfig config = app.getConfigure();
			protocol.prepareToSend(app, info.isSale, info.city, config.getUser(), config.getPassWord(true), info.capture);
			protocol.excute();
			// Posts a 0% progress message, so the notice changes from "ready" to "sending" as soon
			// as the upload starts.
			this.onPicSendProgressChanged(info.capture,0);
		}
	}
	
	@Override
	protected void excute(ExcuteParam param) {}

	/**
	 * Clears all tracking state. Active and queued captures are reset to status 1, protocols are
	 * stopped with their listeners removed first, and all notices are cleared.
	 */
	@Override
	protected void onCancel() {
		this.clearExcuteInfo();
		try{
			if(protocols.isEmpty() == false){
				Iterator<Protocol_UploadHouseImage> itor = protocols.values().iterator();
				while(itor.hasNext()){
					Protocol_UploadHouseImage protocol = itor.next();
					PicSendProcessInfo picInfo = protocolInfoMap.remove(protocol);
					if(picInfo != null && picInfo.capture != null){
						picInfo.capture.status = 1;
					}
					protocol.unregistAllExcuteListener();
					protocol.setOnPicSendResultListener(null);
					protocol.cancel();					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		protocols.clear();
		protocolInfoMap.clear();
		for(PicSendProcessInfo picInfo:waitSendThreads){
			if(picInfo != null && picInfo.capture != null)
				picInfo.capture.status = 1;
		}
		captureIdInfo.clear();
		waitSendThreads.clear();
		
		CityreApplication app = (CityreApplication)this.app;
		GeneralProgressNotification notice = app.getHouseImageUploadNotice();
		if(notice != null)
			notice.clear();
	}
	
	/**
	 * Returns -1 for an empty id or an untracked capture. onExcuted removes the entry, so a
	 * finished upload also returns -1. An active upload returns live progress from its protocol,
	 * and a queued one returns the stored percent.
	 */
	public int getUploadPercent(String capId){
		if(capId == null || capId.length() == 0)
			return -1;
		PicSendProcessInfo info = captureIdInfo.get(capId);
		if(info == null){
			return -1;
		}
		ExcuteInfo extInfo = getExcuteInfo(capId);
		Protocol_UploadHouseImage protocol = protocols.get(capId);
		if(protocol != null){
			info.percent = protocol.getSendProgress();
			return info.percent;
		}else{
			if(extInfo == null){
				return -1;
			}
			if(extInfo.status == Controller.EOperationStatus.Succeed){
				return 100;
			}
		}
		return info.percent;
	}

	/**
	 * The click receiver is unregistered before the full cancel, so clicks cannot reach a released
	 * controller.
	 */
	@Override
	protected void onRelease() {
		CityreApplication app = (CityreApplication)this.app;
		GeneralProgressNotification notice = app.getHouseImageUploadNotice();
		if(notice != null)
			notice.unRegisterClickReceiver(noticeClickListener);
		
		this.onCancel();
	}

	@Override
	public void onPicSendProgressChanged(CaptureInfo info, int progress) {
		// A null capture is ignored, because the handler reads msg.obj as a non-null CaptureInfo.
		if(info != null){
			Message msg = progressHandler.obtainMessage();
			msg.obj = info;
			msg.arg1 = progress;
			msg.sendToTarget();
		}
	}

	@Override
	public void onExcutting(Protocol protocol) {}

	/**
	 * Records the outcome on the capture, 0 for success and 5 for failure. When the published
	 * house holds a matching capture, the status is copied there and the estate list is saved at
	 * once.
	 */
	@Override
	public void onPreExcuted(Protocol protocol, ExcuteResultData result) {		
		Protocol_UploadHouseImage protoSend = (Protocol_UploadHouseImage)protocol;
		PicSendProcessInfo info = protocolInfoMap.get(protoSend);
		
		CityreApplication app = (CityreApplication)this.app;
		EstateInfoList list = app.getData().getEstateInfoList();
		EstateInfo estate = list.getItemByGuid(info.capture.rootId);
		CaptureInfo srcInfo = null;
		HouseInfo house = estate.getPublishedHouse(false);
		if(house != null){
			srcInfo = house.getCapture(info.capture.id);
		}
		
		// status 0: uploaded, 5: upload failed
		if(result.success)
			info.capture.status = 0;
		else
			info.capture.status = 5;
		if(srcInfo != null){
			srcInfo.status = info.capture.status;
			list.saveNow();
		}
	}

	/**
	 * Finishes one upload and detaches the controller from its protocol. A missing protocolInfoMap
	 * entry means the capture was already cancelled, so nothing is reported.
	 */
	@Override
	public void onExcuted(Protocol protocol, ExcuteResultData result) {
		protocol.unregistAllExcuteListener();
		Protocol_UploadHouseImage protoSend = (Protocol_UploadHouseImage)protocol;
		protoSend.setOnPicSendResultListener(null);

		PicSendProcessInfo info;
		synchronized (this) {
			info = protocolInfoMap.remove(protoSend);
			if(info == null)
				return;
			protocols.remove(info.capture.id);
			captureIdInfo.remove(info.capture.id);		
		}
		
		ExcuteInfo extInfo = getExcuteInfo(info.capture.id);

		
		if(extInfo != null){
			// The notice text is built without the prefix first, so the success or failure label
			// can be inserted at position 0 once the result is known.
			ExcuteResult er = new ExcuteResult(0);			
			er.param = extInfo.param;
			er.exception = result.exception;
			er.errorDescription = result.errMsg;
			
			CityreApplication app = (CityreApplication)this.app;
			GeneralProgressNotification notice = app.getHouseImageUploadNotice();
			CaptureInfo capture = info.capture;		
			StringBuffer sb = new StringBuffer();
			sb.delete(0, sb.length());
			if(notice != null){
				if(capture.belongToName != null){
					sb.append("  "+capture.belongToName+" ");
				}
				sb.append(capture.name);
			}
			
			if(result.success){
				extInfo.status = Controller.EOperationStatus.Succeed;
				sb.insert(0,app.getString(R.string.uploadSuccess)+" ");
			}else{
				extInfo.status = Controller.EOperationStatus.Failed;
				sb.insert(0,app.getString(R.string.uploadFailed)+" ");			
			}
			if(notice != null)
				notice.updateNoticeInfo(capture.id, sb.toString(), null, -1, true);
			extInfo.result = er;
			this.sendExcuteEvent(extInfo);			
			// sendNext is called only when an ExcuteInfo still exists, so the free slot is
			// refilled from this path only in that case.
			this.sendNext();
		}
	}
	

	
}
