/*
 * Downloads the update package from Util.download_url into the app's files directory on a worker
 * thread, then opens the system installer for it. Clients bind to get a DownloadBinder, register
 * one ICallbackResult and call start. The downloading flag stops a second start from launching
 * another thread until the current run ends. Progress percentages are posted to the main thread,
 * where they go to SplashActivity.handler, to the callback, and to the notification once
 * showNofify has switched showNotify on.
 */
package com.belvetra.housekeeper.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.belvetra.housekeeper.activity.SplashActivity;
import com.belvetra.housekeeper.util.LC;
import com.ixlezo.util.Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包 (Util.download_url), 进度发给 SplashActivity 的进度条和回调,
 * 转入后台下载后在通知栏显示进度; 下载完成后打开安装界面。
 */
public class DownloadWcsApkService extends Service {

    /**
     * The same id is used for every update, so the single progress notification is replaced in
     * place and is later cancelled by that id.
     */
    private static final int NOTIFY_ID = 0x100;
    private static final String CHANNEL_ID = "download";

    /**
     * Set in onCreate and cleared in onDestroy. showNofify does nothing while it is null.
     */
    private static DownloadWcsApkService instance;

    private final DownloadBinder binder = new DownloadBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ICallbackResult callback;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    /** 是否在通知栏显示进度 */
    private boolean showNotify;
    private boolean downloading;
    /**
     * The last reported percent, from 0 to 100. The download thread writes it, and showNofify
     * reads it for the first notification text.
     */
    private int progress;

    public class DownloadBinder extends Binder {

        public void addCallback(ICallbackResult callback) {
            // Only one callback is kept; a later call replaces the earlier one.
            DownloadWcsApkService.this.callback = callback;
        }

        public void start() {
            if (!downloading) {
                downloading = true;
                new Thread(downloadRunnable).start();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O. On older versions the channel id given
        // to the compat builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the repeated progress updates from alerting the user again each
        // time.
        mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * 转入后台下载: 在通知栏显示下载进度
     */
    public static void showNofify() {
        if (instance != null) {
            instance.showNotify = true;
            instance.updateNotification("已下载" + instance.progress + "%");
        }
    }

    private void updateNotification(String text) {
        // Nothing reaches the status bar until showNotify is true, so progress reported before the
        // download is moved to the background is not shown.
        if (showNotify) {
            mBuilder.setContentText(text).setProgress(100, progress, false);
            mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
        }
    }

    private void report(final Object result) {
        // Posted to the main looper, so the handler, the callback and the notification are all
        // touched from the main thread. Integer percents go to the progress UI and the callback;
        // the "finish" string goes only to the callback.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof Integer) {
                    SplashActivity.handler.sendEmptyMessage((Integer) result);
                    updateNotification("已下载" + result + "%");
                }
                if (callback != null) {
                    callback.OnBackResult(result);
                }
            }
        });
    }

    private final Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            File apkFile = new File(getFilesDir(), "update.apk");
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                conn = (HttpURLConnection) new URL(Util.download_url).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(30000);
                // getContentLength gives -1 when the server sends no length. In that case percent
                // stays 0 for the whole download.
                int length = conn.getContentLength();
                in = conn.getInputStream();
                out = new FileOutputStream(apkFile);
                byte[] buf = new byte[8192];
                int count = 0;
                int read;
                while ((read = in.read(buf)) != -1) {
                    out.write(buf, 0, read);
                    count += read;
                    // Computed in long so the multiplication cannot overflow int. For example, a
                    // length of 50,000,000 with a count of 12,500,000 gives 25.
                    int percent = length > 0 ? (int) (count * 100L / length) : 0;
                    // A report is made only when the whole-number percent changes, so there are at
                    // most about 101 posts, however many buffers are read.
                    if (percent != progress) {
                        progress = percent;
                        report(progress);
                    }
                }
                out.close();
                in.close();
                conn.disconnect();
                // Main-thread posts run in order, so the cancel runs after any progress updates
                // already queued.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationManager.cancel(NOTIFY_ID);
                    }
                });
                // The installer activity is started from the worker thread, and the callback hears
                // "finish" only after that.
                installApk(apkFile);
                report("finish");
            } catch (Exception e) {
                LC.e(e);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateNotification("下载失败");
                    }
                });
            } finally {
                closeQuietly(out);
                closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Cleared after cleanup, so a finished or failed download can be started again through
            // the binder.
            downloading = false;
        }
    };

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 打开系统安装界面
     */
    private void installApk(File apkFile) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and its paths must include the files directory where update.apk is
        // written.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service context. The read grant lets
        // the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
