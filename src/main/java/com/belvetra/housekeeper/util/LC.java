/*
 * Static logging helpers that send strings, numbers, booleans, request URLs and exception stack
 * traces to the Android log under a few fixed tags. Every method does nothing when the shared flag
 * flg is false.
 */
package com.belvetra.housekeeper.util;

import android.util.Log;

import com.loopj.android.http.RequestParams;

/**

 * log工具类，由 flg 控制是否输出

 */
public class LC
{
	/**
	 * Package-visible switch that every method reads on each call, so setting it to false silences
	 * all output from this class at once.
	 */
	static boolean flg = true;

	public static void i(String message) {
		if (flg)
			Log.i("infoinfo", message);
	}

	public static void i(double number) {
		if (flg)
			Log.i("infoinfo", number + "");
	}

	public static void i(boolean bool) {
		if (flg)
			Log.i("infoinfo", bool + "");
	}

	public static void a(String message) {
		if (flg)
			Log.i("allall", message);
	}

	public static void a(double number) {
		if (flg)
			Log.i("allall", number + "");
	}

	public static void a(boolean bool) {
		if (flg)
			Log.i("allall", bool + "");
	}

	public static void ae(String message) {
		if (flg)
			Log.e("allall", message);
	}

	public static void n(String request, RequestParams params) {
		if (flg) {
			// Without params only the URL is logged; otherwise the params' string form is appended
			// after a question mark.
			if (null == params)
				Log.i("networknetwork", request);
			else
				Log.i("networknetwork", request + "?" + params.toString());
		}
	}

	public static void n(String message) {
		if (flg) {
			Log.e("networknetwork", message);
		}
	}

	public static void e(Exception e) {
		if (flg) {
			// getStackTraceString turns the whole trace, including causes, into one string, so it
			// lands in a single error entry.
			String s = Log.getStackTraceString(e);
			Log.e("error", s);
		}
	}

	public static void z(String info) {
		if (flg) {
			Log.e("zzzzzzzz", info);
		}
	}

	public static void z(Object obj) {
		if (flg) {
			// Calls toString directly, so obj must be non-null.
			Log.e("zzzzzzzz", obj.toString());
		}
	}
}
