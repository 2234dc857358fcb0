/*
 * Stand-in for the Baidu map SDK's HTTP internals (not served), as the project's copy of CloudSearchClient
 * uses them. The auth token comes from Baidu's key check, which has no server here: none is ever issued.
 */
package com.baidu.mapapi.http;

import android.net.Uri;
import android.os.Build;

public class HttpClient {
    public static String getAuthToken() {
        return null;
    }

    /** The device parameters appended to a request. */
    public static String getPhoneInfo() {
        return "&os=android" + Build.VERSION.SDK_INT + "&mb=" + Uri.encode(Build.MODEL);
    }

    public abstract static class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }

    public enum HttpStateError {
        NETWORK_ERROR, SERVER_ERROR
    }
}
