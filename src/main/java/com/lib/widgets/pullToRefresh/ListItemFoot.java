package com.lib.widgets.pullToRefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 列表尾: 平时显示"更多"按钮, 加载时显示进度圈.
 */
public class ListItemFoot extends LinearLayout {

	private Button button;
	private ProgressBar progress;

	public ListItemFoot(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		button = new Button(context);
		button.setText("更多");
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(button);
		addView(progress);
		showInfo(false);
	}

	/**
	 * @param loadding
	 * true时显示加载中的进度圈, false时显示按钮.
	 */
	public void showInfo(boolean loadding) {
		progress.setVisibility(loadding ? View.VISIBLE : View.GONE);
		button.setVisibility(loadding ? View.GONE : View.VISIBLE);
	}

	public void setOnButtonClickedListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
}
