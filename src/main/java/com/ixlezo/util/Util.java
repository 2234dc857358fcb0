/*
 * Static helpers with no state of their own beyond the public static fields, which any caller may
 * read or overwrite. The pare* and splitLocation helpers never throw on bad input and fall back to
 * 0 or null. The whole-number formatters round with Math.round before formatting. The city lookups
 * read provincelist, so they return empty results until it is filled.
 */
package com.ixlezo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvetra.housekeeper.parser.ParseUtil;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.entity.TrendResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 通用工具：字符串和数字、价格格式、JSON 取值、城市查找、设备和应用信息。
 */
public class Util {

	/** 省份城市列表，启动时从缓存、资源文件 citylist 或服务器读入 */
	public static ArrayList<ProvinceInfo> provincelist;
	/** 微信请求的来源：1 登录，2 绑定，3 分享 */
	public static int weixinFlag = 0;
	/** 微博授权的来源：1 登录，2 绑定 */
	public static int weiboFlag = 0;
	/** 新版本安装包地址 */
	public static String download_url;

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean equals(String a, String b) {
		// Null-safe: two nulls are equal, and a null never equals a non-null.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** 空文字显示为 "*" */
	public static String replaceEmptyWithStar(String s) {
		return isEmpty(s) ? "*" : s;
	}

	public static String getString(String s) {
		return s == null ? "" : s;
	}

	/** 不能解析时为 0 */
	public static int pareInt(String s) {
		// Trims first. Null input throws inside the try and gives 0, and so does a decimal such as
		// "12.5", which pareInt_Float turns into 12 instead.
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float pareFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0f;
		}
	}

	/** 按小数解析后去掉小数部分，如 "35.6" 为 35 */
	public static int pareInt_Float(String s) {
		return (int) pareFloat(s);
	}

	public static String getJsonString(JSONObject obj, String key) {
		return ParseUtil.getString(obj, key);
	}

	public static int getJsonInt(JSONObject obj, String key) {
		return ParseUtil.getInt(obj, key);
	}

	public static float getJsonFloat(JSONObject obj, String key) {
		try {
			// Returns 0 when the object is null, the key is absent or the value isn't a number;
			// the last case also prints a stack trace.
			if (obj != null && obj.has(key))
				return (float) obj.getDouble(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0f;
	}

	// 数字和价格格式

	public static String get2XiaoShu(double d) {
		return new DecimalFormat("0.00").format(d);
	}

	public static double get4XiaoShu(double d) {
		// Rounds to four places: 1.23456 times 10000 is 12345.6, which rounds to 12346 and gives
		// 1.2346.
		return Math.round(d * 10000) / 10000.0;
	}

	/** 四舍五入取整 */
	public static String quzhengSiWu(String s) {
		// Math.round on a float rounds halves up, so "2.5" gives "3" and "-2.5" gives "-2". Text
		// that won't parse gives "0".
		return String.valueOf(Math.round(pareFloat(s)));
	}

	/** 四舍五入取整，按千位分组，如 3549.6 为 "3,550" */
	public static String quzhengqianwei(double d) {
		return new DecimalFormat("#,##0").format(Math.round(d));
	}

	public static String quzhengqianwei(String s) {
		return quzhengqianwei(pareFloat(s));
	}

	/** 以万元为单位取整，如 3549999 为 "355" */
	public static String quzhengwanyuan(float yuan) {
		// Divides as a float, so the input keeps about seven significant digits. For example,
		// 125000 / 10000 is 12.5, which rounds to 13.
		return new DecimalFormat("#,##0").format(Math.round(yuan / 10000));
	}

	/** 以亿元为单位，保留两位小数 */
	public static String quzhengyiyuan(float yuan) {
		// The optional decimals drop trailing zeros, so 150000000 gives "1.5". DecimalFormat's
		// default half-even rounding decides the second decimal.
		return new DecimalFormat("#,##0.##").format(yuan / 100000000);
	}

	/** 取整到百位，如 1234 为 "1,200" */
	public static String quzhengbaiwei(float yuan) {
		// A half rounds up: 1250 gives 12.5, then 13, then "1,300". Multiplying by a long keeps
		// the scaled int from overflowing.
		return new DecimalFormat("#,##0").format(Math.round(yuan / 100) * 100L);
	}

	public static String getFormatedNumber(int number, boolean grouping) {
		return new DecimalFormat(grouping ? "#,##0" : "0").format(number);
	}

	/** 均价显示，最多两位小数 */
	public static String form(double price) {
		return new DecimalFormat("#,##0.##").format(price);
	}

	/** 把 "yyyy-MM" 的月份写成 "yyyy年M月"，没有或不能解析时用 def */
	public static String formMonth(String month, String def) {
		try {
			// Parsing reads a leading year-month and ignores any text after it. A null or
			// unparsable month lands in the catch and returns def.
			Date date = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(month);
			return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(date);
		} catch (Exception e) {
			return def;
		}
	}

	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/** 两个日期相隔的月数 */
	public static int getMonth(Date from, Date to) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(from);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(to);
		// Counts calendar month boundaries and ignores days, so the last day of one month and the
		// first day of the next are 1 apart. The result is negative when to is before from.
		return (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
	}

	/** 按面积估算室、厅、卫的数量 */
	public static int[] getRoomAndHall(float area) {
		// Each bound is exclusive, so an area of exactly 60 already gives {2, 1, 1}.
		if (area < 60)
			return new int[] { 1, 1, 1 };
		if (area < 90)
			return new int[] { 2, 1, 1 };
		if (area < 130)
			return new int[] { 3, 2, 1 };
		if (area < 180)
			return new int[] { 3, 2, 2 };
		return new int[] { 4, 2, 2 };
	}

	/** 地图上显示的地址最多 12 个字，过长时截断 */
	public static String getFormatAddress(String address) {
		if (address == null)
			return "";
		// A 13-character address becomes its first 12 characters plus "…"; exactly 12 comes back
		// unchanged.
		return address.length() > 12 ? address.substring(0, 12) + "…" : address;
	}

	// 位置

	/** "经度,纬度" 拆成 {经度, 纬度}，不能解析时为 null */
	public static double[] splitLocation(String location) {
		try {
			// A missing comma or number ends in the catch and gives null; any parts after the
			// second are ignored.
			String[] xy = location.split(",");
			return new double[] { Double.parseDouble(xy[0].trim()), Double.parseDouble(xy[1].trim()) };
		} catch (Exception e) {
			return null;
		}
	}

	/** 两点间的球面距离，单位米 */
	public static double GetDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		// The haversine formula on a sphere of radius 6378137 m, taking longitude before latitude
		// for each point. One degree of latitude along a meridian gives about 111,319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * 6378137.0;
	}

	/** 按城市代码和区县代码查名称，返回 {城市名, 区县名}，找不到的为 "" */
	public static String[] getCityName(String cityCode, String distCode) {
		String[] names = { "", "" };
		if (provincelist == null || cityCode == null)
			return names;
		for (ProvinceInfo province : provincelist) {
			if (province.getCitys() == null)
				continue;
			for (CityInfo city : province.getCitys()) {
				// The first city whose code matches, ignoring case, ends the search even if its
				// district isn't found. Among districts the last match wins, and a null distCode
				// never matches.
				if (!cityCode.equalsIgnoreCase(city.getCityCode()))
					continue;
				names[0] = city.getCityName();
				if (city.getDists() != null) {
					for (DistrictInfo dist : city.getDists()) {
						if (dist.getDistCode() != null && dist.getDistCode().equalsIgnoreCase(distCode))
							names[1] = dist.getDistName();
					}
				}
				return names;
			}
		}
		return names;
	}

	/** 按反查地址的城市名在省份列表中找城市，名称可带或不带 "市"，找不到为 null */
	public static CityInfo queryCityInfoFromProvinceList(ArrayList<ProvinceInfo> list, ReverseGeoCodeResult result) {
		if (list == null || result == null || result.getAddressDetail() == null)
			return null;
		// Both names lose one trailing 市 before the exact comparison, so "北京市" matches a list
		// entry "北京" and the other way round.
		String city = trimShi(result.getAddressDetail().city);
		if (isEmpty(city))
			return null;
		for (ProvinceInfo province : list) {
			if (province.getCitys() == null)
				continue;
			for (CityInfo info : province.getCitys()) {
				if (city.equals(trimShi(info.getCityName())))
					return info;
			}
		}
		return null;
	}

	private static String trimShi(String name) {
		return name != null && name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	public static boolean isTrendEmpty(TrendResult result) {
		return result == null || result.getInfos() == null || result.getInfos().isEmpty();
	}

	// 应用和设备

	/** 按客户端取接口的 apiKey */
	public static String getAppKey() {
		// lvdi and jinzheng each have their own key; every other app_client value gets
		// FJGJ_APP_KEY.
		switch (Constants.app_client) {
		case lvdi:
			return Constants.LD_APP_KEY;
		case jinzheng:
			return Constants.JZ_APP_KEY;
		default:
			return Constants.FJGJ_APP_KEY;
		}
	}

	public static String getWXAppKey() {
		return Constants.FJGJ_WX_APP_ID;
	}

	public static String getWBAppKey() {
		return Constants.FJGJ_WB_APP_KEY;
	}

	/** 本应用在 client_city 中的身份 */
	public static Constants.client_city getClient() {
		// Always fangjiaguanjia, whatever app_client holds.
		return Constants.client_city.fangjiaguanjia;
	}

	/** 设备标识，作为请求的 sn */
	public static String getAppID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		try {
			// Any lookup failure falls back to "", and to 0 in getVersionCode.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches the current pid against the running processes; returns null when the
				// list is null or holds no match.
				if (process.pid == pid)
					return process.processName;
			}
		}
		return null;
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dipToPix(Context context, float dip) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
		// 2.75 is 27.5, giving 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void hideInputKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** 虚线等效果在 Android 9 以前的硬件加速下画不出，这之前用软件绘制 */
	public static void autoEnableViewAcceleration(View view) {
		view.setLayerType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
	}

	public static void call(Activity activity, String tel) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission; without it startActivity
		// throws SecurityException.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
	}

	public static String readAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop. The bytes are decoded
			// as UTF-8 only after all are collected, so multi-byte characters split across buffers
			// stay intact.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 文件

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void ensureCacheDir(String path) {
		// Also creates missing parent directories; the result is ignored, so an existing directory
		// is fine.
		new File(path).mkdirs();
	}

	public static void deleteFile(File file) {
		// Children are deleted first because File.delete fails on a directory that still has
		// entries.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					deleteFile(child);
			}
		}
		file.delete();
	}

	/** 页面销毁时释放列表和表中的内容 */
	public static void setNull(Object obj) {
		// Clears in place, so every other holder of the same collection or map sees it empty; null
		// and other types are left alone.
		if (obj instanceof Collection)
			((Collection<?>) obj).clear();
		else if (obj instanceof Map)
			((Map<?, ?>) obj).clear();
	}

	// 图片

	/** 上下拼接两张图，宽度取较宽的一张 */
	public static Bitmap addBitmap(Bitmap top, Bitmap bottom) {
		// The new ARGB_8888 bitmap starts transparent, so the narrower image leaves a transparent
		// strip on its right: 100x50 over 80x30 gives 100x80.
		Bitmap result = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
				top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(top, 0, 0, null);
		canvas.drawBitmap(bottom, 0, top.getHeight(), null);
		return result;
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. Compressing has to happen before
		// recycle, since a recycled bitmap can no longer be drawn from.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle)
			bmp.recycle();
		return out.toByteArray();
	}
}
