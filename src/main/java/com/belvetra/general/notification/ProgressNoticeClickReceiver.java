/*
 * Turns the click broadcast into a typed callback: onReceive reads the notice number and string id
 * that GeneralProgressNotification.addNotice put in the intent and passes them, with the intent,
 * to the abstract method.
 */
package com.belvetra.general.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收GeneralProgressNotification中通知的点击, 报告通知号和添加通知时的id.
 */
public abstract class ProgressNoticeClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing number arrives as -1 and a missing id as null.
		onReceive(intent.getIntExtra(GeneralProgressNotification.EXTRA_NOTICE_ID, -1),
				intent.getStringExtra(GeneralProgressNotification.EXTRA_ID), intent);
	}

	protected abstract void onReceive(int noticeId, String id, Intent intent);
}
