/*
 * Holds one application-wide Context in a static field that init sets.
 */
package com.ixlezo.app;

import android.content.Context;

public class Ctx {
	public static Context ctx;

	public static void init(Context mCtx) {

		ctx = mCtx;
	}
}
