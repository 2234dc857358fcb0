/*
 * Draws the entries of arr stacked in equal-height rows and maps a touch's vertical position to a
 * row index with the same proportion. Pressing or dragging onto a new row marks it red, redraws,
 * and reports that row's text to the listener. Any other touch action clears the mark. setArr
 * replaces the default "#" and A–Z entries.
 */
package com.belvetra.housekeeper.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的索引条: 竖排显示索引(字母或省份名), 按下或滑动到某一项时通知监听器
 */
public class MyLetterAlistView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private String[] arr = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted row, -1 when none; written by onTouchEvent and read by onDraw.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Caps the text size at 12sp converted to pixels, so rows in a tall view don't get oversized
	 * text.
	 */
	private float maxTextSize;

	public MyLetterAlistView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setArr(String[] arr) {
		this.arr = arr;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (arr == null || arr.length == 0) {
			return;
		}
		// Each entry gets an equal slice of the height; for example, 540 px over 27 entries gives
		// 20 px rows.
		float singleHeight = (float) getHeight() / arr.length;
		// Text takes at most 80% of a row, so entries don't overlap when many share a short view.
		paint.setTextSize(Math.min(maxTextSize, singleHeight * 0.8f));
		for (int i = 0; i < arr.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			// Centres the glyphs in row i. With a row of 20, ascent -15 and descent 4, the
			// baseline lands 15.5 below the row top, which puts the glyph middle at 10, the row's
			// middle.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(arr[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (arr == null || arr.length == 0) {
			return false;
		}
		// For example, y = 250 in a 540 px view with 27 entries gives (int) 12.5 = 12; indexes
		// outside the array are rejected below.
		int index = (int) (event.getY() / getHeight() * arr.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of row notifies, so dragging within one row reports it once.
			if (index != choose && index >= 0 && index < arr.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(arr[index]);
				}
				invalidate();
			}
			return true;
		// UP, CANCEL and every other action clear the highlight and still consume the event.
		default:
			choose = -1;
			invalidate();
			return true;
		}
	}
}
