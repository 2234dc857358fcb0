package com.belvetra.housekeeper.lib.toolkit.Graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.belvetra.housekeeper.util.GraphicsToolkit;

/**
 * 带箭头的圆角提示框: 框在上, 向下的箭头指向 (arrowX, arrowY), 箭头尖与该点相距 arrowDistance。
 * 框的横向位置以箭头为中心, 并限制在给定的区域内。
 */
public class ArrowRoundRectDrawer {

	public int cornerRadius;
	public int frameSize;
	public int frameColor;
	public int arrowWidth;
	public int arrowHeight;
	public int arrowDistance;
	public int background;
	public int shadowColor;
	public int shadowRadius;
	/** 框上半部分的高光渐变色, null 表示没有 */
	public int[] brightColors;

	private int[] linearColors;
	private float[] linearPositions;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ArrowRoundRectDrawer(Context context) {
		cornerRadius = GraphicsToolkit.dipToPix(context, 4);
		frameSize = GraphicsToolkit.dipToPix(context, 1);
		arrowWidth = GraphicsToolkit.dipToPix(context, 10);
		arrowHeight = GraphicsToolkit.dipToPix(context, 6);
	}

	/**
	 * 框内从上到下的渐变背景色
	 */
	public void setLinearColor(int[] colors, float[] positions) {
		this.linearColors = colors;
		this.linearPositions = positions;
	}

	/**
	 * 绘制提示框
	 * @return {框的范围, 箭头的范围}
	 */
	public Rect[] draw(Canvas canvas, int width, int height, Rect area, int arrowX, int arrowY) {
		int tipY = arrowY - arrowDistance;
		int bottom = tipY - arrowHeight;
		int top = bottom - height;
		int left = arrowX - (width >> 1);
		if (left + width > area.right) {
			left = area.right - width;
		}
		if (left < area.left) {
			left = area.left;
		}
		Rect box = new Rect(left, top, left + width, bottom);
		int halfArrow = arrowWidth >> 1;
		int ax = Math.max(box.left + cornerRadius + halfArrow, Math.min(arrowX, box.right - cornerRadius - halfArrow));
		Rect arrow = new Rect(ax - halfArrow, bottom, ax + halfArrow, tipY);

		Path path = new Path();
		path.addRoundRect(new RectF(box), cornerRadius, cornerRadius, Path.Direction.CW);
		if (arrowHeight > 0 && arrowWidth > 0) {
			Path tri = new Path();
			tri.moveTo(arrow.left, bottom - 1);
			tri.lineTo(arrow.right, bottom - 1);
			tri.lineTo(arrowX < arrow.left || arrowX > arrow.right ? ax : arrowX, tipY);
			tri.close();
			path.addPath(tri);
		}

		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (shadowRadius > 0) {
			paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
		}
		if (linearColors != null) {
			paint.setShader(new LinearGradient(0, top, 0, tipY, linearColors, linearPositions, Shader.TileMode.CLAMP));
		} else {
			paint.setColor(background);
		}
		canvas.drawPath(path, paint);

		if (brightColors != null) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setShader(new LinearGradient(0, top, 0, top + (height >> 1), brightColors, null, Shader.TileMode.CLAMP));
			canvas.drawRoundRect(new RectF(box.left, box.top, box.right, box.top + (height >> 1)), cornerRadius, cornerRadius, paint);
		}
		if (frameSize > 0 && frameColor != 0) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(frameSize);
			paint.setColor(frameColor);
			canvas.drawPath(path, paint);
		}
		return new Rect[] { box, arrow };
	}
}
