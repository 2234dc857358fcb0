/*
 * Spinner whose items are a leading no-choice entry followed by the DecoStr_csfc labels, set once
 * by init from either constructor.
 */
package com.belvetra.housekeeper.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lib.widgets.Spinner;

/**
 * 装修选择的spinner; 第 0 项为未选择, 第 i 项对应 DataType.DecoStr_csfc[i - 1]
 */
public class Deco_csfc_Spinner extends Spinner {

    public Deco_csfc_Spinner( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
        // Hidden in the layout editor, although init still runs there.
        if ( isInEditMode() ) {
            setVisibility( View.GONE );
        }
        init( context );
    }

    public Deco_csfc_Spinner( final Context context, final AttributeSet attrs, final int defStyle ) {
        super( context, attrs, defStyle );
        if ( isInEditMode() ) {
            setVisibility( View.GONE );
        }
        init( context );
    }

    protected void init( final Context context ) {
        // One slot longer than the label table, so 5 labels make 6 items.
        String[] listItems = new String[DataType.DecoStr_csfc.length + 1];
        listItems[0] = getPrompt();
        // Falls back to a fixed label when no prompt is set, so slot 0 is never blank.
        if ( listItems[0] == null || listItems[0].length() == 0 ) {
            listItems[0] = "无";
        }
        System.arraycopy( DataType.DecoStr_csfc, 0, listItems, 1, DataType.DecoStr_csfc.length );
        setTexts( listItems );
    }
}
