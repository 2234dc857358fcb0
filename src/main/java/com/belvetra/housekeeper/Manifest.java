/*
 * Declares the app's JPUSH_MESSAGE permission name as a string constant.
 */
package com.belvetra.housekeeper;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.belvetra.housekeeper.permission.JPUSH_MESSAGE";
    }
}
