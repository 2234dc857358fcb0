/*
 * Fills a spinner with property types from DataType.propType, preceded by a placeholder row that
 * means no type. The constructors run init to set the texts. getPropRightAt and setCurrentSel map
 * between rows and DataType.EPropType by an offset of one, and row 0 pairs with null.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class PropTypeSpinner extends Spinner {

    public PropTypeSpinner(Context context)
    {
        super(context);
        init(context);
    }

    public PropTypeSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PropTypeSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context)
    {
        // first item is the prompt, or "无" when no prompt is set
        int nTotal = DataType.propType.length;

        // There is one slot more than propType has; labels start at index 1, so propType[0]
        // becomes row 1.
        String[] strs = new String[nTotal+1];
        strs[0] = getPrompt();
        if (strs[0] == null || strs[0].length() == 0)
            strs[0] = "无";

        System.arraycopy(DataType.propType, 0, strs, 1, nTotal);
        setTexts(strs);
    }

    // Return The property type DataType
    public DataType.EPropType getPropRightAt(int nIndex)
    {
        // the first
        if (nIndex == 0)
            return null;
        else
            return DataType.getPropTypeByStrIndex(nIndex - 1);
    }

    public void setCurrentSel(DataType.EPropType nCurrentSelect)
    {
        // Null chooses row 0; otherwise getPropTypeIndex plus one is used, so index 4 selects row
        // 5.
        if (nCurrentSelect == null)
            this.setSelection(0);
        else
            this.setSelection(DataType.getPropTypeIndex(nCurrentSelect) + 1);
    }

    /**
     * Row 0 gets empty text; other rows return null.
     */
    @Override
    public String onGetViewText(int position) {
        if (position == 0)
            return  "";
        else
            return null;
    }

    @Override
    public View OnGetDropdownView(int position, View convertView, ViewGroup parent, String itemText) {
        return null;
    }

    @Override
    public View OnGetView(int position, View convertView, ViewGroup parent, String itemText) {
        return null;
    }
}
