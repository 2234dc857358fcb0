/*
 * Carries one summary row: a type, an area, a minimum and a maximum, all kept as strings, plus an
 * int flag. It has accessors only and no logic.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

public class HaSummaryEntity implements Serializable {
	private static final long serialVersionUID = 5465142002093539137L;

	private String mType;//住宅类型
	private String mFold;//区域
	private String mMin;//最小值
	private String mMax;//最大值
	
	/**
	 * Defaults to 0 and is left out of toString, so logged rows do not show it.
	 */
	private int mHousingFlag;
	
	public int getHousingFlag() {
		return mHousingFlag;
	}
	public void setHousingFlag(int mFlag) {
		this.mHousingFlag = mFlag;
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
	@Override
	public String toString() {
		return "HaSummaryEntity [mType=" + mType + ", mFold=" + mFold
				+ ", mMin=" + mMin + ", mMax=" + mMax + "]";
	}
	
}
