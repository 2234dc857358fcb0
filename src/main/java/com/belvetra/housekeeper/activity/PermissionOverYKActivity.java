/*
 * Offers login and registration links, each opening its activity, plus a close button. Leaving by
 * the button or by back returns result code 101 and finishes, the same code PermissionOverActivity
 * returns.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.util.LC;

public class PermissionOverYKActivity extends BasicActivity{
	private TextView tv_login;
	private TextView tv_register;
	private Button btn_close;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			setContentView(R.layout.activity_permissionoveryk);
			super.onCreate(savedInstanceState);
			tv_login = (TextView) findViewById(R.id.tv_login);
			tv_register = (TextView) findViewById(R.id.tv_register);
			btn_close = (Button) findViewById(R.id.btn_close);
			
			tv_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PermissionOverYKActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			});
			tv_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(PermissionOverYKActivity.this,RegisterActivity.class);
					startActivity(intent);
				}
			});
			btn_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Result 101 is also set in onBackPressed, so both exits look the same to the
					// caller.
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
