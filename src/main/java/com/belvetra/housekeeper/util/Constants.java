/*
 * Gathers app-wide constants in static fields: request parameter names and app keys for sign-in,
 * preference key names for user info, and integer codes for result flags, housing types, request
 * codes and trend chart kinds. It also holds time spans in seconds and enums for UI operation
 * state and for which client build is running. The constants carry no behaviour. The one mutable
 * field is app_client, which holds the selected client.
 */
package com.belvetra.housekeeper.util;

public class Constants {
    /**
     * These values are the standard OAuth 2.0 parameter names, so only the Java identifiers can be
     * renamed without changing what is sent.
     */
    public static final String USER_SCOPE = "scope";
    public static final String USER_REDIRECT_URL = "redirect_uri";
    public static final String RESPONSE_TYPE = "response_type";
    public static final String CLIENT_ID = "client_id";
    public static final String DISPLAY = "display";
    public static final String MATCHRAND = "YOUR_MATCHRAND";
    public static final String LD_APP_KEY = "YOUR_LD_APP_KEY";
    public static final String JZ_APP_KEY = "YOUR_JZ_APP_KEY";
    public static final String FJGJ_APP_KEY = "YOUR_FJGJ_APP_KEY";
    public static final String FJGJ_WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String FJGJ_WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PACKAGE_NAME = "packagename";
    public static final String KEY_HASH = "key_hash";
    /**
     * The concatenation yields one comma-separated permission string with no spaces between
     * entries.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog,invitation_write";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    public static final int RETURN_HA = 1;
    public static final int RETURN_GPS = 2;
    /**
     * The manage flags are the strings "1" and "0", not ints, so compare them with equals rather
     * than ==.
     */
    public static final String ISMANAGE = "1";
    public static final String NOMANAGE = "0";
    /**
     * Sale and lease are 1 and 2 here, while the HOUSING_TYPE codes below use 0 and 1 for a
     * similar pair, so the two sets are not interchangeable.
     */
    public static final int FLAG_SALE = 1;
    public static final int FLAG_LEASE = 2;
    public static final String USER_INFO_KEY_USERNAME = "user_info_name";//用户名
    public static final String USER_INFO_KEY_PHONE = "user_info_phone";//电话
    public static final String USER_INFO_KEY_LOGIN_TEXT = "user_info_login_text";//登录
    public static final String USER_INFO_KEY_LOGIN_CODE = "usre_info_login_code";//true 登录  false 未登录
    public static final String USER_INFO_KEY_LOGIN_NO_USE_NAME = "user_info_login_no_use_name";//true 未登录注册  false 登录注册 未登录

    public static final int ESTATEINFO = 0;//房源受理
    public static final int ESTATEINFO_DELETE = 1;//房源删除
    public static final int ESTATEINFO_MANAGE = 2;//房源托

    public static final int HOUSING_TYPE_FORSALE = 0;//二手房
    public static final int HOUSING_TYPE_FORRENT = 1;//租房

    public static final int ADD_CITY = 1;//添加城市请求码
    public static final int ADD_ESTATE = 2;//添加房源名称请求码

    /**
     * Collects all five USER_INFO_KEY constants so callers can loop over them; a new user-info key
     * has to be added here as well if it belongs to this set.
     */
    public static final String[] mGlobalKeys = {
            USER_INFO_KEY_LOGIN_CODE,
            USER_INFO_KEY_LOGIN_TEXT,
            USER_INFO_KEY_PHONE,
            USER_INFO_KEY_LOGIN_NO_USE_NAME,
            USER_INFO_KEY_USERNAME
    };

    public static final int MONTH_TIME = 210 * 24 * 60 * 60;
    /**
     * Spans in seconds: WEEK_TIME is 7 × 86,400 = 604,800, and DAY_TIME is 24 × 60 × 60 = 86,400.
     */
    public static final int WEEK_TIME = 7 * 24 * 60 * 60;
    public static final int DAY_TIME = 24 * 60 * 60;

    /**
     * Trend chart kinds run consecutively from 30 to 35, and the last one is the rental variant of
     * 34.
     */
    public static final int RANKING_HOUSING_TRENDING_PRICE = 30;//价格走势
    public static final int RANKING_HOUSING_TRENDING_TOTAL = 31;//成交量走势
    public static final int RANKING_HOUSING_TRENDING_AREA = 32;//区域涨幅
    public static final int RANKING_HOUSING_TRENDING_SUPPLY = 33;//供求指数
    public static final int RANKING_HOUSING_TRENDING_DISTRIBUTE = 34;//小区动态
    public static final int RANKING_HOUSING_TRENDING_DISTRIBUTE_TR = 35;//小区动态 - 租房

    public static final String BAIDU_API_KEY = "YOUR_BAIDU_API_KEY";    //百度key

    /**
     * Ordinals 0 to 4 follow this declaration order, so reordering the states changes any ordinal
     * that has been stored or compared.
     */
    public enum EOperationStatus{//UI提示状态
        NoOperation,//还没有状态
        Operatting,//操作中
        Succeed,//操作成功
        Failed,//操作失败
        Canceled;//操作取消
    }

    /**
     * The three builds that app_client can select between.
     */
    public enum client{
        fangjiaguanjia,
        lvdi,
        jinzheng,
    }

    /**
     * Which app of the shared library this is; bank and cityhouse set a push alias for the user.
     */
    public enum client_city{
        bank,
        cityhouse,
        fangjiaguanjia,
    }


    /**
     * Not final, so the selected client can be changed at run time; it starts as fangjiaguanjia.
     */
    public static client app_client = client.fangjiaguanjia;



}
