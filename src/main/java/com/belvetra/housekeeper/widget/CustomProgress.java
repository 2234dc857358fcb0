/*
 * Horizontal progress bar drawn entirely in onDraw: a rounded background, a fill up to the
 * progress fraction, and slanted stripes that scroll along the fill. One static MotionThreadStack
 * drives the animation for all instances and calls onMotionEvent to post an invalidate; window
 * visibility starts and stops that feed. On each frame, paint builds any missing gradients with
 * createShaders, then computeNextFrame derives the fill ends and the stripe offset from elapsed
 * time, and drawBlock paints the stripes clipped to the fill shape. Size changes drop the cached
 * gradients so they are rebuilt at the new height.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.belvetra.housekeeper.util.MotionThreadStack;
import com.belvetra.housekeeper.util.Constants;

public class CustomProgress extends View implements
		MotionThreadStack.MotionInterface {

	@Override
	public void onDraw(Canvas canvas) {
		paint(canvas);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// The view is registered with the shared timer only while its window is visible, so it is
		// not invalidated while off screen.
		if (visibility == View.VISIBLE) {
			startAnimation();
		} else {
			stopAnimation();
		}

	}

	// 所有动画共用此线程定时器
	protected static MotionThreadStack task;
	static {
		// 默认最大支持25fps.
		if (task == null) {
			// Created once in the static initializer; setFps and setProgress change its frame
			// time, which affects every instance.
			task = new MotionThreadStack(40);
		}
	}

	// 当前进度值.
	private long progress;
	// 最大值
	private long maxProgress;

	// 进度条的左右端
	private int left;
	/**
	 * left and right are the pixel ends of the fill. computeNextFrame sets them, and paint and
	 * drawBlock read them; right is 0 when progress or max is 0.
	 */
	private int right;

	// 背景颜色.
	private int bgColorBegin;
	private int bgColorEnd;
	// 进度条颜色
	private int fgColorBegin;
	private int fgColorEnd;

	// 进度条间隔块颜色.
	private int blockColor;
	// 边框颜色
	private int frameColor;

	/**
	 * Stripe width along the bar; together with blockDistance it sets the repeat period, and
	 * blockTilt shifts each stripe's top edge right to slant it.
	 */
	private int blockWidth;
	// 斜过的距离
	private int frameWidth, frameOutsideWidth, blockTilt;

	// 各个块之间的间隔距离.
	private int blockDistance;
	// 阴影的宽度.
	private int shadowWidth;
	// 阴影的颜色.
	private int shadowColor;
	// 圆角半径.
	private int radius;
	// 自定义画图.
	private Paint paint;

	// 进度平滑动画帧间隔（毫秒）
	private int SleepTime;
	// 进度方块移动步幅（像素）
	private int xStep;
	// 最后绘制的时间
	private long lastDrawTime;
	// 记录当前帧偏移量
	private int x;
	/**
	 * startX is the value of x at the last wrap or setFps call. x is recomputed from it and the
	 * time since lastDrawTime, so stripe speed does not depend on how often frames arrive.
	 */
	private int startX;
	
	private LinearGradient bgShader;

	private LinearGradient fgShader;
	
	private LinearGradient hightLightShader;

	public CustomProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		init(context);
	}

	public CustomProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomProgress(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 设置进度条进度。
	 * 
	 * @param progress
	 *            当前进度值。
	 * @see #setMaxProgress(long)
	 */
	public void setProgress(long progress) {
		// Clamped to 0..maxProgress, so a call made before setMaxProgress clamps against the
		// current max, which is 100 after init. The call also resets the shared timer's frame
		// time.
		if (progress < 0) {
			this.progress = 0;
		} else if (progress > maxProgress) {
			this.progress = maxProgress;
		} else {
			this.progress = progress;
		}
		task.setFrameTime(SleepTime);

	}

	/**
	 * 设置最大值。
	 * 
	 */
	public void setMaxProgress(long max) {
		// A non-positive max becomes 0, which paint treats as nothing to fill; progress is pulled
		// down if it now exceeds the max.
		if (max <= 0) {
			maxProgress = 0;
		} else {
			maxProgress = max;
		}
		if (progress > maxProgress) {
			progress = maxProgress;
		}
	}

	/**
	 * 获取当前进度
	 */
	public long getProgress() {
		return progress;
	}

	/**
	 * 获取设置的最大进度
	 */
	public long getMaxProgress() {
		return maxProgress;
	}

	/**
	 * <p>
	 * 背景渐变色.
	 * </p>
	 * 
	 * @param color1
	 *            :background的上边颜色.
	 * @param color2
	 *            :background的下边颜色.
	 */
	public void setBackgroundColor(int color1, int color2) {
		bgColorBegin = color1;
		bgColorEnd = color2;
		// Clearing only the background gradient forces createShaders to rebuild it. createShaders
		// returns early while the view has no size, which leaves the rebuild to the next draw.
		bgShader = null;
		createShaders();
	}

	/**
	 * <p>
	 * 进度条渐变色.
	 * </p>
	 * 
	 * @param color1
	 *            :进度条的上边颜色.
	 * @param color2
	 *            :进度条的下边颜色.
	 */

	public void setForeGround(int color1, int color2) {
		fgColorBegin = color1;
		fgColorEnd = color2;
		fgShader = null;
		createShaders();
	}

	/**
	 * <p>
	 * 边框颜色.
	 * </p>
	 * 
	 * @param color1
	 */

	public void setFrameColor(int color1) {
		frameColor = color1;
	}

	/**
	 * <p>
	 * 阴影颜色.
	 * </p>
	 * 
	 * @param color1
	 */

	public void setShadowColor(int color1) {
		shadowColor = color1;
	}

	/**
	 * <p>
	 * 阴影宽度.
	 * </p>
	 * 
	 * @param iw 阴影宽度(dip)
	 */

	public void setShadowWidth(int iw) {
		shadowWidth = GraphicsToolkit.dipToPix(getContext(), iw);
	}

	/**
	 * <p>
	 * 各块之间的颜色.
	 * </p>
	 * 
	 * @param color1
	 */

	private void setTileLineColor(int color1) {
		blockColor = color1;
	}

	

	/**
	 * 如果想自定义每秒帧数，可以通过此函数设置， 参数是一个大于0，最大60（超出自动取60）的整数，设置后立即生效。
	 * 
	 * @param maxFps
	 *            期望的最大帧率。超出60取60.
	 */
	public void setFps(int maxFps) {
		// Example: maxFps 30 gives 1000/30 = 33 ms. A value of 0 or less falls back to 40 ms, and
		// anything above 60 gives 16 ms. Rebasing startX and lastDrawTime keeps the stripes from
		// jumping when the period changes.
		if (maxFps <= 0) {
			SleepTime = 40;
		} else if (maxFps > 60) {
			SleepTime = 16;
		} else {
			SleepTime = (int) (1000.0F / maxFps);
		}
		task.setFrameTime(SleepTime);
		startX = x;
		lastDrawTime = System.currentTimeMillis();
	}

	/**
	 * 启动动画绘制线程
	 */
	public void startAnimation() {
		task.start(this);
	}

	/**
	 * 停止动画绘制线程，这样控件的动画就暂停了。
	 */
	public void stopAnimation() {
		task.stop(this);
	}

	@Override
	protected void finalize() throws Throwable {
		stopAnimation();
		super.finalize();
	}

	private void createShaders() {

		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}

		// 创建背景颜色.
		int top = shadowWidth; // 上边.
		// Gradients run vertically between the shadow insets, and the foreground and highlight are
		// inset further by frameOutsideWidth. Only null shaders are built, so callers null a field
		// to force a rebuild.
		int bottom = height - shadowWidth; // 下边.

		if (bgShader == null) {
			bgShader = new LinearGradient(0, top, 0, bottom, bgColorBegin,
					bgColorEnd, Shader.TileMode.CLAMP);
		}

		// 创建前景.
		top = top + frameOutsideWidth; // 上边.
		bottom = bottom - frameOutsideWidth; // 下边.
		if (fgShader == null) {
			fgShader = new LinearGradient(0, top, 0, bottom, fgColorBegin,
					fgColorEnd, Shader.TileMode.CLAMP);
		}
		
		if(hightLightShader == null)
		{
			// The highlight fades from translucent white to transparent over the upper half of the
			// fill. For example, top 2, bottom 22 and frameWidth 0 give a gradient from y 2 to y 2
			// + (20 >> 1) = 12.
			hightLightShader = new LinearGradient(0, top+frameWidth, 0, top+frameWidth + (bottom - top >> 1), 0x77FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		}
		
	}

	private void destroyShaders() {
		bgShader = null;
		fgShader = null;
		hightLightShader = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 尺寸变化后需重建渐变颜色.
		destroyShaders();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void computeNextFrame() {

		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// 计算进度条的左右点
		long now = System.currentTimeMillis();
		// Elapsed time sets the stripe offset as x = startX + span / SleepTime * xStep. For
		// example, 200 ms at 40 ms per frame with a 2 px step moves the stripes 10 px.
		long span = now - lastDrawTime;

		left = shadowWidth + frameOutsideWidth + frameWidth;
		if (progress == 0 || maxProgress == 0) {
			right = 0;
		} else {
			// Fill length is the inner width times progress/max. For example, width 200 with all
			// insets 0 and progress 30 of 100 gives right = 0 + 200 * 0.3 = 60.
			right = left
					+ (int) ((width - (shadowWidth << 1)
							- (frameOutsideWidth << 1) - (frameWidth << 1))
							* (progress * 1F / maxProgress));
		}

		// 获取当前x的位置.
		x = startX + (int) (span * 1F / SleepTime * xStep);

		// 当x的位置超出了进度条的范围.
		if (x > right) {
			// 计算x本次绘制的起点
			x = right != left ? (x - right) % (right - left) + 0 : left;
			// Once x passes right, it is folded back by the fill length; for example, right 60,
			// left 0 and x 75 give 15. That value becomes the new base and the clock restarts
			// here; with an empty fill, x sits at left.
			startX = x;
			lastDrawTime = now;
		}
	}

	/**
	 * 内部初始化函数，由构造函数调用。
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// Defaults are 40 ms frames and a full bar (100 of 100) until setProgress or
		// setMaxProgress is called. The colour set is chosen by Constants.app_client, and the
		// frame, shadow and radius fields start at 0.
		paint = new Paint();
		paint.setAntiAlias(true);
		// 各项数据初始化.
		blockWidth = GraphicsToolkit.dipToPix(context, 10.0F);
		blockTilt = GraphicsToolkit.dipToPix(context, 6.0F);

		blockDistance = GraphicsToolkit.dipToPix(context, 10.0F);
		xStep = GraphicsToolkit.dipToPix(context, 2.0F);

		SleepTime = 40;

		progress = 100;
		maxProgress = 100;
		// 初始化颜色.
		if(com.belvetra.housekeeper.util.Constants.app_client==Constants.client.lvdi)
		{
			fgColorBegin = 0xff78a22f;
			fgColorEnd = 0xff78a22f;
			blockColor = 0xffd7e9b9;
			bgColorBegin = 0xffd7e9b9;
			bgColorEnd = 0xffd7e9b9;
		}
		else if(com.belvetra.housekeeper.util.Constants.app_client==Constants.client.jinzheng)
		{
			fgColorBegin = 0xffb52326;
			fgColorEnd = 0xffb52326;
			blockColor = 0xfffea1a3;
			bgColorBegin = 0xfffea1a3;
			bgColorEnd = 0xfffea1a3;
		}
		else
		{
			fgColorBegin = 0xff1580c9;
			fgColorEnd = 0xff1580c9;
			blockColor = 0xffcaeaff;
			bgColorBegin = 0xffcaeaff;
			bgColorEnd = 0xffcaeaff;
		}
		frameColor = 0xffFF9900;
		shadowColor = 0x22FFFFFF;

		GraphicsToolkit.autoEnableViewAcceleration(this);
	}

	private void paint(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// This save pairs with the single restore at the end; in between, drawBlock nests its own
		// save and restore.
		canvas.save();
		createShaders();
		computeNextFrame();
		int radius = this.radius;
		// 绘制一个最大区域.
		RectF oval = new RectF(0, 0, width, height);
		// 填充阴影.
		if (shadowWidth > 0) {
			paint.setColor(shadowColor);
			canvas.drawRoundRect(oval, radius, radius, paint);
		}
		paint.setAlpha(255);
		Path shadowPath = new Path();
		// 底层区域.
		int left = 0 + shadowWidth;
		int top = 0 + shadowWidth;
		int right = width - shadowWidth;
		int bottom = height - shadowWidth;

		shadowPath.reset();
		oval.set(left, top, right, bottom);
		paint.setShader(bgShader);
		canvas.drawRoundRect(oval, radius, radius, paint);

		paint.setAlpha(255);
		paint.setShader(null);
		// Drawn only when max is positive. While progress is below max, clipping at this.right
		// hides the part of the full-width rounded bar beyond the fill, so the rounded right end
		// shows only when the bar is full.
		if (progress >= 0 && maxProgress > 0) {
			shadowPath.reset();
			// 创建刷子.

			left = left + frameOutsideWidth;
			// The locals left, top, right and bottom describe the container rectangle, while
			// this.left and this.right are the fill ends from computeNextFrame; both sets are used
			// below.
			top = top + frameOutsideWidth;
			bottom = bottom - frameOutsideWidth;
			right = right - (frameOutsideWidth + frameWidth);
			radius = radius - frameOutsideWidth - shadowWidth;
			if (progress < maxProgress) {
				canvas.clipRect(left, top, this.right, bottom);
			}

			// 中间的实体部分.
			oval.set(this.left, top + frameWidth, right, bottom - frameWidth);
			shadowPath.addRoundRect(oval, radius, radius, Path.Direction.CW);
			paint.setShader(fgShader);
			canvas.drawPath(shadowPath, paint);
			paint.setAlpha(255);
			paint.setShader(null);
			paint.setAlpha(255);
			drawBlock(top, bottom, canvas, paint, shadowPath);

			paint.setShader(null);
			paint.setAlpha(255);
			// 取消刷子.
			if (progress < maxProgress) {
				// Returns to the state saved at the start, then saves again and reapplies the same
				// fill clip, which keeps the save count balanced with the final restore.
				canvas.restore();
				canvas.save();
				canvas.clipRect(left, top, this.right, bottom);
			}

			paint.setColor(frameColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(frameWidth);
			paint.setStyle(Paint.Style.FILL);
			// The highlight gradient is drawn over the same rounded path as the fill, lightening
			// its upper half.
			paint.setShader(hightLightShader);
			canvas.drawPath(shadowPath, paint);
			paint.setShader(null);

			// 进度的右端线
			if (progress < maxProgress) {
				// A frame-coloured line marks the fill end, drawn only while the bar is not full.
				paint.setAlpha(255);
				paint.setColor(frameColor);
				canvas.drawLine(this.right, top + frameWidth, this.right, bottom
						- frameWidth, paint);
			}

			paint.setStyle(Paint.Style.FILL);
		}
		canvas.restore();
		return;

	}

	/**
	 * 画进度条上的间隔块.
	 * 
	 * @param top
	 *            :块区域的上边.
	 * @param bottom
	 *            :块区域的下边.
	 * @param canvas
	 * @param paint
	 * @param path
	 *            :裁剪路径.
	 */

	private void drawBlock(int top, final int bottom, Canvas canvas,
			Paint paint, Path path) {

		// Steps back from x by whole periods until the start is at or left of the fill's left
		// edge, so stripes cover the fill from its start. For example, x 25, left 0 and period 20
		// step to 5 and then -15.
		int startX = x;
		int count = blockWidth + blockDistance;
		while (startX > left) {
			startX -= count;
		}

		canvas.save();
		canvas.clipPath(path);
		Path bpath = new Path();

		// Each stripe is a parallelogram whose top edge is shifted right by blockTilt. All stripes
		// go into one path that is filled once, clipped to the fill shape.
		while (startX < this.right) {

			bpath.moveTo(startX, bottom);
			bpath.lineTo(startX + blockWidth, bottom);
			bpath.lineTo(startX + blockWidth + blockTilt, top);
			bpath.lineTo(startX + blockTilt, top);
			bpath.lineTo(startX, bottom);

			startX += count;
		}

		paint.setColor(blockColor);
		canvas.drawPath(bpath, paint);
		// 恢复到大画布.所有的绘图.
		canvas.restore();
	}

	@Override
	public void onMotionEvent() {
		// postInvalidate works from any thread, so the timer callback does not need to run on the
		// UI thread.
		postInvalidate();
	}

}
