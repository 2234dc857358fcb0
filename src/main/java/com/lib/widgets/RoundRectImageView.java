/*
 * Clips an ImageView to a rounded rectangle the size of the view by clipping the canvas in draw
 * before anything is painted. In the default mode the normal ImageView drawing runs inside that
 * clip. In fill mode the background and then the image are each scaled to cover the whole view and
 * drawn from the top-left corner, so any overflow is cut off at the right or bottom edge.
 */
package com.lib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvetra.housekeeper.util.GraphicsToolkit;

public class RoundRectImageView extends ImageView {

	/**
	 * Passed unchanged to addRoundRect, so it acts as the corner radius in canvas pixels.
	 */
	public int radius = 12;
	private boolean useFillDraw = false;

	public RoundRectImageView(Context context) {
		super(context);
		GraphicsToolkit.autoEnableViewAcceleration(this);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GraphicsToolkit.autoEnableViewAcceleration(this);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		GraphicsToolkit.autoEnableViewAcceleration(this);
	}

	public void enableScaleDraw(boolean enable, boolean refresh) {

		useFillDraw = enable;
		if (refresh) {
			postInvalidate();
		}
	}

	public void setRadius(int radiusDip, boolean refresh) {
		radius = radiusDip;
		if (refresh) {
			postInvalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {

		int w = getWidth();
		int h = getHeight();
		Path p = new Path();
		p.reset();

		canvas.save();
		p.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
		canvas.clipPath(p);

		// Fill mode never calls super.draw, so the ImageView's scale type and image matrix have no
		// effect there.
		if (!useFillDraw) {
			super.draw(canvas);
			canvas.restore();
		} else {

			// 因Fill边缘会被裁剪，避免看到有背景色，所以先填充背景色
			drawImageBiggerThanEdge(canvas, getBackground(), w, h);
			drawImageBiggerThanEdge(canvas, getDrawable(), w, h);
			canvas.restore();
		}
	}

	private void drawImageBiggerThanEdge(Canvas canvas, Drawable drawable,
			int w, int h) {
		if (canvas != null && drawable != null) {
			if (w == 0 || h == 0) {
				return;
			}
			int srcW, srcH;
			srcW = drawable.getIntrinsicWidth();
			srcH = drawable.getIntrinsicHeight();
			// A drawable with no intrinsic size (such as a plain colour) simply covers the view.
			if (srcW <= 0 || srcH <= 0) {
				srcW = w;
				srcH = h;
			}

			// Takes the larger of the two ratios so that both sides reach the view. For example, a
			// 50x50 image in a 200x100 view gives sw 4, sh 2 and scale 4, so the bounds are
			// 200x200 and the lower 100 pixels are clipped.
			float sw = 1.0f * w / srcW;
			float sh = 1.0f * h / srcH;
			float scale = sw;
			if (sh > sw) {
				scale = sh;
			}

			drawable.setBounds(0, 0, (int) (scale * srcW), (int) (scale * srcH));
			drawable.draw(canvas);
		}
	}
}
