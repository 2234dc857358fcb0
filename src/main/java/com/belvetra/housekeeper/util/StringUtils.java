/*
 * Static helpers for text measurement with a shared Paint, date reformatting and parsing, pattern
 * and phone checks, MD5 hex hashing, digit grouping and varargs concatenation. A device serial is
 * derived once and cached in SharedPreferences. getSerialNumber combines getMacAddress,
 * getUniqueString and MD5, while several methods route their blank-input checks through isEmpty.
 */
package com.belvetra.housekeeper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belvetra.housekeeper.MainApplication;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

/**

 * 类描述：String的工具类

 * 使用方法：如  StringUtils.isEmpty("")


 */


public class StringUtils {
    /**
     * Antialiasing is set on the shared static Paint only when an instance is built; the static
     * methods use that Paint either way.
     */
    public StringUtils() {
        mPaint.setAntiAlias(true);
    }

    private static Paint mPaint = new Paint();

    /**
     * Returns the power of ten of the leading digit. For 345, value goes 34, 3, 0 while unit goes
     * 10, 100, so the result is 100; any input from -9 to 9 gives 1.
     */
    public static int getUnitValue(int params) {
        int value = params / 10;
        int unit = 1;
        while (value != 0) {
            value = value / 10;
            unit = unit * 10;
        }
        return unit;
    }

    public static int getStringWidth(String str, int fontSize) {
        if (str != null) {
            mPaint.setTextSize(fontSize);
            // The measured width is rounded up, so 12.1 px becomes 13.
            return (int) Math.ceil(mPaint.measureText(str));
        }
        return 0;
    }

    public static int getStringHeight(String str, float fontSize) {
        // Height is the font size itself for non-blank text, not a measured value; blank or null
        // text gives 0.
        return isEmpty(str) ? 0 : (int) fontSize;
    }

    /**
     * 转换时间格式，解析失败时返回原字符串
     */
    public static String strToDateStr(String str, String formatStr) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        java.text.DateFormat format = new java.text.SimpleDateFormat(formatStr);
        String date = str;
        try {
            // Parsing and formatting with the same pattern rewrites the text in that pattern's
            // form, for example by adding missing zero padding; if parsing fails, the input is
            // returned unchanged.
            date = format.format(format.parse(str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 正则表达式匹配
     */
    public static boolean stringMatchPattern(CharSequence str, String pattern) {
        boolean isMatched = false;

        if (str == null || str.equals(""))
            return false;

        isMatched = Pattern.compile(pattern).matcher(str).matches();
        return isMatched;
    }

    public static boolean isPhoneNum(String phone) {
        if (!isEmpty(phone)) {
            // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
            String pattern = "^1[3-9]\\d{9}$";
            return Pattern.compile(pattern).matcher(phone).matches();
        } else {
            return false;
        }
    }

    public static String getSerialNumber() {
        String serialNumber = "";
        SharedPreferences deviceinfo = MainApplication.context.getSharedPreferences(
                "device_info", Context.MODE_PRIVATE);
        // A cached value is returned as is, so the derivation below runs only while the stored
        // entry is blank.
        serialNumber = deviceinfo.getString("serial_number", "");
        if (isEmpty(serialNumber)) {
            TelephonyManager telephonyManager = (TelephonyManager) MainApplication.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String pro_id = telephonyManager.getDeviceId();
                serialNumber = serialNumber + pro_id;
            }

            String macAddress = getMacAddress(MainApplication.context);
            serialNumber = serialNumber + macAddress;
            // The device id and MAC are concatenated, and the time-based string is used only if
            // that result is blank. The value is then MD5-hashed and committed.
            serialNumber = (isEmpty(serialNumber) ? getUniqueString() : serialNumber);
            serialNumber = MD5(serialNumber);

            SharedPreferences.Editor editor = deviceinfo.edit();
            editor.putString("serial_number", serialNumber);
            editor.commit();
        }
        return serialNumber;
    }

    public static String getUniqueString() {
        SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        final String rstr = formatter.format(curDate) + new Random().nextInt();
        // Keeps the first 15 characters: the 10-character MMddHHmmss stamp followed by the leading
        // characters of a random int.
        return rstr.substring(0, 15);
    }

    public static String getMacAddress(Context context) {
        String serialNumber = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        serialNumber = info.getMacAddress();
        return serialNumber;
    }

    public static String MD5(String str) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes("UTF-8"));
            StringBuilder ret = new StringBuilder(bytes.length << 1);

            for (byte b : bytes) {
                // Masking with 0xff maps the signed byte to 0..255, and the zero padding gives 32
                // hex characters for the 16-byte digest; null is returned if hashing fails.
                int val = ((int) b) & 0xff;
                if (val < 16) {
                    ret.append("0");
                }
                ret.append(Integer.toHexString(val));
            }
            return ret.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isXML(String value) {
        if (StringUtils.isEmpty(value)) {
            return false;
        } else if (value.startsWith("<?xml")) {
            return true;
        } else if (value.startsWith("<") && value.endsWith(">") && value.contains("</")) {
            return true;
        }
        return false;
    }


    public static boolean isEmpty(String str) {
        if (null == str) {
            return true;
        } else if (str.equals("")) {
            return true;
        } else if (str.trim().equals("")) {
            // Strings of only whitespace count as empty too.
            return true;
        }
        return false;
    }


    public static Date strToDate(String dateStr, String formatStr) {
        java.text.DateFormat dateFormat = new SimpleDateFormat(formatStr);
        ParsePosition pos = new ParsePosition(0);
        // The ParsePosition form returns null instead of throwing when the text does not match.
        java.util.Date date = dateFormat.parse(dateStr, pos);
        return date;
    }

    public static boolean isNumeric(String str) {
        // Scans from the end and accepts only ASCII 0 to 9 (codes 48 to 57); an empty string
        // returns true.
        for (int i = str.length(); --i >= 0; ) {
            int chr = str.charAt(i);
            if (chr < 48 || chr > 57)
                return false;
        }
        return true;
    }

    public static String strToENNum(String source) {
        if (!isEmpty(source) && isNumeric(source)) {
            // Groups by thousands, so 1234567 becomes 1,234,567, using the default locale's
            // separator.
            DecimalFormat df = new DecimalFormat("##,###,###");
            String str = df.format(Double.parseDouble(source));
            return str;
        }
        return source;
    }


    @SafeVarargs
    public static <T> String getString(T... str) {
        StringBuilder sb = new StringBuilder();
        for (T s : str) {
            // append(Object) writes null elements as the text null.
            sb.append(s);
        }
        return sb.toString();
    }

}
