/*
 * Serializable holder of three strings, mValue, mJm and mU, with a toString that prints them under
 * the AreaEntity label.
 */
package com.ixlezo.entity;

import java.io.Serializable;

public class CityAreaEntity implements Serializable {

	/**
	 * 地区
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * All three fields start null, and toString prints null for any field that was never set.
	 */
	private String mValue = null;
	private String mJm = null;
	private String mU = null;

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	public String getmJm() {
		return mJm;
	}

	public void setmJm(String mJm) {
		this.mJm = mJm;
	}

	public String getmU() {
		return mU;
	}

	public void setmU(String mU) {
		this.mU = mU;
	}

	@Override
	public String toString() {
		return "AreaEntity [mValue=" + mValue + ", mJm=" + mJm +", mU=" + mU  +  "]";
	}

}
