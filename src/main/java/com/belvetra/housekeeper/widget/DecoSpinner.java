/*
 * Lists decoration choices in a spinner whose row 0 is a "no choice" prompt and whose rows 1..n
 * are the DataType.getDeco() strings in order. Rows and enum values convert through DataType's
 * string-array index shifted by one, so setSelectedItem, getCurrentSel and getItemBySelection
 * agree: array index 2 is row 3, and row 0 means null.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.housekeeper.entity.DataType;

public class DecoSpinner extends Spinner {
	
    public DecoSpinner(Context context) {
		super(context);
		if(isInEditMode()) setVisibility(GONE);
		init(context);
	}
	public DecoSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
        if(isInEditMode()) setVisibility(GONE);
		init(context);
	}
	public DecoSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        if(isInEditMode()) setVisibility(GONE);
		init(context);
	}
	/**
	 * Runs from every constructor; row 0 takes the prompt from the base class when it is set,
	 * otherwise the fallback label.
	 */
	protected void init(Context context)
	{
		final String[] DecoStr = DataType.getDeco();
		final int count = DecoStr.length;
		final String[] List = new String[count + 1];
		List[0] = getPrompt();
		if(List[0] == null || List[0].length() == 0)
			List[0] = "无";
		System.arraycopy(DecoStr, 0, List, 1, count);
		setTexts(List);
	}
	public void setSelectedItem(DataType.EDecoration deco)
	{
		if(deco == null)
			setSelection(0);
		else 
			setSelection(DataType.getDecoStrArrayIndex(deco) + 1);
	}
	public DataType.EDecoration getCurrentSel()
	{
		int sel = getSelectedItemPosition();
		if(sel == 0)
			return null;
		return DataType.getDecoByStrArrayIndex(sel - 1);
	}
	// 返回选择项对应的EDecoration, 第0项返回null
	public DataType.EDecoration getItemBySelection(int selection){
		if(selection == 0)
			return null;
		return DataType.getDecoByStrArrayIndex(selection - 1);
	}
	/**
	 * Row 0 returns an empty string and other rows null; the view hooks below return null, so this
	 * subclass builds no custom row views.
	 */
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
