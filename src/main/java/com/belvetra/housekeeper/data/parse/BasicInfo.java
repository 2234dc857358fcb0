/*
 * Holds the parameters of a property search: keyword, city and region, map centre, product and
 * price types, and a search radius. Most members are plain getters and setters. setCitycode and
 * setRegioncode lowercase their input, getLocation joins coordinates and radius into one string,
 * and clone gives a field-by-field copy.
 */
package com.belvetra.housekeeper.Data.parse;

import com.ixlezo.util.Util;
import java.io.Serializable;

/**
 * Field defaults are producttype 11, pricetype 2 and distance 1000 metres; every other number
 * starts at 0 and every string at null.
 */
public class BasicInfo implements Serializable, Cloneable{

	private static final long serialVersionUID = 1L;
	/**
	 * 是不是ha
	 */
	private boolean isHa;
	/**
	 * ha 范围
	 */
	private String haFJlocation;
	/**
	 * ha中心点 
	 */
	private String halocation;
	/**
	 * 内容：搜索关键字
	 */
	private String content;
	/**
	 * cityname and citycode have no Javadoc, and citycode is stored lowercased by setCitycode.
	 */
	private String cityname;
	private String citycode;
	/**
	 * 中心点的纬度
	 */
	private double bdlatitude;
	/**
	 * 中心点经度
	 */
	private double bdlongitude;
	/**
	 * 二手房交易、二手房租赁、写字楼出售、写字楼租赁、商铺出售、商铺租赁等，0：买卖（用于地图搜索），1：租赁（用于地图搜索））
	 */
	private int secondflag;
	/**
	 * 楼盘id
	 */
	private String houseid;
	/**
	 * 城区、板块、地铁，city: 城区；block：板块；subway：地铁
	 */
	private String level;
	/**
	 * 类型:
11: 新房
12: 二手房
13:买租
21: 写字楼
22:商铺
23:车位
	 */
	private int producttype = 11;

	/**
	 * 价格类型（14:买租(政策业务)，15:买租（政策品牌），16买租（近开盘联名卡）,17:买租（联名卡））
	 */
	private int pricetype = 2;
	
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 地址
	 */
	private String addr;
	/**
	 * 城市源码
	 */
	private String regioncode;
	/**
	 * 城市名称
	 */
	private String regionname;
	/**
	 * 企业ID
	 */
	private String haid;
	/**
	 * 企业名称
	 */
	private String haname;
	/**
	 * 楼盘标识:0：新房。 1：非新房
	 */
	private int housingflag;
	/**
	 * 搜索半径(米)
	 */
	private int distance=1000;
	
	public BasicInfo()
	{
		super();
	}

	public boolean isHa()
	{
		return isHa;
	}

	public void setHa(boolean isHa)
	{
		this.isHa = isHa;
	}

	public String getHaFJlocation()
	{
		return haFJlocation;
	}

	public void setHaFJlocation(String haFJlocation)
	{
		this.haFJlocation = haFJlocation;
	}

	public String getHalocation()
	{
		return halocation;
	}

	public void setHalocation(String halocation)
	{
		this.halocation = halocation;
	}

	public int getSecondflag()
	{
		return secondflag;
	}

	public void setSecondflag(int secondflag)
	{
		this.secondflag = secondflag;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getHouseid()
	{
		return houseid;
	}

	public void setHouseid(String houseid)
	{
		this.houseid = houseid;
	}

	public String getLevel()
	{
		return level;
	}

	public void setLevel(String level)
	{
		this.level = level;
	}

	public int getProducttype()
	{
		return producttype;
	}

	public void setProducttype(int producttype)
	{
		this.producttype = producttype;
	}

	public double getBdlongitude()
	{
		return bdlongitude;
	}

	public void setBdlongitude(double bdlongitude)
	{
		this.bdlongitude = bdlongitude;
	}

	public double getBdlatitude()
	{
		return bdlatitude;
	}

	public void setBdlatitude(double bdlatitude)
	{
		this.bdlatitude = bdlatitude;
	}

	public String getLocation()
	{
		// Joins longitude, latitude and distance with "|", so longitude 121.5, latitude 31.2 and
		// distance 1000 give "121.5|31.2|1000"; it uses the plain longitude and latitude fields,
		// not the bd pair.
		StringBuilder locationStr= new StringBuilder(String.valueOf(longitude)).append("|").append(latitude).append("|").append(distance);
		return locationStr.toString();
	}

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public String getAddr()
	{
		return addr;
	}

	public void setAddr(String addr)
	{
		this.addr = addr;
	}

	public String getCitycode()
	{
		return citycode;
	}

	public void setCitycode(String citycode)
	{
		// Values that Util.isEmpty reports as empty are stored unchanged, which also keeps a null
		// from reaching toLowerCase; other values are lowercased, so "SH" is stored as "sh".
		this.citycode = Util.isEmpty(citycode) ? citycode : citycode.toLowerCase(); 
	}

	public String getCityname()
	{
		return cityname;
	}

	public void setCityname(String cityname)
	{
		this.cityname = cityname;
	}

	public String getRegioncode()
	{
		return regioncode;
	}

	public void setRegioncode(String regioncode)
	{
		// Follows the same rule as setCitycode.
		this.regioncode = Util.isEmpty(regioncode) ? regioncode : regioncode.toLowerCase();
	}

	public String getRegionname()
	{
		return regionname;
	}

	public void setRegionname(String regionname)
	{
		this.regionname = regionname;
	}

	public String getHaid()
	{
		return haid;
	}

	public void setHaid(String haid)
	{
		this.haid = haid;
	}

	public String getHaname()
	{
		return haname;
	}

	public void setHaname(String haname)
	{
		this.haname = haname;
	}

	public int getPricetype()
	{
		return pricetype;
	}

	public void setPricetype(int pricetype)
	{
		this.pricetype = pricetype;
	}
	
	public int getHousingflag()
	{
		return housingflag;
	}

	public void setHousingflag(int housingflag)
	{
		this.housingflag = housingflag;
	}

	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	@Override
	public Object clone()
	{
		BasicInfo o = null;
		try
		{
			// Object.clone copies every field, so strings are shared, which is harmless because
			// they are immutable; since the class implements Cloneable, the catch is not reached
			// and the result is not null.
			o = (BasicInfo)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * 获取单位
	 * @return String
	 */
	public String getRealPriceUnit(int housingflag)
	{
		// Uses the argument, not the housingflag field: 0, which the field's Javadoc marks as new
		// homes, gives a per-square-metre unit, and any other value gives a per-month
		// per-square-metre unit.
		return housingflag == 0 ? "元/m²" : "元/月/m²";
	}
}
