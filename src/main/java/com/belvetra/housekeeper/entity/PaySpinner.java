/*
 * Shows payment options in a spinner, starting with the sale list from DataType.Pay_sale_Str;
 * init_rent_Data swaps in DataType.Pay_rent_Str. In both lists, position 0 holds the prompt, or a
 * fixed fallback text when the prompt is empty. Each option's position is therefore one past its
 * array index.
 */
package com.belvetra.housekeeper.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lib.widgets.Spinner;

public class PaySpinner extends Spinner {

	public PaySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hidden in the layout editor preview, where isInEditMode is true.
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}
		initData(context);
	}

	public PaySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			setVisibility(View.GONE);
		}

		initData(context);
	}

	public void initData(Context context) {
		String[] texts = new String[DataType.Pay_sale_Str.length + 1];
		texts[0] = getPrompt();
		if (null == texts[0] || texts[0].length() == 0) {
			texts[0] = "\u8bf7\u9009\u62e9";
		}
		System.arraycopy(DataType.Pay_sale_Str, 0, texts, 1,
				DataType.Pay_sale_Str.length);

		setTexts(texts);
	}

	public void init_rent_Data(Context context) {
		String[] texts = new String[DataType.Pay_rent_Str.length + 1];
		texts[0] = getPrompt();
		if (null == texts[0] || texts[0].length() == 0) {
			texts[0] = "\u8bf7\u9009\u62e9";
		}
		System.arraycopy(DataType.Pay_rent_Str, 0, texts, 1,
				DataType.Pay_rent_Str.length);

		setTexts(texts);
	}

}
