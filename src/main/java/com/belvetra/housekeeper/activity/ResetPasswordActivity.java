/*
 * Runs the password-reset screen. The user first requests an SMS pin for a phone number through
 * GetSMSPinAction, then submits phone, pin and new password through ResetPasswordAction2. Between
 * those steps a Handler-driven countdown keeps the pin button disabled for 60 seconds. On a
 * successful reset the phone and password are returned to the calling activity as the result. The
 * fields pinAction, startDate, handler and runnable are shared by the pin request, the countdown
 * and onDestroy.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.GetSMSPinAction;
import com.belvetra.housekeeper.asyncactions.ResetPasswordAction2;

import java.util.Date;

public class ResetPasswordActivity extends Activity {

	/**
	 * Set only after all three inputs of a reset attempt pass validation; onResetSucessAndExit
	 * copies both into the result intent.
	 */
	String phone;
	String pwd;
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_get_pin)
				onGetPin();
			else if (v.getId() == R.id.btn_reset_pwd)
				onResetPwd();
			else if (v.getId() == R.id.leftBtn)
				finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);

		TextView tv = (TextView) findViewById(R.id.titleText);
		tv.setText("重置密码");
		
		View v;

		v = findViewById(R.id.leftBtn);
		v.setOnClickListener(clickListener);

		v = findViewById(R.id.btn_get_pin);
		v.setOnClickListener(clickListener);

		v = findViewById(R.id.btn_reset_pwd);
		v.setOnClickListener(clickListener);
	}

	void onGetPin() {
		EditText et = (EditText) findViewById(R.id.txt_phone);
		String text = et.getText().toString();

		text = text.trim();
		if (text.length() <= 0)
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		else {
			
			// A non-null pinAction means a request is still pending, so further taps are ignored
			// until the callback clears it.
			if (pinAction == null) {
				findViewById(R.id.btn_get_pin).setEnabled(false);
				
				pinAction = new GetSMSPinAction();
				pinAction.setListener(new AsyncAction.ActionListener() {
					
					@Override
					public void onAsyncActionFinished(AsyncAction action) {
						// Code 1 is success: the button stays disabled and the countdown started
						// here re-enables it; on failure it is re-enabled at once.
						if (pinAction.code == 1) {
							Toast.makeText(ResetPasswordActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
							
							startDate = new Date();
							handler.postDelayed(runnable, 1000);
						}
						else {
							Toast.makeText(ResetPasswordActivity.this, "获取验证码失败，请稍候再试\n" + pinAction.msg, Toast.LENGTH_SHORT).show();
							findViewById(R.id.btn_get_pin).setEnabled(true);
						}
						// Cleared on both outcomes so the next tap can start a new request.
						pinAction = null;
					}
				});
				pinAction.getPin(text);
			}
		}
	}

	void onResetPwd() {
		EditText et = (EditText) findViewById(R.id.txt_phone);
		String text = et.getText().toString();

		text = text.trim();
		if (text.length() <= 0) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		EditText etPwd = (EditText) findViewById(R.id.txt_pwd);
		String pwd = etPwd.getText().toString();

		pwd = pwd.trim();
		if (pwd.length() <= 0) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		EditText etPin = (EditText) findViewById(R.id.txt_pin);
		String pin = etPin.getText().toString();

		pin = pin.trim();
		if (pin.length() <= 0) {
			Toast.makeText(this, "请输入手机验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		this.phone = text;
		this.pwd = pwd;
		
		// Disabled against repeat submissions; the callback re-enables it whatever the outcome.
		findViewById(R.id.btn_reset_pwd).setEnabled(false);
		ResetPasswordAction2 action = new ResetPasswordAction2();
		action.setListener(new AsyncAction.ActionListener() {
			
			@Override
			public void onAsyncActionFinished(AsyncAction action) {
				findViewById(R.id.btn_reset_pwd).setEnabled(true);
				ResetPasswordAction2 ra = (ResetPasswordAction2) action;
				
				if (ra.code == 1)
				{
					new AlertDialog.Builder(ResetPasswordActivity.this)
					.setTitle("成功")
					.setMessage("重置成功，马上登录?")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							onResetSucessAndExit();
						}
					})
					.show();
				}else
				{
					new AlertDialog.Builder(ResetPasswordActivity.this)
					.setTitle("错误")
					.setMessage("重置失败\n" + ra.msg)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setNegativeButton("确定", null)
					.show();
				}
			}
		});
		// Argument order is phone, pin, new password, all trimmed.
		action.resetPassword(text, pin, pwd);
	}
	
	void onResetSucessAndExit() {
		Intent it = new Intent();
		it.putExtra("phone", this.phone);
		it.putExtra("pwd", this.pwd);
		// RESULT_OK plus the "phone" and "pwd" extras lets the activity that started this one for
		// a result read the new credentials.
		setResult(RESULT_OK, it);
		
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so the runnable does not run against this activity
		// after it is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// handler自带方法实现定时器
			Date cur = new Date();
			// Whole seconds since the pin request succeeded, truncated: after 23.4 s, t is 23 and
			// the button reads (37).
			long t = (cur.getTime() - startDate.getTime()) / 1000;
			Button btn = (Button) findViewById(R.id.btn_get_pin);

			if (btn != null) {
				// At 60 seconds the button is restored and the runnable stops reposting; before
				// that it reposts itself every second.
				if (t >= 60) {
					btn.setEnabled(true);
					btn.setText("获取验证码");
				} else {
					btn.setText("获取验证码(" + (60 - t) + ")");
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	Handler handler = new Handler();
	GetSMSPinAction pinAction = null;
	/**
	 * Set just before the runnable is first posted, so it is non-null whenever the runnable runs.
	 */
	Date startDate = null;
}
