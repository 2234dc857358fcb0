/*
 * Spinner for decoration choices. Position 0 holds a prompt (default "无") and positions 1 onward
 * hold DataType.DecoStr, shifted by one. setSelectedItem, getCurrentSel and getItemBySelection
 * convert between spinner positions and EDecoration using that offset, with null meaning the
 * prompt.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class DecoSpinner  extends Spinner{

	public DecoSpinner(Context context) {
		super(context);
		init(context);
	}

	public DecoSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DecoSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Each constructor runs this after super, so texts always contain the prompt followed by the
	 * decoration strings.
	 */
	protected void init(Context context){
		String[] decostrs=new String[DataType.DecoStr.length+1];
		decostrs[0]=this.getPrompt();
		if(decostrs[0]==null||decostrs[0].length()==0){
			decostrs[0]="无";
		}
		System.arraycopy(DataType.DecoStr, 0, decostrs, 1, DataType.DecoStr.length);
		setTexts(decostrs);
	}
	
	public void setSelectedItem(DataType.EDecoration deco){
		// null selects the prompt; any other value selects its string index plus one.
		if(deco==null)
			setSelection(0);
		else
			setSelection(1+DataType.getDecoStrArrayIndex(deco));
	}
	public DataType.EDecoration getCurrentSel(){
		// Position 0 gives null; position 2, for example, gives the decoration at string index 1.
		int index=getSelectedItemPosition();
		if(index==0)
			return null;
		else
			return DataType.getDecoByStrArrayIndex(index-1);
	}
	/**
	 * This uses the same mapping as getCurrentSel, but for any position passed in, such as one
	 * reported by a selection callback.
	 */
	public DataType.EDecoration getItemBySelection(int index){
		if(index==0)
			return null;
		else
			return DataType.getDecoByStrArrayIndex(index-1);
	}
		
	@Override
	public View OnGetDropdownView(int arg0, View arg1, ViewGroup arg2,String text) {
		
		
		return null;
	}

	@Override
	public String onGetViewText(int position) {
		if(position==0)
			return "";
		return null;
	}

	@Override
	public View OnGetView(int arg0, View arg1, ViewGroup arg2, String text) {

		return null;
	}

}
