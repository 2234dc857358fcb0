/*
 * Stores app settings in Android SharedPreferences files opened in MODE_PRIVATE, and every write
 * uses commit(). getObj and setObj keep any Serializable object as Base64 text in a file named
 * after its key. The generic string, int and boolean accessors share the "data" file, and the two
 * clean methods remove fixed key groups from that same file. The rest pair a setter and getter
 * over a fixed file and keys: cities, region, scroll offset, first-install flag, location,
 * version, read flags and photo flag. The city and region setters fall back to Ctx.ctx when given
 * a null context; all the getters use the context they receive.
 */
package com.ixlezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlezo.app.Ctx;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.VersionInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/** sharedpreference保存对象 */

public class SharedPreferencesUtil {

	
	
	/**
	 * The key names both the preferences file and the entry inside it, so each stored object has a
	 * file of its own. The stored text is decoded from Base64 and read with Java serialization, so
	 * reading needs the same class on the classpath. Any decoding or class failure is printed and
	 * returns null.
	 */
	public static Object getObj(Context contex,String key)
	{
		try {
			SharedPreferences sp = contex.getSharedPreferences(key, Context.MODE_PRIVATE);
			String wordBase64 = sp.getString(key, "");
			if (wordBase64 == "") {
				return null;
			}
			// 将base64格式字符串还原成byte数组  
			byte[] objBytes = Base64.decodeBase64(wordBase64.getBytes());  
			ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);  
			ObjectInputStream ois = new ObjectInputStream(bais);  
			// 将byte数组转换成对象  
			Object obj = ois.readObject();  
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * obj must be Serializable; otherwise writeObject throws, the exception is printed, and
	 * nothing is stored. The encoding mirrors getObj: serialised bytes are encoded as Base64 text
	 * under the same key in the file of the same name.
	 */
	public static void setObj(Context contex,String key,Object obj)
	{
		SharedPreferences sp =null;
		try {
			sp = contex.getSharedPreferences(key, Context.MODE_PRIVATE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			ObjectOutputStream oos = new ObjectOutputStream(baos); 
			oos.writeObject(obj);  
			// 将字节流编码成base64的字符窜  
			String productBase64 = new String(Base64.encodeBase64(baos  
			.toByteArray()));  
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, productBase64);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns "" for an absent key and null only if reading throws.
	 */
	public static String getString(Context context, String key) {
		try {
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			return sp.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	
	public static void setString(Context context, String key, String value) {
		try {
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An absent key reads as 1; 0 is returned only when reading throws, so callers cannot tell a
	 * missing value from a stored 1.
	 */
	public static int  getInt(Context context, String key) {
		try {
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			return sp.getInt(key, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}
	
	public static void setInt(Context context, String key, int value) {
		try {
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean  getBoolean(Context context, String key) {
		try {
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			return sp.getBoolean(key, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	
	/**
	 * Absent keys read as true here, but a failed read still returns false.
	 */
	public static boolean  getBoolean_DefaultTrue(Context context, String key) {
		try {
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			return sp.getBoolean(key, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	
	public static void setBoolean(Context context, String key, boolean value) {
		try {
			SharedPreferences sp = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**保存第二个估价城市*/
	public static void setCYCityTwoInfo(Context context,CityInfo city)
	{
		if (context == null) {
			context = Ctx.ctx;
		}
		SharedPreferences spControl = context.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		editor.putString("citycode2", city.getCityCode());
		editor.putString("cityname2", city.getCityName());
		editor.commit();

	}
	/**获取第二个估价城市，默认广州*/
	public static CityInfo getCYCityTwoInfo(Context context) {
		CityInfo info = new CityInfo();
		SharedPreferences sp = context.getSharedPreferences("fjgj",
				Context.MODE_PRIVATE);
		String citycode = sp.getString("citycode2", "gz");
		String cityname = sp.getString("cityname2", "广州");
		info.setCityCode(citycode);
		info.setCityName(cityname);
		return info;
	}
	
	/**估价所在城市*/
	public static void setCYCityInfo(Context context,CityInfo city)
	{
		if (context == null) {
			context = Ctx.ctx;
		}
		SharedPreferences spControl = context.getSharedPreferences("fjgj", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		editor.putString("citycode", city.getCityCode());
		editor.putString("cityname", city.getCityName());
		editor.commit();

	}
	/**获取所在城市*/
	public static CityInfo getCYCityInfo(Context context) {
		CityInfo info = new CityInfo();
		SharedPreferences sp = context.getSharedPreferences("fjgj",
				Context.MODE_PRIVATE);
		String citycode = sp.getString("citycode", "");
		String cityname = sp.getString("cityname", "");
		info.setCityCode(citycode);
		info.setCityName(cityname);
		return info;
	}
	
	/**
	 * Shares the "selectcityinfo" file with the first-install flag, so clearing that file resets
	 * both.
	 */
	public static void setSelectCityInfo(Context context,CityInfo city) {
		if (context == null) {
			context = Ctx.ctx;
		}
		SharedPreferences spControl = context.getSharedPreferences("selectcityinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		editor.putString("citycode", city.getCityCode());
		editor.putString("cityname", city.getCityName());
		editor.commit();

	}
	
	public static CityInfo getSelectCityInfo(Context context)
	{
		CityInfo info = new CityInfo();
		SharedPreferences sp = context.getSharedPreferences("selectcityinfo",
				Context.MODE_PRIVATE);
		String citycode = sp.getString("citycode", "");
		String cityname = sp.getString("cityname", "");
		info.setCityCode(citycode);
		info.setCityName(cityname);
		return info;
	}
	
	/**
	 * Only the district code and name of the DistrictInfo are kept, under regioncode and
	 * regionname.
	 */
	public static void setSelectRegionInfo(Context context,DistrictInfo city) {
		if (context == null) {
			context = Ctx.ctx;
		}
		SharedPreferences spControl = context.getSharedPreferences("selectregioninfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		editor.putString("regioncode", city.getDistCode());
		editor.putString("regionname", city.getDistName());
		editor.commit();

	}
	
	/**
	 * The stored region comes back as a CityInfo, with the region code in the city-code field and
	 * the region name in the city-name field.
	 */
	public static CityInfo getSelectRegionInfo(Context context)
	{
		CityInfo info = new CityInfo();
		SharedPreferences sp = context.getSharedPreferences("selectregioninfo",
				Context.MODE_PRIVATE);
		String citycode = sp.getString("regioncode", "");
		String cityname = sp.getString("regionname", "");
		info.setCityCode(citycode);
		info.setCityName(cityname);
		return info;
	}
	
	//存储向右滚动长度
	public static void setLeft(Context context,int left) {

		SharedPreferences spControl = context.getSharedPreferences("left",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		editor.putInt("left", left);
		editor.commit();

	}
	//获取向右滚动长度
	public static int getLeft(Context context) {

		SharedPreferences sp = context.getSharedPreferences("left",
				Context.MODE_PRIVATE);
		// 0 until setLeft has stored a value.
		int left = sp.getInt("left", 0);

		return left;
	}
	
	//是否第一次安装
	public static void setFirstInstall(Context context) {
		SharedPreferences spControl = context.getSharedPreferences("selectcityinfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		editor.putBoolean("isFirstInstall", false);
		editor.commit();

	}
	
	//判断是否是首次使用
	public static boolean getFirstInstall(Context context) {
		SharedPreferences sp = context.getSharedPreferences("selectcityinfo",
				Context.MODE_PRIVATE);
		// Reads true until setFirstInstall has run once; there is no method here that sets it back
		// to true.
		return sp.getBoolean("isFirstInstall", true);
	}
	
	/** 百度定位, 保存lng, lat*/
	public static void setBDLocation(Context context, double lng, double lat) {
		SharedPreferences spControl = context.getSharedPreferences("bdlocation",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		// Both coordinates are stored as text through string concatenation, for example 113.26
		// becomes "113.26".
		editor.putString("lng", lng + "");
		editor.putString("lat", lat + "");
		editor.commit();
	}
	
	/**
	 * Always returns two entries: index 0 is longitude and index 1 is latitude, each "" if
	 * setBDLocation never ran.
	 */
	public static ArrayList<String> getBDLocation(Context context) {
		ArrayList<String> list = new ArrayList<String>();
		SharedPreferences sp = context.getSharedPreferences("bdlocation", Context.MODE_PRIVATE);

		list.add(sp.getString("lng", ""));
		list.add(sp.getString("lat", ""));

		return list;
	}
	
	/** 版本更新*/
	public static void setVersion(Context context, VersionInfo version) {
		SharedPreferences spControl = context.getSharedPreferences("version",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		editor.putString("version", version.getVersion());
		editor.putString("build", version.getBuild());
		editor.putString("updateTime", version.getUpdateTime());
		editor.putString("versionUrl", version.getVersionUrl());
		editor.putString("message", version.getMessage());
		editor.commit();
	}
	
	/** 获取版本信息*/
	public static VersionInfo getVersion(Context context) {
		VersionInfo info = new VersionInfo();
		SharedPreferences sp = context.getSharedPreferences("version", Context.MODE_PRIVATE);

		info.setVersion(sp.getString("version", ""));
		info.setBuild(sp.getString("build", ""));
		info.setUpdateTime(sp.getString("updateTime", ""));
		info.setVersionUrl(sp.getString("versionUrl", ""));
		info.setMessage(sp.getString("message", ""));

		return info;
	}
	
	/**
	 * Removes a fixed set of keys from the shared "data" file, the one used by setString, setInt
	 * and setBoolean; all other keys there are kept.
	 */
	public static void cleanFWPT(Context context){
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("ch");
		editor.remove("jj");
		editor.remove("dh");
		editor.remove("rshq");
		editor.remove("dsh");
		editor.remove("kt");
		editor.remove("xyj");
		editor.remove("bx");
		editor.commit();
	}
	
	public static void cleanJCHSHSH(Context context){
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("mq");
		editor.remove("nq");
		editor.remove("chw");
		editor.remove("dt");
		editor.remove("yxds");
		editor.remove("kd");
		editor.commit();
	}
	
	/**
	 * Each id is a boolean key in the "newsead" file, false until setRead marks it true. There is
	 * no method here that unmarks an id.
	 */
	public static boolean getRead(Context context,String id) {
		VersionInfo info = new VersionInfo();
		SharedPreferences sp = context.getSharedPreferences("newsead", Context.MODE_PRIVATE);
		return sp.getBoolean(id, false);
	}
	/**存储已读**/
	public static void setRead(Context context,String id) {

		SharedPreferences spControl = context.getSharedPreferences("newsead",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spControl.edit();
		editor.putBoolean(id, true);
		editor.commit();

	}
	
	/**设置照片标记*/
	public static void setPhotoFlg(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("photo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("flg", true);
		editor.commit();
	}
	/**查询照片标记*/
	public static boolean getPhotoFlg(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("photo",
				Context.MODE_PRIVATE);
		return sp.getBoolean("flg", false);

	}
}
