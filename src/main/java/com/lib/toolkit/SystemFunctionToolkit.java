/*
 * Static wrappers around Android system services and intents. They cover device identifiers,
 * package info, running-service lookup, installing an APK, and launching the camera, another app
 * or a browser. They also block a dialog's back key and end the process.
 */
package com.lib.toolkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.io.File;
import java.util.List;

/**
 * 与系统功能相关的工具：设备标识、启动其他程序、安装、服务状态、对话框返回键等。
 */
public final class SystemFunctionToolkit {

	/** 屏蔽对话框的返回键 */
	public static void shieldDialogBackKey(Dialog dialog) {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes both the down and the up events of the back key; other
				// keys pass through.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
	}

	/**
	 * 调用系统安装程序安装 apk。
	 * @param newTask 以新任务启动
	 */
	public static void installApk(Context context, String apkPath, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		if (newTask) {
			// Starting an activity from a context that is not an Activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@SuppressWarnings("rawtypes")
	public static boolean isServiceRunning(Context context, Class serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Matches by the service's class name alone, across every running service the system
		// reports.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (serviceClass.getName().equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static void exitProgram() {
		// Kills this process by its own pid; System.exit follows as a second step.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/** 本机上本应用的标识（发给服务器的 sn） */
	public static String getAppID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 设备的 IMEI；无权限或无电话功能时返回 null */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw SecurityException without the phone permission, and any
			// exception becomes null.
			return tm != null ? tm.getDeviceId() : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static PackageInfo getPacakgeInfo(Context context) {
		try {
			// Flags of 0 return the basic package info, such as version name and code; a failed
			// lookup returns null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 调用系统相机拍照，照片保存到 savePath */
	public static void startCaptureActivity(Activity activity, String savePath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
		// Request code 0 comes back in the activity's onActivityResult.
		activity.startActivityForResult(intent, 0);
	}

	/** 启动已安装的程序；未安装时抛出 ActivityNotFoundException */
	public static void startOtherApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// getLaunchIntentForPackage returns null for a package that is not installed or has no
		// launcher activity.
		if (intent == null) {
			throw new ActivityNotFoundException("application not installed: " + packageName);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showWebBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The new-task flag lets this be called from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
