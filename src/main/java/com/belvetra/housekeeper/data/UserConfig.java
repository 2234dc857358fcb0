/*
 * Adds location, name and phone fields to UserConfigure and stores them in SharedPreferences
 * through its onSave and onLoad hooks. isLogged and enablePush are neither written nor read here.
 */
package com.belvetra.housekeeper.Data;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.Data.UserConfigure;

public class UserConfig extends UserConfigure
{
	public static final String apiKey = "YOUR_API_KEY";
	public static final String DEFAULT_USER = "临时用户";
	public static final String DEFAULT_USER_NAME = "临时用户";
	
	public boolean isLogged = false;
	public float latitude = 0;
	public float longitude = 0;
	public boolean enablePush = false;
	public String name;
	public String phone;

	public UserConfig(Context context, String sharePrefrenceName)
	{
		super(context, sharePrefrenceName);
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	@Override public void load()
	{
		super.load();
	}
	
	@Override public synchronized void save()
	{
		super.save();
	}

	/**
	 * Only the coordinates are zeroed here, and name and phone keep their values.
	 */
	@Override public synchronized void reset()
	{
		super.reset();
		
		latitude = 0;
		longitude = 0;
	}
	
	@Override protected void onSave(SharedPreferences.Editor editor)
	{
		editor.putFloat("latitude", latitude);
		editor.putFloat("longitude", longitude);
		// A null name removes the key, so onLoad's default brings it back as null; phone follows
		// the same rule.
		if(name != null)
		editor.putString("userName", name);		
		else
		editor.remove("userName");
		if(phone != null)
			editor.putString("phone", phone);		
		else
			editor.remove("phone");
	}
	
	@Override protected void onLoad(SharedPreferences sp)
	{
		// The defaults 0 and null match the fields' initial values, so preferences without these
		// keys load the same state as a new object.
		latitude = sp.getFloat("latitude", 0);
		longitude = sp.getFloat("longitude", 0);
		name = sp.getString("userName", null);
		phone =sp.getString("phone", null);
	}
}
