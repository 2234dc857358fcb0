package com.lib.widgets.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 转圈的进度对话框, 只能通过按钮或返回键取消, 点击外部不会关闭.
 */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}
}
