/*
 * Shows district names in a spinner while keeping a parallel array of district codes, where index
 * i of the inherited texts and of codes describe the same district. Callers load both arrays
 * through setItems, then select or read entries by index, by code or by the name currently shown.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;
import android.view.View;
import android.view.ViewGroup;

public class DistrictSpinner extends Spinner {

    private String [] codes = null;
	
    public DistrictSpinner(Context context) {
		super(context);
	}
    public DistrictSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
    }
    public DistrictSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
    }
    /**
     * Readers such as getDistrictInfoAt bound the index by codes.length but also read texts, so
     * the two arrays passed here should have the same length.
     */
    public void setItems(String [] items, String [] codes)
    {
    	this.codes  = codes;
    	super.setTexts(items);
    }
	public void setItem(int index, String text, String code)
	{
		if(texts == null)
			return;
		int count = texts.length;
		if(index < 0 || index >= count)
			return;
		texts[index] = text;
		codes[index]  = code;
		// The adapter is notified so the list refreshes the changed row.
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
    public String getCodeAt(int index)
    {
    	if(codes == null)
    		return null;
    	int count = codes.length;
    	if(index < 0 || index >= count)
    		return null;
    	return codes[index];
    }
    public void setSelectionByCode(String code)
    {
    	if(code == null || codes == null)
    		return;
    	int count = codes.length;
    	// Linear scan: the first equal code wins, null codes are skipped, and no match leaves the
    	// selection unchanged.
    	for(int i = 0; i < count; ++i)
    	{
    		if(codes[i] == null)
    			continue;
    		if(codes[i].equals(code))
    		{
    			setSelection(i);
    			return;
    		}
    	}
    	return;
    }
    /**
     * 根据索引返回行政区域信息
     * @param index 索引值
     * @return 若有效则返回字符串数组, 否则返回null. 数组[0]为名称, [1]为代码
     */
    public String[] getDistrictInfoAt(int index)
    {
    	if(texts == null  || codes == null)
    		return null;
    	int count = codes.length;
    	if(index < 0)
    		return null;
    	if(index >= count)
    		return null;
    	String [] r = new String[2];
    	r[0] = texts[index];
    	r[1] = codes[index];
    	return r;
    }
    /**
     * 获取当前行政区域信息
     * @return 参见getDistrictInfoAt的返回值
     */
    public String[] getDistrictInfo()
    {
    	String szText = getCurrentText();
    	if(szText == null)
    		return null;
    	int count = texts.length;
    	// Looks up by name, so with duplicate names the first one wins: texts {"A","B","A"}, codes
    	// {"1","2","3"} and shown text "A" give {"A","1"} even when row 2 is selected.
    	for(int i = 0; i < count; ++i)
    	{
    		if(texts[i].equals(szText))
    			return getDistrictInfoAt(i);
    	}
    	return null;
    }
    /**
     * 取出所有数据
     * @return 二维数组, [0]为名称, [1]为代码
     */
    public String[][] getData()
    {
    	// The inner arrays are the spinner's own, so writing to them changes its data without
    	// notifying the adapter.
    	return new String[][]{this.texts, this.codes};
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
