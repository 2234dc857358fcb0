/*
 * Runs the application's user-data load or the logout teardown on a background InitThread and
 * reports the outcome through a Handler on the thread that created the controller. Whether a
 * thread loads or logs out is fixed by isLogOut when the thread object is built. On a successful
 * finish the handler refreshes the current city's districts if they are absent and starts GPS if
 * it is idle. It then ends the operation with the thread's status, and cancel() does nothing while
 * a thread is pending.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.core.CityreApplication;
import com.lib.GPS.BDLocation;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.Controller;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.util.lc;

public class MainController  extends Controller{
	/**
	 * Non-null while a load or logout thread is pending; written from both the worker and the
	 * calling thread, hence volatile.
	 */
	private volatile InitThread initThread;
	private volatile boolean isLogOut = false;
	public boolean loaded = false;
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try{
				Object[] obj = (Object[]) msg.obj;
				EOperationStatus status = (EOperationStatus) obj[0];
				loaded = true;
				try{
					if (status == EOperationStatus.Succeed){
						CityreApplication thisApp = (CityreApplication)app;
						String cityCode = thisApp.getConfigure().getCityCode();
						CityListBean cilist = thisApp.getData().cityList;
						
						// A city with no district list yet gets a refresh request; a code missing
						// from the list yields null and nothing is refreshed.
						CityInfo currentCity = cilist.getCityInfo(null, cityCode);
						if (currentCity!=null&&(currentCity.districties==null||currentCity.districties.isEmpty())){
							cilist.updateCityInfo(null, cityCode);
						}
						GpsController gps = (GpsController)thisApp.controllers.getController(GpsController.class);
						EOperationStatus gpsStatus = gps.getOperationStatus();
						// GPS is started only when its controller has no status or reports no
						// operation, so a reload leaves a running GPS alone.
						if (gpsStatus==null||gpsStatus==EOperationStatus.NoOperation){
							gps.startGps();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				// The follow-up work sits in its own try, so a failure there is printed and
				// excuteFinished still reports the thread's own status.
				ExcuteResult result = (ExcuteResult) obj[1];
				excuteFinished(status, result);
			}catch (Exception e) {
				e.printStackTrace();
				lc.e(e);
			}
		}
		
	};
	
	public MainController(Context context) {
		super(context);
		CityreApplication myapp = (CityreApplication) app;
	}

	@Override
	protected void excute(ExcuteParam param) {
		if (initThread == null){
			initThread = new InitThread();
		}
		initThread.start();
	}

	public boolean loadUserData(){
		// Starts only when no thread is pending, clearing isLogOut first so the new InitThread
		// captures load mode.
		if (initThread==null){
			isLogOut = false;
			excute(0, null);
			return true;
		}
		return false;
	}

	public void logOut(){
		try{
		// isLogOut stays true after the logout thread ends until onCancel() or a started
		// loadUserData() resets it, so repeated logOut() calls do nothing meanwhile.
		if (!isLogOut){
			isLogOut = true;
			CityreApplication mApp = (CityreApplication) app;
			if (!mApp.isExitting()){
				UserConfig configure = mApp.getConfigure();
				// A user stored under the fixed escaped name that initData() assigns when none
				// exists is removed entirely; any other user keeps the name and loses only the
				// password.
				if (StringToolkit.stringEquals(configure.getUser(), "\u4e34\u65f6\u7528\u6237")){
					configure.setUserAndPassword(null, null);
				}else{
					configure.resetPassword();
				}
				configure.isLogged = false;
				HouseImageUploadController hiuc = (HouseImageUploadController) mApp.controllers.getControllerNoCreate(HouseImageUploadController.class);
				if (hiuc!=null){
					hiuc.cancel();
				}
				mApp.getHouseImageUploadNotice().clear();
				if (initThread!=null){
					// cancel() only clears the old thread's running flag, and that thread keeps
					// running. Because initThread no longer points at it, it will not null out the
					// replacement built next, which captures isLogOut as true and so logs out.
					initThread.cancel();
					initThread = null;
				}
				initThread = new InitThread();
				initThread.start();
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	public boolean isLoggingOut(){
		return isLogOut;
	}
	
	@Override
	protected void onCancel() {
		if (initThread!=null){
			initThread.cancel();
			initThread = null;
		}
		isLogOut = false;
	}

	@Override
	protected void onRelease() {
		CityreApplication thisApp = (CityreApplication)app;
		onCancel();
	}

	public boolean isCancelAble() {
		return initThread==null;
	}

	@Override
	public void cancel() {
		if (isCancelAble())
		super.cancel();
	}
	
	class InitThread extends Thread{
		boolean isRunn = false;
		/**
		 * Captured at construction, so later changes to isLogOut do not alter what this thread
		 * does.
		 */
		final boolean logOut = isLogOut;
		public void start(){
			if (!isRunn){
				isRunn = true;
				super.start();
			}
		}
		public void cancel(){
			isRunn = false;
		}
		public void run(){
			try{
				Message msg = handler.obtainMessage();
				EOperationStatus status = EOperationStatus.Succeed;
				ExcuteResult result = new ExcuteResult(0);
				try{
					if (!logOut){
						initData();
					}else{
						logOutUser();
					}
				}catch (Exception e) {
					e.printStackTrace();
					// Only initData() reaches this catch, because it rethrows; logOutUser()
					// handles its own errors, so a logout reports Succeed.
					status = EOperationStatus.Failed;
					result.exception = e;
					result.errorDescription = StringToolkit.dumpExceptionString(e, true);
				}
				isRunn = false;
				if (initThread == this){
					initThread = null;
				}
				msg.obj = new Object[]{status,result};
				handler.sendMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
				lc.e(e);
			}
		}
	}
	
	private void initData(){
		try{
		CityreApplication mapp = (CityreApplication) app;
		
		UserConfig configure= mapp.getConfigure();
		String username = configure.getUser();
		// With no stored user, the fixed escaped name is saved as both user and display name with
		// the logged-in flag off.
		if (username==null||username.length()==0){
			configure.setUserAndPassword("\u4e34\u65f6\u7528\u6237", null);
			configure.name = "\u4e34\u65f6\u7528\u6237";
			configure.isLogged = false;
			configure.save();
		}

		mapp.controllers.getController(CommCheckStatusController.class);
		Data data = mapp.getData();
		data.loadUserData();
		}catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
			// Rethrown so InitThread.run() records the error as a Failed result with its dumped
			// text.
			throw new RuntimeException(e);
		}
	}
	
	public void logOutUser(){
		try{
		stopAllOperation();
		CityreApplication mApp = (CityreApplication) app;
		
		Data data = mApp.getData();
		data.saveData();
		data.assessHostory.close();
		HouseImageUploadController huucontroller =  (HouseImageUploadController) mApp.controllers.getControllerNoCreate(HouseImageUploadController.class);
		if (huucontroller!=null){
			huucontroller.cancel();
		}
		data.estateList = null;
		data.estateList2 = null;
		data.estateList3 = null;
		System.gc();
		}catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	public void stopAllOperation(){
		try{
		CityreApplication thisApp = (CityreApplication) app;
		CommCheckStatusController progCtrler = (CommCheckStatusController)thisApp.controllers.getController(CommCheckStatusController.class);
		progCtrler.stopAllQuery();

		HouseImageUploadController hiuc = (HouseImageUploadController) thisApp.controllers.getControllerNoCreate(HouseImageUploadController.class);
		if (hiuc!=null){
			hiuc.cancel();
		}
		thisApp.getHouseImageUploadNotice().clear();
		//小区添加和查询控制器
		thisApp.controllers.deleteController(AddCommunityController.class);
		//评估查询控制器
		thisApp.controllers.deleteController(AssessQueryContoller.class);
		}catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	public void changeCity(String cityName,BDLocation location){
		try{
		// Both the empty-name and unsupported-city exceptions are caught and logged below before
		// any setting changes, so the caller sees no error and the configuration stays as it was.
		if (cityName==null||cityName.length()==0){
			throw new NullPointerException("can not change city: param cityName is empty");
		}
		CityreApplication thisApp = (CityreApplication)app;
		Data data = thisApp.getData();
		UserConfig configure = thisApp.getConfigure();
		CityInfo curCity = data.cityList.getCityInfoByName(null, cityName);
		if (curCity==null){
			throw new UnsupportedOperationException("sorry, city "+cityName +" doesn't supported in this version, " +
					"please select another city or wait for new version, thanks for attention.");
		}
		configure.getCityCode();
		configure.setCity(curCity.code, curCity.name);
		configure.setLocation(location, true);
		if (curCity.districties==null||curCity.districties.isEmpty()){
			data.cityList.updateCityInfo(null, curCity.code);
		}
		configure.save();
		}catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
}
