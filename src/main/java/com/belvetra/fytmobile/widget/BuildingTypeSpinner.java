/*
 * Spinner for building types. Position 0 holds a prompt and positions 1 onward hold
 * DataType.builddingTypeStr, shifted by one. getBuildTypeAt and setCurrentSel convert between
 * spinner positions and EBuildingType using that offset, with null meaning the prompt.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class BuildingTypeSpinner extends Spinner{

	public BuildingTypeSpinner(Context context) {
		super(context);
		init(context);
	}

	public BuildingTypeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BuildingTypeSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor calls this after super. Entry 0 is the non-empty result of getPrompt, or a
	 * fixed fallback text when the prompt is null or empty.
	 */
	protected void init(Context context){
		String[] facestrs=new String[DataType.builddingTypeStr.length+1];
		facestrs[0]=this.getPrompt();
		if(facestrs[0]==null||facestrs[0].length()==0){
			facestrs[0]="请选择朝向";
		}
		System.arraycopy(DataType.builddingTypeStr, 0, facestrs, 1, DataType.builddingTypeStr.length);
		setTexts(facestrs);
	}

	public void setDefaultText(String text){
		// Only the prompt entry at position 0 is replaced; postInvalidate lets this be called from
		// any thread.
		texts[0]=text;
		postInvalidate();
	}

	
	@Override
	public View OnGetDropdownView(final int position, View arg1, ViewGroup arg2,String text) {
		return null;
	}

	@Override
	public String onGetViewText(int position) {
		if(position==0)
			return "";
		return null;
	}

	@Override
	public View OnGetView(int position, View arg1, ViewGroup arg2, String text) {
		return null;
	}
	public DataType.EBuildingType getBuildTypeAt(int index){
		if(index==0)
			return null;
		// Position 3 maps to string index 2; position 0 returns null.
		return DataType.getBuildingTypeByStrIndex(index-1);
	}
	public void setCurrentSel(DataType.EBuildingType building){
		if(building==null){
			setSelection(0);
		}
		else{
			// This is the reverse of getBuildTypeAt: the type at string index 2 selects position
			// 3.
			setSelection(1+DataType.getBuildingTypeStrIndex(building));
		}
	}

}
