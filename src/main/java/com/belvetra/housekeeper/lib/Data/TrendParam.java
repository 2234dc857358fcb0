package com.belvetra.housekeeper.lib.Data;

/**
 * 走势图请求的参数：按小区 (Normal)、按经纬度 (GPS) 或按小区周边 (HA_AROUND)。
 */
public class TrendParam {

	public enum EType {
		Normal, GPS, HA_AROUND
	}

	public EType type;
	/** 1 出售，2 出租 */
	public int flag;
	public String city;
	public String districtCode;
	public String ha;
	/** 物业类型代码，如 11 住宅 */
	public int productType;
	/** price、total ... */
	public String baseType;
	/** 统计的年数 */
	public int year;
	/** 周边范围，单位米；小于 0 时不限 */
	public int distance;
	public float longitude;
	public float latidude;
}
