/*
 * Builds two city indexes through repeated addCity calls: cityCharList keeps one letter node per
 * first character in ascending order, and provinces keeps province nodes in first-seen order. Each
 * city becomes two separate PinyinInfo items, one under its letter node and one under its province
 * node, each pointing to its own parent.
 */
package com.belvetra.general.Data;

import com.lib.Data.PinyinInfo;

import java.util.Vector;

/**
 * 城市的两种索引：按拼音首字母分组的城市，和按省分组的城市。
 */
public class PinyinCityList {
	private Vector<PinyinInfo> cityCharList = new Vector<PinyinInfo>();
	private Vector<PinyinInfo> provinces = new Vector<PinyinInfo>();

	/**
	 * 加入一个城市。
	 * @param firstChar 城市名称拼音的首字母（大写）
	 */
	public void addCity(String province, String city, char firstChar) {
		PinyinInfo letter = null;
		int index = 0;
		// The scan stops at the first letter that is equal or greater, so index ends as the
		// insertion point that keeps the list sorted; with A and C present, B stops at index 1.
		for (; index < cityCharList.size(); index++) {
			PinyinInfo item = cityCharList.elementAt(index);
			if (item.firstChar == firstChar) {
				letter = item;
				break;
			}
			if (item.firstChar > firstChar) {
				break;
			}
		}
		if (letter == null) {
			letter = new PinyinInfo();
			letter.firstChar = firstChar;
			letter.subItems = new Vector<PinyinInfo>();
			cityCharList.insertElementAt(letter, index);
		}
		letter.subItems.add(createItem(city, firstChar, letter));

		PinyinInfo prov = null;
		for (PinyinInfo item : provinces) {
			if (item.hanzi.equals(province)) {
				prov = item;
				break;
			}
		}
		if (prov == null) {
			// A new province node takes the firstChar of the city that created it.
			prov = createItem(province, firstChar, null);
			prov.subItems = new Vector<PinyinInfo>();
			provinces.add(prov);
		}
		// No duplicate check is made, so adding the same city twice lists it twice in both
		// indexes.
		prov.subItems.add(createItem(city, firstChar, prov));
	}

	private static PinyinInfo createItem(String hanzi, char firstChar, PinyinInfo parent) {
		PinyinInfo item = new PinyinInfo();
		item.hanzi = hanzi;
		item.firstChar = firstChar;
		item.parent = parent;
		return item;
	}

	public Vector<PinyinInfo> getCityCharList() {
		return cityCharList;
	}

	public Vector<PinyinInfo> getProvinces() {
		return provinces;
	}
}
