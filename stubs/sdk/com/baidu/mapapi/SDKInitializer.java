/* Stand-in for the Baidu map SDK (native, not served): initialisation only remembers the context. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}
