/*
 * Holds one device identifier per process: getInstance reads the IMEI once the application exists
 * and falls back to SystemFunctionToolkit.getAppID when the IMEI is null or empty.
 */
package com.belvetra.general.Data;

import android.app.Application;

import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.SystemFunctionToolkit;

/**
 * 本机的设备标识：IMEI，取不到时用本应用在本机上的标识。
 */
public class IMEIInfo {
	private static IMEIInfo instance = null;
	private String imei;

	private IMEIInfo(String imei) {
		this.imei = imei;
	}

	/** 应用程序还未创建时返回 null */
	public static synchronized IMEIInfo getInstance() {
		Application app = GeneralToolkit.getApplication(null);
		// Retries on each call until an application exists, then caches; the value is never
		// refreshed afterwards.
		if (instance == null && app != null) {
			String imei = SystemFunctionToolkit.getIMEI(app);
			instance = new IMEIInfo(imei == null || imei.length() == 0 ? SystemFunctionToolkit.getAppID(app) : imei);
		}
		return instance;
	}

	public String imei() {
		return imei;
	}
}
