/*
 * Shows a loading panel with an optional message from progress_view_id_text. startProgress
 * collapses the text to zero height when the message is empty and makes the panel visible;
 * stopProgress clears the text and hides the panel.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.util.StringUtils;

/**
 * 进度条显示控件
 */
public class ProgressView extends LinearLayout {

	private TextView mProgressText;

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mProgressText = (TextView) findViewById(R.id.progress_view_id_text);
	}

	public void startProgress(String text) {
		if (mProgressText != null) {
			ViewGroup.LayoutParams params = mProgressText.getLayoutParams();
			// Zero height keeps an empty message from taking up space. For example, "" gives
			// height 0, while "加载中" gives WRAP_CONTENT.
			if (StringUtils.isEmpty(text)) {
				params.height = 0;
			} else {
				params.height = LayoutParams.WRAP_CONTENT;
			}
			mProgressText.setLayoutParams(params);
			mProgressText.setText(text);
		}
		requestLayout();
		this.setVisibility(VISIBLE);
	}

	public void stopProgress() {
		if (mProgressText != null) {
			ViewGroup.LayoutParams params = mProgressText.getLayoutParams();
			params.height = 0;
			mProgressText.setLayoutParams(params);
			mProgressText.setText(null);
		}
		requestLayout();
		// GONE removes the panel from layout rather than only hiding it.
		this.setVisibility(GONE);
	}
}
