/*
 * A com.lib.widgets.Spinner holding three fixed usage labels. Each label's position maps to the
 * code at the same index in codes, so the index is the only link between a label and its code.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;

/**
 * 房产用途选择: 住宅(11), 商铺(22), 办公(21)。
 */
public class UsageSpinner extends Spinner {

	private static final String[] strs = {"住宅", "商铺", "办公"};
	/**
	 * Must keep the same order and length as strs, since getPropCodeBySelection indexes by
	 * position.
	 */
	private static final int[] codes = {11, 22, 21};

	public UsageSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTexts(strs);
	}

	public UsageSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTexts(strs);
	}

	/**
	 * 根据用途代码选中对应项; 未知代码选中第 0 项(住宅)
	 */
	public void setSelectionByPropCode(int propCode) {
		int position = 0;
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == propCode) {
				position = i;
			}
		}
		setSelection(position);
	}

	/**
	 * 根据选项位置获取用途代码; 超出范围返回 -1
	 */
	public int getPropCodeBySelection(int pos) {
		if (pos < 0 || pos >= codes.length) {
			return -1;
		}
		return codes[pos];
	}
}
