/*
 * Holds one housing estate's listing data, mostly as strings filled through plain setters, and
 * turns its sale and lease prices into display text. The price getters take a type argument: 0
 * selects sale and any other value selects lease. mFunctionType picks the lease form: "11", the
 * default, means rent, and any other value means a per-area form. Unit texts come from two static
 * resources shared by all instances. Lease formatting parses the stored string as a float, and
 * falls back to StringUtils.strToENNum when that throws.
 */
package com.belvetra.housekeeper.entity;

import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.util.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class HaEntity implements Serializable {
	private static final long serialVersionUID = 829703192859776342L;
	
	private String mID;
	private String mStreetName;//街道
	private String mStreetID;//街道
	private String mDistrictName;//区域
	private String mDistrictID;//区域
	private String mName;//名称
	private String mPrice;//二手房房价
	private String mPriceNEW;//新房房价
	private String mPricerise;//二手房涨幅
	private String mLeaseprice;//租赁价格
	private String mLeasepricerise;//租赁涨幅
	private String mImagecount;//图片数量
	private String mImageprice;//图片价格
	private String mImageurl;//小图地址
	private String mImageurlValid;//大图地址
	private String mAddress;//地址
	private String mSalesum;//在售数量
	private String mLeasesum;//租赁数量
	private String mLocation;//坐标值
	private String mHatype;//楼盘类型
	
    /**
     * Read once, when the class is first initialized, so MainApplication.context must already be
     * set before any HaEntity is used. Being static, these units are not part of the serialized
     * form.
     */
    private static String mHousingPriceUnit = MainApplication.context.getString(R.string.string_value_price_unit);
    private static String mHousingRentPriceUnit = MainApplication.context.getString(R.string.string_value_rent_price_unit);
    
    private String mAverageLeasePrice;
    private String mAverageSalePrice;
	
	private CoordsPoint mPoint;
	/**
	 * Compared against "11" in every lease branch, and any other value takes the per-area branch.
	 * getRealPriceUnit calls equalsIgnoreCase on it outside any try, so it must not be null there.
	 */
	private String mFunctionType = "11";//接口类型：11 租赁，默认租赁
	
	/**
	 * A type other than 0 or 1 is ignored, so both averages stay unchanged.
	 */
	public void setRealAveragePrice(String price,int type) {
		if(type == 1) {//租赁
			mAverageLeasePrice = price;
		} else if(type == 0) {//销售
			mAverageSalePrice = price;
		}
	}
	
	/**
	 * Reads the averages stored by setRealAveragePrice, not mPrice or mLeaseprice. For lease,
	 * "2500" becomes "2,500" plus the rent unit. The pattern keeps at most two decimals and drops
	 * trailing zeros, so "12.50" shows as "12.5". A null or non-numeric average makes parseFloat
	 * throw, and the catch formats it with strToENNum instead.
	 */
	public String getRealAveragePrice(int type) {
		if(type == 0) {//销售
			return StringUtils.strToENNum(mAverageSalePrice) + mHousingPriceUnit;
		} else {//租赁
			try {
				float maverageleaseprice = Float.parseFloat(mAverageLeasePrice);
				
				if(mFunctionType.equals("11")) {//租赁
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					return df.format(maverageleaseprice) + mHousingRentPriceUnit;
				} else {//分时
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					return df.format(maverageleaseprice) + "元/月/m²";
				}
			} catch (Exception e) {
				return StringUtils.strToENNum(mAverageLeasePrice) + mHousingRentPriceUnit;
			}
		}
	}
	
	/**
	 * Returns a bare number with no unit. It returns null whenever mPrice is empty, even when a
	 * lease price is asked for. For lease with a type other than "11", the price is divided by 30:
	 * "900" gives "30" and "45" gives "1.5".
	 */
	public String getRealPriceNo(int type) {
		if(StringUtils.isEmpty(getmPrice())) {
			return null;
		}
		
		if(type == 0) {
			return StringUtils.strToENNum(getmPrice());
		} else {
			try {
				float maverageleaseprice = Float.parseFloat(getmLeaseprice());//当前租赁价格
				DecimalFormat df = new DecimalFormat("##,###,###.##");
				
				if(mFunctionType.equals("11")) {//租赁
					return df.format(maverageleaseprice);
				} else {//分时
					return df.format(maverageleaseprice/30);
				}
			} catch (Exception e) {
				return StringUtils.strToENNum(getmLeaseprice());
			} 
		}
	}
	
	/**
	 * Same null rule as getRealPriceNo, but with a unit appended. For lease, a numeric price uses
	 * DecimalFormat (per day for time-share); otherwise the strToENNum path is used.
	 */
	public String getRealPrice(int type) {
		if(StringUtils.isEmpty(getmPrice())) {
			return null;
		}
		
		if(type == 0) {
			return StringUtils.strToENNum(getmPrice()) + mHousingPriceUnit;
		} else {
			try {
				float maverageleaseprice = Float.parseFloat(getmLeaseprice());//当前租赁价格
				DecimalFormat df = new DecimalFormat("##,###,###.##");
				if(mFunctionType.equals("11")) {//租赁
					return df.format(maverageleaseprice) + mHousingRentPriceUnit;
				} else {//分时
					// The unit comes from getRealPriceUnit, which gives the per-day area unit for
					// this branch, matching the division by 30.
					return df.format(maverageleaseprice/30) + getRealPriceUnit(type);
				}
			} catch (Exception e) {
			} 
			// Reached only when parsing or formatting in the try throws, for example when
			// mLeaseprice is null or not a number; each successful branch has already returned.
			return StringUtils.strToENNum(getmLeaseprice()) + mHousingRentPriceUnit;
		}
	}
	
	/**
	 * Sale always uses the sale unit, whatever mFunctionType holds. Lease uses the rent unit for
	 * "11" (case-insensitive) and a per-day area unit otherwise.
	 */
	public String getRealPriceUnit(int type) {
		if(type == 0) {//销售
			return mHousingPriceUnit;
		} else {
			if(mFunctionType.equalsIgnoreCase("11")) {//租赁
				return mHousingRentPriceUnit;
			} else {
				return "元/日/m²";//分时
			}
		}
	}
	
	public String getmID() {
		return mID;
	}
	public void setmID(String mID) {
		this.mID = mID;
	}
	public String getmStreetName() {
		return mStreetName;
	}
	public void setmStreetName(String mStreetName) {
		this.mStreetName = mStreetName;
	}
	public String getmStreetID() {
		return mStreetID;
	}
	public void setmStreetID(String mStreetID) {
		this.mStreetID = mStreetID;
	}
	public String getmDistrictName() {
		return mDistrictName;
	}
	public void setmDistrictName(String mDistrictName) {
		this.mDistrictName = mDistrictName;
	}
	public String getmDistrictID() {
		return mDistrictID;
	}
	public void setmDistrictID(String mDdistrictID) {
		this.mDistrictID = mDdistrictID;
	}
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public String getmPrice() {
		return mPrice;
	}
	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	public String getmPriceNEW() {
		return mPriceNEW;
	}
	public void setmPriceNEW(String mPriceNEW) {
		this.mPriceNEW = mPriceNEW;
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
	public void setmLeasepricerise(String mLeasepricepise) {
		this.mLeasepricerise = mLeasepricepise;
	}
	public String getmImagecount() {
		return mImagecount;
	}
	public void setmImagecount(String mImagecount) {
		this.mImagecount = mImagecount;
	}
	public String getmImageprice() {
		return mImageprice;
	}
	public void setmImageprice(String mImageprice) {
		this.mImageprice = mImageprice;
	}
	public String getmImageurl() {
		return mImageurl;
	}
	public void setmImageurl(String mImageurl) {
		this.mImageurl = mImageurl;
	}
	public String getmImageurlValid() {
		return mImageurlValid;
	}
	public void setmImageurlValid(String mImageurlValid) {
		this.mImageurlValid = mImageurlValid;
	}
	public String getmAddress() {
		return mAddress;
	}
	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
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
	
	/**
	 * Reads 0 until setmDistance is called, and the getter boxes it into a Double that is never
	 * null.
	 */
	private double mDistance;//搜索时附加的距离变量

	public Double getmDistance() {
		return mDistance;
	}
	public void setmDistance(double mDistance) {
		this.mDistance = mDistance;
	}
	public String getmHatype() {
		return mHatype;
	}
	public void setmHatype(String mHatype) {
		this.mHatype = mHatype;
	}

	/**
	 * Leaves out mFunctionType, the two averages and mPoint. It prints two fields under the labels
	 * mDdistrictID and mLeasepricepise, so log searches must use those labels.
	 */
	@Override
	public String toString() {
		return "HaEntity [mID=" + mID + ", mStreetName=" + mStreetName
				+ ", mStreetID=" + mStreetID + ", mDistrictName="
				+ mDistrictName + ", mDdistrictID=" + mDistrictID + ", mName="
				+ mName + ", mPrice=" + mPrice + ", mPriceNEW=" + mPriceNEW
				+ ", mPricerise=" + mPricerise + ", mLeaseprice=" + mLeaseprice
				+ ", mLeasepricepise=" + mLeasepricerise + ", mImagecount="
				+ mImagecount + ", mImageprice=" + mImageprice + ", mImageurl="
				+ mImageurl + ", mImageurlValid=" + mImageurlValid
				+ ", mAddress=" + mAddress + ", mSalesum=" + mSalesum
				+ ", mLeasesum=" + mLeasesum + ", mLocation=" + mLocation
				+ ", mDistance=" + mDistance + ", mHatype=" + mHatype + "]";
	}
	
	/**
	 * Replaces any earlier point with a new CoordsPoint and returns it. getPoint returns null
	 * until this has run.
	 */
	public CoordsPoint setPoint(double latitude, double longitude) {
		mPoint = new CoordsPoint(latitude, longitude);
		return mPoint;
	}
	
	public CoordsPoint getPoint() {
		return mPoint;
	}

	public String getmFunctionType() {
		return mFunctionType;
	}

	public void setmFunctionType(String mFunctionType) {
		this.mFunctionType = mFunctionType;
	}
}
