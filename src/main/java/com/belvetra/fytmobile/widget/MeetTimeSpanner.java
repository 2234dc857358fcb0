/*
 * Shows meeting-time choices from DataType.MeetStr in a spinner whose row 0 is a placeholder
 * meaning no value, so every other row sits one above its index in that array. The constructors
 * fill the rows through init, and the conversion methods add or remove that offset of one, mapping
 * null to and from row 0.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class MeetTimeSpanner extends Spinner {

    public MeetTimeSpanner(Context context)
    {
        super(context);
        init(context);
    }

    public MeetTimeSpanner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MeetTimeSpanner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from each constructor after super(...); because it is protected, a subclass override
     * would run before that subclass's own field initializers.
     */
    protected void init(Context context)
    {
        // first item is the prompt, or "无" when no prompt is set
        int nTotal = DataType.MeetStr.length;

        // One extra slot sits in front for the placeholder; with 4 entries in MeetStr the array
        // holds 5, and MeetStr[0] lands at row 1.
        String[] strs = new String[nTotal+1];
        strs[0] = getPrompt();
        if (strs[0] == null || strs[0].length() == 0)
            strs[0] = "无";

        System.arraycopy(DataType.MeetStr, 0, strs, 1, nTotal);
        setTexts(strs);
    }

    // Return The meeting time DataType
    public DataType.EMeetTime getMeetTimeAt(int nIndex)
    {
        // the first
        if (nIndex == 0)
            return null;
        else
            return DataType.getMeetingTimeByStrArrIndex(nIndex - 1);
    }

    public void setCurrentSel(DataType.EMeetTime nCurrentSelect)
    {
        // Null selects the placeholder row; otherwise the array index is shifted by one, so a
        // value at index 2 selects row 3.
        if (nCurrentSelect == null)
            this.setSelection(0);
        else
            this.setSelection(DataType.getMeetTimeArrayIndex(nCurrentSelect) + 1);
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
