/*
 * Downloads one update file per service instance on a background thread and saves it as update.apk
 * in the external cache directory, or the internal one when that is unavailable. Progress is
 * broadcast whenever the whole percent changes, and a final broadcast carries 100 with the saved
 * path, or the error text. The volatile flags stopped and finished are shared by the download
 * thread and onDestroy, so a download stopped midway ends with UPDATE_STOP instead of the final
 * progress broadcast.
 */
package com.belvetra.general.softwareUpdate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lib.service.UpdateIntentInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台下载更新文件（Intent 的 data 为下载地址），以 UPDATE_PROGRESS 广播下载进度、保存路径或错误，
 * 下载完成前被 stopService 停止时广播 UPDATE_STOP。
 */
public class UpdateService extends Service {

	public static final String UPDATE_PROGRESS = "com.belvetra.general.softwareUpdate.UPDATE_PROGRESS";
	public static final String UPDATE_STOP = "com.belvetra.general.softwareUpdate.UPDATE_STOP";

	private static final String PREF = "updateService";
	private static final String KEY_ICON = "noticeIcon";

	/**
	 * Non-null once a download has started, so later start commands to the same instance are
	 * ignored and a second URL does not restart it.
	 */
	private Thread downloadThread = null;
	private volatile boolean stopped = false;
	private volatile boolean finished = false;

	/** 记下下载时在通知栏显示的图标 */
	public static void setServiceInfo(Context context, int noticeIconId) {
		context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putInt(KEY_ICON, noticeIconId).commit();
	}

	public static void stopService(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UpdateService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one with no data, has no URL, so nothing starts.
		if (downloadThread == null && intent != null && intent.getData() != null) {
			final String url = intent.getData().toString();
			final boolean forceInstall = intent.getBooleanExtra(UpdateIntentInfo.EXTRA_FORCE_INSTALL, false);
			downloadThread = new Thread() {
				@Override
				public void run() {
					download(url, forceInstall);
				}
			};
			downloadThread.start();
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service to
		// resume the download.
		return START_NOT_STICKY;
	}

	private void download(String url, boolean forceInstall) {
		Intent progress = new Intent(UPDATE_PROGRESS);
		// The same Intent is reused for every broadcast, so each one carries forceInstall and
		// later extras overwrite earlier ones.
		progress.putExtra(UpdateIntentInfo.EXTRA_FORCE_INSTALL, forceInstall);
		try {
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			File file = new File(dir, "update.apk");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			// getContentLength gives -1 when the server sends no length; total then stays
			// non-positive and every progress broadcast reports 0.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long read = 0;
				int len;
				int lastPercent = -1;
				while ((len = in.read(buffer)) != -1) {
					// Checked once per chunk. After onDestroy sets the flag, the loop returns at
					// the next read, the finally still closes the streams, and neither the final
					// broadcast nor stopSelf runs.
					if (stopped) {
						return;
					}
					out.write(buffer, 0, len);
					read += len;
					// Whole percent of bytes read; for example, 8192 of 20000 bytes gives 40.
					// Broadcasting only on a change limits a download of known length to at most
					// 101 progress broadcasts.
					int percent = total > 0 ? (int) (read * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						progress.putExtra(UpdateIntentInfo.EXTRA_PERCENT, percent);
						sendBroadcast(progress);
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			progress.putExtra(UpdateIntentInfo.EXTRA_PERCENT, 100);
			progress.putExtra(UpdateIntentInfo.EXTRA_SAVED_PATH, file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			progress.putExtra(UpdateIntentInfo.EXTRA_ERROR, e.toString());
		}
		// Skipped after a stop so receivers get only UPDATE_STOP. finished is set first so that
		// the onDestroy caused by stopSelf sends no UPDATE_STOP.
		if (!stopped) {
			finished = true;
			sendBroadcast(progress);
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// Set first so the download thread sees the stop at its next chunk.
		stopped = true;
		// 只有下载未完成就被停止时才广播
		if (!finished) {
			sendBroadcast(new Intent(UPDATE_STOP));
		}
		super.onDestroy();
	}
}
