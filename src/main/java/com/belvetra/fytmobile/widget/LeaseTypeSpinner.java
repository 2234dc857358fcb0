package com.belvetra.fytmobile.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.widgets.Spinner;

/**
 * 租住方式: 整租或合租, 与房源xml中leasetype的文字相同.
 */
public class LeaseTypeSpinner extends Spinner {

	public static final String[] LeaseTypeStr = { "整租", "合租" };

	public LeaseTypeSpinner(Context context) {
		super(context);
		init(context);
	}

	public LeaseTypeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LeaseTypeSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		// Slot 0 is the prompt, or "无" when the prompt is empty, so spinner position = array
		// index + 1.
		String[] texts = new String[LeaseTypeStr.length + 1];
		texts[0] = getPrompt();
		if (texts[0] == null || texts[0].length() == 0)
			texts[0] = "无";
		System.arraycopy(LeaseTypeStr, 0, texts, 1, LeaseTypeStr.length);
		setTexts(texts);
	}

	/**
	 * Null or an unknown lease type selects the "none" row at position 0.
	 */
	public void setSelection(String leaseType) {
		int position = 0;
		for (int i = 0; i < LeaseTypeStr.length; i++) {
			if (LeaseTypeStr[i].equals(leaseType))
				position = i + 1;
		}
		setSelection(position);
	}

	/**
	 * Position 0 means no lease type and returns null.
	 */
	public String getSelectionLeaseType() {
		int index = getSelectedItemPosition();
		if (index <= 0)
			return null;
		return LeaseTypeStr[index - 1];
	}

	@Override
	public String onGetViewText(int position) {
		if (position == 0)
			return "";
		return null;
	}

}
