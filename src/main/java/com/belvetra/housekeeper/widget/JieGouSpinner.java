/*
 * Lists building-structure types from DataType.JieGouStr under a prompt row 0 and reports the
 * choice as a numeric code instead of an index. The code comes only from the row position, so it
 * relies on JieGouStr holding its entries in the order the switch in getCurrentSel expects.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.housekeeper.entity.DataType;

/**
 * 房屋结构选择控件.
 * 0为默认选择为无,不支持反设置.
 */
public class JieGouSpinner extends Spinner {
    public JieGouSpinner(Context context) {
        super(context);
        if(isInEditMode()) setVisibility(GONE);
        init(context);
	}

	public JieGouSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
        if(isInEditMode()) setVisibility(GONE);
        init(context);
	}

	public JieGouSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        if(isInEditMode()) setVisibility(GONE);
        init(context);
	}
	protected void init(Context context)
	{
		// Row 0 takes the base-class prompt or the fallback label; row i + 1 holds JieGouStr[i].
		int count = DataType.JieGouStr.length;
		String[] List = new String[count + 1];
		List[0] = getPrompt();
		if(List[0] == null || List[0].length() == 0)
			List[0] = "无";
		System.arraycopy(DataType.JieGouStr, 0, List, 1, count);
		setTexts(List);
	}
	/**
	 * 取当前选择值.0为未定义,否则为11..18, 21, 22, 99之一
	 */
	public int getCurrentSel()
	{
		int sel = 0;
		// Rows 1 to 8 map to 11..18 by adding 10, row 9 to 21, row 10 to 22 and row 11 to 99; row
		// 0 and any row past 11 give 0. For example, row 5 returns 15.
		switch (getSelectedItemPosition()) {
			case 0:
				break;
			case 1:
				sel = 11;
				break;
			case 2:
				sel = 12;
				break;
			case 3:
				sel = 13;
				break;
			case 4:
				sel = 14;
				break;
			case 5:
				sel = 15;
				break;
			case 6:
				sel = 16;
				break;
			case 7:
				sel = 17;
				break;
			case 8:
				sel = 18;
				break;
			case 9:
				sel = 21;
				break;
			case 10:
				sel = 22;
				break;
			case 11:
				sel = 99;
				break;
			default:
				break;
		}
		return sel;
	}
	@Override
	public String onGetViewText(int position)
	{
		if(position == 0)
			return "";
		return null;
	}
	@Override
	public View OnGetView(int position, View convertView, ViewGroup parent,
			String szText) {
		return null;
	}
	@Override
	public View OnGetDropdownView(int position, View convertView,
			ViewGroup parent, String szText) {
		return null;
	}

}
