/*
 * Turns server responses into the app's entity objects: JSON through org.json and Gson, and one
 * XML format through a pull parser. Parse failures are printed and give a null or partly filled
 * result rather than an exception, except in getAroundSummary. The static getInt, getDouble,
 * getFloat, getString, getJSONObject and getJSONArray helpers read one key each and fall back to a
 * default when the object is null or the key is absent. getTrendInfoItem and getGpsToHa rely on
 * those helpers, so missing fields there become 0, 0.0 or "" instead of failing the whole parse.
 */
package com.ixlezo.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;
import com.ixlezo.entity.HaListInfo;
import com.ixlezo.entity.NewHaResult;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import com.ixlezo.entity.UploadStatistics;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseUtil
{
	/**
	 * Builds a map from each top-level key to a TrendInfoItem parsed from that key's value. If the
	 * outer text is not a JSON object, the result is null. A failure partway through the keys
	 * leaves a TrendResult whose infos were never set, because setInfos runs only after the loop.
	 */
	public static TrendResult getTrendDetail(String json)
	{
		TrendResult mResult = null;

		try
		{
			HashMap<String, TrendInfoItem> mTrendMaps = new HashMap<String, TrendInfoItem>();

			JSONObject jObject = new JSONObject(json);

			mResult = new TrendResult();

			Iterator<String> iter = jObject.keys();

			while (iter.hasNext())
			{
				String key = (String) iter.next();

				// The value is read back as a string and parsed again by getTrendInfoItem; a value
				// that does not parse is stored as a null entry.
				mTrendMaps.put(key, getTrendInfoItem(jObject.getString(key)));
			}

			mResult.setInfos(mTrendMaps);

		} catch (JSONException e)
		{
			e.printStackTrace();

		}

		return mResult;
	}

	/**
	 * Walks the XML one event at a time, keeping the current list result and the current HaInfo in
	 * local state between events. A "result" start tag must come before any status, dataInfo or
	 * info tag. Otherwise mResult is still null, the setter throws, and the catch returns null.
	 * The items are attached only when a "data" end tag is reached, so a document without one
	 * returns a result with no items set.
	 */
	public static Serializable getAddressmore(String result)
	{
		HaInfo item = null;
		HaListInfo mResult = null;

		ArrayList<HaInfo> listItem = null;

		XmlPullParserFactory factory = null;
		XmlPullParser p = null;

		int eventType;

		try
		{
			factory = XmlPullParserFactory.newInstance();
			p = factory.newPullParser();

			p.setInput(new StringReader(result));

			eventType = p.getEventType();// 触发第一个事件
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// Each "result" start tag discards any earlier result and list and begins
						// fresh ones.
						if ("result".equals(p.getName()))
						{
							mResult = new HaListInfo();
							listItem = new ArrayList<HaInfo>();
						}

						else if ("status".equals(p.getName()))
						{
							mResult.setStatus(p.nextText());
						}

						else if ("dataInfo".equals(p.getName()))
						{
							mResult.setDataInfo(p.nextText());
						}

						else if ("info".equals(p.getName()))
						{
							mResult.setInfo(p.nextText());
						}

						// -----对应的事items------

						else if ("ha".equals(p.getName()))
						{
							item = new HaInfo();
						}

						else if ("location".equals(p.getName()))
						{
							item = new HaInfo();
						}

						else if ("district".equals(p.getName()))
						{
							item = new HaInfo();
						}

						else if ("city".equals(p.getName()))
						{
							item.setCityName(p.nextText());
						}

						else if ("citycode".equals(p.getName()))
						{
							item.setCityCode(p.nextText());
						}

						else if ("region".equals(p.getName()))
						{
							item.setDistName(p.nextText());
						}

						else if ("distname".equals(p.getName()))
						{
							item.setDistName(p.nextText());
						}

						else if ("distcode".equals(p.getName()))
						{
							item.setDistCode(p.nextText());
						}

						else if ("haname".equals(p.getName()))
						{
							item.setHaName(p.nextText());
						}

						else if ("hacode".equals(p.getName()))
						{
							item.setHaCode(p.nextText());
						}

						else if ("lon".equals(p.getName()))
						{
							item.setLongitude(Util.pareFloat(p.nextText()));
						}

						else if ("lat".equals(p.getName()))
						{
							item.setLatitude(Util.pareFloat(p.nextText()));
						}

						break;
					// An ha element is always kept. A location or district element is kept only
					// when nothing has been collected yet, so at most one of them can be added,
					// and only before any ha. A location also needs a latitude above 0, and a
					// district needs a non-empty district name.
					case XmlPullParser.END_TAG:
						if ("ha".equals(p.getName()) && item != null)
						{
							listItem.add(item);

							item = null;
						}

						else if ("location".equals(p.getName()) && item != null && listItem.size() == 0
								&& item.getLatitude() > 0.0)
						{
							listItem.add(item);

							item = null;
						}

						else if ("district".equals(p.getName()) && item != null && listItem.size() == 0
								&& !Util.isEmpty(item.getDistName()))
						{
							listItem.add(item);

							item = null;
						}

						else if ("data".equals(p.getName()))
						{
							if(listItem != null){
								mResult.setItems(listItem);
							}
						}

						break;
				}

				eventType = p.next();

			}

		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		return mResult;
	}

	/**
	 * Only the initial JSONObject construction can throw here, since every field goes through the
	 * defaulting helpers; so the result is null only for text that is not a JSON object, and
	 * otherwise missing keys read as 0, 0.0 or "".
	 */
	public static TrendInfoItem getTrendInfoItem(String json)
	{
		TrendInfoItem mResult = null;

		try
		{
			JSONObject jObject = new JSONObject(json);

			mResult = new TrendInfoItem();

			mResult.setDaterange(getInt(jObject, "dateRange"));
			mResult.setPrice(getDouble(jObject, "price"));
			mResult.setMonth(getString(jObject, "month"));
			mResult.setPricecount(getInt(jObject, "priceCount"));
			mResult.setPricelike(getDouble(jObject, "priceLike"));
			mResult.setPricelink(getDouble(jObject, "priceLink"));
			mResult.setTotalmaxprice(getDouble(jObject, "totalMaxPrice"));
			mResult.setTotalminprice(getDouble(jObject, "totalMinPrice"));
			mResult.setTotalprice(getDouble(jObject, "totalPrice"));
			mResult.setTotalunit(getString(jObject, "totalUnit"));
			mResult.setUnit(getString(jObject, "unit"));
			mResult.setUnitcount(getString(jObject, "unitCount"));
			mResult.setPriceMax(getDouble(jObject, "priceMax"));
			mResult.setPriceMin(getDouble(jObject, "priceMin"));
		} catch (JSONException e)
		{
			e.printStackTrace();

		}

		return mResult;
	}

	public static ErrorInfo parseErrorInfo(String json)
	{
		ErrorInfo mErrInfo = null;

		Gson gson = null;

		try
		{
			gson = new Gson();

			mErrInfo = gson.fromJson(json, ErrorInfo.class);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mErrInfo;
	}

	/**
	 * Builds an ErrorInfo locally rather than from a response: the code and detail come from the
	 * caller, and the message is always the empty string.
	 */
	public static ErrorInfo getErrorInfo(int code, String msg)
	{
		ErrorInfo mErrInfo = new ErrorInfo();

		com.ixlezo.entity.Error err = new com.ixlezo.entity.Error();

		err.setCode(code);

		err.setDetail(msg);

		err.setMessage("");

		mErrInfo.setError(err);

		return mErrInfo;
	}

	/**
	 * Returns 0.0 when the object is null, the key is absent, or the value cannot be read as a
	 * number; a value that fails conversion is printed and also falls back to 0.0.
	 */
	static double getDouble(JSONObject jObject, String key)
	{
		Double mResult = 0.00;

		try
		{
			if (jObject != null && jObject.has(key))
			{
				mResult = jObject.getDouble(key);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult;
	}

	/**
	 * Reads the value as a double and narrows it to float on return, so it has the same 0.0
	 * fallbacks as getDouble.
	 */
	static float getFloat(JSONObject jObject, String key)
	{
		Double mResult = 0.00;

		try
		{
			if (jObject != null && jObject.has(key))
			{
				mResult = jObject.getDouble(key);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult.floatValue();
	}

	public static String getString(JSONObject jObject, String key)
	{
		String mResult = "";

		try
		{
			if (jObject != null && jObject.has(key))
			{
				mResult = jObject.getString(key);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult;
	}

	public static int getInt(JSONObject jObject, String key)
	{
		int mResult = 0;

		try
		{
			if (jObject != null && jObject.has(key))
			{
				mResult = jObject.getInt(key);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult;
	}

	public static JSONObject getJSONObject(JSONObject jObject, String key)
	{
		JSONObject mResult = null;

		try
		{
			if (jObject != null && jObject.has(key))
			{
				mResult = jObject.getJSONObject(key);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult;
	}

	public static JSONArray getJSONArray(JSONObject jObject, String key)
	{
		JSONArray mResult = null;

		try
		{
			if (jObject != null && jObject.has(key))
			{
				mResult = jObject.getJSONArray(key);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return mResult;
	}

	/**
	 * Normalises haCode into a list. When its string form starts with "[", the whole response is
	 * handed to Gson as a NewHaResult. Otherwise a single code is wrapped in a one-element list
	 * and only status is copied. A missing haCode or status key throws, and the result is null.
	 */
	public static NewHaResult getNewHaResult(String json)
	{
		NewHaResult mHaResult = null;

		Gson gson = null;

		try
		{
			gson = new Gson();

			JSONObject jObject = new JSONObject(json);

			String haCode = jObject.getString("haCode");

			if (haCode.startsWith("["))
			{
				mHaResult = gson.fromJson(json, NewHaResult.class);

			} else
			{
				mHaResult = new NewHaResult();

				mHaResult.setStatus(jObject.getString("status"));

				mHaResult.setHaCode(Collections.singletonList(jObject.getString("haCode")));
			}

		} catch (JSONException e)
		{
			e.printStackTrace();

		}

		return mHaResult;
	}

	/**
	 * Uses the strict JSONObject.getInt rather than the defaulting helpers, so a missing or
	 * non-integer passed, refused or waiting count makes the whole result null.
	 */
	public static UploadStatistics parseUploadStatistics(String resp)
	{
		UploadStatistics result = null;

		try
		{
			JSONObject json = new JSONObject(resp);

			result = new UploadStatistics();

			result.setPassed(json.getInt("passed"));

			result.setRefused(json.getInt("refused"));

			result.setWaiting(json.getInt("waiting"));

		} catch (JSONException e)
		{
			e.printStackTrace();

			result = null;
		}

		return result;
	}

	/**
	 * Returns null unless total is above 0, and then reads only the first element of items. A
	 * response with total above 0 but no items array is printed and also gives null.
	 */
	public static HaInfo getGpsToHa(String str)
	{
		HaInfo mResult = null;

		try
		{
			JSONObject jObject = new JSONObject(str);

			int total = getInt(jObject, "total");

			if (total > 0)
			{
				JSONArray jArray = jObject.getJSONArray("items");

				JSONObject jsonItem = jArray.getJSONObject(0);

				mResult = new HaInfo();

				mResult.setHaCode(getString(jsonItem, "haCode"));

				mResult.setHaName(getString(jsonItem, "haName"));

				mResult.setDistCode(getString(jsonItem, "distCode"));

				mResult.setDistName(getString(jsonItem, "distName"));
				
				mResult.setStreetName(getString(jsonItem, "streetName"));
				
				mResult.setStreetNo(getString(jsonItem, "streetNo"));

				String gpsString = getString(jsonItem, "gps");
				
				mResult.setGps(gpsString);
				
				// gps is expected as "longitude,latitude": "113.2,23.1" splits into two parts,
				// giving longitude 113.2 and latitude 23.1. Any other number of parts leaves both
				// coordinates unset.
				if (Util.notEmpty(gpsString))
				{
					String[] arr = gpsString.split(",");

					if (arr.length == 2)
					{
						mResult.setLongitude(Double.parseDouble(arr[0]));
						// A part that is not a number throws NumberFormatException. The Throwable
						// catch below then returns the item with every field set before this
						// point, but without coordinates or distance.
						mResult.setLatitude(Double.parseDouble(arr[1]));
					}
				}

				// The distance is stored as text, so a missing value becomes "0.0".
				mResult.setDistance(getDouble(jsonItem, "distance") + "");
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (Throwable e)
		{
			// any other failure yields whatever has been parsed so far
		}

		return mResult;
	}
	
	/**
	 * Deserialises a top-level JSON array with a TypeToken so Gson knows the element type. Unlike
	 * the other methods, there is no catch here, so Gson's parse exceptions reach the caller.
	 */
	public static List<AroundSummaryItem> getAroundSummary(String json)
	{
		Gson gson = new Gson();
		
		List<AroundSummaryItem> mList = gson.fromJson(json, new TypeToken<List<AroundSummaryItem>>(){}.getType());
		
		return mList;
	}
}
