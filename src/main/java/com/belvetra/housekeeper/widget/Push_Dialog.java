/*
 * Shows a dialog that asks the user to turn on push notifications. Confirming first runs the base
 * confirm handling and then opens the app's permission settings through AndPermission.
 */
package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.view.View;

import com.belvetra.housekeeper.R;
import com.yanzhenjie.permission.AndPermission;

public class Push_Dialog extends Custom_Dialog {

	public Push_Dialog(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context){
		super.init(context);
		iv_title.setImageResource(R.drawable.push_dialog);
		iv_title.setVisibility(View.VISIBLE);
		tv_title.setText("开启推送通知");
		tv_msg.setText("开启后，再也不会错过房价变动的预警提醒，更好地管理您的资产。");
		tv_confirm.setText("去开启");
	}

	@Override
	public void confirm_dialog() {
		super.confirm_dialog();
		AndPermission.permissionSetting(getContext()).execute();
	}
}
