package com.lib.toolkit;

import android.content.Context;

/**
 * 城市房屋相关的应用的工具类
 */
public final class FytToolkit {
	
	/**
	 * 显示城市行情的安卓应用程序。
	 * @param context
	 * @param openBrowserWhenNotInstall 如果手机未装该应用程序，则打开浏览器下载该应用。
	 * @return true: 启动应用失败后使用浏览器打开下载页面; false: 其他情况
	 */
	public static boolean showHangQing(Context context, boolean openBrowserWhenNotInstall) {
		// Any exception from the launch counts as failure. False comes back both after a
		// successful launch and when the fallback is off, so callers cannot tell those two apart.
		try {
			SystemFunctionToolkit.startOtherApp(context, "com.cityhouse.fytmobile");
		} catch (Exception e) {
			e.printStackTrace();
			if(openBrowserWhenNotInstall) {
				// Not caught here: an exception from opening the browser propagates to the caller.
				SystemFunctionToolkit.showWebBrowser(context, "http://www.housing-app.example/ad/ad_market/index.html");
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 显示中房价格指数的安卓应用程序。
	 * @param context
	 * @param openBrowserWhenNotInstall 如果手机未装该应用程序，则打开浏览器下载该应用。
	 * @return true: 启动应用失败后使用浏览器打开下载页面; false: 其他情况
	 */
	public static boolean showcreprice(Context context, boolean openBrowserWhenNotInstall) {
		try {
			SystemFunctionToolkit.startOtherApp(context, "cn.cityhouse.creprice");
		} catch (Exception e) {
			e.printStackTrace();
			if(openBrowserWhenNotInstall) {
				// Same rule as above: exceptions here propagate.
				SystemFunctionToolkit.showWebBrowser(context, "http://www.price-index.example/app.apk");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 显示城市房产的安卓应用程序。
	 * @param context
	 * @param openBrowserWhenNotInstall 如果手机未装该应用程序，则打开浏览器下载该应用。
	 * @return true: 启动应用失败后使用浏览器打开下载页面; false: 其他情况
	 */
	public static boolean showChengShiFangChan(Context context, boolean openBrowserWhenNotInstall) {
		try {
			SystemFunctionToolkit.startOtherApp(context, "cn.cityhouse.fytpersonal");
		} catch (Exception e) {
			e.printStackTrace();
			if(openBrowserWhenNotInstall) {
				SystemFunctionToolkit.showWebBrowser(context, "http://www.housing-app.example/ad/ad_client/index.html");
				return true;
			}
		}
		return false;
	}
}
