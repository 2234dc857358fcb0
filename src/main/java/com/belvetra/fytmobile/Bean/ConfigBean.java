/*
 * Keeps app settings in a private SharedPreferences file with an in-memory cache, scales text
 * sizes to the screen, and holds one search finder per listing type. Finders can be saved to and
 * read back from a private file. Static helpers turn a numeric search type (1 sale, 2 lease, 3 HA,
 * 4 district, 5 street, 6 co) into a list adapter, an empty result item or a web-service page URL.
 * The constructor opens the preferences before any get or set, so both use the stored file from
 * the start.
 */
package com.belvetra.fytmobile.Bean;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belvetra.fytmobile.Data.CoItem;
import com.belvetra.fytmobile.Data.DistrictItem;
import com.belvetra.fytmobile.Data.HAItem;
import com.belvetra.fytmobile.Data.HouseFinder;
import com.belvetra.fytmobile.Data.LeaseItem;
import com.belvetra.fytmobile.Data.ResultItem;
import com.belvetra.fytmobile.Data.SaleItem;
import com.belvetra.fytmobile.Data.StreetItem;
import com.belvetra.fytmobile.Data.ui.HAListAdapter;
import com.belvetra.fytmobile.Data.ui.LeaseListAdapter;
import com.belvetra.fytmobile.Data.ui.ListAdapter;
import com.belvetra.fytmobile.Data.ui.SaleListAdapter;
import com.belvetra.general.Data.CityList;
import com.lib.network.httpholder.HttpHolder;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class ConfigBean
{
	public static final String KEY_CITYJM  = "cityjm";
	public static final String KEY_CITYNAME = "cityname";
	public static final String KEY_PROVINCE = "province";
	public static final String KEY_UPDATECHECK = "lastcheck";
	public static final String KEY_UPDATEBUILD = "lastbuild";
	
	
	public CityList citylistBean = null;
	/**
	 * Cache in front of the preference file: get fills it on a key's first read and set updates it
	 * before persisting.
	 */
	HashMap<String,String> mapConfig = new HashMap<String,String>();
	SharedPreferences sharedPrefer = null;
	
	Context _context;
	public ConfigBean(Context context)
	{
		
		_context = context;
		Init(_context);
	}
	
	/**
	 * Defaults only until Init, which the constructor runs, replaces them with density-scaled
	 * sizes.
	 */
	public float TextSize = 24.0f;
	public float TextSize_sm = 20.0f;

	private void Init(Context act)
    {
		 sharedPrefer = act.getSharedPreferences("fytpersonalcfg", 0);
         WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
         DisplayMetrics dm = new DisplayMetrics();
         wm.getDefaultDisplay().getMetrics(dm);
         // With density 2.0 this gives 32 for normal text and 30 for small text.
         TextSize = 16.0f * dm.density;
         TextSize_sm = 15.0f * dm.density;
    }
	
	/**
	 * Returns "" both when preferences are not open and when the key is absent, so callers never
	 * get null.
	 */
	protected String readReg(String key)
    {
    	if(sharedPrefer != null)
    		return sharedPrefer.getString(key, "");
    	return "";
    }
	
	/**
	 * Any parse failure gives 0, including the "" returned for a missing key; "abc" and "" both
	 * give 0.
	 */
	public long getLong(String key)
	{
		long l = 0;
		try
		{
			String s = get(key);
			l = Long.parseLong(s);
		}
		catch(Exception e)
		{
			 
		}
		return l;
	}
	/**
	 * The first read of a key goes to preferences and caches the result, even "", so later reads
	 * come from the map. Changes made to the preference file by other code after that first read
	 * are not seen here.
	 */
	public String get(String key)
	{
		String ret = this.mapConfig.get(key);
		if(ret == null)
		{
			ret = readReg(key);
			if(ret != null)
				this.mapConfig.put(key, ret);
			else
				ret = "";
		}
		return ret;
	}
	
	/**
	 * The cache is updated even when preferences are unavailable; commit writes synchronously
	 * before returning.
	 */
	public void set(String key,String value)
	{
		this.mapConfig.put(key, value);
		if(sharedPrefer != null)
		{
			SharedPreferences.Editor editor = sharedPrefer.edit();
			editor.putString(key, value);
			editor.commit();
		}
		
	}
	
	/**
	 * One finder per type, created on demand and shared by every caller, so search criteria carry
	 * over between screens; restoreFinders may replace them.
	 */
	HouseFinder saleFinder;
	HouseFinder leaseFinder;
	HouseFinder haFinder;
	/**
	 * Types 1, 2 and 3 return the same instance on every call; any other type returns null.
	 */
	public HouseFinder getDefaultFinder(int type)
	{
		HouseFinder finder = null;
		switch(type)
		{
		case 1:
			if(saleFinder == null)
			{
				saleFinder = new HouseFinder();
				saleFinder.type = type;
			}
			finder = saleFinder;
			break;
		case 2:
			if(leaseFinder == null)
			{
				leaseFinder = new HouseFinder();
				leaseFinder.type = type;
			}
			finder = leaseFinder;
			break;
		case 3:
			if(haFinder == null)
			{
				haFinder = new HouseFinder();
				haFinder.type = type;
			}
			finder = haFinder;
			break;
		}
		return finder;
	}
	
	/**
	 * Every type other than 1 or 2 gets an HA list adapter, so 3 through 6 and unknown values all
	 * land in the default branch.
	 */
	public static ListAdapter getListAdapter(int type, Context ctx,HttpHolder.HttpRegister reg)
	{
		ListAdapter adapter = null;
		switch(type)
		{
		case 1:  adapter = new SaleListAdapter(ctx,reg);break;
		case 2:  adapter = new LeaseListAdapter(ctx,reg);break;
		default: adapter = new HAListAdapter(ctx,reg);break;
		}
		return adapter;
	}
	
	/**
	 * The city code becomes the host prefix and the page name comes from the two types. For
	 * example, searchtype 2 with datatype 3 gives page fytleaseimages.html. District (4) and
	 * street (5) have only a detail page, and co (6) has list and detail. Any other combination,
	 * or an unknown searchtype, leaves the name empty and the path ends in just ".html".
	 */
	public static String getSearchUrl(String cityjm,int searchtype,int datatype)
	{
		StringBuilder sb = new StringBuilder("http://");
		sb.append(cityjm);
		sb.append(".listings-portal.example/webservice/");
		String st = "";
		switch(searchtype)
		{
		case 1:
			if(datatype == 1)
				st = "fytforsalelist";
			else if(datatype == 2)	
				st = "fytforsaledetail";
			else 
				st = "fytforsaleimages";
			break;
		case 2:	
			if(datatype == 1)
				st = "fytleaselist";
			else if(datatype == 2)	
				st = "fytleasedetail";
			else 
				st = "fytleaseimages";
			break;
		case 3:	
			if(datatype == 1)
				st = "fythalist";
			else if(datatype == 2)	
				st = "fythadetail";
			else 
				st = "fythaimages";
			break;		
		case 4:	
			if(datatype == 1)
				st = "";
			else if(datatype == 2)	
				st = "fytdistrict";
			else 
				st = "";
			break;	
		case 5:	
			if(datatype == 1)
				st = "";
			else if(datatype == 2)	
				st = "fytstreetdetail";
			else 
				st = "";
			break;
		case 6:
			if(datatype == 1)
				st = "fytcolist";
			else if(datatype == 2)	
				st = "fytcodetail";
			else 
				st = "";
			break;	
		}
		sb.append(st).append(".html");
		return sb.toString();
	}
	
	/**
	 * Maps an XML element name, ignoring case, to a search type; unknown names give -1 and a null
	 * name throws.
	 */
	public static int getSearchType(String name)
	{
		return name.equalsIgnoreCase("forsale") ? 1 :
			   name.equalsIgnoreCase("lease")   ? 2:
			   name.equalsIgnoreCase("ha")      ? 3:
			   name.equalsIgnoreCase("co")      ? 6:
			   name.equalsIgnoreCase("street")  ? 5:
			   name.equalsIgnoreCase("district") ? 4  :-1;
	}
	
	/**
	 * Types outside 1 to 6, such as the -1 from getSearchType, return null, which callers use to
	 * skip the element.
	 */
	public static ResultItem createItembyType(int searchtype)
	{
		ResultItem it = null;
		switch(searchtype)
		{
		case 1:it = new SaleItem();break;
		case 2:it = new LeaseItem();break;
		case 3:it = new HAItem();break;
		case 4:it = new DistrictItem();break;
		case 5:it = new StreetItem();break;
		case 6:it = new CoItem();break;
		default:break;
		}
		return it;
	}
	
	/**
	 * Clamps cur into min..max: bound(1, 0, 10) is 1, bound(1, 12, 10) is 10, bound(1, 5, 10) is
	 * 5.
	 */
	public static int bound(int min,int cur,int max)
	{
		if(cur < min) cur = min;
		else if(cur > max) cur = max;
		return cur;
	}
	
	/**
	 * Reads the version of the package that owns cls; an unknown package gives null.
	 */
	public static String getVersionName(Context context,Class<?> cls) 
	{
		  try {
		    ComponentName comp = new ComponentName(context, cls);
		    PackageInfo pinfo = context.getPackageManager().getPackageInfo(
		        comp.getPackageName(), 0);
		    return pinfo.versionName;
		  } catch (PackageManager.NameNotFoundException e) {
		    return null;
		  }
	}
	
	/**
	 * Same lookup as getVersionName, but an unknown package gives 0.
	 */
	public static int getVersionCode(Context context,Class<?> cls) 
	{
		  try {
		    ComponentName comp = new ComponentName(context, cls);
		    PackageInfo pinfo = context.getPackageManager().getPackageInfo(
		        comp.getPackageName(), 0);
		    return pinfo.versionCode;
		  } catch (PackageManager.NameNotFoundException e) {
		    return 0;
		  }
	}
	
	  public static final String FINDER_FILENAME  = "finder.dat";
	  /**
	   * Writes finders in the order sale, lease, HA and skips any that were never created. Mode 0
	   * is private and overwrites the file. Any exception is swallowed, so a failed write can
	   * leave a partial file.
	   */
	  public void serialFinders(Context ctx)
	  {
		  try
	       {
			   ObjectOutputStream oos = new ObjectOutputStream( ctx.openFileOutput(FINDER_FILENAME,0));
			   if(saleFinder != null)
				   saleFinder.serial(oos);
			   if(leaseFinder != null)
				   leaseFinder.serial(oos);
			   if(haFinder != null)
				   haFinder.serial(oos);
			   oos.close();
		   }
		   catch (Exception e)
		   {
			   
		   }
	  }
	  
	  /**
	   * Each record read decides its slot by its own type field, so the order in the file does not
	   * matter. Reading normally stops when the stream ends and restore throws, which the empty
	   * catch absorbs; finders read before that point stay assigned.
	   */
	  public void restoreFinders(Context ctx)
	  {
		  ObjectInputStream ois = null;
		  try
	       {
			   ois = new ObjectInputStream( ctx.openFileInput(FINDER_FILENAME));
			   // read finders until one of an unknown type is met
			   while(true)
			   {
				   HouseFinder f = new HouseFinder();
				   f.restore(ois);
				   if(f.type == 1)
					   saleFinder = f;
				   else if(f.type == 2)
					   leaseFinder = f;
				   else if(f.type == 3)
					   haFinder = f;
				   else break;
			   }
		   }
		   catch (Exception e)
		   {
			   
		   }
		   finally
		   {
			   // Closing in finally releases the file even when the loop ended by an exception,
			   // which is the usual way it ends.
			   if(ois != null)
			   {
				   try
				   {
					   ois.close();
				   }
				   catch (Exception e)
				   {
					   
				   }
			   }
		   }
	  }
}
