/*
 * Offers three fixed rent options from strs and converts between a list position and a numeric
 * code in both directions.
 */
package com.belvetra.housekeeper.entity;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.widgets.Spinner;

public class RentSpinner extends Spinner{

	String[] strs = {"整租","合租","转租"};
	public RentSpinner(Context context, AttributeSet attrs) {		
		super(context, attrs);
		initData(context);
	}
	
	public RentSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}
	
	private void initData(Context context){
		setTexts(strs);
	}
	
	/**
	 * Indexes strs with the selected position directly, so a position outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getSelectedItem(){
		int pos = getSelectedItemPosition();
		return strs[pos];
	}

    /**
     * 设置pos的值根据propCode的值. 
     * @param propCode
     */
	public void setSelectionByPropCode( final int propCode ) {
		// Codes other than 11, 21 and 22 leave position at 0, the same as 11; note 21 maps to
		// position 2 and 22 to position 1.
		int position = 0;
		switch ( propCode ) {
		case 11: 
			position = 0;
			break;
			
		case 21:
			position = 2;
			break;
			
		case 22:
			position = 1;
			break;
		}
		setSelection( position );
	}
	
	/**
	 * 根据pos的 值获取 PropCode
	 */
	public int getPropCodeBySelection( final int pos ) {
		// Positions 0 to 2 give back the codes setSelectionByPropCode accepts (0 gives 11, 1 gives
		// 22, 2 gives 21); positions 3 to 10 give further codes, such as 8 giving 31, and any
		// other position returns -1.
		int propCode = 0;
		switch ( pos ) {
		case 0:				// 整租
			propCode = 11;
			break;
			
		case 1:				// 合租
			propCode = 22;
			break;
			
		case 2:				// 转租
			propCode = 21;
			break;
			
		case 3:
			propCode = 12;
			break;
			
		case 4:
			propCode = 16;
			break;
			
		case 5:
			propCode = 13;
			break;
			
		case 6:
			propCode = 14;
			break;
			
		case 7:
			propCode = 15;
			break;
			
		case 8:
			propCode = 31;
			break;
			
		case 9:
			propCode = 41;
			break;
			
		case 10:
			propCode = 99;
			break;
			
		default:
			propCode = -1;
			break;
		}
		return propCode;
	}
}
