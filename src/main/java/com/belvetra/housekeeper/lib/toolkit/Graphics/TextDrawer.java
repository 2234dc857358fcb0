/*
 * Holds a text style and copies it into a caller's Paint. applyPaint sets size, colour, fake bold
 * and shadow. drawText sets size, colour and shadow, draws the string, then clears the shadow
 * layer so the shared paint carries no shadow into later draws.
 */
package com.belvetra.housekeeper.lib.toolkit.Graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 文字样式: 字号, 颜色, 阴影和粗体; 可应用到画笔或直接绘制一段文字。
 */
public class TextDrawer {

	public float textSize;
	/**
	 * ARGB values: the text defaults to opaque black and the shadow to half-transparent black.
	 */
	public int color = 0xFF000000;
	public float shadowDx;
	public float shadowDy;
	public float shadowRadius;
	public int shadowColor = 0x80000000;
	public boolean isBold;

	/**
	 * 把字号, 颜色, 粗体和阴影设置到画笔上
	 */
	public void applyPaint(Paint paint) {
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setFakeBoldText(isBold);
		applyShadow(paint);
	}

	/**
	 * 以当前字号, 颜色和阴影在 (x, y) 处(基线)绘制文字, 对齐方式和字体沿用画笔的设置
	 */
	public void drawText(String text, int x, int y, Paint paint, Canvas canvas) {
		if (text == null) {
			return;
		}
		paint.setTextSize(textSize);
		paint.setColor(color);
		applyShadow(paint);
		canvas.drawText(text, x, y, paint);
		paint.setShadowLayer(0, 0, 0, 0);
	}

	private void applyShadow(Paint paint) {
		// A radius of zero or below turns the shadow off, so dx, dy and the shadow colour then
		// have no effect.
		if (shadowRadius > 0) {
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		} else {
			paint.setShadowLayer(0, 0, 0, 0);
		}
	}
}
