/*
 * Keeps one user's login, city, location and arbitrary typed key/value settings in memory and
 * persists them to a private SharedPreferences file named at construction. load() clears most
 * in-memory state and refills it from the file, copying every String, Boolean, Long and Float
 * entry into the matching typed map. save() clears the file and writes the maps back, followed by
 * the fixed fields. Subclasses can add their own data through the onLoad and onSave hooks, which
 * run inside those two methods. The typed put, get and remove methods only change memory until
 * save() is called.
 */
package com.lib.Data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lib.GPS.BDLocation;
import com.lib.toolkit.GeneralToolkit;
import com.belvetra.housekeeper.util.StringToolkit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserConfigure 
{
	private String uid = null;
	private String uname = null;
	private String pwd = null;
	private String pwdEngypted = null;
	private String fileName = null;
	private String cityCode = null;
	private String cityName = null;
	private Application app = null;
	private BDLocation lastLocation = null;
	private BDLocation currentLocation = null;
	private HashMap<String, String> stringValues = new HashMap<String, String>();
	private HashMap<String, Long> longValues = new HashMap<String, Long>();
	private HashMap<String, Boolean> boolValues = new HashMap<String, Boolean>();
	private HashMap<String, Float> floatValues = new HashMap<String, Float>();
	
	/**
	 * Public flag held only in memory; neither load() nor save() touches it.
	 */
	public boolean isAskedWhenCityChanged = false;
	
	/**
	 * Leaves fileName null, unlike the public constructor, which also requires a non-empty
	 * preferences name.
	 */
	protected UserConfigure(Context context)
	{
		if (context == null) {
			throw new NullPointerException("can not create UserConfigure, param context is null!");
		}
		
		app = GeneralToolkit.getApplication(context);
	}
	
	public UserConfigure(Context context, String sharePrefrenceName)
	{
		if (sharePrefrenceName == null || sharePrefrenceName.length() == 0) {
			throw new NullPointerException("can not create UserConfigure instance, param sharePrefrenceName can not be empty!");
		}
		
		if (context == null) {
			throw new NullPointerException("can not create UserConfigure, param context is null!");
		}
		
		app = GeneralToolkit.getApplication(context);
		fileName = sharePrefrenceName;
	}
	
	public void setUserAndPassword(String uid, String pwd)
	{
		this.uid = uid;
		this.pwd = pwd;
		// The derived password is recomputed from the plain one on every set, so the two values
		// stay paired.
		pwdEngypted = engyptPassword(pwd);
	}
	
	public void setUserAndPassword(String uid, String uname, String pwd)
	{
		this.uid = uid;
		this.uname = uname;
		this.pwd = pwd;
		pwdEngypted = engyptPassword(pwd);
	}
	
	public void setCity(String cityCode, String cityName)
	{
		this.cityCode = cityCode;
		this.cityName = cityName;
	}
	
	public String getCityCode()
	{
		return cityCode;
	}
	
	/**
	 * With isNewest true the location becomes current and the previous current moves to last,
	 * unless the same object is passed again; with false only the last location is replaced. For
	 * example, setting A and then B as newest leaves current B and last A.
	 */
	public void setLocation(BDLocation location, boolean isNewest)
	{
		if (isNewest) {
		    if (currentLocation != location) {
		        lastLocation = currentLocation;
		    }
		    currentLocation = location;
		} else {
		    lastLocation = location;
		}
	}
	
	public BDLocation getLastLocation()
	{
		return lastLocation;
	}
	
	public BDLocation getCurrentLocation()
	{
	    return currentLocation;
	}
	
	public String getCityName()
	{
		return cityName;
	}

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
	
	public String getUser()
	{
		return uid;
	}
	
	public String getPassWord(boolean isEngyped)
	{
	    return isEngyped ? pwdEngypted : pwd;
	}
	
	public void resetPassword()
	{
		pwd = null;
		pwdEngypted = null;		
	}
	
	public void load()
	{
		reset();
		// reset() runs first, so values missing from the file end up null rather than keeping
		// older values, and currentLocation stays null because only the last location is stored.
		// cityCode and cityName are not cleared by reset() but are overwritten here.
		synchronized (this) {
			SharedPreferences sp = app.getSharedPreferences(fileName, Context.MODE_PRIVATE);
			uid = sp.getString("user", null);			
			uname = sp.getString("uname", null);
			pwd = sp.getString("pwd", null);
			pwdEngypted = engyptPassword(pwd);
			lastLocation = BDLocation.fromString(sp.getString("location", null));
			cityCode = sp.getString("cityCode", null);
			cityName = sp.getString("cityName", null);
			
			// Every entry, including the fixed keys read above, is also copied into the typed
			// maps. Entries of any other type are not kept, and onLoad is called only when the
			// file has at least one entry.
			Map<String, ?> map = sp.getAll();
			if (map != null && !map.isEmpty()) {
			    String key;
			    Object obj;
			    Iterator<String> iter = map.keySet().iterator();
			    while (iter.hasNext()) {
			        key = iter.next();
			        obj = map.get(key);
			        if (obj instanceof String) {
			            stringValues.put(key, (String)obj);
			        } else if (obj instanceof Boolean) {
			            boolValues.put(key, (Boolean)obj);
			        } else if (obj instanceof Long) {
			            longValues.put(key, (Long)obj);
			        } else if (obj instanceof Float) {
			            floatValues.put(key, (Float)obj);
			        }
			    }
			    onLoad(sp);
			}
		}
	}
	
	public synchronized void save()
	{
		SharedPreferences sp = app.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The file is cleared first, so any key not present in the maps or the fixed fields is
		// dropped on commit.
		edit.clear();
		
		saveMap(edit, boolValues);
		saveMap(edit, stringValues);
        saveMap(edit, longValues);
        saveMap(edit, floatValues);
		
		// The fixed fields are written after the maps, so for a key that load() also copied into
		// stringValues their write comes last.
		GeneralToolkit.saveSharedPrefrenceString(edit, "cityCode", cityCode);
		GeneralToolkit.saveSharedPrefrenceString(edit, "cityName", cityName);
		GeneralToolkit.saveSharedPrefrenceString(edit, "user", uid);			
		GeneralToolkit.saveSharedPrefrenceString(edit, "uname", uname);
		GeneralToolkit.saveSharedPrefrenceString(edit, "pwd", pwd);		
		// Only the last location is persisted; the current one is never saved.
		if (lastLocation != null) {
			GeneralToolkit.saveSharedPrefrenceString(edit, "location", lastLocation.toStringParam());
		}
		
		onSave(edit);
		
		// commit() writes synchronously before save() returns.
		edit.commit();
	}
	
	protected void onSave(SharedPreferences.Editor edit)
	{
		
	}
	
	protected void onLoad(SharedPreferences sp)
	{
	    
	}
	
	private void saveMap(SharedPreferences.Editor editor, HashMap<String, ?> map)
	{
	    if (map == null || map.isEmpty()) {
	        return;
	    }
	   
	    String key;
	    // iterate over a copy of the map
	    try {
	        @SuppressWarnings("unchecked")
            HashMap<String, ?> cloneMap = (HashMap<String, ?>)map.clone();
            Object obj;
            Iterator<String> iter = cloneMap.keySet().iterator();
            while (iter.hasNext()) {
                key = iter.next();
                obj = cloneMap.get(key);
                if (obj instanceof String) {
                    editor.putString(key, (String)obj);
                } else if (obj instanceof Boolean) {
                    editor.putBoolean(key, (Boolean)obj);
                } else if (obj instanceof Long) {
                    editor.putLong(key, (Long)obj);
                } else if (obj instanceof Float) {
                    editor.putFloat(key, (Float)obj);
                }
            }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Clears the user, the passwords, both locations and all four typed maps, but keeps the city
	 * and fileName.
	 */
	public synchronized void reset()
	{
		uid = null;
		uname = null;
		pwd = null;
		pwdEngypted = null;
		lastLocation = null;
		currentLocation = null;
		
		boolValues.clear();
        stringValues.clear();
        longValues.clear();
        floatValues.clear();
	}
	
	public String engyptPassword(String pwd)
	{
		return StringToolkit.getMD5String(pwd);
	}
	
	public void putLong(String key, long value)
	{
		longValues.put(key, new Long(value));
	}
	
	public long getLong(String key, long defaultValue)
	{
		Long val = longValues.get(key);
		return val != null ? val : defaultValue;
	}

	public void putFloat(String key, float value)
	{
	    Float val = new Float(value);
	    floatValues.put(key, val);
	}
	
	public double getFloat(String key, float defaultValue)
	{
	    Float val = floatValues.get(key);
	    // The stored float is widened to double on return.
	    return val == null ? defaultValue : val;
	}
	
	public void putBoolean(String key, boolean value)
	{
		Boolean bool = new Boolean(value);
		boolValues.put(key, bool);
	}
	
	public boolean getBoolean(String key, boolean defaultValue)
	{
		Boolean val = boolValues.get(key);
		return val != null ? val : defaultValue;
	}
	
	public void putString(String key, String value)
	{
	    // A null or empty value removes the key instead of storing it, so getString then returns
	    // the caller's default.
	    if (value == null || value.length() == 0) {
	        stringValues.remove(key);
	    } else {
	        stringValues.put(key, value);
	    }	    
	}

	public String getString(String key, String defaultVale)
	{
	    String val = stringValues.get(key);
	    return val != null ? val : defaultVale;
	}
	
	public void removeLong(String key)
    {
        longValues.remove(key);
    }
    
    public void removeFloat(String key)
    {
        floatValues.remove(key);
    }
    
    public void removeBoolean(String key)
    {
        boolValues.remove(key);
    }
    
    public void removeString(String key)
    {
        stringValues.remove(key);
    }
}
