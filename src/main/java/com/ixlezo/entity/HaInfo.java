/*
 * Holds one residential compound record: its codes and names for compound, street, district and
 * city, sale and lease prices and counts, scores, coordinates, timestamps and paging values. The
 * class can be serialized and cloned. When read with Gson, fields match JSON keys by exact field
 * name, and three fields also accept an alternate key. A record can serve as a parent or child row
 * through type, the PARENT_ITEM and CHILD_ITEM constants and the childBean list, with expand and
 * more flags beside them. Only clone and getWebUrl do any work; every other member just stores or
 * returns a value.
 */
package com.ixlezo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 小区类
 */
public class HaInfo implements Serializable,Cloneable {
	/**
	 * The fixed version id keeps stored instances readable while field changes stay compatible.
	 * Changing it makes objects that were serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 8633096918417518695L;
	private String haCode; // 小区代码
	private String haName; // 小区名称
	private String streetName; // 街道名称
	private String streetCode; // 街道代码
	private String streetNo;
	private String distCode; // 行政区代码
	private String distName; // 行政区名称
	private String hafocus; // 地段关注度

	private String cityCode, cityName;
	private String gps, remark;// 地理坐标
	private String isnew;// 是否新盘
	private double price; // 平均价格
	private String priceRise; // 均价#涨跌幅
	private int saleCount; // 在售套餐数量
	private double leasePrice; // 平均租赁价格
	private String leasePriceRise; // 均租#涨跌幅
	/**
	 * This double is stored apart from leasePrice, and each has its own accessors, so setting one
	 * leaves the other unchanged.
	 */
	private double rentunitprcelike;// 平均租赁价格
	/**
	 * Gson matches field names case for case, so the JSON keys "leaseprice" and "leasePrice" fill
	 * different fields: this String and the double leasePrice. In the same way, "leasepricerise"
	 * and "leasePriceRise" fill different fields.
	 */
	private String leaseprice; // 租赁均价#涨跌幅
	private String leasepricerise; // 租赁均价#涨跌幅

	private int rentCount; // 在租套餐数量

	private int imageCount;
	private String imageUrl;
	private String direction;// 面街方向（朝向）
	private String phases;
	private String phasesName;
	private double saleunitprcelike;
	// 二手房词条
	private String bldgType;
	private String buildyear; // 建成年代
	/**
	 * bldgtype and bldgType are two fields with two pairs of accessors. A JSON key fills only the
	 * field whose case matches it exactly.
	 */
	private String bldgtype;
	private int saleSum;
	private int leaseSum; // 合计在租在售套数
	private String distance;

	/**
	 * Both type fields start as "ha.exist", so a new instance carries that value until a setter
	 * replaces it.
	 */
	private String ha_type = "ha.exist"; // 论坛发帖：求租房类型
	private String ha_type_original = "ha.exist";// 存储传递到提帖页的原始值
	@Deprecated
	private String location;
	/**
	 * Gson fills this field from either "mainStreet" or "address" but writes it out under
	 * "mainStreet".
	 */
	@SerializedName(alternate = "address", value = "mainStreet")
	private String address;
	/**
	 * Starts at 1, while page, pageSize and totalSize start at 0.
	 */
	private int Promotions_Page = 1;
	private int db_id;
	private String offerTime;
	private String createTime;
	private String updateTime;
	private String content;
	/**
	 * These paging values are plain storage; nothing in this class checks them against each other.
	 */
	private int page, pageSize, totalSize;
	private String street;
	/**
	 * Gson reads "lon" or "longitude" and writes "lon". If the key is absent, the field stays 0.0,
	 * which looks the same as a real zero coordinate.
	 */
	@SerializedName(alternate = "longitude", value = "lon")
	private double longitude;
	@SerializedName(alternate = "latitude", value = "lat")
	private double latitude;
	/**
	 * This boolean flag is separate from the double newPrice. Both setIsNewPrice and the boolean
	 * overload of setNewPrice write this flag.
	 */
	private boolean isNewPrice;
	private String haPropType;
	private String haClName;

	private boolean isExpand = false;// 是否为父item展开

	private String salePhase;

	private boolean hasName = true;

	/**
	 * The list is public and starts empty, so callers can add to it without a null check. The
	 * setter stores the given reference as is, null included, so the caller's list is shared
	 * rather than copied.
	 */
	public ArrayList<String> photoList_unUnload = new ArrayList<String>();// 暂存，存哪些没有上传到服务器

	public ArrayList<String> getPhotoList_unUnload() {
		return photoList_unUnload;
	}

	public void setPhotoList_unUnload(ArrayList<String> photoList_unUnload) {
		this.photoList_unUnload = photoList_unUnload;
	}

	public int getDb_id() {
		return db_id;
	}

	public void setDb_id(int db_id) {
		this.db_id = db_id;
	}

	public String getOfferTime() {
		return offerTime;
	}

	public void setOfferTime(String offerTime) {
		this.offerTime = offerTime;
	}

	public String getHa_type() {
		return ha_type;
	}

	public void setHa_type(String ha_type) {
		this.ha_type = ha_type;
	}

	public int getPromotions_Page() {
		return Promotions_Page;
	}

	public void setPromotions_Page(int promotions_Page) {
		Promotions_Page = promotions_Page;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHa_type_original() {
		return ha_type_original;
	}

	public void setHa_type_original(String ha_type_original) {
		this.ha_type_original = ha_type_original;
	}

	public String getHaClName() {
		return haClName;
	}

	public void setHaClName(String haClName) {
		this.haClName = haClName;
	}

	/**
	 * Values for type that mark a record as a parent row or a child row.
	 */
	public static final int PARENT_ITEM = 0;
	public static final int CHILD_ITEM = 1;

	private String brInfo;

	/**
	 * Defaults to 0, which equals PARENT_ITEM, so a record counts as a parent until setType
	 * changes it.
	 */
	private int type;

	private boolean isMore = false;// 是否还有更多
	private boolean isFirstMore = true;// 是否是点击更多之后刷新的内容

	public String getBrInfo() {
		return brInfo;
	}

	public void setBrInfo(String brInfo) {
		this.brInfo = brInfo;
	}

	public int getType() {
		return type;
	}

	public boolean isMore() {
		return isMore;
	}

	public void setMore(boolean more) {
		isMore = more;
	}

	public boolean isFirstMore() {
		return isFirstMore;
	}

	public void setFirstMore(boolean firstMore) {
		isFirstMore = firstMore;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean expand) {
		isExpand = expand;
	}

	/**
	 * Returns the held list itself, so changes made through it affect this record. It is null
	 * until setChildBean is called, because the field has no initializer.
	 */
	public ArrayList<HaInfo> getChildBean() {
		return childBean;
	}

	public void setChildBean(ArrayList<HaInfo> childBean) {
		this.childBean = childBean;
	}

	private ArrayList<HaInfo> childBean;// 子数据

	public String getHaPropType() {
		return haPropType;
	}

	public String getStreetCode() {
		return streetCode;
	}

	public void setStreetCode(String streetCode) {
		this.streetCode = streetCode;
	}

	/**
	 * Returns the double newPrice. The boolean overload setNewPrice(boolean) writes isNewPrice
	 * instead and never changes this value.
	 */
	public double getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}

	private double newPrice;// 新建筑均价

	public boolean isHasName() {
		return hasName;
	}

	public void setHasName(boolean hasName) {
		this.hasName = hasName;
	}

	@Override
	public Object clone() {
		// Object.clone makes a shallow copy: primitives and String references are copied, but
		// childBean and photoList_unUnload stay the same list objects. Mutating a list through the
		// copy therefore changes the original too. Because the class implements Cloneable,
		// super.clone does not raise CloneNotSupportedException here; if the catch ever ran, it
		// would print the trace and return null.
		HaInfo o = null;
		try {
			o = (HaInfo) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getHaName() {
		return haName;
	}

	public void setHaName(String haName) {
		this.haName = haName;
	}

	public String getHaCode() {
		return haCode;
	}

	public void setHaCode(String haCode) {
		this.haCode = haCode;
	}

	public String getStreetName() {
		return streetName;
	}

	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}

	public String getDistCode() {
		return distCode;
	}

	public void setDistCode(String distCode) {
		this.distCode = distCode;
	}

	public String getDistName() {
		return distName;
	}

	public void setDistName(String distName) {
		this.distName = distName;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getPriceRise() {
		return priceRise;
	}

	public void setPriceRise(String priceRise) {
		this.priceRise = priceRise;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	public double getLeasePrice() {
		return leasePrice;
	}

	public void setLeasePrice(double leasePrice) {
		this.leasePrice = leasePrice;
	}

	public String getLeasePriceRise() {
		return leasePriceRise;
	}

	public void setLeasePriceRise(String leasePriceRise) {
		this.leasePriceRise = leasePriceRise;
	}

	public int getRentCount() {
		return rentCount;
	}

	public void setRentCount(int rentCount) {
		this.rentCount = rentCount;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSaleSum() {
		return saleSum;
	}

	public void setSaleSum(int saleSum) {
		this.saleSum = saleSum;
	}

	public int getLeaseSum() {
		return leaseSum;
	}

	public void setLeaseSum(int leaseSum) {
		this.leaseSum = leaseSum;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPhasesName() {
		return phasesName;
	}

	public void setPhasesName(String phasesName) {
		this.phasesName = phasesName;
	}

	private double score;// 评分

	/**
	 * Eleven sub-scores, each 0.0 until set. No method here combines them into score.
	 */
	private double schoolScore, hospitalScore, busScore, shoppingScore, aroundScore, demandScore, greeningScore,
			buildScore, volumeScore, buildyearScore, ratioScore;

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getDemandScore() {
		return demandScore;
	}

	public void setDemandScore(double demandScore) {
		this.demandScore = demandScore;
	}

	public double getBuildyearScore() {
		return buildyearScore;
	}

	public void setBuildyearScore(double buildyearScore) {
		this.buildyearScore = buildyearScore;
	}

	public double getGreeningScore() {
		return greeningScore;
	}

	public void setGreeningScore(double greeningScore) {
		this.greeningScore = greeningScore;
	}

	public double getHospitalScore() {
		return hospitalScore;
	}

	public void setHospitalScore(double hospitalScore) {
		this.hospitalScore = hospitalScore;
	}

	public double getSchoolScore() {
		return schoolScore;
	}

	public void setSchoolScore(double schoolScore) {
		this.schoolScore = schoolScore;
	}

	public double getBusScore() {
		return busScore;
	}

	public void setBusScore(double busScore) {
		this.busScore = busScore;
	}

	public double getShoppingScore() {
		return shoppingScore;
	}

	public void setShoppingScore(double shoppingScore) {
		this.shoppingScore = shoppingScore;
	}

	public double getAroundScore() {
		return aroundScore;
	}

	public void setAroundScore(double aroundScore) {
		this.aroundScore = aroundScore;
	}

	public double getBuildScore() {
		return buildScore;
	}

	public void setBuildScore(double buildScore) {
		this.buildScore = buildScore;
	}

	public double getVolumeScore() {
		return volumeScore;
	}

	public void setVolumeScore(double volumeScore) {
		this.volumeScore = volumeScore;
	}

	public double getRatioScore() {
		return ratioScore;
	}

	public void setRatioScore(double ratioScore) {
		this.ratioScore = ratioScore;
	}

	public String getHafocus() {
		return hafocus;
	}

	public void setHafocus(String hafocus) {
		this.hafocus = hafocus;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public double getSaleunitprcelike() {
		return saleunitprcelike;
	}

	public void setSaleunitprcelike(double saleunitprcelike) {
		this.saleunitprcelike = saleunitprcelike;
	}

	public double getRentunitprcelike() {
		return rentunitprcelike;
	}

	public void setRentunitprcelike(double rentunitprcelike) {
		this.rentunitprcelike = rentunitprcelike;
	}

	// 词条－二手房
	public String getBuildyear() {
		return buildyear;
	}

	public void setBuildyear(String buildyear) {
		this.buildyear = buildyear;
	}

	public String getBldgtype() {
		return bldgtype;
	}

	public void setBldgtype(String bldgtype) {
		this.bldgtype = bldgtype;
	}

	public String getLeaseprice() {
		return leaseprice;
	}

	public void setLeaseprice(String leaseprice) {
		this.leaseprice = leaseprice;
	}

	public String getLeasepricerise() {
		return leasepricerise;
	}

	public void setLeasepricerise(String leasepricerise) {
		this.leasepricerise = leasepricerise;
	}

	/**
	 * Java picks the overload by argument type. setNewPrice(true) sets the isNewPrice flag, while
	 * setNewPrice(3.5), or an int that widens to double, sets the price.
	 */
	public void setNewPrice(boolean isNewPrice) {
		this.isNewPrice = isNewPrice;
	}

	public String getStreetNo() {
		return streetNo;
	}

	public void setStreetNo(String streetNo) {
		this.streetNo = streetNo;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHaClCode() {
		return haClCode;
	}

	public void setHaClCode(String haClCode) {
		this.haClCode = haClCode;
	}

	private String haClCode;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Deprecated
	public String getLocation() {
		return location;
	}

	@Deprecated
	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isNewPrice() {
		return isNewPrice;
	}

	public void setIsNewPrice(boolean isNewPrice) {
		this.isNewPrice = isNewPrice;
	}

	/**
	 * The float widens to double, so 1.1f is stored as 1.100000023841858 rather than 1.1.
	 */
	public void setPrice(float price) {
		this.price = price;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Widens float to double like setPrice(float), with the same precision effect on values such
	 * as 1.1f.
	 */
	public void setLeasePrice(float leasePrice) {
		this.leasePrice = leasePrice;
	}

	public String getBldgType() {
		return bldgType;
	}

	public void setBldgType(String bldgType) {
		this.bldgType = bldgType;
	}

	/**
	 * 楼盘详情页面的访问的地址
	 */
	public String getWebUrl() {
		// Puts cityCode right after the scheme as the host prefix and uses haCode as the page name
		// before ".html". StringBuffer appends a null code as the text "null". For example,
		// cityCode "sh" and haCode "1001" give a string with "sh." after the scheme that ends in
		// "/ha/1001.html".
		StringBuffer sb = new StringBuffer();
		sb.append("http://").append(cityCode).append(".housing.example/ha/").append(haCode).append(".html");
		return sb.toString();
	}

	public void setHaPropType(String haPropType) {
		this.haPropType = haPropType;
	}

	public void setSalePhase(String salePhase) {
		this.salePhase = salePhase;
	}

	public String getSalePhase() {
		return salePhase;
	}

	public void setPhases(String phases) {
		this.phases = phases;
	}

	public String getPhases() {
		return phases;
	}

	/**
	 * These static methods return the same constants that PARENT_ITEM and CHILD_ITEM give when
	 * read directly.
	 */
	public static int getChildItem() {
		return CHILD_ITEM;
	}

	public static int getParentItem() {
		return PARENT_ITEM;
	}

}
