/*
 * Drives the phone-verification step of registration in two display states: one with only the
 * phone field and a get-code button, and one that adds a code field, a resend button and a
 * next-step button. Clicks on the three buttons share one handler that validates the input and
 * shows a toast on bad input. Otherwise it forwards the phone, and the code where needed, to a
 * VerifyPageListener. The caller switches states with showGetVerifyCode() and showVerifing(), and
 * drives the resend countdown by calling setCountDownTime() repeatedly, since the page keeps no
 * timer of its own.
 */
package com.belvetra.housekeeper.widget.regist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.util.StringToolkit;

public class VerifyCodeRequestPage extends ScrollView {
    /**
     * While null, every button click is ignored and no toast is shown.
     */
    private VerifyPageListener listener = null;
    public EditText editPhone = null;
    public EditText editCode = null;
    private Button btnGetCode = null;
    private Button btnReGetCode = null;
    private Button btnNextStep = null;
    private TextView infoText = null;
    
    /**
     * onGetVerifyCode fires from both the get and the resend button; onVerify fires from the
     * next-step button once both fields are non-empty.
     */
    public static interface VerifyPageListener
    {
        public void onGetVerifyCode(String phone);
        public void onVerify(String phone, String code);
    }

    public VerifyCodeRequestPage(Context context) {
        super(context);
        init(context);
    }

    public VerifyCodeRequestPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerifyCodeRequestPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public void setVerifyPageListener(VerifyPageListener l)
    {
        listener = l;
    }

    private void init(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_request_verifycode, this, true);
        
        editPhone = (EditText)v.findViewById(R.id.editPhoneNumber);
        editCode = (EditText)v.findViewById(R.id.editVerifyCode);
        btnGetCode = (Button)v.findViewById(R.id.btnGetVerifyCode);
        btnReGetCode = (Button)v.findViewById(R.id.btnRegetVerifyCode);
        btnNextStep = (Button)v.findViewById(R.id.btnNextStep);
        
        infoText = (TextView)v.findViewById(R.id.textInfo);
        
        OnClickListener click = new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                if(listener != null) {
                    if(id == R.id.btnGetVerifyCode || id == R.id.btnRegetVerifyCode) {
                        String phone = StringToolkit.getEditText(editPhone);
                        // Phone text that is null or shorter than 11 characters is rejected; only
                        // length is checked, so a 10-character entry shows the toast while any
                        // 11-character text, digits or not, is forwarded.
                        if(phone == null || phone.length() < 11) {
                            Toast.makeText(VerifyCodeRequestPage.this.getContext(),
                                    R.string.pleaseEnterPhoneNumber,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            listener.onGetVerifyCode(phone);
                        }
                    } else if(id == R.id.btnNextStep) {
                        String phone = StringToolkit.getEditText(editPhone);
                        String code = StringToolkit.getEditText(editCode);
                        // The next step only requires non-empty text, so a phone shorter than 11
                        // characters passes here; the phone is checked before the code, and only
                        // the first failure is shown.
                        if(phone == null || phone.length() == 0) {
                            Toast.makeText(VerifyCodeRequestPage.this.getContext(), R.string.pleaseEnterPhoneNumber, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (code == null || code.length() == 0) {
                            Toast.makeText(VerifyCodeRequestPage.this.getContext(), R.string.pleaseEnterGotedVerifyCode, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        listener.onVerify(phone, code);
                    }
                }
            }
            
        };
        
        btnGetCode.setOnClickListener(click);
        btnReGetCode.setOnClickListener(click);
        btnNextStep.setOnClickListener(click);
    }
    
    public void showGetVerifyCode()
    {
        editPhone.setEnabled(true);
        editCode.setVisibility(View.GONE);
        btnGetCode.setVisibility(View.VISIBLE);
        btnReGetCode.setVisibility(View.GONE);
        btnNextStep.setVisibility(View.GONE);
    }
    
    /**
     * The flag enables both the phone field and the resend button. When true, the resend label is
     * set back to its plain text, which clears a countdown suffix left by setCountDownTime; when
     * false, the label is left unchanged.
     */
    public void showVerifing(boolean isEnableGetButton) 
    {
        editCode.setVisibility(View.VISIBLE);
        btnGetCode.setVisibility(View.GONE);
        btnReGetCode.setVisibility(View.VISIBLE);
        btnNextStep.setVisibility(View.VISIBLE);
        editPhone.setEnabled(isEnableGetButton);
        
        if(isEnableGetButton) {
            this.editPhone.setEnabled(true);
            btnReGetCode.setText(R.string.regetVerifyCode);
        } else {
            editPhone.setEnabled(false);
        }
        btnReGetCode.setEnabled(isEnableGetButton);
    }
    
    public void setErrorText(String text)
    {
        // Null or empty text shows the standard description alone; otherwise the message is
        // appended after a blank line under that description.
        if(text == null || text.length() == 0) {
            infoText.setText(R.string.verifyPhoneDescription);
        } else {
            Context context = this.getContext();
            StringBuffer buf = new StringBuffer(context.getString(R.string.verifyPhoneDescription));
            buf.append("\n\n");
            buf.append(text);
            infoText.setText(buf.toString());
        }
    }
    
    public void setCountDownTime(int second)
    {
        StringBuffer str = new StringBuffer();
        
        int len = str.length();
        if (len > 0) {
            str.delete(0, len);
        }
        
        // Zero or negative ends the countdown by re-enabling the phone field and resend button
        // with the plain label. A positive value disables them and shows the label with the
        // seconds appended; for example 30 gives the resend text followed by "(30s)".
        if (second <= 0) {
            this.showVerifing(true);
        } else {
            this.showVerifing(false);
            str.append(this.getContext().getString(R.string.regetVerifyCode));
            str.append("("+Integer.toString(second)+"s)");
            btnReGetCode.setEnabled(false);
            btnReGetCode.setText(str.toString());
        }
    }
}
