/*
 * Offers payability choices from DataType.payabilityStr, with row 0 kept as a placeholder that
 * stands for no value. init builds the rows once in each constructor. setSelectedItem,
 * getCurrentSel and getItemBySelection convert between rows and DataType.EPayAbility by a fixed
 * offset of one, and they return or accept null for row 0.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class PayabilitySpinner extends Spinner {

    public PayabilitySpinner(Context context)
    {
        super(context);
        init(context);
    }

    public PayabilitySpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PayabilitySpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context)
    {
        // first item is the prompt, or "无" when no prompt is set
        int nTotal = DataType.payabilityStr.length;

        // The size is payabilityStr.length + 1, so the placeholder fits ahead of the labels, which
        // are copied in from index 1 onward.
        String[] texts = new String[nTotal + 1];
        texts[0] = getPrompt();
        if (texts[0] == null || texts[0].length() == 0)
            texts[0] = "无";

        System.arraycopy(DataType.payabilityStr, 0, texts, 1, nTotal);
        setTexts(texts);
    }

    public void setSelectedItem(DataType.EPayAbility nCurrentSelect)
    {
        // Null maps to row 0; any other value goes to its string-array index plus one, so index 0
        // selects row 1.
        if (nCurrentSelect == null)
            this.setSelection(0);
        else
            this.setSelection(DataType.getPayAbilitStrArrIndex(nCurrentSelect) + 1);
    }

    public DataType.EPayAbility getCurrentSel()
    {
        // Reads the current row and undoes the offset, so row 2 yields the value at array index 1.
        int nCurrentSelect = this.getSelectedItemPosition();
        // the first
        if (nCurrentSelect == 0)
            return null;
        else
            return DataType.getPayabilityFromStrIndex(nCurrentSelect - 1);
    }

    /**
     * Uses the same mapping as getCurrentSel but on a given row instead of the current one; the
     * index is passed on without a range check here.
     */
    public DataType.EPayAbility getItemBySelection(int selectIndex) {

        if (selectIndex == 0)
            return null;
        return DataType.getPayabilityFromStrIndex(selectIndex - 1);
    }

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
