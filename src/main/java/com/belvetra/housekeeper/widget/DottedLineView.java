/*
 * Draws a dashed horizontal band: full-height filled rectangles lineWidth wide separated by
 * lineDistance gaps, painted in a color captured from background calls. Each background setter
 * records a color where it can and then clears the real background, so only the dashes are drawn.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixlezo.util.Util;

public class DottedLineView extends View {
	private int lineWidth = 0, lineDistance = 0;
	/**
	 * Stays 0, fully transparent, until a background color is set, so nothing visible is drawn
	 * before that.
	 */
	private int color;
	private Path path = new Path();
	private Paint paint = new Paint();
	public DottedLineView(Context context) {
		super(context);
		if (isInEditMode())
			setVisibility(View.GONE);
		Util.autoEnableViewAcceleration(this);// 设置硬件加速
	}

	public DottedLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode())
			setVisibility(View.GONE);
		Util.autoEnableViewAcceleration(this);// 设置硬件加速
	}
	public DottedLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode())
			setVisibility(View.GONE);
		Util.autoEnableViewAcceleration(this);// 设置硬件加速
	}
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
	}
	@Override
	public void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Both sizes default to 2 dp on the first draw and keep that pixel value afterwards.
		if (lineWidth <= 0){
			lineWidth = Util.dipToPix(getContext(), 2);
		}
		if (lineDistance <= 0){
			lineDistance = Util.dipToPix(getContext(), 2);
		}
		path.reset();
		paint.setStyle(Paint.Style.FILL);
		// With 6 px per dash and per gap, a 60 px wide view gets rectangles at x = 0, 12, 24, 36
		// and 48; the last one may extend past the right edge.
		for (int i = 0; i < w; i=i+lineWidth+lineDistance){
			path.addRect(i, 0, i+lineWidth, h, Path.Direction.CW);
		}
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}

	@Override
	public void setBackgroundColor(int bkcolor) {
		color = bkcolor;
		super.setBackgroundDrawable(null);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		Drawable drawable = background;
		// The color is read by rendering the drawable into a 1x1 bitmap and sampling that pixel;
		// any other drawable type leaves the color unchanged.
		if (drawable instanceof ColorDrawable) {
			ColorDrawable cd = (ColorDrawable) drawable;
			cd.setBounds(0, 0, 1, 1);
			Bitmap bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			cd.draw(c);
			int[] colors = new int[1];
			bmp.getPixels(colors, 0, 1, 0, 0, 1, 1);
			color = colors[0];
			try
			{
				bmp.recycle();
			}
			catch(Throwable t)
			{
				t.toString();
			}
		}
		super.setBackgroundDrawable(null);
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundDrawable(null);
	}
	
}
