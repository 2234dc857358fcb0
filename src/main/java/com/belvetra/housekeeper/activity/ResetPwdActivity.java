/*
 * Resets the password for the phone number passed in the "tel" extra by SMS code, then signs the
 * user back in. Opening the screen sends a code at once. The reply is kept in pinInfo and checked
 * in dealCode, whose pinToken lets doReset set the new password. A successful reset chains
 * requestLoginData, getAccountInfo and, for some client builds, requestPermissionData or
 * requestQYData; each stores its result in AccountManager before the next call, and the chain ends
 * in MeActivity. A Handler-driven countdown keeps the resend button disabled for 60 seconds, and a
 * picture-code dialog can restart the send.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
 * 重置密码
 */
public class ResetPwdActivity extends BasicActivity implements PicCodeDialog.CallListenner {

	/**
	 * Progress overlay shown during requests. On a successful verify it keeps running through the
	 * reset and login chain and is stopped by the step that ends it.
	 */
	private ProgressView mLoadingView;// 加载

	/**
	 * Seconds left before a new code may be requested. It is set to 60 on each successful send and
	 * counted down by mPeriodRunnable.
	 */
	private int mTimerPeriod = 60;
	private EditText et_code, et_newpwd;
	private TextView tv_code_title, tv_code, tv_tip;
	private TextView tv_update;
	private String tel;// 手机号
	/**
	 * Result of the last successful send. dealCode refuses to verify until it holds a pinId.
	 */
	private PinInfo pinInfo;// 验证码信息
	/**
	 * Main-thread handler that drives the resend countdown. Its pending ticks are removed on a
	 * failed send and in onDestroy.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.acticity_resetpwd);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {
			// Phone number from the caller. The code requests below read the extra again rather
			// than this field.
			tel = getIntent().getStringExtra("tel");
			tv_code_title = (TextView) findViewById(R.id.tv_code_title);
			tv_code = (TextView) findViewById(R.id.tv_code);
			tv_tip = (TextView) findViewById(R.id.tv_tip);
			tv_update = (TextView) findViewById(R.id.tv_update);
			tv_code.setOnClickListener(this);
			tv_update.setOnClickListener(this);

			tv_code_title.setText("验证码已发送至“" + tel + "”");
			et_newpwd = (EditText) findViewById(R.id.et_newpwd);
			et_code = (EditText) findViewById(R.id.et_code);

			mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
			
			// A simulated tap sends a code as soon as the screen opens, through the same network
			// check as a real tap.
			tv_code.performClick();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Returns true only when info is non-empty and the whole string matches the regex, since
	 * String.matches must cover the full input. Otherwise it writes the matching tip to tv_tip and
	 * returns false.
	 */
	private boolean StringMatches(String info, String valueContext, String emptyTip, String formatTip) {
		if (!TextUtils.isEmpty(info)) {// 不能为空
			if (info.matches(valueContext)) {// 判断格式
				return true;
			} else {
				tv_tip.setText(formatTip);
				return false;
			}
		} else {
			tv_tip.setText(emptyTip);
			return false;
		}
	}

	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 点击更新事件
	 */
	private void dealCode() {
		// pinId comes from the earlier send. Without it there is nothing to verify against, so
		// only a toast is shown.
		if (pinInfo != null && !Util.isEmpty(pinInfo.getPinId())) {
			if (mLoadingView != null) {
				hideSoftInput(et_newpwd.getWindowToken());
				mLoadingView.startProgress(getResources().getString(R.string.string_register));
			}
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("pinId", pinInfo.getPinId());
			params.put("pinCode", et_code.getText().toString());
			Network.postDatas(params, Network.RequestID.verify_phone_pin, new Network.IData_Code_Listener() {
				@Override
				public void onAchieved(int responseCode, Object object) {
					// Any 2xx counts as success here, but an empty pinToken still means the code
					// was wrong. On success the overlay keeps running because doReset takes it
					// over.
					if (responseCode >= 200 && responseCode <= 299) {
						Pin_Verify_Info pin_Verify_Info = (Pin_Verify_Info) object;
						if (Util.isEmpty(pin_Verify_Info.getPinToken())) {
							ToastUtil.show("请输入正确的验证码");
							mLoadingView.stopProgress();
						} else {
							doReset(pin_Verify_Info);
						}
					} else {
						ToastUtil.show("请输入正确的验证码");
						mLoadingView.stopProgress();
					}
				}
			});
		} else {
			ToastUtil.show("请先获取正确的验证码信息");
		}
	}
	
	/**
	 * get verify code of your phone
	 */
	private void handleRetriveVerifyCode(String phoneNumber) {
		try {
			// The number must have 11 digits, starting with 1 and then a digit from 3 to 9.
			// Otherwise the method returns before the button is disabled and shows a tip.
			if (!StringMatches(phoneNumber,
					"^1[3-9]\\d{9}$",
					"手机号码不能为空",
					"请输入正确的手机号码"))
				return;
			// The button is disabled before the request so repeated taps cannot send twice. The
			// failure branch re-enables it, or the countdown does when it ends.
			this.tv_code.setClickable(false);
			hideSoftInput(et_code.getWindowToken());
			
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("type", "sms");
			params.put("action", "pwdreset");
			params.put("phone", phoneNumber);
			if (Constants.app_client == Constants.client.jinzheng) {
				params.put("productName", "示例产品");
				params.put("signature", "示例公司");
			}
			
			if (mLoadingView != null) {
				mLoadingView.startProgress(getResources().getString(R.string.string_getcode));
			}
			Network.getDatas(params, Network.RequestID.send_phone_pin, new Network.IData_Code_Listener() {
				@Override
				public void onAchieved(int responseCode, Object object) {
					if (responseCode >= 200 && responseCode <= 299) {
						pinInfo = (PinInfo) object;
						if (pinInfo != null)
							ToastUtil.show("获取验证码成功");
						// Starts the countdown. The label shows 60, then mPeriodRunnable ticks
						// once a second.
						mTimerPeriod = 60;
						tv_code.setText("重新获取验证码(" + mTimerPeriod + ")");
						mHandler.postDelayed(mPeriodRunnable, 1000);
					} else {
						ErrorInfo info = (ErrorInfo) object;
						// A 403 with message botDetected carries a captchaState in its detail. A
						// picture-code dialog is shown, and solving it calls success(), which
						// sends the request again.
						if(responseCode == 403 && info != null && Util.notEmpty(info.getMessage())&& info.getMessage().equals("botDetected")){
							JSONObject jobj =info.getDetailInfo();
							try {
								if(jobj != null){
									String captchaState = jobj.getString("captchaState");
									if(Util.notEmpty(captchaState)){
										PicCodeDialog dialog = new PicCodeDialog(ResetPwdActivity.this,captchaState);
										dialog.setCallListenner(ResetPwdActivity.this);
										dialog.show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(responseCode == 429 && info != null && Util.notEmpty(info.getMessage())&& info.getMessage().equals("rateLimitExceeded")){
							ToastUtil.show("发短信过于频繁，请24小时后再尝试");
						}else if(responseCode == 409 && info != null && Util.notEmpty(info.getMessage())&& info.getMessage().equals("actionFailed")){
							ToastUtil.show("发送太频繁，请稍后再试");
						}else{
							if(info != null && Util.notEmpty(info.getMessage())){
								ToastUtil.show("获取验证码失败，请稍后再试(" + info.getMessage() + ")");
							}else{
								ToastUtil.show("获取验证码失败，请稍后再试");
							}
						}
						// Each failure stops any running countdown and restores the button so the
						// user can retry.
						mHandler.removeCallbacks(mPeriodRunnable);
						tv_code.setText(getResources().getString(R.string.string_register_get_sms));
						tv_code.setClickable(true);
					}
					mLoadingView.stopProgress();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}

	}

	/**
	 * Each tick lowers mTimerPeriod by one and reposts itself while the count is above zero.
	 * Starting from 60, the label reads 59 after one second, and the button reopens on the 60th
	 * tick, when the count reaches 0.
	 */
	private Runnable mPeriodRunnable = new Runnable() {
		@Override
		public void run() {
			mTimerPeriod--;
			if (mTimerPeriod > 0) {
				tv_code.setClickable(false);
				tv_code.setText("重新获取验证码(" + mTimerPeriod + ")");
				mHandler.postDelayed(mPeriodRunnable, 1000);
			} else {
				tv_code.setText("获取验证码");
				tv_code.setClickable(true);
			}
		}
	};

	private void doReset(final Pin_Verify_Info pin_Verify_Info) {
		final String code = et_code.getText().toString();
		final String pwd = et_newpwd.getText().toString();
		if (Util.isEmpty(code)) {
			ToastUtil.show("请输入验证码");
			return;
		}
		// The password must be 6 to 16 ASCII letters or digits. A 5-character password, or one
		// with a symbol, fails with the format tip.
		if (!StringMatches(pwd,"^[a-zA-Z0-9]{6,16}$","密码不能为空","请输入6~16位密码")) {
			mLoadingView.stopProgress();
			return;
		}
		
		if (mLoadingView != null) {
			hideSoftInput(et_newpwd.getWindowToken());
			mLoadingView.startProgress(getResources().getString(R.string.string_wait));
		}

		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("password", pwd);
		params.put("pinToken", pin_Verify_Info.getPinToken());

		Network.postDatas(params, Network.RequestID.password_reset_phone, new Network.IData_Code_Listener() {

			@Override
			public void onAchieved(int responseCode, Object object) {
				
				// Only exactly 200 counts as success here, unlike the 2xx range used for the code
				// calls. The new password is stored and then used to log in with the same phone
				// number.
				if (responseCode == 200) {
					AccountManager.getInstance(ResetPwdActivity.this).getUserInfo().setPassword(pwd);
					requestLoginData(getIntent().getStringExtra("tel"),pwd);
				}else{
					ErrorInfo info = (ErrorInfo) object;
					if(info!=null){
						ToastUtil.show(info.getDetail());
					}
					mLoadingView.stopProgress();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_code:
				if (!Util.checkNetwork(ResetPwdActivity.this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				handleRetriveVerifyCode(getIntent().getStringExtra("tel"));
				break;
			case R.id.tv_update:
				if (!Util.checkNetwork(ResetPwdActivity.this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				dealCode();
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
	 * 自动登录
	 */
	private void requestLoginData(String tel,final String password) {
		try {
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			// The phone number serves as the login id.
			params.put("uid", tel);
			params.put("pwd", password);
			Network.getDatas(params, Network.RequestID.user_login, new Network.IData_Code_Listener() {
				@Override
				public void onAchieved(int responseCode, Object object) {
					if (responseCode == 200) {
						UserInfo userInfo = (UserInfo)object;
						if (userInfo == null || userInfo.getStatus() == null) {
							ToastUtil.show("登录失败");
							mLoadingView.stopProgress();
							return;
						}
						// Status must equal OK, ignoring case. The user is stored with the plain
						// password before the account details are fetched, because getAccountInfo
						// reads its token from the stored user.
						if (!userInfo.getStatus().equalsIgnoreCase("OK")) {
							mLoadingView.stopProgress();
							ToastUtil.show("登录失败");
							return;
						} else {
							userInfo.setPassword(password);
							AccountManager.getInstance(ResetPwdActivity.this).setUserInfo(userInfo);
							getAccountInfo();
							sendBroadcast(new Intent("com.fty.housekeeper.action.login"));
						}
					} else {
						ErrorInfo info = (ErrorInfo)object;
						if (info != null) {
							ToastUtil.show(info.getDetail());
						}
						mLoadingView.stopProgress();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}

	}

	void getAccountInfo() {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());

		Network.getDatas(params, Network.RequestID.account_info, new Network.IData_Code_Listener() {
			@Override
			public void onAchieved(int responseCode, Object object) {
				if (responseCode == 200) {
					UserInfo userInfo = (UserInfo)object;
					if (userInfo == null) {
						ToastUtil.show("登录失败");
						mLoadingView.stopProgress();
						return;
					} else {
						UserInfo orginuserInfo = AccountManager.getInstance(ResetPwdActivity.this).getUserInfo();
						// The account_info result replaces the stored user. Token, isVerified,
						// status and password are copied over from the login result so they are
						// kept.
						userInfo.setUserToken(orginuserInfo.getUserToken());
						userInfo.setIsVerified(orginuserInfo.getIsVerified());
						userInfo.setStatus(orginuserInfo.getStatus());
						userInfo.setPassword(orginuserInfo.getPassword());
						
						AccountManager.getInstance(ResetPwdActivity.this).setUserInfo(userInfo);
						// The follow-up request depends on the build's client constant. The
						// default path opens MeActivity directly.
						if(Constants.app_client == Constants.client.lvdi){
							requestPermissionData();
						}else if( Constants.app_client == Constants.client.fangjiaguanjia){
							requestQYData();
						} else {
							NextActivity(MeActivity.class);
							finish();
						}
					}
				} else {
					ErrorInfo info = (ErrorInfo)object;
					if (info != null) {
						ToastUtil.show(info.getDetail());
						info.checkToken(ResetPwdActivity.this);
					}
					mLoadingView.stopProgress();
				}
			}
		});
	}
	
	protected void requestQYData(){
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(ResetPwdActivity.this).getUserInfo().getUserToken());
		Network.getData(params, Network.RequestID.verifyinfo, new Network.IDataListener() {
			@Override
			public void onAchieved(Object result) {
				// Copies the identity and company verification fields into the stored user. The
				// user is saved and MeActivity opened even when the result is null.
				UserInfo rusult = (UserInfo) result;
				UserInfo userinfo = AccountManager.getInstance(ResetPwdActivity.this).getUserInfo();
				if(rusult != null && userinfo != null){
					userinfo.setUserrole(rusult.getUserrole());
					userinfo.setCardno(rusult.getCardno());
					userinfo.setProfession(rusult.getProfession());
					userinfo.setCompanyname(rusult.getCompanyname());
					userinfo.setIndustry(rusult.getIndustry());
					userinfo.setIdentityflag(rusult.getIdentityflag());
					userinfo.setIdentityinfo(rusult.getIdentityinfo());
					userinfo.setIdentityfile(rusult.getIdentityfile());
					userinfo.setCompanyflag(rusult.getCompanyflag());
					userinfo.setCompanyinfo(rusult.getCompanyinfo());
					userinfo.setComname(rusult.getComname());
					userinfo.setComdesc(rusult.getComdesc());
					userinfo.setComindustry(rusult.getComindustry());
					userinfo.setComlegal(rusult.getComlegal());
					userinfo.setComlinkman(rusult.getComlinkman());
					userinfo.setCommobile(rusult.getCommobile());
					userinfo.setComdepart(rusult.getComdepart());
					userinfo.setComemail(rusult.getComemail());
				}
				AccountManager.getInstance(ResetPwdActivity.this).setUserInfo(userinfo);
				mLoadingView.stopProgress();
				NextActivity(MeActivity.class);
				finish();
			}
		});
	}
	
	protected void requestPermissionData(){
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("uid", AccountManager.getInstance(ResetPwdActivity.this).getUserInfo().getUserId());
		Network.getData(params, Network.RequestID.userpermissions, new Network.IDataListener() {
			@Override
			public void onAchieved(Object result) {
				// Progress stops first. A null result leaves the user on this screen.
				mLoadingView.stopProgress();
				UserInfo rusult = (UserInfo) result;
				if (rusult!=null) {
					// At least one of the four permission flags must be set. Otherwise the stored
					// user is cleared, the sign-in just made is dropped and no screen opens.
					if (rusult.isHqzx() || rusult.isCsgj() || rusult.isLszd() || rusult.isZjpg()) {
						UserInfo user = AccountManager.getInstance(ResetPwdActivity.this).getUserInfo();
						user.setHqzx(rusult.isHqzx());
						user.setCsgj(rusult.isCsgj());
						user.setLszd(rusult.isLszd());
						user.setZjpg(rusult.isZjpg());
						AccountManager.getInstance(ResetPwdActivity.this).setUserInfo(user);
						NextActivity(MeActivity.class);
						finish();
					}else{
						AccountManager.getInstance(ResetPwdActivity.this).setUserInfo(null);
						ToastUtil.show("当前用户没有权限");
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes a pending countdown tick so it cannot update views after the screen is gone.
		mHandler.removeCallbacks(mPeriodRunnable);
		super.onDestroy();
	}

	@Override
	public void success() {
		// Called by PicCodeDialog after the picture code is accepted. It retries the code request
		// for the same number.
		handleRetriveVerifyCode(getIntent().getStringExtra("tel"));
	}

	/**
	 * Nothing is done here, because the 403 path has already restored the send button.
	 */
	@Override
	public void fail() {
		
	}
}
