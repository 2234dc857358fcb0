/*
 * Hosts a stack of chart views, one per data object. addDataSourceItem picks the chart class from
 * the data object's runtime type, hands it the data, and appends it with layout params sized to
 * the group's orientation. getDataSourceItem reads a child's data back by index, and
 * isLoaddViewFromData reports whether any histogram child is still loading. On every measure pass,
 * onMeasure rewrites each child's bottom margin before the normal LinearLayout measurement, so
 * gaps follow the current orientation and child order.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.graphView.BetaGraphView;
import com.belvetra.housekeeper.graphView.HistogramBarView;
import com.belvetra.housekeeper.lib.general.Data.graph.FytBeta;
import com.belvetra.housekeeper.lib.general.Data.graph.FytDrawPoly;
import com.belvetra.housekeeper.lib.general.Data.graph.FytResultBar;
import com.belvetra.housekeeper.lib.general.widget.GraphItemView;
import com.belvetra.housekeeper.lib.general.widget.graph.PolygonView;
import com.belvetra.housekeeper.util.LC;

/**
 * 试评--数据表现
 */
public class AssessGraphViewGroup extends LinearLayout {

	/**
	 * Bottom margin that onMeasure gives every vertically stacked child except the last one; the
	 * last child and all horizontal children get 0 instead.
	 */
	private int itemMargin = 0;

	public AssessGraphViewGroup(Context context) {
		super(context);
		LC.i("AssessGraphViewGroup:1");
	}

	public AssessGraphViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		LC.i("AssessGraphViewGroup:2");
	}

	public AssessGraphViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LC.i("AssessGraphViewGroup:3");
	}

	/**
	 * Returns null both for null input and for any type other than FytBeta, FytDrawPoly or
	 * FytResultBar, and in those cases nothing is added. The branch order only matters if a data
	 * class passes more than one instanceof test.
	 */
	public GraphItemView addDataSourceItem(Object dataSource) {

		LC.i("AssessGraphViewGroup:addDataSourceItem");
		if (dataSource == null) {

			return null;
		}
		Context ctx = getContext();
		GraphItemView view = null;
		if (dataSource instanceof FytBeta) {
			view = new BetaGraphView(ctx);
			LC.i("AssessGraphViewGroup:before");
			((BetaGraphView) view)
					.setTitle(ctx.getString(R.string.titleSaleBeta));
			// 使用软件绘制层,关闭该view的硬件加速
			try {
				// Any Throwable from setLayerType is printed and swallowed, so the chart is still
				// given its data and added below.
				view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
		} else if (dataSource instanceof FytDrawPoly) {
			view = new PolygonView(ctx);
			((PolygonView) view).enableDrawWhenYZero(false);

		} else if (dataSource instanceof FytResultBar) {
			view = new HistogramBarView(ctx);
			((HistogramBarView) view).enableChangeGraphicMode(true);
		}
		if (view != null) {
			view.setDataSource(dataSource);
			// The 0,0 size is replaced on both axes below. A horizontal group gives each chart its
			// natural width and the full height, and a vertical group gives the full width and its
			// natural height.
			LayoutParams params = new LayoutParams(0, 0);
			if (getOrientation() == LinearLayout.HORIZONTAL) {
				params.width = LayoutParams.WRAP_CONTENT;
				params.height = LayoutParams.FILL_PARENT;
			} else {
				params.width = LayoutParams.FILL_PARENT;
				params.height = LayoutParams.WRAP_CONTENT;
			}
			addView(view, params);

		}
		return view;
	}

	/**
	 * Linear scan that returns at the first HistogramBarView whose isLoaddingView is true; returns
	 * false when there are no children or none match.
	 */
	public boolean isLoaddViewFromData() {
		LC.i("AssessGraphViewGroup:isLoaddViewFromData");
		int nCount = getChildCount();
		View v;
		for (int i = 0; i < nCount; i++) {
			v = getChildAt(i);
			if (v instanceof HistogramBarView
					&& ((HistogramBarView) v).isLoaddingView()) {
				return true;
			}
		}
		return false;
	}

	public Object getDataSourceItem(int idx) {
		LC.i("AssessGraphViewGroup:getDataSourceItem");
		// The index is checked against the child count, so an out-of-range index yields null
		// instead of throwing. A child that is not a GraphItemView also yields null.
		if (idx < 0 || idx >= getChildCount()) {
			return null;
		}
		Object data = null;
		View v = getChildAt(idx);
		if (v instanceof GraphItemView) {
			data = ((GraphItemView) v).getDataSource();
		}
		return data;
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int nCount = getChildCount();
		LC.i("AssessGraphViewGroup:onMeasure-count:"+nCount);

		// Margins are normalised before super.onMeasure so the LinearLayout measures with the
		// corrected values. setLayoutParams is called only when a value differs, because it
		// requests another layout pass.
		if (nCount > 0) {

			final int ori = this.getOrientation();
			int bottomIdx = nCount - 1;
			View v;
			LayoutParams lp;
			for (int i = 0; i < nCount; i++) {
				v = getChildAt(i);
				lp = (LayoutParams) v.getLayoutParams();
				if (ori == LinearLayout.HORIZONTAL) {
					// 横向
					if (lp.bottomMargin != 0) {
						lp.bottomMargin = 0;
						v.setLayoutParams(lp);
					}
				} else {
					// 垂直
					if (i == bottomIdx) {
						// 最后一个
						if (lp.bottomMargin != 0) {
							lp.bottomMargin = 0;
							v.setLayoutParams(lp);
						}
					} else {
						// Example with three vertical children and itemMargin 10: children 0 and 1
						// get bottomMargin 10 and child 2 gets 0, so there is no trailing gap
						// after the last chart.
						if (lp.bottomMargin != itemMargin) {
							lp.bottomMargin = itemMargin;
							v.setLayoutParams(lp);
						}
					}
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
