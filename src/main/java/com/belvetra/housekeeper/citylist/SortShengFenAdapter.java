/*
 * Reuses SortPinYinAdapter unchanged, with province names as sort letters, and adds getItem to
 * fetch a SortModel by its list position.
 */
package com.belvetra.housekeeper.citylist;

import android.content.Context;

import java.util.List;

/**
 * 按省份分组的城市列表: 与 SortPinYinAdapter 相同, 分组标题是省份名
 */
public class SortShengFenAdapter extends SortPinYinAdapter {

	public SortShengFenAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}

	public Object getItem(int position) {
		return list.get(position);
	}
}
