/*
 * A ScrollView that tells a listener, set with setScanScrollChangedListener, when the scroll
 * reaches either end. The check runs on every scroll change.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports when it has scrolled to its top or its bottom.
 */
public class MyScrollView extends ScrollView {

	public interface ISmartScrollChangedListener {
		void onScrolledToBottom();

		void onScrolledToTop();
	}

	private ISmartScrollChangedListener mSmartScrollChangedListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
		mSmartScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mSmartScrollChangedListener == null) {
			return;
		}
		// Top is tested first, so it wins when both conditions hold. Bottom is reached once the
		// visible bottom edge meets the child's measured height, and it fires again on each
		// further change at that end.
		if (t == 0) {
			mSmartScrollChangedListener.onScrolledToTop();
		} else if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			mSmartScrollChangedListener.onScrolledToBottom();
		}
	}
}
