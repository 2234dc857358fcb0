package com.lib.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 提示条: 一行文字, 左侧可带一个进度圈. 没有进度圈时可换用另一个背景.
 */
public class NoticeView extends LinearLayout {

	private ProgressBar progress;
	private TextView text;
	private Drawable bgProgress;
	private Drawable bgNoProgress;

	public NoticeView(Context context) {
		super(context);
		init(context);
	}

	public NoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setPadding(8, 0, 0, 0);
		addView(progress);
		addView(text);
		bgProgress = getBackground();
	}

	public void setText(String str) {
		text.setText(str);
	}

	public void show(boolean show) {
		setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showProgress(boolean show) {
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
		// Without a background of its own for this state the current one stays.
		Drawable bg = show ? bgProgress : bgNoProgress;
		if (bg != null) {
			setBackgroundDrawable(bg);
		}
	}

	public void setBackgroundNoProgress(Drawable bg) {
		bgNoProgress = bg;
	}
}
