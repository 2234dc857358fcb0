package com.belvetra.housekeeper.lib.general.widget.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.belvetra.housekeeper.lib.general.Data.graph.FytResultBar;
import com.belvetra.housekeeper.lib.general.Data.graph.FytResultBarItem;
import com.belvetra.housekeeper.lib.general.widget.GraphItemView;
import com.belvetra.housekeeper.util.GraphicsToolkit;
import com.belvetra.housekeeper.util.StringToolkit;

/**
 * Histogram over a FytResultBar: one bar per item (x = value, y1 = height), in item order, on an x
 * axis with a gradient band and the x values of the first, lowest, highest and last bars. A click
 * (when enabled) switches to the next display mode, which labels each bar with its share.
 * Fields set in onInited carry no initializer, because onInited runs inside the super
 * constructor.
 */
public class HistogramBarView extends GraphItemView {

	/** Gradient of the x axis band */
	public static class AxisBackground {
		public int[] grandientColor;
		public float[] grandientPosition;
	}

	public AxisBackground background_xAsis;
	public int axisLineWidth_X;

	private int axisTextColor;
	private int axisTextSize;
	private int axisTextPadding;
	private int barColor;
	private boolean drawYAxis;
	private boolean changeModeEnabled;
	private int mode;

	public HistogramBarView(Context context) {
		super(context);
	}

	public HistogramBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HistogramBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onInited(Context context) {
		background_xAsis = new AxisBackground();
		axisLineWidth_X = GraphicsToolkit.dipToPix(context, 4);
		axisTextColor = 0xFF999999;
		axisTextSize = GraphicsToolkit.dipToPix(context, 11);
		axisTextPadding = GraphicsToolkit.dipToPix(context, 4);
		barColor = 0x662BC794;
		drawYAxis = true;
	}

	public void setAxisTextColor(int color) {
		axisTextColor = color;
		refresh();
	}

	public void enableDrawYAxis(boolean enable) {
		drawYAxis = enable;
		refresh();
	}

	public void enableChangeGraphicMode(boolean enable) {
		changeModeEnabled = enable;
	}

	/**
	 * Switches to the next display mode when mode changes are enabled.
	 */
	public void changeToNextMode() {
		if (changeModeEnabled) {
			mode = (mode + 1) % 2;
			refresh();
		}
	}

	/**
	 * True while the view still waits for its data.
	 */
	public boolean isLoaddingView() {
		return dataSource == null;
	}

	private int itemCount() {
		FytResultBar bar = (FytResultBar) dataSource;
		return bar == null ? 0 : bar.items.size();
	}

	private FytResultBarItem itemAt(int index) {
		return ((FytResultBar) dataSource).items.elementAt(index);
	}

	private float maxY() {
		float max = 0;
		for (int i = 0; i < itemCount(); i++) {
			max = Math.max(max, itemAt(i).y1);
		}
		return max;
	}

	/**
	 * Y coordinate of the top of the x axis line (the base of the bars); with includeAxis the
	 * bottom of the line.
	 */
	public int getStartCoordY(boolean includeAxis) {
		int[] rect = getContentRect();
		paint.setTextSize(axisTextSize);
		int y = rect[3] - GraphicsToolkit.getTextHeight(paint) - (axisTextPadding << 1) - axisLineWidth_X;
		return includeAxis ? y + axisLineWidth_X : y;
	}

	private float slotWidth() {
		int[] rect = getContentRect();
		return itemCount() == 0 ? 0 : (rect[2] - rect[0]) / (float) itemCount();
	}

	private int barCenterX(int index) {
		return (int) (getContentRect()[0] + slotWidth() * (index + 0.5f));
	}

	private int barTopY(int index) {
		int base = getStartCoordY(false);
		float max = maxY();
		if (max <= 0) {
			return base;
		}
		int top = getContentRect()[1];
		return (int) (base - itemAt(index).y1 / max * (base - top));
	}

	/** Index of the first bar with a height (the lowest value shown) */
	public int getMinXIndex() {
		for (int i = 0; i < itemCount(); i++) {
			if (itemAt(i).y1 > 0) {
				return i;
			}
		}
		return 0;
	}

	/** Index of the last bar with a height (the highest value shown) */
	public int getMaxXindex() {
		for (int i = itemCount() - 1; i >= 0; i--) {
			if (itemAt(i).y1 > 0) {
				return i;
			}
		}
		return Math.max(0, itemCount() - 1);
	}

	/**
	 * {x, y} of the top centre of the bar at index.
	 */
	public int[] getPositionAt(int index, int pointKind) {
		return new int[] { barCenterX(index), barTopY(index) };
	}

	/**
	 * X coordinate of a value on the x axis, interpolated between the bars around it.
	 */
	public float getXCoordByXVal(float xVal) {
		int n = itemCount();
		if (n == 0) {
			return getContentRect()[0];
		}
		if (xVal <= itemAt(0).x) {
			return barCenterX(0);
		}
		for (int i = 0; i < n - 1; i++) {
			float x1 = itemAt(i).x, x2 = itemAt(i + 1).x;
			if (xVal <= x2) {
				float f = x2 == x1 ? 0 : (xVal - x1) / (x2 - x1);
				return barCenterX(i) + f * (barCenterX(i + 1) - barCenterX(i));
			}
		}
		return barCenterX(n - 1);
	}

	@Override
	protected int[] measureDataSet(int widthSize, int heightSize, int widthMode, int heightMode,
			int widthMeasureSpec, int heightMeasureSpec) {
		if (dataSource == null) {
			return new int[] { 0, 0 };
		}
		int[] margin = getContentMargin();
		return new int[] { widthSize - margin[0] - margin[2], GraphicsToolkit.dipToPix(getContext(), 200) };
	}

	@Override
	protected void onDataSourceChanged() {
		mode = 0;
	}

	@Override
	protected void onDrawDataSource(Canvas canvas, int x, int y, int w, int h) {
		int n = itemCount();
		if (n == 0) {
			return;
		}
		int[] rect = getContentRect();
		int base = getStartCoordY(false);
		float half = slotWidth() * 0.3f;
		float total = 0;
		for (int i = 0; i < n; i++) {
			total += itemAt(i).y1;
		}

		paint.reset();
		paint.setAntiAlias(true);
		// bars
		for (int i = 0; i < n; i++) {
			int cx = barCenterX(i);
			paint.setColor(barColor);
			canvas.drawRect(cx - half, barTopY(i), cx + half, base, paint);
			if (mode == 1 && total > 0) {
				paint.setColor(axisTextColor);
				paint.setTextSize(axisTextSize);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(Math.round(itemAt(i).y1 * 100 / total) + "%", cx, barTopY(i) - axisTextPadding, paint);
			}
		}

		// x axis band
		if (background_xAsis.grandientColor != null) {
			paint.setShader(new LinearGradient(rect[0], 0, rect[2], 0, background_xAsis.grandientColor,
					background_xAsis.grandientPosition, Shader.TileMode.CLAMP));
		} else {
			paint.setColor(axisTextColor);
		}
		canvas.drawRect(rect[0], base, rect[2], base + axisLineWidth_X, paint);
		paint.setShader(null);

		// y axis
		if (drawYAxis) {
			paint.setColor(axisTextColor);
			canvas.drawRect(rect[0], rect[1], rect[0] + GraphicsToolkit.dipToPix(getContext(), 1), base, paint);
		}

		// x values of the first, lowest, highest and last bars
		paint.setColor(axisTextColor);
		paint.setTextSize(axisTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		int textY = GraphicsToolkit.getTextYPosition(paint, base + axisLineWidth_X + axisTextPadding + GraphicsToolkit.getTextHeight(paint));
		int[] labelled = { 0, getMinXIndex(), getMaxXindex(), n - 1 };
		int lastLabel = -1;
		for (int index : labelled) {
			if (index != lastLabel) {
				canvas.drawText(StringToolkit.getFormatedNumber((int) itemAt(index).x, false), barCenterX(index), textY, paint);
				lastLabel = index;
			}
		}
	}
}
