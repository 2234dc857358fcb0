/*
 * Shows a scrollable registration form, reads its six text fields, and reports a filled RegistInfo
 * to a registered listener when the register button is pressed. Both buttons share one click
 * handler that branches on view id. The register button first checks that the two password fields
 * match, and the reset button clears every field. getRegistInfo() builds the record from the
 * current field text each time it is called, and setActionListener() must be called before
 * register clicks have any effect.
 */
package com.belvetra.housekeeper.widget.regist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.protocol.RegistInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.SystemFunctionToolkit;

public class RegistCommitPage extends ScrollView {
    private EditText editUser = null;
    private EditText editPwd = null;
    private EditText editPwdAgain = null;
    private EditText editUserName = null;
    private EditText editPhone = null;
    private EditText editEmail = null;
    private Button btnRegist = null;
    private Button btnReset = null;
    
    /**
     * Receiver of commit events; while it is null, the register button does nothing at all, not
     * even the password check.
     */
    private RegistCommitPageActionListner listener = null;

    public RegistCommitPage(Context context) {
        super(context);
        initView(context);
    }

    public RegistCommitPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RegistCommitPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    /**
     * Run by every constructor. Inflating with attachToRoot true adds the layout under this view,
     * so the lookups below find the children inside this page.
     */
    public void initView(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_regist_confirm, this, true);
        
        //edit text
        editUser = (EditText)v.findViewById(R.id.userEdit);
        editPwd= (EditText)v.findViewById(R.id.pwdEdit);
        editPwdAgain = (EditText)v.findViewById(R.id.pwdEditAgain);
        editUserName = (EditText)v.findViewById(R.id.realNameEdit);
        editPhone = (EditText)v.findViewById(R.id.phoneEdit);
        editEmail = (EditText)v.findViewById(R.id.emailEdit);
        
        //button
        btnRegist = (Button)v.findViewById(R.id.registBtn);
        btnReset = (Button)v.findViewById(R.id.btnRest);
        
        //listener
        OnClickListener onclick = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                if(id == R.id.registBtn) {
                    if(RegistCommitPage.this.listener != null) {
                        RegistInfo info = RegistCommitPage.this.getRegistInfo();
                        // The confirmation field is compared with info.pwd, the text just read
                        // from the first password field; for example "abc" against "abd" shows the
                        // mismatch toast and returns without calling onCommit.
                        if(!StringToolkit.stringEquals(info.pwd, RegistCommitPage.this.editPwdAgain.getText().toString())) {
                            Toast.makeText(RegistCommitPage.this.getContext(), "亲，两次输入的密码不一致哦", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        RegistCommitPage.this.listener.onCommit(info);
                    }
                } else if (id == R.id.btnRest) {
                    RegistCommitPage.this.reset();
                }
            }
            
        };
        btnRegist.setOnClickListener(onclick);
        btnReset.setOnClickListener(onclick);
    }
    
    /**
     * A null argument clears the phone field instead of being passed to setText.
     */
    public void setPhoneText(String text)
    {
        if(text != null) {
            editPhone.setText(text);
        } else {
            editPhone.setText("");
        }
    }

    public void setActionListener(RegistCommitPageActionListner listener)
    {
        this.listener = listener;
    }
    
    /**
     * Reads every field at call time, so the result reflects edits made since the last call; the
     * confirmation field is not copied, and sn comes from SystemFunctionToolkit.getAppID for this
     * view's context.
     */
    public RegistInfo getRegistInfo()
    {
        RegistInfo info = new RegistInfo();
        info.uid = editUser.getText().toString();
        info.pwd = editPwd.getText().toString();
        info.userName = editUserName.getText().toString();
        info.phone = editPhone.getText().toString();
        info.email = editEmail.getText().toString();
        info.sn = SystemFunctionToolkit.getAppID(this.getContext());
        return info;
    }
    
    public void reset()
    {
        editUser.setText("");
        editPwd.setText("");
        editPwdAgain.setText("");
        editUserName.setText("");
        editPhone.setText("");
        editEmail.setText("");
    }
    
    public static interface RegistCommitPageActionListner
    {
        public void onCommit(RegistInfo info);
    }
}
