/*
 * Offers orientation choices from DataType.FacesStr behind a prompt row 0, so the face at array
 * index i sits at row i + 1 and row 0 stands for "not set" (null). getFaceAt and setCurrentSel
 * convert between rows and DataType.EFace with that offset.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.housekeeper.entity.DataType;

public class FaceSpanner extends Spinner {

    public FaceSpanner(Context context) {
		super(context);
		if(isInEditMode()) setVisibility(GONE);
		init(context);
	}
	public FaceSpanner(Context context, AttributeSet attrs) {
		super(context, attrs);
        if(isInEditMode()) setVisibility(GONE);
		init(context);
	}
	public FaceSpanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        if(isInEditMode()) setVisibility(GONE);
		init(context);
	}
	protected void init(Context context)
	{
		String[] FacesStr = DataType.FacesStr;
		int nCount = FacesStr.length + 1;
		String[] List = new String[nCount];
		List[0] = getPrompt();
		if(List[0] == null || List[0].length() == 0)
			List[0] = "请选择朝向";
		System.arraycopy(FacesStr, 0, List, 1, nCount - 1);
		setTexts(List);
	}
	/**
	 * Overwrites the prompt label in place and posts a redraw; the row list itself is not rebuilt.
	 */
	public void setDefaultText(String szText){ //设置默认值
		texts[0] = szText;
		this.postInvalidate();
	}
	// 朝向未设置时返回null
	public DataType.EFace getFaceAt(int nPosition)
	{
		if(nPosition == 0)
			return null;
		// For example, row 3 maps to DataType.getFaceByIndex(2).
		return DataType.getFaceByIndex(nPosition - 1);
	}
	public void setCurrentSel(DataType.EFace fc)
	{
		if(fc == null)
			setSelection(0);
		else
			setSelection(DataType.getFaceStrArrayIndex(fc) + 1);
	}
	/**
	 * Row 0 returns an empty string and other rows null; the view hooks below return null, so no
	 * custom rows are built here.
	 */
	@Override
	public String onGetViewText(int nPosition)
	{
		if(nPosition == 0)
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
