/*
 * Presents property-right options from DataType.propRightStr after a placeholder row that means
 * unset. init fills the texts when the spinner is constructed. getPropRightAt and setCurrentSel
 * convert between spinner rows and DataType.EPropRight by an offset of one, and null corresponds
 * to row 0.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class PropRightSpinner extends Spinner {

    public PropRightSpinner(Context context)
    {
        super(context);
        init(context);
    }

    public PropRightSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PropRightSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context)
    {
        // first item is the prompt, or "无" when no prompt is set
        int nTotal = DataType.propRightStr.length;

        // This array reserves index 0 for the placeholder, so a propRightStr with 5 entries gives
        // 6 rows.
        String[] strs = new String[nTotal+1];
        strs[0] = getPrompt();
        if (strs[0] == null || strs[0].length() == 0)
            strs[0] = "无";

        System.arraycopy(DataType.propRightStr, 0, strs, 1, nTotal);
        setTexts(strs);
    }

    // Return The property right DataType
    public DataType.EPropRight getPropRightAt(int nIndex)
    {
        // the first
        if (nIndex == 0)
            return null;
        else
            return DataType.getPropRightByStrIndex(nIndex - 1);
    }

    public void setCurrentSel(DataType.EPropRight nCurrentSelect)
    {
        // Null puts the spinner on the placeholder; any other value selects the index returned by
        // getPropTypeStrIndex plus one.
        if (nCurrentSelect == null)
            this.setSelection(0);
        else
            this.setSelection(DataType.getPropTypeStrIndex(nCurrentSelect) + 1);
    }

    @Override
    public String onGetViewText(int position) {
        // Only the placeholder row gets an empty string here; every other row returns null.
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
