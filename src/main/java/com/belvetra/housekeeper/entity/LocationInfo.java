/*
 * Keeps the device's located position and the user's city, district and province selections in one
 * serializable object. setLocationInfo merges a BDLocation fix into the coordinate and address
 * fields, then rebuilds the two display addresses from them. The _bd and _wgs getters convert
 * latitude and longitude through LocationCorrect on every call. Separate _manager and _choose
 * groups hold selections from different city lists, and isSameCity compares the located city code
 * with the chosen one. clone returns a shallow copy.
 */
package com.belvetra.housekeeper.entity;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.belvetra.housekeeper.map.LocationCorrect;
import com.belvetra.housekeeper.util.StringUtils;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.util.Util;

import java.io.Serializable;

public class LocationInfo implements Serializable,Cloneable {
	private static final long serialVersionUID = 324654423502845788L;
    /** 城市code  **/
	private String cityCode = "";
	private String cityName = "";
	/*切换前的城市信息*/
	private String cityCode_last = "";
	private String cityName_last = "";
	
	private String distCode = "";
	private String distName = "";
	/** 区级 **/
	private String selectDistCode_manager = cityCode;
	private String selectDistName_manager = cityName;
	/*管理菜单的城市选择列表*/
	private String selectCityCode_manager;
	private String selectCityName_manager;
	/*切换城市选择列表*/
	private String selectCityCode_choose = cityCode;
	private String selectCityName_choose = cityName;
  /** 区县 **/
	private String selectDistCode_choose;
	private String selectDistName_choose;
	/** 省份 **/
	private String selectProvinceName;
	private String selectProvinceCode;
	
	
	
	private String selectCitycode;
	private String selectCityname;
	
	private String selectRegioncode;
	private String selectRegionname;
	private String provincename;
	
	/**
	 * Start at 0. They are the only input to the converted _bd and _wgs getters below.
	 */
	private double longitude = 0;
	private double latitude = 0;
	private double longitude_bd = 0;
	private double latitude_bd = 0;
	private double longitude_wgs = 0;
	private double latitude_wgs = 0;
    public String addressDetail;//用于定位是显示
    public String addressDetailsimple;
	private String mProvince = "";
	private String mAddr = "";
	private String mStreet = "";
	private CoordsPoint mPoint;
	private com.ixlezo.entity.HaInfo SelectHaInfo;
	private String mPrice = null;
	
	private String provinceId;
	
	/**
	 * Object.clone makes a shallow copy. Primitives and immutable strings end up independent, but
	 * mPoint, SelectHaInfo and cityInfo stay shared with the original, so changing them through
	 * the copy changes both. The class implements Cloneable, so the catch and the null return are
	 * not reached.
	 */
	@Override
	public Object clone() {

		try {
			return (LocationInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} 
		return null;
	}
	
	

	
	/**
	 * Computed from the current latitude and longitude through LocationCorrect.google_bd_encrypt
	 * on each call, so it follows setLatitude and setLongitude at once. Reading both axes runs the
	 * conversion twice.
	 */
	public double getLongitude_bd() {
		return LocationCorrect.google_bd_encrypt(latitude, longitude).getLng();
	}
    /**
     * Converted through LocationCorrect.Mars_to_WGS from the current latitude and longitude. A
     * latitude and longitude read in two calls match only if neither setter runs between them.
     */
    public double getLongitude_wgs() {
		return LocationCorrect.Mars_to_WGS(latitude, longitude).getLng();
	}
    public void setLongitude_wgs(double longitude_wgs) {
		this.longitude_wgs = longitude_wgs;
	}
    public double getLatitude_wgs() {
		return LocationCorrect.Mars_to_WGS(latitude, longitude).getLat();
	}
    public void setLatitude_wgs(double latitude_wgs) {
		this.latitude_wgs = latitude_wgs;
	}
	public void setLongitude_bd(double longitude_bd) {
		this.longitude_bd = longitude_bd;
	}
	
	public double getLatitude_bd() {
		 return LocationCorrect.google_bd_encrypt(latitude, longitude).getLat();
	}
	public void setLatitude_bd(double latitude_bd) {
		this.latitude_bd = latitude_bd;
	}





	public String getCityCode() {
		return cityCode;
	}





	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	




	public String getCityCode_last() {
		return cityCode_last;
	}





	public void setCityCode_last(String cityCode_last) {
		this.cityCode_last = cityCode_last;
	}





	public String getCityName_last() {
		return cityName_last;
	}





	public void setCityName_last(String cityName_last) {
		this.cityName_last = cityName_last;
	}





	public String getCityName() {
		return cityName;
	}





	public void setCityName(String cityName) {
		this.cityName = cityName;
	}





	public CoordsPoint getmPoint() {
		return mPoint;
	}





	public void setmPoint(CoordsPoint mPoint) {
		this.mPoint = mPoint;
	}





	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}





	public com.ixlezo.entity.HaInfo getSelectHaInfo() {
		return SelectHaInfo;
	}





	public void setSelectHaInfo(com.ixlezo.entity.HaInfo selectHaInfo) {
		SelectHaInfo = selectHaInfo;
	}





	public String getSelectProvinceCode() {
		return selectProvinceCode;
	}





	public void setSelectProvinceCode(String selectProvinceCode) {
		this.selectProvinceCode = selectProvinceCode;
	}





	public String getDistCode() {
		return distCode;
	}





	public void setDistCode(String distCode) {
		this.distCode = distCode;
	}





	




	public String getSelectCitycode() {
		return selectCitycode;
	}





	public void setSelectCitycode(String selectCitycode) {
		this.selectCitycode = selectCitycode;
	}





	public String getSelectCityname() {
		return selectCityname;
	}





	public void setSelectCityname(String selectCityname) {
		this.selectCityname = selectCityname;
	}





	public String getSelectRegioncode() {
		return selectRegioncode;
	}





	public void setSelectRegioncode(String selectRegioncode) {
		this.selectRegioncode = selectRegioncode;
	}





	public String getSelectRegionname() {
		return selectRegionname;
	}





	public void setSelectRegionname(String selectRegionname) {
		this.selectRegionname = selectRegionname;
	}





	public String getDistName() {
		return distName;
	}





	public void setDistName(String distName) {
		this.distName = distName;
	}





	public String getSelectCityCode_manager() {
		return selectCityCode_manager;
	}





	public void setSelectCityCode_manager(String selectCityCode_manager) {
		this.selectCityCode_manager = selectCityCode_manager;
	}





	public String getSelectCityName_manager() {
		return selectCityName_manager;
	}





	public void setSelectCityName_manager(String selectCityName_manager) {
		this.selectCityName_manager = selectCityName_manager;
	}





	public String getSelectDistCode_manager() {
		return selectDistCode_manager;
	}





	public void setSelectDistCode_manager(String selectDistCode_manager) {
		this.selectDistCode_manager = selectDistCode_manager;
	}





	public String getSelectDistName_manager() {
		return selectDistName_manager;
	}





	public void setSelectDistName_manager(String selectDistName_manager) {
		this.selectDistName_manager = selectDistName_manager;
	}





	public String getSelectCityCode_choose() {
		return selectCityCode_choose;
	}





	public void setSelectCityCode_choose(String selectCityCode_choose) {
		this.selectCityCode_choose = selectCityCode_choose;
	}





	public String getSelectCityName_choose() {
		return selectCityName_choose;
	}





	public void setSelectCityName_choose(String selectCityName_choose) {
		this.selectCityName_choose = selectCityName_choose;
	}





	public String getSelectDistCode_choose() {
		return selectDistCode_choose;
	}





	public void setSelectDistCode_choose(String selectDistCode_choose) {
		this.selectDistCode_choose = selectDistCode_choose;
	}





	public String getSelectDistName_choose() {
		return selectDistName_choose;
	}





	public void setSelectDistName_choose(String selectDistName_choose) {
		this.selectDistName_choose = selectDistName_choose;
	}




	public String getSelectProvinceName() {
		return selectProvinceName;
	}




	public void setSelectProvinceName(String selectProvinceName) {
		this.selectProvinceName = selectProvinceName;
	}




	

	

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public double getLongitude() {
		return longitude;
	}



	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}



	public double getLatitude() {
		return latitude;
	}



	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}



	public String getmProvince() {
		return mProvince;
	}



	public void setmProvince(String mProvince) {
		this.mProvince = mProvince;
	}



	public String getmAddr() {
		return mAddr;
	}



	public void setmAddr(String mAddr) {
		this.mAddr = mAddr;
	}



	public String getmStreet() {
		return mStreet;
	}



	public void setmStreet(String mStreet) {
		this.mStreet = mStreet;
	}

	public String getAddressDetail() {
		return addressDetail;
	}



	/**
	 * Returns the same field as getmPoint.
	 */
	public CoordsPoint getPoint() {
		return mPoint;
	}

	public String getAddressDetailsimple() {
		return addressDetailsimple;
	}



	public void setAddressDetailsimple(String addressDetailsimple) {
		this.addressDetailsimple = addressDetailsimple;
	}



	/**
	 * Replaces mPoint with a new CoordsPoint. It does not touch the latitude and longitude fields,
	 * so the converted getters ignore it.
	 */
	public CoordsPoint setPoint(double latitude, double longitude) {
		mPoint = new CoordsPoint(latitude, longitude);
		return mPoint;
	}



	public String getProvinceId() {
		return provinceId;
	}



	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}



	public String getStreet() {
		return mStreet;
	}

	/**
	 * Merges the fix rather than replacing the old one: a zero coordinate, or an empty province,
	 * city, address, district or street, keeps the previous value. A partial fix can therefore
	 * leave parts of an earlier one. Codes, selections and cityInfo are not touched here.
	 */
	public void setLocationInfo(BDLocation bdLocation) {
		if (null != bdLocation) {
			if (bdLocation.getLongitude() != 0) {
				longitude = bdLocation.getLongitude();
			}
			if (bdLocation.getLatitude() != 0) {
				latitude = bdLocation.getLatitude();
			}

			if (!TextUtils.isEmpty(bdLocation.getProvince())) {
				mProvince = bdLocation.getProvince();
			}
			if (!TextUtils.isEmpty(bdLocation.getCity())) {
				cityName = bdLocation.getCity();
			}
			if (!TextUtils.isEmpty(bdLocation.getAddrStr())) {
				mAddr = bdLocation.getAddrStr();
			}
			if (!TextUtils.isEmpty(bdLocation.getDistrict())) {
				distName = bdLocation.getDistrict();
			}
			if (!TextUtils.isEmpty(bdLocation.getStreet())) {
				mStreet = bdLocation.getStreet();
			}
			
			// A null street number becomes empty, so the concatenation below does not insert the
			// text "null".
			String streetNumber = bdLocation.getStreetNumber() == null ? "" : bdLocation.getStreetNumber();
			// Built from the merged fields, so a district kept from an earlier fix can appear.
			// District "A", street "B" and number "12" give "AB12" here and "B12" for
			// addressDetailsimple.
			addressDetail = distName + mStreet + streetNumber;

			if (Util.isEmpty(addressDetail))addressDetail = mStreet ;
			
			addressDetailsimple = mStreet + streetNumber;

		} else {
			// With a null fix, the coordinates and address parts are reset, but addressDetail and
			// addressDetailsimple keep their last values.
			longitude = 0;
			latitude = 0;
			mProvince = "";
			cityName = "";
			mAddr = "";
			distName = "";
			mStreet = "";
		}

	}

	/**
	 * True when StringUtils.isEmpty reports either the province or the city name empty, so a
	 * location with coordinates but no names still counts as empty.
	 */
	public boolean isEmpty() {
		return StringUtils.isEmpty(mProvince) || StringUtils.isEmpty(cityName);
	}

	public String getProvince() {
		return mProvince;
	}
	public String getAddr() {
		return mAddr;
	}

	public String getmPrice() {
		return mPrice;
	}

	public void setmPrice(String mPrice) {
		this.mPrice = mPrice;
	}
	/** 获得当前选择城市的城市信息  **/
	private CityInfo cityInfo = null;
	
	public CityInfo getCityInfo() {
		return cityInfo;
	}

	public void setCityInfo(CityInfo cityInfo) {
		this.cityInfo = cityInfo;
	}
	/** 城市切换时，是否是同一城市  **/
	public boolean isSameCity() {
		// getCityCode() must not be null, or equals throws. A null chosen code gives false. With
		// both codes at their initial empty strings, the result is true.
		return getCityCode().equals(getSelectCityCode_choose());
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
