/*
 * Holds one horizontal LinearLayout of equal-weight TextView tabs and a single selected index,
 * shared by tap handling, pager callbacks and drawing. select is the only method that changes that
 * index: it marks the tab, scrolls to centre it and triggers onDraw to paint the underline.
 * setData and setViewPager may be called in either order, because each ends by calling select.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.util.GraphicsToolkit;

import java.util.List;

/**
 * Tab strip over a ViewPager: one text tab per title, the selected tab underlined. Tapping a tab
 * turns the pager to that page; turning the pager moves the underline.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private LinearLayout tabStrip;
	private ViewPager viewPager;
	private int selected;
	private Paint indicatorPaint;
	private int indicatorHeight;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the strip stretch to the visible width so the weight-1 tabs share it.
		// onDraw runs only because willNotDraw is cleared.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
		tabStrip = new LinearLayout(context);
		addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorPaint = new Paint();
		indicatorPaint.setColor(0xFFFF8000);
		indicatorHeight = GraphicsToolkit.dipToPix(context, 2);
	}

	public void setData(List<String> titles) {
		tabStrip.removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(position);
					}
					select(position);
				}
			});
			tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(selected);
	}

	public void setViewPager(ViewPager pager, int currentItem) {
		// The listener is added only when the pager changes, so repeated calls with the same pager
		// don't stack callbacks.
		if (viewPager != pager) {
			viewPager = pager;
			pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					select(position);
				}
			});
		}
		pager.setCurrentItem(currentItem);
		select(currentItem);
	}

	private void select(int position) {
		selected = position;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		if (position < tabStrip.getChildCount()) {
			View tab = tabStrip.getChildAt(position);
			// Centres the tab. With a view 400 wide and a tab at left 500, width 100, the scroll x
			// is 500 - 150 = 350, which puts the tab at 150..250 on screen.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selected < tabStrip.getChildCount()) {
			View tab = tabStrip.getChildAt(selected);
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
