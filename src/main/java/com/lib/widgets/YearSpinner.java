/*
 * Fills the parent spinner with a placeholder entry followed by years counting down from a start
 * year to an end year, and converts between positions and years.
 */
package com.lib.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;

public class YearSpinner extends Spinner {

	private short beginYear  = 0;
	private short endYear = 0;

	public YearSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public YearSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {

		int year = Calendar.getInstance().get(Calendar.YEAR);
		setYears(year, 1900);
	}

	public void setYears(int begin, int end){

		// One entry per year plus the placeholder, so begin 5 and end 3 give 4 entries:
		// placeholder, 5, 4, 3.
		int count = begin-end+1+1;
		String [] array = new String[count];

		array[0] = "请选择";
		for(int i=begin, j=1; i>=end; i--,j++) {
			array[j]= String.format("%d年", i);
		}

		this.beginYear = (short)begin;
		this.endYear = (short)end;

		super.setTexts(array);
	}

	public int getSelectedYear(int index) {
		// Position 0 and out-of-range positions return 0; otherwise, with begin 5, position 2
		// returns 4.
		return (index >0 && index< texts.length )? beginYear-index+1 : 0;
	}

	// 请使用setYears(int ,int),来设置Spinner内容。
	@Override
	public void setTexts(String[] texts){
	}

	public void setSelectionYear(int year){
		int value = 0;		
		// A year outside the range selects the placeholder at position 0.
		if( year<=beginYear && year >= endYear ) {
			value = beginYear-year+1;
		}
		setSelection(value);
	}

}
