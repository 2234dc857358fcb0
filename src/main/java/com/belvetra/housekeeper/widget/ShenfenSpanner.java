/*
 * Builds a spinner from DataType.ShenFenStr with a prompt row first. getShenFenByIndex turns a row
 * position into its label.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.lib.widgets.Spinner;

import com.belvetra.housekeeper.entity.DataType;

/**
 * 身份的下拉列表
 */
public class ShenfenSpanner extends Spinner {

	public ShenfenSpanner(Context context) {
		super(context);
		init(context);
	}

	public ShenfenSpanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShenfenSpanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		int len = DataType.ShenFenStr.length;
		String[] arrShenfen = new String[len + 1];
		arrShenfen[0] = getPrompt();
		if (arrShenfen[0] == null || arrShenfen[0].length() == 0)
			arrShenfen[0] = "请选择";

		System.arraycopy(DataType.ShenFenStr, 0, arrShenfen, 1, len);
		setTexts(arrShenfen);
	}

	public String getShenFenByIndex(int index) {
		// The index counts the prompt row, so index 1 gives "房产估价师" and index 0 gives "". Indexes
		// outside 0–4 give null.
		switch (index - 1) {
			case 0:
				return "房产估价师";
			case 1:
				return "土地估价师";
			case 2:
				return "房产经纪人";
			case 3:
				return "其他";
			case -1:
				return "";
		}
		return null;
	}
}
