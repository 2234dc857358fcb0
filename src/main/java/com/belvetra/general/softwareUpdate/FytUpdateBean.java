/*
 * Describes one app version; createFromApp fills version and build from the installed package, and
 * hasNewVersion compares two beans by build number only.
 */
package com.belvetra.general.softwareUpdate;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.belvetra.housekeeper.util.StringToolkit;

import java.io.Serializable;

/**
 * 一个软件版本的信息：版本名、构建号、更新说明、下载地址、发布时间，以及是否必须更新。
 */
public class FytUpdateBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String version = null;
	public String build = null;
	public String description = null;
	public String updateurl = null;
	public String updatetime = null;
	public boolean mustUpdate = false;

	/** 当前安装的软件的版本 */
	public static FytUpdateBean createFromApp(Context context) {
		FytUpdateBean bean = new FytUpdateBean();
		// If the package lookup fails, the stack trace is printed and a bean with null version and
		// build is returned.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			bean.version = info.versionName;
			bean.build = Integer.toString(info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	/** 构建号比 current 的大时为新版本 */
	public boolean hasNewVersion(FytUpdateBean current) {
		// Any bean counts as newer than a missing current one.
		if (current == null) {
			return true;
		}
		// Builds are read as base-10 numbers: build 120 against current 118 is newer, while equal
		// builds are not.
		return StringToolkit.getLongFromString(build, 10, 0) > StringToolkit.getLongFromString(current.build, 10, 0);
	}
}
