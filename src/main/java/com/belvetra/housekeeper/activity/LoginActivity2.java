/*
 * Login screen. It pre-fills the stored user and password and logs in automatically when both are
 * present. A login runs `LoginAction2` behind a progress dialog. On success with permission it
 * saves the user to `UserConfig`, loads user data and opens `MyHouseActivity`. Registration, SMS
 * activation and password reset are started for a result. The register and activation results
 * carry a `RegistInfo` and skip the login request. The reset result fills the form and logs in
 * again. `UpdateController` receives this activity in `onResume` and drops it in `onStop`.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvetra.general.softwareUpdate.UpdateController;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.LoginAction2;
import com.belvetra.housekeeper.controller.MainController;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.protocol.RegistInfo;
import com.lib.util.lc;

public class LoginActivity2 extends Activity
{
	private CityreApplication app;
	
	/**
	 * These hold the user's details between a login or registration result and `onLoginOK`, which
	 * saves them.
	 */
	String email;
	String name;
	String phone;
	String pwd;
	String sex;
	String uid;
		
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 545 comes from `onRegist` and 546 from the activation dialog in `onLoginResult`. Both
		// return a `RegistInfo` under "reginfo" and go straight to `onLoginOK`; `sex` is not taken
		// from it.
		if( requestCode == 546 || requestCode == 545 )
		{
			if( resultCode == Activity.RESULT_OK )
			{
				Bundle bundle = data.getExtras();
				RegistInfo reginfo = (RegistInfo)bundle.getSerializable("reginfo");
				phone = reginfo.phone;
				name = reginfo.userName;
				pwd = reginfo.pwd;
				uid = reginfo.uid;
				email = reginfo.email;
				
				onLoginOK();
			}
		}
		else if( requestCode == 547 )
		{
			if( resultCode == Activity.RESULT_OK )
			{
				// 547 comes from `onReset`. The returned phone and password replace the form
				// contents.
				String phone = data.getStringExtra("phone");
				String pwd = data.getStringExtra("pwd");

				((EditText)findViewById(R.id.editUser)).setText(phone);
				((EditText)findViewById(R.id.editPwd)).setText(pwd);
				
				Handler handler = new Handler();
				// The login is posted 100 ms later rather than called inside this callback, and
				// reads the fields just filled.
				handler.postDelayed(new Runnable()
				{
					public void run() 
					{
						onLogin();
					};
				}, 100);
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			switch( v.getId() )
			{
			case R.id.btnLogin:
				LoginActivity2.this.onLogin();
				break;
				
			case R.id.btnRegist:
				LoginActivity2.this.onRegist();
				break;
				
			case R.id.btnResetPassword:
				LoginActivity2.this.onReset();
				break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		try
		{
			findViewById(R.id.btnRegist).setOnClickListener(
					this.clickListener);
			findViewById(R.id.btnLogin).setOnClickListener(
					this.clickListener);
			findViewById(R.id.btnResetPassword).setOnClickListener(this.clickListener);
	
			app = (CityreApplication)getApplication();
			// The placeholder user that stands in before any login is not put in the form.
			if( !UserConfig.DEFAULT_USER.equals(app.getConfigure().getUser()) )
			{
				uid = app.getConfigure().getUser();
				pwd = app.getConfigure().getPassWord(false);
			}

			((EditText)findViewById(R.id.editUser)).setText(uid);
			((EditText)findViewById(R.id.editPwd)).setText(pwd);
	
			if( uid != null && uid.length()>0 )
			{
				if( pwd != null && pwd.length() > 0 )
				{
					Handler handler = new Handler();
					// The posted 5 ms delay lets `onCreate` finish before `onLogin` reads the
					// form.
					handler.postDelayed(new Runnable()
					{
						public void run() 
						{
							onLogin();
						};
					}, 5);
				}
			}
	
			lc.a("onCreate:"+getClass().getName());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			lc.e(e);
		}
		
	}

	void onRegist()
	{
		Intent intent = new Intent();
		intent.setClass(this, RegisterActivity_2.class);
		startActivityForResult(intent, 545);
	}

	/**
	 * `pd` is non-null exactly while a login request is running. `onLogin` ignores new requests
	 * until the listener clears it, so at most one `LoginAction2` runs at a time.
	 */
	ProgressDialog pd = null;
	void onLogin()
	{
		try
		{
			String uid =((EditText)findViewById(R.id.editUser)).getText().toString();
			String pwd =((EditText)findViewById(R.id.editPwd)).getText().toString();
	
			// The toasts say that the user name, or the password, cannot be empty.
			if( uid.length() <= 0 )
			{
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			}
			else if( pwd.length() <= 0 )
			{
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}
			else
			{
				if( pd == null )
				{
					// Only the typed password is kept here. `uid` is later taken from the server's
					// reply, and `onLoginOK` saves both.
					this.pwd = pwd;
					pd = ProgressDialog.show(this, "请稍候", "正在登录,请稍候...", true, false);
					LoginAction2 la = new LoginAction2();
					la.setListener(new AsyncAction.ActionListener()
					{
						@Override
						public void onAsyncActionFinished(AsyncAction action) 
						{
							pd.dismiss();
							pd = null;
							LoginActivity2.this.onLoginResult((LoginAction2)action);
						}
					});
					la.login(uid, pwd);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	void onLoginOK()
	{
		CityreApplication app = (CityreApplication) getApplication();
		UserConfig config = app.getConfigure();

		// The name is written both to the field and through `setName`.
		config.name = name;
		config.setName(name);
		config.phone = phone;
		config.setUserAndPassword(uid, pwd);
		config.isLogged = true;
		
		config.save();
		
		MainController main = (MainController)app.controllers.getController(MainController.class);
		main.loadUserData();
		
		Intent intent = new Intent();
		intent.setClass(this,MyHouseActivity.class);
		startActivity(intent);
		// Finishing removes the login screen from the back stack once `MyHouseActivity` is open.
		finish();
	}
	
	void onLoginResult( LoginAction2 la)
	{
		// Any `login_Success` other than 1 is a failure, shown with the server's `la.info`. On
		// success, a `login_Permission` other than 1 means the account is not active, and the user
		// is offered activation instead of entering.
		if( la.login_Success != 1)
		{
			new AlertDialog.Builder(this)
			.setTitle("登陆失败")
			.setMessage(la.info)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setNegativeButton("确定",null).show();
		}
		else
		{
			this.uid = la.uid;
			this.email = la.email;
			this.name = la.username;
			this.sex = la.sex;
			this.phone = la.phone;
			
			if( la.login_Permission == 1 )
			{
				onLoginOK();
			}
			else
			{
				new AlertDialog.Builder(this)
				.setTitle("帐号未激活")
				.setMessage("您的帐号尚未激活，是否现在激活?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setNegativeButton("暂不激活",null)
				.setPositiveButton("马上激活", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1) 
					{
						// The activation screen gets the phone, name and password from this login.
						// Its result returns under 546 and completes the login without a new
						// request.
						Intent active = new Intent();
						active.setClass(LoginActivity2.this, ActiveUserBySMSActivity.class);
						active.putExtra("phone", LoginActivity2.this.phone);
						active.putExtra("name", LoginActivity2.this.name);
						active.putExtra("pwd", LoginActivity2.this.pwd);
						startActivityForResult(active,546);
					}
				})
				.show();
			}
		}
	}
	void onReset()
	{
		Intent it = new Intent();
		it.setClass(this, ResetPasswordActivity.class);
		startActivityForResult(it,547);
	}
	

	protected void onStop() 
	{
		UpdateController updateController = (UpdateController)app.controllers.getController(UpdateController.class);
		// This detaches the activity from `UpdateController`, which `onResume` passed it to
		// through `updateView`.
		updateController.removeUiContext(this);
		
		super.onStop();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		try
		{
			// While the application is exiting, the update controller is not given this activity.
			if( !app.isExitting() )
			{
				UpdateController updateController = (UpdateController)app.controllers.getController(UpdateController.class);
				updateController.updateView(this);
	
				lc.a("onResume:"+getClass().getName());
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	protected void onDestroy() 
	{
		super.onDestroy();
		lc.a("onDestroy:"+getClass().getName());
	}
}
