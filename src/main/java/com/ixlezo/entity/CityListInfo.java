/*
 * Top-level holder of the province list; items has no setter here and stays null until filled.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市列表 {"items":[省份...]}。
 */
public class CityListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<ProvinceInfo> items;

	public ArrayList<ProvinceInfo> getItems() {
		return items;
	}
}
