package com.lib.widgets.pullToRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的列表头: 高度随下拉变化, 刷新时显示进度圈和文字.
 */
public class ListItemHeader {

	private LinearLayout view;
	private LinearLayout content;
	private ProgressBar progress;
	private TextView text;
	private int normalHeight;

	public ListItemHeader(ListView owner) {
		Context context = owner.getContext();
		normalHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		view = new LinearLayout(context);
		content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		text = new TextView(context);
		content.addView(progress);
		content.addView(text);
		view.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}

	public View getView() {
		return view;
	}

	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public void setProgressText(String str) {
		text.setText(str);
	}

	public void showProgress(boolean show) {
		progress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 松手后开始刷新所需的下拉高度. */
	public int getNormalHeight() {
		return normalHeight;
	}

	public int getHeight() {
		return content.getLayoutParams().height;
	}

	public void setHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
		lp.height = Math.max(0, height);
		content.setLayoutParams(lp);
	}

	/**
	 * 恢复到正常高度.
	 */
	public void resetSize(boolean anim) {
		view.setVisibility(View.VISIBLE);
		animTo(normalHeight, anim);
	}

	/**
	 * 以动画收起并隐藏.
	 */
	public void hideAndAnim() {
		animTo(0, true);
	}

	private void animTo(final int height, boolean anim) {
		if (!anim) {
			setHeight(height);
			if (height == 0)
				view.setVisibility(View.GONE);
			return;
		}
		ValueAnimator animator = ValueAnimator.ofInt(getHeight(), height);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int h = (Integer) animation.getAnimatedValue();
				setHeight(h);
				if (h == 0 && height == 0)
					view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}
}
