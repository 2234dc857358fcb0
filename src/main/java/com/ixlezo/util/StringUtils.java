/*
 * Small static helpers for strings: number magnitude, text width measured with one shared Paint,
 * date parsing and reformatting, regex checks, a timestamp-based id, MD5 hex digests, an XML sniff
 * test, and digit and thousands-separator formatting. The methods do not depend on each other,
 * apart from isEmpty and stringMatchPattern being reused inside the class.
 */
package com.ixlezo.util;

import android.content.Context;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * A single anti-aliased Paint shared by all calls; getStringWidth changes its text size on
     * each call.
     */
    private static Paint mPaint = new Paint();

    static {
        mPaint.setAntiAlias(true);
    }

    /**
     * Returns the largest power of ten that is no greater than the number's magnitude. For 345,
     * dividing gives 34 (i=10), then 3 (i=100), then 0, so the result is 100. Inputs between -9
     * and 9 give 1, and -345 also gives 100.
     */
    public static int getUnitValue(int value) {
        int i = 1;
        while (true) {
            value /= 10;
            ;
            if (value != 0)
                i *= 10;
            else
                break;
        }
        return i;
    }

    /**
     * Measures the text at the given size and rounds up to a whole pixel; null text measures 0.
     */
    public static int getStringWidth(String msg, int size) {
        if (msg != null) {
            mPaint.setTextSize(size);
            return (int) Math.ceil(mPaint.measureText(msg));
        }
        return 0;
    }

    public static int getStringHeight(String msg, float size) {
        if (!isEmpty(msg)) {
            return (int) size;
        }
        return 0;
    }

    /**
     * Parses and reformats with the same pattern, which normalises the text to that pattern. Text
     * that does not parse is returned unchanged, and null or empty text returns "".
     */
    public static String strToDateStr(String data, String foematTime) {
        if (!TextUtils.isEmpty(data)) {
            SimpleDateFormat timeFormat = new SimpleDateFormat(foematTime);
            Date given;
            try {
                given = timeFormat.parse(data);
                data = timeFormat.format(given);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return data;
        } else {
            return "";
        }
    }

    /**
     * Uses matches(), so the pattern must cover the whole string rather than just a part of it.
     */
    public static boolean stringMatchPattern(CharSequence str, String pattern) {
        if (str == null || str.equals("")) {
            return false;
        }
        Pattern p = null;
        p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();

    }

    public static boolean isPhoneNum(String phoneNo) {
        if (!isEmpty(phoneNo)) {

            // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
            String exp = "^1[3-9]\\d{9}$";
            return stringMatchPattern(phoneNo, exp);
        }
        return false;
    }

    public static String getUniqueString() {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");// 设置日期格式

        String date = simpleDateFormat.format(new java.util.Date());

        Random random = new Random();

        // The timestamp is 10 characters and the random int adds at least one, plus the 5 padding
        // zeros, so the text is at least 16 long and cutting to 15 cannot fail. A negative random
        // number puts a '-' into the id.
        return (date + random.nextInt() + "00000").substring(0, 15);
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    /**
     * 对字符串md5加密
     */
    public static String MD5(String str) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

        byte[] bs = null;
        try {
            bs = md5.digest(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        StringBuilder sb = new StringBuilder(40);

        for (byte x : bs) {
            if ((x & 0xff) >> 4 == 0) {
                sb.append("0").append(Integer.toHexString(x & 0xff));
            } else {
                sb.append(Integer.toHexString(x & 0xff));
            }
        }

        return sb.toString();
    }

    /**
     * 判断返回的字符串是否是xml字符串
     */
    public static boolean isXML(String msg) {
        if (!isEmpty(msg)) {
            if (msg.startsWith("<?xml")
                    || (msg.startsWith("<") && msg.endsWith(">") && msg
                    .contains("</"))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是空 为空返回 true
     */
    public static boolean isEmpty(String msg) {
        if (msg == null || msg.equals("") || msg.trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 字符串转成日期
     */
    public static Date strToDate(String data, String formatTime) {
        ParsePosition parsePosition = null;
        SimpleDateFormat sdf = new SimpleDateFormat(formatTime);

        parsePosition = new ParsePosition(0);
        return sdf.parse(data, parsePosition);
    }

    /**
     * 验证是不是数字
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        while (--i >= 0) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 字符转千位符
     */
    public static String strToENNum(String str) {
        if (!isEmpty(str)) {
            if (isNumeric(str)) {
                DecimalFormat df = new DecimalFormat("##,###,###");
                return df.format(Double.parseDouble(str));
            }
        }
        return str;
    }
}
