/*
 * Holds a summary's type, fold value and min and max bounds as strings, plus an int housing flag.
 * toString prints the strings but not the flag.
 */
package com.belvetra.housekeeper.Data.parse;

import java.io.Serializable;

/**
 * 小区概要实体
 */
public class HaSummaryEntity implements Serializable {
	private static final long serialVersionUID = 5465142002093539137L;
	private String mType;
	private String mFold;
	private String mMin, mMax;
	/**
	 * An int field, so it reads 0 until setHousingFlag is called.
	 */
	private int mHousingFlag;

	@Override
	public String toString() {
		return "HaSummaryEntity [mType=" + mType + ", mFold=" + mFold
				+ ", mMin=" + mMin + ", mMax=" + mMax + "]";
	}

	public int getHousingFlag() {
		return mHousingFlag;
	}

	public void setHousingFlag(int housingFlag) {
		this.mHousingFlag = housingFlag;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmFold() {
		return mFold;
	}

	public void setmFold(String mFold) {
		this.mFold = mFold;
	}

	public String getmMin() {
		return mMin;
	}

	public void setmMin(String mMin) {
		this.mMin = mMin;
	}

	public String getmMax() {
		return mMax;
	}

	public void setmMax(String mMax) {
		this.mMax = mMax;
	}

}
