/*
 * Draws a TextView label between two horizontal rules. A rule runs from the left edge to the left
 * padding, then comes a gap, the text, another gap, and a second rule to the right edge. draw()
 * replaces the TextView drawing entirely, so the text is painted here in its default color,
 * centered vertically. The setters redraw only while the view is visible.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.belvetra.housekeeper.util.GraphicsToolkit;

public class LineText extends TextView {
	public LineText(Context context) {
		super(context);
		init(context);
	}

	public LineText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LineText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private int lineWidth;
	private int lineDistance;
	private int lineColor;
	private Paint paint = new Paint();

	private void init(Context context) {
		// Defaults are a 1dp stroke, a 10dp gap and a semi-transparent white ARGB color.
		lineWidth = GraphicsToolkit.dipToPix(context, 1.0f);
		lineDistance = GraphicsToolkit.dipToPix(context, 10.0f);
		lineColor = 0x66FFFFFF;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	/**
	 * The value is used directly as the pixel stroke width in draw.
	 */
	public void setLineWidth(int widthDp) {
		this.lineWidth = widthDp;
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	public void setLineDistance(int distanceDp) {
		this.lineDistance = distanceDp;

		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		int windowWidth = getWidth();
		int windowHeight = getHeight();

		/**
		 * 设置绘制画笔
		 */
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineWidth);
		paint.setColor(lineColor);
		int startX = getPaddingLeft();
		// Centers the stroke vertically: a height of 40 with a width of 2 gives y = 19.
		int startY = (windowHeight - lineWidth) >> 1;

		String currentText = getText().toString();
		TextPaint textPaint = getPaint();
		int textWidth = (int) GraphicsToolkit.getExactlyTextWidth(textPaint, currentText);
		int textHeight = GraphicsToolkit.getTextHeight(textPaint);
		// drawLeftHorizontalLine
		canvas.drawLine(0, startY, startX, startY, paint);

		// With a left padding of 20 and a distance of 30, the left rule spans 0 to 20 and the text
		// starts at 50.
		startX += lineDistance;
		/***
		 * drawText
		 */
		textPaint.setTextAlign(Paint.Align.LEFT);
		// Only the default color is used, so state-dependent text colors have no effect.
		textPaint.setColor(getTextColors().getDefaultColor());
		// GraphicsToolkit converts the bottom of a text box centered in the view into the baseline
		// passed to drawText.
		int textY = GraphicsToolkit.getTextYPosition(textPaint, ((windowHeight - textHeight) >> 1) + textHeight);
		canvas.drawText(currentText, 0, currentText.length(), startX, textY, textPaint);

		// drawRightHorizontalLine

		canvas.drawLine(startX + textWidth + lineDistance, startY, windowWidth, startY, paint);
	}
}
