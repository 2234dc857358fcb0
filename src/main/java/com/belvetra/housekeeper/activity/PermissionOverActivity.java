/*
 * Shows which of the user's verifications are done, based on the user info held by the account
 * manager, and offers links to complete the missing ones. Each check picks between a done layout
 * and a clickable prompt text, and each prompt opens its matching activity. Leaving by the close
 * button or by back returns result code 101 to the caller and finishes.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.util.LC;
import com.ixlezo.entity.UserInfo;
import com.seltarel.AccountManager;

public class PermissionOverActivity extends BasicActivity{
	private TextView tv_lx_rz;
	private TextView tv_zy_rz;
	private TextView tv_py_rz;
	private LinearLayout ll_lx_rz;
	private LinearLayout ll_zy_rz;
	private Button btn_close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			setContentView(R.layout.activity_permissionover);
			super.onCreate(savedInstanceState);
			tv_lx_rz = (TextView) findViewById(R.id.tv_lx_rz);
			tv_zy_rz = (TextView) findViewById(R.id.tv_zy_rz);
			tv_py_rz = (TextView) findViewById(R.id.tv_py_rz);
			ll_lx_rz = (LinearLayout) findViewById(R.id.ll_lx_rz);
			ll_zy_rz = (LinearLayout) findViewById(R.id.ll_zy_rz);
			btn_close = (Button) findViewById(R.id.btn_close);
			
			UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
			// Verified values 1 and 3 both count as done: the done layout shows and the prompt
			// text hides, while any other value does the opposite.
			if (userInfo.getIsVerified() == 1||userInfo.getIsVerified() == 3) {//已认证
				ll_lx_rz.setVisibility(View.VISIBLE);
				tv_lx_rz.setVisibility(View.GONE);
			}else{
				ll_lx_rz.setVisibility(View.GONE);
				tv_lx_rz.setVisibility(View.VISIBLE);
			}
			// Only an identity flag of 1 counts as done here.
			if (userInfo.getIdentityflag() == 1) {//已认证
				ll_zy_rz.setVisibility(View.VISIBLE);
				tv_zy_rz.setVisibility(View.GONE);
			}else{
				ll_zy_rz.setVisibility(View.GONE);
				tv_zy_rz.setVisibility(View.VISIBLE);
			}
			
			
			tv_lx_rz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PermissionOverActivity.this,LianXiFangShiActivity.class);
					startActivity(intent);
				}
			});
			tv_zy_rz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PermissionOverActivity.this,ShenFenRenZhengActivity.class);
					startActivity(intent);
				}
			});
			// This prompt has no check and keeps the visibility set in the layout.
			tv_py_rz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PermissionOverActivity.this,TuiJianActivity.class);
					startActivity(intent);
				}
			});
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Same result code as onBackPressed, so the caller sees one outcome however
					// the screen is left.
					setResult(101);
					finish();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		
	}
	@Override
	public void onBackPressed(){
		setResult(101);
		finish();
	}
    
}
