/*
 * Runs the identity-certification form. initView fills the fields from the cached UserInfo held by
 * AccountManager. Depending on the identity flag, it either leaves the form editable or locks it
 * to show the stored profession and industry. Two spinner listeners keep the chosen profession and
 * industry in fields, and the submit click runs requestData. requestData validates the form,
 * writes the chosen certificate bitmap to a JPEG and posts a multipart form. On success,
 * requestQYData fetches verification info, merges it into the cached user and closes the screen.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.widget.HangYeSpanner;
import com.belvetra.housekeeper.widget.ProgressView;
import com.belvetra.housekeeper.widget.ShenfenSpanner;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShenFenRenZhengActivity extends BasicActivity {

	private EditText et_name;
	private EditText et_number;
	private TextView btn_renzheng;

	private TextView tv_zhiyeshenfenzhengjian;
	private ImageView iv_shenfen;
	private ImageView iv_hangye;
	private ShenfenSpanner spinnerShenfen;
	private HangYeSpanner spinnerHangye;
	private LinearLayout ll_shenfen;
	/**
	 * Profession label from the profession spinner; it stays null until a selection event fires,
	 * and requestData refuses to submit while it is null or empty.
	 */
	private String shenfen;
	/**
	 * Industry label from the industry spinner; while it is null, requestData sends no
	 * company_industry at all.
	 */
	private String industry;
	private EditText et_phone;
	private EditText et_email;
	private EditText et_company;
	private EditText et_shenfen;
	private EditText et_hangye;
	private ProgressView mLoadingView;
	/**
	 * Certificate image returned by the picker screen and handed back to it when reopened;
	 * requestData casts it to Bitmap before saving.
	 */
	private Parcelable choosephoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; any exception is logged and swallowed, so the
		// activity stays open even if setup failed.
		try {
			setContentView(R.layout.activity_shenfenrenzheng);
			super.onCreate(savedInstanceState);

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {

			et_name = (EditText) findViewById(R.id.et_name);
			et_number = (EditText) findViewById(R.id.et_number);
			mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
			tv_zhiyeshenfenzhengjian = (TextView) findViewById(R.id.tv_zhiyeshenfenzhengjian);
			et_phone = (EditText) findViewById(R.id.et_phone);
			et_email = (EditText) findViewById(R.id.et_email);
			et_company = (EditText) findViewById(R.id.et_company);
			et_hangye = (EditText) findViewById(R.id.et_hangye);
			et_shenfen = (EditText) findViewById(R.id.et_shenfen);
			btn_renzheng = (TextView) findViewById(R.id.btn_renzheng);
			ll_shenfen = (LinearLayout) findViewById(R.id.ll_shenfen);
			ll_shenfen.setOnClickListener(this);
			btn_renzheng.setOnClickListener(this);
			iv_shenfen = (ImageView) findViewById(R.id.iv_shenfen);
			iv_hangye = (ImageView) findViewById(R.id.iv_hangye);

			// Any exception in the remaining setup jumps to the catch below, so later steps such
			// as locking fields or showing the failure dialog are skipped.
			UserInfo info = AccountManager.getInstance(this).getUserInfo();
			String realname = info.getRealName();
			if (!Util.isEmpty(realname)) {
				et_name.setText(realname);
			}

			String cardno = info.getCardno();
			if (!Util.isEmpty(cardno))
				et_number.setText(cardno);
			String phone = info.getPhone();
			if (!Util.isEmpty(phone))
				et_phone.setText(phone);
			String email = info.getEmail();
			if (!Util.isEmpty(email))
				et_email.setText(email);
			String company = info.getCompanyname();
			if (!Util.isEmpty(company)) {
				et_company.setText(company);
			}

			spinnerShenfen = (ShenfenSpanner) findViewById(R.id.spinnerShenfen);
			spinnerHangye = (HangYeSpanner) findViewById(R.id.spinnerHangye);
			spinnerShenfen
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							shenfen = spinnerShenfen
									.getShenFenByIndex(position);
							// Index 4 is treated as the free-text profession entry. requestData
							// checks for "其他" by label, not by index, so the spinner's label at
							// index 4 must be that word for the typed text to be sent.
							if (position == 4) {
								et_shenfen.setVisibility(View.VISIBLE);
								et_shenfen.requestFocus();
							} else {
								et_shenfen.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			spinnerHangye
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							industry = spinnerHangye.getHangYeAt(position);
							// Index 8 plays the same role for industry: it reveals et_hangye.
							// requestData sends the typed text only when the label equals "其他".
							if (position == 8) {
								et_hangye.setVisibility(View.VISIBLE);
								et_hangye.requestFocus();

							} else {
								et_hangye.setVisibility(View.GONE);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
			spinnerHangye.setTextSize(17);
			spinnerShenfen.setTextSize(17);

			// Flags 1 and 2 lock the whole form and hide the submit button. Any other value keeps
			// it editable, including -1, which triggers the failure dialog below.
			int flag = info.getIdentityflag();
			if (flag != 1 && flag != 2) {
				iv_hangye.setVisibility(View.VISIBLE);
			} else {
				btn_renzheng.setVisibility(View.GONE);
				et_name.setEnabled(false);
				et_number.setEnabled(false);
				et_phone.setEnabled(false);
				et_shenfen.setEnabled(false);
				et_email.setEnabled(false);
				et_company.setEnabled(false);
				et_hangye.setEnabled(false);
				tv_zhiyeshenfenzhengjian.setText("已选择");
				spinnerShenfen.setVisibility(View.GONE);
				iv_shenfen.setVisibility(View.GONE);
				et_shenfen.setVisibility(View.VISIBLE);
				// The profession spinner is hidden in the locked state, so the stored profession
				// is shown in the text box instead.
				String shenfen = AccountManager.getInstance(this).getUserInfo()
						.getProfession();
				et_shenfen.setText(shenfen);
				String hangye = AccountManager.getInstance(this).getUserInfo()
						.getIndustry();
				spinnerHangye.setVisibility(View.GONE);
				et_hangye.setVisibility(View.VISIBLE);
				if (!Util.isEmpty(hangye)) {
					et_hangye.setText(hangye);
				} else {
					et_hangye.setText("请输入");
				}

				iv_hangye.setVisibility(View.GONE);

			}

			// Verification code: 1 locks the phone field, 2 locks the email field, 3 locks both;
			// any other value leaves both editable.
			int mobile = info.getIsVerified();
			if (mobile == 1) {// 手机验证不可再输入
				et_phone.setEnabled(false);
			}

			if (mobile == 2) {
				et_email.setEnabled(false);
			}

			if (mobile == 3) {
				et_phone.setEnabled(false);
				et_email.setEnabled(false);
			}

			int faile = AccountManager.getInstance(this).getUserInfo()
					.getIdentityflag();
			String desc = AccountManager.getInstance(this).getUserInfo()
					.getIdentityinfo();
			// Only a failed certification (-1) that has a server-side reason opens the dialog, so
			// a -1 with an empty reason shows nothing.
			if (faile == -1 && !Util.isEmpty(desc)) {
				Custom_Dialog cus = new Custom_Dialog(this);
				cus.setTitle("身份认证失败")
						.setMsg(desc + "\n" + "有疑问您可以拨打0000-00000000")
						.setConfirmText("重新填写").show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Checks run in a fixed order, and each failing check shows one toast and returns before any
	 * request is built into a call. For example, with a name entered but no profession chosen, the
	 * user sees only the profession prompt. Later problems, such as an empty phone field, are
	 * reported only after the earlier fields pass.
	 */
	private void requestData() {
		try {
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("uid", AccountManager.getInstance(this).getUserInfo()
					.getUserId());
			String username = et_name.getText().toString();
			if (Util.isEmpty(username)) {
				ToastUtil.show("请输入姓名");

				return;
			} else {
				params.put("username", username);
			}

			if (Util.isEmpty(shenfen)) {
				ToastUtil.show("请选择职业身份");
				return;
			}
			// When the "other" profession is selected, the typed text replaces the label. An empty
			// text box blocks submission and moves focus back to it.
			if (shenfen.equals("其他")) {
				String profession = et_shenfen.getText().toString();
				if (Util.isEmpty(profession)) {
					ToastUtil.show("请输入职业身份");
					et_shenfen.requestFocus();
					return;
				} else {
					params.put("profession", profession);
				}
			} else {
				params.put("profession", shenfen);
			}

			if (choosephoto == null) {
				ToastUtil.show("请上传职业身份证书");
				return;
			}
			// The bitmap is written to disk before the phone check, so a submission stopped by an
			// empty phone field still leaves a JPEG in the files directory.
			File imagefile = saveBitmapFile((Bitmap) choosephoto);
			if (imagefile == null) {
				ToastUtil.show("请上传职业身份证书");
				return;
			}
			params.put("imagefile", imagefile,
					"multipart/form-data");

			String phone = et_phone.getText().toString();
			if (Util.isEmpty(phone)) {
				ToastUtil.show("请输入联系电话");
				return;
			}

			if (industry != null) {
				String shuru = et_hangye.getText().toString();
				// The typed industry is required only for the "other" choice; for any other
				// selection the typed box is ignored.
				if (Util.isEmpty(shuru) && (industry.equals("其他"))) {
					ToastUtil.show("请输入单位所属行业");
					return;
				}
				if (industry.equals("其他")) {
					params.put("company_industry", shuru);
				} else {
					params.put("company_industry", industry);
				}
			}

			params.put("tel", phone);
			// Card number, email and company name are optional and are sent as typed, even when
			// empty.
			params.put("cardno", et_number.getText().toString());
			params.put("email", et_email.getText().toString());
			params.put("company_name", et_company.getText().toString());

			if (mLoadingView != null)
				mLoadingView.startProgress(getResources().getString(
						R.string.string_update));

			// The server message is toasted when present and the progress view is stopped. Only a
			// status of exactly "success" goes on to refresh the cached profile; any other outcome
			// leaves the screen open for corrections.
			Network.postData(params, Network.RequestID.addusercert,
					new Network.IDataListener() {
						@Override
						public void onAchieved(Object value) {
							ResultInfo info = (ResultInfo) value;
							if (info != null && info.getDataInfo() != null) {
								ToastUtil.show(info.getDataInfo());
							}
							mLoadingView.stopProgress();
							if (info != null && (info.getStatus() != null)
									&& (info.getStatus().equals("success")))
								requestQYData();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}
	}

	// 重新获取一次个人数据
	protected void requestQYData() {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("userToken", AccountManager.getInstance(this).getUserInfo()
				.getUserToken());
		Network.getData(params, Network.RequestID.verifyinfo,
				new Network.IDataListener() {
					@Override
					public void onAchieved(Object value) {
						UserInfo info = (UserInfo) value;
						UserInfo userInfo = AccountManager.getInstance(
								ShenFenRenZhengActivity.this).getUserInfo();
						if (info != null && userInfo != null) {
							userInfo.setUserrole(info.getUserrole());
							userInfo.setCardno(info.getCardno());
							userInfo.setProfession(info.getProfession());
							userInfo.setCompanyname(info.getCompanyname());
							userInfo.setIndustry(info.getIndustry());
							userInfo.setIdentityflag(info.getIdentityflag());
							userInfo.setIdentityinfo(info.getIdentityinfo());
							userInfo.setIdentityfile(info.getIdentityfile());
							userInfo.setCompanyflag(info.getCompanyflag());
							userInfo.setCompanyinfo(info.getCompanyinfo());
							userInfo.setComname(info.getComname());
							userInfo.setComdesc(info.getComdesc());
							userInfo.setComindustry(info.getComindustry());
							userInfo.setComlegal(info.getComlegal());
							userInfo.setComlinkman(info.getComlinkman());
							userInfo.setCommobile(info.getCommobile());
							userInfo.setComdepart(info.getComdepart());
							userInfo.setComemail(info.getComemail());
						}
						AccountManager.getInstance(
								ShenFenRenZhengActivity.this).setUserInfo(
								userInfo);

						mLoadingView.stopProgress();
						finish();
					}

				});
	}

	/**
	 * On a "success" status, the whole cached user is replaced by the given info. The screen
	 * finishes for any non-null status, while a null info or null status returns without
	 * finishing.
	 */
	protected void dealLoginData(Object value) {
		try {
			UserInfo info = (UserInfo) value;
			if (info == null)
				return;
			if (info.getStatus() == null)
				return;
			if (info.getStatus().equals("success")) {

				AccountManager.getInstance(this).setUserInfo(info);
				finish();
				mLoadingView.stopProgress();
			} else {
				mLoadingView.stopProgress();
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			mLoadingView.stopProgress();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			choosephoto = data.getParcelableExtra("choosephoto");
			if (choosephoto != null) {
				tv_zhiyeshenfenzhengjian.setText("已选择");
			}

		}
	}

	// 以当前时间作为照片的文件名称
	private String getPhotoFileName() {
		// The name is IMG_ followed by yyyyMMdd_HHmmss, so two saves within the same second share
		// one name and the second overwrites the first.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/*
	 * 保存bitmap对象为一个文件，并且返回文件对象
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		// Writes the bitmap at JPEG quality 100 into the app's internal files directory. The
		// finally block closes the stream again whether or not the write succeeded.
		String path = this.getFilesDir().getPath();
		File file = new File(path, getPhotoFileName());
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// After an IOException null is returned instead of a missing or partial file.
		return file;
	}

	@Override
	public void onClick(View v) {
		try {
			// The base class gets the click first. The branches below then act on the submit
			// button, the back area and the certificate row.
			super.onClick(v);
			int id = v.getId();
			if (id == R.id.btn_renzheng) {
				// Without an active network the submit stops at a toast, so requestData never
				// starts the progress view.
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}

				requestData();

			} else if (id == R.id.ll_back) {
				finish();
			} else if (id == R.id.ll_shenfen) {
				// Opens the picker with request code 1 and passes the current photo, which may be
				// null; the result comes back through onActivityResult.
				Intent i = new Intent(this, ShangChuanRenZhenActivity.class);
				i.putExtra("choosephoto", choosephoto);
				startActivityForResult(i, 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
}
