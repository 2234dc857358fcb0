/*
 * Alternative activation screen for a phone number and password passed as intent extras, where the
 * user can re-check activation by logging in with LoginAction2, place a phone call, or request an
 * SMS verification code with GetSMSPinAction and submit it with PhoneActiveAction. Requesting a
 * code disables its button and starts a once-per-second countdown run by handler and runnable from
 * startDate, which onDestroy stops. Both checks share the pd field as a busy flag. Either success
 * returns RESULT_OK with a reginfo intent built from the launch extras, which
 * ActiveUserBySMSActivity passes back to its own caller.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.AsyncAction.ActionListener;
import com.belvetra.housekeeper.asyncactions.GetSMSPinAction;
import com.belvetra.housekeeper.asyncactions.LoginAction2;
import com.belvetra.housekeeper.asyncactions.PhoneActiveAction;

import java.util.Date;

public class ActivieUserByOtherActivity extends Activity {

    String phone;
    String pwd;

    /**
     * Dispatches the five buttons by view id: btn_check_active repeats the login check and
     * btn_check_active2 submits the typed code.
     */
    OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
            case R.id.leftBtn:
                finish();
                break;
            case R.id.btn_check_active:
                checkActive(true);
                break;
            case R.id.btn_make_call:
                onMakeCall();
                break;
            case R.id.btn_get_pin:
                onGetPin();
                break;
            case R.id.btn_check_active2:
                onCheckActive2();
                break;
            }

        }
    };

    /**
     * The dialog is non-cancelable and shown only if pd is null, and a new login starts only if
     * none is pending.
     */
    void checkActive(boolean showprogress) {
        if (showprogress && pd == null) {
            pd = ProgressDialog.show(this, "请稍候", "正在确认激活状态", true, false);
        }
        if (loginAction == null) {
            loginAction = new LoginAction2();
            loginAction.setListener(new ActionListener() {

                @Override
                public void onAsyncActionFinished(AsyncAction action) {
                    ActivieUserByOtherActivity.this.onLoginResult((LoginAction2) action);
                }
            });
            loginAction.login(phone, pwd);
        }
    }

    LoginAction2 loginAction = null;
    ProgressDialog pd = null;

    void onLoginResult(LoginAction2 action) {
        // Cleared before anything else so another check can start regardless of outcome.
        loginAction = null;
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        // Success needs both login_Success and login_Permission equal to 1; any other result
        // leaves the screen open.
        if (action.login_Success == 1 && action.login_Permission == 1) {
            // 账号已激活
            Toast.makeText(this, "您的帐号已激活", Toast.LENGTH_SHORT).show();
            // Result data comes from the launch intent, so it includes the name extra even though
            // onCreate reads only phone and pwd.
            setResult(RESULT_OK, ActiveUserBySMSActivity.reginfo(getIntent()));
            finish();
        } else {
            // 尚未激活
            Toast.makeText(this, "您的帐号尚未激活,请稍候再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Countdown tick that recomputes whole seconds since startDate on every run instead of
     * counting ticks, so a late tick cannot skew the label; 23.7 s elapsed gives t = 23 and the
     * suffix (37).
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Date cur = new Date();

            long t = (cur.getTime() - startDate.getTime()) / 1000;
            Button btn = (Button) findViewById(R.id.btn_get_pin);
            // Returns without reposting if the button is no longer found, which ends the
            // countdown.
            if (btn == null)
                return;

            // At 60 seconds or more the button is enabled again and the plain label restored;
            // below that the tick reposts itself one second later.
            if (t >= 60) {
                btn.setEnabled(true);
                btn.setText("获取验证码");
            } else {
                btn.setText("获取验证码(" + (60 - t) + ")");
                handler.postDelayed(this, 1000);// 延迟1秒，再次执行run方法，实现计时
            }
        }
    };
    /**
     * Created with the activity, so postDelayed runs the countdown on the UI thread, where the
     * button may be changed.
     */
    Handler handler = new Handler();
    /**
     * Non-null while a code request is pending; onGetPin ignores taps until its listener clears
     * it.
     */
    GetSMSPinAction pinAction = null;
    Date startDate = null;

    void onGetPin() {
        if (pinAction == null) {
            // The button stays disabled through the whole countdown after a success, and is
            // enabled again at once after a failure.
            findViewById(R.id.btn_get_pin).setEnabled(false);
            pinAction = new GetSMSPinAction();
            pinAction.setListener(new ActionListener() {

                @Override
                public void onAsyncActionFinished(AsyncAction action) {
                    // Reads the field, not the action argument; the field still holds this request
                    // because it is only cleared at the end of this callback.
                    if (pinAction.code == 1) {
                        Toast.makeText(ActivieUserByOtherActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                        // 开始计时
                        startDate = new Date();
                        // startDate is taken before the first tick is posted one second later, so
                        // the label normally starts at (59).
                        handler.postDelayed(runnable, 1000);
                    } else {
                        Toast.makeText(ActivieUserByOtherActivity.this, "获取验证码失败，请稍候再试\n" + pinAction.msg, Toast.LENGTH_SHORT).show();
                        findViewById(R.id.btn_get_pin).setEnabled(true);
                    }
                    pinAction = null;
                }
            });
            pinAction.getPin(phone);
        }
    }

    void onMakeCall() {
        // ACTION_CALL places the call directly instead of opening the dialer, which Android allows
        // only with the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + "000-00000000"));
        startActivity(intent);

    }

    void onCheckActive2() {
        EditText et = (EditText) findViewById(R.id.txt_pin);
        // The code is trimmed, so input made only of spaces counts as empty and is rejected with a
        // toast.
        String strPin = et.getText().toString();
        strPin = strPin.trim();

        if (strPin.length() <= 0) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        // pd also serves as a busy flag shared with checkActive: while either check's dialog is
        // up, a tap here does nothing.
        if (pd == null) {
            pd = ProgressDialog.show(this, "请稍候", "正在确认激活状态", true, false);
            final PhoneActiveAction phoneAction = new PhoneActiveAction();
            phoneAction.setListener(new ActionListener() {

                @Override
                public void onAsyncActionFinished(AsyncAction action) {
                    // Dismissed and cleared before branching, so both outcomes let further checks
                    // start.
                    pd.dismiss();
                    pd = null;
                    if (phoneAction.code == 1) {
                        Toast.makeText(ActivieUserByOtherActivity.this, "您的帐号已激活", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, ActiveUserBySMSActivity.reginfo(getIntent()));
                        finish();
                    } else {
                        // On failure the action's msg is shown in a dialog, and the user can retry
                        // with the same or a new code.
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                ActivieUserByOtherActivity.this).setTitle("激活失败")
                                .setMessage(phoneAction.msg)
                                .setNegativeButton("确定", null);
                        builder.show();
                    }
                }
            });
            phoneAction.activeBySMS(phone, strPin);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_method);

        // 得到传入参数
        Intent it = getIntent();
        if (it != null && it.getExtras() != null) {
            phone = it.getExtras().getString("phone");
            pwd = it.getExtras().getString("pwd");
        }

        ((TextView) findViewById(R.id.titleText)).setText("激活");

        ((TextView) findViewById(R.id.txt_phone)).setText(phone);

        findViewById(R.id.btn_check_active).setOnClickListener(clickListener);
        findViewById(R.id.btn_check_active2).setOnClickListener(clickListener);
        findViewById(R.id.btn_get_pin).setOnClickListener(clickListener);
        findViewById(R.id.btn_make_call).setOnClickListener(clickListener);
        findViewById(R.id.leftBtn).setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick so the runnable stops reposting once the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
