/*
 * Holds a table as a message plus an ordered list of DrawRowEntity rows, each a list of cell
 * strings. The list starts empty, and getmRowList returns it live so rows can be filled in place.
 */
package com.belvetra.housekeeper.Data.parse;

import java.util.ArrayList;

/**
 * 表格绘制实体
 */
public class DrawTableEntity implements java.io.Serializable {
	private String mMessage = null;
	private ArrayList<DrawRowEntity> mRowList = new ArrayList<DrawRowEntity>();

	@Override
	public String toString() {
		return "DrawTableEntity [mMessage=" + mMessage + ", mRowList="
				+ mRowList + "]";
	}

	public String getmMessage() {
		return mMessage;
	}

	public void setmMessage(String mMessage) {
		this.mMessage = mMessage;
	}

	public ArrayList<DrawRowEntity> getmRowList() {
		return mRowList;
	}

	public void setmRowList(ArrayList<DrawRowEntity> mRowList) {
		this.mRowList = mRowList;
	}
}
