/*
 * Persists small pieces of app state in Android SharedPreferences and reads them back with
 * defaults. City choices, the selected region, a left-selection index, a first-install flag, the
 * last coordinates and update info are each stored as plain strings, ints or booleans in named
 * preference files. getObj and setObj instead store an arbitrary object by Java-serializing it and
 * Base64-encoding the bytes, using the same name for the file and the key. Every setter writes
 * with commit(), which completes synchronously before returning. The typed getters always return a
 * new object filled with defaults for missing keys, while getObj can return null.
 */
package com.belvetra.housekeeper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.entity.CityInfo;
import com.belvetra.housekeeper.entity.DistrictInfo;
import com.ixlezo.entity.VersionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class SharedPreferencesUtil {

    /**
     * Stores the second city under citycode2 and cityname2 in the fjgj file, beside the first
     * city's citycode and cityname. A null context falls back to MainApplication.context, but a
     * null cityInfo throws a NullPointerException.
     */
    public static void setCYCityTwoInfo(Context ctx, CityInfo cityInfo) {
        if(ctx == null){
            ctx = MainApplication.context;
        }
        SharedPreferences sp = ctx.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("citycode2", cityInfo.getJm());
        editor.putString("cityname2", cityInfo.getName());
        editor.commit();
    }

    /**
     * Unlike the setter, this has no null-context fallback; missing keys yield the gz default
     * pair.
     */
    public static CityInfo getCYCityTwoInfo(Context ctx) {
        CityInfo info = new CityInfo();
        SharedPreferences sp = ctx.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
        info.setJm(sp.getString("citycode2", "gz"));
        info.setName(sp.getString("cityname2", "广州"));
        return info;
    }

    public static void setCYCityInfo(Context ctx, CityInfo cityInfo) {
        if(ctx == null){
            ctx = MainApplication.context;
        }
        SharedPreferences sp = ctx.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("citycode", cityInfo.getJm());
        editor.putString("cityname", cityInfo.getName());
        editor.commit();
    }

    /**
     * Missing keys yield the bj default pair, so a fresh install reads a real city here rather
     * than empty strings.
     */
    public static CityInfo getCYCityInfo(Context ctx) {
        CityInfo info = new CityInfo();
        SharedPreferences sp = ctx.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
        info.setJm(sp.getString("citycode", "bj"));
        info.setName(sp.getString("cityname", "北京"));
        return info;
    }

    public static void setSelectCityInfo(Context ctx, CityInfo cityInfo) {
        if(ctx == null){
            ctx = MainApplication.context;
        }
        SharedPreferences sp = ctx.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("citycode", cityInfo.getJm());
        editor.putString("cityname", cityInfo.getName());
        editor.commit();
    }

    /**
     * Defaults are empty strings, so an empty code shows that no city has been selected yet.
     */
    public static CityInfo getSelectCityInfo(Context ctx) {
        CityInfo info = new CityInfo();
        SharedPreferences sp = ctx.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
        info.setJm(sp.getString("citycode", ""));
        info.setName(sp.getString("cityname", ""));
        return info;
    }

    public static void setSelectRegionInfo(Context ctx, DistrictInfo districtInfo) {
        if(ctx == null){
            ctx = MainApplication.context;
        }
        SharedPreferences sp = ctx.getSharedPreferences("selectregioninfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("regioncode", districtInfo.getId());
        editor.putString("regionname", districtInfo.getName());
        editor.commit();
    }

    /**
     * Returns the region as a CityInfo whose jm holds the district id and whose name holds the
     * district name, as written by setSelectRegionInfo.
     */
    public static CityInfo getSelectRegionInfo(Context ctx) {
        CityInfo info = new CityInfo();
        SharedPreferences sp = ctx.getSharedPreferences("selectregioninfo", Context.MODE_PRIVATE);
        info.setJm(sp.getString("regioncode", ""));
        info.setName(sp.getString("regionname", ""));
        return info;
    }

    /**
     * Neither this setter nor setFirstInstall or setBDLocation has a null-context fallback, so ctx
     * must be non-null.
     */
    public static void setLeft(Context ctx, int selectLeft) {
        SharedPreferences sp = ctx.getSharedPreferences("left", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("left", selectLeft);
        editor.commit();
    }

    public static int getLeft(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("left", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored.
        return sp.getInt("left", 0);
    }

    /**
     * Shares the selectcityinfo file with the selected city under its own key, and only ever
     * writes false.
     */
    public static void setFirstInstall(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirstInstall", false);
        editor.commit();
    }

    /**
     * Returns true until setFirstInstall has run once, because a missing key yields the default
     * true.
     */
    public static boolean getFirstInstall(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
        return sp.getBoolean("isFirstInstall", true);
    }

    /**
     * Coordinates are kept as strings by concatenation, so 113.25 becomes "113.25" and callers
     * must parse it back.
     */
    public static void setBDLocation(Context ctx, double lng, double lat) {
        SharedPreferences sp = ctx.getSharedPreferences("bdlocation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lng", lng + "");
        editor.putString("lat", lat + "");
        editor.commit();
    }

    /**
     * Always returns two entries, longitude first and latitude second; each is empty when nothing
     * has been stored.
     */
    public static ArrayList<String> getBDLocation(Context ctx) {
        ArrayList<String> list = new ArrayList<String>();
        SharedPreferences sp = ctx.getSharedPreferences("bdlocation", Context.MODE_PRIVATE);
        list.add(sp.getString("lng", ""));
        list.add(sp.getString("lat", ""));
        return list;
    }

    /**
     * Saves all five fields of the update record; AccountManager.loadVersionInfo calls this only
     * when the fetched build passes its number check.
     */
    public static void setVersion(Context ctx, VersionInfo versionInfo) {
        SharedPreferences sp = MainApplication.context.getSharedPreferences("version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("version", versionInfo.getVersion());
        editor.putString("build", versionInfo.getBuild());
        editor.putString("updateTime", versionInfo.getUpdateTime());
        editor.putString("versionUrl", versionInfo.getVersionUrl());
        editor.putString("message", versionInfo.getMessage());
        editor.commit();
    }

    /**
     * Each field defaults to an empty string, so an empty build means no update record has been
     * saved.
     */
    public static VersionInfo getVersion(Context ctx) {
        VersionInfo version = new VersionInfo();
        SharedPreferences sp = ctx.getSharedPreferences("version", Context.MODE_PRIVATE);
        version.setVersion(sp.getString("version", ""));
        version.setBuild(sp.getString("build", ""));
        version.setUpdateTime(sp.getString("updateTime", ""));
        version.setVersionUrl(sp.getString("versionUrl", ""));
        version.setMessage(sp.getString("message", ""));
        return version;
    }

    /**
     * Reads an object saved by setObj from the preference file named name, under the same key. It
     * returns null when the key is absent, or when decoding or deserialization fails, because the
     * exception is logged and swallowed.
     */
    public static Object getObj(Context ctx, String name) {
        Object object = null;
        try {
            SharedPreferences preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
            String productBase64 = preferences.getString(name, "");
            //读取字节
            if (productBase64 != "") {
                // Reverses setObj by turning the Base64 text back into bytes and rebuilding the
                // object with ObjectInputStream. The caller must cast the result to the stored
                // class, as AccountManager does for UserInfo.
                byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

                //封装到字节流
                ByteArrayInputStream bais = new ByteArrayInputStream(base64);
                //再次封装
                ObjectInputStream bis = new ObjectInputStream(bais);

                //读取对象
                object = bis.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        return object;
    }

    /**
     * If obj cannot be serialized, writeObject throws; the exception is caught and logged before
     * commit, so the previously stored value stays in place.
     */
    public static void setObj(Context ctx, String name, Object obj) {
        try {
            SharedPreferences preferences = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
            //创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //创建字节对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            //然后通过将字对象进行64转码，写入XML
            oos.writeObject(obj);
            // The encoded text is stored under the same name used for the file, which is how
            // getObj finds it.
            String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(name, productBase64);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }
}
