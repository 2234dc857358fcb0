/*
 * Carries one image record as five strings: three image references labelled big, small and large,
 * a photo time and a photo status.
 */
package com.belvetra.housekeeper.Data.parse;

/**
 * 详情图片实体
 */
public class DetailImgEntity {
	/**
	 * All fields default to null, unlike DetailHaEntity's empty strings, so every getter can
	 * return null until the value is set.
	 */
	private String mItem_big = null;
	private String mItem_small = null;
	private String mItem_large = null;
	private String mPhototime = null;
	private String mPhotostatus = null;

	@Override
	public String toString() {
		return "ItemsEntity [mItem_big=" + mItem_big + ", mItem_small="
				+ mItem_small + ", mItem_large=" + mItem_large + ", mPhototime="
				+ mPhototime + ", mPhotostatus=" + mPhotostatus + "]";
	}

	public String getmItem_big() {
		return mItem_big;
	}

	public void setmItem_big(String mItem_big) {
		this.mItem_big = mItem_big;
	}

	public String getmItem_small() {
		return mItem_small;
	}

	public void setmItem_small(String mItem_small) {
		this.mItem_small = mItem_small;
	}

	public String getmItem_large() {
		return mItem_large;
	}

	public void setmItem_large(String mItem_large) {
		this.mItem_large = mItem_large;
	}

	public String getmPhototime() {
		return mPhototime;
	}

	public void setmPhototime(String mPhototime) {
		this.mPhototime = mPhototime;
	}

	public String getmPhotostatus() {
		return mPhotostatus;
	}

	public void setmPhotostatus(String mPhotostatus) {
		this.mPhotostatus = mPhotostatus;
	}
}
