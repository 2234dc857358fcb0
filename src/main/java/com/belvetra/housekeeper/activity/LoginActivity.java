/*
 * Signs users in by one of three routes: a username and password form, a WeChat authorization
 * request, or a Weibo login button whose token is exchanged with the server. A successful login
 * response is stored in the AccountManager singleton, and getAccountInfo then fetches the full
 * profile and merges the login-only fields back in. Depending on Constants.app_client, it then
 * loads permissions, loads verification details, or goes straight to EvaluatePriceActivity. The
 * Weibo button needs mAuthInfo, so initView builds it before getView hands it over.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.AccessTokenKeeper;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.widget.LoginButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录
 * 
 */
public class LoginActivity extends BasicActivity {
	private LinearLayout ll_forget_password, ll_register;
	private ProgressView mLoadingView;
	private TextView et_username, et_password;
	private TextView btn_login;
	private ImageView iv_weixin;
	private RelativeLayout rl_bottom;
	/**
	 * Filled by doLogin from the form. It is also passed to the forgot-password screen, which
	 * therefore gets an empty string if no login has been attempted yet.
	 */
	private String username = "";
	private String password = "";

	// 微信
	private IWXAPI api;
	// 新浪微博

	private LoginButton iv_weibo;

	// AuthInfo 保存 appkey、Redirect URL 和所需的 SCOPE 权限，
	// 创建微博授权时作为参数传入
	private AuthInfo mAuthInfo;

	/**
	 * Receives the Weibo authorization callbacks; getView attaches it to iv_weibo.
	 */
	private AuthListener mLoginListener = new AuthListener();

	private boolean isRequest = false;

	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof Button) {
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. Any view lookup the base class makes during its
		// own onCreate then finds this layout's views.
		setContentView(R.layout.activity_login);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		// 这里请先把需要的权限配置好
		mAuthInfo = new AuthInfo(this, Util.getWBAppKey(),
				"https://api.weibo.com/oauth2/default.html",
				"email," + "direct_messages_read," + "direct_messages_write," + "friendships_groups_read,"
						+ "friendships_groups_write," + "statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");

		// getView passes mAuthInfo to the Weibo button, so it must run after mAuthInfo is built
		// above. setListener and showHide use the views that getView looks up.
		getView();
		setListener();
		initWbWx();
		showHide();

		// This runs after showHide, which has just made ll_register VISIBLE for lvdi, so for that
		// client register ends up hidden.
		if (Constants.app_client == Constants.client.lvdi) {
			ll_register.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Exceptions from any branch are only printed, so a failed click leaves the screen as it
		// was instead of crashing.
		try {
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;

			case R.id.ll_register:
				NextActivity(RegisterActivity.class);
				break;

			case R.id.ll_forget_password:
				Intent next1 = new Intent(this, UpdateUserInfoActivity.class);
				// The value 5 and the last typed username tell UpdateUserInfoActivity which update
				// to show. The username is empty if login was never tried.
				next1.putExtra("updateflag", 5);
				next1.putExtra("uname", username);
				startActivity(next1);
				break;
			case R.id.iv_weixin:
				// Stops early if WeChat is not installed, before the network check, so no request
				// is sent.
				if (!api.isWXAppInstalled()) {
					ToastUtil.show("请先安装微信客户端");
					return;
				}
				if (!Util.checkNetwork(LoginActivity.this)) {
					ToastUtil.show(R.string.no_active_network);
				} else {
					Util.weixinFlag = 1;
					api.registerApp(Util.getWXAppKey());

					final SendAuth.Req req = new SendAuth.Req();
					// Asks for the snsapi_userinfo scope. The authorization result is not received
					// by any method in this class.
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					api.sendReq(req);

					// The screen closes 5000 ms after the request is sent, whether or not the user
					// has finished authorizing in WeChat.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 5000);
				}
				break;
			case R.id.btn_login:
				if (!Util.checkNetwork(LoginActivity.this)) {
					ToastUtil.show(R.string.no_active_network);
				} else {
					doLogin();
				}
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void getView() {
		btn_login = (TextView) findViewById(R.id.btn_login);
		et_username = (TextView) findViewById(R.id.et_username);
		et_password = (TextView) findViewById(R.id.et_password);
		iv_weibo = (LoginButton) findViewById(R.id.iv_weibo);
		// Replaces the SDK button's look with the app's weibo drawable. It then binds mAuthInfo,
		// which is null unless initView built it first.
		iv_weibo.setBackgroundResource(R.drawable.weibo);
		iv_weibo.setWeiboAuthInfo(mAuthInfo, mLoginListener);
		iv_weibo.setExternalOnClickListener(mButtonClickListener);
		iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
		mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
		ll_forget_password = (LinearLayout) findViewById(R.id.ll_forget_password);
		ll_register = (LinearLayout) findViewById(R.id.ll_register);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		// The extra defaults to true, so the back control is hidden only when a caller explicitly
		// passes hasBack=false.
		if (!getIntent().getBooleanExtra("hasBack", true)) {
			ll_back.setVisibility(View.GONE);
		}
	}

	void setListener() {
		ll_forget_password.setOnClickListener(this);
		ll_register.setOnClickListener(this);

		iv_weixin.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	void initWbWx() {
		// Builds the WeChat API with the app key and signature checking off. onClick registers the
		// app key again just before each request.
		api = WXAPIFactory.createWXAPI(this, Util.getWXAppKey(), false);
	}

	void showHide() {
		// For lvdi and jinzheng, back and the bottom bar are hidden and register shown;
		// forgot-password is hidden only for lvdi. Every other client shows register,
		// forgot-password and the bottom bar.
		if (Constants.app_client == Constants.client.lvdi || Constants.app_client == Constants.client.jinzheng) {
			ll_back.setVisibility(View.INVISIBLE);
			ll_register.setVisibility(View.VISIBLE);
			if (Constants.app_client == Constants.client.lvdi) {
				ll_forget_password.setVisibility(View.INVISIBLE);
			} else {
				ll_forget_password.setVisibility(View.VISIBLE);
			}
			rl_bottom.setVisibility(View.INVISIBLE);
		} else {
			ll_register.setVisibility(View.VISIBLE);
			ll_forget_password.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.VISIBLE);
		}
	}

	void doLogin() {
		// Both fields are trimmed, so input made only of spaces counts as empty and stops at the
		// checks below. Each check shows its own message.
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		if (Util.isEmpty(username)) {
			ToastUtil.show(getResources().getString(R.string.string_value_username_is_empty));
			return;
		}
		if (Util.isEmpty(password)) {
			ToastUtil.show(getResources().getString(R.string.string_value_password_is_empty));
			return;
		}
		// Hides the keyboard and starts the spinner only when the progress view exists. The
		// request is sent either way.
		if (null != mLoadingView) {
			hideSoftInput(et_username.getWindowToken());
			mLoadingView.startProgress(getResources().getString(
					R.string.string_login_start));
		}
		requestLoginData(username, password);
	}

	/**
	 * Sends apiKey, uid and pwd to user_login. A 200 result counts as success only when UserInfo
	 * and its status are present and the status equals OK ignoring case; "ok" passes, "FAIL" or a
	 * null status shows a failure toast.
	 */
	private void requestLoginData(String userName, final String password) {
		try {
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("uid", userName);
			params.put("pwd", password);
			Network.getDatas(params, Network.RequestID.user_login,
					new Network.IData_Code_Listener() {
						@Override
						public void onAchieved(int statuscode, Object datas) {
							if (statuscode == 200) {
								UserInfo userInfo = (UserInfo) datas;
								if (userInfo == null || userInfo.getStatus() == null) {
									ToastUtil.show("登录失败");
									mLoadingView.stopProgress();
									return;
								}
								if (!userInfo.getStatus().equalsIgnoreCase("OK")) {
									mLoadingView.stopProgress();
									ToastUtil.show("登录失败");
									return;
								}
								// The typed password is kept on the stored record. getAccountInfo
								// later copies it onto the full profile it fetches.
								userInfo.setPassword(password);
								AccountManager.getInstance(LoginActivity.this).setUserInfo(userInfo);
								getAccountInfo();
								// Broadcast once getAccountInfo has been started, not once the
								// profile request has finished.
								sendBroadcast(new Intent("com.fty.housekeeper.action.login"));

							} else {
								// For any non-200 code the payload is read as ErrorInfo. Its
								// detail is shown only when present, and the spinner is always
								// stopped.
								ErrorInfo errorInfo = (ErrorInfo) datas;
								if (errorInfo != null) {
									ToastUtil.show(errorInfo.getDetail());
								}
								mLoadingView.stopProgress();
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			// Stops the spinner if building or sending the request throws, so the screen does not
			// stay busy.
			mLoadingView.stopProgress();
		}
	}

	/**
	 * Requires a stored UserInfo with a token, set by requestLoginData or doOpenLogin. A null
	 * profile or a non-200 code clears the stored account, so a half-finished login is not kept.
	 */
	void getAccountInfo() {
		RequestParams params = null;
		params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(LoginActivity.this).getUserInfo()
				.getUserToken());
		LC.i(Network.getUrl(Network.RequestID.account_info));
		Network.getDatas(params, Network.RequestID.account_info, new Network.IData_Code_Listener() {
			@Override
			public void onAchieved(int statuscode, Object datas) {
				if (statuscode == 200) {
					UserInfo userinfo = (UserInfo) datas;
					if (userinfo == null) {
						AccountManager.getInstance(LoginActivity.this).setUserInfo(null);
						ToastUtil.show("登录失败");
						mLoadingView.stopProgress();
						return;
					}
					UserInfo user = AccountManager.getInstance(LoginActivity.this).getUserInfo();
					// The account_info result lacks the login-only fields, so token, verification
					// flag, status and password are copied from the stored login record before it
					// is replaced.
					userinfo.setUserToken(user.getUserToken());
					userinfo.setIsVerified(user.getIsVerified());
					userinfo.setStatus(user.getStatus());
					userinfo.setPassword(user.getPassword());
					AccountManager.getInstance(LoginActivity.this).setUserInfo(userinfo);
					// Registers the push alias as the user's id, with sequence number 0.
					JPushInterface.setAlias(LoginActivity.this, 0,
							AccountManager.getInstance(LoginActivity.this).getUserInfo()
									.getUserId());

					// lvdi must pass a permission check, fangjiaguanjia loads verification
					// details, and any other client enters EvaluatePriceActivity at once.
					if (Constants.app_client == Constants.client.lvdi) {
						requestPermissionData();
					} else if (Constants.app_client == Constants.client.fangjiaguanjia) {
						requestQYData();
					} else {
						mLoadingView.stopProgress();
						NextActivity(EvaluatePriceActivity.class);
						finish();
					}
				} else {
					AccountManager.getInstance(LoginActivity.this).setUserInfo(null);
					ErrorInfo errorinfo = (ErrorInfo) datas;
					if (errorinfo != null) {
						ToastUtil.show(errorinfo.getDetail());
					}
					mLoadingView.stopProgress();
				}
			}
		});
	}

	/**
	 * Copies the role, identity and company fields from verifyinfo onto the stored user. The user
	 * is saved and the screen moves on even when the response is null, so a missing reply does not
	 * block login.
	 */
	protected void requestQYData() {
		RequestParams params = null;
		params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(LoginActivity.this).getUserInfo()
				.getUserToken());
		Network.getData(params, Network.RequestID.verifyinfo, new Network.IDataListener() {
			@Override
			public void onAchieved(Object object) {
				UserInfo userInfo = (UserInfo) object;
				UserInfo user = AccountManager.getInstance(LoginActivity.this).getUserInfo();
				if (userInfo != null && user != null) {
					user.setUserrole(userInfo.getUserrole());
					user.setCardno(userInfo.getCardno());
					user.setProfession(userInfo.getProfession());
					user.setCompanyname(userInfo.getCompanyname());
					user.setIndustry(userInfo.getIndustry());
					user.setIdentityflag(userInfo.getIdentityflag());
					user.setIdentityinfo(userInfo.getIdentityinfo());
					user.setIdentityfile(userInfo.getIdentityfile());
					user.setCompanyflag(userInfo.getCompanyflag());
					user.setCompanyinfo(userInfo.getCompanyinfo());
					user.setComname(userInfo.getComname());
					user.setComdesc(userInfo.getComdesc());
					user.setComindustry(userInfo.getComindustry());
					user.setComlegal(userInfo.getComlegal());
					user.setComlinkman(userInfo.getComlinkman());
					user.setCommobile(userInfo.getCommobile());
					user.setComdepart(userInfo.getComdepart());
					user.setComemail(userInfo.getComemail());

				}
				AccountManager.getInstance(LoginActivity.this).setUserInfo(user);
				mLoadingView.stopProgress();
				NextActivity(EvaluatePriceActivity.class);
				finish();
			}
		});
	}

	private void hideSoftInput(IBinder token) {
		// With a null window token there is no window to close the keyboard from, so nothing is
		// done.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getApplication()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Access is granted if any one of the four flags is true; for example, only isCsgj true is
	 * enough. All four false clears the stored account and shows a toast. A null response just
	 * stops the spinner and leaves the account stored.
	 */
	protected void requestPermissionData() {
		RequestParams params = null;
		params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("uid", AccountManager.getInstance(LoginActivity.this).getUserInfo().getUserId());
		Network.getData(params, Network.RequestID.userpermissions, new Network.IDataListener() {
			@Override
			public void onAchieved(Object object) {
				UserInfo userPermiss = (UserInfo) object;
				if (userPermiss != null) {
					boolean ishqzx = userPermiss.isHqzx();
					boolean iscsgj = userPermiss.isCsgj();
					boolean islszd = userPermiss.isLszd();
					boolean iszjpg = userPermiss.isZjpg();
					if (ishqzx || iscsgj || islszd || iszjpg) {
						UserInfo user = AccountManager.getInstance(LoginActivity.this).getUserInfo();
						user.setHqzx(userPermiss.isHqzx());
						user.setCsgj(userPermiss.isCsgj());
						user.setLszd(userPermiss.isLszd());
						user.setZjpg(userPermiss.isZjpg());
						AccountManager.getInstance(LoginActivity.this).setUserInfo(user);
						NextActivity(EvaluatePriceActivity.class);
						finish();
					} else {
						AccountManager.getInstance(LoginActivity.this).setUserInfo(null);
						Toast.makeText(LoginActivity.this, "当前用户没有权限", Toast.LENGTH_LONG).show();
					}
				}
				mLoadingView.stopProgress();
			}
		});
	}

	/**
	 * A WB source sends the code as accessCode; any other source sends it as authorizeCode. The
	 * status checks then match requestLoginData.
	 */
	void doOpenLogin(String code, final String source) {
		RequestParams params = null;
		params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("openSource", source);
		if (source.equalsIgnoreCase("WB")) {
			params.put("accessCode", code);
		} else {
			params.put("authorizeCode", code);
		}
		Network.getDatas(params, Network.RequestID.login_open, new Network.IData_Code_Listener() {
			@Override
			public void onAchieved(int statuscode, Object datas) {
				if (statuscode == 200) {
					UserInfo userInfo = (UserInfo) datas;
					if (userInfo == null || userInfo.getStatus() == null) {
						ToastUtil.show("登录失败");
						mLoadingView.stopProgress();
						return;
					}
					if (!userInfo.getStatus().equalsIgnoreCase("OK")) {
						mLoadingView.stopProgress();
						ToastUtil.show("登录失败");
						return;
					}
					// An empty user id means the external account is not linked yet. The user is
					// sent to BindActivity with the source and openId, and this screen closes.
					if (Util.isEmpty(userInfo.getUserId())) {
						Intent intent = new Intent(LoginActivity.this, BindActivity.class);
						intent.putExtra("openSource", source);
						intent.putExtra("openId", userInfo.getOpenId());
						startActivity(intent);
						finish();
					} else {
						AccountManager.getInstance(LoginActivity.this).setUserInfo(userInfo);
						getAccountInfo();
					}

				} else {
					ErrorInfo errorInfo = (ErrorInfo) datas;
					if (errorInfo != null) {
						ToastUtil.show(errorInfo.getDetail());
					}
					mLoadingView.stopProgress();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (iv_weibo != null) {
			// Forwards activity results to the Weibo button so it can finish its authorization
			// flow.
			iv_weibo.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Handles the Weibo callbacks. Only a parsed, still-valid token leads to a server login; an
	 * invalid token is ignored without a message.
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				// 保存 Token
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				String date = sdf.format(new Date(mAccessToken.getExpiresTime()));
				String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
				// Saves the token through AccessTokenKeeper, then sends the raw token string with
				// source WB to doOpenLogin.
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), mAccessToken);
				Util.weiboFlag = 1;
				doOpenLogin(mAccessToken.getToken(), "WB");

			}
		}

		@Override
		public void onCancel() {
			ToastUtil.show(R.string.weibosdk_demo_toast_auth_canceled);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.show(e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// fangjiaguanjia closes only this screen; every other client closes all activities through
		// app.finishAll.
		if (Constants.app_client == Constants.client.fangjiaguanjia) {
			finish();
		}else {
			app.finishAll();
		}

	}
}
