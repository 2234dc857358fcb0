/*
 * Shows the verification status of the signed-in account for phone, real-name identity and
 * company, and opens the matching screen when a row is tapped. Views are looked up and wired in
 * initView. onResume rereads the stored user from AccountManager each time the screen returns to
 * the front, so a status changed on a sub-screen shows on return.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.util.LC;
import com.seltarel.AccountManager;

/**
 * 认证服务
 */
public class RenZhengActivity extends BasicActivity {
	private LinearLayout ll_shouji, ll_shenfen, ll_qiye;// 手机认证, 实名认证, 企业认证
	private TextView tv_shouji_renzheng;// 认证后的手机号码
	/**
	 * Arrow hint on the phone row. It is hidden once the phone is verified, because the row then
	 * stops taking taps.
	 */
	private View iv_shouji_enter;// 是否显示图标
	private ImageView iv_shouji_renzheng; // 认证状态图标
	private ImageView iv_shenfen; // 认证状态图标
	private ImageView iv_qiye; // 认证状态图标
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView runs before super.onCreate so the layout is already in place when the
		// base class starts; an exception is only logged.
		try {
			setContentView(R.layout.activity_renzheng);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	@Override
	public void initView() {
		try {
			ll_shouji = (LinearLayout) findViewById(R.id.ll_shouji);
			ll_shenfen = (LinearLayout) findViewById(R.id.ll_shenfen);
			ll_qiye = (LinearLayout) findViewById(R.id.ll_qiye);
			tv_shouji_renzheng = (TextView) findViewById(R.id.tv_shouji_renzheng);
			iv_shouji_enter = findViewById(R.id.iv_shouji_enter);
			iv_shouji_renzheng = (ImageView) findViewById(R.id.iv_shouji_renzheng);
			iv_shenfen = (ImageView) findViewById(R.id.iv_shenfen);
			iv_qiye = (ImageView) findViewById(R.id.iv_qiye);
			
			// The activity itself is the listener, and onClick dispatches on the view id.
			ll_shouji.setOnClickListener(this);
			ll_shenfen.setOnClickListener(this);
			ll_qiye.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// isVerified values 1 and 3 both count as a verified phone: the number is shown and the
		// row is made unclickable. Any other value clears the text and reopens the row.
		if (AccountManager.getInstance(RenZhengActivity.this).getUserInfo().getIsVerified() == 1 || AccountManager.getInstance(RenZhengActivity.this).getUserInfo().getIsVerified() == 3) {// 手机验证
			tv_shouji_renzheng.setText("" + AccountManager.getInstance(RenZhengActivity.this).getUserInfo().getPhone());
			iv_shouji_enter.setVisibility(View.GONE);
			ll_shouji.setClickable(false);
			iv_shouji_renzheng.setImageResource(R.drawable.me_yirenzheng);
		} else {
			tv_shouji_renzheng.setText("");
			iv_shouji_enter.setVisibility(View.VISIBLE);
			ll_shouji.setClickable(true);
			iv_shouji_renzheng.setImageResource(R.drawable.me_renzheng);
		}
		// The values 1, 2, 0 and -1 each pick an icon. Any other value leaves the image the layout
		// or an earlier pass set.
		int identityFlag = AccountManager.getInstance(RenZhengActivity.this).getUserInfo().getIdentityflag();
		if (identityFlag == 1) {// 个人实名认证
			iv_shenfen.setImageResource(R.drawable.me_yirenzheng);
		} else if (identityFlag == 2) {// 待审核
			iv_shenfen.setImageResource(R.drawable.me_shenhezhong);
		} else if (identityFlag == 0) {// 未实名认证
			iv_shenfen.setImageResource(R.drawable.me_renzheng);
		} else if (identityFlag == -1) {// 认证失败
			iv_shenfen.setImageResource(R.drawable.me_renzhengshibai);
		}
		int companyFlag = AccountManager.getInstance(RenZhengActivity.this).getUserInfo().getCompanyflag();
		if (companyFlag == 1) {//企业认证通过
			iv_qiye.setImageResource(R.drawable.me_yirenzheng);
		} else if (companyFlag == 2) {//待审核
			iv_qiye.setImageResource(R.drawable.me_shenhezhong);
		} else if (companyFlag == 0) {//未认证
			iv_qiye.setImageResource(R.drawable.me_renzheng);
		} else if (companyFlag == -1) {// 认证失败
			iv_qiye.setImageResource(R.drawable.me_renzhengshibai);
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			// The base handler runs first. ll_back is also matched here and closes the screen.
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:// 返回
				finish();
				break;
			case R.id.ll_shouji:// 手机认证
				NextActivity(LianXiFangShiActivity.class);
				break;
			case R.id.ll_shenfen:// 实名认证
				NextActivity(ShenFenRenZhengActivity.class);
				break;
			case R.id.ll_qiye:// 企业认证
				NextActivity(QYUserApplyActivity.class);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
}
