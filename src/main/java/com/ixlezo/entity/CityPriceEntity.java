/*
 * Plain holder of two strings, mValue and mVal, both null until set; unlike CityAreaEntity it does
 * not implement Serializable.
 */
package com.ixlezo.entity;

public class CityPriceEntity {
	
	private String mValue = null;
	private String mVal = null;
	
	
	@Override
	public String toString() {
		return "PriceEntity [mValue=" + mValue + ", mVal=" + mVal + "]";
	}
	public String getmValue() {
		return mValue;
	}
	public void setmValue(String mValue) {
		this.mValue = mValue;
	}
	public String getmVal() {
		return mVal;
	}
	public void setmVal(String mVal) {
		this.mVal = mVal;
	}
	

}
