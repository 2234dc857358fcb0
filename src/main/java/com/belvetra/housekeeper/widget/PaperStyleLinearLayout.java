/*
 * Paints a paper-style background with a zigzag bottom edge behind the children. The background
 * must be a LayerDrawable: layer 0 is the paper image, drawn through a clip path that stops above
 * the teeth. Layer 1 is a zigzag tile repeated along the bottom between shadowWidth margins.
 * draw() replaces View.draw with this background followed by dispatchDraw, so any other background
 * type leaves nothing behind the children.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.lib.util.lc;

public class PaperStyleLinearLayout extends LinearLayout {

	public PaperStyleLinearLayout(Context context) {
		super(context);
		try {
			// The software layer type is set in both constructors to support the clipPath drawing.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	public PaperStyleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	private int shadowWidth = -1;
	private Path path = new Path();
	private Paint paint = new Paint();

	public void drawBackground(Canvas canvas) {
		try {

			Drawable bg = getBackground();

			if (shadowWidth < 0) {
				// -1 marks the width as not yet computed, so the 7dp conversion runs on the first
				// draw.
				shadowWidth = GraphicsToolkit.dipToPix(getContext(), 7.0f);
			}

			paint.reset();
			int width = getWidth();
			int height = getHeight();

			int startX = shadowWidth;
			int endX = width - shadowWidth;

			if (bg != null && bg instanceof LayerDrawable) {
				LayerDrawable layerDrawable = (LayerDrawable) bg;
				Drawable zigzag = layerDrawable.getDrawable(1);
				Drawable backgroundImg = layerDrawable.getDrawable(0);

				int zigzagWidth = 0;
				int zigzagHeight = 0;

				if (zigzag != null) {
					zigzagWidth = zigzag.getIntrinsicWidth();
					zigzagHeight = zigzag.getIntrinsicHeight();
				}

				paint.setAntiAlias(true);
				paint.setColor(0xFFFFFF);
				paint.setAlpha(255);

				// 画背景图片
				if (zigzag != null && backgroundImg != null) {
					path.reset();

					canvas.save();
					path.moveTo(0, 0);
					path.lineTo(width, 0);
					// For width 300, height 200, zigzag height 20 and shadow 14, the path runs
					// (0,0), (300,0), (300,190), (286,190), (286,180), (14,180), (14,190),
					// (0,190). The image fills to the middle of the strip at the margins and only
					// to its top between them.
					path.lineTo(width, height - (zigzagHeight >> 1));

					if (zigzagWidth > 0 && zigzagHeight > 0) {
						path.lineTo(width - shadowWidth, height - (zigzagHeight >> 1));
						path.lineTo(width - shadowWidth, height - (zigzagHeight >> 1) - (zigzagHeight >> 1));
						path.lineTo(shadowWidth, height - (zigzagHeight >> 1) - (zigzagHeight >> 1));
						path.lineTo(shadowWidth, height - (zigzagHeight >> 1));
						path.lineTo(0, height - (zigzagHeight >> 1));
					}
					path.close();
					canvas.clipPath(path);
					// The bounds cover the whole view, and the clip limits what shows.
					backgroundImg.setBounds(0, 0, width, height);
					backgroundImg.draw(canvas);

					canvas.restore();
					path.reset();
				}

				// 画锯齿
				if (zigzag != null) {
					canvas.save();
					// Clips at endX so the last tile is cut at the right margin rather than drawn
					// past it.
					canvas.clipRect(0, 0, endX, height);

					int startY = height - zigzagHeight;

					// With startX 14, endX 286 and a tile width of 20, tiles start at 14, 34 and
					// so on up to 274, and the last one is clipped at 286.
					for (int i = startX; i < endX; i += zigzagWidth) {
						zigzag.setBounds(i, startY, i + zigzagWidth, startY + zigzagHeight);
						zigzag.draw(canvas);
					}

					canvas.restore();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		super.onDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		// Replaces View.draw: the background from drawBackground first, then the children through
		// dispatchDraw.
		try {
			drawBackground(canvas);
			dispatchDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
}
