package com.belvetra.fytmobile.Data;

import android.graphics.Color;

/**
 * 详情颜色常量.
 */
public class DetailColors {

	/**
	 * 列表标题字体颜色.
	 */
	public static final int CLR_LIST_TITLE = Color.rgb(0x28, 0x59, 0xA5);
	/**
	 * 列表详情字体颜色.
	 */
	public static final int CLR_LIST_DETAIL = Color.rgb(0x63, 0x5D, 0x5D);
	
	/**
	 * 标记颜色.
	 */
	public static final int CLR_LIST_MARK = Color.rgb(212, 8, 20);
	
	/**
	 * 项目背景颜色.
	 */
	public static final int CLR_ITEM_BG = Color.rgb(245, 245, 245);
	
	/**
	 * 项目文本颜色.
	 */
	public static final int CLR_ITEM_TEXT = Color.rgb(50, 50, 50);
	
	/**
	 * 项目中下降文本颜色（绿色）.
	 */
	public static final int CLR_ITEM_DOWN = Color.rgb(26, 155, 2);
}
