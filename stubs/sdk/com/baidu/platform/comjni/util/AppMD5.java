/* Stand-in for a Baidu map SDK internal (not served): URL encoding and the MD5 sign of a query. */
package com.baidu.platform.comjni.util;

import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppMD5 {
    public static String encodeUrlParamsValue(String value) {
        return Uri.encode(value);
    }

    public static String getSignMD5String(String query) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(query.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
