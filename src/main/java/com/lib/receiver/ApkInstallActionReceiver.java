/*
 * Builds the broadcast action name by adding a fixed suffix to the app's package name.
 */
package com.lib.receiver;

import android.content.Context;

/**
 * 安装更新包时发出的广播的名称, 程序收到后退出.
 */
public class ApkInstallActionReceiver {

	public static String getBroadcastFilterName(Context context) {
		return context.getPackageName() + ".action.APK_INSTALL";
	}
}
