/*
 * Spinner whose display texts are paired by index with a parallel codes array. setItems installs
 * both arrays. The lookups map a position to its code, a code to a selection, or the current text
 * to a [text, code] pair.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.widgets.Spinner;

public class DistrictSpinner extends Spinner{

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
	 * This array runs parallel to texts, and the same index in each describes one district; it is
	 * null until setItems is called.
	 */
	private String[] codes;

	
	
	@Override
	public View OnGetDropdownView(int position, View arg1, ViewGroup arg2,String text) {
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

	/**
	 * text and code should have the same length, because every lookup uses the same index in both
	 * arrays.
	 */
	public void setItems(String[] text,String[] code){
			this.codes=code;
			super.setTexts(text);
		
	}
	public void setItem(int index,String text,String code){
		if(texts==null)
			return;
		int cnt=texts.length;
		// An out-of-range index is ignored; the check uses the length of texts, so codes must be
		// at least as long.
		if(index<0||index>=cnt)
			return;
		texts[index]=text;
		codes[index]=code;
		if(adapter!=null)
			adapter.notifyDataSetChanged();
		
	}
	public String getCodeAt(int index){
		String code=null;
		if(codes!=null){
			int cnt=codes.length;
			if(index<0||index>=cnt)
				return null;
			code=codes[index];
		}
		return code;
	}
	/**
	 * The first matching code wins; an unknown or null code leaves the selection as it is.
	 */
	public void setSelectionByCode(String code){
		if(code==null||codes==null)
			return;
		int cnt=codes.length;
		for(int i=0;i<cnt;i++){
			if(codes[i]!=null&&codes[i].equals(code)){
				this.setSelection(i);
				break;
			}
		}
	}
	public String[] getDistrictInfoAt(int index){
		if(texts==null||codes==null)
			return null;
		int cnt=codes.length;
		if(index<0||index>=cnt)
			return null;
		return new String[]{texts[index],codes[index]};
	}
	/**
	 * The first text equal to the current text is chosen, so duplicate names resolve to the
	 * earliest position.
	 */
	public String[] getDistrictInfo(){
		String curname=getCurrentText();
		if(curname==null)
			return null;
		int cnt=texts.length;
		for(int i=0;i<cnt;i++){
			if(texts[i].equals(curname))
				return this.getDistrictInfoAt(i);
		}
		return null;
	}
	public String[][] getData(){
		// The two live arrays are returned as data[0] = texts and data[1] = codes.
		String[][] data=new String[][]{texts,codes};
		return data;
	}

}
