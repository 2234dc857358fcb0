/*
 * Collects a nickname, password and optional phone, then registers the account with RegistAction
 * while a progress dialog blocks input. On result code 0 the filled RegistInfo is returned to the
 * caller through setResult. Any other code shows the server message in an alert.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.RegistAction;
import com.belvetra.housekeeper.protocol.RegistInfo;
import com.lib.toolkit.SystemFunctionToolkit;

public class RegisterActivity_2 extends Activity {

	RegistInfo reginfo = new RegistInfo();

	View.OnClickListener buttonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_next) {			
				doRegist();
			} else if (v.getId() == R.id.leftBtn) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_2);
		findViewById(R.id.btn_next).setOnClickListener(buttonClicked);
		
		findViewById(R.id.leftBtn).setOnClickListener(buttonClicked);
		((TextView)findViewById(R.id.titleText)).setText("注册");
	}
	
	
	protected void doRegist(){
		
		// Final so the completion listener can re-enable the button.
		final Button btn = (Button)findViewById(R.id.btn_next);
		TextView txt_phone = (TextView) findViewById(R.id.txt_phone);
		TextView txt_name = (TextView) findViewById(R.id.txt_name);
		TextView txt_pwd = (TextView) findViewById(R.id.txt_pwd);
		
		String phone = txt_phone.getText().toString();
		phone = phone.trim();
		
		String name = txt_name.getText().toString();
		name = name.trim();
		// Only the nickname and password must be non-blank after trimming; the phone may be empty.
		if (name.length() <= 0) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}	
		String pwd = txt_pwd.getText().toString();
		pwd = pwd.trim();		
		if (pwd.length() <= 0) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
				
		// Disabled until the listener runs, so a second tap cannot send a duplicate registration.
		btn.setEnabled(false);
		
		reginfo.uid = name; 
		reginfo.pwd = pwd;
		reginfo.cityCode = "bj";
		reginfo.email = reginfo.uid+"@"+reginfo.uid+".cn";
		reginfo.phone = phone;	  
		reginfo.userName = name; 
		reginfo.sn = SystemFunctionToolkit.getAppID(RegisterActivity_2.this);
		
		// Indeterminate and not cancelable, so it stays until the listener dismisses it.
		final ProgressDialog pd = ProgressDialog.show(RegisterActivity_2.this, "请稍候", "正在提交注册信息", true, false);
		
		final RegistAction ra = new RegistAction();
		ra.setListener(new AsyncAction.ActionListener() {
			
			@Override
			public void onAsyncActionFinished(AsyncAction action)
			{
				btn.setEnabled(true);
				pd.dismiss();
				onRegistResult(ra.code, ra.msg);
			}
		});
		
		ra.registUser(reginfo);	
	}
	

	/**
	 * Code 0 ends the screen with RESULT_OK and the reginfo extra; any other code leaves the form
	 * open for another try.
	 */
	void onRegistResult(int code, String msg) {
		if (code == 0) {			
			Intent it = new Intent();
			it.putExtra("reginfo", reginfo);
			setResult(RESULT_OK, it);
			finish();
		} else {
			String message = msg;
			// For this code a hint about resetting the password is added below the server message.
			if(code==3024)
				message = msg+"\n\n如果忘记密码，可以尝试重置密码";
			new AlertDialog.Builder(RegisterActivity_2.this).setTitle("注册失败").setMessage(message)
					.setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert).show();
		}
	}
	
	/**
	 * Picks 16 characters one at a time from the 52 ASCII letters; Math.random()*52 truncates to
	 * an index from 0 to 51, so substring always takes exactly one letter.
	 */
	String randomUid(){
		StringBuilder sb = new StringBuilder();
		String sz = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		for(int i=0;i<16;i++){
			int random = (int)(Math.random()*sz.length());
			sb.append(sz.substring(random, random+1));			
		}
		return sb.toString();
	}
	
}
