/*
 * Updates the signed-in user's phone number after SMS verification. The code button checks the
 * number and asks the server to send a PIN, then keeps the button blocked during a 60-second
 * countdown. The update button sends the typed code with the stored pinId. If the server returns a
 * pinToken, requestData checks the number again and phone_update submits it with that token. On
 * success the new phone is written into the AccountManager user info and the screen closes.
 */
package com.belvetra.housekeeper.activity;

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
import com.belvetra.housekeeper.widget.ProgressView;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;


/**
 * 联系方式更新界面
 */

public class LianXiFangShiActivity extends BasicActivity {

	/*绑定控件区*/
	private EditText et_update;
	private TextView tv_update;
	private EditText et_code;
	private TextView tv_code;
	private TextView tv_tip;
	private ProgressView mLoadingView;

	/* 获取验证码返回的pin信息 */
	private PinInfo pinInfo;
	/**
	 * Filled by a successful PIN check in dealCode and read by phone_update, which adds its
	 * pinToken to the update request.
	 */
	Pin_Verify_Info verify_info;
	/*倒计时60s的换算*/
	private int mTimerPeriod = 60;

	/*
	 * 获取验证码倒计时
	 */
	private Handler mHandler = new Handler();
	/**
	 * Each run subtracts one and schedules itself again one second later while the count stays
	 * positive. Starting from 60, the label shows 59, 58 and so on, and the run that reaches 0
	 * restores the text and re-enables the button, about 60 seconds after the request.
	 */
	private Runnable mPeriodRunnable = new Runnable() {
		@Override
		public void run() {
			--mTimerPeriod;
			if (mTimerPeriod > 0) {
				tv_code.setClickable(false);
				String showString = "重新获取验证码" + "(" + mTimerPeriod + ")";
				tv_code.setText(showString);
				mHandler.postDelayed(mPeriodRunnable, 1000);
			} else {
				tv_code.setText("获取验证码");
				tv_code.setClickable(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups the base class makes during
		// its own onCreate find this layout's views.
		try {
			setContentView(R.layout.acticity_lianxifangshi);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {
			mLoadingView = findViewById(R.id.account_login_id_login_progress);
			et_update = findViewById(R.id.et_update);
			et_code = findViewById(R.id.et_code);
			// Focus is taken now, and the keyboard is requested 300 ms later so the field is
			// already on screen when showSoftInput runs.
			et_update.requestFocus();
			et_update.requestFocusFromTouch();
			tv_tip = findViewById(R.id.tv_tip);
			//输入框进来自动弹出键盘
			et_update.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) et_update.getContext()
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(et_update, 0);
				}
			}, 300);


			/*绑定监听区域*/
			tv_code = findViewById(R.id.tv_code);
			tv_code.setOnClickListener(this);
			tv_update = findViewById(R.id.tv_update);
			tv_update.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/*
	 * 生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so it cannot touch tv_code after the activity is gone.
		mHandler.removeCallbacks(mPeriodRunnable);
		super.onDestroy();
	}

	/*
	 * 提交手机号更新
	 */
	private void requestData() {

		try {
			/*做一些数据的初步收集和提示*/
			String phoneNumber = et_update.getText().toString();

			RequestParams rpCheck = new RequestParams();
			rpCheck.put("apiKey", Util.getAppKey());
			rpCheck.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
			// The pattern takes exactly 11 digits, starting with 1 and then a digit from 3 to 9.
			// "13812345678" passes, while "12812345678" fails on its second digit and shows the
			// wrong-number tip.
			if (!StringMatches(phoneNumber, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
				mLoadingView.stopProgress();
				return;
			}
			rpCheck.put("phone", phoneNumber);
			rpCheck.put("phoneflag", 1);
			rpCheck.put("mtype", 2);
			tv_tip.setText("");//消除错误提示

			//loading进度
			if (mLoadingView != null) {
				//关闭软键盘
				hideSoftInput(et_update.getWindowToken());
				mLoadingView.startProgress(getResources().getString(R.string.string_update));
			}
			// Reached only after dealCode has stored a verified pinToken, so phone_update can
			// attach it.
			phone_update(rpCheck, phoneNumber);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}
	}

	/**
	 * 校验验证码，通过后提交更新
	 */
	private void dealCode() {
		//判断是否有效数据
		if (pinInfo != null && !Util.isEmpty(pinInfo.getPinId())) {
			//loading进度
			if (mLoadingView != null) {
				//关闭软键盘
				hideSoftInput(et_update.getWindowToken());
				mLoadingView.startProgress(getResources().getString(R.string.string_register));
			}
			//验证码接口
			RequestParams rpCheck = new RequestParams();
			rpCheck.put("apiKey", Util.getAppKey());
			rpCheck.put("pinId", pinInfo.getPinId());
			rpCheck.put("pinCode", et_code.getText().toString());

			Network.postDatas(rpCheck, Network.RequestID.verify_phone_pin,
					new Network.IData_Code_Listener() {
						@Override
						public void onAchieved(int code, Object data) {
							//验证请求成功
							if (code >= 200 && code <= 299) {
								verify_info = (Pin_Verify_Info) data;
								if (Util.isEmpty(verify_info.getPinToken())) {
									ToastUtil.show("请输入正确的验证码");
									mLoadingView.stopProgress();
								} else {//判断pinToken
									requestData();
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

	/*
	手机更新
	 */
	void phone_update(RequestParams editParams, String phoneNumber) {
		// The token is added only when present; without it the request goes out with just the
		// phone fields.
		if (verify_info != null && Util.notEmpty(verify_info.getPinToken())) {
			editParams.put("pinToken", verify_info.getPinToken());
		}
		Network.postDatas(editParams, Network.RequestID.phone_update,
				new Network.IData_Code_Listener() {
					@Override
					public void onAchieved(int code, Object data) {
						// Only exactly 200 counts as success here, unlike the 2xx range used for
						// the PIN calls; any other status casts data to ErrorInfo.
						if (code == 200) {
							AccountManager.getInstance(LianXiFangShiActivity.this).getUserInfo()
									.setPhone(phoneNumber);
							AccountManager.getInstance(LianXiFangShiActivity.this).getUserInfo()
									.setIsVerified(1);
							// The user info is changed in place by the calls above, then passed
							// back through setUserInfo so AccountManager stores the new phone and
							// verified flag.
							AccountManager.getInstance(LianXiFangShiActivity.this)
									.setUserInfo(
											AccountManager.getInstance(LianXiFangShiActivity.this)
													.getUserInfo());
							ToastUtil.show("更新成功");
							mLoadingView.stopProgress();
							finish();
						} else {
							ErrorInfo errorInfo = (ErrorInfo) data;
							if (errorInfo != null) {
								ToastUtil.show(errorInfo.getDetail());
								errorInfo.checkToken(LianXiFangShiActivity.this);
							}
							mLoadingView.stopProgress();
						}
					}
				});
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(IBinder token) {
		// A null token means the view has no window, so there is nothing to hide.
		if (token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns true only for a non-empty input that matches the pattern. Empty input shows nullStr
	 * and a mismatch shows wrongStr in tv_tip; either way the caller gets false.
	 */
	private boolean StringMatches(String input, String pattern, String nullStr, String wrongStr) {
		if (!TextUtils.isEmpty(input)) {
			if (input.matches(pattern)) {
				return true;
			} else {
				tv_tip.setText(wrongStr);
				return false;
			}
		}
		tv_tip.setText(nullStr);
		return false;
	}

	//获取短信验证码
	private void handleRetriveVerifyCode(final String editObject) {
		try {
			if (!StringMatches(editObject, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) {
				return;
			}
			// The button is disabled before the request is sent, so repeated taps cannot send
			// several PIN requests; only the failure branch or the end of the countdown enables it
			// again.
			tv_code.setClickable(false);
			//关闭软键盘
			hideSoftInput(et_code.getWindowToken());
			//验证码接口
			RequestParams rpCheck = new RequestParams();
			rpCheck.put("apiKey", Util.getAppKey());
			rpCheck.put("type", "sms");
			rpCheck.put("action", "verify");
			rpCheck.put("phone", editObject);
			if (mLoadingView != null) {
				mLoadingView.startProgress(getResources().getString(R.string.string_getcode));

			}
			//特定客户端需带上产品名和签名参数
			if (Constants.app_client == Constants.client.jinzheng) {
				rpCheck.put("productName", "示例产品");
				rpCheck.put("signature", "示例公司");
			}
			Network.getDatas(rpCheck, Network.RequestID.send_phone_pin,
					new Network.IData_Code_Listener() {
						@Override
						public void onAchieved(int code, Object data) {
							//获取验证码请求成功
							if (code >= 200 && code <= 299) {
								// The countdown starts on any 2xx status, even if data was null
								// and pinInfo is left empty.
								pinInfo = (PinInfo) data;
								if (pinInfo != null) {
									ToastUtil.show("获取验证码成功");
								}
								//  60s倒计时，防止刷接口
								mTimerPeriod = 60;
								tv_code.setText("重新获取验证码" + "(" + mTimerPeriod + ")");
								//开启倒计时
								mHandler.postDelayed(mPeriodRunnable, 1000);
							} else {
								//立即停止倒计时
								mHandler.removeCallbacks(mPeriodRunnable);
								// A failed send removes any running tick and restores the button
								// at once, so the user can retry without waiting.
								tv_code.setText(getResources().getString(R.string
										.string_register_get_sms));
								tv_code.setClickable(true);
								ToastUtil.show("获取验证码失败，请稍后再试");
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

	@Override
	public void onClick(View view) {
		try {
			super.onClick(view);
			if (view.getId() == R.id.ll_back) {
				LianXiFangShiActivity.this.finish();
			} else if (view.getId() == R.id.tv_code) {//获取验证码的按钮
				// Both buttons check connectivity first and show a toast instead of starting a
				// request when there is no network.
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				handleRetriveVerifyCode(et_update.getText().toString());

			} else if (view.getId() == R.id.tv_update) {//更新
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				dealCode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
}
