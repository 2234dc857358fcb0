/*
 * Shows the About screen with the version name, contact details, and rows that open the
 * introduction and recommendation screens. initView fills the views. For the jinzheng client build
 * it also shows the address row, swaps the logo and contact text, and hides the email and the
 * recommend row. onClick handles back, introduction and recommend taps.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BasicActivity {

	private RelativeLayout rl_introduce;
	private RelativeLayout rl_recommend;
	private TextView tv_version;
	private TextView telText;
	private TextView tv_email;
	private TextView tv_company;
	private ImageView iv_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {
		// Both rows send taps to this activity's onClick.
		rl_introduce = (RelativeLayout) findViewById(R.id.rl_introduce);
		rl_introduce.setOnClickListener(this);
		
		rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);
		rl_recommend.setOnClickListener(this);
		tv_version=(TextView)findViewById(R.id.tv_version);
		telText=(TextView)findViewById(R.id.telText);
		tv_email=(TextView)findViewById(R.id.tv_email);
		tv_company=(TextView)findViewById(R.id.tv_company);
		// Shown as "V " plus the version name, for example "V 2.1" for version name 2.1.
		tv_version.setText("V "+ Util.getVersionName(this));

		iv_version = (ImageView)findViewById(R.id.iv_version);
		if(Constants.app_client== Constants.client.jinzheng){
			findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
			iv_version.setImageResource(R.drawable.icon_jz);
			telText.setText("010-00000000   13000000000");
			tv_email.setVisibility(View.GONE);
			tv_company.setText("公司 :  Sample Corp");
			// With this row hidden, the rl_recommend click case cannot be reached in the jinzheng
			// build.
			rl_recommend.setVisibility(View.GONE);
		}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
		// The base handler sees every tap before the ids below are matched, and unmatched ids do
		// nothing here.
		super.onClick(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_introduce:
			NextActivity(IntroduceActivity.class);
			break;
			
		case R.id.rl_recommend:
			NextActivity(TuiJianActivity.class);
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
