/*
 * Holds one house search's criteria as strings in an integer-keyed map and turns them into a
 * display caption (getCaption) and a URL query string (buildUrl). Values go in through the set
 * overloads and come out through get, getInt and getIntPair, which fall back to "", -1 and {0,0}.
 * Both builders compare the stored CityJM with the configuration's "cityjm" and use place or
 * district criteria only when they match, while GPS criteria apply either way. The type field
 * picks the sale, lease or HA branches. serial and restore share one stream layout and must change
 * together.
 */
package com.belvetra.fytmobile.Data;

import android.net.Uri;

import com.belvetra.fytmobile.Bean.ConfigBean;
import com.belvetra.general.Data.IMEIInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class HouseFinder{
	public static final int SearchList = 1;
	public static final int SearchDetail = 2;
	public static final int SearchImage = 3;
	/**
	 * Values of the type field; getCaption also tests the literals 1 and 2 for Sale and Lease.
	 */
	public static final int Sale = 1;
	public static final int Lease = 2;
	public static final int HA = 3;
	/**
	 * Values stored under AreaType, choosing which location criteria the caption and URL use; any
	 * other value falls to the district branch.
	 */
	public static final int UseArea = 1;
	public static final int UseGPS = 2;
	public static final int UsePlace = 3;
	
	/**
	 * Keys of params. District, Street and Co reuse 4, 5 and 6, the numbers of GPSLon, GPSRange
	 * and PlaceID, so they address the same map entries.
	 */
	public static final int AreaType = 1;
	public static final int AreaJM = 2;
	public static final int GPSLat = 3;
	public static final int GPSLon = 4;
	public static final int GPSRange = 5;
	public static final int PlaceID = 6;
	public static final int PlaceName = 7;
	public static final int PlaceRange = 8;	
	public static final int HouseType = 9;
	public static final int Price = 10;	
	public static final int AreaSize = 11;
	public static final int RoomType = 12;
	public static final int ShareRent = 13;
	public static final int KeyWord = 14;
	public static final int Floor = 15;
	public static final int SourceOrigin = 16;	
	public static final int Sort = 17;
	public static final int CityJM = 18;
	public static final int District = 4;
	public static final int Street = 5;
	public static final int Co = 6;
	
	/**
	 * haType and haType2 are parallel: the HouseType index picks the caption text from the first
	 * and the haclcode URL value from the second.
	 */
	static public final String[] haType = {"楼盘小区","商业","医疗","教育","宾馆","餐饮娱乐","公共场所","站场码头","服务","地名","其它"};
	public static final String[] haType2 = {"pa","sa","hp","ed","ht","rg","gz","cz","se","dm","ot"};
	/**
	 * Parallel caption texts and proptype URL codes for sale and lease searches, indexed by
	 * HouseType.
	 */
	static public final String[] slType = {"住宅","商业","办公"};
	public static final String[] slType2 = {"11","22","21"};
	static public final String[] roomType = {"不限","一室","二室","三室","三室以上","别墅"};
	/**
	 * Index 0 means no filter and adds nothing; indexes 1 to 3 select caption text here and the
	 * offer value in sourceType2.
	 */
	static public final String[] sourceType = {"不限","个人","中介","开发商"};
	static public final String[] sourceType2 = {"","0","1","2"};
	/**
	 * Sort indexes these arrays; index 0 adds no ob parameter, except the ob=d1 default buildUrl
	 * gives HA searches by range.
	 */
	static public final String[] haSort = {"默认","平均售价(升序)","平均售价(降序)"};
	static public final String[] haSort1 = {"","p1","p2"};
	static public final String[] slSort = {"默认","面积(降序)","面积(升序)","单价(降序)","单价(升序)","总价(降序)","总价(升序)","发布时间"};
	static public final String[] slSort1 = {"","2","3","4","5","6","7","9"};
	/**
	 * aRange holds metres for the URL and sRange2 the caption labels; GPSRange indexes them from
	 * 0, while PlaceRange counts from 1 and uses 0 for no range.
	 */
	static public final int[] aRange = {500,1000,2000};
	static public final String[] sRange = {"周边500M","周边1KM","周边2KM"};
	static public final String[] sRange2 = {"500M","1KM","2KM"};

	public int type = 1;						//房源类型 1 出售，2 出租，3 小区
	public String name = null;
	/**
	 * Ranges are stored as "min-max" strings and read back with getIntPair.
	 */
	public HashMap<Integer,String> params = new HashMap<Integer, String>();
	
	/**
	 * Replaces the filter keys with those of ripsource and leaves location, keyword and city
	 * untouched. get never returns null, so every key is written, as "" when the source lacks it.
	 */
	public void CopyParam(HouseFinder ripsource){
		if ( ripsource != null ){
			int[] keys = {HouseType, Price, AreaSize, RoomType, ShareRent, Floor, SourceOrigin, Sort};		
			for (int i = 0; i <keys.length ; i++ ){
				params.remove(keys[i]);
			}
			for ( int i =0; i < keys.length; i++){
				String value = ripsource.get(keys[i]);
				if ( value != null )
					params.put(keys[i], value);
			}
		}
	}
	
	/**
	 * With GPS as the area mode, the mode, latitude, longitude and range are read before clearing
	 * and put back; all other modes lose every key.
	 */
	public void clear(){
		if ( getInt(AreaType) == UseGPS ){
			String lat = get(GPSLat);
			String lon = get(GPSLon);
			String range = get(GPSRange);
			params.clear();
			set(AreaType,UseGPS);
			set(GPSLat, lat);
			set(GPSLon,lon);
			set(GPSRange,range);
		}
		else params.clear();
	}
	
	/**
	 * Returns "" for a missing key, so callers test length instead of null.
	 */
	public String get(int key) {
		String value = params.get(key);
		return (value == null)? "":value;
	}
		
	/**
	 * Missing, empty or non-integer values give -1, e.g. "abc" or "1.5".
	 */
	public int getInt(int key) {
		int value = -1;
		try{
			String td = get(key);
			if ( td.length() > 0 )
				value = Integer.parseInt(td);
		}
		catch ( Exception e){
		}
		return value;
	}
	
	/**
	 * Both halves must survive the split: "100-300" gives {100,300} and "-300" gives {0,300}, but
	 * "100-" or "100" give {0,0}, because split drops the trailing empty part and td[1] throws
	 * before anything is stored.
	 */
	public int[] getIntPair(int key) {
		int[] value = new int[2];
		value[1] = value[0] = 0;
		try{
			String[] td = get(key).split("-");
			int min = 0, max = 0;
			if ( td[0].length() > 0 )
				min = Integer.parseInt(td[0]);
			if ( td[1].length() > 0 )
				max = Integer.parseInt(td[1]);
			value[0] = min;
			value[1] = max;
		}
		catch ( Exception e){
		}
		return value;
	}
	
	public void set(int key, String value) {
		params.put(key, value);
	}
	
	public void set(int key, float value){
		try{
			NumberFormat ff = NumberFormat.getInstance(Locale.US);
			if (ff instanceof DecimalFormat) {
				DecimalFormat df = (DecimalFormat)ff;
				// At most four decimals and no grouping, e.g. 31.2345678f gives "31.2346"; the
				// decimal separator is always a point. On an exception the key keeps its
				// old value.
				df.applyPattern("##.####");
				params.put(key, df.format(value));		
			}
			else params.put(key, ff.format(value));
		}
		catch(Exception e) {
			
		}
	}
	
	public void set(int key,int value){
		params.put(key, Integer.toString(value));
	}
	
	public String getCaption( ConfigBean configure ){
		boolean bsamecity = true;
		String cityjm = configure.get("cityjm");
		String mycityjm = get(HouseFinder.CityJM);
		// An empty CityJM counts as the same city; the comparison ignores case.
		if ( ( mycityjm != null ) && (mycityjm.length() > 0) && ( ! mycityjm.equalsIgnoreCase(cityjm)) )
			bsamecity = false;
		
		StringBuilder sb = new StringBuilder();
		int areatype = getInt(AreaType);
		if ( ( areatype == UsePlace ) && bsamecity ){
			int range = getInt(HouseFinder.PlaceRange);
			// PlaceRange counts from 1, so the upper bound is the array length and the label index
			// is range-1; 0 adds no suffix.
			range = ConfigBean.bound(0,range,sRange2.length);
			sb.append(get(PlaceName));
			if ( range > 0 ){
				sb.append("(");
				sb.append(sRange2[range-1]);
				sb.append(")");
			}
			sb.append("/");
		}
		else if ( areatype == UseGPS ){
			int range = getInt(GPSRange);
			// GPSRange counts from 0 and indexes sRange2 directly, e.g. 1 gives "GPS(1KM)".
			range = ConfigBean.bound(0,range,sRange2.length - 1);
			sb.append("GPS");
			sb.append("(");
			sb.append(sRange2[range]);
			sb.append(")");
			sb.append("/");
		}
		else if ( bsamecity ){
			String areajm = get(AreaJM);
			if ( areajm.length() > 0 ){
				// The district name is looked up in the configured city's list; a null or empty
				// name adds no segment.
				String aname = configure.citylistBean.getDistrictName(cityjm, areajm);
				if ( aname != null && aname.length() > 0){
					sb.append(aname);
					sb.append("/");
				}
			}			
		}
		
		if ( (type == 1) || (type == 2) ){
			int t = getInt(HouseType);
			t= ConfigBean.bound(0, t, slType.length - 1);
			sb.append(slType[t]).append("/");
		}	
		else if ( type == HA ){
			int t = getInt(HouseType);
			t= ConfigBean.bound(0, t, haType.length - 1);
			sb.append(haType[t]).append("/");
		}
		int[] pair = getIntPair(HouseFinder.Price);		
		int i1 = 0,i2 = 0;
		if ( (pair != null) && (pair.length == 2) ){
			i1 = pair[0];
			i2 = pair[1];			
		}
		// The unit follows type: 万 for sale, 元/月 for lease, 元/㎡ otherwise. E.g. a lease with Price
		// "500-0" gives "500元/月以上", and "-2000" gives "0-2000元/月".
		if ( (i1 > 0) || (i2 > 0) ){
			String unit = "";
			if ( type == Sale )
				unit = "万";
			else if ( type == Lease )
				unit = "元/月";
			else unit = "元/㎡";
			sb.append(i1);
			if ( i2 > 0 ) sb.append("-").append(i2).append(unit);
			else sb.append(unit).append("以上");
			sb.append("/");
		}
		if ( (type == 1) || (type == 2) ){
			pair = getIntPair(HouseFinder.AreaSize);
			i1 = 0;
			i2 = 0;			
			if ( (pair != null) && (pair.length == 2) ){
				i1 = pair[0];
				i2 = pair[1];			
			}
			if ( (i1 > 0) || (i2 > 0) ){
				sb.append(i1);
				if ( i2 > 0 ) sb.append("-").append(i2).append("㎡");
				else sb.append("㎡以上");
				sb.append("/");
			}			
			int roomtype = getInt(HouseFinder.RoomType);
			roomtype = ConfigBean.bound(0, roomtype, roomType.length - 1);			
			// Index 0 is the "no limit" entry and adds nothing.
			if ( roomtype >= 1 )
				sb.append(roomType[roomtype]).append("/");
			int source = getInt(HouseFinder.SourceOrigin);
			source = ConfigBean.bound(0, source, sourceType.length - 1);
			if ( source >= 1 )
				sb.append(sourceType[source]).append("/");
		}
		// Shared renting appears only for lease searches.
		if ( (type == 2) && (getInt(HouseFinder.ShareRent) > 0) )
			sb.append("合租").append("/");
			
		String keyword = get(HouseFinder.KeyWord);
		if ( keyword.length() > 0 )
			sb.append(keyword).append("/");
		// Drops the trailing slash of the last segment; with no segments the caption is "".
		if ( sb.length() > 0 )
			sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}
	
	/**
	 * Returns parameters joined by & without a leading ? or &, following the same city rule as
	 * getCaption. Any exception while building, such as an index past an array's end, makes it
	 * return "" rather than a partial query.
	 */
	public String buildUrl( ConfigBean configure ){
		boolean bsamecity = true;
		String cityjm = configure.get("cityjm");
		String mycityjm = get(HouseFinder.CityJM);
		if ( ( mycityjm != null ) && (mycityjm.length() > 0) && ( ! mycityjm.equalsIgnoreCase(cityjm)) )
			bsamecity = false;
		
		String url = "";
		boolean useplacerange = false;
		// Uri.encode turns the separator between location parts into %7C.
		String seg = Uri.encode("|");
		StringBuilder sb = new StringBuilder();
		try{
			int areatype = getInt(AreaType);
			if ( ( areatype == UsePlace ) && bsamecity ){
				int range = getInt(PlaceRange);
				// With a place range, e.g. PlaceRange 2, it sends "location=<id>%7C1000"; without
				// one it sends the place as ha.
				if ( range > 0 ){
					sb.append("&location=");
					sb.append(get(PlaceID));
					sb.append(seg);
					range = ConfigBean.bound(1, range, 3);
					sb.append(aRange[range-1]);
					useplacerange = true;
				}
				else sb.append("&ha=").append(get(PlaceID));
			}
			else if ( areatype == UseGPS ){
				int range = getInt(GPSRange);
				range = ConfigBean.bound(0, range, 2);
				// Longitude comes before latitude; the range clamps to 0..2 to index aRange, e.g.
				// 0 gives 500.
				sb.append("&location=").append(get(GPSLon)).append(seg).append(get(GPSLat)).append(seg).append(aRange[range]);
			}
			else if ( bsamecity ){
				String areajm = get(AreaJM);
				if ( (areajm != null) && (areajm.length() > 0) )
					sb.append("&distcode=").append(areajm);
			}					
			
			String keyword = get(KeyWord);
			if ( (keyword != null) && ( keyword.length() > 0 ) )
				sb.append("&keyword=").append(Uri.encode(keyword));
						
			int housetype = getInt(HouseType);
			// An unset HouseType (-1) becomes index 0, so HA sends "pa" and sale or lease sends
			// "11".
			if ( housetype < 0 ) housetype = 0;
			if ( type == HA ) //房源类型 1 出售，2 出租，3 小区
				sb.append("&haclcode=").append(haType2[housetype]);
			else if ( (type == Sale) || (type == Lease) )
				sb.append("&proptype=").append(slType2[housetype]);
			
			if ( (type == Sale) || (type == Lease) ){
				int roomtype = getInt(RoomType);
				// Index 5 is the villa entry and sends bldgcode=21 instead of br; indexes 1 to 4
				// go out as br.
				if ( roomtype ==  5 ){ 
					sb.append("&bldgcode=21");//别墅
				}
				else if ( roomtype > 0){
					sb.append("&br=").append(roomtype);
				}
			}
			
			if ( (type == Lease) ){
				int shareRent = getInt(ShareRent);
				if ( shareRent == 1 ) sb.append("&leasecode=1");
			}
			if ( (type == Sale) || (type == Lease) ){
				int[] pair = getIntPair(AreaSize);					
				if ( (pair != null) && (pair.length == 2) ){
					// When either bound is positive the lower one is always written and the upper
					// left empty when 0, e.g. AreaSize "-120" gives "bldgarea1=0&bldgarea2=120".
					if ( ( pair[0] > 0 ) || ( pair[1] > 0 ) ){
						sb.append("&bldgarea1=").append(pair[0]);
						if ( pair[1] > 0 )
							sb.append("&bldgarea2=").append(pair[1]);
						else sb.append("&bldgarea2=");
					}
				}
				pair = getIntPair(Floor);
				if ( (pair != null) && (pair.length == 2) ){
					if ( ( pair[0] > 0 ) || ( pair[1] > 0 ) ){
						sb.append("&f1=").append(pair[0]);
						if ( pair[1] > 0 )
							sb.append("&f2=").append(pair[1]);
						else sb.append("&f2=");
					}
				}
				int sroom = getInt(SourceOrigin);
				if ( sroom > 0 ) 
					sb.append("&offer=").append(sourceType2[sroom]);
			}
			if ( (type == HA) || (type == Sale) || (type == Lease) ){
				int[] pair = getIntPair(Price);
				if ( (pair != null) && (pair.length == 2) ){
					if ( ( pair[0] > 0 ) || ( pair[1] > 0 ) ){
						sb.append("&price1=").append(pair[0]);
						if ( pair[1] > 0  )
							sb.append("&price2=").append(pair[1]);
						else sb.append("&price2=");
					}
				}
			}
			
			// With no explicit sort, HA searches by place range or GPS get ob=d1.
			int ssort = getInt(Sort);
			if ( ssort > 0 ){
				if ( (type == Sale) || (type == Lease) )//房源类型 1 出售，2 出租，3 小区							
					sb.append("&ob=").append(slSort1[ssort]);
				else if ( type == HA)
					sb.append("&ob=").append(haSort1[ssort]);			
			}
			else {
				if ( useplacerange || (getInt(AreaType) == UseGPS) ){
					if ( type == HA )
						sb.append("&ob=d1");
				}				
			}
			// Every query ends with an sn value from IMEIInfo.
			sb.append("&sn=").append(IMEIInfo.getInstance().imei());			
			
			// 去掉开头的 '&'
			sb.replace(0, 1, "");
			url = sb.toString();
		}
		catch ( Exception e){			
		}
		return url;
	}
	
	/**
	 * Writes type, the entry count, then each key and its UTF value in map iteration order; a null
	 * value is written as "".
	 */
	public void serial( ObjectOutputStream oos) throws IOException{
		oos.writeInt(type);
		Set<Integer> keys = params.keySet();
		oos.writeInt(keys.size());
		for (Iterator<Integer> it = keys.iterator(); it.hasNext();){
			Integer key = it.next();
			String value = params.get(key); 
			if ( value == null ) value = "";
			oos.writeInt(key);
			oos.writeUTF(value);
		}
	}
	
	/**
	 * Reads the serial layout in the same order; entries are added without clearing params, so
	 * existing keys absent from the stream remain.
	 */
	public void restore( ObjectInputStream ios) throws IOException{
		type = ios.readInt();
		int cnt = ios.readInt();
		for ( int i =0 ; i < cnt ;i++ ){
			int key = ios.readInt();
			String val = ios.readUTF();
			params.put(key, val);			
		}		
	}
}
