/*
 * Holder for one city entry, read by the city-list adapters and ordered by PinyinComparator. Every
 * field starts null and is set only through its setter.
 */
package com.belvetra.housekeeper.citylist;

import com.ixlezo.entity.DistrictInfo;

import java.util.ArrayList;

/**
 * 城市列表的一项: 城市名, 城市简码, 分组字母(或省份名)和该城市的区列表
 */
public class SortModel {

	private String name;
	private String jm;
	/**
	 * Either a letter or a province name; the adapters and PinyinComparator compare the whole
	 * string.
	 */
	private String sortLetters;
	/**
	 * May be null, in which case the adapter shows the city with no children.
	 */
	private ArrayList<DistrictInfo> distlist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJm() {
		return jm;
	}

	public void setJm(String jm) {
		this.jm = jm;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public ArrayList<DistrictInfo> getDistlist() {
		return distlist;
	}

	public void setDistlist(ArrayList<DistrictInfo> distlist) {
		this.distlist = distlist;
	}
}
