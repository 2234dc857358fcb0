/* Stand-in for Flurry analytics (the served versions lack onStartSession(Context, String)): no session is recorded or sent. */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
