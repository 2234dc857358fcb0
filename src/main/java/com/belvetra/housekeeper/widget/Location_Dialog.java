package com.belvetra.housekeeper.widget;

import android.content.Context;
import android.view.View;

/**
 * Location prompt built on Custom_Dialog. The caller's confirm listener opens the settings.
 */
public class Location_Dialog extends Custom_Dialog {

	public Location_Dialog(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context){
		super.init(context);
		iv_title.setVisibility(View.GONE);
		tv_title.setText("开启定位权限");
		tv_msg.setText("房产管家需要定位权限来确定您所在的城市和附近的小区，请在设置中允许定位。");
		tv_confirm.setText("去设置");
	}
}
