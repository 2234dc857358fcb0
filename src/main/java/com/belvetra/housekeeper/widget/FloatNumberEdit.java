/*
 * Text field that keeps a float in step with its text: while focused it shows plain editable
 * digits, and when focus leaves it parses the text and shows it again through the optional format
 * string. A text watcher updates the number on every edit, and setNumber or setFormatText redraw
 * the text only while the field is not focused. Zero is shown as empty text.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.belvetra.housekeeper.util.StringToolkit;

public class FloatNumberEdit extends EditText {

	private String formatText = "";
	
	private float number = 0;
	
	public FloatNumberEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}
	public FloatNumberEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}
	
	private void initData(Context context){
		this.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					if(number != 0){
						String showStr = StringToolkit.getFormatedDouble(number, true);
						setText(showStr);
						// Selecting the whole value lets the first keystroke replace it.
						setSelection(0, showStr.length());
					}else{
						setText("");
					}
				}else{
					// Text that does not parse falls back to 0 here.
					number = StringToolkit.getFloatFromString(getText().toString(), 0);
					setFormatedText();
				}
			}
		});
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				try {
					// Empty text is zero; text that does not parse, such as a lone "-", keeps the
					// previous number.
					float f = str.length() == 0 ? 0 : Float.parseFloat(str);
					number = f;
				} catch (Exception e) {}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	public void setFormatText(String format){
		this.formatText = format;
		setFormatedText();
	}
	
	private void setFormatedText(){
		if(isFocused()){
			return;
		}else{
			if(number != 0){
				if(formatText == null || formatText.length() == 0){
					setText(Float.toString(number));
				}else{
					// Setting text also fires the watcher; a format with extra characters, such as
					// "%.2f元" giving "3.50元", fails to parse there, so number keeps 3.5.
					setText(String.format(formatText,number));
				}
			}else{
				setText("");
			}
		}
	}
	public float getNumber(){
		return number;
	}

	public void setNumber(float number){
		this.number = number;
		setFormatedText();
	}
}
