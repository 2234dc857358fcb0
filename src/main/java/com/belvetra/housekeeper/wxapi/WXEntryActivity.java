/*
 * Receives the result of a WeChat SDK request and, after a successful authorization, signs the
 * user in or links the WeChat account through a chain of server calls. doOpenLogin sends the
 * authorization code to login_open. Depending on Util.weixinFlag and whether the server returned a
 * user id, it then stores the user and calls getAccountInfo, calls doBind (which also leads to
 * getAccountInfo), or hands the open id to BindActivity. getAccountInfo then goes on to
 * requestPermissionData or requestQYData depending on Constants.app_client. The user record held
 * by AccountManager is the shared state: each later request reads the user token or id from it, so
 * a user must already be stored before those calls run.
 */
package com.belvetra.housekeeper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.belvetra.housekeeper.activity.BindActivity;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.network.Network.IDataListener;
import com.belvetra.housekeeper.network.Network.IData_Code_Listener;
import com.belvetra.housekeeper.network.Network.RequestID;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.util.Constants;
import com.belvetra.housekeeper.util.Constants.client;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
    /**
     * Created and registered in onCreate and reused by onNewIntent, so both entry points dispatch
     * to this same handler.
     */
    private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is attached, so this runs first
		// in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Util.getWXAppKey(), false);
		api.registerApp(Util.getWXAppKey());

		// Parses the launching intent and hands the request or response to onReq or onResp on this
		// activity.
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see this new delivery and not
		// the one the activity was created with.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are accepted, but every branch ignores them.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any error code other than ERR_OK only closes the activity, so the server calls below run
		// only after a successful response.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// A flag of 3 closes without reading the response; for other values the response is
			// treated as an authorization response so that its code can be read.
			if(Util.weixinFlag == 3){
				finish();
				break;
			}
			String code = ((SendAuth.Resp) resp).code;
			if (Util.weixinFlag == 1) {
				doOpenLogin(code, "WX");
			}else if(Util.weixinFlag==2){
				doOpenLogin(code, "WX");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			finish();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			finish();
			break;		
		default:
			finish();
			break;
		}
	}

	/**
	 * type decides the parameter name: "WB" sends the code as accessCode, and any other type sends
	 * it as authorizeCode.
	 */
	void doOpenLogin(String code,final String type){
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("openSource", type);
		if(type.equalsIgnoreCase("WB")){
			params.put("accessCode", code);
		}else{
			params.put("authorizeCode", code);
		}
		Network.getDatas(params, RequestID.login_open,
				new IData_Code_Listener() {
					public void onAchieved(int code, Object data) {
						// A 200 result carries a UserInfo; any other code carries an ErrorInfo,
						// whose detail is shown before closing.
						if (code == 200) {
							UserInfo userInfo = (UserInfo) data;
							// A missing user, a missing status, or a status other than "OK"
							// (case-insensitive) counts as a failed login.
							if(userInfo==null|| userInfo.getStatus()==null){
								ToastUtil.show("登录失败");
								finish();
								return;
							}
							if(!userInfo.getStatus().equalsIgnoreCase("OK")){
								ToastUtil.show("登录失败");
								finish();
								return;
							}
							
							// A non-empty user id means the open account already maps to a user.
							// Flag 1 stores that user first, because getAccountInfo reads its
							// token; flag 2 binds the open id to the account already stored.
							if(Util.notEmpty(userInfo.getUserId())){
								if(Util.weixinFlag == 1){
									AccountManager.getInstance(WXEntryActivity.this).setUserInfo(userInfo);
									getAccountInfo();
								}else if(Util.weixinFlag == 2){
									doBind(userInfo.getOpenId(), type);
								}								
							}else{
								// With no user id, flag 1 passes the open id and source "WX" to
								// BindActivity to link an account, flag 2 binds directly, and any
								// other flag just closes.
								if(Util.weixinFlag == 1){
									Intent intent = new Intent(WXEntryActivity.this, BindActivity.class);
									intent.putExtra("openId", userInfo.getOpenId());
									intent.putExtra("openSource", "WX");
									startActivity(intent);
									finish();
								}else if(Util.weixinFlag == 2){
									doBind(userInfo.getOpenId(), type);
								}else{
									finish();
								}
							}
						} else {							
							ErrorInfo error = (ErrorInfo) data;
							if (error != null) {
								ToastUtil.show(error.getDetail());
							}
							finish();
						}
					}
				});
	}
	
	void getAccountInfo(){
		Intent loginIntent = new Intent("com.fty.housekeeper.action.login");
		// Restricts delivery of the login broadcast to receivers inside this app's package.
		loginIntent.setPackage(getPackageName());
		sendBroadcast(loginIntent);
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager
				.getInstance(WXEntryActivity.this).getUserInfo()
				.getUserToken());
		Network.getDatas(params, RequestID.account_info,
				new IData_Code_Listener() {

					public void onAchieved(int code, Object data) {
						if (code == 200) {
							UserInfo ui = (UserInfo) data;
							if (ui != null) {
								UserInfo userInfo = AccountManager
										.getInstance(WXEntryActivity.this)
										.getUserInfo();
								// The fetched record replaces the stored one, but it keeps the
								// stored token, verification flag and status. These must be copied
								// before setUserInfo overwrites the old record.
								ui.setUserToken(userInfo.getUserToken());
								ui.setIsVerified(userInfo.getIsVerified());
								ui.setStatus(userInfo.getStatus());								
								AccountManager.getInstance(WXEntryActivity.this)
										.setUserInfo(ui);
								// The build's client picks the next step: lvdi checks permissions,
								// fangjiaguanjia loads verification data, and any other client
								// reports success and closes.
								if (Constants.app_client == client.lvdi) {
									requestPermissionData();
								}else if(Constants.app_client == client.fangjiaguanjia){
									requestQYData();
								}else {
									ToastUtil.show("绑定成功");
									finish();
								}
							} else {
								ToastUtil.show("登录失败");
								finish();
							}
						} else {
							ErrorInfo error = (ErrorInfo) data;
							if (error != null) {
								ToastUtil.show(error.getDetail());
							}
							finish();
						}
					}
				});
	}

	/**
	 * Copies the verification and company fields from the response onto the stored user. If either
	 * record is null, the stored record is saved back unchanged. Only flag 1 then opens
	 * EvaluatePriceActivity, and the activity closes in every case.
	 */
	protected void requestQYData(){		
		RequestParams params=new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(WXEntryActivity.this).getUserInfo().getUserToken());
		Network.getData(params, RequestID.verifyinfo,new IDataListener() {
			@Override
			public void onAchieved(Object object) {			
				UserInfo userInfo=(UserInfo) object;
				UserInfo _userInfo = AccountManager.getInstance(WXEntryActivity.this).getUserInfo();
				if(userInfo!=null&&_userInfo!=null){
					_userInfo.setUserrole(userInfo.getUserrole());
					_userInfo.setCardno(userInfo.getCardno());
					_userInfo.setProfession(userInfo.getProfession());
					_userInfo.setCompanyname(userInfo.getCompanyname());
					_userInfo.setIndustry(userInfo.getIndustry());
					_userInfo.setIdentityflag(userInfo.getIdentityflag());
					_userInfo.setIdentityinfo(userInfo.getIdentityinfo());
					_userInfo.setIdentityfile(userInfo.getIdentityfile());
					_userInfo.setCompanyflag(userInfo.getCompanyflag());
					_userInfo.setCompanyinfo(userInfo.getCompanyinfo());
					_userInfo.setComname(userInfo.getComname());
					_userInfo.setComdesc(userInfo.getComdesc());
					_userInfo.setComindustry(userInfo.getComindustry());
					_userInfo.setComlegal(userInfo.getComlegal());
					_userInfo.setComlinkman(userInfo.getComlinkman());
					_userInfo.setCommobile(userInfo.getCommobile());
					_userInfo.setComdepart(userInfo.getComdepart());
					_userInfo.setComemail(userInfo.getComemail());
				}
				AccountManager.getInstance(WXEntryActivity.this).setUserInfo(_userInfo);
				if (Util.weixinFlag == 1) {
					Intent intent = new Intent(WXEntryActivity.this, EvaluatePriceActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
	}
	
	/**
	 * Queries permissions by user id. If at least one of the four flags is true, they are saved
	 * onto the stored user. If all four are false, the stored user is cleared, which undoes the
	 * sign-in, and a no-permission message is shown.
	 */
	protected void requestPermissionData(){
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("uid", AccountManager.getInstance(WXEntryActivity.this)
				.getUserInfo().getUserId());
		Network.getData(params, RequestID.userpermissions,
				new IDataListener() {

					@Override
					public void onAchieved(Object object) {
						UserInfo data = (UserInfo) object;
						if (data != null) {
							if (data.isHqzx() || data.isCsgj()
									|| data.isLszd() || data.isZjpg()) {
								UserInfo userInfo = AccountManager
										.getInstance(WXEntryActivity.this)
										.getUserInfo();
								userInfo.setHqzx(data.isHqzx());
								userInfo.setCsgj(data.isCsgj());
								userInfo.setLszd(data.isLszd());
								userInfo.setZjpg(data.isZjpg());
								AccountManager
										.getInstance(WXEntryActivity.this)
										.setUserInfo(userInfo);
								ToastUtil.show("绑定成功");
								finish();
							} else {
								AccountManager.getInstance(WXEntryActivity.this).setUserInfo(
										null);
								ToastUtil.show("当前用户没有权限");
								finish();
							}
						} else {
							finish();
						}
					}});
	}
	
	/**
	 * Links the open id to the currently stored user by sending that user's token, so a user must
	 * already be held in AccountManager. An empty open id is left out of the request. Success
	 * continues to getAccountInfo.
	 */
	private void doBind(String openId, String openSource) {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		if(Util.notEmpty(openId)){			
			params.put("openId", openId);
		}
		params.put("openSource", openSource);
		params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
		Network.getDatas(params, RequestID.bind_open,
				new IData_Code_Listener() {

					public void onAchieved(int code, Object data) {
						try {						
						if (code == 200) {
							getAccountInfo();
						} else {
							ErrorInfo error = (ErrorInfo) data;
							if (error != null) {
								ToastUtil.show(error.getDetail());
							}
							finish();
						}
						} catch (Exception e) {
							e.printStackTrace();
							LC.e(e);
							finish();
						}
					}
				});
	}
}
