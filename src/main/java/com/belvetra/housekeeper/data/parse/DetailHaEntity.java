/*
 * Holds one project's summary as strings plus a list of DetailHaItemEntity items. Every string
 * field starts as an empty string, so its getter returns "" rather than null until a setter stores
 * another value. Setters and getters store and return values as given, with no parsing or checks.
 * The one derived value is getmCallNum, which cuts a number out of mCos, and toString prints every
 * field, including the item list.
 */
package com.belvetra.housekeeper.Data.parse;

import java.util.ArrayList;

/**
 * 新房项目概要实体
 */
public class DetailHaEntity {
	private String mType = "";// 分类
	private String mId = "";// id
	private String mStreetValue = "";
	private String mStreetId = "";// 板块ID
	private String mDistrict = "";
	private String mDistrictId = "";// 区域ID
	private String mName = "";// 名字
	private String mIncomehouse = "";// 房源
	private String mImagecount = "";// 图片数量
	private String mImageurl = "";// 图片地址
	private String mPhases = "";// 售卖状态
	private String mPhasesT = "";// 售卖状态
	private String mPrice = "";// 价格
	private String mPricerise = "";
	private String mLeaseprice = "";// 租价
	private String mLeasepricerise = "";
	private String mDetail = "";// 详细地址
	private String mPageview = "";// 浏览次数
	private String mSalesum = "";
	private String mLeasesum = "";
	private String mLocation = "";// 经纬度
	private String mCos = "";
	private String mSalePhases = "";// 开盘时间
	private String mNewPrice = "";
	/**
	 * Package-private and created empty for each instance. getmItemlist hands out this same list,
	 * so callers that add to it change the entity. setmItemlist replaces the reference with the
	 * caller's list rather than copying it.
	 */
	ArrayList<DetailHaItemEntity> mItemlist = new ArrayList<DetailHaItemEntity>();

	@Override
	public String toString() {
		// The item list is printed through each DetailHaItemEntity's own toString.
		return "DetailHaEntity [mType=" + mType + ", mId=" + mId
				+ ", mStreetValue=" + mStreetValue + ", mStreetId="
				+ mStreetId + ", mDistrict=" + mDistrict + ", mDistrictId="
				+ mDistrictId + ", mName=" + mName + ", mIncomehouse="
				+ mIncomehouse + ", mImagecount=" + mImagecount
				+ ", mImageurl=" + mImageurl + ", mPhases=" + mPhases
				+ ", mPhasesT=" + mPhasesT + ", mPrice=" + mPrice
				+ ", mPricerise=" + mPricerise + ", mLeaseprice=" + mLeaseprice
				+ ", mLeasepricerise=" + mLeasepricerise + ", mDetail="
				+ mDetail + ", mPageview=" + mPageview + ", mSalesum="
				+ mSalesum + ", mLeasesum=" + mLeasesum + ", mLocation="
				+ mLocation + ", mCos=" + mCos + ", mSalePhases="
				+ mSalePhases + ", mNewPrice=" + mNewPrice + ", mItemlist="
				+ mItemlist + "]";
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmStreetValue() {
		return mStreetValue;
	}

	public void setmStreetValue(String mStreetValue) {
		this.mStreetValue = mStreetValue;
	}

	public String getmStreetId() {
		return mStreetId;
	}

	public void setmStreetId(String mStreetId) {
		this.mStreetId = mStreetId;
	}

	public String getmDistrict() {
		return mDistrict;
	}

	public void setmDistrict(String mDistrict) {
		this.mDistrict = mDistrict;
	}

	public String getmDistrictId() {
		return mDistrictId;
	}

	public void setmDistrictId(String mDistrictId) {
		this.mDistrictId = mDistrictId;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmIncomehouse() {
		return mIncomehouse;
	}

	public void setmIncomehouse(String mIncomehouse) {
		this.mIncomehouse = mIncomehouse;
	}

	public String getmImagecount() {
		return mImagecount;
	}

	public void setmImagecount(String mImagecount) {
		this.mImagecount = mImagecount;
	}

	public String getmImageurl() {
		return mImageurl;
	}

	public void setmImageurl(String mImageurl) {
		this.mImageurl = mImageurl;
	}

	public String getmPhases() {
		return mPhases;
	}

	public void setmPhases(String mPhases) {
		this.mPhases = mPhases;
	}

	public String getmPhasesT() {
		return mPhasesT;
	}

	public void setmPhasesT(String mPhasesT) {
		this.mPhasesT = mPhasesT;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getmPricerise() {
		return mPricerise;
	}

	public void setmPricerise(String mPricerise) {
		this.mPricerise = mPricerise;
	}

	public String getmLeaseprice() {
		return mLeaseprice;
	}

	public void setmLeaseprice(String mLeaseprice) {
		this.mLeaseprice = mLeaseprice;
	}

	public String getmLeasepricerise() {
		return mLeasepricerise;
	}

	public void setmLeasepricerise(String mLeasepricerise) {
		this.mLeasepricerise = mLeasepricerise;
	}

	public String getmDetail() {
		return mDetail;
	}

	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}

	public String getmPageview() {
		return mPageview;
	}

	public void setmPageview(String mPageview) {
		this.mPageview = mPageview;
	}

	public String getmSalesum() {
		return mSalesum;
	}

	public void setmSalesum(String mSalesum) {
		this.mSalesum = mSalesum;
	}

	public String getmLeasesum() {
		return mLeasesum;
	}

	public void setmLeasesum(String mLeasesum) {
		this.mLeasesum = mLeasesum;
	}

	public String getmLocation() {
		return mLocation;
	}

	public void setmLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public String getmCos() {
		return mCos;
	}

	/**
	 * Returns null when mCos is null or empty. Otherwise it splits on single spaces and keeps the
	 * whole string, the first token alone, or the first two tokens joined by one space.
	 */
	public String getmCallNum() {
		String mNum = null;
		if (mCos == null || mCos.equalsIgnoreCase("")) {
			return mNum;
		}
		// split drops trailing empty strings but keeps leading ones, so " 1234567" gives ["",
		// "1234567"]. The empty first token then passes the length test below and yields "
		// 1234567".
		String[] tNum = mCos.split(" ");
		switch (tNum.length) {
		case 1:
			// With no space present, the whole value is returned unchanged, e.g. "12345678".
			mNum = mCos;
			break;
		default:
			// A first token of at most six characters is kept together with the next token, and
			// any later tokens are dropped: "021 1234567 8" gives "021 1234567". "12345678 9" has
			// an eight-character first token and gives just "12345678".
			if (tNum[0].length() <= 6) {
				mNum = tNum[0] + " " + tNum[1];
			} else {
				mNum = tNum[0];
			}
			break;
		}
		return mNum;
	}

	public void setmCos(String mCos) {
		this.mCos = mCos;
	}

	public ArrayList<DetailHaItemEntity> getmItemlist() {
		return mItemlist;
	}

	public void setmItemlist(ArrayList<DetailHaItemEntity> mItemlist) {
		this.mItemlist = mItemlist;
	}

	public String getmSalePhases() {
		return mSalePhases;
	}

	public void setmSalePhases(String mSalePhases) {
		this.mSalePhases = mSalePhases;
	}

	public String getmNewPrice() {
		return mNewPrice;
	}

	public void setmNewPrice(String mNewPrice) {
		this.mNewPrice = mNewPrice;
	}

}
