/*
 * Lists DataType.TradeTypeStr as its items and maps a chosen position back to a
 * DataType.ETradeType.
 */
package com.belvetra.housekeeper.entity;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.widgets.Spinner;

public class TradeTypeSpinner extends Spinner {
	public TradeTypeSpinner( final Context context ) {
		super( context );
		init( context );
	}
	
	public TradeTypeSpinner( final Context context, final AttributeSet attrs ) {
		super( context, attrs );
		init( context );
	}

	public TradeTypeSpinner( final Context context, final AttributeSet attrs, final int defStyle ) {
		super( context, attrs, defStyle );
		init( context );
	}

	protected void init( final Context context ) { 
		// Copies the array before passing it to setTexts, so writes made through listItems never
		// change DataType.TradeTypeStr.
		String[] listItems = new String[DataType.TradeTypeStr.length];
		System.arraycopy( DataType.TradeTypeStr, 0, 
						  listItems, 0, listItems.length );
		setTexts( listItems );
	}
	
	/**
	 * Position 0 returns null; any other position goes unchanged to
	 * DataType.getTradeTypeByStrArrIndex, so position 2 looks up index 2.
	 */
	public DataType.ETradeType getTradeTypeAt( final int pos ) {
		return ( 0 == pos ) ? null : DataType.getTradeTypeByStrArrIndex( pos );
	}
}
