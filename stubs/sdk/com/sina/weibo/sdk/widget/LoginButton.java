/*
 * Stand-in for the Weibo SDK 3.x login button (not served): a click runs the app's own click listener and
 * then reports to the auth listener that the Weibo app is not installed; no authorisation is started.
 */
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class LoginButton extends Button implements View.OnClickListener {
    private WeiboAuthListener authListener;
    private OnClickListener externalListener;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener listener) {
        authListener = listener;
    }

    public void setExternalOnClickListener(OnClickListener listener) {
        externalListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onClick(View v) {
        if (externalListener != null) {
            externalListener.onClick(v);
        }
        if (authListener != null) {
            authListener.onWeiboException(new WeiboException("未安装微博客户端"));
        }
    }
}
