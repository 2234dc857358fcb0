/*
 * Static configuration constants for a payment flow: request parameters such as charset, service
 * name, partner, payment type, signing algorithm, seller and notify address, plus opaque user-type
 * codes for each plan and platform. The file also holds product titles, descriptions and prices as
 * text, and an enum of product kinds.
 */
package com.ixlezo.util;

/**
 * Every field is a compile-time String constant, so its value is inlined into the classes that use
 * it, and those classes must be recompiled after a change.
 */
public class UserKeyConf {
	public static final String IT_B_PAY = "1d";
	public static final String CHARSET = "UTF-8";
	public static final String SERVICE = "mobile.securitypay.pay";
	public static final String PARTNER = "YOUR_PARTNER_ID"; 
	public static final String PAYMENT_TYPE = "1"; 
	/**
	 * These codes are kept as opaque strings; the iOS and Android variants further down are
	 * separate values, not aliases.
	 */
	public static final String USER_TYPE_7DAYS = "vip_12"; 
	public static final String USER_TYPE_1MONTH = "vip_6"; 
	public static final String USER_TYPE_1YEAR = "vip_17"; 
	
	public static final String PRODUCT_BODY_7DAYS = "单城市七天服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国356城市5年房价/租金排名；该城市任意小区的价格；";
	public static final String PRODUCT_BODY_1MONTH_SINGLE = "小区或附近服务包括：房价或租金,单一产品类型包括单价/总价/面积/供给量的走势和分布情况;";
	public static final String PRODUCT_BODY_1YEAR = "单城市一年服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国356城市5年房价/租金排名；该城市任意小区的价格；";
	public static final String PRODUCT_BODY_1YEAR_ALL = "全国一年服务包括：城市/市县/行政区5年房价/租金,包括单价/总价/面积/供给量的走势和分布情况;全国356城市5年房价/租金排名；任意城市任意小区的价格；";
	public static final String PRODUCT_TITLE_7DAYS = "单城市所有数据7天数据查阅服务";//标题内容
	public static final String PRODUCT_TITLE_1YEAR = "单城市所有数据1年数据查阅服务";//标题内容
	public static final String PRODUCT_TITLE_1YEAR_ALL = "全国356个城市所有数据1年数据查阅服务";//标题内容
	/**
	 * Prices are text with two decimal places, so any arithmetic needs parsing first, e.g.
	 * Double.parseDouble("98.00") gives 98.0.
	 */
	public static final String PRODUCT_TOTAL_FEE_7DAYS = "3.00";//销售价格
	public static final String PRODUCT_TOTAL_FEE_1MONTH_SINGLE = "3.00";//销售价格
	public static final String PRODUCT_TOTAL_FEE_1YEAR = "98.00";//销售价格
	public static final String PRODUCT_TOTAL_FEE_1YEAR_ALL = "998.00";//销售价格
	
	public static final String NOTIFY_URL = "http://www.payhost.example/__alipaymob__/notify_url.asp"; //回调接口
	public static final String SELLER = "seller@payhost.example";
	/**
	 * Names the signing algorithm used for requests alongside CHARSET.
	 */
	public static final String SIGN_TYPE = "RSA";
	
	public static final String USER_TYPE_SINGLE_SP = "vip_c8"; 
	public static final String USER_TYPE_1YEAR_ALL = "vip_18"; 
	public static final String USER_TYPE_SINGLE_BG = "vip_c9"; 
	
	public static final String USER_TYPE_1YEAR_IOS = "vip_19"; 
	public static final String USER_TYPE_SINGLE_SP_IOS = "vip_c6"; 
	public static final String USER_TYPE_SINGLE_BG_IOS = "vip_c5"; 
	public static final String USER_TYPE_SINGLE_ZZ_IOS = "vip_c4"; 
	
	public static final String USER_TYPE_SINGLE_BG_ANDROID = "vip_c2"; 
	public static final String USER_TYPE_SINGLE_SP_ANDROID = "vip_c3"; 
	public static final String USER_TYPE_SINGLE_ZZ_ANDROID = "vip_c1"; 
	
	public static final String USER_TYPE_SINGLE_ZZ = "vip_c7"; 
	
	public static final String USER_TYPE_1YEAR_ALL_IOS = "vip_20"; 
	
	/**
	 * The ordinals follow declaration order, WEEK being 0 and CITY 6, so reordering the constants
	 * changes any stored ordinal() value.
	 */
	public static enum PRODUCT_TYPE {
		WEEK, 			//单个城市一周
		YEAR,  			//单个城市一年
		YEAR_ALL, 		//全国一年
		LOCATION, 		//位置信息
		HA, 			//物业类型（单一）
		DISTRICT, 		//行政区
		CITY, 			//城市
	} 
}
