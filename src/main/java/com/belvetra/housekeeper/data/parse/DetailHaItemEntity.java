/*
 * Serializable name/value pair. Both parts start as empty strings, so readers get "" rather than
 * null unless a setter stores null.
 */
package com.belvetra.housekeeper.Data.parse;

import java.io.Serializable;

/**
 * 小区详情的一行属性，如 用途、建筑面积、开发商：名称和值。
 */
public class DetailHaItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mName = "";
	private String mValue = "";

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}
}
