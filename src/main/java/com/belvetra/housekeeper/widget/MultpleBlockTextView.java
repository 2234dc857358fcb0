/*
 * Measures and draws text blocks with one placement routine, layoutBlocks, shared by onMeasure and
 * onDraw. It walks the texts, places each block at a running pen position and wraps before the
 * right padding. Setters that change block size request a new layout, while the colour and
 * background setters only redraw. The text size is fixed at 12sp in the constructor.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belvetra.housekeeper.util.GraphicsToolkit;

/**
 * Draws several short texts, each in its own block with a background, flowing left to right and
 * wrapping to new lines. Backgrounds and text colors are used in turn (index modulo their count).
 * Padding and distances are given in dp.
 */
public class MultpleBlockTextView extends View {

	private String[] texts;
	private int[] backgrounds;
	private int[] textColors = new int[]{0xFF000000};
	private int paddingH, paddingV;
	private int distanceH, distanceV;
	private Paint paint;

	public MultpleBlockTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setTexts(String[] texts) {
		this.texts = texts;
		requestLayout();
		invalidate();
	}

	public void setBackgrounds(int[] backgrounds) {
		this.backgrounds = backgrounds;
		invalidate();
	}

	public void setTextColors(int[] textColors) {
		this.textColors = textColors;
		invalidate();
	}

	public void setSubTextPadding(int horizontal, int vertical) {
		paddingH = GraphicsToolkit.dipToPix(getContext(), horizontal);
		paddingV = GraphicsToolkit.dipToPix(getContext(), vertical);
		requestLayout();
	}

	public void setSubTextDistance(int horizontal, int vertical) {
		distanceH = GraphicsToolkit.dipToPix(getContext(), horizontal);
		distanceV = GraphicsToolkit.dipToPix(getContext(), vertical);
		requestLayout();
	}

	/**
	 * Every block shares this height: the font's ascent-to-descent span rounded up, plus vertical
	 * padding above and below. One line step is this height plus distanceV.
	 */
	private int blockHeight() {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent) + paddingV * 2;
	}

	/**
	 * Lays the blocks out in the given width; fills rects (left, top, right, bottom per block) when
	 * it is not null and returns the height used.
	 */
	private int layoutBlocks(int width, int[][] rects) {
		if (texts == null || texts.length == 0) {
			return 0;
		}
		int h = blockHeight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < texts.length; i++) {
			int w = (int) paint.measureText(texts[i] == null ? "" : texts[i]) + paddingH * 2;
			// A block wraps only when it is not already first on its line, so a block wider than
			// the line still gets a line of its own. Example: width 300, no view padding, blocks
			// 120 wide, distanceH 10. The first two blocks sit at x 0 and 130, and the third would
			// end at 380 > 300, so it moves to x 0 on the next line.
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += h + distanceV;
			}
			if (rects != null) {
				rects[i] = new int[]{x, y, x + w, y + h};
			}
			x += w + distanceH;
		}
		// This is the content height without the top padding; onMeasure adds both paddings back.
		return y + h - getPaddingTop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = layoutBlocks(width, null) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (texts == null || texts.length == 0) {
			return;
		}
		int[][] rects = new int[texts.length][];
		layoutBlocks(getWidth(), rects);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < texts.length; i++) {
			int[] r = rects[i];
			if (backgrounds != null && backgrounds.length > 0) {
				Drawable bg = getResources().getDrawable(backgrounds[i % backgrounds.length]);
				bg.setBounds(r[0], r[1], r[2], r[3]);
				bg.draw(canvas);
			}
			// When textColors is null or empty, the paint keeps whatever colour it last had.
			if (textColors != null && textColors.length > 0) {
				paint.setColor(textColors[i % textColors.length]);
			}
			// The font's ascent is negative, so subtracting it puts the baseline that far below
			// the block's top padding and keeps the glyphs inside the block.
			canvas.drawText(texts[i] == null ? "" : texts[i], r[0] + paddingH, r[1] + paddingV - fm.ascent, paint);
		}
	}
}
