/*
 * Collects constants for the purchasable service plans: product key strings for Android and iOS,
 * the PRODUCT_TYPE enum, payment request parameters, and the body, title and fee text for each
 * plan. It holds no state and no methods, and other code reads the values by name.
 */
package com.belvetra.housekeeper.entity;

public class UserKeyConf {

	/**
	 * Constant names and key values follow no single pattern (USER_TYPE_1MONTH is vip_6 while
	 * USER_TYPE_7DAYS is vip_12), so pick a plan by its constant, not by a key guessed from its
	 * name.
	 */
	public static final String USER_TYPE_1MONTH = "vip_6";
	public static final String USER_TYPE_7DAYS = "vip_12";
	public static final String USER_TYPE_1YEAR = "vip_17";				// 1年
	public static final String USER_TYPE_1YEAR_ALL = "vip_18";			// 1年全部城市
	public static final String USER_TYPE_SINGLE_ZZ_ANDROID = "vip_c1";
	public static final String USER_TYPE_SINGLE_SP_ANDROID = "vip_c3";	// 商铺查询
	public static final String USER_TYPE_SINGLE_BG_ANDROID = "vip_c2";	// 办公楼查询
	public static final String USER_TYPE_1YEAR_IOS = "vip_19";			// 1年
	public static final String USER_TYPE_1YEAR_ALL_IOS = "vip_20";		// 1年全部城市
	public static final String USER_TYPE_SINGLE_ZZ_IOS = "vip_c4";
	/** 商铺查询 */
    public static final String USER_TYPE_SINGLE_SP_IOS = "vip_c6";
	/** 办公楼查询 */
    public static final String USER_TYPE_SINGLE_BG_IOS = "vip_c5";
	
    /**
     * WEEK, YEAR and YEAR_ALL name plan lengths; the other four name query scopes.
     */
    public enum PRODUCT_TYPE {
    	WEEK,
    	YEAR,
    	YEAR_ALL,
    	
    	LOCATION,			// 当前位置查询
    	HA,					// 小区查询
    	DISTRICT,			// 行政区查询
    	CITY,				// 城市查询
    }
	
	public static final String PARTNER		= "YOUR_PARTNER_ID";
	public static final String SELLER		= "seller@payee.example";
	/**
	 * These fields are the payment request parameters: signing type, character set, service name,
	 * notify address, payment type and IT_B_PAY.
	 */
	public static final String SIGN_TYPE	= "RSA";
	
	public static final String CHARSET		= "UTF-8";

	public static final String SERVICE		= "mobile.securitypay.pay";
	
	public static final String NOTIFY_URL	= "http://www.payhost.example/__alipaymob__/notify_url.asp";
	
	public static final String PAYMENT_TYPE	= "1";
	
	public static final String IT_B_PAY		= "1d";
	
	public static final String PRODUCT_BODY_7DAYS = "单城市七天服务包括：城市/市县/行政区5年房价/租金,包括单价/" +
	"总价/面积/供给量的走势和分布情况;全国367城市5年房价/租金排名；该城市任意小区的价格；";
	public static final String PRODUCT_TITLE_7DAYS		= "单城市所有数据7天数据查阅服务";
	/**
	 * Fees are decimal strings with two places, not numbers; the seven-day fee and the single-item
	 * fee are both 3.00.
	 */
	public static final String PRODUCT_TOTAL_FEE_7DAYS	= "3.00";									// 3元
	
	public static final String PRODUCT_BODY_1MONTH_SINGLE = "小区或附近服务包括：房价或租金,单一产品类型包括单价/" +
	"总价/面积/供给量的走势和分布情况;";
	
	/**
	 * The single-item body has no matching title constant, unlike the seven-day and yearly plans.
	 */
	public static final String PRODUCT_TOTAL_FEE_1MONTH_SINGLE = "3.00";									// 3元
	
	public static final String PRODUCT_BODY_1YEAR = "单城市一年服务包括：城市/市县/行政区5年房价/" +
	"租金,包括单价/总价/面积/供给量的走势和分布情况;全国367城市5年房价/租金排名；该城市任意小区的价格；";
	public static final String PRODUCT_BODY_1YEAR_ALL = "全国一年服务包括：城市/市县/行政区5年房价/租金,包括单价/" +
	"总价/面积/供给量的走势和分布情况;全国367城市5年房价/租金排名；任意城市任意小区的价格；";
	public static final String PRODUCT_TITLE_1YEAR		= "单城市所有数据1年数据查阅服务";
	public static final String PRODUCT_TITLE_1YEAR_ALL	= "全国367个城市所有数据1年数据查阅服务";
	/**
	 * The two yearly fees, 98.00 and 998.00, go with PRODUCT_TITLE_1YEAR and
	 * PRODUCT_TITLE_1YEAR_ALL.
	 */
	public static final String PRODUCT_TOTAL_FEE_1YEAR		= "98.00";								// 98元
	public static final String PRODUCT_TOTAL_FEE_1YEAR_ALL	= "998.00";								// 998元

}
