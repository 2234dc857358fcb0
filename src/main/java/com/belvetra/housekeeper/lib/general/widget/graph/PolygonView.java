/*
 * Draws a line chart of FytDrawPoly points with a scaled y axis, sampled x-axis labels and an
 * optional tap-to-show info bubble. measureDataSet picks the y increment, the number of y steps
 * and the vertical spacing. computeCoord runs again on every draw to set the axis origin
 * (startCoordX, startCoordY) and the horizontal spacing. onDrawDataSource then paints the labels,
 * path and point dots using that shared geometry and calls drawInfo last. A touch-down selects the
 * nearest point, and the inner Animator slides currentInfoX toward it while computeDrawInfoY
 * places the bubble's y along the line.
 */
package com.belvetra.housekeeper.lib.general.widget.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.belvetra.housekeeper.lib.general.Data.graph.FytDrawPoly;
import com.belvetra.housekeeper.lib.general.Data.graph.PointValue;
import com.belvetra.housekeeper.lib.general.widget.GraphItemView;
import com.belvetra.housekeeper.lib.toolkit.Graphics.ArrowRoundRectDrawer;
import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.Logger;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;

/**
 * Uses the inherited paint, mLinePaint and dataSource, and casts dataSource to FytDrawPoly
 * wherever points are read, so any other data source type would fail those casts.
 */
public class PolygonView extends GraphItemView {
	private int textSize;
	private int textSizeSp;
	private int textColor_vertical = 0xff999999;
	private int textColor_horizontal = 0xff999999;
	private int baseLineWidth_horizontal;
	private int baseLineWidth_Vertical;
	private int baseLineColor = 0xff999999;
	private int lineWidth;
	private int pointRadius;
	private int lineColor = 0xff78a22f;
	private int pointColor = 0xff78a22f;
	private int infotTextColor_Price = 0xEEFFFFFF;
	private int infoTextColor_Compare_Positive = 0xffe8610d;
	private int infoTextColor_Compare_Nagative = 0xff94ff00;
	private int infoTextColor_Compare_Title = 0xEEFFFFFF;
	private int infoTextColor_Shadow = 0xEE000000;
	private int messageTextSize = 0;
	private int messageTextColor = 0xFFB8CDEA;
	private int infotText_Shadow_Radius;
	private int infotText_Shadow_Dx;
	private int infotText_Shadow_Dy;
	private int infoTextSize_Price;
	private int infoTextSize_Compare_Value;
	private int compareTextDistance;
	private int distance_horizontal;
	private int distance_vertical;
	private int horizontalTextDistance;
	private int verticalTextDistance;
	private int verticalMarginTop;
	private int distance_vertical_min;
	private int lineHeight;
	/**
	 * Current y increment per grid step; measureDataSet replaces it on each measure unless
	 * userUnit, set by setUnit, is positive.
	 */
	private int unit = -1;
	private int userUnit = -1;
	/**
	 * Number of y grid steps; the largest y label and the value mapped to the top of the plot area
	 * both equal yUnitNumber * unit.
	 */
	private int yUnitNumber = 0;
	/**
	 * Pixel origin of the plot, recomputed by computeCoord; the first visible point sits at
	 * startCoordX and a zero value sits at startCoordY.
	 */
	private int startCoordX = 0;
	private int startCoordY = 0;
	private int[] infoTextMargin;
	private int[] infoTitlePadding;
	private int[] infoValuePadding;
	/**
	 * An x label and a vertical gradient bar are drawn once per this many points;
	 * setHorizontalSampleDistance ignores values below 1.
	 */
	private int horizontalSampleCount = 2;
	/**
	 * Bounds applied to each x label before drawing; a value of 0 means no clipping on that side.
	 */
	private int xStringClipStart = 0;
	private int xStringClipEnd = 0;
	/**
	 * How many trailing points are shown; zero or less makes drawing start from the first point
	 * and show them all.
	 */
	private int fromLastPointCount = 13;
	/**
	 * Index of the point whose info bubble is shown, or -1 for none; the "before" index holds the
	 * previous selection so the bubble's y can be interpolated between the two.
	 */
	private int lastPressedPointIndex = -1;
	private int beforeLastPressedPointIndex = -1;
	/**
	 * Pixel x where the bubble's arrow points; the Animator moves it frame by frame from
	 * animationStartX to the selected point's x.
	 */
	private int currentInfoX = -1;
	private boolean enbleShowNotice = false;
	private Animator animator;
	private int animationStartX = -1;
	private ArrowRoundRectDrawer arrowDrawer;
	private int graduColor = 0x22ffffff;
	/**
	 * When true, the bubble's y is interpolated between the two points around currentInfoX,
	 * otherwise between the previous and the current selection.
	 */
	protected boolean computeCurrentYExactly = false;
	/**
	 * When false, points with y <= 0 get no dot and the line bridges over them to the next
	 * positive point.
	 */
	private boolean drawWhenYZero = true;
	private boolean isNeedPoint = true;
	/**
	 * Angle in degrees by which each x label is rotated about its top-left corner; 0 draws it
	 * flat.
	 */
	private float xAixsTextRotation = 45;

	public PolygonView(Context context) {
		super(context);
		initColor();
	}

	public PolygonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColor();
	}

	public PolygonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initColor();
	}
	public void setNeedPoint(boolean isNeedPoint) {
		this.isNeedPoint = isNeedPoint;
	}
	/**
	 * Chooses the line and point color from Constants.app_client; two client values have their own
	 * colors and every other value falls to the last branch.
	 */
	private void initColor() {
		if (Constants.app_client == Constants.client.lvdi) {
			lineColor = 0xff78a22f;
			pointColor = 0xff78a22f;
		} else if (Constants.app_client == Constants.client.jinzheng) {

			lineColor = 0xffd59c4b;
			pointColor = 0xffd59c4b;

		} else {
			lineColor = 0xff1580c9;
			pointColor = 0xff1580c9;

		}
	}

	/**
	 * Returns early when the flag is unchanged, so repeated calls do not trigger refresh.
	 */
	public void enableDrawWhenYZero(boolean b) {
		if (drawWhenYZero == b) {
			return;
		}
		drawWhenYZero = b;
		refresh();
	}

	/**
	 * Converts the default sizes from dip or sp to pixels once the view is set up; the setters
	 * below overwrite these values later.
	 */
	@Override
	protected void onInited(Context context) {

		textSizeSp = 15;
		textSize = GraphicsToolkit.getFontSizeSp(textSizeSp);
		messageTextSize = GraphicsToolkit.getFontSizeSp(17);
		baseLineWidth_horizontal = GraphicsToolkit.dipToPix(context, 1);
		baseLineWidth_Vertical = baseLineWidth_horizontal;

		lineWidth = GraphicsToolkit.dipToPix(context, 2);
		pointRadius = GraphicsToolkit.dipToPix(context, 4);

		verticalMarginTop = GraphicsToolkit.dipToPix(context, 80);

		distance_vertical_min = GraphicsToolkit.dipToPix(context, 15);
		distance_horizontal = GraphicsToolkit.dipToPix(context, 100);
		verticalTextDistance = GraphicsToolkit.dipToPix(context, 15);
		horizontalTextDistance = GraphicsToolkit.dipToPix(context, 3);
		infoTextSize_Price = GraphicsToolkit.dipToPix(context, 17);
		infotText_Shadow_Radius = GraphicsToolkit.dipToPix(context, 1);
		infotText_Shadow_Dx = 0;
		infotText_Shadow_Dy = GraphicsToolkit.dipToPix(context, -1);
		infoTextSize_Compare_Value = GraphicsToolkit.getFontSizeSp(15);
		compareTextDistance = GraphicsToolkit.getFontSizeSp(15);
		lineHeight = GraphicsToolkit.dipToPix(context, 1);

		infoTextMargin = new int[2];
		infoTextMargin[0] = GraphicsToolkit.getFontSizeSp(15);
		infoTextMargin[1] = GraphicsToolkit.getFontSizeSp(15);

		int tmp1 = GraphicsToolkit.getFontSizeSp(6);
		int tmp2 = GraphicsToolkit.getFontSizeSp(10);
		infoTitlePadding = new int[] { tmp1, 0, tmp1, tmp2 };
		infoValuePadding = new int[] { GraphicsToolkit.getFontSizeSp(3), tmp2, GraphicsToolkit.getFontSizeSp(3), 0 };

		{// content margin init
			// Writes into the array returned by getContentMargin, setting its first two entries to
			// 10dp; computeCoord and measureDataSet read entries 0, 1, 2 and 3 of it.
			int[] _m = getContentMargin();
			_m[0] = _m[1] = GraphicsToolkit.dipToPix(context, 10);
		}

		// notice bg color
		arrowDrawer = new ArrowRoundRectDrawer(context);
		arrowDrawer.setLinearColor(new int[] { 0xdd5681a6, 0xdd2d5d85 }, new float[] { 0, 1 });
		arrowDrawer.frameColor = 0xff183356;
		// The arrow is kept two point radii from its target so it clears the dot; setPointRadius
		// recomputes this when the radius changes.
		arrowDrawer.arrowDistance = (pointRadius << 1);
	}

	public void enableMoveBubbleExactly(boolean b) {
		computeCurrentYExactly = b;
	}

	/**
	 * Only invalidates; the spacing set by computeCoord also depends on this count and is
	 * recomputed on the next draw.
	 */
	public void setLastValidPointCount(int length) {
		fromLastPointCount = length;
		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}
	}

	public void setInfoTitleTextSize(int sizeSp) {
		this.infoTextSize_Price = GraphicsToolkit.getFontSizeSp(sizeSp);
		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}
	}

	public void enableShowInfo(boolean b) {
		this.enbleShowNotice = b;
	}

	public boolean isInfoEnabled() {
		return enbleShowNotice;
	}

	public void setCompareValueTextSize(int sizeSp) {
		this.infoTextSize_Compare_Value = GraphicsToolkit.getFontSizeSp(sizeSp);
		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}
	}

	public void setCompareValueTileColor(int color) {
		this.infoTextColor_Compare_Title = color;
		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}
	}

	public void setInfoShadowLayer(int color, int radius, int dx, int dy, boolean unitIsDip) {
		this.infoTextColor_Shadow = color;
		if (unitIsDip) {
			Context contest = getContext();
			this.infotText_Shadow_Radius = GraphicsToolkit.dipToPix(contest, radius);
			this.infotText_Shadow_Dx = GraphicsToolkit.dipToPix(contest, dx);
			this.infotText_Shadow_Dy = GraphicsToolkit.dipToPix(contest, dy);
		} else {
			this.infotText_Shadow_Radius = radius;
			this.infotText_Shadow_Dx = dx;
			this.infotText_Shadow_Dy = dy;
		}

		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}

	}

	public void setCompareValueTextColor(int color, boolean isPositive) {

		if (isPositive) {
			this.infoTextColor_Compare_Positive = color;
		} else {
			this.infoTextColor_Compare_Nagative = color;
		}

		if (getVisibility() == VISIBLE) {
			postInvalidate();
		}
	}

	/**
	 * 设置文字大小
	 * 
	 * @param textSizeSp
	 *            文字大小(sp)
	 */
	public void setTextSize(int textSizeSp) {
		this.textSizeSp = textSizeSp;
		textSize = GraphicsToolkit.getFontSizeSp(textSizeSp);
		requestLayout();
	}

	/**
	 * 设置纵轴刻度间隔
	 * 
	 * @param unit
	 *            纵轴每格的数值
	 */
	public void setUnit(int unit) {
		this.unit = unit;
		this.userUnit = unit;
		requestLayout();
	}

	/***
	 * 设置x坐标轴文字裁剪范围
	 * 
	 * @param start
	 *            <br/>
	 *            裁剪起始位置
	 * @param end
	 *            <br/>
	 *            裁剪终止位置
	 */
	public void setXTextClipIndex(int start, int end) {
		// An end of 0 is accepted with any start, and negative values clamp to 0. For example,
		// start 5 and end 10 on a 12-character label keep characters 5 to 9, five in all.
		if (end < start && end != 0) {
			throw new IllegalArgumentException("can not setXTextClipIndex, param end must bigger than start");
		}
		if (start < 0) {
			xStringClipStart = 0;
		} else {
			xStringClipStart = start;
		}

		if (end < 0) {
			xStringClipEnd = 0;
		} else {
			xStringClipEnd = end;
		}

		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	public int getTextSize(boolean isSp) {
		return isSp ? textSizeSp : textSize;
	}

	/**
	 * 设置横轴显示坐标点抽样
	 * 
	 * @param count
	 *            <br />
	 *            x坐标每隔count个显示x坐标值
	 */
	public void setHorizontalSampleDistance(int count) {
		// A count below 1 keeps the old sampling but still invalidates.
		if (count > 0) {
			horizontalSampleCount = count;
		}
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	public void setMessageTextSize(int size) {
		messageTextSize = size;
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	public void setMessageTextColor(int _messageTextColor) {
		messageTextColor = _messageTextColor;
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	/**
	 * @param unitIsDip
	 *            <br />
	 *            参数单位是否为dip<br />
	 */
	public void setBaseLineWidth(int horizontalWidth, int verticalWidth, boolean unitIsDip) {
		if (unitIsDip) {
			Context contest = getContext();
			baseLineWidth_horizontal = GraphicsToolkit.dipToPix(contest, horizontalWidth);
			baseLineWidth_Vertical = GraphicsToolkit.dipToPix(contest, verticalWidth);
		} else {
			baseLineWidth_horizontal = horizontalWidth;
			baseLineWidth_Vertical = verticalWidth;
		}

		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	/**
	 * 返回横轴坐标与竖轴坐标粗细
	 * 
	 * @return 大小为2int[] <br />
	 *         int[0]竖轴坐标粗细;<br />
	 *         int[1]横轴坐标粗细;<br />
	 */
	public int[] getBaseLineWidth() {
		// The vertical width comes first, which is the reverse of the setter's argument order.
		return new int[] { baseLineWidth_Vertical, baseLineWidth_horizontal };
	}

	public void setLineWidth(int width, boolean unitIsDip) {
		if (unitIsDip) {
			this.lineWidth = GraphicsToolkit.dipToPix(getContext(), width);
		} else {
			this.lineWidth = width;
		}
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setPointRadius(int radius, boolean unitIsDip) {
		if (unitIsDip) {
			this.pointRadius = GraphicsToolkit.dipToPix(getContext(), radius);
		} else {
			this.pointRadius = radius;
		}
		// 为了让arrow能正确绘制
		this.arrowDrawer.arrowDistance = (pointRadius << 1);
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	public int getPointRadius() {
		return pointRadius;
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param hor_int
	 *            横轴坐标值(时间日期)
	 * @param ver_int
	 *            纵轴坐标值
	 */
	public void setTextColor(int hor_int, int ver_int) {
		this.textColor_horizontal = hor_int;
		this.textColor_vertical = ver_int;
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	public void setBaseLineColor(int color) {
		baseLineColor = color;
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}

	}

	public void setLineAndPointColor(int lineColor, int pointColor) {
		this.lineColor = lineColor;
		this.pointColor = pointColor;
		if (getVisibility() == View.VISIBLE) {
			postInvalidate();
		}
	}

	/**
	 * With no points it shows only the centered message; otherwise it draws y labels, then per
	 * point the sampled bars, axis segments and x labels, and builds the line path and the dot
	 * path, which are painted after the loop, then the bubble.
	 */
	@Override
	protected void onDrawDataSource(Canvas canvas, int left, int top, int right, int bottom) {
		FytDrawPoly _drawPoly = (FytDrawPoly) this.dataSource;
		if (_drawPoly == null) {
			return;
		}
		Rect r = new Rect();
		r.set(left, top, right, bottom);
		// The message is wrapped over several lines inside the content rect r.
		if (_drawPoly.isEmpty()) {
			// 绘制提示信息
			if (_drawPoly.message != null && _drawPoly.message.length() > 0) {
				if (_drawPoly.isEmpty()) {
					if (_drawPoly.message != null && _drawPoly.message.length() > 0) {
						paint.setTextSize(messageTextSize);
						paint.setColor(messageTextColor);
						GraphicsToolkit.DrawTextMultyLine(_drawPoly.message, canvas, paint, r, true, true);
					}
				}
			}
		} else {
			// 绘制y轴刻度
			paint.setColor(textColor_vertical);
			paint.setTextSize(textSize);
			// y is reused below as the x of the previous sampled column, so that each x-axis
			// segment runs between two bars.
			int y = startCoordY;
			int y_zheng = startCoordY;
			// Label i is unit * i drawn distance_vertical pixels above label i-1, so with unit
			// 1000 and yUnitNumber 3 the labels read 0, 1000, 2000, 3000 upward from startCoordY.
			for (int i = 0; i <= yUnitNumber; i++, y_zheng -= distance_vertical) {
				canvas.drawText(Long.toString(unit * i), left, y_zheng, paint);
			}

			// 存储起始坐标
			int m = _drawPoly.count();
			int x = startCoordX;
			int y_real = startCoordY;

			int distance_count = 0;
			PointValue _point = null;
			PointValue _prePoint = null;
			// 零值区段之前的最后一个点
			PointValue _preNonzero = null;
			boolean isFirstPoint = true;
			// 路径尚未起笔
			boolean isNeedLine = true;
			// 添加节点
			Path pt = new Path();
			pt.reset();
			// 添加点坐标
			Path pp = new Path();
			pp.reset();
			RectF oval = new RectF();
			int start = getStartPointIndex();
			// Caps the loop at the visible count; with the default 13 and 20 points,
			// getStartPointIndex returns 7 and indices 7 to 19 are drawn.
			int fromLastPtCount = fromLastPointCount < 1 ? m : fromLastPointCount;
			int curRow = 1;
			for (int k = start; k < m && curRow <= fromLastPtCount; ++k, ++curRow) {
				_point = _drawPoly.getPointAt(k);

				// Work in this block happens only on sampled points, that is every
				// horizontalSampleCount-th visible point starting with the first.
				if (distance_count == 0) {

					paint.setStyle(Paint.Style.FILL);
					LinearGradient mLinearGradient = new LinearGradient(x, top, x, startCoordY, new int[] {
							0x80bbc2c0, 0x1abbc2c0 }, new float[] { 0, 0.8f }, Shader.TileMode.CLAMP);
					mLinePaint.setShader(mLinearGradient);
					mLinePaint.setStrokeWidth(baseLineWidth_Vertical);
					canvas.drawRect(new Rect(x, top, x + baseLineWidth_Vertical, startCoordY), mLinePaint);

					// The first sampled point only records its x; later ones draw an x-axis
					// segment one pixel below the baseline from the previous bar to this one.
					if (curRow == 1) {
						y = x - 1;
					} else {
						paint.setColor(0xffdbe5e3);
						paint.setStrokeWidth(Util.dipToPix(getContext(), 2));
						canvas.drawLine(y + 1, startCoordY + 1, x - 1, startCoordY + 1, paint);
						y = x;
					}
					paint.setShader(null);

					paint.setTextAlign(Paint.Align.CENTER);
					paint.setTextSize(textSize);
					paint.setColor(textColor_horizontal);

					String xString = _point.x;
					int len = xString != null ? xString.length() : 0;
					if (len > 0) {
						// The end clip is applied before the start clip, so both indices count
						// from the beginning of the original label.
						if (xStringClipEnd != 0) {
							if (xStringClipEnd < len) {
								xString = xString.substring(0, xStringClipEnd);
								len = xString.length();
							}
						}

						if (xStringClipStart != 0) {
							if (xStringClipStart < len) {
								xString = xString.substring(xStringClipStart);
								len = xString.length();
							}
						}

						// Hyphens are shown as dots on the axis.
						if (xString.contains("-")) {
							xString = xString.replace("-", ".");
						}
						if (len > 0) {
							drawXAxisTextWithExactlyValue(canvas, x, startCoordY + 3, xString);
						}
					}

				}

				{
					// Each point's pixel y is derived from the value scale in getPointYCoord.
					y_real = getPointYCoord(_point.y1);
				}
				{
					// The first point only starts the path; with drawWhenYZero false it starts it
					// only if its value is positive, leaving isNeedLine set otherwise.
					if (isFirstPoint) {
						if (_point.y1 > 0 || drawWhenYZero) {
							pt.moveTo(x, y_real);
							isNeedLine = false;
						}
						isFirstPoint = false;

					} else {
						// Every following point extends the path and gets a dot, zeros included.
						if (drawWhenYZero) {
							pt.lineTo(x, y_real);
							oval.set(x - pointRadius, y_real - pointRadius, x + pointRadius, y_real + pointRadius);
							pp.addOval(oval, Path.Direction.CW);
						} else {

							// Positive points start the path if it has not begun, then join from
							// the previous point, or bridge a zero run. For values 5, 0, 0, 7 the
							// zeros record the 5 point and the 7 point is joined straight to it.
							if (_point.y1 > 0) {
								if (isNeedLine) {
									pt.moveTo(x, y_real);
									isNeedLine = false;
								}
								if (_prePoint != null && _prePoint.y1 > 0) {
									pt.lineTo(x, y_real);

								} else {
									// A recorded point means a zero run followed earlier output,
									// so the line bridges it; with none recorded the pen just
									// moves.
									if (_preNonzero != null) {
										pt.lineTo(x, y_real);
										_preNonzero = null;
									} else {
										pt.moveTo(x, y_real);
									}
								}
								oval.set(x - pointRadius, y_real - pointRadius, x + pointRadius, y_real + pointRadius);
								pp.addOval(oval, Path.Direction.CW);
							} else { // not drawWhenYZero && _point.y1 <= 0
								// Only the first point of a zero run is recorded, so the bridge
								// starts at the point before the run.
								if (_preNonzero == null) {
									_preNonzero = _prePoint;
								}
							}
						}
					}
				}
				// Points are laid out at a fixed distance_horizontal from startCoordX, matching
				// getPointXCoord for visible indices.
				x += distance_horizontal;
				distance_count++;
				// distance_count cycles from 0 to horizontalSampleCount - 1; reaching 0 marks the
				// next sampled point.
				if (distance_count == horizontalSampleCount) {
					distance_count = 0;
				}
				_prePoint = _point;
			}
			{
				// The line is stroked with a fixed repeating three-color gradient; the dots are
				// filled afterwards in pointColor only when isNeedPoint is set.
				LinearGradient mLinearGradient = new LinearGradient(0, 100, 400, 0, new int[] { 0xFF28C690,
						0xFFDFD837, 0xFF45F8F9 }, new float[] { 0, 0.5f, 1f }, Shader.TileMode.REPEAT);
				paint.setShader(mLinearGradient);

				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(lineWidth);
				canvas.drawPath(pt, paint);
				if (isNeedPoint) {
					paint.setShader(null);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(pointColor);
					canvas.drawPath(pp, paint);
				}
			}

			{// draw info
				drawInfo(canvas);
			}
		}
	}

	/**
	 * Draws one x label below the axis and a short tick above the baseline at the same x.
	 */
	protected void drawXAxisTextWithExactlyValue(Canvas canvas, int x, int y, String str) {
		LC.i("graph.HistogramBarView:drawXAxisTextWithExactlyValue");

		paint.setTextSize(textSize);
		paint.setColor(textColor_horizontal);
		paint.setTextAlign(Paint.Align.LEFT);
		int textHeight = GraphicsToolkit.getTextHeight(paint);
		// The label baseline is placed so that the text top lands at y, three pixels below
		// startCoordY as passed in.
		int textYCoord = GraphicsToolkit.getTextYPosition(paint, y + textHeight);
		{
			int _y = textYCoord - textHeight;
			if (xAixsTextRotation != 0) {
				// Rotates about the label's top-left corner and rotates back after drawing so
				// later drawing is not tilted.
				canvas.rotate(xAixsTextRotation, x, _y);
			}
			if (str.length() >= 0) {
				canvas.drawText(str, x, textYCoord, paint);
			}
			if (xAixsTextRotation != 0) {
				canvas.rotate(-xAixsTextRotation, x, _y);
			}
		}

		// The tick rises 2dp from startCoordY in graduColor.
		paint.setColor(graduColor);
		canvas.drawLine(x, startCoordY - Util.dipToPix(getContext(), 2), x, startCoordY, paint);

		paint.setColor(textColor_horizontal);
		// Resets every paint attribute, so any later drawing step must set its own color, style
		// and text settings.
		paint.reset();
	}

	/**
	 * Returns count minus fromLastPointCount, floored at 0; 20 points with a count of 13 give 7,
	 * and 5 points give 0.
	 */
	private int getStartPointIndex() {
		if (fromLastPointCount <= 0) {
			return 0;
		}
		FytDrawPoly d = (FytDrawPoly) this.dataSource;
		if (d == null)
			return 0;
		int m = d.count();
		if (m < 1)
			return 0;
		int s = m - fromLastPointCount;
		if (s > 0)
			return s;
		return 0;
	}

	/**
	 * Maps a value to pixel y: the usable height runs from startCoordY up to verticalMarginTop
	 * below the title's bottom edge.
	 */
	private int getPointYCoord(float y) {
		int[] exceptCoordRange = getTitleRect(true);
		int startCoordY_except = startCoordY - exceptCoordRange[3];
		// 实际显示距离, 这段距离用于绘制点和线段
		int d = startCoordY_except - verticalMarginTop;
		// With startCoordY 500, title bottom 50 and margin 80, the height is 370; a value of 50 on
		// a maximum of 100 lands at 500 - 185 = 315.
		return (int) (startCoordY - ((((y / (getMaxYValue() * 1f)) * d))));

	}

	/**
	 * Returns -1 for no data, an out-of-range index or a null point; otherwise the pixel y of that
	 * point's value.
	 */
	private int getPointYCoord(int index) {
		FytDrawPoly d = (FytDrawPoly) this.dataSource;
		if (d == null || d.isEmpty())
			return -1;
		if (index < 0 || index >= d.count())
			return -1;
		PointValue p = d.getPointAt(index);
		if (p == null)
			return -1;
		else {
			return getPointYCoord(p.y1);
		}

	}

	/**
	 * Top of the value scale; it matches the top y label.
	 */
	private long getMaxYValue() {
		return yUnitNumber * unit;
	}

	/**
	 * x is measured from the first visible index, so an earlier index lands left of startCoordX by
	 * whole spacings, and a negative index returns the origin.
	 */
	private int getPointXCoord(int index) {
		if (index < 0)
			return startCoordX;
		FytDrawPoly d = (FytDrawPoly) this.dataSource;
		if (d == null || d.isEmpty())
			return startCoordX;

		if (fromLastPointCount <= 0)
			return startCoordX + index * distance_horizontal;
		int startIndex = getStartPointIndex();
		if (index >= startIndex)
			return startCoordX + (index - startIndex) * distance_horizontal;
		return startCoordX - (startIndex - index) * distance_horizontal;
	}

	/**
	 * Also clears the selection so a stale bubble index is not drawn against a new layout.
	 */
	@Override
	protected int[] measureDataSet(int minWidth, int widthMeasureSpec, int minHeight, int heightMeasureSpec, int nHintWidth, int nHintHeight) {
		// clear info
		lastPressedPointIndex = -1;
		beforeLastPressedPointIndex = -1;

		int ch = minHeight;
		int cw = minWidth;

		int[] contentMarg = getContentMargin();
		// The returned width is the minimum width minus the left and right content margins.
		cw -= contentMarg[0];
		cw -= contentMarg[2];

		// 根据横竖屏计算图形高度
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// A wider than tall display means landscape; there the height is 0.6 of the width minus
		// the title height, capped at the screen height.
		if (dm.widthPixels > dm.heightPixels) {
			int[] exceptCoordRange = getTitleRect(true);
			// 说明目前是横屏模式
			int chh = (int) (minWidth * 0.6f);
			int mlen = exceptCoordRange[3] - exceptCoordRange[1];
			chh -= mlen;
			if (chh > dm.heightPixels) {
				ch = dm.heightPixels;
			} else {
				ch = chh;
			}

		} else {
			// In portrait the height is 0.75 of the width plus the top and bottom content margins.
			int chh = (int) (minWidth * 0.75f);
			chh += contentMarg[1];
			chh += contentMarg[3];
			ch = chh;
		}

		FytDrawPoly d = (FytDrawPoly) this.dataSource;
		if (d != null && !d.isEmpty()) {
			// yUnitNumber is the count of whole increments in the maximum plus one, so a maximum
			// of 2350 with unit 1000 gives 3 steps and a top value of 3000.
			unit = getVerticalIncreatementValue();
			int maxValue = (int) d.getMaxY();
			yUnitNumber = ((int) (maxValue / unit)) + 1;
			if (yUnitNumber >= 4) {
				if (maxValue - yUnitNumber * unit > 0) {
					++yUnitNumber;
				}
			}

			paint.setTextSize(textSize);
			int textHeight = GraphicsToolkit.getTextHeight(paint);
			// The minimum height allows 15dp per step, one line of x label text with its gap, and
			// the top margin.
			int min_vertical_distance = yUnitNumber * distance_vertical_min;

			int textDistance = textHeight + horizontalTextDistance;

			{
				int min_height = min_vertical_distance + textDistance;
				min_height += verticalMarginTop;

				// If the height allows more than the minimum, the steps are spread evenly over it;
				// otherwise the height grows to the minimum and the steps use the 15dp minimum.
				if (min_height < ch) {
					distance_vertical = (ch - verticalMarginTop) / yUnitNumber;
				} else {
					ch = min_height;
					distance_vertical = distance_vertical_min;
				}

				// 按最终高度计算坐标轴
				computeCoord(minWidth, ch);
			}

		}

		// Returns {content width, chart height}.
		return new int[] { cw, ch };

	}

	/**
	 * Resets the paint and enables anti-aliasing for this pass.
	 */
	@Override
	public void draw(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		int w = getWidth();
		int h = getHeight();

		paint.setStyle(Paint.Style.FILL);
		int color = 0x00000000;
		int s = 10;
		for (int i = 0; i < 6; ++i) {
			paint.setColor(color);
			s += 33;
			if (s > 0xff)
				s = 0xff;

			color = s << 24;
		}

		// 计算坐标轴
		computeCoord(w, h);

		// computeCoord has already run here so that the origin and spacing match the current size
		// before the superclass draws.
		super.draw(canvas);
	}

	/**
	 * Only ACTION_DOWN is handled; every event is still passed on to the superclass and its result
	 * returned.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		FytDrawPoly d = (FytDrawPoly) this.dataSource;

		if (d == null || d.isEmpty()) {
			return super.onTouchEvent(event);
		}
		int act = event.getAction();
		switch (act) {
		case MotionEvent.ACTION_DOWN: {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// 标题区域内的触摸不处理
			int[] exceptCoordRange = getTitleRect(true);
			// Touches above the bottom of the title rect are ignored.
			if (y >= exceptCoordRange[3]) {
				Logger.v(this, "on pointer action: " + act + " --> " + x + " , " + y);
				startShowInfo(x);
			}
		}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Returns {left, top, right, bottom} of the touchable plot, where right is the x of the last
	 * point. For example, 20 points from start index 7 with spacing 60 give startCoordX + 720.
	 */
	private int[] getCoordRange() {
		int[] r = new int[] { startCoordX, 0, 0, startCoordY };
		FytDrawPoly d = (FytDrawPoly) this.dataSource;
		int[] exceptCoordRange = getTitleRect(true);
		r[1] = exceptCoordRange[3];
		if (d != null && !d.isEmpty()) {
			r[2] = startCoordX + (d.count() - getStartPointIndex() - 1) * distance_horizontal;
		} else {
			r[2] = startCoordX;
		}
		return r;
	}

	/**
	 * Cancels any running slide first so only one Animator drives currentInfoX at a time.
	 */
	private void startShowInfo(int xx) {
		stopInfoAnimation();

		FytDrawPoly d = (FytDrawPoly) this.dataSource;

		int[] coordRange = getCoordRange();
		if (xx < coordRange[0]) {
			return;
		}
		if (xx > coordRange[2]) {
			return;
		}

		// Passes a y just above the baseline so the vertical check in getPointIndex always passes.
		int index = getPointIndex(xx, startCoordY - 1);
		if (index == -1) {
			Logger.v(this, "on press point index: " + index + " , " + 0);
			return;
		}

		Logger.v(this, "on press point index: " + index + " , " + d.count());

		boolean needAnimation;
		// With an earlier selection the bubble slides from its current x; on the first press it
		// jumps to the touched x and is not animated.
		if (this.lastPressedPointIndex != -1) {
			needAnimation = true;
			animationStartX = currentInfoX;
			currentInfoX = xx;
		} else {
			needAnimation = false;
			currentInfoX = xx;
		}
		beforeLastPressedPointIndex = this.lastPressedPointIndex;
		this.lastPressedPointIndex = index;
		// On the first press both indices are the same point, so computeDrawInfoY has two valid
		// indices.
		if (beforeLastPressedPointIndex == -1) {
			beforeLastPressedPointIndex = lastPressedPointIndex;
		}
		postInvalidate();

		// The slide lasts 500 ms with an accelerate-decelerate curve.
		if (needAnimation) {
			animator = new Animator();
			animator.setDuration(500);
			animator.setInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator);
			startAnimation(animator);
		}

	}

	/**
	 * Returns the point index at or before xx and the next one, or a single index when xx is at or
	 * past the last point.
	 */
	private int[] getNeighborPoints(int xx) {
		FytDrawPoly d = (FytDrawPoly) this.dataSource;

		if (d == null || d.isEmpty()) {
			return null;
		}

		int[] coordRange = getCoordRange();
		try {
			int m = d.count();
			int s = getStartPointIndex();
			int e = s + fromLastPointCount;

			// For start index 7, an offset of 130 px and spacing 60, integer division gives a = 9
			// and b = 10.
			int a = s + (xx - startCoordX) / distance_horizontal;
			if (a >= m) {
				a = m - 1;
			}

			int b = a + 1;

			if (b >= m) {
				b = m - 1;
			}
			if (a == b) {
				return new int[] { a };
			}
			return new int[] { a, b };
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Dropping the reference makes Animator's identity checks stop a cancelled animation from
	 * moving the bubble.
	 */
	private void stopInfoAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	/**
	 * Snaps the bubble to its selected point's x so no half-finished slide position remains.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		stopInfoAnimation();

		if (lastPressedPointIndex != -1) {
			currentInfoX = getPointXCoord(lastPressedPointIndex);
		}
		super.onVisibilityChanged(changedView, visibility);

	}

	/**
	 * Draws nothing unless enableShowInfo(true) was called and a point is selected.
	 */
	private void drawInfo(Canvas canvas) {
		if (!enbleShowNotice) {
			return;
		}
		FytDrawPoly d = (FytDrawPoly) this.dataSource;
		// A selection past the end of the data moves to the last point and any slide stops.
		if (d == null || d.isEmpty() || this.lastPressedPointIndex >= d.count()) {
			this.lastPressedPointIndex = d.count() - 1;
			this.currentInfoX = getPointXCoord(lastPressedPointIndex);
			this.stopInfoAnimation();
		}
		if (lastPressedPointIndex == -1) {
			return;
		}

		PointValue point = d.getPointAt(lastPressedPointIndex);
		if (point == null)
			return;

		// 绘制曲线信息
		Rect validRect = new Rect();
		{
			int width = getWidth();
			validRect.left = 0;
			validRect.top = 0;
			validRect.right = width;
			validRect.bottom = startCoordY;
		}

		// The first comparison uses the point 12 positions earlier; when there is none it uses 0,
		// which shows as "--".
		float sameBefore = 0;
		{
			int last13Index = lastPressedPointIndex - 12;
			sameBefore = last13Index >= 0 ? d.getPointAt(last13Index).y1 : 0;
		}

		float beforeMonth = 0;
		{
			// The second comparison uses the previous point; the first point has none and uses 0.
			int last1Index = lastPressedPointIndex - 1;
			beforeMonth = last1Index >= 0 ? d.getPointAt(last1Index).y1 : 0;
		}

		// Non-positive values show "--". Values are formatted as whole numbers unless the unit
		// contains 元/月/平, which keeps decimals.
		String str0 = point.y1 <= 0 ? "--"
				: d.unit != null && d.unit.indexOf("元/月/平") == -1 ? StringToolkit.getFormatedNumber((int) point.y1, false)
						: StringToolkit.getFormatedDouble(point.y1, false);
		if (d.unit != null) {
			str0 += d.unit;
		}

		// Both spellings of the area unit are shortened to ㎡.
		str0 = str0.replaceAll("平方米", "㎡");
		str0 = str0.replaceAll("平米", "㎡");

		/* 启用同比 */
		float comparePt1 = this.getComparePercent(sameBefore, point.y1), comparePt2 = this.getComparePercent(beforeMonth, point.y1);
		// 同比 labels the comparison with 12 points back and 环比 the comparison with the previous
		// point.
		String str1 = getComparetText("同比：", comparePt1);
		String str2 = getComparetText("环比：", comparePt2);

		Rect titleRect0 = new Rect();
		Rect titleRect1 = new Rect();
		Rect titleRect2 = new Rect();
		Rect titleRect3 = new Rect();

		Rect fillRect_title = titleRect3;

		resetRect(titleRect0);
		resetRect(titleRect1);
		resetRect(titleRect2);
		resetRect(fillRect_title);

		paint.setTextSize(infoTextSize_Price);

		// 计算文字范围
		paint.getTextBounds(str0, 0, str0.length(), titleRect0);
		// Title bounds are widened and heightened by the title padding before sizing the box.
		titleRect0.right += infoTitlePadding[0] + infoTitlePadding[2];
		titleRect0.bottom += infoTitlePadding[1] + infoTitlePadding[3];

		paint.setTextSize(infoTextSize_Compare_Value);
		titleRect1.right = (int) GraphicsToolkit.getExactlyTextWidth(paint, str2);
		titleRect2.right = (int) GraphicsToolkit.getExactlyTextWidth(paint, str1);
		titleRect1.bottom = GraphicsToolkit.getTextHeight(paint);
		titleRect2.bottom = titleRect1.bottom;

		{
			// The comparison row is as wide as both texts plus the gap between them.
			fillRect_title.right = titleRect1.right + titleRect2.right + compareTextDistance;
			fillRect_title.bottom = titleRect1.height() + infoValuePadding[1] + infoValuePadding[3];
		}

		int boxwidth;
		int titleAndDetailWidth = 0;

		// The wider of the title and the comparison row sets the content width. For example,
		// widths 120 and 200 with a 15 px margin give 230, and the box is then 260.
		if (titleRect0.width() > fillRect_title.width()) {
			titleAndDetailWidth = titleRect0.width() + (infoTextMargin[0] << 1);
		} else {
			titleAndDetailWidth = fillRect_title.width() + (infoTextMargin[0] << 1);
		}
		boxwidth = titleAndDetailWidth + (infoTextMargin[0] << 1);
		// The height stacks the title, two divider lines, the comparison row and the top and
		// bottom margins.
		int boxheight = titleRect0.height() + (lineHeight << 1) + fillRect_title.height() + (infoTextMargin[1] << 1);

		// The arrow's y follows the line under currentInfoX, so it tracks the curve during a
		// slide.
		int y_InfoCoord = computeDrawInfoY();

		// Only the first rect returned by the drawer is used, as the bubble's bounds for the text
		// layout below.
		Rect displayBounds = arrowDrawer.draw(canvas, boxwidth, boxheight, validRect, currentInfoX, y_InfoCoord)[0];

		/**** draw texts ***/
		paint.setStyle(Paint.Style.FILL);

		paint.setTextSize(this.infoTextSize_Price);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(infotTextColor_Price);

		int textHeight = GraphicsToolkit.getTextHeight(paint);

		// The value text is centered horizontally; its top sits one margin plus the top title
		// padding below the bubble top.
		int px = displayBounds.left + (displayBounds.width() >> 1);
		int py = displayBounds.top + infoTextMargin[1] + textHeight + infoTitlePadding[1];

		paint.setShadowLayer(infotText_Shadow_Radius, infotText_Shadow_Dx, infotText_Shadow_Dy, infoTextColor_Shadow);
		canvas.drawText(str0, px, GraphicsToolkit.getTextYPosition(paint, py), paint);
		{
			// clear shadow
			paint.setShadowLayer(0, 0, 0, 0);
			paint.setAlpha(0xff);

			paint.setStrokeWidth(lineHeight);
			paint.setColor(0xEE183152);
			// Two divider lines are drawn below the value text, a dark one and a lighter one
			// offset by lineHeight - 1.
			int y = py + infoTitlePadding[3];
			canvas.drawLine(displayBounds.left + infoTextMargin[0], y, displayBounds.right - infoTextMargin[0], y, paint);
			paint.setStrokeWidth(lineHeight - 1);
			paint.setColor(0x55ffffff);
			canvas.drawLine(displayBounds.left + infoTextMargin[0], y + (lineHeight - 1), displayBounds.right - infoTextMargin[0], y + (lineHeight - 1), paint);
		}
		// -------- 绘制同比
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(this.infoTextSize_Compare_Value);
		paint.setShadowLayer(infotText_Shadow_Radius, infotText_Shadow_Dx, infotText_Shadow_Dy, infoTextColor_Shadow);

		int textHeight1 = GraphicsToolkit.getTextHeight(paint);

		// Moves the baseline down past the dividers and the value padding to the comparison row.
		py += infoTitlePadding[3] + (lineHeight - 1) + (infoValuePadding[1] + textHeight1);
		py = GraphicsToolkit.getTextYPosition(paint, py);

		// The comparison row is centered in the bubble, with the previous-point text on the left
		// and the 12-back text to its right.
		px = displayBounds.left + ((displayBounds.width() - fillRect_title.width()) >> 1);

		drawSubInfoText(canvas, str2, comparePt2, px, py);

		drawSubInfoText(canvas, str1, comparePt1, px + titleRect1.width() + compareTextDistance, py);

		paint.setShadowLayer(0, 0, 0, 0);
		paint.setAlpha(0xff);
	}

	/**
	 * Splits at the full-width colon: the label keeps the title color and the rest is colored by
	 * sign, negative in one color, positive in another, zero in the title color.
	 */
	private void drawSubInfoText(Canvas canvas, String str, float comparePt1, int px, int py) {
		int ind = str.indexOf("：") + 1;
		paint.setColor(infoTextColor_Compare_Title);
		canvas.drawText(str.substring(0, ind), px, py, paint);
		px += (int) GraphicsToolkit.getExactlyTextWidth(paint, str.substring(0, ind));
		if (comparePt1 < 0) {
			paint.setColor(infoTextColor_Compare_Nagative);
		} else if (comparePt1 > 0) {
			paint.setColor(infoTextColor_Compare_Positive);
		} else {
			paint.setColor(infoTextColor_Compare_Title);
		}
		canvas.drawText(str.substring(ind), px, py, paint);
	}

	/**
	 * Returns the bubble's arrow y for currentInfoX, stopping the slide once it can no longer
	 * move.
	 */
	private int computeDrawInfoY() {
		int y_InfoCoord;
		int[] points = getNeighborPoints(currentInfoX);

		// At or past the last point the arrow uses the selected point's y, and the slide stops if
		// that point is the selected one.
		if (points == null || points.length == 1) {// out of range, just link to last touched point
			if (lastPressedPointIndex == points[0]) {
				this.stopInfoAnimation();
			}
			y_InfoCoord = getPointYCoord(lastPressedPointIndex);
		} else {
			// compute y_InfoCoord
			int x1, x2, y1, y2;
			// Exact mode interpolates between the two points around currentInfoX; otherwise it
			// interpolates between the previous and current selection.
			if (computeCurrentYExactly) {
				x1 = getPointXCoord(points[0]);
				y1 = getPointYCoord(points[0]);
				x2 = getPointXCoord(points[1]);
				y2 = getPointYCoord(points[1]);
			} else {
				x1 = getPointXCoord(beforeLastPressedPointIndex);
				y1 = getPointYCoord(beforeLastPressedPointIndex);
				x2 = getPointXCoord(lastPressedPointIndex);
				y2 = getPointYCoord(lastPressedPointIndex);
			}
			int dy = (y2 - y1);
			int dx = x2 - x1;
			// Equal x values mean both indices are the same point, so the slide stops and that
			// point's y is used.
			if (dx == 0) {
				stopInfoAnimation();
				y_InfoCoord = y2;
			} else {
				// With x1 100, y1 300, x2 160, y2 240 and currentInfoX 130, this gives 300 - 60 *
				// 0.5 = 270.
				y_InfoCoord = (int) (y1 + dy * ((currentInfoX - x1) * 1.0f / dx));
			}
		}
		return y_InfoCoord;
	}

	private void resetRect(Rect r) {
		r.left = 0;
		r.top = 0;
		r.right = 0;
		r.bottom = 0;
	}

	/**
	 * Produces the label, two spaces, then the formatted percent with "%"; an exact 0, which also
	 * results when the earlier value is 0, shows "--".
	 */
	private String getComparetText(String title, float per) {
		StringBuffer sb = new StringBuffer();
		if (title != null && title.length() != 0)
			sb.append(title).append("  ");
		if (per == 0) {
			sb.append("--");
		} else {
			sb.append(StringToolkit.getFormatedDouble(per, false, 1) + "%");
		}
		return sb.toString();
	}

	/**
	 * Returns the index of the visible point nearest to xx, or -1 left of the origin, below the
	 * baseline, or with no data.
	 */
	private int getPointIndex(int xx, int yy) {
		if (xx < startCoordX) {
			return -1;
		}
		if (yy > startCoordY) {
			return -1;
		}

		FytDrawPoly d = (FytDrawPoly) this.dataSource;

		if (d == null || d.isEmpty()) {
			return -1;
		}
		int a, b, disa, disb;
		try {
			int m = d.count();
			int s = getStartPointIndex();
			int e = s + fromLastPointCount;

			// The candidate pair is the index at or before xx and the next one, both clamped to
			// the last index.
			a = s + (xx - startCoordX) / distance_horizontal;
			if (a >= m) {
				a = m - 1;
			}

			b = a + 1;

			if (b >= m) {
				b = m - 1;
			}

			// Pixel x of each candidate, measured from the first visible index.
			int xa = startCoordX + distance_horizontal * (a - s);
			int xb = startCoordX + distance_horizontal * (b - s);

			disa = Math.abs(xx - xa);
			disb = Math.abs(xb - xx);

		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		}
		// Ties go to the later point. An offset of 130 with spacing 60 gives distances 10 and 50,
		// so a is chosen.
		if (disa < disb)
			return a;
		else
			return b;
	}

	/**
	 * Sets startCoordX, startCoordY and distance_horizontal, using getHeight() for the vertical
	 * origin.
	 */
	private void computeCoord(int w, int h) {
		FytDrawPoly d = (FytDrawPoly) this.dataSource;
		if (d == null || d.isEmpty())
			return;
		int height = getHeight();
		int[] contentMarg = getContentMargin();

		int len = (int) (yUnitNumber * unit);

		String str0 = Long.toString(len);
		paint.setTextSize(textSize);
		int textHeight = GraphicsToolkit.getTextHeight(paint);// 字体高度
		// Leaves room left of the axis for the top y label, which has the largest value, plus a
		// gap.
		startCoordX = contentMarg[0] + (int) GraphicsToolkit.getExactlyTextWidth(paint, str0) + verticalTextDistance;
		// Leaves room at the bottom for one line of x label text and its gap.
		startCoordY = height - contentMarg[3] - textHeight - horizontalTextDistance;

		// 显示的数量
		int disp_count = d.getPoints().size();
		// Spacing is computed for the visible points only.
		if ((fromLastPointCount != 0) && (fromLastPointCount < disp_count))
			disp_count = fromLastPointCount;

		// The first point's label width sets a lower bound on cells: horizontalSampleCount cells
		// must be at least that wide, since only one label is drawn per that many cells.
		int pass_width = (int) GraphicsToolkit.getExactlyTextWidth(paint, d.getPointAt(0).x);
		int xlen = w - startCoordX - contentMarg[2];
		/*
		 * 每格最小宽度60dp
		 */
		int minCell = GraphicsToolkit.dipToPix(getContext(), 60);
		if ((horizontalSampleCount * minCell) < pass_width) {
			minCell = pass_width / horizontalSampleCount;
		}
		// If the cells overflow the available width they shrink to fit. For example, 600 px for 13
		// points with 60 px cells gives 46 px.
		if (minCell * disp_count > xlen) {
			distance_horizontal = xlen / disp_count;
		} else {
			distance_horizontal = minCell;
		}

		// Spacing stays at least 1 px, which also keeps the divisions by it in the index lookups
		// nonzero.
		if (distance_horizontal < 1)
			distance_horizontal = 1;

	}

	/**
	 * Chooses the y increment: a positive userUnit first, then a fixed value for recognised unit
	 * strings, then a value based on the size of the largest y.
	 */
	private int getVerticalIncreatementValue() {
		if (userUnit > 0)
			return userUnit; // 自定义后使用自定义的
		if (this.dataSource == null) {
			return unit;
		} else {
			FytDrawPoly d = (FytDrawPoly) this.dataSource;

			int maxY = (int) d.getMaxY();

			// Exact unit strings are tested before the substring checks, and the
			// value-per-month-per-area check comes before the value-per-area check, which it would
			// otherwise also match.
			if (d.unit != null) {
				if (d.unit.equals("万元")) {
					return 50;

				} else if (d.unit.equals("元")) {
					return 4000;
				} else if (d.unit.equals("平") || d.unit.equals("平米") || d.unit.equals("平方米")) {
					return 20;
				} else if (d.unit.indexOf("元/月/平") != -1) {
					return 20;
				} else if (d.unit.indexOf("元/平") != -1) {
					return 4000;
				}

			}

			// For example, a maximum of 2350 falls in the third band and gives 1000.
			if (maxY < 100) {
				return 10;
			} else if (maxY < 1000) {
				return 100;
			} else if (maxY < 10000) {
				return 1000;
			} else {
				return 10000;
			}

		}
	}

	/**
	 * Stops the slide when the window is hidden, so it does not keep posting redraws.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != View.VISIBLE) {
			stopInfoAnimation();
		}

	}

	/**
	 * Cancels any pending slide before the object is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		stopInfoAnimation();
		super.finalize();
	};

	/**
	 * Indices from the old data would not match the new points, so the selection and bubble
	 * position are cleared.
	 */
	@Override
	protected void onDataSourceChanged() {
		// clear info
		stopInfoAnimation();
		lastPressedPointIndex = -1;
		beforeLastPressedPointIndex = -1;
		currentInfoX = -1;
		animationStartX = -1;
	}

	/**
	 * Drives the bubble slide; it carries no transform and only updates currentInfoX and requests
	 * redraws.
	 */
	@SuppressLint("NewApi")
	class Animator extends Animation {
		public Animator() {
			super(PolygonView.this.getContext(), null);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {

			// A replaced or cancelled Animator no longer matches the view's field and leaves the
			// bubble alone.
			if (PolygonView.this.animator != this) {
				return;
			}

			int x2 = PolygonView.this.getPointXCoord(PolygonView.this.lastPressedPointIndex);
			int dx = x2 - PolygonView.this.animationStartX;

			// Moves linearly in interpolated time. From 100 toward 220, a time of 0.25 gives 130.
			PolygonView.this.currentInfoX = PolygonView.this.animationStartX + (int) (dx * interpolatedTime);

			PolygonView.this.postInvalidate();
			super.applyTransformation(interpolatedTime, t);
		};

		@Override
		public boolean getTransformation(long currentTime, Transformation outTransformation) {
			// Returning false once replaced ends this animation.
			if (PolygonView.this.animator != this) {
				return false;
			}
			return super.getTransformation(currentTime, outTransformation);

		}
	}

	/**
	 * 计算变化百分比
	 * 
	 * @param before
	 *            之前的值
	 * @param current
	 *            当前值
	 * @return float变化百分比
	 */
	private float getComparePercent(float before, float current) {
		// Returns the percent change, 0 when before is 0. For example, before 80 and current 100
		// give 25.
		if (before != 0) {
			return 100.0f * (current - before) / before;

		}
		return 0;
	}

}
