/*
 * Offers a fixed two-item sex choice with no placeholder row, so row 0 is always
 * DataType.ESex.Male and row 1 is Femle. init sets the texts and selects the first row.
 * getSexByIndex and getCurrentSex read rows back as enum values, and the ESex overload of
 * setSelection writes them.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class SexSpinner extends Spinner {

    public SexSpinner(Context context)
    {
        super(context);
        init(context);
    }

    public SexSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SexSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        // The order here must match getSexByIndex and setSelection(ESex), which hard-code 0 as
        // Male and 1 as Femle.
        String[] texts = {"男", "女"};
        setTexts(texts);
        setSelection(0);
    }

    public DataType.ESex getSexByIndex(int nIndex)
    {
        // Any row other than 0 or 1 yields null.
        if (nIndex == 0)
            return DataType.ESex.Male;
        else if (nIndex == 1)
            return DataType.ESex.Femle;
        else
            return null;
    }
    public DataType.ESex getCurrentSex()
    {
        int nCurrentSex = getSelectedItemPosition();
        return getSexByIndex(nCurrentSex);
    }

    public void setSelection(DataType.ESex eSex)
    {
        // Null and Male both select row 0, and any other value selects row 1; the int literal
        // resolves to the int setSelection, not this ESex overload.
        if (eSex == null)
            this.setSelection(0);
        else if (eSex == DataType.ESex.Male)
            this.setSelection(0);
        else this.setSelection(1);
    }

    @Override
    public String onGetViewText(int position) {
        // Returns null for every row, including row 0, since this spinner has no placeholder.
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
