/*
 * Static helpers for storage directories, file creation and recursive deletion, quiet stream
 * closing, shared preferences, spinner state, list positions and decimal rounding. The last
 * application object seen by getApplication is kept in a static field for calls made without a
 * context.
 */
package com.lib.toolkit;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;

/**
 * 文件、目录、流和界面状态的通用工具。
 */
public final class GeneralToolkit {

	private static Application application = null;

	/**
	 * 取得应用程序对象；参数为空时返回此前记下的应用程序。
	 */
	public static Application getApplication(Context context) {
		// With a null context, or one that yields no Application, the last stored value is
		// returned, which is null before any successful call.
		if (context != null) {
			Context app = context.getApplicationContext();
			if (app instanceof Application) {
				application = (Application) app;
			} else if (context instanceof Application) {
				application = (Application) context;
			}
		}
		return application;
	}

	public static String getStoragecardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 存储卡上以包名命名的应用目录 */
	public static String createApplactionFloderInStorageCard(Context context) {
		return createSubFloder(getStoragecardPath(), context.getPackageName());
	}

	/** 应用的临时目录（外部缓存目录，不可用时为内部缓存目录） */
	public static String createApplactionFloderInStorageCardV2(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// mkdirs does nothing when the directory already exists, and its result is not checked.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String createSubFloder(String parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 创建文件（及其上级目录）。
	 * @param isFloder 创建的是目录
	 * @param replaceOld 已存在时先删除
	 */
	public static File createFile(String path, boolean isFloder, boolean replaceOld) throws Exception {
		File file = new File(path);
		// With replaceOld, a directory is deleted together with all its contents before it is
		// recreated.
		if (file.exists() && replaceOld) {
			deleteFile(path);
		}
		if (isFloder) {
			file.mkdirs();
			return file;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// An existing file is kept as it is when replaceOld is false.
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/** 删除文件或目录（连同目录内容） */
	public static void deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			cleanFloder(path, true);
		} else {
			file.delete();
		}
	}

	/**
	 * 清空目录内容。
	 * @param deleteSelf 同时删除目录本身
	 */
	public static void cleanFloder(String path, boolean deleteSelf) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		// listFiles returns null for a path that is not a readable directory; in that case nothing
		// inside it is deleted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subdirectories are emptied first, since File.delete cannot remove a
					// non-empty directory.
					cleanFloder(file.getAbsolutePath(), true);
				} else {
					file.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	public static void closeOutputStream(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void closeInputStream(FileInputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 值为空时删除该键 */
	public static void saveSharedPrefrenceString(SharedPreferences.Editor editor, String key, String value) {
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
	}

	public static void saveSpinnerSelection(Bundle bundle, String key, Spinner spinner) {
		bundle.putInt(key, spinner.getSelectedItemPosition());
	}

	public static void loadSpinnerSelectionFromBundle(Bundle bundle, String key, Spinner spinner, int defaultPosition) {
		int position = bundle != null ? bundle.getInt(key, defaultPosition) : defaultPosition;
		// A null bundle falls back to defaultPosition, and a position outside the spinner's range
		// leaves the selection unchanged.
		if (position >= 0 && position < spinner.getCount()) {
			spinner.setSelection(position);
		}
	}

	/**
	 * 把列表的点击位置换算为数据项的序号（去掉头部视图）；落在头部或尾部时返回 -1。
	 */
	public static int getListSelectedIndex(ListView list, int position) {
		// For example, with 1 header, 5 items and 1 footer, count is 7 - 1 - 1 = 5. Position 1
		// gives 0, position 0 gives -1, and position 6 gives index 5, which is out of range, so
		// -1.
		int index = position - list.getHeaderViewsCount();
		int count = list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		return index >= 0 && index < count ? index : -1;
	}

	/** 四舍五入保留 digits 位小数 */
	public static double formatDoubleValue(double value, int digits) {
		// BigDecimal.valueOf goes through the double's decimal text, so 2.345 with 2 digits rounds
		// half up to 2.35.
		return BigDecimal.valueOf(value).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
