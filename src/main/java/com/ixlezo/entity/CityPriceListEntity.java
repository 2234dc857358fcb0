/*
 * Pairs a type string with a list of CityPriceEntity items; the list starts empty rather than
 * null, and the getter and setter share the list reference.
 */
package com.ixlezo.entity;

import java.util.ArrayList;

public class CityPriceListEntity {

	private String mPlType = null;
	ArrayList<CityPriceEntity> mPList = new ArrayList<CityPriceEntity>();

	public String getmPlType() {
		return mPlType;
	}

	public void setmPlType(String mPlType) {
		this.mPlType = mPlType;
	}

	public ArrayList<CityPriceEntity> getmPList() {
		return mPList;
	}

	public void setmPList(ArrayList<CityPriceEntity> mPList) {
		this.mPList = mPList;
	}

	@Override
	public String toString() {
		// The list part of the text comes from ArrayList's toString, which calls each
		// CityPriceEntity's toString.
		return "PriceListEntity [mPlType=" + mPlType + ", mPList=" + mPList
				+ "]";
	}

}
