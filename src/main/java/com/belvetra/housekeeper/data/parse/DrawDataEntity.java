/*
 * Holds one chart data point: an x value of any type, two y strings and three descriptive strings,
 * all null until set. It can be serialized and copied with clone.
 */
package com.belvetra.housekeeper.Data.parse;

import java.io.Serializable;

/**
 * 折线、柱状数据实体
 */
public class DrawDataEntity implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Typed as Object, so the x value can be any type. clone shares this reference with the copy
	 * rather than duplicating it.
	 */
	private Object mX = null;
	private String mY1 = null;
	private String mY2 = null;
	private String mPropType = null;
	private String mBldgType = null;
	private String mCont = null;

	@Override
	public String toString() {
		return "DrawDataEntity [mX=" + mX + ", mY1=" + mY1 + ", mY2=" + mY2
				+ ", mPropType=" + mPropType + ", mBldgType=" + mBldgType
				+ ", mCont=" + mCont + "]";
	}

	public Object getmX() {
		return mX;
	}

	public void setmX(Object mX) {
		this.mX = mX;
	}

	public String getmY1() {
		return mY1;
	}

	public void setmY1(String mY1) {
		this.mY1 = mY1;
	}

	public String getmY2() {
		return mY2;
	}

	public void setmY2(String mY2) {
		this.mY2 = mY2;
	}

	public String getmPropType() {
		return mPropType;
	}

	public void setmPropType(String mPropType) {
		this.mPropType = mPropType;
	}

	public String getmBldgType() {
		return mBldgType;
	}

	public void setmBldgType(String mBldgType) {
		this.mBldgType = mBldgType;
	}

	public String getmCont() {
		return mCont;
	}

	public void setmCont(String mCont) {
		this.mCont = mCont;
	}

	@Override
	public DrawDataEntity clone() throws CloneNotSupportedException {
		DrawDataEntity obj = null;
		try {
			// Object.clone makes a field-by-field shallow copy. Because the class implements
			// Cloneable this call does not throw, so the catch only turns the checked exception
			// into an unchecked one.
			obj = (DrawDataEntity) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e); // 这应该永远不会发生。
		}
		return obj;
	}
}
