/*
 * Restricts an EditText to area values of up to four integer digits and up to two decimals,
 * rolling back any change that fails, and greys the text while the field is empty.
 * beforeTextChanged snapshots the old text so that onTextChanged can restore it.
 */
package com.belvetra.housekeeper.util;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.belvetra.housekeeper.R;

import java.util.regex.Pattern;

public class InputAreaTextWatcher implements TextWatcher{
	
	/**
	 * Accepts "1234.56" or "7"; rejects "12345", "1.234" and ".5".
	 */
	private final static String AREA_PATTERN = "^\\d{1,4}(\\.\\d{1,2})?$";
	private EditText editText = null;
	private String beforeString  = "";

	public InputAreaTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeString = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		if (!TextUtils.isEmpty(str)) {
			//不以.结尾,首位可能是点
			if (str.endsWith(".")) {
				str = str.replace(".", "");
			}
			if(!isValidArea(str) && editText != null){
				//str被截取，所以直接用str的长度减
				int selectionEnd = str.length() - (str.length() - beforeString.length());
				editText.setText(beforeString);
				editText.setSelection(selectionEnd);
			}else{
				System.out.println("======"+str);
			}
			
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(s.toString().isEmpty()){
			if(editText!=null)
				editText.setTextColor(ContextCompat.getColor(editText.getContext(), R.color.gray_mid));
		}else{
			if(editText!=null)
				editText.setTextColor(ContextCompat.getColor(editText.getContext(), R.color.basic));
		}
	}

	/**
	 * 判断输入的区域面积是否有效：
	 * @param area 输入的数值字符串
	 * @return 正确/错误
	 */
	public static boolean isValidArea(String area){
		return Pattern.compile(AREA_PATTERN).matcher(area).matches();
	}
}
