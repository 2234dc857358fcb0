/*
 * Lists payment methods from DataType.PaymentStr under a leading placeholder row that represents
 * no choice. Each constructor calls init to build the row texts. The selection methods then
 * translate between spinner rows and DataType.EPayment by shifting indexes by one, with null
 * standing for row 0 in both directions.
 */
package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.general.Data.DataType;
import com.lib.widgets.Spinner;

public class PaymentSpinner extends Spinner {

    public PaymentSpinner(Context context)
    {
        super(context);
        init(context);
    }

    public PaymentSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PaymentSpinner(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context)
    {
        // first item is the prompt, or "无" when no prompt is set
        int nTotal = DataType.PaymentStr.length;

        // This array is one longer than PaymentStr; slot 0 takes the prompt or the fallback text,
        // and PaymentStr[i] is placed at slot i + 1.
        String[] texts = new String[nTotal + 1];
        texts[0] = getPrompt();
        if (texts[0] == null || texts[0].length() == 0)
            texts[0] = "无";

        System.arraycopy(DataType.PaymentStr, 0, texts, 1, nTotal);
        setTexts(texts);
    }

    public void setSelectedItem(DataType.EPayment nCurrentSelect)
    {
        // A null argument selects the placeholder; for example, a payment at array index 3 selects
        // row 4.
        if (nCurrentSelect == null)
            this.setSelection(0);
        else
            this.setSelection(DataType.getPaymentStrArrayIndex(nCurrentSelect) + 1);
    }

    public DataType.EPayment getCurrentSel()
    {
        // Row 0 gives null. Any higher row is reduced by one before lookup, so row 1 returns the
        // payment at index 0.
        int nCurrentSelect = this.getSelectedItemPosition();
        // the first
        if (nCurrentSelect == 0)
            return null;
        else
            return DataType.getPaymentByStrArrayIndex(nCurrentSelect - 1);
    }

    public DataType.EPayment getItemBySelection(int selectIndex) {

        // Applies the same row-to-value rule to any position the caller supplies, without reading
        // the current selection.
        if (selectIndex == 0)
            return null;
        return DataType.getPaymentByStrArrayIndex(selectIndex - 1);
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
