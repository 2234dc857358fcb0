/*
 * Groups a caption with a table and a line or bar chart description. Both start null and nothing
 * here requires either to be set, so readers must check each one before use.
 */
package com.belvetra.housekeeper.Data.parse;

/**
 * 绘制section实体
 */
public class DrawSectionEntity implements java.io.Serializable {
	private String mCaption = null;
	private DrawTableEntity mDrawTable = null;
	private DrawPolyBarEntity mDrawPolyBar = null;

	@Override
	public String toString() {
		// Prints the nested table and chart through their own toString, or null for whichever is
		// unset.
		return "DrawSectionEntity [mCaption=" + mCaption + ", mDrawTable="
				+ mDrawTable + ", mDrawPolyBar=" + mDrawPolyBar + "]";
	}

	public String getmCaption() {
		return mCaption;
	}

	public void setmCaption(String mCaption) {
		this.mCaption = mCaption;
	}

	public DrawTableEntity getmDrawTable() {
		return mDrawTable;
	}

	public void setmDrawTable(DrawTableEntity mDrawTable) {
		this.mDrawTable = mDrawTable;
	}

	public DrawPolyBarEntity getmDrawPolyBar() {
		return mDrawPolyBar;
	}

	public void setmDrawPolyBar(DrawPolyBarEntity mDrawPolyBar) {
		this.mDrawPolyBar = mDrawPolyBar;
	}
}
