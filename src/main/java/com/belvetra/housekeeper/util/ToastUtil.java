/*
 * Shows text in one custom-layout toast that is built on first use and then reused, so each call
 * replaces the shown message instead of stacking toasts. init stores the application context that
 * the overloads without a context argument rely on.
 */
package com.belvetra.housekeeper.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;

/**

 * 类描述：自定义 toast 扩展

 * 使用方式：在 application 中初始化 {@link #init(Context)}
 * 使用 {@link #show(String)} 显示自定义的 toast
 * 使用 {@link #show(Context, String)} 显示自定义的 toast


 */


public class ToastUtil {

    /**
     * Vertical offset in pixels up from the bottom edge.
     */
    private static final int POSITION_Y = 260;
    private static TextView tv_toast;
    private static Toast mToast;
    private static Context mContext;

    /**
     * 初始化 ctx, 避免空指针
     *
     * @param context Application 的 Context
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void show(@NonNull String text) {
        // Does nothing until init has run.
        if (mContext == null) return;
        show(mContext, text, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int res) {
        show(mContext, mContext.getResources().getString(res));
    }

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int length) {
        // The first call builds the toast from the given context and inflates include_toast. Later
        // calls ignore their context argument and only update the text and duration of that same
        // toast.
        if (mToast == null){
            mToast = new Toast(context);
            mToast.setGravity(Gravity.BOTTOM, 0, POSITION_Y);
            View toastRoot = ((LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.include_toast, null);
            mToast.setView(toastRoot);
            tv_toast = (TextView) toastRoot.findViewById(R.id.tv_toast);
            tv_toast.setText(text);
            mToast.setDuration(length);
        }else {
            tv_toast.setText(text);
            mToast.setDuration(length);
        }
        mToast.show();
    }
}
