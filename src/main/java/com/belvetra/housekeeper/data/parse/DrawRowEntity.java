/*
 * Holds one table row as an ordered list of cell strings. getmRow returns the live list, so cells
 * are added in place.
 */
package com.belvetra.housekeeper.Data.parse;

import java.util.ArrayList;

/**
 * 表格行实体
 */
public class DrawRowEntity implements java.io.Serializable {
	private ArrayList<String> mRow = new ArrayList<String>();

	@Override
	public String toString() {
		return "DrawRowEntity [mRow=" + mRow + "]";
	}

	public ArrayList<String> getmRow() {
		return mRow;
	}

	public void setmRow(ArrayList<String> mRow) {
		this.mRow = mRow;
	}
}
