/*
 * Wraps a Context to show progress and alert dialogs, recolour the status bar, switch to full
 * screen, set up WebViews, start activities and resolve resources. One ProgressDialog is built
 * lazily and reused until showNewProgressDialog discards it. Each alert call builds a fresh
 * AlertDialog and stores it in mAlertDialog. Methods that need an Activity either take one as a
 * parameter or check whether the stored context is one.
 */
package com.belvetra.housekeeper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**

 * 类描述：显示弹出框  Dialog，AlertDialog

 * 使用方法：
 * mUIWorker=new UIWorker(activity)
 * mUIWorker.showProgressDialog();
 * mUIWorker.hideProgressDialog();


 */


public class UIWorker {
    /**
     * Used for dialogs, resources and startActivity; dialogs need an Activity context to attach
     * their window.
     */
    private Context mContext = null;
    public View mContentView = null;
    private ProgressDialog mProgressDialog;
    private AlertDialog.Builder mDialogBuilder = null;
    private AlertDialog mAlertDialog = null;

    public UIWorker(Context context) {
        mContext = context;
    }

    public void setStatusBarColorId(Activity activity, @ColorRes int color) {

        // Resolves the colour resource against the activity, then applies the resulting raw colour
        // value.
        setStatusBarColorValue(activity, ContextCompat.getColor(activity, color));
    }

    private void setStatusBarColorValue(Activity activity, @ColorInt int color) {
        // Below API 21 nothing changes, since Window.setStatusBarColor exists only from 21.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // A status bar colour shows only when the translucent status flag is cleared and the
            // window draws system bar backgrounds, so both flags are changed before setting the
            // colour.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//解除半透明状态栏的设置

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);

            // Marking the first content child as fitting system windows keeps its layout from
            // sliding under the now-opaque status bar.
            ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }

    }

    public View createStatusView(Activity activity, int color) {
        // Looks up the platform dimension status_bar_height by name. The view is full width and
        // exactly that tall, and its LinearLayout params suit a LinearLayout parent.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }

    /**
     * 显示加载的dialog
     */
    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    /**
     * 隐藏加载的dialog
     */
    public void hideProgressDialog() {
        // Does nothing if no dialog exists or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 退出
     */
    public void showExit() {
        new android.support.v7.app.AlertDialog.Builder(mContext)
                .setMessage("是否退出？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is finished only when the context is one; the process is
                        // then killed either way.
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                        Process.killProcess(Process.myPid());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 全屏显示
     */
    public void setFullScreen() {
        if (mContext instanceof Activity) {
            Activity instance = (Activity) mContext;
            // requestWindowFeature must run before the activity's setContentView; a non-Activity
            // context is ignored.
            instance.requestWindowFeature(Window.FEATURE_NO_TITLE);
            instance.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 适配webview
     */
    public void adaptWebView(WebView view) {
        // 设置缩放控制
        view.getSettings().setBuiltInZoomControls(true);

        // 设置图片自适应webview
        view.getSettings().setUseWideViewPort(true);
        // 访问JavaScript
        view.getSettings().setJavaScriptEnabled(true);
        // With the wide viewport enabled, overview mode opens the page zoomed out to fit its
        // width.
        view.getSettings().setLoadWithOverviewMode(true);
    }

    public void adaptWebView_Text(WebView view) {
        // 文字单列显示
        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * 页面跳转
     */
    public void jump2(Intent intent) {
        // If the context is not an Activity, the intent needs FLAG_ACTIVITY_NEW_TASK for this call
        // to work.
        mContext.startActivity(intent);

    }

    /**
     * 获取颜色
     */
    public int getCol(@ColorRes int color_id) {
        return ContextCompat.getColor(mContext, color_id);
    }

    /**
     * 获取图片
     */
    public Drawable getDrwab(@DrawableRes int drawable_id) {
        return ContextCompat.getDrawable(mContext, drawable_id);
    }

    /**
     * 显示提示对话框
     *
     * @param title             标题
     * @param message           消息
     * @param positiveButton    第一个按钮名称
     * @param positiveButtonFun 第一个按钮点击事件
     * @param negativeButton    第二个按钮名称
     * @param negativeButtonFun 第二个按钮点击事件
     */
    public void showAlertDialog(String title, String message, String positiveButton, DialogInterface.OnClickListener positiveButtonFun,
                                String negativeButton, DialogInterface.OnClickListener negativeButtonFun) {
        // The dialog built here cannot be cancelled, so back and outside taps leave it open and
        // only a button closes it.
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setMessage(message);
        mDialogBuilder.setTitle(title);
        mDialogBuilder.setPositiveButton(positiveButton, positiveButtonFun);
        mDialogBuilder.setNegativeButton(negativeButton, negativeButtonFun);
        // 创建对话框
        mAlertDialog = mDialogBuilder.create();
        // 设置对话框是否可取消
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * 显示提示对话框
     */
    public void showAlert(String title, String message, String positiveButton, String negativeButton,
                          DialogInterface.OnClickListener listener) {
        // Passes no negative listener, so the negative button just closes the dialog.
        showAlert(title, message, positiveButton, negativeButton, listener, null);
    }

    /**
     * 显示加载的dialog
     *
     * @param mes which message will be shown on progressDialog
     */
    public void showProgressDialog(String mes) {
        // The message is set only when the dialog is first built, so later calls with other text
        // keep the old one; showNewProgressDialog resets it for that reason.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(mes);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 重置progress 再显示
     */
    public void showNewProgressDialog(String mes) {
        // The old dialog is dismissed first if it is showing, then replaced.
        hideProgressDialog();
        // Clearing the reference makes showProgressDialog build a new dialog carrying mes.
        mProgressDialog=null;
        showProgressDialog(mes);
    }

    /**
     * 显示提示对话框
     */
    public void showAlert(String title, String message, String positiveButton, String negativeButton,
                          DialogInterface.OnClickListener onPositiveClickListener,
                          DialogInterface.OnClickListener onNegativeClickListener) {
        // Same steps as showAlertDialog, except this dialog can be cancelled.
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setMessage(message);
        mDialogBuilder.setTitle(title);
        mDialogBuilder
                .setPositiveButton(positiveButton, onPositiveClickListener)
                .setNegativeButton(negativeButton, onNegativeClickListener);
        // 创建对话框
        mAlertDialog = mDialogBuilder.create();
        // 设置对话框是否可取消
        mAlertDialog.setCancelable(true);
        mAlertDialog.show();
    }

    /**
     * 显示AlertDialog
     */
    public void showAlert(String message, DialogInterface.OnClickListener listener) {

        // Uses a fixed title and button labels and passes listener as the positive action only.
        showAlert("提示", message, "确定", "取消", listener);

    }
}
