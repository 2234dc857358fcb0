package com.lib.widgets.amap;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * 地图标志的自定义信息窗口: 圆角背景上的一段文字.
 */
public class CustomerMarkerInfoLayoutRender {

	private TextView layout;

	public CustomerMarkerInfoLayoutRender(Context context) {
		layout = new TextView(context);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.setTextColor(0xFF333333);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFFFFFFF);
		bg.setCornerRadius(pad);
		layout.setBackgroundDrawable(bg);
	}

	public void setText(String text) {
		layout.setText(text);
	}

	public View getLayout() {
		return layout;
	}
}
