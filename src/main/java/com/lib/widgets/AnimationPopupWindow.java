package com.lib.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从窗口底部滑入的弹出窗口, 内容由布局资源生成.
 */
public class AnimationPopupWindow extends PopupWindow {

	public AnimationPopupWindow(Context context, int layoutRes) {
		this(context, layoutRes, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public AnimationPopupWindow(Context context, int layoutRes, int width, int height) {
		super(LayoutInflater.from(context).inflate(layoutRes, null), width, height);
		setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	/**
	 * 在activity窗口的底部显示.
	 * 
	 * @param outsideTouchable
	 * true时点击窗口外部关闭弹出窗口.
	 */
	public void show(Activity activity, boolean outsideTouchable) {
		setOutsideTouchable(outsideTouchable);
		// A background is needed for touches outside to reach the window.
		setBackgroundDrawable(outsideTouchable ? new ColorDrawable(0) : null);
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
