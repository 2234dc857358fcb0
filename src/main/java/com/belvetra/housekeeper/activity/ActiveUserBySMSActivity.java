/*
 * Activation screen opened with a phone number, name and password in its intent extras, from which
 * the user can open an SMS to the activation number, ask whether the account is already active, or
 * switch to ActivieUserByOtherActivity. Activation is judged by logging in with LoginAction2. On
 * success, or when the other screen reports success, the activity returns RESULT_OK with a reginfo
 * intent and closes.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.AsyncAction.ActionListener;
import com.belvetra.housekeeper.asyncactions.LoginAction2;
import com.belvetra.housekeeper.protocol.RegistInfo;

public class ActiveUserBySMSActivity extends Activity{

    /**
     * One listener serves all four buttons by dispatching on view id; a view id not listed falls
     * through and does nothing.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            
            switch(v.getId())
            {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_send_sms:
                sendSMS();
                break;
            case R.id.btn_check_active:
                checkActive(true);
                break;
            case R.id.btn_other_method:
                otherMethod();
                break;
            }
            
        }
    };

    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 547 is the request code used by otherMethod, so only a successful result from the
        // alternative screen is handled; its data intent is passed on unchanged, so this
        // activity's caller reads the same reginfo extra whichever path activated the account.
        if(requestCode==547 && resultCode==RESULT_OK)
        {
            setResult(RESULT_OK, data);
            finish();
        }
        
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_by_sendsms);
        
        ((TextView)findViewById(R.id.titleText)).setText("发送短信激活");
        
        findViewById(R.id.leftBtn).setOnClickListener(clickListener);
        findViewById(R.id.btn_send_sms).setOnClickListener(clickListener);
        findViewById(R.id.btn_check_active).setOnClickListener(clickListener);
        findViewById(R.id.btn_other_method).setOnClickListener(clickListener);
        

        Intent it = getIntent();
        // Without extras the three fields stay null, and sendSMS and checkActive then work with
        // nulls.
        if (it != null && it.getExtras() != null) {
            phone = it.getExtras().getString("phone");
            name = it.getExtras().getString("name");
            pwd = it.getExtras().getString("pwd");
        }
        
        ((TextView)findViewById(R.id.txt_phone)).setText(phone);
        
    }

    
    
   

    String name;
    String phone;
    String pwd;

    
    /**
     * Opens the messaging app already addressed instead of sending directly, with the body "#"
     * plus the user name (name "lee" gives "#lee"); nothing here waits for the message, and the
     * user confirms afterwards with the check button.
     */
    void sendSMS() {
        Intent intent = new Intent(Intent.ACTION_VIEW, 
                Uri.parse("sms:"+"10000000000"));
        intent.putExtra("sms_body", "#"+name);
        startActivity(intent);
    }
    

    /**
     * Non-null while a login check is in flight; checkActive uses it to refuse a second concurrent
     * request and onLoginResult clears it.
     */
    LoginAction2 loginAction = null;
    ProgressDialog pd = null;

    void checkActive(boolean showprogress) {
        // The dialog is created only if none is showing and is not cancelable, so the user waits
        // until onLoginResult dismisses it.
        if (showprogress && pd == null) {
            pd = ProgressDialog.show(this, "请稍候", "正在确认激活状态", true, false);
        }
        if (loginAction == null) {
            loginAction = new LoginAction2();
            loginAction.setListener(new ActionListener() {

                @Override
                public void onAsyncActionFinished(AsyncAction action) {
                    ActiveUserBySMSActivity.this.onLoginResult((LoginAction2) action);
                }
            });
            // A login starts only when no earlier check is pending; a repeat tap while waiting
            // just keeps the existing dialog.
            loginAction.login(phone, pwd);
        }
    }

    void onLoginResult(LoginAction2 action) {
        // Cleared first so the next tap on the check button can start a fresh login whatever the
        // outcome.
        loginAction = null;
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        // Both flags must equal 1; a successful login without permission counts as not yet
        // activated.
        if (action.login_Success == 1 && action.login_Permission == 1) {
            // 账号已激活
            Toast.makeText(this, "您的帐号已激活", Toast.LENGTH_SHORT).show();
            // The result is built from this activity's own launch extras, not from the login
            // response.
            setResult(RESULT_OK, reginfo(getIntent()));
            finish();
        } else {
            // 尚未激活
            Toast.makeText(this, "您的帐号尚未激活,请稍候再试", Toast.LENGTH_SHORT).show();
        }
    }
    
    /** The activated account for the login screen, under "reginfo" as registration returns it. */
    static Intent reginfo(Intent it) {
        RegistInfo reginfo = new RegistInfo();
        reginfo.phone = it.getStringExtra("phone");
        // The same name extra fills both uid and userName.
        reginfo.uid = reginfo.userName = it.getStringExtra("name");
        reginfo.pwd = it.getStringExtra("pwd");
        return new Intent().putExtra("reginfo", reginfo);
    }

    void otherMethod()
    {
        Intent active = new Intent();
        active.setClass(this, ActivieUserByOtherActivity.class);
        active.putExtra("phone", phone);
        active.putExtra("name", name);
        active.putExtra("pwd", pwd);
        // Passes the same credentials on; the outcome returns through onActivityResult under
        // request code 547.
        startActivityForResult(active, 547);
    }

}
