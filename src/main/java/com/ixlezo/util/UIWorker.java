/*
 * Groups Android UI helpers around one stored Context: status-bar colouring, progress and alert
 * dialogs, an exit prompt, full-screen setup, WebView settings and resource lookups. Whenever that
 * Context is an Activity, some methods add lifecycle checks or act on its window. One
 * ProgressDialog is created lazily and reused until showNewProgressDialog discards it. Each alert
 * call builds a new dialog and keeps only the latest builder and dialog in fields.
 */
package com.ixlezo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

public class UIWorker {
	/**
	 * Used for every dialog, resource lookup and startActivity call; methods that need a window do
	 * nothing if it is not an Activity.
	 */
	private Context mContext = null;
	public View mContentView = null;
	/**
	 * Shared by the show and hide methods so that repeated show calls do not stack several
	 * dialogs.
	 */
	private ProgressDialog mProgressDialog;
	private AlertDialog.Builder mDialogBuilder = null;
	/**
	 * Replaced by each alert call; an earlier alert that is still on screen stays open, and only
	 * this reference moves on.
	 */
	private AlertDialog mAlertDialog = null;

	public UIWorker(Context context) {
		this.mContext = context;
	}

	/**
	 * Converts the colour resource to an ARGB int before delegating, so callers pass an id such as
	 * R.color.x rather than a raw colour.
	 */
	public void setStatusBarColorId(Activity activity, @ColorRes int colorId) {
		setStatusBarColorValue(activity,
				ContextCompat.getColor(activity, colorId));
	}

	private void setStatusBarColorValue(Activity activity, @ColorInt int color) {
		// Window.setStatusBarColor exists only from API 21, so on older devices the call has no
		// effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 5.0及以上
			Window window = activity.getWindow();
			// The colour is drawn only when the translucent-status flag is off and the window
			// draws its own system bar backgrounds, so both flags change before the colour is set.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);

			// Marking the layout's root view as fitting system windows pads it below the status
			// bar; the child is null if no content view has been set yet.
			ViewGroup mContentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, true);
			}
		}
	}

	public View createStatusView(Activity activity, int color) {
		// 获得状态栏高度
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

		// 绘制一个和状态栏一样高的矩形
		View statusView = new View(activity);
		// LinearLayout params, so the view is meant to sit in a LinearLayout, usually above the
		// content; color is an ARGB value, not a resource id.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
		statusView.setLayoutParams(params);
		statusView.setBackgroundColor(color);
		return statusView;
	}

	public void showProgressDialog() {
		// Only this overload checks isFinishing before showing.
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing())
				return;
		}
		showProgressDialog("加载中...");
	}

	/**
	 * Does nothing once the activity is destroyed or when no dialog is showing.
	 */
	public void hideProgressDialog() {
		if (mContext instanceof Activity) {
			// Activity.isDestroyed exists from API 17; on older versions the dismiss goes ahead
			// unchecked.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
					&& ((Activity) mContext).isDestroyed())
				return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * Confirming finishes the Activity and then ends the whole process; the cancel button has no
	 * listener, so it only closes the prompt.
	 */
	public void showExit() {
		new android.support.v7.app.AlertDialog.Builder(mContext).setMessage("是否退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mContext instanceof Activity) {
							((Activity) mContext).finish();
						}
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}).setNegativeButton("取消", null).show();
	}

	public void setFullScreen() {
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			// requestWindowFeature must run before setContentView, otherwise the platform throws
			// AndroidRuntimeException.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public void adaptWebView(WebView wv) {
		wv.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);//把webview显示的图片适应屏幕的大小
	}
	
	public void adaptWebView_Text(WebView wv) {
		// Reflows text into a single column of screen width; kept apart so callers can add it on
		// top of adaptWebView.
		wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	
	public void jump2(Intent intent) {
		mContext.startActivity(intent);
	}
	
	public int getCol(@ColorRes int colorId) {
		return ContextCompat.getColor(mContext, colorId);
	}
	
	public Drawable getDrwab(@DrawableRes int drawableId) {
		return ContextCompat.getDrawable(mContext, drawableId);
	}

	public void showAlertDialog(String title, String message, String btnYes, DialogInterface.OnClickListener btnYesListener, String btnNo, DialogInterface.OnClickListener btnNoListener) {
		mDialogBuilder = new AlertDialog.Builder(mContext);
		mDialogBuilder.setMessage(message);
		mDialogBuilder.setTitle(title);

		mDialogBuilder.setPositiveButton(btnYes, btnYesListener);
		mDialogBuilder.setNegativeButton(btnNo, btnNoListener);

		mAlertDialog = mDialogBuilder.create();
		// Not cancelable, so back and outside taps are ignored and the user must press one of the
		// two buttons.
		mAlertDialog.setCancelable(false);
		mAlertDialog.show();
	}

	public void showAlert(String title, String msg,
			String btnTxtYes, String btnTxtNo,
			final DialogInterface.OnClickListener btnYesListener) {
		// A null negative listener means the second button only dismisses the dialog.
		showAlert(title, msg, btnTxtYes, btnTxtNo, btnYesListener, null);
	}

	public void showProgressDialog(String prompt) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setMessage(prompt);
		}
		// A dialog already on screen keeps its old text; for example, calling with a new prompt
		// while "加载中..." shows changes nothing, which is why showNewProgressDialog exists.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(prompt);
			mProgressDialog.show();
		}
	}

	public void showNewProgressDialog(String prompt) {
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		// Clearing the field forces the next call to build a fresh dialog with the new prompt.
		mProgressDialog = null;
		showProgressDialog(prompt);
	}

	public void showAlert(String title, String msg,
			String btnTxtYes, String btnTxtNo,
			final DialogInterface.OnClickListener btnYesListener,
			final DialogInterface.OnClickListener btnNoListener) {
		mDialogBuilder = new AlertDialog.Builder(mContext);
		mDialogBuilder.setMessage(msg);
		mDialogBuilder.setTitle(title);

		mDialogBuilder.setPositiveButton(btnTxtYes, btnYesListener)
				.setNegativeButton(btnTxtNo, btnNoListener);

		mAlertDialog = mDialogBuilder.create();
		// Cancelable, so back or an outside tap closes it without calling either button listener.
		mAlertDialog.setCancelable(true);
		mAlertDialog.show();
	}

	public void showAlert(String msg, DialogInterface.OnClickListener btnYesListener) {
		showAlert("提示", msg, "确定", "取消", btnYesListener);
	}
}
