/*
 * Renders a View into a new Bitmap. capture asks onCreateBufferBitmap for the target and then
 * draws the view onto it from the origin, so an override that returns a larger bitmap keeps the
 * view in its top-left corner.
 */
package com.belvetra.housekeeper.lib.toolkit.Graphics.snap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 把一个 View 绘制成 Bitmap。子类可以在 onCreateBufferBitmap 中建立更大的图片并画上背景等,
 * View 本身画在图片的左上角。
 */
public class ViewCapturer {

	private View view;

	public ViewCapturer(View view) {
		this.view = view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public int getWidth() {
		return view.getWidth();
	}

	public int getHeight() {
		return view.getHeight();
	}

	public Bitmap.Config getConfig() {
		return Bitmap.Config.ARGB_8888;
	}

	/**
	 * 建立绘制用的图片, 缺省与 View 同样大小
	 */
	protected Bitmap onCreateBufferBitmap(View view) {
		// Width and height come from the view as laid out. A view not yet laid out reports 0, and
		// createBitmap rejects a zero size.
		return Bitmap.createBitmap(getWidth(), getHeight(), getConfig());
	}

	/**
	 * 截取 View 的图片, 须在主线程调用
	 */
	public Bitmap capture() {
		Bitmap bitmap = onCreateBufferBitmap(view);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
