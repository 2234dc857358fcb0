/*
 * Fills a spinner with a prompt entry followed by DataType.MeetStr, and maps a picked position
 * back to a DataType.EMeetTime. Every constructor calls init, so the list is ready before use.
 */
package com.belvetra.housekeeper.entity;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.widgets.Spinner;

public class MeetTimeSpanner extends Spinner {

	public MeetTimeSpanner(Context context) {
		super(context);
		init(context);
	}

	public MeetTimeSpanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MeetTimeSpanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		int len = DataType.MeetStr.length;
		String[] texts = new String[len + 1];
		texts[0] = getPrompt();
		if (null == texts[0] || texts[0].length() == 0) {
			texts[0] = "\u8bf7\u9009\u62e9";
		}
		System.arraycopy(DataType.MeetStr, 0, texts, 1, len);
		setTexts(texts);
	}

	/**
	 * Position 0 is the prompt and yields null. Position 3 maps to array index 2.
	 */
	public DataType.EMeetTime getMeetTimeAt(int index) {
		if(index == 0){
			return null;
		}
		return DataType.getMeetingTimeByStrArrIndex(index-1);
	}

}
