/*
 * Shows a fixed product description in a text view and closes when the back view is tapped.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;

/**
 * 产品介绍
 */
public class IntroduceActivity extends BasicActivity {

	private static final String INTRODUCE = "房产管家帮您随时了解房产的价值。\n\n"
			+ "在地图上定位您所在的位置，选择小区，填写房屋的楼层、面积、户型等信息，即可得到出售和出租的估价，以及价格比较、优势分析和行情走势图表。\n\n"
			+ "您还可以关注区域和小区的行情，管理和发布您的房产，上传街景照片，订阅价格预警，并购买估价服务。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, because that call runs initView, which would otherwise
		// not find tv_introduce.
		setContentView(R.layout.activity_introduce);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_introduce)).setText(INTRODUCE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}
}
