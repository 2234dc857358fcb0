package com.lib.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * Edits a whole number shown raw while focused and formatted once focus leaves; zero is shown as
 * empty text. The integer sibling of FloatNumberEdit, so the format text takes a %d.
 */
public class NumberEdit extends EditText {

	private String formatText = "";

	private int number = 0;

	public NumberEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public NumberEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context) {
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (number != 0) {
						String showStr = Integer.toString(number);
						setText(showStr);
						setSelection(0, showStr.length());
					} else {
						setText("");
					}
				} else {
					setFormatedText();
				}
			}
		});
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is zero; text that does not parse keeps the previous number.
				String str = s.toString();
				if (str.length() == 0) {
					number = 0;
					return;
				}
				try {
					number = Integer.parseInt(str);
				} catch (Exception e) {}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	public void setFormatText(String format) {
		this.formatText = format;
		setFormatedText();
	}

	public void setNumber(int number) {
		this.number = number;
		if (isFocused()) {
			setText(number != 0 ? Integer.toString(number) : "");
		} else {
			setFormatedText();
		}
	}

	private void setFormatedText() {
		if (isFocused()) {
			return;
		}
		if (number != 0) {
			if (formatText == null || formatText.length() == 0) {
				setText(Integer.toString(number));
			} else {
				// formatText is a String.format pattern given one int, e.g. "第%d层".
				setText(String.format(formatText, number));
			}
		} else {
			setText("");
		}
	}

	public int getNumber() {
		return number;
	}
}
