/*
 * Fills a drop-down list from DataType.QuanShuStr_csfc with a leading prompt entry, then turns the
 * chosen position into a numeric code. Each of the three constructors runs the same steps: first
 * hide the view in the layout editor, then build the item list in init. getCurrentSel must read
 * positions against that list, where the array is shifted down by one behind the prompt.
 */
package com.belvetra.housekeeper.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lib.widgets.Spinner;

/**
 * 产权类型选择的spinner
 */
public class QuanShu_csfc_Spinner extends Spinner {

    public QuanShu_csfc_Spinner( final Context context ) {
        super( context );
        if ( isInEditMode() ) {
            setVisibility( View.GONE );
        }
        init( context );
    }

    public QuanShu_csfc_Spinner( final Context context, final AttributeSet attrs ) {
        super( context, attrs );
        if ( isInEditMode() ) {
            setVisibility( View.GONE );
        }
        init( context );
    }

    public QuanShu_csfc_Spinner( final Context context, final AttributeSet attrs, final int defStyle ) {
        super( context, attrs, defStyle );
        if ( isInEditMode() ) {
            setVisibility( View.GONE );
        }
        init( context );
    }

    protected void init( final Context context ) {
        // The array is one slot longer than DataType.QuanShuStr_csfc because slot 0 holds the
        // prompt; for example, 16 strings would give 17 items at positions 0 to 16, the range
        // getCurrentSel maps.
        String[] listItems = new String[DataType.QuanShuStr_csfc.length + 1];
        listItems[0] = getPrompt();
        // A null or empty prompt falls back to 无, so the first row always has text.
        if ( listItems[0] == null || listItems[0].length() == 0 ) {
            listItems[0] = "无";
        }
        System.arraycopy( DataType.QuanShuStr_csfc, 0, listItems, 1, DataType.QuanShuStr_csfc.length );
        setTexts( listItems );
    }

    /**
     * 根据 项目选项获取产权类型
     */
    public int getCurrentSel() {
        // Position 0, the prompt row, and any position outside 0 to 16 both give 0; positions 1 to
        // 7 map to 11 to 17 and 8 to 16 map to 21 to 29, so position 9 gives 22.
        int code = 0;
        // 转成DataType的参数类型
        switch ( getSelectedItemPosition() ) {
        case 0:
            code = 0;
            break;

        case 1:
            code = 11;
            break;

        case 2:
            code = 12;
            break;

        case 3:
            code = 13;
            break;

        case 4:
            code = 14;
            break;

        case 5:
            code = 15;
            break;

        case 6:
            code = 16;
            break;

        case 7:
            code = 17;
            break;

        case 8:
            code = 21;
            break;

        case 9:
            code = 22;
            break;

        case 10:
            code = 23;
            break;

        case 11:
            code = 24;
            break;

        case 12:
            code = 25;
            break;

        case 13:
            code = 26;
            break;

        case 14:
            code = 27;
            break;

        case 15:
            code = 28;
            break;

        case 16:
            code = 29;
            break;

        default:
            break;
        }
        return code;
    }

    @Override
    public String onGetViewText( final int position ) {
        // Only position 0 gets text, the empty string; every other position returns null.
        String s = null;
        if ( position == 0 ) {
            s = "";
        }
        return s;
    }

    /**
     * Both view hooks return null for every position and ignore the given text.
     */
    @Override
    public View OnGetDropdownView( final int position, final View convertView, final ViewGroup parent,
            final String text ) {
        return null;
    }

    @Override
    public View OnGetView( final int position, final View convertView, final ViewGroup parent, final String text ) {
        return null;
    }
}
