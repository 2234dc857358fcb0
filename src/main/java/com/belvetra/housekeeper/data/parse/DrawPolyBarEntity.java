/*
 * Describes one line or bar chart: a message, a unit, two validity strings, min and max bounds
 * kept as strings, and the list of DrawDataEntity points to plot. It is Serializable, and the
 * points it holds are Serializable DrawDataEntity objects.
 */
package com.belvetra.housekeeper.Data.parse;

import java.util.ArrayList;

/**
 * 折线图、柱状图绘制实体
 */
public class DrawPolyBarEntity implements java.io.Serializable {
	private String mMessage = null;
	private String mUnit = null;
	private String mValid = null;
	private String mValidata = null;
	private String mMin = null;
	private String mMax = null;
	/**
	 * Package-private and created empty. getmDataList returns this same list, so callers fill it
	 * in place, while setmDataList swaps in the caller's list without copying.
	 */
	ArrayList<DrawDataEntity> mDataList = new ArrayList<DrawDataEntity>();

	@Override
	public String toString() {
		return "DrawPolyBarEntity [mMessage=" + mMessage + ", mUnit=" + mUnit
				+ ", mValid=" + mValid + ", mValidata=" + mValidata + ", mMin="
				+ mMin + ", mMax=" + mMax + ", mDataList=" + mDataList + "]";
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public String getmUnit() {
		return mUnit;
	}

	public void setmUnit(String mUnit) {
		this.mUnit = mUnit;
	}

	public String getmValid() {
		return mValid;
	}

	public void setmValid(String mValid) {
		this.mValid = mValid;
	}

	public String getmValidata() {
		return mValidata;
	}

	public void setmValidata(String mValidata) {
		this.mValidata = mValidata;
	}

	public ArrayList<DrawDataEntity> getmDataList() {
		return mDataList;
	}

	public void setmDataList(ArrayList<DrawDataEntity> mDataList) {
		this.mDataList = mDataList;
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
