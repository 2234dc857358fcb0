/*
 * Manages progress notifications keyed by caller-chosen string ids: each id gets a stable integer
 * notification number, and its NotificationCompat.Builder is kept so later updates reuse it.
 * addNotice builds the notification and posts it through updateNoticeInfo, which acts only on ids
 * present in notices. registerClickReceiver must come before addNotice for a notice to be
 * clickable, because the content intent is set only when clickAction exists. deleteNotice and
 * clear cancel the posted notifications and drop their ids.
 */
package com.belvetra.general.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;

/**
 * 一组带进度的状态栏通知, 每条通知以字符串id区分. 点击通知会广播给registerClickReceiver注册的接收器.
 */
public class GeneralProgressNotification {

	public static final String EXTRA_NOTICE_ID = "noticeId";
	public static final String EXTRA_ID = "id";
	private static final String CHANNEL_ID = "progress_notice";

	private Context context;
	private NotificationManager manager;
	private HashMap<String, NotificationCompat.Builder> notices = new HashMap<String, NotificationCompat.Builder>();
	/**
	 * Numbers start at 1 and are never reused within an instance, even after deleteNotice or
	 * clear.
	 */
	private HashMap<String, Integer> noticeIds = new HashMap<String, Integer>();
	private int nextNoticeId = 1;
	private String clickAction;

	public GeneralProgressNotification(Context context) {
		this.context = context.getApplicationContext();
		manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26; this one is named after the app label and uses low
		// importance so progress updates make no sound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()),
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	/**
	 * 注册通知点击的接收器; 之后添加的通知点击时都广播给它.
	 * 
	 * @param name
	 * 点击广播的名称.
	 */
	public void registerClickReceiver(ProgressNoticeClickReceiver receiver, String name) {
		// The action is prefixed with the package name; calling again replaces clickAction, so
		// only notices added afterwards use the new name.
		clickAction = context.getPackageName() + ".notice." + name;
		IntentFilter filter = new IntentFilter(clickAction);
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// cannot reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public void unRegisterClickReceiver(ProgressNoticeClickReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	/**
	 * 添加一条通知, 已有同id的通知则替换它.
	 * 
	 * @param imagePath
	 * 通知中显示的图片, 可以为null.
	 * @param finished
	 * false时通知显示进度条且不能被清除.
	 */
	public void addNotice(int iconRes, String id, String title, String text, String ticker, String imagePath,
			boolean finished) {
		Integer noticeId = noticeIds.get(id);
		// Re-adding an id keeps its number, so the new notification replaces the old one on
		// screen.
		if (noticeId == null) {
			noticeId = nextNoticeId++;
			noticeIds.put(id, noticeId);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(iconRes).setTicker(ticker).setOnlyAlertOnce(true);
		if (imagePath != null) {
			builder.setLargeIcon(loadThumb(imagePath));
		}
		if (clickAction != null) {
			Intent intent = new Intent(clickAction);
			intent.setPackage(context.getPackageName());
			intent.putExtra(EXTRA_NOTICE_ID, noticeId.intValue());
			intent.putExtra(EXTRA_ID, id);
			// The notice number is also the request code, giving each notice its own
			// PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
			builder.setContentIntent(PendingIntent.getBroadcast(context, noticeId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		notices.put(id, builder);
		// A finished notice starts without a progress bar; an unfinished one shows 0%.
		updateNoticeInfo(id, title, text, finished ? -1 : 0, finished);
	}

	/**
	 * 更新通知的文字和进度.
	 * 
	 * @param percent
	 * 0-100; -1表示不显示进度条.
	 */
	public void updateNoticeInfo(String id, String title, String text, int percent, boolean finished) {
		NotificationCompat.Builder builder = notices.get(id);
		if (builder == null)
			return;
		// Unfinished notices are ongoing and cannot be swiped away; finished ones disappear when
		// tapped.
		builder.setContentTitle(title).setContentText(text).setOngoing(!finished).setAutoCancel(finished);
		if (percent < 0) {
			builder.setProgress(0, 0, false);
		} else {
			builder.setProgress(100, percent, false);
		}
		// noticeIds has an entry whenever notices does, because addNotice, deleteNotice and clear
		// change both maps together.
		manager.notify(noticeIds.get(id), builder.build());
	}

	public void deleteNotice(String id) {
		Integer noticeId = noticeIds.remove(id);
		notices.remove(id);
		if (noticeId != null)
			manager.cancel(noticeId);
	}

	public void clear() {
		for (Integer noticeId : noticeIds.values()) {
			manager.cancel(noticeId);
		}
		noticeIds.clear();
		notices.clear();
	}

	private Bitmap loadThumb(String path) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, option);
		// The first decode reads only the size; the sample size then doubles until the longer side
		// is at most 256 pixels, so a 1000 px image goes 1, 2, 4 and is decoded at 250 px.
		int size = Math.max(option.outWidth, option.outHeight);
		option.inJustDecodeBounds = false;
		option.inSampleSize = 1;
		while (size / option.inSampleSize > 256) {
			option.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, option);
	}
}
