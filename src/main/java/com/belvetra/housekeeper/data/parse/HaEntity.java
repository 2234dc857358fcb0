/*
 * Stores one estate listing's fields as strings, along with a distance and a coordinate point, and
 * turns the stored sale or rent prices into display text. The price getters take a housing flag: 0
 * picks the sale values and any other value picks the rent values. mFunctionType, "11" by default,
 * decides whether getRealPrice, getRealPriceNo and getRealPriceUnit show rent per month or divide
 * it by 30 and show it per day. Numbers go through DecimalFormat and get the shared static unit
 * strings appended.
 */
package com.belvetra.housekeeper.Data.parse;

import com.belvetra.housekeeper.util.StringUtils;
import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 地产小区实体
 */
public class HaEntity implements Serializable {
	private static final long serialVersionUID = 829703192859776342L;
	private String mID, mStreetName, mStreetID, mDistrictName, mDistrictID,
			mName, mPrice, mPriceNEW, mPricerise, mLeaseprice,
			mLeasepricerise, mImagecount, mImageprice, mImageurl,
			mImageurlValid, mAddress, mSalesum, mLeasesum, mLocation,
			mHatype, mAverageSalePrice, mAverageLeasePrice;
	/**
	 * Primitive, so it reads 0.0 until setmDistance is called; getmDistance boxes it into a
	 * Double.
	 */
	private double mDistance;
	private CoordsPoint mPoint;
	/**
	 * Static, so every instance shares these unit suffixes. The sale unit goes with flag 0, and
	 * the monthly rent unit goes with mFunctionType "11".
	 */
	private static String mHousingPriceUnit = "元/m²";
	private static String mHousingRentPriceUnit = "元/月/m²";
	/**
	 * Any value other than "11" makes getRealPrice and getRealPriceNo divide the rent by 30 and
	 * makes getRealPriceUnit return the per-day unit. getRealAveragePrice does not divide.
	 */
	private String mFunctionType = "11";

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
	 * Replaces any earlier point with a new CoordsPoint built from x and y, and returns that
	 * stored instance.
	 */
	public CoordsPoint setPoint(double x, double y) {
		mPoint = new CoordsPoint(x, y);
		return mPoint;
	}

	public CoordsPoint getPoint() {
		return mPoint;
	}

	/**
	 * 按房源类型保存均价：1 为租价，0 为售价
	 * 
	 * @param averagePrice
	 * @param housingFlag
	 */
	public void setRealAveragePrice(String averagePrice, int housingFlag) {
		// Only flags 1 and 0 store anything; any other flag leaves both averages unchanged.
		if (housingFlag == 1) {
			this.mAverageLeasePrice = averagePrice;
		} else if (housingFlag == 0) {
			this.mAverageSalePrice = averagePrice;
		}
	}

	public String getRealAveragePrice(int housingFlag) {
		String price;
		// Flag 0 reads the sale average; every other flag, not only 1, falls to the rent branch.
		if (housingFlag == 0) {
			price = StringUtils.strToENNum(mAverageSalePrice)
					+ mHousingPriceUnit;
		} else {
			try {
				// Float.parseFloat throws on null or non-numeric text, and the catch below turns
				// that into the unformatted fallback.
				float pricePer = Float.parseFloat(mAverageLeasePrice);
				if (mFunctionType.equals("11")) {
					// The pattern groups thousands and keeps at most two decimals: 3456.789
					// formats as "3,456.79" and 12.0 as "12".
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					price = df.format(pricePer) + mHousingRentPriceUnit;
				} else {
					DecimalFormat df = new DecimalFormat("##,###,###.##");
					price = df.format(pricePer) + "元/月/m²";
				}
			} catch (Exception e) {
				price = StringUtils.strToENNum(mAverageLeasePrice)
						+ mHousingRentPriceUnit;
			}
		}
		return price;
	}

	public String getRealPriceNo(int housingFlag) {
		String price = null;
		// Null is returned whenever the sale price is empty, for either flag, so an entity that
		// has only a lease price yields null here.
		if (StringUtils.isEmpty(getmPrice())) {
			return price;
		}
		if (housingFlag == 0) {
			price = StringUtils.strToENNum(getmPrice());
		} else {
			try {
				float pricePer = Float.parseFloat(getmLeaseprice());
				DecimalFormat df = new DecimalFormat("##,###,###.##");
				if (mFunctionType.equals("11")) {
					price = df.format(pricePer);
				} else {
					// Non-"11" types show a daily figure by dividing the monthly rent by 30: "900"
					// becomes "30", and "1000" becomes "33.33".
					price = df.format(pricePer / 30);
				}
			} catch (Exception e) {
				// Unparsable rent falls back to the raw lease string passed through
				// StringUtils.strToENNum, with no unit attached.
				price = StringUtils.strToENNum(getmLeaseprice());
			}
		}
		return price;
	}

	/**
	 * Same null rule as getRealPriceNo. A numeric rent returns early, per day for non-"11" function
	 * types; unparsable values fall through to the raw lease price with the monthly unit.
	 */
	public String getRealPrice(int housingFlag) {
		String price = null;
		if (StringUtils.isEmpty(getmPrice())) {
			return price;
		}
		if (housingFlag == 0) {
			price = StringUtils.strToENNum(getmPrice()) + mHousingPriceUnit;
		} else {
			try {
				float pricePer = Float.parseFloat(getmLeaseprice());
				DecimalFormat df = new DecimalFormat("##,###,###.##");
				if (mFunctionType.equals("11")) {
					return df.format(pricePer) + mHousingRentPriceUnit;
				} else {
					// The unit comes from getRealPriceUnit, which gives the per-day unit in this
					// same non-"11" case: "900" returns "30元/日/m²".
					return df.format(pricePer / 30) + getRealPriceUnit(housingFlag);
				}
			} catch (Exception e) {
				// 租价无法解析时使用原值
			}
			price = StringUtils.strToENNum(getmLeaseprice())
					+ mHousingRentPriceUnit;
		}
		return price;

	}

	/**
	 * The unit choice mirrors getRealPrice: flag 0 gives the sale unit, and other flags give the
	 * monthly unit for "11" or the per-day unit otherwise.
	 */
	public String getRealPriceUnit(int housingFlag) {
		if (housingFlag == 0) {
			return mHousingPriceUnit;
		} else {
			if (mFunctionType.equalsIgnoreCase("11")) {
				return mHousingRentPriceUnit;
			} else {
				return "元/日/m²";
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

	public void setmLeasepricerise(String mLeasepricerise) {
		this.mLeasepricerise = mLeasepricerise;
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

	public Double getmDistance() {
		return mDistance;
	}

	public void setmDistance(double distance) {
		this.mDistance = distance;
	}

	public String getmHatype() {
		return mHatype;
	}

	public void setmHatype(String mHatype) {
		this.mHatype = mHatype;
	}

	public String getmFunctionType() {
		return mFunctionType;
	}

	public void setmFunctionType(String mFunctionType) {
		this.mFunctionType = mFunctionType;
	}

}
