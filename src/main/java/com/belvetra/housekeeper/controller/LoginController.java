/*
 * Sends one login request at a time and records its outcome in the application's UserConfig.
 * login() stores the credentials in tempUser and tempPwd, and excute() sends them with city, app
 * and location details through a new Protocol_Login. The shared listener then writes the user
 * details and the logged-in flag back before finishing the operation as Succeed or Failed. The
 * credentials start out as the saved ones and persist between calls.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;

import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.protocol.Protocol_Login;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.SystemFunctionToolkit;

import java.util.HashMap;

public class LoginController  extends Controller{
	/**
	 * The request in flight; each listener callback whose owner is not this object is ignored, so
	 * a replaced or cancelled protocol cannot finish the operation.
	 */
	private Protocol_Login protocol;
	private String tempUser;
	private String tempPwd;
	private Protocol.ExcuteListener protocolListener = new Protocol.ExcuteListener() {
		public void onPreExcuted(Protocol owner,ExcuteResultData result){
			if (owner!=protocol){
				return;
			}
		}
		public void onExcutting(Protocol owner ){
			if (owner!=protocol){
				return;
			}
		}
		public void onExcuted(Protocol owner,ExcuteResultData result){
			if (owner!=protocol){
				return;
			}
			
			CityreApplication thisApp = (CityreApplication)app;
			UserConfig configure  = thisApp.getConfigure();
			Protocol_Login suceessed = (Protocol_Login)owner;
			if (result.success){
				ExcuteResult ret = new ExcuteResult(0);
				ret.putValue("user", tempUser);
				ret.putValue("pwd", tempPwd);
				//保存登录用户的信息，如姓名和电话
				configure.getUser();
				configure.name = null;
				configure.phone = null;
				
				// The success reply arrives in errMsg; name and phone were nulled first, so a
				// missing username or usertel key leaves that field null instead of the previous
				// user's value.
				HashMap<String,String> map = suceessed.resolveLoginSuccessResult(result.errMsg);
				configure.name  = map.get("username");
				configure.phone = map.get("usertel");
				
				//设置用户名和密码
				configure.setUserAndPassword(tempUser, tempPwd);
				//保存登录标示
				configure.isLogged = true;
				configure.save();
				//完成请求操作
				excuteFinished(EOperationStatus.Succeed, ret);
			}else{
				// On failure the password is dropped while the user name is kept, and errCode is
				// narrowed to int for the result code.
				tempPwd = null;
				ExcuteResult ret = new ExcuteResult((int)result.errCode);
				ret.errorDescription = result.errMsg;
				//设置当前登录用户
				configure.setUserAndPassword(tempUser, null);
				configure.isLogged = false;
				excuteFinished(EOperationStatus.Failed, ret);
			}
		}
	};
	
	public LoginController(Context context) {
		super(context);
		CityreApplication thisApp = (CityreApplication)app;
		UserConfig configure = thisApp.getConfigure();
		tempUser = configure.getUser();
		tempPwd = configure.getPassWord(false);
	}
	
	

	public boolean login(String user,String pwd){
		// While a login is in progress this returns false and keeps the earlier credentials.
		if (status==EOperationStatus.Operatting){
			return false;
		}
		tempUser = user;
		tempPwd = pwd;
		excute(0,null);
		return true;
	}
	
	@Override
	public void cancel() {
		// A non-null protocol means excute() has run and onCancel() has not cleared it since, so
		// the password and logged-in flag are cleared and saved.
		if (protocol!=null){
			tempPwd = null;
			CityreApplication thisApp = (CityreApplication)app;
			UserConfig configure = thisApp.getConfigure();
			configure.isLogged = false;
			configure.setUserAndPassword(configure.getUser(),null);
			configure.save();
		}
		super.cancel();
	}

	public void setTempUserAndPwd(String user,String pwd){
		tempUser = user;
		tempPwd = pwd;
	}
	
	public String getTempUser() {
		return tempUser;
	}

	public String getTempPwd() {
		return tempPwd;
	}

	@Override
	protected void excute(ExcuteParam param) {
		protocol = new Protocol_Login();
		protocol.registExcuteListener(protocolListener);
		CityreApplication thisApp =  (CityreApplication)app;
		UserConfig configure = thisApp.getConfigure();
		Data dataInfo = thisApp.getData();
		protocol.logIn(configure.getCityCode(), tempUser, tempPwd, SystemFunctionToolkit.getAppID(thisApp), dataInfo.appInfo.version,configure.latitude,configure.longitude,"YOUR_API_KEY");
	}

	@Override
	protected void onCancel() {
		if (protocol!=null){
			// Unregistering before protocol.cancel() keeps the cancelled request's callbacks away
			// from the listener.
			protocol.unregistExcuteListener(protocolListener);
			protocol.cancel();
			protocol = null;
		}
	}

	@Override
	protected void onRelease() {
		onCancel();
	}
}
