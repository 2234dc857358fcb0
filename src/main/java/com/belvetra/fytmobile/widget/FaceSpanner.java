/*
 * Spinner for orientation. Position 0 holds a prompt and positions 1 onward hold
 * DataType.FacesStr, shifted by one. getFaceAt and setCurrentSel convert between spinner positions
 * and EFace using that offset, with null meaning the prompt.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class FaceSpanner extends Spinner{

	public FaceSpanner(Context context) {
		super(context);
		init(context);
	}

	public FaceSpanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FaceSpanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each constructor calls this after super. Entry 0 is the non-empty prompt, or the fallback
	 * text when the prompt is empty.
	 */
	protected void init(Context context){
		String[] facestrs=new String[DataType.FacesStr.length+1];
		facestrs[0]=this.getPrompt();
		if(facestrs[0]==null||facestrs[0].length()==0){
			facestrs[0]="请选择朝向";
		}
		System.arraycopy(DataType.FacesStr, 0, facestrs, 1, DataType.FacesStr.length);
		setTexts(facestrs);
	}

	public void setDefaultText(String text){
		// Only entry 0 changes; postInvalidate makes the spinner redraw with the new text.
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
	public DataType.EFace getFaceAt(int index){
		if(index==0)
			return null;
		// Position 1 maps to FacesStr index 0; position 0 gives null.
		return DataType.getFaceByIndex(index-1);
	}
	public void setCurrentSel(DataType.EFace face){
		if(face==null){
			setSelection(0);
		}
		else{
			// null selects the prompt; a face at string index 2 selects position 3.
			setSelection(1+DataType.getFaceStrArrayIndex(face));
		}
	}

}
