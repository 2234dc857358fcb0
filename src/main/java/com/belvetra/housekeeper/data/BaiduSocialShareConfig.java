/*
 * Holds share-platform application keys as public static strings that any code can read or
 * reassign; the final class has no instance state.
 */
package com.belvetra.housekeeper.Data;

import android.content.Context;

public final class BaiduSocialShareConfig {
	public static String APIKEY_SINA = "YOUR_SINA_APP_KEY";
	public static String APIKEY_QQ = "YOUR_QQ_APP_ID";
	public static String APIKEY_WEIXIN = "YOUR_WEIXIN_APP_ID";
	public static String APIKEY_RENREN = "YOUR_RENREN_API_KEY";
	public static String APIKEY_KAIXIN = "";

	public static String getShareFaildDescription(Context context, int errCode) {
		return null;
	}
}
