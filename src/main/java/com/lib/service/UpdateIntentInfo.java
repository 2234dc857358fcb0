/*
 * Holds the progress, saved path, error and force-install values that resolveIntent reads from an
 * update broadcast.
 */
package com.lib.service;

import android.content.Intent;

/**
 * 解析后台更新下载服务发出的进度广播. 服务用下面的EXTRA_键放入下载进度、保存路径和错误信息.
 */
public class UpdateIntentInfo {

	/** int, 0-100 */
	public static final String EXTRA_PERCENT = "percent";
	/** String, 下载完成后文件的保存路径 */
	public static final String EXTRA_SAVED_PATH = "savedPath";
	/** String, 下载失败的原因 */
	public static final String EXTRA_ERROR = "errorMsg";
	/** boolean, 是否必须安装 */
	public static final String EXTRA_FORCE_INSTALL = "forceInstall";

	public int percent;
	public String savedPath;
	public String errorMsg;
	public boolean forceInstall;

	public void resolveIntent(Intent intent) {
		// A missing percent or forceInstall extra keeps the previous value, while savedPath and
		// errorMsg become null when absent.
		percent = intent.getIntExtra(EXTRA_PERCENT, percent);
		savedPath = intent.getStringExtra(EXTRA_SAVED_PATH);
		errorMsg = intent.getStringExtra(EXTRA_ERROR);
		forceInstall = intent.getBooleanExtra(EXTRA_FORCE_INSTALL, forceInstall);
	}

	/**
	 * The saved path is sent only with the broadcast of a complete file.
	 */
	public boolean isDownloaded() {
		// Counted as done when a path is present and the error is null or empty.
		return savedPath != null && (errorMsg == null || errorMsg.length() == 0);
	}

	public String getPercentText() {
		return percent + "%";
	}

	public void reset() {
		percent = 0;
		savedPath = null;
		errorMsg = null;
		forceInstall = false;
	}
}
