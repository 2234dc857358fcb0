/*
 * Hides the soft keyboard for the window the given view is attached to, using the view's context
 * to reach the input method service.
 */
package com.lib.toolkit;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class InputMethodToolkit {

	/** 隐藏 view 所在窗口的软键盘 */
	public static void hideInputKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
