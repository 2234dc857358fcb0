/*
 * Lists industry names from DataType.HangYeStr under a prompt row 0, so the name at array index i
 * appears at row i + 1. getHangYeAt turns a row back into the name through
 * DataType.getHangYeByIndex, with row 0 giving null, and setDefaultText relabels the prompt row.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.housekeeper.entity.DataType;

public class HangYeSpanner extends Spinner {

    public HangYeSpanner(Context context) {
        super(context);
        if(isInEditMode()) setVisibility(GONE);
        init(context);
    }
    public HangYeSpanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(isInEditMode()) setVisibility(GONE);
        init(context);
    }
    public HangYeSpanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(isInEditMode()) setVisibility(GONE);
        init(context);
    }
    protected void init(Context context)
    {
        String[] hangyeStrArr = DataType.HangYeStr;
        int nCount = hangyeStrArr.length + 1;
        String[] List = new String[nCount];
        List[0] = getPrompt();
        // An empty or missing prompt from the base class falls back to the default label.
        if(List[0] == null || List[0].length() == 0)
            List[0] = "请选择";
        System.arraycopy(hangyeStrArr, 0, List, 1, nCount - 1);
        setTexts(List);
    }
    //设置默认值
    public void setDefaultText(String szText){
        // Writes the prompt label in place and posts a redraw; the rows are not rebuilt.
        texts[0] = szText;
        this.postInvalidate();
    }

    public String getHangYeAt(int nPosition)
    {
        if(nPosition == 0)
            return null;
        return DataType.getHangYeByIndex(nPosition - 1);
    }
    /**
     * Positions by DataType.getFaceStrArrayIndex(fc) + 1, the same one-row offset getHangYeAt
     * uses, and null selects the prompt row.
     */
    public void setCurrentSel(DataType.EFace fc)
    {
        if(fc == null) {
            setSelection(0);
        }
        else {
            setSelection(DataType.getFaceStrArrayIndex(fc) + 1);
        }
    }
    /**
     * Row 0 returns an empty string and other rows null; the view hooks below return null, so no
     * custom rows are built here.
     */
    @Override
    public String onGetViewText(int nPosition)
    {
        if(nPosition == 0)
            return "";
        return null;
    }
    @Override
    public View OnGetView(int position, View convertView, ViewGroup parent,
                          String szText) {
        return null;
    }
    @Override
    public View OnGetDropdownView(int position, View convertView,
                                  ViewGroup parent, String szText) {
        return null;
    }

}
