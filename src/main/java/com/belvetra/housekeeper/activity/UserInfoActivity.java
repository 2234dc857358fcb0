/*
 * Shows the signed-in user's profile from AccountManager, opens UpdateUserInfoActivity to edit
 * single fields, logs out, and binds a Weibo or WeChat account. Profile labels are filled by
 * doCheck on every onResume, so edits made on other screens show when the user returns. For the
 * fangjiaguanjia client the avatar is first read from a SharedPreferences cache keyed by user id
 * plus "usericon", then downloaded again by getHttpBitmap, which refreshes that cache. Weibo
 * binding runs as a chain of callbacks: the hidden LoginButton authorizes, AuthListener.onComplete
 * calls doOpenLogin, which calls doBind, then getAccountInfo, then requestPermissionData or
 * requestQYData depending on the client.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.AccessTokenKeeper;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.manager.LBM;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Also serves as the Weibo share response handler registered in onCreate, so onResponse receives
 * share results for this screen.
 */
public class UserInfoActivity extends BasicActivity implements IWeiboHandler.Response{
	
	private TextView tv_name;
	private TextView tv_email;
	private TextView tv_phone;
	private TextView tv_loginout;
	private RelativeLayout rl_name,rl_email,rl_phone;
	private TextView tv_password;
	
	
	private LinearLayout ll_head;
	private LinearLayout ll_year;
	private RelativeLayout rl_head,rl_sex,rl_year,rl_city,rl_username;
	private LinearLayout ll_sex;
	private LinearLayout ll_username;
	private TextView tv_sex,tv_username;

	private TextView tv_year,tv_city;
	private TextView tv_uid;
	private ImageView imageView;
	
	
	private TextView tv_weibo;
	private TextView tv_weixin;
	private RelativeLayout rl_weixin;
	private RelativeLayout rl_weibo;
	private LoginButton iv_weibo;
	private IWXAPI api;
	
	/** 微博微博分享接口实例 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	/**
	 * setContentView and mAuthInfo are set before super.onCreate; initView hands mAuthInfo to the
	 * Weibo login button, so it has to exist before initView runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.acticity_userinfo);
			// 创建授权认证信息
			mAuthInfo = new AuthInfo(this, Util.getWBAppKey(), "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			//创建微博分享接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,Util.getWBAppKey());
			mWeiboShareAPI.registerApp();
			// A saved state means the activity is being recreated, so a pending Weibo share reply
			// carried in the intent is delivered to onResponse here.
			if (savedInstanceState != null) {
				mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
			}
			super.onCreate(savedInstanceState);
			imageView = (ImageView)findViewById(R.id.iv_head);
			// Only the fangjiaguanjia client shows a cached avatar; with no cached bytes the
			// default head image is used until onResume downloads one.
			if(com.belvetra.housekeeper.util.Constants.app_client == Constants.client.fangjiaguanjia) {
				byte[] buff = (byte[])SharedPreferencesUtil.getObj(this, AccountManager.getInstance(this).getUserInfo().getUserId()+"usericon");
				if(buff==null){
					imageView.setImageResource(R.drawable.head);
				}else if(buff != null) {
					Bitmap bmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
					imageView.setImageBitmap(bmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		
	}
	/**
	 * Binds every view and click listener, shows the user id, and, for the lvdi and jinzheng
	 * clients, hides the binding rows and the head, sex, username and year sections. Any exception
	 * is logged and the rest of the binding is skipped.
	 */
	@Override
	public void initView() {
		try {
			tv_name = (TextView)findViewById(R.id.tv_name);
			rl_name = (RelativeLayout)findViewById(R.id.rl_name);
			rl_name.setOnClickListener(this);
			tv_email = (TextView)findViewById(R.id.tv_email);
			rl_email = (RelativeLayout)findViewById(R.id.rl_email);
			rl_email.setOnClickListener(this);
			tv_phone = (TextView)findViewById(R.id.tv_phone);
			rl_phone = (RelativeLayout)findViewById(R.id.rl_phone);
			rl_phone.setOnClickListener(this);
			
			tv_loginout = (TextView)findViewById(R.id.tv_loginout);
			tv_loginout.setOnClickListener(this);
			tv_password = (TextView)findViewById(R.id.tv_password);
			tv_password.setOnClickListener(this);
			 ll_head = (LinearLayout) findViewById(R.id.ll_head);
			 ll_year = (LinearLayout) findViewById(R.id.ll_year);
			rl_head = (RelativeLayout)findViewById(R.id.rl_head);
			 ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
			tv_sex = (TextView)findViewById(R.id.tv_sex);
			rl_sex = (RelativeLayout)findViewById(R.id.rl_sex);
			 ll_username = (LinearLayout) findViewById(R.id.ll_username);

			tv_username = (TextView)findViewById(R.id.tv_username);
			rl_username = (RelativeLayout)findViewById(R.id.rl_username);
			tv_year = (TextView)findViewById(R.id.tv_year);
			rl_year = (RelativeLayout)findViewById(R.id.rl_year);
			tv_city = (TextView)findViewById(R.id.tv_city);
			tv_uid = (TextView)findViewById(R.id.tv_uid);
			rl_city = (RelativeLayout)findViewById(R.id.rl_city);
			// The head row is made 20 dp taller than its layout height, converted to pixels for
			// this screen's density.
			ViewGroup.LayoutParams lp =rl_head.getLayoutParams();
			lp.height += Util.dipToPix(this, 20.f);
			rl_head.setLayoutParams(lp);
			rl_head.setOnClickListener(this);
			rl_sex.setOnClickListener(this);
			rl_year.setOnClickListener(this);
			rl_city.setOnClickListener(this);
			rl_username.setOnClickListener(this);

			tv_weibo = (TextView)findViewById(R.id.tv_weibo);
			tv_weixin = (TextView)findViewById(R.id.tv_weixin);
			rl_weixin = (RelativeLayout)findViewById(R.id.rl_weixin);
		    rl_weibo = (RelativeLayout)findViewById(R.id.rl_weibo);
		    iv_weibo = (LoginButton)findViewById(R.id.iv_weibo);

		    iv_weibo.setBackgroundResource(R.drawable.weibo);

			tv_uid.setText(AccountManager.getInstance(this).getUserInfo().getUserId());

		    // The LoginButton carries the Weibo auth setup; rl_weibo's click is forwarded to it
		    // with performClick, and the result arrives in mLoginListener.
		    iv_weibo.setWeiboAuthInfo(mAuthInfo, mLoginListener);
		    iv_weibo.setExternalOnClickListener(mButtonClickListener);
		    rl_weixin.setOnClickListener(this);
		    rl_weibo.setOnClickListener(this);

		    if(Constants.app_client == Constants.client.lvdi || Constants.app_client == Constants.client.jinzheng){
				rl_weixin.setVisibility(View.GONE);
				rl_weibo.setVisibility(View.GONE);
				findViewById(R.id.v_weibo_top).setVisibility(View.GONE);
				findViewById(R.id.v_weixin_top).setVisibility(View.GONE);
				findViewById(R.id.v_weibo_bottom).setVisibility(View.GONE);
				ll_head.setVisibility(View.GONE);
				ll_sex.setVisibility(View.GONE);
				ll_username.setVisibility(View.GONE);
				ll_year.setVisibility(View.GONE);
			}

			// The WeChat API object is created last; the rl_weixin case in onClick depends on it
			// being set.
			api = WXAPIFactory.createWXAPI(this,Util.getWXAppKey(), false);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	// IWeiboHandler.Response 接口实现
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error code 0 shows the success toast, 1 the cancelled toast, 2 the failure toast with
		// the SDK's message; any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
			ToastUtil.show(R.string.weibosdk_demo_toast_share_success);
			break;
		case 1:
			ToastUtil.show(R.string.weibosdk_demo_toast_share_canceled);
			break;
		case 2:
			ToastUtil.show(getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg);
			break;
		default:
			break;
		}
	}
	
	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
	/**
	 * Each resume redraws all profile labels, so values changed on the edit screens appear without
	 * restarting this activity.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
			if(com.belvetra.housekeeper.util.Constants.app_client == com.belvetra.housekeeper.util.Constants.client.fangjiaguanjia) {
				if(Util.isEmpty(AccountManager.getInstance(this).getUserInfo().getUsericon())) {
					imageView.setImageResource(R.drawable.head);
				}else{
					// The download runs asynchronously; the image is replaced only when the
					// listener is called with non-null bytes.
					getHttpBitmap(AccountManager.getInstance(this).getUserInfo().getUsericon(),this,new Network.IDataListener() {
						@Override
						public void onAchieved(Object data) {
							byte [] buff = (byte[])data;
							if(buff!=null){
								Bitmap bmp = BitmapFactory.decodeByteArray(buff, 0, buff.length);
								imageView.setImageBitmap(bmp);
							}
						}
					});
				}
			}
			// doCheck can throw ParseException on a bad birthday; it is caught below and the
			// remaining labels keep their old text.
			doCheck();
		}catch (Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Downloads an image with a 6000 ms timeout and delivers its bytes to the listener. The user
	 * id is captured when the request starts; on success the bytes are stored under that id plus
	 * "usericon" and passed on only if AccountManager still holds a user with the same id. A
	 * failed download, or a user change in between, means the listener is never called.
	 */
	public static void getHttpBitmap(final String imgUrl, final Context ctx, final Network.IDataListener listener) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(6000);
		com.belvetra.housekeeper.util.LC.n(imgUrl, null);
		final UserInfo requestUser = AccountManager.getInstance(ctx).getUserInfo();
		final String requestUserId = requestUser == null ? null : requestUser.getUserId();
		asyncHttpClient.get(imgUrl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// The bytes are cached and delivered only while AccountManager still holds the
				// user from request time.
				UserInfo current = AccountManager.getInstance().getUserInfo();
				if (current == null || requestUserId == null || !requestUserId.equals(current.getUserId())) {
					return;
				}
				SharedPreferencesUtil.setObj(ctx,requestUserId+"usericon",binaryData);
				listener.onAchieved(binaryData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {

			}
		});
	}

	/**
	 * Copies each profile field into its label, putting "未填写" for empty values and "未绑定"/"已绑定" for
	 * the two binding flags.
	 */
	private void doCheck() throws ParseException {

		String name = AccountManager.getInstance(this).getUserInfo().getNickName();
		if(Util.isEmpty(name))
		  name = "未填写";
		tv_name.setText(name);
		String email = AccountManager.getInstance(this).getUserInfo().getEmail();
		if(Util.isEmpty(email))
			email = "未填写";
		tv_email.setText(email);
		String phone = AccountManager.getInstance(this).getUserInfo().getPhone();
		if(Util.isEmpty(phone))
			phone = "未填写";
		int sex = AccountManager.getInstance(this).getUserInfo().getSex();
		// Sex 0, 1 and 2 map to unset, male and female text; any other value leaves the label as
		// it was.
		if(sex == 0)
			tv_sex.setText("未填写");
		else if(sex == 1)
			tv_sex.setText("男");
		else if(sex == 2)
			tv_sex.setText("女");

		String year = AccountManager.getInstance(this).getUserInfo().getBirthday();
		if(Util.isEmpty(year))
			year = "未填写";
		else{
			// The stored birthday must match "yyyy-MM-dd HH:mm:ss"; for example "1990-05-03
			// 08:00:00" becomes "1990年05月03日". A value in another format throws ParseException, so
			// the city, phone, real name and binding labels below are not updated.
			SimpleDateFormat sdf=   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf1=   new SimpleDateFormat("yyyy年MM月dd日");
			year=sdf1.format(sdf.parse(year));
		}
		tv_year.setText(year);

		String city = AccountManager.getInstance(this).getUserInfo().getCity();
		if(Util.isEmpty(city))
			city = "未填写";
		tv_city.setText(city);



		// The phone label is written here, after the year and city, even though its value was read
		// above.
		tv_phone.setText(phone);

		// Unlike the other fields, an empty real name is shown as is, with no "未填写" placeholder.
		String username = AccountManager.getInstance(this).getUserInfo().getRealName();
		tv_username.setText(username);

		String weibo = "未绑定";
		if(AccountManager.getInstance(this).getUserInfo().getBindMicroBlog()==1)
			weibo = "已绑定";
		tv_weibo.setText(weibo);
		String weixin = "未绑定";
		if(AccountManager.getInstance(this).getUserInfo().getBindWechat()==1)
			weixin = "已绑定";
		tv_weixin.setText(weixin);
	}
	
	private AuthListener mLoginListener = new AuthListener();
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if (view instanceof Button) {
			}
		}
	};
	/**
	 * Sends the third-party token to the open-login endpoint; for source "WB" (any case) it goes
	 * as accessCode, for any other source as authorizeCode.
	 */
	void doOpenLogin(String accessCode,String openSource) {

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("openSource", openSource);
		if(openSource.equalsIgnoreCase("WB")){
			params.put("accessCode", accessCode);
		}
		else
			params.put("authorizeCode", accessCode);


		Network.getDatas(params,Network.RequestID.login_open, new Network.IData_Code_Listener() {
			@Override
			public void onAchieved(int status, Object data) {
				// A 200 reply still fails when the user object or its status is missing, or the
				// status is not "OK".
				if(status == 200) {
					UserInfo userInfo = (UserInfo) data;
                    if(userInfo == null || userInfo.getStatus() == null)
                    {
						ToastUtil.show("登录失败");
                        return;
                    }
					if (!userInfo.getStatus().equalsIgnoreCase("OK")) {
						ToastUtil.show("登录失败");
						return;
					}
					// The openId from the reply is bound, whether or not it already belongs to a user.
					doBind(userInfo.getOpenId(), openSource);

				}else {
					// On a non-200 status the data is treated as an ErrorInfo and its detail is
					// shown, if present.
					ErrorInfo ei = (ErrorInfo) data;
					if(ei != null){
						ToastUtil.show(ei.getDetail());
					}
				}
			}
		});
	}
	/**
	 * Reloads the account after a successful bind and stores it, then picks the next step by
	 * client: lvdi checks permissions, fangjiaguanjia loads company data, other clients report
	 * success and close.
	 */
	void getAccountInfo(){

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
		Network.getDatas(params,Network.RequestID.account_info, new Network.IData_Code_Listener() {
			@Override
			public void onAchieved(int status, Object data) {
				if(status == 200) {
					UserInfo userInfo = (UserInfo) data;
					if(userInfo == null)
					{
						ToastUtil.show("绑定失败");
						return;
					}
					UserInfo current = AccountManager.getInstance(UserInfoActivity.this).getUserInfo();
					// The account-info reply replaces the stored user, so the current token,
					// verification flag and status are copied in first to keep them.
					userInfo.setUserToken(current.getUserToken());
					userInfo.setIsVerified(current.getIsVerified());
					userInfo.setStatus(current.getStatus());
					AccountManager.getInstance(UserInfoActivity.this).setUserInfo(userInfo);
					if(com.belvetra.housekeeper.util.Constants.app_client == com.belvetra.housekeeper.util.Constants.client.lvdi){
						requestPermissionData();
					}

					else if(Constants.app_client == Constants.client.fangjiaguanjia) {
						requestQYData();   //获取企业信息
					}
					else {
						ToastUtil.show("绑定成功");
						finish();
					}
				}else {
					ErrorInfo ei = (ErrorInfo) data;
					if(ei != null){
						ToastUtil.show(ei.getDetail());
					}
				}
			}
		});
	}
	/**
	 * Copies the role, identity and company fields from the verifyinfo reply onto the stored user.
	 * If either object is null nothing is copied, but the stored user is written back and the
	 * activity still finishes.
	 */
	protected void requestQYData() {

		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());

		Network.getData(params, Network.RequestID.verifyinfo, new Network.IDataListener() {

			@Override
			public void onAchieved(Object data) {
				UserInfo userInfo = (UserInfo) data;

				 UserInfo subinfo = AccountManager.getInstance(UserInfoActivity.this).getUserInfo();

				if(userInfo!=null && subinfo!=null){
					subinfo.setUserrole(userInfo.getUserrole());
					subinfo.setCardno(userInfo.getCardno());
					subinfo.setProfession(userInfo.getProfession());
					subinfo.setCompanyname(userInfo.getCompanyname());
					subinfo.setIndustry(userInfo.getIndustry());
					subinfo.setIdentityflag(userInfo.getIdentityflag());
					subinfo.setIdentityinfo(userInfo.getIdentityinfo());
					subinfo.setIdentityfile(userInfo.getIdentityfile());
					subinfo.setCompanyflag(userInfo.getCompanyflag());
					subinfo.setCompanyinfo(userInfo.getCompanyinfo());
					subinfo.setComname(userInfo.getComname());
					subinfo.setComdesc(userInfo.getComdesc());
					subinfo.setComindustry(userInfo.getComindustry());
					subinfo.setComlegal(userInfo.getComlegal());
					subinfo.setComlinkman(userInfo.getComlinkman());
					subinfo.setCommobile(userInfo.getCommobile());
					subinfo.setComdepart(userInfo.getComdepart());
					subinfo.setComemail(userInfo.getComemail());
				}
				AccountManager.getInstance(UserInfoActivity.this).setUserInfo(subinfo);

				finish();
			}
		});
	}

	/**
	 * Loads the four permission flags for the current user id. If at least one is true they are
	 * saved and the activity closes; if all are false the stored user is cleared and "当前用户没有权限" is
	 * shown. A null reply changes nothing.
	 */
	protected void requestPermissionData() {

		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());

		params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());

		Network.getData(params, Network.RequestID.userpermissions, new Network.IDataListener() {

			@Override
			public void onAchieved(Object data) {
				UserInfo userInfo = (UserInfo) data;
				if(userInfo != null){				
					if(userInfo.isHqzx() || userInfo.isCsgj() || userInfo.isLszd() || userInfo.isZjpg()){
						UserInfo subinfo = AccountManager.getInstance(UserInfoActivity.this).getUserInfo();

						subinfo.setHqzx(userInfo.isHqzx());
						subinfo.setCsgj(userInfo.isCsgj());
						subinfo.setLszd(userInfo.isLszd());
						subinfo.setZjpg(userInfo.isZjpg());
						AccountManager.getInstance(UserInfoActivity.this).setUserInfo(subinfo);
						ToastUtil.show("绑定成功");
						finish();
					}
					else{
						AccountManager.getInstance(UserInfoActivity.this).setUserInfo(null);
						ToastUtil.show("当前用户没有权限");
					}
				}
			}
		});
	}

	/**
	 * Binds the open account to the logged-in user via its token; the openId parameter is left out
	 * when empty, and on a 200 reply getAccountInfo refreshes the local copy.
	 */
	private void doBind(String openId, String openSource) {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		if(Util.notEmpty(openId)) {
			params.put("openId", openId);
		}
		params.put("openSource", openSource);
		params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
		Network.getDatas(params, Network.RequestID.bind_open, new Network.IData_Code_Listener() {
			@Override
			public void onAchieved(int status, Object data) {
				try {
					if(status == 200) {
						getAccountInfo();
					}else {
						ErrorInfo ei = (ErrorInfo) data;
						if(ei != null){
							ToastUtil.show(ei.getDetail());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
			}
		});
	}
	
	
	@Override
	public void onClick(View view) {
		try {
			Intent intent;
			
			// The base class handles the click first; the switch below then acts on this screen's
			// own view ids.
			super.onClick(view);
			switch (view.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.rl_head:
				NextActivity(ShangChuanActivity.class);
				break;
			case R.id.rl_sex:

				// Each editable row opens UpdateUserInfoActivity with its own updateflag value,
				// which selects the field to edit there.
				intent = new Intent(UserInfoActivity.this,
						UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 6);
				startActivity(intent);

				break;
			case R.id.rl_year:

				intent = new Intent(UserInfoActivity.this,
						UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 8);
				startActivity(intent);

				break;
			case R.id.rl_city:

				intent = new Intent(UserInfoActivity.this,
						UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 9);
				startActivity(intent);

				break;


			case R.id.rl_name:
				intent = new Intent(UserInfoActivity.this,
						UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 1);
				startActivity(intent);
				break;
			case R.id.rl_email:
				intent = new Intent(UserInfoActivity.this,
						UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 2);
				startActivity(intent);
				break;
		  	case R.id.rl_username:
				intent = new Intent(UserInfoActivity.this,
						UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 7);
				startActivity(intent);
				break;
			case R.id.rl_phone:
				intent = new Intent(UserInfoActivity.this,
						UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 3);
				startActivity(intent);
				break;
			case R.id.tv_loginout:
		
				
				// Logout clears app data and the stored user, broadcasts the logout action and
				// clears the JPush alias before leaving.
				app.clearData();
				AccountManager.getInstance(this).setUserInfo(null);
				LBM.sendBroadcast("com.fty.housekeeper.action.logout");
				
				JPushInterface.setAlias(this, 0, null);// 解除alias
				
				// With or without a network the screen closes and LoginActivity opens; being
				// offline only adds a toast.
				if (Util.checkNetwork(this)==false) {
					ToastUtil.show(R.string.no_active_network);
					finish();
					NextActivity(LoginActivity.class);
					return;
				}
				finish();
				NextActivity(LoginActivity.class);
			
				break;
			case R.id.tv_password:
				intent = new Intent(UserInfoActivity.this,
						UpdateUserInfoActivity.class);
				intent.putExtra("updateflag", 4);
				startActivity(intent);
				break;
			case R.id.rl_weixin:
				// An account already bound to WeChat only has its label refreshed; no new
				// authorization is started.
				if(AccountManager.getInstance(this).getUserInfo().getBindWechat() == 1){

					String weixin = "未绑定";
					if(AccountManager.getInstance(this).getUserInfo().getBindWechat()==1)
						weixin = "已绑定";
					tv_weixin.setText(weixin);
					return;
				}
			 if(!api.isWXAppInstalled()){
				 ToastUtil.show("请先安装微信客户端");
				 return;
			 }
				if (Util.checkNetwork(this)==false) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				// Sets Util.weixinFlag to 2, registers the app and sends the WeChat auth request;
				// the activity then finishes right away, so the reply is not handled by this
				// instance.
				Util.weixinFlag = 2;
				api.registerApp(Util.getWXAppKey());
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				api.sendReq(req);
				finish();
				break;
			case R.id.rl_weibo:
				// Same rule as WeChat: an already bound account only refreshes its label.
				if(AccountManager.getInstance(this).getUserInfo().getBindMicroBlog() == 1){
					String weibo = "未绑定";
					if(AccountManager.getInstance(this).getUserInfo().getBindMicroBlog()==1)
						weibo = "已绑定";
					tv_weibo.setText(weibo);
					return;
				}
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				// Starts Weibo authorization through the hidden LoginButton, whose result goes to
				// mLoginListener.
				iv_weibo.performClick();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * 微博 SSO 授权的实现类，第三方应用必须实现 WeiboAuthListener 接口方可完成 SSO 功能。
	 *
	 */
	private class AuthListener implements WeiboAuthListener {

		/**
		 * Only a valid session continues: the token is saved with AccessTokenKeeper,
		 * Util.weiboFlag is set to 2, and the token is sent to doOpenLogin as source "WB". An
		 * invalid or missing token ends the flow silently.
		 */
		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
						.format(new Date(mAccessToken.getExpiresTime()));
				String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
				Util.weiboFlag = 2;
				doOpenLogin(mAccessToken.getToken(),"WB");
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.show(e.getMessage());
		}

		@Override
		public void onCancel() {
			ToastUtil.show(R.string.weibosdk_demo_toast_auth_canceled);
		}
	}

	/**
	 * Weibo SSO returns its result through onActivityResult, so it is passed to the LoginButton
	 * whenever initView has created it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (iv_weibo != null) {
			iv_weibo.onActivityResult(requestCode, resultCode, data);
		}
	}
}
