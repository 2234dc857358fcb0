/*
 * Drives phone-number sign-up: the user asks for an SMS code, enters it, and the code is verified,
 * the account registered and the user logged in, all through a chain of network requests. Each
 * step starts the next from inside its callback: dealCode leads to doRegister, then
 * requestLoginData, then getAccountInfo, and finally requestPermissionData or requestQYData or a
 * direct move to EvaluatePriceActivity, depending on Constants.app_client. The pin id saved by a
 * successful SMS request must be present before a code can be verified. The loading view started
 * in dealCode is stopped on each failure path and at the end of the chain, and a 60-second handler
 * countdown keeps the "get code" label from being clicked again.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.entity.PinInfo;
import com.belvetra.housekeeper.entity.Pin_Verify_Info;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.view.PicCodeDialog;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the listener for the picture-captcha dialog, so a solved captcha can retry the SMS
 * request through success().
 */
public class RegisterActivity extends BasicActivity implements
PicCodeDialog.CallListenner{

	
	/**
	 * Shared by every request in the chain; any step that ends the flow, whether it succeeds or
	 * fails, has to call stopProgress on it.
	 */
	private ProgressView mLoadingView;
	
	private EditText et_email_phone, et_code ,et_password;
	private LinearLayout ll_skip, ll_code, ll_two;
	private TextView btn_register, tv_code_title, tv_lease, tv_sale, tv_code;
	private String tel;
	/**
	 * Written only by the tv_sale and tv_lease clicks, which also change the input hint.
	 */
	private int regflag ;// 注册用户类别： 1 --- 手机号码
					// 0 -- 电子邮箱
	
	private int mTimerPeriod = 60;	// 以秒计
	/**
	 * Created when the activity is constructed, so the countdown runnable is posted to the main
	 * thread and can update views directly.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Counts down once per second. With mTimerPeriod reset to 60, the first run shows 59 and
	 * schedules itself again, and the run that brings it to 0 restores the label and makes it
	 * clickable, so the button stays locked for about 60 seconds.
	 */
	private Runnable mPeriodRunnable = new Runnable(){
		@Override
		public void run() 
		{
			// The pre-decrement means the value shown is always one less than before this tick,
			// and the zero tick reschedules nothing.
			if(--mTimerPeriod>0){
				tv_code.setClickable(false);
				String tmp = "重新获取验证码(" + mTimerPeriod + ")";
				tv_code.setText(tmp);
				mHandler.postDelayed(this, 1000);
			}else{
				tv_code.setText("获取验证码");
				tv_code.setClickable(true);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is installed before the base class's onCreate runs, so it is already present
		// by the time that method executes; keep this order.
		try{
			this.setContentView(R.layout.acticity_register);
			super.onCreate(savedInstanceState);
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
	}

	@Override
	public void initView() {
		try{
			mLoadingView = (ProgressView)findViewById(R.id.account_login_id_login_progress);
			ll_skip = (LinearLayout)findViewById(R.id.ll_skip);
			ll_skip.setOnClickListener(this);
			tv_sale = (TextView)findViewById(R.id.tv_sale);
			tv_sale.setOnClickListener(this);
			tv_lease = (TextView)findViewById(R.id.tv_lease);
			tv_lease.setOnClickListener(this);
			et_code = (EditText)findViewById(R.id.et_code);
			btn_register = (TextView)findViewById(R.id.btn_register);
			btn_register.setOnClickListener(this);
			tv_code = (TextView)findViewById(R.id.tv_code);
			tv_code.setOnClickListener(this);
			et_email_phone = (EditText)findViewById(R.id.et_email_phone);
			et_password = (EditText)findViewById(R.id.et_password);
			// Whenever the phone field loses focus, its content is checked against the server, so
			// a bad or already-used number is reported before the user reaches the code step.
			et_email_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						checkPhone();
					}
					
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
	}
	
	/**
	 * 判断手机号
	 */
	private void checkPhone() {
		// The number must pass the local format check before any request is sent; on failure
		// StringMatches has already shown the reason.
		String strPhone = et_email_phone.getText().toString();
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		if(!StringMatches(strPhone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")){
			return;
		}
        params.put("verifyStr", strPhone);
        // The server receives type 2 along with the number; a non-200 reply is shown to the user
        // through the error detail, and a 200 reply produces no visible change.
        params.put("type", 2);
        Network.getDatas(params, Network.RequestID.verify_user,
                new Network.IData_Code_Listener() {

                    @Override
                    public void onAchieved(int code, Object obj) {
                        mLoadingView.stopProgress();
                        
                        // Any code other than 200 is treated as an error, and obj is cast to
                        // ErrorInfo for its detail text.
                        if (code != 200) {
                            ErrorInfo error = (ErrorInfo) obj;
                            ToastUtil.show(
                                    error.getDetail());
                            return;
                        } 
                    }

                });
	}
	
	/**
	 * 开始获取验证码
	 */
	private void handleRetriveVerifyCode(String phone) {
		try {

			// Same pattern as at registration: an 11-digit number starting with 1 and a second
			// digit from 3 to 9, so 13800000000 passes and 12800000000 fails.
			if(!StringMatches(phone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")){
				return;
			}
			// The code label is locked at once so that repeated taps cannot send several SMS
			// requests; every failure path below unlocks it again.
			tv_code.setClickable(false);
			hideSoftInput(et_password.getWindowToken());
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());

			params.put("type", "sms");
			
			params.put("action", "register");
            
			params.put("phone", phone);
			
			// Only for this client value are an extra product name and signature sent with the SMS
			// request.
			if (Constants.app_client == Constants.client.jinzheng) {
				params.put("productName", "样例估价助手");
				params.put("signature", "样例科技");
			}
			
			if (mLoadingView != null) {
				mLoadingView.startProgress(getResources().getString(
						R.string.string_getcode));
			}
			
			// 拉取验证码
			Network.getDatas(params, Network.RequestID.send_phone_pin,
					new Network.IData_Code_Listener() {

						@Override
						public void onAchieved(int code, Object obj) {
							// Any 2xx reply counts as success, and the PinInfo it carries is kept
							// in pinInfo for dealCode to use later.
							if (code >= 200 && code <= 299) {
								pinInfo = (PinInfo) obj;
								
								if(pinInfo != null){
									ToastUtil.show("获取验证码成功");
								}
								// Resets the countdown and shows the full 60 right away; the first
								// decrement happens one second later in mPeriodRunnable.
								mTimerPeriod = 60;
								String tmp = "重新获取验证码(" + mTimerPeriod + ")";
								tv_code.setText(tmp);
								mHandler.postDelayed(mPeriodRunnable, 1000);
								
							} else {
								ErrorInfo errorInfo = (ErrorInfo)obj;
								// A 403 with message botDetected means the server wants a picture
								// captcha; its captchaState from the detail JSON opens
								// PicCodeDialog, and solving it calls success(), which repeats
								// this request.
								if(code==403&&errorInfo!=null&&Util.notEmpty(errorInfo.getMessage())&&errorInfo.getMessage().equals("botDetected")){
									JSONObject json = errorInfo.getDetailInfo();
									if (json != null) {
										try {
											String error = json.getString("captchaState");
											if (Util.notEmpty(error)) {
												PicCodeDialog dialog = new PicCodeDialog(RegisterActivity.this, error);
												dialog.setCallListenner(RegisterActivity.this);
												dialog.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}else if(code==429&&errorInfo!=null&&Util.notEmpty(errorInfo.getMessage())&&errorInfo.getMessage().equals("rateLimitExceeded")){
									// The 429 and 409 cases match both status and message, so a
									// different message with the same status falls through to the
									// generic failure text below.
									ToastUtil.show("发短信过于频繁，请24小时后再尝试");
								}else if(code==409&&errorInfo!=null&&Util.notEmpty(errorInfo.getMessage())&&errorInfo.getMessage().equals("actionFailed")){
									ToastUtil.show("发送太频繁，请稍后再试");
								}else{
									if(errorInfo!=null&&Util.notEmpty(errorInfo.getMessage())){
										ToastUtil.show("获取验证码失败，请稍后再试("+errorInfo.getMessage()+")");
									}else{
										ToastUtil.show("获取验证码失败，请稍后再试");
									}
								}
								
								// Stops any countdown still running from an earlier success, so
								// the label reset here is not overwritten by a later tick.
								mHandler.removeCallbacks(mPeriodRunnable);
								tv_code.setText(getResources().getString(R.string.string_register_get_sms));
								tv_code.setClickable(true);
								
								
							}
							// Runs for both outcomes, stopping the progress started before the
							// request.
							mLoadingView.stopProgress();
						}

					});

		} catch (Exception ex) {
			ex.printStackTrace();
			LC.e(ex);
			mLoadingView.stopProgress();
		}
	}

	
	/**
	 * @Title: StringMatches 
	 * @Description: 正则表达式匹配
	 * @param content
	 * @param pattern
	 * @param msgEmpty
	 * @param msgDiff
	 * @return boolean 返回类型 
	 */
	private boolean StringMatches(String content, String pattern,
			String msgEmpty, String msgDiff) {

		String checkString = "";

		// TextUtils.isEmpty is true for both null and "", so either case shows msgEmpty and never
		// reaches the regex.
		if (!TextUtils.isEmpty(content)) {
			checkString = content;
		} else {
			ToastUtil.show(msgEmpty);
			return false;
		}

		// String.matches must match the whole string; the ^ and $ anchors in the callers' patterns
		// repeat that explicitly.
		if (checkString.matches(pattern)) {
			return true;
		} else {
			ToastUtil.show(msgDiff);
			return false;
		}
	}
	
	
	/**
	 * Set only by a successful SMS request, and a later success replaces it; dealCode refuses to
	 * submit while it is null or has no pin id.
	 */
	private PinInfo pinInfo;
	
	/**
	 * Receives the verified pin token from dealCode and registers phone plus password; on success
	 * it goes on to log in with the new user id.
	 */
	private void doRegister(Pin_Verify_Info info) {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		final String phone = et_email_phone.getText().toString();
		String pwd = et_password.getText().toString();
		// The fields are read and checked again here because the user may edit them while the pin
		// is being verified; each early return stops the progress started in dealCode.
		if(!StringMatches(phone, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")){
			mLoadingView.stopProgress();
			return;
		}
		params.put("phone",phone);
		if(!StringMatches(pwd, "^[a-zA-Z0-9]{6,16}$", "密码不能为空", "请输入6~16位密码")){
			mLoadingView.stopProgress();
			return;
		}
		params.put("password", pwd);
		
		// The pin token from verify_phone_pin is what ties this registration to the verified SMS
		// code.
		params.put("phonePinToken", info.getPinToken());
		try {
			Network.postDatas(params, Network.RequestID.user_register,
					new Network.IData_Code_Listener() {

						@Override
						public void onAchieved(int code, Object obj) {
							if (code == 200) {
								UserInfo register_info = (UserInfo) obj;
								
								// A 200 reply without a user id is still treated as a failed
								// registration, so login is never tried without one.
								if(register_info!=null&&!Util.isEmpty(register_info.getUserId())){
									requestLoginData(register_info.getUserId());
								}else{
									ToastUtil.show("注册失败");
									mLoadingView.stopProgress();
								}

							} else {
								// On any non-200 code, obj is cast to ErrorInfo and its detail is
								// shown.
								ErrorInfo o = (ErrorInfo) obj;
								ToastUtil.show(
										o.getDetail());
								mLoadingView.stopProgress();
							}
							
						}

					});
		} catch (Exception ex) {
			ex.printStackTrace();
			LC.e(ex);
			mLoadingView.stopProgress();
		}
	}
	
	
	/**
	 * 
	 * 登陆请求
	 */
	private void requestLoginData(String str) {
		try{
			RequestParams params = new RequestParams();

			params.put("apiKey", Util.getAppKey());
			
			// Logs in with the user id returned by registration together with the password still
			// in the field, not the phone number.
			params.put("uid", str);
			
			params.put("pwd", et_password.getText().toString());
			
			Network.getDatas(params, Network.RequestID.user_login,
					new Network.IData_Code_Listener() {

						@Override
						public void onAchieved(int code, Object obj) {
							if (code == 200) {
								UserInfo info = (UserInfo) obj;

								if (info == null || info.getStatus() == null) {
									ToastUtil.show("登录失败");
									mLoadingView.stopProgress();
									return;
								}

								// A 200 reply whose status is not OK, ignoring case, counts as a
								// failed login.
								if (info.getStatus().equalsIgnoreCase("OK")) {
									
									// The password from the field is placed on the stored user,
									// and getAccountInfo later copies it onto the merged account
									// info.
									info.setPassword(et_password.getText().toString());
									
									// This must happen before getAccountInfo, which reads the user
									// token from the stored user.
									AccountManager.getInstance(
											RegisterActivity.this)
											.setUserInfo(info);
									getAccountInfo();
									// 发送"登录"广播
									sendBroadcast(new Intent(
											"com.fty.housekeeper.action.login"));
								} else {
									mLoadingView.stopProgress();
									ToastUtil.show("登录失败");
								}

							} else {
								ErrorInfo info = (ErrorInfo) obj;
								if (info != null) {
									ToastUtil.show(
											info.getDetail());
								}
								mLoadingView.stopProgress();
							}
						}

					});
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
			mLoadingView.stopProgress();
		}
	}
	
	
	/**
	 * 
	 * 用户的附加信息
	 */
	void getAccountInfo() {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		// Throws if no user is stored; it is only reached after requestLoginData has stored one.
		params.put("userToken", AccountManager.getInstance(
				RegisterActivity.this).getUserInfo().getUserToken());
		Network.getDatas(params, Network.RequestID.account_info,
				new Network.IData_Code_Listener() {

					@Override
					public void onAchieved(int code, Object obj) {
						if (code == 200) {
							UserInfo info = (UserInfo) obj;

							if (info == null) {
								ToastUtil.show("登录失败");
								mLoadingView.stopProgress();
								return;
							}

							// The account-info reply replaces the stored user, so the token,
							// verified flag, status and password are first copied over from the
							// current user to keep them.
							UserInfo user = AccountManager.getInstance(
									RegisterActivity.this).getUserInfo();
							info.setUserToken(user.getUserToken());
							info.setIsVerified(user.getIsVerified());
							info.setStatus(user.getStatus());
							info.setPassword(user.getPassword());

							AccountManager.getInstance(
									RegisterActivity.this).setUserInfo(info);
							// Each branch ends the flow differently: lvdi checks permissions,
							// fangjiaguanjia loads company data, and any other client goes
							// straight to EvaluatePriceActivity.
							if (Constants.app_client == Constants.client.lvdi) {
								requestPermissionData();
								// finish() is called right after the permission request is sent,
								// so the activity is already finishing when its callback arrives.
								finish();
							} else if (Constants.app_client == Constants.client.fangjiaguanjia) {
								// This branch calls neither finish nor stopProgress here;
								// requestQYData does both in its callback.
								requestQYData();
							} else {
								NextActivity(EvaluatePriceActivity.class);
								finish();
							}
						} else {
							ErrorInfo info = (ErrorInfo) obj;
							if (info != null) {
								ToastUtil.show(
										info.getDetail());
							}
							mLoadingView.stopProgress();
						}
					}

				});

	}
	
	/**
	 * 
	 * 获取企业认证信息
	 */
	protected void requestQYData() {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(
				RegisterActivity.this).getUserInfo().getUserToken());

		Network.getData(params, Network.RequestID.verifyinfo,
				new Network.IDataListener() {

					@Override
					public void onAchieved(Object o) {
						UserInfo vinfo = (UserInfo) o;

						UserInfo info = AccountManager.getInstance(
								RegisterActivity.this).getUserInfo();

						// The company fields are copied only when both the reply and the stored
						// user exist, but the user is saved and the next screen opened in every
						// case.
						if (vinfo != null && info != null) {
							info.setUserrole(vinfo.getUserrole());
							info.setCardno(vinfo.getCardno());
							info.setProfession(vinfo.getProfession());
							info.setCompanyname(vinfo.getCompanyname());
							info.setIndustry(vinfo.getIndustry());
							info.setIdentityflag(vinfo.getIdentityflag());
							info.setIdentityinfo(vinfo.getIdentityinfo());
							info.setIdentityfile(vinfo.getIdentityfile());
							info.setCompanyflag(vinfo.getCompanyflag());
							info.setCompanyinfo(vinfo.getCompanyinfo());
							info.setComname(vinfo.getComname());
							info.setComdesc(vinfo.getComdesc());
							info.setComindustry(vinfo.getComindustry());
							info.setComlegal(vinfo.getComlegal());
							info.setComlinkman(vinfo.getComlinkman());
							info.setCommobile(vinfo.getCommobile());
							info.setComdepart(vinfo.getComdepart());
							info.setComemail(vinfo.getComemail());
						}

						// setUserInfo runs even when nothing was copied, storing the current user
						// again, or null if none was stored.
						AccountManager.getInstance(RegisterActivity.this)
								.setUserInfo(info);

						mLoadingView.stopProgress();
						NextActivity(EvaluatePriceActivity.class);
						finish();
					}

				});

	}
	
	
	/**
	 * 
	 * 获取用户的附加权限信息
	 */
	protected void requestPermissionData() {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("uid", AccountManager.getInstance(RegisterActivity.this)
				.getUserInfo().getUserId());

		Network.getData(params, Network.RequestID.userpermissions,
				new Network.IDataListener() {

					@Override
					public void onAchieved(Object o) {
						UserInfo info = (UserInfo) o;
						// A null reply leaves the stored user unchanged and only stops the
						// progress.
						if (info != null) {
							// A user with none of the four flags set is logged out again by
							// clearing the stored user, and no screen is opened.
							if (info.isHqzx() == false
									&& info.isCsgj() == false
									&& info.isLszd() == false
									&& info.isZjpg() == false) {
								AccountManager.getInstance(
										RegisterActivity.this).setUserInfo(null);// 用户无权限，清除用户登陆信息
								ToastUtil.show( "当前用户没有权限");
								finish();
							} else {
								UserInfo userInfo = AccountManager.getInstance(
										RegisterActivity.this).getUserInfo();
								// The four flags are copied onto the stored user and saved back,
								// so the rest of the stored fields stay as they were.
								userInfo.setHqzx(info.isHqzx());
								userInfo.setCsgj(info.isCsgj());
								userInfo.setLszd(info.isLszd());
								userInfo.setZjpg(info.isZjpg());
								AccountManager.getInstance(
										RegisterActivity.this).setUserInfo(
										userInfo);
								NextActivity(EvaluatePriceActivity.class);
								finish();
							}
						}

						mLoadingView.stopProgress();

					}

				});
	}
	
	private void hideSoftInput(IBinder token) {
		// A null token, which happens when the field is not attached to a window, skips the call;
		// HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly still showing.
		if (token != null) {
			try{
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(token,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception ex){
				ex.printStackTrace();
				LC.e(ex);
			}
		}
	}
	
	
	/**
	 * 验证码统一处理
	 */
	private void dealCode() {
		// Without a pin id from a successful SMS request there is nothing to verify against, so no
		// request is sent.
		if(pinInfo == null||Util.isEmpty(pinInfo.getPinId())){
			ToastUtil.show("请先获取正确的验证码信息");
			return;
		}
		
		if (mLoadingView != null) {
			hideSoftInput(et_password.getWindowToken());
			mLoadingView.startProgress(getResources().getString(
					R.string.string_register));
		}
		// 提交验证码
		RequestParams params = new RequestParams();

		params.put("apiKey", Util.getAppKey());
        
		params.put("pinId", pinInfo.getPinId());
		
		// Sends whatever is in the code field; the click handler has only checked that it is not
		// empty.
		params.put("pinCode", et_code.getText().toString());
		
		Network.postDatas(params, Network.RequestID.verify_phone_pin,
				new Network.IData_Code_Listener() {

					@Override
					public void onAchieved(int code, Object obj) {
						if (code >= 200 && code <= 299) {
							
							//注册
							Pin_Verify_Info info = (Pin_Verify_Info)obj;
							// A 2xx reply with an empty pin token is treated as a wrong code, so
							// registration is never attempted without a token.
							if(Util.isEmpty(info.getPinToken())){
								ToastUtil.show("请输入正确的验证码");
								mLoadingView.stopProgress();
							}else{
								doRegister(info);
							}
							
						} else {
							ToastUtil.show("请输入正确的验证码");
							mLoadingView.stopProgress();
						}
					}

				});

	}
	
	
	
	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			// Both the back and skip ids simply close the screen.
			switch (v.getId()) {
			case R.id.ll_back:
			case R.id.ll_skip://返回，跳过注册
				finish();
				break;
			case R.id.tv_code://获取验证码
				// The SMS request is sent only when a network is available; otherwise a toast is
				// shown and the label stays clickable.
				if(Util.checkNetwork(this)){
					handleRetriveVerifyCode(et_email_phone.getText().toString());
				}else{
					ToastUtil.show(R.string.no_active_network);
				}
				break;
			case R.id.btn_register://提交注册
				// The checks run in this order: network, phone format, password of 6 to 16 letters
				// or digits, and a non-empty code. For example, "abc12" fails because it has only
				// 5 characters.
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				if(!StringMatches(et_email_phone.getText().toString(), "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")){
					return;
				}
				if(!StringMatches(et_password.getText().toString(), "^[a-zA-Z0-9]{6,16}$", "用户密码不能为空", "请输入6~16位密码")){
					return;
				}
				if(Util.isEmpty(et_code.getText().toString())){
					ToastUtil.show("请输入正确的验证码");
					return;
				}
				
				// dealCode also needs pinInfo from an earlier SMS request; a missing pinInfo is
				// reported there, not here.
				dealCode();
				break;
			case R.id.tv_sale:
				tv_sale.setBackgroundResource(R.drawable.selector_history_bg_left);
				tv_sale.setTextColor(getResources().getColor(R.color.white));
				tv_lease.setBackgroundResource(0);
				tv_lease.setTextColor(getResources().getColor(R.color.default_text));
				et_email_phone.setHint("电子邮箱");
				// Switches the tabs' backgrounds and colours and changes the field's hint to
				// email; the validation above still uses the phone pattern.
				regflag = 0;
				break;
			case R.id.tv_lease:
				tv_sale.setBackgroundResource(0);
				tv_sale.setTextColor(getResources().getColor(R.color.default_text));
				tv_lease.setBackgroundResource(R.drawable.selector_history_bg_right);
				tv_lease.setTextColor(getResources().getColor(R.color.white));
				et_email_phone.setHint("手机号码");
				// Reverse of the tv_sale case: the phone tab is highlighted and the hint asks for
				// a phone number.
				regflag = 1;
				break;
			default:
				break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			LC.e(ex);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes any pending countdown tick so mPeriodRunnable does not update tv_code after the
		// activity is destroyed.
		mHandler.removeCallbacks(mPeriodRunnable);
		super.onDestroy();
	}

	@Override
	public void success() {
		// Called once the captcha dialog reports success; the SMS request is repeated with the
		// number currently in the field.
		handleRetriveVerifyCode(et_email_phone.getText().toString());
		
	}

	@Override
	public void fail() {
		
		
	}

}
