/*
 * Turns the entries of DataType.QuanShuStr into a spinner whose first row is a prompt.
 * getCurrentSel maps the selected row to a numeric code.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;
import android.view.View;
import android.view.ViewGroup;

import com.belvetra.housekeeper.entity.DataType;

public class QuanShuSpinner extends Spinner {

	public QuanShuSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (this.isInEditMode())
			this.setVisibility(GONE);

		init(context);
	}

	public QuanShuSpinner(Context context, AttributeSet attrs) {

		super(context, attrs);
		if (this.isInEditMode())
			this.setVisibility(GONE);

		init(context);
	}

	public QuanShuSpinner(Context context) {
		super(context);
		if (this.isInEditMode())
			this.setVisibility(GONE);

		init(context);
	}

	protected void init(Context context) {
		int len = DataType.QuanShuStr.length;
		String[] arrShenfen = new String[len + 1];
		// Row 0 is the prompt, or "无" when the prompt is unset, so entry i of QuanShuStr sits at
		// row i+1.
		arrShenfen[0] = getPrompt();
		if (arrShenfen[0] == null || arrShenfen[0].length() == 0)
			arrShenfen[0] = "无";

		System.arraycopy(DataType.QuanShuStr, 0, arrShenfen, 1, len);
		setTexts(arrShenfen);
	}

	public int getCurrentSel() {
		int ret = 0; 
		int sel = getSelectedItemPosition();
		// Rows 1–7 map to 11–17 and rows 8–16 map to 21–29, so row 8 gives 21. Row 0 and any row
		// above 16 give 0.
		if(sel == 0) {
			return 0;
		}
		switch(sel) {
		case 1:
			ret = 11;
			break;
			
		case 2:
			ret = 12;
			break;
			
		case 3:
			ret = 13;
			break;
			
		case 4:
			ret = 14;
			break;
			
		case 5:
			ret = 15;
			break;
			
		case 6:
			ret = 16;
			break;
			
		case 7:
			ret = 17;
			break;
			
		case 8:
			ret = 21;
			break;
			
		case 9:
			ret = 22;
			break;
			
		case 10:
			ret = 23;
			break;
			
		case 11:
			ret = 24;
			break;
			
		case 12:
			ret = 25;
			break;
			
		case 13:
			ret = 26;
			break;
			
		case 14:
			ret = 27;
			break;
			
		case 15:
			ret = 28;
			break;
			
		case 16:
			ret = 29;
			break;
			
		}
		return ret;
	}

	public View OnGetDropdownView(int position, View convertView,
			ViewGroup parent, String res) {
		return null;
	}

	public View OnGetView(int position, View convertView, ViewGroup parent,
			String res) {
		return null;
	}

	/**
	 * The prompt row returns empty text; every other row returns null.
	 */
	public String onGetViewText(int position) {
		if (position == 0)
			return "";
		return null;
	}
}
