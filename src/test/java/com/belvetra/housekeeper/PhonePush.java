package com.belvetra.housekeeper;

import android.content.Context;
import cn.jpush.android.api.JPushInterface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** The phone's push service for the tests: keeps what the app asked JPush (initialised, the alias); it delivers nothing. */
@Implements(JPushInterface.class)
public class PhonePush {
    public static boolean initialised;
    public static String alias;

    @Implementation
    protected static void init(Context context) {
        initialised = true;
    }

    @Implementation
    protected static void setAlias(Context context, int sequence, String name) {
        alias = name;
    }

    @Resetter
    public static void reset() {
        initialised = false;
        alias = null;
    }
}
