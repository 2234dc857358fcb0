package com.lib.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 无标题栏、窗口铺满整个屏幕的对话框.
 */
public class FullScreenDialog extends Dialog {

	public FullScreenDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
