/*
 * Turns raw HTTP response bodies into the app's model objects, with parse as the entry point: it
 * drops empty bodies, sends a non-2xx status to getError, and otherwise switches on the
 * Network.RequestID to one private parser. Each parser uses one of three styles: Gson binding,
 * org.json reads through the getString, getInt, getDouble, getJSONObject and getJSONArray helpers
 * that fall back to "", 0 or null, or an XmlPullParser loop that creates the result at
 * START_DOCUMENT and fills it from START_TAG text. Most parsers catch their own exceptions and
 * return null. getTrendUrl and queryTrendFromNetwork build, fetch and read trend data directly,
 * and no state is kept between calls.
 */
package com.belvetra.housekeeper.parser;

import android.text.TextUtils;

import com.belvetra.housekeeper.analyze.AssessInfoGroup;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.Data.parse.DrawPolyBarEntity;
import com.belvetra.housekeeper.Data.parse.DrawRowEntity;
import com.belvetra.housekeeper.Data.parse.DrawSectionEntity;
import com.belvetra.housekeeper.Data.parse.DrawTableEntity;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.EstateListInfo;
import com.belvetra.housekeeper.entity.EvaluateDemandResult;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.entity.HaListInfo;
import com.belvetra.housekeeper.entity.HistoryListInfo;
import com.belvetra.housekeeper.entity.MarketDatLogList;
import com.belvetra.housekeeper.entity.NoticeInfo;
import com.belvetra.housekeeper.entity.PayWXNeedInfoBean;
import com.belvetra.housekeeper.entity.PinInfo;
import com.belvetra.housekeeper.entity.Pin_Verify_Info;
import com.belvetra.housekeeper.entity.Record;
import com.belvetra.housekeeper.entity.RecordListInfo;
import com.belvetra.housekeeper.entity.Reg;
import com.belvetra.housekeeper.entity.RegListInfo;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.entity.SetbillResultBean;
import com.belvetra.housekeeper.entity.ZfbSignBean;
import com.belvetra.housekeeper.lib.Data.ExcuteResultData;
import com.belvetra.housekeeper.lib.Data.TrendParam;
import com.belvetra.housekeeper.lib.general.Data.graph.FytDraw;
import com.belvetra.housekeeper.lib.toolkit.XmlToolkit;
import com.belvetra.housekeeper.map.LocationCorrect;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.StringUtils;
import com.google.gson.Gson;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.CityListInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VersionInfo;
import com.ixlezo.util.Util;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Only static methods and no fields, so no call depends on an earlier one.
 */
public class ParseUtil {
	/**
	 * Returns the parsed model, the raw body itself for some ids, an ErrorInfo for a failed
	 * status, or null when the body is empty, the id has no case, or an exception escapes a
	 * parser. The returned type depends on the id, so a result must be read together with the id
	 * that produced it.
	 */
	public static Serializable parse(int status, String response,
			Network.RequestID requestid) {
		try {
			// Checked before the status, so an empty body under a failed status yields null, not
			// an ErrorInfo.
			if(Util.isEmpty(response))
				return null;
			// Any status in 200..299 passes, and -1 skips the check entirely. For example 200 goes
			// on to the switch, while 302 fails because it is not below HTTP_MULT_CHOICE (300),
			// and 404 or 500 fail too; each failure is handed to getError.
			if (status != -1
					&& (status < HttpURLConnection.HTTP_OK || status >= HttpURLConnection.HTTP_MULT_CHOICE)) {
				return getError(response);
			}
			// A null requestid makes this enum switch throw NullPointerException, which the catch
			// below turns into a null result.
			switch (requestid) {
			case supersearch:
				return getSuperSearch(response);
			case gpstoha:
				return getGpsToHa(response);
			case send_phone_pin:
				return getPin(response);
			case verify_phone_pin:
				return getPin_verify(response);
			// Ten account-related ids share one Gson binding into UserInfo.
			case user_register:
			case user_login:
			case account_info:
			case login_open:
			case bind_open:
			case reg_open:
			case password_reset:
			case password_reset_phone:
			case account_update:
			case verifyinfo:
				return getUserInfo(response);
			case unifiedorder:
				return getWxPayInfo(response);
			// These eight ids return the body string unchanged, so their result is a String rather
			// than a model object.
			case getuserinfo_php:
			case add_suits:
			case updatesuit:
			case client_feedback:
			case addevaluatinglog:
			case updatevalog:
			case ResetPassword:
			case evaldemand_php:
				return response;
			case quick_evaluate:
				return getEvaList(response);
			case getapplylist:
				return getShenPiList(response);
			case get_feedback:
				return getFeedback(response);
			case city_list:
				return getCityList(response);
			case search_list:
			case search_list_new:
				return getSearchList(response);
			case addressmore:
				return getAddressmore(response);
			case geo_search_list:
				return getGeoSearchList(response);
			// Builds chart sections; unlike most parsers it can return a partly filled list after
			// a read error.
			case fyt_idata_supply_line:
				return getSecondPriceList(response);
			case up_feedback:
				return getUpFeedback(response);
			case getevaluatinglog:
				return getEvaluatinglog(response);
			case fyt_haimages:
				return getHaImages(response);
			case comdata:
				return getComdata(response);
			case add_feedback:
				return getAddFeedback(response);
			case poi_search_list:
				return getPoiSearch(response);
			case addapplylog:
				return getAupinfo(response);
			// Both ids share getLog, which reads status, dataInfo, suitcode and zxcode.
			case addadvisorylog:
			case delpushuser:
				return getLog(response);
			case notice:
				return getNotice(response);
			case getfeelog:
				return getfeelog(response);
			case userpermissions:
				return getPermissions(response);
			case adduser_html:
				return getResult(response);
			case update:
				return getVersionInfo(response);
			case get_setbill:
				return getsetBillInfo(response);
			case zfbgetrsa:
				return getZfbSing(response);			
			case uidserlist:
				return getUidserlist(response);
			case getinvitereg:
				return getinvitereg(response);
			case addusercert:
			case addcompanycert:
				return getResultJson(response);
			case get_trend_detail:
				return getTrendDetail(response);
			case getevaldemand:
				return getEvaldemand(response);
			case market_data_log:
				return getMarketDataLog(response);
			// Ids without a case leave the switch and reach the null return below.
			default:
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;
	}
	
	/**
	 * Binds the JSON body to MarketDatLogList with Gson. A body that binds to null, such as the
	 * JSON literal null, makes the toString call throw, and the catch returns null; malformed JSON
	 * does the same through Gson's JsonSyntaxException.
	 */
	private static Serializable getMarketDataLog(String respone) {
		try {
			Gson gson = new Gson();
			MarketDatLogList list = gson.fromJson(respone, MarketDatLogList.class);
			LC.a(list.toString());
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Binds the body with Gson, then copies each province's code onto every city in it, so a
	 * CityInfo taken out of the nested list still carries its province. For example a province
	 * with code 31 and two cities leaves both cities with provinceId 31. Provinces with a null or
	 * empty city list are passed over.
	 */
	public static Serializable getCityList(String respone) {
		try {
			Gson gson = new Gson();
			CityListInfo info = gson.fromJson(respone, CityListInfo.class);
			if(info != null && info.getItems() != null && info.getItems().size() > 0){
				for(ProvinceInfo provice : info.getItems()){
					if(provice.getCitys() != null && provice.getCitys().size() > 0){
						for(CityInfo city : provice.getCitys()){
							city.setProvinceId(provice.getProvinceCode());
						}
					}
				}
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads only the first entry of the items array into an HaInfo. A missing or non-positive
	 * total gives null early, since getInt falls back to 0; a missing items array, or an empty one
	 * while total is positive, throws JSONException and also gives null.
	 */
	private static Serializable getGpsToHa(String respone) {
		try {
			JSONObject js = new JSONObject(respone);
			int totalcont = getInt(js, "total");
			if(totalcont <= 0)
				return null;
			JSONArray array = js.getJSONArray("items");
			JSONObject tempjs = array.getJSONObject(0);
			HaInfo haInfo = new HaInfo();
			haInfo.setId(getString(tempjs, "haCode"));
			haInfo.setName(getString(tempjs, "haName"));
			haInfo.setDistrictid(getString(tempjs, "distCode"));
			haInfo.setDistrict(getString(tempjs, "distName"));
			haInfo.setStreet(getString(tempjs, "streetName"));
			return haInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}    
		return null;
	}
	
	/**
	 * Pulls the top-level dealCode value out of a JSON object body. It returns null both when the
	 * key is absent and when the text is not a JSON object.
	 */
	public static String getDealCode(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("dealCode")) {
				String dealCode = json.getString("dealCode");
				return dealCode;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gson binding to PinInfo. When binding yields null the toString call throws and the catch
	 * returns null, as in getMarketDataLog.
	 */
	private static Serializable getPin(String response) {
		try {
			Gson gson = new Gson();
			PinInfo info = gson.fromJson(response, PinInfo.class);
			LC.a(info.toString());
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gson binding to Pin_Verify_Info, with the same null handling as getPin.
	 */
	private static Serializable getPin_verify(String response) {
		try {
			Gson gson = new Gson();
			Pin_Verify_Info info = gson.fromJson(response, Pin_Verify_Info.class);
			LC.a(info.toString());
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gson binding to UserInfo, used by all ten account ids in parse, with the same null handling
	 * as getPin.
	 */
	private static Serializable getUserInfo(String response) {
		try {
			Gson gson = new Gson();
			UserInfo info = gson.fromJson(response, UserInfo.class);
			LC.a(info.toString());
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Gson binding to PayWXNeedInfoBean, with the same null handling as getPin.
	 */
	private static Serializable getWxPayInfo(String response) {
		try {
			Gson gson = new Gson();
			PayWXNeedInfoBean info = gson.fromJson(response, PayWXNeedInfoBean.class);
			LC.a("微信支付信息：" + info.toString());
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the object nested under the top-level error key into an ErrorInfo. Without that key
	 * getJSONObject throws and the method returns null; a missing code, message or detail inside
	 * it falls back to 0 or "" through the helpers. For example {"error":{"code":7,"message":"m"}}
	 * gives code 7, message m and an empty detail.
	 */
	public static Serializable getError(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			JSONObject error = obj.getJSONObject("error");
			ErrorInfo info = new ErrorInfo();
			info.setCode(getInt(error, "code"));
			info.setMessage(getString(error, "message"));
			info.setDetail(getString(error, "detail"));
			// detailInfo is kept only when it is a JSON object; any other value, such as a string,
			// hits the empty catch and leaves detailInfo unset while the rest is still returned.
			if (error.has("detailInfo")) {
				try {
					info.setDetailInfo(error.getJSONObject("detailInfo"));
				} catch (JSONException e) {

				}
			}
			return info;
		} catch (Exception ex) {
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;
	}

	/**
	 * Reads top-level status and dataInfo as strings into a ResultInfo; absent keys become ""
	 * through getString, and only a body that is not a JSON object gives null.
	 */
	private static Serializable getResultJson(String response){
		try {
			JSONObject obj = new JSONObject(response);
			ResultInfo info = new ResultInfo();
			info.setStatus(getString(obj, "status"));
			info.setDataInfo(getString(obj, "dataInfo"));
			return info;
			
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;
	}
	
	/**
	 * Shared fallback reader: a null object, a missing key or a failing read all give "" instead
	 * of an exception, so callers can chain reads on partial JSON without checks. Android's
	 * org.json getString also coerces numbers to text, so {"status":1} reads as "1".
	 */
	public static String getString(JSONObject obj, String key) {
		try {
			if (obj != null && obj.has(key))
				return obj.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns 0 for a null object, a missing key or a value org.json cannot coerce. Numeric
	 * strings are coerced, so "12" gives 12 while "abc" throws, is caught and gives 0; callers
	 * cannot tell a real 0 from a missing value.
	 */
	public static int getInt(JSONObject obj, String key) {
		try {
			if (obj != null && obj.has(key))
				return obj.getInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns null instead of throwing; callers pass that null straight on to getInt and
	 * getJSONArray, which accept a null object.
	 */
	static JSONObject getJSONObject(JSONObject obj, String key) {
		try {
			if (obj != null && obj.has(key))
				return obj.getJSONObject(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Null when the object is null, the key is absent, or the value is not an array.
	 */
	static JSONArray getJSONArray(JSONObject obj, String key) {
		try {
			if (obj != null && obj.has(key))
				return obj.getJSONArray(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the invite registration list: status and dataInfo from the top level, count and
	 * reglist from the data object. If reglist is missing or empty the whole result is null, so
	 * the status already read is not returned either; otherwise every readable entry becomes a
	 * Reg.
	 */
	private static Serializable getinvitereg(String response) {
		try {
			JSONObject json = new JSONObject(response);
			RegListInfo reglistinfo = new RegListInfo();
			reglistinfo.setStatus(getString(json, "status"));
			reglistinfo.setDataInfo(getString(json, "dataInfo"));
			// If data is absent, obj is null, count becomes 0 and array is null, which leads to
			// the null return below.
			JSONObject obj = getJSONObject(json, "data");
			reglistinfo.setCount(getInt(obj, "count"));
			ArrayList<Reg> regs = new ArrayList<Reg>();
			JSONArray array = getJSONArray(obj, "reglist");
			if (array != null && array.length() != 0) {
				int click_length = array.length();
				for (int i = 0; i < click_length; i++) {
					// Each entry has its own try, so one bad entry is skipped and the rest kept:
					// with three entries where the second is not an object, regs ends with two.
					try {
						Reg reg = new Reg();
						JSONObject item = array.getJSONObject(i);
						reg.setRegtime(getString(item, "regtime"));
						reg.setUid(getString(item, "uid"));
						reg.setStatus(getString(item, "status"));
						regs.add(reg);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}
				reglistinfo.setRegs(regs);
				return reglistinfo;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}

	/**
	 * Reads the reward records list. Unlike getinvitereg it returns the RecordListInfo even when
	 * records is missing or empty, in which case setRecords is never called; num falls back to 0
	 * when data is absent.
	 */
	private static Serializable getUidserlist(String response) {
		try {
			JSONObject json = new JSONObject(response);
			RecordListInfo recordlistinfo = new RecordListInfo();
			recordlistinfo.setStatus(getString(json, "status"));
			recordlistinfo.setDataInfo(getString(json, "dataInfo"));
			JSONObject obj = getJSONObject(json, "data");
			recordlistinfo.setNum(getInt(obj, "num"));
			ArrayList<Record> records = new ArrayList<Record>();
			JSONArray array = getJSONArray(obj, "records");
			if (array != null && array.length() != 0) {
				int click_length = array.length();
				// A failing entry is skipped as in getinvitereg, so records can be shorter than
				// the array.
				for (int i = 0; i < click_length; i++) {
					try {
						Record record = new Record();
						JSONObject item = array.getJSONObject(i);
						record.setGettime(getString(item, "gettime"));
						record.setGettype(getString(item, "gettype"));
						record.setTotalcs(getString(item, "totalcs"));
						record.setValidtime(getString(item, "validtime"));
						record.setValidcs(getString(item, "validcs"));
						record.setRewardtype(getString(item, "rewardtype"));
						records.add(record);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}
				recordlistinfo.setRecords(records);
			}
			return recordlistinfo;
		} catch (Exception ex) {
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;
	}

	/**
	 * Reads version, build, updatetime, updateurl and message texts into a VersionInfo. The pull
	 * pattern here recurs through this file: the parser starts on START_DOCUMENT, which creates
	 * the result; each START_TAG is matched by exact name wherever it is nested; a repeated tag
	 * overwrites the earlier value; unknown tags are passed over.
	 */
	private static Serializable getVersionInfo(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			VersionInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new VersionInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("version".equals(parser.getName())) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG, so the next() call below moves past the element; an element
							// with child elements makes nextText throw and the whole method return
							// null.
							String version = parser.nextText();
							info.setVersion(version);
						} else if ("build".equals(parser.getName())) {
							String build = parser.nextText();
							info.setBuild(build);
						} else if ("updatetime".equals(parser.getName())) {
							String updatetime = parser.nextText();
							info.setUpdateTime(updatetime);
						} else if ("updateurl".equals(parser.getName())) {
							String updateurl = parser.nextText();
							info.setVersionUrl(updateurl);
						} else if ("message".equals(parser.getName())) {
							String message = parser.nextText();
							info.setMessage(message);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				// The loop ends when next() returns END_DOCUMENT, which is never handled, so the
				// result is returned as the last tag left it.
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;
	}

	/**
	 * Same pull pattern as getVersionInfo, filling billcode, usertype, cost and cycle of a
	 * SetbillResultBean as plain strings.
	 */
	private static Serializable getsetBillInfo(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			SetbillResultBean info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new SetbillResultBean();
						break;
					case XmlPullParser.START_TAG:
						if ("billcode".equals(parser.getName())) {
							String billcode = parser.nextText();
							info.setBillcode(billcode);
						} else if ("usertype".equals(parser.getName())) {
							String usertype = parser.nextText();
							info.setUsertype(usertype);
						} else if ("cost".equals(parser.getName())) {
							String cost = parser.nextText();
							info.setCost(cost);
						} else if ("cycle".equals(parser.getName())) {
							String cycle = parser.nextText();
							info.setCycle(cycle);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;
	}
	
	/**
	 * Same pull pattern, filling six fields of a ZfbSignBean; the text of success goes into
	 * status, and a non-empty message is also passed to LC.i.
	 */
	private static Serializable getZfbSing(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			ZfbSignBean info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new ZfbSignBean();
						break;
					case XmlPullParser.START_TAG:
						if ("out_trade_no".equals(parser.getName())) {
							String out_trade_no = parser.nextText();
							info.setOut_trade_no(out_trade_no);
						} else if ("ordermd5".equals(parser.getName())) {
							String ordermd5 = parser.nextText();
							info.setOrdermd5(ordermd5);
						} else if ("sign".equals(parser.getName())) {
							String sign = parser.nextText();
							info.setSign(sign);
						} else if ("signmd5".equals(parser.getName())) {
							String signmd5 = parser.nextText();
							info.setSignmd5(signmd5);
						}else if ("success".equals(parser.getName())) {
							String success = parser.nextText();
							info.setStatus(success);
						}else if ("message".equals(parser.getName())) {
							String msg = parser.nextText();
							info.setMessage(msg);
							if (!TextUtils.isEmpty(msg))
							LC.i("支付宝："+msg);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;
	}
	
	/**
	 * Same pull pattern with a different mapping: success text becomes status and message text
	 * becomes dataInfo of the ResultInfo.
	 */
	private static Serializable getResult(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			ResultInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new ResultInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("success".equals(parser.getName())) {
							String st = parser.nextText();
							info.setStatus(st);
						} else if ("message".equals(parser.getName())) {
							String message = parser.nextText();
							info.setDataInfo(message);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;
	}
	
	/**
	 * Builds a UserInfo holding only permission flags. Each item element's amcode attribute is
	 * compared with four fixed codes, and a match sets the matching boolean; other codes are
	 * ignored. The result is returned at the closing result tag, so items after it are never read,
	 * and a document without that tag gives null.
	 */
	private static Serializable getPermissions(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			UserInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Read before the switch because START_TAG uses it; for START_DOCUMENT and text
				// events getName is null, but those cases never touch it.
				String tagname = parser.getName();
				switch (eventType) {
					// 文档开始标签
					case XmlPullParser.START_DOCUMENT:
						info = new UserInfo();
						break;
					case XmlPullParser.START_TAG:
						// The tag match ignores case. An item without an amcode attribute gives
						// null from getAttributeValue, the equals call on it throws, and the whole
						// method returns null rather than skipping that item.
						if (tagname.equalsIgnoreCase("item")) {
							if(parser.getAttributeValue(null,"amcode").equals("mou0000340450")){
								info.setHqzx(true);
							}
							else if(parser.getAttributeValue(null,"amcode").equals("mou0000018557")){
								info.setCsgj(true);
							}
							else if(parser.getAttributeValue(null,"amcode").equals("mou0000504979")){
								info.setZjpg(true);
							}
							else if(parser.getAttributeValue(null,"amcode").equals("mou0000840137")){
								info.setLszd(true);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// Flags set so far are returned here without reading the rest of the
						// document.
						if ("result".equals(parser.getName())) {
							return info;
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}
	
	/**
	 * Reads a fee log into an EstateListInfo. status text and the count and numbalance attributes
	 * of infeelogs go to the list object; each item element opens a new EstateInfo that the field
	 * tags fill and that is appended at its closing tag. A field tag outside an item finds estate
	 * null and throws, making the whole method return null.
	 */
	private static Serializable getfeelog(String response)
	{
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			EstateListInfo info = null;
			EstateInfo estate = null;
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType)
				{
					// 文档开始标签
					case XmlPullParser.START_DOCUMENT:
						info = new EstateListInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("item".equals(parser.getName())) {
							estate = new EstateInfo();
						} else if ("status".equals(parser.getName())) {
							String st = parser.nextText();
							info.setSuccess(st);
						} else if 
						("infeelogs".equals(parser.getName())) {
							// Attributes are read while the parser is still on this START_TAG;
							// count is converted with Util.pareInt, numbalance stays a string.
							int count = Util.pareInt(parser.getAttributeValue(null, "count"));
							info.setCount(count);
							String numbalance = parser.getAttributeValue(null, "numbalance");
							info.setNumbalance(numbalance);
						}else if ("thedate".equals(parser.getName())) {
							String thedate = parser.nextText();
							estate.setThedate(thedate);
						}else if ("ctype".equals(parser.getName())) {
							String ctype = parser.nextText();
							estate.setCtype(ctype);
						}else if ("username".equals(parser.getName())) {
							String username = parser.nextText();
							estate.setUsername(username);
						}else if ("suitname".equals(parser.getName())) {
							String suitname = parser.nextText();
							estate.setSuitname(suitname);
						}else if ("numcost".equals(parser.getName())) {
							String numcost = parser.nextText();
							estate.setNumcost(numcost);
						}
						break;
					case XmlPullParser.END_TAG:
						// Appending at the end tag and then nulling estate keeps fields of one
						// item from leaking into the next; this relies on getEstateinfolist()
						// returning a list the EstateListInfo already holds.
						if ("item".equals(parser.getName()) && estate != null) {
							info.getEstateinfolist().add(estate);
							estate = null;
						} 
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}
	
	/**
	 * Reads one notice with the same pull pattern as getVersionInfo, so if several notice bodies
	 * appear only the last value of each tag survives.
	 */
	private static Serializable getNotice(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			NoticeInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new NoticeInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("id".equals(parser.getName())) {
							String id = parser.nextText();
							info.setId(id);
						} else if ("title".equals(parser.getName())) {
							String title = parser.nextText();
							info.setTitle(title);
						} else if ("noticelink".equals(parser.getName())) {
							String noticelink = parser.nextText();
							info.setNoticelink(noticelink);
						} else if ("content".equals(parser.getName())) {
							String content = parser.nextText();
							info.setContent(content);
						} else if ("issuetime".equals(parser.getName())) {
							String issuetime = parser.nextText();
							info.setIssuetime(issuetime);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
		return null;  
	}
	
	/**
	 * Same pull pattern, filling status, dataInfo, suitcode and zxcode of a ResultInfo; used by
	 * two request ids in parse.
	 */
	private static Serializable getLog(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			ResultInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new ResultInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("status".equals(parser.getName())) {
							String status = parser.nextText();
							info.setStatus(status);
						} else if ("dataInfo".equals(parser.getName())) {
							String dataInfo = parser.nextText();
							info.setDataInfo(dataInfo);
						} else if ("suitcode".equals(parser.getName())) {
							String suitcode = parser.nextText();
							info.setSuitcode(suitcode);
						} else if ("zxcode".equals(parser.getName())) {
							String zxcode = parser.nextText();
							info.setZxcode(zxcode);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
			LC.e(ex);
		}
		return null; 

	}
	
	/**
	 * Same pull pattern with status and dataInfo only; on failure it returns null from the catch
	 * without calling LC.e.
	 */
	private static Serializable getAupinfo(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			ResultInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new ResultInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("status".equals(parser.getName())) {
							String status = parser.nextText();
							info.setStatus(status);
						} else if ("dataInfo".equals(parser.getName())) {
							String dataInfo = parser.nextText();
							info.setDataInfo(dataInfo);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a JSON place search into a list of HaInfo. An empty results array gives null, and so
	 * does a first entry carrying a non-empty num value. Each entry with non-zero lat and lng has
	 * its point run through the two LocationCorrect conversions, keeps its name, and gets address
	 * plus a space plus name as its address. Entries that fail to read are skipped, so the list
	 * can be empty.
	 */
	private static Serializable getPoiSearch(String response)
	{
		try
		{
			JSONObject js = new JSONObject(response);
			JSONArray array = js.getJSONArray("results");

			ArrayList<HaInfo> list = new ArrayList<HaInfo>();
			if(array.length()==0)
			{
				return null;
			}
			// Only the first entry is inspected: if it has a non-empty num field, null is returned
			// even when later entries carry locations.
			if(array.getJSONObject(0).has("num") && !Util.isEmpty(array.getJSONObject(0).getString("num")))
				return null;
			for (int i = 0, count = array.length(); i < count; i++)
			{
				try 
				{
					HaInfo ha= new HaInfo();
					
					JSONObject temp = array.getJSONObject(i);
					JSONObject loc = temp.getJSONObject("location");
					
					double lat= loc.getDouble("lat");
					double lng= loc.getDouble("lng");
					
					// An entry with either coordinate exactly 0 is skipped, not added with zero
					// coordinates.
					if(lat!=0&& lng!=0)
					{
						// The second conversion takes the first one's output as its input, so the
						// two steps run in this order.
						LocationCorrect.Point pt=LocationCorrect.Baidu_to_Mars(lat, lng);
						LocationCorrect.Point pt1=LocationCorrect.Mars_to_WGS(pt.getLat(), pt.getLng());
						ha.setLatitude(pt1.getLat());
						ha.setLongitude(pt1.getLng());
						// name starts as "" so the concatenation below always has a value: with
						// address North Rd and no name the stored address is "North Rd " with a
						// trailing space. A name without an address leaves the address unset.
						String name="";
						if(temp.has("name"))
						{
							name=temp.getString("name");
							ha.setName(name);
						}
							
						if(temp.has("address"))
							ha.setAddress(temp.getString("address")+" "+name);
						list.add(ha);
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					LC.e(e);
				}

			}
			return list;
		}
		catch(Exception e)
		{
			e.printStackTrace(); 
			LC.e(e);	
		}
		return null;
	}

	/**
	 * Reads one geocoding result. lat, lng and precise texts are collected and level is ignored;
	 * the HaInfo is returned, converted through the two LocationCorrect steps, only when precise
	 * equals "1" and both coordinates exceed 0.01 in absolute value. Every other case gives null.
	 */
	private static Serializable getGeoSearchList(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			HaInfo info = null;
			String status="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new HaInfo();
						break;
					case XmlPullParser.START_TAG: 
					
						if ("lat".equals(parser.getName())) 
						{
							float lat = Util.pareFloat(parser.nextText());  
							info.setLatitude(lat);
						} 
						else if ("lng".equals(parser.getName())) {
							float lng = Util.pareFloat(parser.nextText()); 
							info.setLongitude(lng);
						}
						else if("precise".equals(parser.getName())) {
							status = parser.nextText();
						} 
						else if("level".equals(parser.getName())) {
						}
						
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}

		// Worked cases: precise "1" with lat 31.2 and lng 121.4 is converted and returned; precise
		// "0", or a lat of 0.005, falls through to the null return. A missing precise tag leaves
		// status as "" and also gives null.
		if(status.equals("1")&&Math.abs(info.getLatitude())>0.01&&Math.abs(info.getLongitude())>0.01)
		{
			LocationCorrect.Point pt=LocationCorrect.Baidu_to_Mars(info.getLatitude(), info.getLongitude());
			LocationCorrect.Point pt1=LocationCorrect.Mars_to_WGS(pt.getLat(), pt.getLng());
			info.setLatitude(pt1.getLat());
			info.setLongitude(pt1.getLng());
			return info;
		}
		}catch(Exception ex){
		 ex.printStackTrace(); 
			LC.e(ex);
		}
		return null;   
	}
	
	/**
	 * Same pull pattern, filling status, dataInfo and message of a ResultInfo; failures return
	 * null without LC.e.
	 */
	private static Serializable getAddFeedback(String response){
		
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType(); 
			ResultInfo info= null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new ResultInfo();
						break;
					case XmlPullParser.START_TAG:  
						if ("status".equals(parser.getName())) {
							String status = parser.nextText();
							info.setStatus(status);
						}  
						else if ("dataInfo".equals(parser.getName())) {
							String dataInfo = parser.nextText();
							info.setDataInfo(dataInfo);
						}
						else if ("message".equals(parser.getName())) {
							String message = parser.nextText();
							info.setMessage(message);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * Picks one image URL per items group. Inside a group each item's name attribute maps to its
	 * text; when the group closes, the large URL is taken if present, else big, else small, and a
	 * group with none of these adds nothing. The Vector keeps document order, one entry per
	 * qualifying group.
	 */
	private static Serializable getHaImages(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			
			Vector<String> list = null;
			HashMap<String, String> map = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagname = parser.getName();
				switch (eventType) {
					// 文档开始标签
					case XmlPullParser.START_DOCUMENT:
						list = new Vector<String>();
						break;
					case XmlPullParser.START_TAG:
						if ("items".equals(tagname)) {
							map = new HashMap<String, String>();
						} else if ("item".equals(tagname)) {
							// The name attribute is read before nextText moves the parser off this
							// start tag. An item outside any items group finds map null and the
							// put throws, giving null for the whole response.
							String name = parser.getAttributeValue(null, "name");
							String uri = parser.nextText();
							map.put(name, uri);
						}
						break;
					case XmlPullParser.END_TAG:
						if("items".equals(parser.getName()))
						{
							// Example: a group with small and big entries adds the big URL; a
							// group with only a medium entry adds nothing.
							if(map.containsKey("large"))
								list.add(map.get("large"));
							else if(map.containsKey("big"))
								list.add(map.get("big"));
							else 
								if(map.containsKey("small"))
									list.add(map.get("small"));
	
							// Clearing map ends the group, so a stray item before the next items
							// tag fails rather than joining the old group.
							map=null;
						}
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}
	
	/**
	 * Reads the evaluation history into a HistoryListInfo. resultlist gives count, success and
	 * error give status texts, and each item builds an EstateInfo from suitcode, prices, date,
	 * report id, result text and an embedded JSON term, appended at the item's closing tag.
	 */
	private static Serializable getEvaluatinglog(String response){
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			HistoryListInfo info = null;
			EstateInfo estate = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					// 文档开始标签
					case XmlPullParser.START_DOCUMENT:
						info = new HistoryListInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("resultlist".equals(parser.getName())) {
							int count = Util.pareInt(parser.getAttributeValue(null, "count"));
							info.setCount(count);
						} else if ("success".equals(parser.getName())) {
							String success = parser.nextText();
							info.setSuccess(success);
						} else if ("error".equals(parser.getName())) {
							String error = parser.nextText();
							info.setError(error);
						} 
						else if ("item".equals(parser.getName()))
						{
							estate = new EstateInfo();
						} 
						else if ("term".equals(parser.getName()))
						{
							AssessParam term = new AssessParam();
							String termStr = parser.nextText();
							// Term text containing % is URL-decoded as UTF-8 first; URLDecoder
							// also turns + into a space, so a + survives only in text that has no
							// %. For example %7B%22city%22%3A%2231%22%7D decodes to {"city":"31"}.
							if (termStr.indexOf("%") != -1)
								termStr = URLDecoder.decode(termStr, "UTF-8");
							if (!Util.isEmpty(termStr)) {
								// nextValue is cast to JSONObject, so a term holding a JSON array
								// or a bare value throws ClassCastException and the whole method
								// returns null.
								JSONTokener jsonParser = new JSONTokener(termStr);
								JSONObject json = (JSONObject) jsonParser
										.nextValue();
								term.setCity(Util.getJsonString(json, "city"));
								term.setBuildno(Util
										.getJsonString(json, "buildno"));
								term.setFacecode(Util
										.getJsonInt(json, "facecode"));
								term.setDist_code(Util.getJsonString(json,
										"dist_code"));
								term.setBldgarea(Util.getJsonFloat(json,
										"bldgarea"));
								term.setFloor(Util.getJsonInt(json, "floor"));
								term.setHacode(Util.getJsonString(json, "hacode"));
								term.setInt_deco(Util.getJsonString(json,
										"int_deco"));
								term.setHaname(Util
										.getJsonString(json, "haname"));
								term.setHeight(Util.getJsonInt(json, "height"));
								term.setLocation(Util.getJsonString(json,
										"location"));
								term.setProptype(Util.getJsonInt(json,
										"proptype"));
								term.setRoomno(Util
										.getJsonString(json, "roomno"));
								term.setUnit(Util.getJsonString(json, "unit"));
								// These three are read as strings and converted with Util.pareInt,
								// unlike the neighbouring fields read with Util.getJsonInt.
								term.setBldgtype(Util.pareInt(Util
										.getJsonString(json, "bldgtype")));
								term.setProprt(Util.pareInt(Util.getJsonString(
										json, "proprt")));
								term.setStrucode(Util.pareInt(Util
										.getJsonString(json, "strucode")));
								term.setBr(Util.getJsonInt(json, "br"));
								term.setLr(Util.getJsonInt(json, "lr"));
								term.setBa(Util.getJsonInt(json, "ba"));
								term.setBuildyear(Util.getJsonInt(json,
										"buildyear"));
								// The JSON key is test-update with a hyphen, not the underscore of
								// the setter name.
								term.setTest_update(Util.getJsonInt(json,
										"test-update"));
								term.setGps(Util.getJsonString(json, "gps"));
								// An empty term text leaves the estate without a term; a term tag
								// outside an item throws here because estate is null.
								estate.setTerm(term);
							}
						} else if ("suitcode".equals(parser.getName())) {
							String suitcode = parser.nextText();
							estate.setSuitcode(suitcode);
						}
						else if ("assessprice".equals(parser.getName())) {
							String assessprice = parser.nextText();
							estate.setAssessprice(assessprice);
						}
						else if ("assesstotal".equals(parser.getName())) {
							String assesstotal = parser.nextText();
							estate.setAssesstotal(assesstotal);
						}
						else if ("assessdate".equals(parser.getName())) {
							String assessdate = parser.nextText();
							estate.setAssessdate(assessdate);
						}
						else if ("reportid".equals(parser.getName())) {
							String reportid = parser.nextText();
							estate.setReportid(reportid);
						}
						else if ("evaluate_result".equals(parser.getName())) {
							String evaluate_result = parser.nextText();
							estate.setEvaluate_result(evaluate_result);
						}
						break;
					case XmlPullParser.END_TAG:
						// Items are appended only at their own closing tag; the null check passes
						// over a closing tag with no open item.
						if ("item".equals(parser.getName()) && estate != null) {
							info.getHistorylist().add(estate);
							estate = null;
						} 
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}

	/**
	 * Same pull pattern with status and dataInfo only, returning null on failure without LC.e.
	 */
	private static Serializable getUpFeedback(String response){
		

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			ResultInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) { 
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						info = new ResultInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("status".equals(parser.getName())) {
							String status = parser.nextText();
							info.setStatus(status);
						} else if ("dataInfo".equals(parser.getName())) {
							String dataInfo = parser.nextText();
							info.setDataInfo(dataInfo);
						}
						break; 

					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
			return info;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
		
	}

	/**
	 * Reads the feedback list into an EstateListInfo, returned with that type rather than
	 * Serializable. status text and the num and unread attributes of resultlist are kept as
	 * strings; each item collects ids, prices, flags, notes and a reportquery JSON decoded like
	 * the term elements in getEvaluatinglog.
	 */
	private static EstateListInfo getFeedback(String response) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			EstateListInfo info = null;
			EstateInfo estate = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					// 文档开始标签
					case XmlPullParser.START_DOCUMENT:
						info = new EstateListInfo();
						break;
					case XmlPullParser.START_TAG:
						if ("status".equals(parser.getName())) {
							String status = parser.nextText();
							info.setStatus(status);
						}
						else if ("resultlist".equals(parser.getName())) {
							// num and unread are attributes of the resultlist start tag, so they
							// are read before the parser moves on and are stored without numeric
							// conversion.
							String num= parser.getAttributeValue(null, "num");
							info.setNum(num);
							String unread= parser.getAttributeValue(null, "unread");
							info.setUnread(unread);
						} else if ("item".equals(parser.getName())) {
							estate = new EstateInfo();
						} else if ("objectid".equals(parser.getName())) {
							String objectid = parser.nextText();
							estate.setObjectid(objectid);
						}
						else if ("suitcode".equals(parser.getName())) {
							String suitcode = parser.nextText();
							estate.setSuitcode(suitcode);
						} 
						else if ("reportid".equals(parser.getName())) {
							String reportid = parser.nextText();
							estate.setReportid(reportid);
						} 
						else if ("suitname".equals(parser.getName())) {
							String suitname = parser.nextText();
							estate.setSuitname(suitname);
						}
						
						else if ("reportquery".equals(parser.getName())) {
							// Same decode and parse steps as the term tag in getEvaluatinglog,
							// including the % check and the cast to JSONObject.
							AssessParam term = new AssessParam();
							String termStr = parser.nextText();
							if (termStr.indexOf("%") != -1)
								termStr = URLDecoder.decode(termStr, "UTF-8");
							
							if (!Util.isEmpty(termStr)) {
								JSONTokener jsonParser = new JSONTokener(termStr);
								JSONObject json = (JSONObject) jsonParser
										.nextValue();
								term.setCity(Util.getJsonString(json, "city"));
								term.setBuildno(Util
										.getJsonString(json, "buildno"));
								term.setFacecode(Util
										.getJsonInt(json, "facecode"));
								term.setDist_code(Util.getJsonString(json,
										"dist_code"));
								term.setBldgarea(Util.getJsonFloat(json,
										"bldgarea"));
								term.setFloor(Util.getJsonInt(json, "floor"));
								term.setHacode(Util.getJsonString(json, "hacode"));
								term.setInt_deco(Util.getJsonString(json,
										"int_deco"));
								term.setHaname(Util.getJsonString(json,"haname"));
							
								term.setHeight(Util.getJsonInt(json, "height"));
								term.setLocation(Util.getJsonString(json,
										"location"));
								term.setProptype(Util.getJsonInt(json,
										"proptype"));
								term.setRoomno(Util
										.getJsonString(json, "roomno"));
								term.setUnit(Util.getJsonString(json, "unit"));
								term.setBldgtype(Util.pareInt(Util
										.getJsonString(json, "bldgtype")));
								term.setProprt(Util.pareInt(Util.getJsonString(
										json, "proprt")));
								term.setStrucode(Util.pareInt(Util
										.getJsonString(json, "strucode")));
								term.setBr(Util.getJsonInt(json, "br"));
								term.setLr(Util.getJsonInt(json, "lr"));
								term.setBa(Util.getJsonInt(json, "ba"));
								term.setBuildyear(Util.getJsonInt(json,
										"buildyear"));
								term.setTest_update(Util.getJsonInt(json,
										"test-update"));
								term.setGps(Util.getJsonString(json, "gps"));
								estate.setTerm(term);
							}
							
						}
						
						else if ("evalprice".equals(parser.getName())) {
							String evalprice = parser.nextText();
							estate.setEvalprice(evalprice);
						}
						else if ("yyflag".equals(parser.getName())) {
							String yyflag = parser.nextText();
							estate.setYyflag(yyflag);
						}
						else if ("appraisalflag".equals(parser.getName())) {
							String appraisalflag = parser.nextText();
							estate.setAppraisalflag(appraisalflag);
						}
						else if ("exprice".equals(parser.getName())) {
							String exprice = parser.nextText();
							estate.setExprice(exprice);
						}
						else if ("note".equals(parser.getName())) {
							String note = parser.nextText();
							estate.setNote(note);
						}
						else if ("addtime".equals(parser.getName())) {
							String addtime = parser.nextText();
							estate.setAddtime(addtime);
						}
						else if ("confirmflag".equals(parser.getName())) {
							String confirmflag = parser.nextText();
							estate.setConfirmflag(confirmflag);
						}
						else if ("confirmnote".equals(parser.getName())) {
							String confirmnote = parser.nextText();
							estate.setConfirmnote(confirmnote);
						}
						else if ("readflag".equals(parser.getName())) {
							String readflag = parser.nextText();
							estate.setReadflag(readflag);
						}
						
						else if ("delflag".equals(parser.getName())) {
							String delflag = parser.nextText();
							estate.setDelflag(delflag);
						}
						break;
					case XmlPullParser.END_TAG:
						if ("item".equals(parser.getName()) && estate != null) {
							info.getEstateinfolist().add(estate);
							estate = null;
						} 
						break;
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}
	
	/**
	 * Builds the chart sections for the fyt_idata_supply_line id. Each drawsection becomes a
	 * DrawSectionEntity with its caption; inside it a drawtable holds rows of col texts, and a
	 * drawpoly or drawbar holds data points with x, y1, y2, cont, proptype and bldgtype. Tag names
	 * are matched ignoring case. Unlike the other parsers it returns whatever sections completed,
	 * even after a read error.
	 */
	private static Serializable getSecondPriceList(String response)
	{
		// A new section object is started at each drawsection, and it is added to the list when
		// that drawsection closes.
		DrawSectionEntity section = null;
		DrawTableEntity table = null;
		DrawPolyBarEntity poly = null;
		DrawRowEntity row = null;
		DrawDataEntity data = null;
		// 位于drawtable内时为"drawtable"，离开后置空
		String tableTag = null;
		
		ArrayList<DrawSectionEntity> list = null;
		
		try {
			// This pre-created section only receives tags that come before the first drawsection;
			// it is replaced there and is itself never added to the list.
			section = new DrawSectionEntity();
			// 建立起一个解析者
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespaces on, getName gives the local name, so a prefixed tag such as c:row
			// still matches row.
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			String tagname = "";
			boolean bExit = false;
			// The loop stops on the END_DOCUMENT event, or when moving to the next event fails.
			// Errors in reading a single value are printed and reading goes on.
			while (!bExit) {
				// Only XmlPullParserException is caught per step. A NullPointerException, as when
				// a col, data field or poly message arrives before its row, data or poly exists,
				// passes both catches of this method, and parse then returns null instead of the
				// partial list.
				try {
					// parser.getName()方法是获取标签的名称
					tagname = parser.getName();
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							list = new ArrayList<DrawSectionEntity>();
							break;
						case XmlPullParser.START_TAG:
	
							if (tagname.equalsIgnoreCase("drawsection")) {
								section = new DrawSectionEntity();
								section.setmCaption(parser.getAttributeValue(null, "caption"));
							} else if (tagname.equalsIgnoreCase("drawtable")) {
								tableTag = "drawtable";
								table = new DrawTableEntity();
								// The table is attached to the current section at once, so a
								// second drawtable in one section replaces the first.
								section.setmDrawTable(table);
							} else if (tagname.equalsIgnoreCase("drawpoly")
									|| tagname.equalsIgnoreCase("drawbar")) {
								poly = new DrawPolyBarEntity();
								// poly is attached before its attributes are set; drawpoly and
								// drawbar are both stored as DrawPolyBarEntity, and which tag it
								// was is not recorded.
								section.setmDrawPolyBar(poly);
								poly.setmUnit(parser.getAttributeValue(null, "unit"));
								poly.setmValid(parser.getAttributeValue(null, "valid"));
								poly.setmValidata(parser.getAttributeValue(null, "validata"));
								poly.setmMin(parser.getAttributeValue(null, "min"));
								poly.setmMax(parser.getAttributeValue(null, "max"));
							} else if (tagname.equalsIgnoreCase("message")) {
								// A message belongs to the table while tableTag is set and to the
								// current poly otherwise.
								if (tableTag != null && tableTag.equalsIgnoreCase("drawtable"))
									try {
										table.setmMessage(parser.nextText());
									} catch (Exception e) {
										e.printStackTrace();
									}
								else try {
									poly.setmMessage(parser.nextText());
								} catch (XmlPullParserException | IOException e) {
									e.printStackTrace();
								}
								break;
							} else if (tagname.equalsIgnoreCase("row")) {
								row = new DrawRowEntity();
								// If the table has no row list, the row is not stored but still
								// receives col texts, which are then lost.
								if (table.getmRowList() != null)
									table.getmRowList().add(row);
							} else if (tagname.equalsIgnoreCase("col")) {
								try {
									if (row.getmRow() != null)
										row.getmRow().add(parser.nextText());
								} catch (XmlPullParserException | IOException e) {
									e.printStackTrace();
								}
							} else if (tagname.equalsIgnoreCase("data")) {
								data = new DrawDataEntity();
								if (poly.getmDataList() != null)
									poly.getmDataList().add(data);
							} else if (tagname.equalsIgnoreCase("x")) {
								try {
									String text = parser.nextText();
									// 年月格式，分隔符为 - 或 .
									if (text.matches("^\\d{2,4}(-|\\.)\\d{1,2}$")) {
										String date = text.replace('.', '-');
										data.setmX(StringUtils.strToDate(date, date.indexOf('-') == 2 ? "yy-MM" : "yyyy-MM"));
									} else
										data.setmX(text);
								} catch (XmlPullParserException | IOException e) {
									e.printStackTrace();
								}
							} else if (tagname.equalsIgnoreCase("y1")) {
								try {
									data.setmY1(parser.nextText());
								} catch (XmlPullParserException | IOException e) {
									e.printStackTrace();
								}
							} else if (tagname.equalsIgnoreCase("y2")) {
								try {
									data.setmY2(parser.nextText());
								} catch (XmlPullParserException | IOException e) {
									e.printStackTrace();
								}
							} else if (tagname.equalsIgnoreCase("cont")) {
								try {
									data.setmCont(parser.nextText());
								} catch (XmlPullParserException | IOException e) {
									e.printStackTrace();
								}
							} else if (tagname.equalsIgnoreCase("proptype")) {
								try {
									data.setmPropType(parser.nextText());
								} catch (XmlPullParserException | IOException e) {
									e.printStackTrace();
								}
							} else if (tagname.equalsIgnoreCase("bldgtype")) {
								try {
									data.setmBldgType(parser.nextText());
								} catch (XmlPullParserException | IOException e) {
									e.printStackTrace();
								}
							}
							break;
						case XmlPullParser.END_TAG:
							// Leaving the table clears tableTag, so later message tags go to the
							// poly again.
							if (tagname.equalsIgnoreCase("drawtable")) {
								tableTag = null;
							} else if (tagname.equalsIgnoreCase("drawsection")) {
								// A section is added only at its own end tag; one still open when
								// a read error stops the loop is dropped.
								list.add(section);
							}
							break;
						case XmlPullParser.END_DOCUMENT:
							bExit = true;
							break;
						default:
							break;
					}
					// Stops before next() so the parser is not advanced past END_DOCUMENT.
					if (bExit)
						break;
					eventType = parser.next();
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
					bExit = true;
				}
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
			LC.e(e1);
		} catch (IOException e1) {
			e1.printStackTrace();
			LC.e(e1);
		}
		return list;
	}
	
	/**
	 * Splits a plain-text list: records are separated by #, and each record of exactly four
	 * |-separated fields, name, code, longitude, latitude, becomes an HaInfo. Records with any
	 * other field count are skipped; for example A|c1|121.5|31.2#B|c2 yields one entry. A
	 * non-numeric coordinate makes Float.parseFloat throw out of this method, since nothing here
	 * catches it.
	 */
	private static Serializable getPointHaList(String response)
	{ 
		if(Util.isEmpty(response))
			return null;
		ArrayList<HaInfo> list=new ArrayList<HaInfo>();  
		String[] ha=response.split("#");
		if(ha!=null&&ha.length>0)
		{
			for(int i=0;i<ha.length;i++)
			{
				// The bar is escaped because split takes a regular expression.
				String[] item=ha[i].split("\\|");
				if(item!=null&&item.length==4)
				{
					String haname=item[0];
					String hacode=item[1];
					float log=Float.parseFloat(item[2]);
					float lat=Float.parseFloat(item[3]);
					HaInfo apply = new HaInfo();
					apply.setName(haname);
					apply.setId(hacode);
					apply.setLongitude(log);
					apply.setLatitude(lat);
					list.add(apply);
				}
			}
		}
		return list;
		
	}

	/**
	 * Reads place search results. resultlist creates the list, each ha starts an HaInfo, and the
	 * field tags fill it; an entry is added at its closing tag only when Util.notEmpty accepts its
	 * location. tagname records whether the last container opened was ha or haarea, so name tags
	 * inside haarea do not overwrite the place name.
	 */
	private static Serializable getSearchList(String response) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			HaInfo item = null;
			ArrayList<HaInfo> list = null;
			String tagname="";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("resultlist".equals(parser.getName())) {
							list = new ArrayList<HaInfo>();
						}
						else if ("ha".equals(parser.getName())) {
							item=new HaInfo();
							tagname="ha";
						}
						else if ("id".equals(parser.getName())) {
							item.setId(parser.nextText());
						}
						else if ("street".equals(parser.getName())) {
							item.setStreet(parser.nextText());
						}
						else if ("district".equals(parser.getName())) {
							// The id attribute must be read before nextText, which moves the
							// parser to the end tag where the start tag's attributes are no longer
							// available.
							item.setDistrictid(parser.getAttributeValue(null,"id"));
							item.setDistrict(parser.nextText());
						}
						
						else if ("name".equals(parser.getName())) {
							// Once haarea has opened, names are ignored until the next ha start
							// resets tagname.
							if(tagname.equals("ha"))
								item.setName(parser.nextText());
						}
						else if ("address".equals(parser.getName())) {
							item.setAddress(parser.nextText());
						}
						else if ("haarea".equals(parser.getName())) {
							tagname="haarea";
						}
						else if ("location".equals(parser.getName())) {
							item.setLocation(parser.nextText());
						}
						else if ("distance".equals(parser.getName())) {
							item.setDistance(parser.nextText());
						}
						else if ("lon".equals(parser.getName())) {
							float lon = Util.pareFloat(parser.nextText());
							item.setLongitude(lon);
						}
						else if ("lat".equals(parser.getName())) {
							float lat = Util.pareFloat(parser.nextText());
							item.setLatitude(lat);
						}
						else if("imageurl".equals(parser.getName())) {
							item.setImageurl(parser.nextText());
						}
						break;

					case XmlPullParser.END_TAG:
						// An entry without location is not added and item is not cleared; the next
						// ha start replaces it.
						if ("ha".equals(parser.getName()) && item != null&&Util.notEmpty(item.getLocation())) {
							list.add(item);
							item = null;
						}
						break;
				}
				eventType = parser.next();
			}
			return list;
		}catch(Exception ex){
		ex.printStackTrace(); 
			LC.e(ex);
		}
		return null;
		
	}
	
	/**
	 * Reads an address lookup into an HaListInfo. result creates both the info object and its
	 * list; ha, location and district each start a fresh HaInfo filled by the field tags. At its
	 * closing tag an ha entry is always added, while a location or district entry is added only as
	 * a fallback when the list is still empty. The list is attached only when data closes, so
	 * without a data element nList has no list.
	 */
	private static Serializable getAddressmore(String response) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			
			HaListInfo nList = null;
			ArrayList<HaInfo> list = null;
			HaInfo nInfo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if ("result".equals(parser.getName())) {
							nList = new HaListInfo();
							list = new ArrayList<HaInfo>();
						} else if ("status".equals(parser.getName())) {
							nList.setStatus(parser.nextText());
						} else if ("dataInfo".equals(parser.getName())) {
							nList.setDataInfo(parser.nextText());
						} else if ("info".equals(parser.getName())) {
							nList.setInfo(parser.nextText());
						} else if ("ha".equals(parser.getName())) {
							nInfo = new HaInfo();
						} else if ("location".equals(parser.getName())) {
							nInfo = new HaInfo();
						} else if ("district".equals(parser.getName())) {
							nInfo = new HaInfo();
						} else if ("city".equals(parser.getName())) {
							nInfo.setCityname(parser.nextText());
						} else if ("citycode".equals(parser.getName())) {
							nInfo.setCitycode(parser.nextText());
						} else if ("region".equals(parser.getName())) {
							nInfo.setDistrict(parser.nextText());
						} else if ("distname".equals(parser.getName())) {
							nInfo.setDistrict(parser.nextText());
						} else if ("distcode".equals(parser.getName())) {
							nInfo.setDistrictid(parser.nextText());
						} else if ("haname".equals(parser.getName())) {
							nInfo.setName(parser.nextText());
						} else if ("hacode".equals(parser.getName())) {
							nInfo.setId(parser.nextText());
						} else if ("lon".equals(parser.getName())) {
							float lon = Util.pareFloat(parser.nextText());
							nInfo.setLongitude(lon);
						} else if ("lat".equals(parser.getName())) {
							float lat = Util.pareFloat(parser.nextText());
							nInfo.setLatitude(lat);
						}
						break;
					case XmlPullParser.END_TAG:
						if ("ha".equals(parser.getName())
								&& nInfo != null) {
							list.add(nInfo);
							nInfo = null;
						}else if ("location".equals(parser.getName())
							&& nInfo != null&&list.size()==0&&nInfo.getLatitude()>0) {
							list.add(nInfo);
							nInfo = null;
						}
						else if ("district".equals(parser.getName())
								&& nInfo != null&&list.size()==0&&!Util.isEmpty(nInfo.getDistrict())) {
							list.add(nInfo);
							nInfo = null;
						}
						else if ("data".equals(parser.getName())) {
							if (null != list) {
								nList.setHaList(list);
							}
						}
						break;
				}
				eventType = parser.next();
			}
			return nList;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}
	
	/**
	 * Reads the apply list into an EstateListInfo. The applylist start tag carries the totals as
	 * attributes, converted with Util.pareInt or Util.pareFloat except zszunit; status text goes
	 * to status, and each item builds an EstateInfo from its field tags and an embedded term JSON,
	 * appended at the item's end tag. Every Exception is caught here and turned into null.
	 */
	private static EstateListInfo getShenPiList(String response)throws Exception{
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			EstateListInfo info = null;
			EstateInfo estate = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					// 文档开始标签
					case XmlPullParser.START_DOCUMENT:
						info = new EstateListInfo();
						break;
					case XmlPullParser.START_TAG: {
						if ("applylist".equals(parser.getName())) {
							int count = Util.pareInt(parser.getAttributeValue(null, "count"));
							info.setCount(count);
							int suits=Util.pareInt(parser.getAttributeValue(null, "suits"));
							info.setSuits(suits);
							float zsz=Util.pareFloat(parser.getAttributeValue(null, "zsz"));
							info.setZsz(zsz);
							String zszunit=parser.getAttributeValue(null, "zszunit");
							info.setZszunit(zszunit);
							int ypgts=Util.pareInt(parser.getAttributeValue(null, "ypgts"));
							info.setYpgts(ypgts);
							int valid=Util.pareInt(parser.getAttributeValue(null, "valid"));
							info.setValid(valid);
							int invalid=Util.pareInt(parser.getAttributeValue(null, "invalid"));
							info.setInvalid(invalid);
							int mrcs=Util.pareInt(parser.getAttributeValue(null, "mrcs"));
							info.setMrcs(mrcs);
							int page=Util.pareInt(parser.getAttributeValue(null, "page"));
							info.setPage(page);
							int pagesize=Util.pareInt(parser.getAttributeValue(null, "pagesize"));
							info.setPagesize(pagesize);
							int mrcount=Util.pareInt(parser.getAttributeValue(null, "mrcount"));
							info.setMrcount(mrcount);
							float mrzsz=Util.pareFloat(parser.getAttributeValue(null, "mrzsz"));
							info.setMrzsz(mrzsz);
							int mrypgts=Util.pareInt(parser.getAttributeValue(null, "mrypgts"));
							info.setMrypgts(mrypgts);
							int mrvalid=Util.pareInt(parser.getAttributeValue(null, "mrvalid"));
							info.setMrvalid(mrvalid);
						} else if ("status".equals(parser.getName())) {
							String error = parser.nextText();
							info.setStatus(error);
						} else if ("item".equals(parser.getName())) {
							estate = new EstateInfo();
						}else if ("billcode".equals(parser.getName())) {
							estate.setBillcode(parser.nextText());
						} 
						
						
						else if ("term".equals(parser.getName())) {
							// term text is decoded and parsed as in getEvaluatinglog.
							AssessParam term = new AssessParam();
							String termStr = parser.nextText();
							if (termStr.indexOf("%") != -1)
								termStr = URLDecoder.decode(termStr, "UTF-8");
							if (!Util.isEmpty(termStr)) {
								JSONTokener jsonParser = new JSONTokener(termStr);
								JSONObject json = (JSONObject) jsonParser.nextValue();
								term.setCity(Util.getJsonString(json, "city"));
								term.setBuildno(Util.getJsonString(json, "buildno"));
								term.setFacecode(Util.getJsonInt(json, "facecode"));
								term.setDist_code(Util.getJsonString(json, "dist_code"));
								term.setBldgarea(Util.getJsonFloat(json, "bldgarea"));
								term.setFloor(Util.getJsonInt(json, "floor"));
								term.setHacode(Util.getJsonString(json, "hacode"));
								term.setInt_deco(Util.getJsonString(json, "int_deco"));
								term.setHaname(Util.getJsonString(json, "haname"));
								term.setHeight(Util.getJsonInt(json, "height"));
								term.setLocation(Util.getJsonString(json, "location"));
								term.setProptype(Util.getJsonInt(json, "proptype"));
								term.setRoomno(Util.getJsonString(json, "roomno"));
								term.setUnit(Util.getJsonString(json, "unit"));
								term.setBldgtype(Util.pareInt(Util.getJsonString(json, "bldgtype")));
								term.setProprt(Util.pareInt(Util.getJsonString(json, "proprt")));
								term.setStrucode(Util.pareInt(Util.getJsonString(json, "strucode")));
								term.setBr(Util.getJsonInt(json, "br"));
								term.setLr(Util.getJsonInt(json, "lr"));
								term.setBa(Util.getJsonInt(json, "ba"));
								term.setBuildyear(Util.getJsonInt(json, "buildyear"));
								term.setTest_update(Util.getJsonInt(json, "test-update"));
								term.setGps(Util.getJsonString(json, "gps"));
								estate.setTerm(term);
							}
						} else if ("suitcode".equals(parser.getName())) {
							estate.setSuitcode(parser.nextText());
						} else if ("price".equals(parser.getName())) {
							estate.setPrice(parser.nextText());
						} else if ("paystatus".equals(parser.getName())) {
							estate.setPaystatus(parser.nextText());
						} else if ("ptype".equals(parser.getName())) {
							estate.setPtype(parser.nextText());
						} else if ("suitname".equals(parser.getName())) {
							estate.setSuitname(parser.nextText());
						} else if ("citycode".equals(parser.getName())) {
							estate.setCitycode(parser.nextText());
						} else if ("distcode".equals(parser.getName())) {
							estate.setDistcode(parser.nextText());
						} else if ("code".equals(parser.getName())) {
							estate.setCode(parser.nextText());
						} else if ("uid".equals(parser.getName())) {
							estate.setUid(parser.nextText());
						} else if ("usertype".equals(parser.getName())) {
							estate.setUsertype(parser.nextText());
						} else if ("buytime".equals(parser.getName())) {
							estate.setBuytime(parser.nextText());
						} else if ("adduid".equals(parser.getName())) {
							estate.setAdduid(parser.nextText());
						} else if ("addtime".equals(parser.getName())) {
							estate.setAddtime(parser.nextText());
						} else if ("updateuid".equals(parser.getName())) {
							estate.setUpdateuid(parser.nextText());
						} else if ("updatetime".equals(parser.getName())) {
							estate.setUpdatetime(parser.nextText());
						} else if ("rentprice".equals(parser.getName())) {
							estate.setRentprice(parser.nextText());
						} else if ("saleprice".equals(parser.getName())) {
							estate.setSaleprice(parser.nextText());
						} else if ("saletime".equals(parser.getName())) {
							estate.setSaletime(parser.nextText());
						} else if ("renttime".equals(parser.getName())) {
							estate.setRenttime(parser.nextText());
						} else if ("mgtflag".equals(parser.getName())) {
							estate.setMgtflag(parser.nextText());
						} else if ("mgttime".equals(parser.getName())) {
							estate.setMgttime(parser.nextText());
						} else if ("mgtcycle".equals(parser.getName())) {
							estate.setMgtcycle(parser.nextText());
						} else if ("mortgage".equals(parser.getName())) {
							estate.setMortgage(parser.nextText());
						} else if ("saleid".equals(parser.getName())) {
							estate.setSaleid(parser.nextText());
						} else if ("rentid".equals(parser.getName())) {
							estate.setRentid(parser.nextText());
						} else if ("zpflag".equals(parser.getName())) {
							int zpflag=Util.pareInt(parser.nextText());
							estate.setZpflag(zpflag);
						} else if ("company".equals(parser.getName())) {
							// The company id attribute is read before nextText moves past the
							// start tag.
							estate.setCompanyid(parser.getAttributeValue(null,"id"));
							estate.setCompanyname(parser.nextText());
						} else if ("zxsaleprice".equals(parser.getName())) {
							estate.setZxsaleprice(parser.nextText());
						} else if ("zxsaleunit".equals(parser.getName())) {
							estate.setZxsaleunit(parser.nextText());
						} else if ("zxsaletime".equals(parser.getName())) {
							estate.setZxsaletime(parser.nextText());
						} else if ("zxrentprice".equals(parser.getName())) {
							estate.setZxrentprice(parser.nextText());
						} else if ("zxrentunit".equals(parser.getName())) {
							estate.setZxrentunit(parser.nextText());
						} else if ("zxrenttime".equals(parser.getName())) {
							estate.setZxrenttime(parser.nextText());
						} else if ("zxsalename".equals(parser.getName())) {
							estate.setZxsalename(parser.nextText());
						} else if ("zxrentname".equals(parser.getName())) {
							estate.setZxrentname(parser.nextText());
						}else if ("applytime".equals(parser.getName())) {
							estate.setApplytime(parser.nextText());
						}else if ("applycycle".equals(parser.getName())) {
							estate.setApplycycle(parser.nextText());
						}else if ("applyprice".equals(parser.getName())) {
							estate.setApplyprice(parser.nextText());
						}else if ("company".equals(parser.getName())) {
							estate.setCompany(parser.nextText());
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						if ("item".equals(parser.getName()) && estate != null) {
							info.getEstateinfolist().add(estate);
							estate = null;
						} 
						break;
					}
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}
	
	/**
	 * Reads quick evaluation results with the same item mapping as getShenPiList, except that the
	 * totals sit on resultlist instead of applylist, the status text comes from a success tag, and
	 * applytime, applycycle and applyprice are not read.
	 */
	private static EstateListInfo getEvaList(String response) throws Exception {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			EstateListInfo info = null;
			EstateInfo estate = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					// 文档开始标签
					case XmlPullParser.START_DOCUMENT:
						info = new EstateListInfo();
						break;
					case XmlPullParser.START_TAG: {
						if ("resultlist".equals(parser.getName())) {
							int count = Util.pareInt(parser.getAttributeValue(null, "count"));
							info.setCount(count);
							int suits=Util.pareInt(parser.getAttributeValue(null, "suits"));
							info.setSuits(suits);
							float zsz=Util.pareFloat(parser.getAttributeValue(null, "zsz"));
							info.setZsz(zsz);
							String zszunit=parser.getAttributeValue(null, "zszunit");
							info.setZszunit(zszunit);
							int ypgts=Util.pareInt(parser.getAttributeValue(null, "ypgts"));
							info.setYpgts(ypgts);
							int valid=Util.pareInt(parser.getAttributeValue(null, "valid"));
							info.setValid(valid);
							int invalid=Util.pareInt(parser.getAttributeValue(null, "invalid"));
							info.setInvalid(invalid);
							int mrcs=Util.pareInt(parser.getAttributeValue(null, "mrcs"));
							info.setMrcs(mrcs);
							int page=Util.pareInt(parser.getAttributeValue(null, "page"));
							info.setPage(page);
							int pagesize=Util.pareInt(parser.getAttributeValue(null, "pagesize"));
							info.setPagesize(pagesize);
							int mrcount=Util.pareInt(parser.getAttributeValue(null, "mrcount"));
							info.setMrcount(mrcount);
							float mrzsz=Util.pareFloat(parser.getAttributeValue(null, "mrzsz"));
							info.setMrzsz(mrzsz);
							int mrypgts=Util.pareInt(parser.getAttributeValue(null, "mrypgts"));
							info.setMrypgts(mrypgts);
							int mrvalid=Util.pareInt(parser.getAttributeValue(null, "mrvalid"));
							info.setMrvalid(mrvalid);
						} else if ("success".equals(parser.getName())) {
							String error = parser.nextText();
							info.setSuccess(error);
						} else if ("item".equals(parser.getName())) {
							estate = new EstateInfo();
						}else if ("billcode".equals(parser.getName())) {
							estate.setBillcode(parser.nextText());
						}
						
						
						else if ("term".equals(parser.getName())) {
							AssessParam term = new AssessParam();
							String termStr = parser.nextText();
							if (termStr.indexOf("%") != -1)
								termStr = URLDecoder.decode(termStr, "UTF-8");
							if (!Util.isEmpty(termStr)) {
								JSONTokener jsonParser = new JSONTokener(termStr);
								JSONObject json = (JSONObject) jsonParser.nextValue();
								term.setCity(Util.getJsonString(json, "city"));
								term.setBuildno(Util.getJsonString(json, "buildno"));
								term.setFacecode(Util.getJsonInt(json, "facecode"));
								term.setDist_code(Util.getJsonString(json, "dist_code"));
								term.setBldgarea(Util.getJsonFloat(json, "bldgarea"));
								term.setFloor(Util.getJsonInt(json, "floor"));
								term.setHacode(Util.getJsonString(json, "hacode"));
								term.setInt_deco(Util.getJsonString(json, "int_deco"));
								term.setHaname(Util.getJsonString(json, "haname"));
								term.setHeight(Util.getJsonInt(json, "height"));
								term.setLocation(Util.getJsonString(json, "location"));
								term.setProptype(Util.getJsonInt(json, "proptype"));
								term.setRoomno(Util.getJsonString(json, "roomno"));
								term.setUnit(Util.getJsonString(json, "unit"));
								term.setBldgtype(Util.pareInt(Util.getJsonString(json, "bldgtype")));
								term.setProprt(Util.pareInt(Util.getJsonString(json, "proprt")));
								term.setStrucode(Util.pareInt(Util.getJsonString(json, "strucode")));
								term.setBr(Util.getJsonInt(json, "br"));
								term.setLr(Util.getJsonInt(json, "lr"));
								term.setBa(Util.getJsonInt(json, "ba"));
								term.setBuildyear(Util.getJsonInt(json, "buildyear"));
								term.setTest_update(Util.getJsonInt(json, "test-update"));
								term.setGps(Util.getJsonString(json, "gps"));
								estate.setTerm(term);
							}
						} else if ("suitcode".equals(parser.getName())) {
							estate.setSuitcode(parser.nextText());
						} else if ("price".equals(parser.getName())) {
							estate.setPrice(parser.nextText());
						} else if ("paystatus".equals(parser.getName())) {
							estate.setPaystatus(parser.nextText());
						} else if ("ptype".equals(parser.getName())) {
							estate.setPtype(parser.nextText());
						} else if ("suitname".equals(parser.getName())) {
							estate.setSuitname(parser.nextText());
						} else if ("citycode".equals(parser.getName())) {
							estate.setCitycode(parser.nextText());
						} else if ("distcode".equals(parser.getName())) {
							estate.setDistcode(parser.nextText());
						} else if ("code".equals(parser.getName())) {
							estate.setCode(parser.nextText());
						} else if ("uid".equals(parser.getName())) {
							estate.setUid(parser.nextText());
						} else if ("usertype".equals(parser.getName())) {
							estate.setUsertype(parser.nextText());
						} else if ("buytime".equals(parser.getName())) {
							estate.setBuytime(parser.nextText());
						} else if ("adduid".equals(parser.getName())) {
							estate.setAdduid(parser.nextText());
						} else if ("addtime".equals(parser.getName())) {
							estate.setAddtime(parser.nextText());
						} else if ("updateuid".equals(parser.getName())) {
							estate.setUpdateuid(parser.nextText());
						} else if ("updatetime".equals(parser.getName())) {
							estate.setUpdatetime(parser.nextText());
						} else if ("rentprice".equals(parser.getName())) {
							estate.setRentprice(parser.nextText());
						} else if ("saleprice".equals(parser.getName())) {
							estate.setSaleprice(parser.nextText());
						} else if ("saletime".equals(parser.getName())) {
							estate.setSaletime(parser.nextText());
						} else if ("renttime".equals(parser.getName())) {
							estate.setRenttime(parser.nextText());
						} else if ("mgtflag".equals(parser.getName())) {
							estate.setMgtflag(parser.nextText());
						} else if ("mgttime".equals(parser.getName())) {
							estate.setMgttime(parser.nextText());
						} else if ("mgtcycle".equals(parser.getName())) {
							estate.setMgtcycle(parser.nextText());
						} else if ("mortgage".equals(parser.getName())) {
							estate.setMortgage(parser.nextText());
						} else if ("saleid".equals(parser.getName())) {
							estate.setSaleid(parser.nextText());
						} else if ("rentid".equals(parser.getName())) {
							estate.setRentid(parser.nextText());
						} else if ("zpflag".equals(parser.getName())) {
							int zpflag=Util.pareInt(parser.nextText());
							estate.setZpflag(zpflag);
						} else if ("company".equals(parser.getName())) {
							estate.setCompanyid(parser.getAttributeValue(null,"id"));
							estate.setCompanyname(parser.nextText());
						} else if ("zxsaleprice".equals(parser.getName())) {
							estate.setZxsaleprice(parser.nextText());
						} else if ("zxsaleunit".equals(parser.getName())) {
							estate.setZxsaleunit(parser.nextText());
						} else if ("zxsaletime".equals(parser.getName())) {
							estate.setZxsaletime(parser.nextText());
						} else if ("zxrentprice".equals(parser.getName())) {
							estate.setZxrentprice(parser.nextText());
						} else if ("zxrentunit".equals(parser.getName())) {
							estate.setZxrentunit(parser.nextText());
						} else if ("zxrenttime".equals(parser.getName())) {
							estate.setZxrenttime(parser.nextText());
						} else if ("zxsalename".equals(parser.getName())) {
							estate.setZxsalename(parser.nextText());
						} else if ("zxrentname".equals(parser.getName())) {
							estate.setZxrentname(parser.nextText());
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						if ("item".equals(parser.getName()) && estate != null) {
							info.getEstateinfolist().add(estate);
							estate = null;
						} 
						break;
					}
				}
				// 如果xml没有结束，则导航到下一个节点
				eventType = parser.next();
			}
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}
	/**
	 * 对报表数据进行解析
	 */
	public static Serializable getComdata(String html) {
		// Keeps the raw text in result.content, then scans every success element: the first whose
		// value, read by StringToolkit.getIntegerFromString with -1 as last argument, is not 1
		// makes the call return an ExcuteResultData with success false and that code. Otherwise a
		// root resultlist element is read into the AssessInfoGroup, which is stamped with the
		// current time. One call returns either type, so callers must check which.
		try {
			final AssessInfoGroup result = new AssessInfoGroup();
			result.content = html;
			final Document doc = XmlToolkit.openDocumentFromString(html);
			final NodeList list = doc.getElementsByTagName("success");
			final int i_max = list.getLength();
			for (int i = 0; i < i_max; i++) {
				final Node nd = list.item(i);
				if (nd.getNodeType() == Node.ELEMENT_NODE) {
					final String val = XmlToolkit.getNodeValue(nd);
					int errcode = StringToolkit.getIntegerFromString(val, 10, -1);
					if (errcode != 1) {
						final ExcuteResultData data = new ExcuteResultData();
						data.success = false;
						data.errCode = errcode;
						// 取出错误信息
						final NodeList listInfo = doc.getElementsByTagName("message");
						final int n_max = listInfo.getLength();
						// Only the first message element is used: its first info child's text when
						// it has one, otherwise the message's own value. With no message element
						// the data is returned without errMsg.
						for (int k = 0; k < n_max; k++) {
							final Node ndInfo = listInfo.item(k);
							if (ndInfo.getNodeType() == Node.ELEMENT_NODE) {
								for (Node nd1 = ndInfo.getFirstChild(); nd1 != null; nd1 = nd1
										.getNextSibling()) {
									if (nd1.getNodeType() == Node.ELEMENT_NODE
											&& nd1.getNodeName().equals("info")) {
										data.errMsg = XmlToolkit.getNodeValue(nd1);
										return data;
									}
								}
								data.errMsg = XmlToolkit.getNodeValue(ndInfo);
								return data;
							}
						}
						return data;
					}
				}
			}

			// Only the document's direct children are scanned, so resultlist is read only when it
			// is the root element; the name test ignores case.
			for (Node nd = doc.getFirstChild(); nd != null; nd = nd.getNextSibling()) {
				if (nd.getNodeType() == Node.ELEMENT_NODE
						&& nd.getNodeName().equalsIgnoreCase("resultlist")) {
					result.readFromXml(nd);
					break;
				}
			}
			// The time is stamped even when no resultlist was found, leaving the group with only
			// content and time.
			result.setUpdateTime(System.currentTimeMillis());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return null;
	}
	/**
	 * 从网络上查询价格走势
	 */
	public static FytDraw queryTrendFromNetwork(TrendParam param) throws Exception {
		// Fetches and reads price trend data synchronously; exceptions from the request and from
		// the XML parse reach the caller. The first fytdraw element is read into a FytDraw. If
		// that result is empty while the parameters name an ha and the type is not HA_AROUND, the
		// method switches param.type to HA_AROUND and calls itself; the switched type prevents a
		// second retry. The change to param stays visible to the caller.
		String url = getTrendUrl(param);
		// 记录请求
		LC.n(url, null);
		// 访问网络
		final String resultstr = Network.HttpGetThrowException(url);

		// 解析结果
		final Document doc = XmlToolkit.openDocumentFromString(resultstr);
		NodeList list = doc.getElementsByTagName("fytdraw");
		if (list == null)
			return null;
		int i_max = list.getLength();
		for (int i = 0; i < i_max; i++) {
			final Node nd = list.item(i);
			if (nd.getNodeType() == Node.ELEMENT_NODE) {
				FytDraw result = new FytDraw();
				result.readFromXml(nd);
				// Example: type Normal with ha set and an empty result causes one more request
				// with HA_AROUND; if that one is empty too it is returned as is.
				if (!TextUtils.isEmpty(param.ha) && param.type != TrendParam.EType.HA_AROUND
						&& result.isEmpty()) {
					// 自动尝试取周边
					param.type = TrendParam.EType.HA_AROUND;
					return queryTrendFromNetwork(param);
				}
				// Records whether the data came from the around-ha query, whether or not a retry
				// happened.
				result.isHAAround = param.type == TrendParam.EType.HA_AROUND;
				result.producttype = param.productType;
				return result;
			}
		}
		return null;
	}
	/**
	 * fyt_idata_supply_line.php 获得走势图链接
	 */
	public static String getTrendUrl(TrendParam param) {
		// Builds the GET query for the trend endpoint: city, based, flag, producttype, a fixed
		// tjtype=1, location parameters chosen by param.type, sinceyear and key. Returns null for
		// a null param.
		if (param == null)
			return null;
		final StringBuffer buf = new StringBuffer();
		buf.append(StringToolkit.getHtmlGetParam("city", param.city));
		buf.append(StringToolkit.getHtmlGetParam("based", param.baseType));
		buf.append(StringToolkit.getHtmlGetParam("flag", param.flag));
		buf.append(StringToolkit.getHtmlGetParam("producttype", param.productType));
		buf.append("&tjtype=1");
		// A null type is treated as Normal, sending ha and region directly.
		if (param.type == null || param.type == TrendParam.EType.Normal) {
			buf.append(StringToolkit.getHtmlGetParam("ha", param.ha));
			buf.append(StringToolkit.getHtmlGetParam("region", param.districtCode));
		} else {
			if (param.type == TrendParam.EType.GPS) {
				// GPS example: longitude 121.5, latitude 31.2 and distance 500 give
				// 121.5|31.2|500, encoded as location; a negative distance drops the third part.
				// HA_AROUND always appends the distance, giving ha|distance.
				String loc = Float.toString(param.longitude) + "|"
						+ Float.toString(param.latidude);
				if (param.distance >= 0)
					loc += "|" + Integer.toString(param.distance);
				buf.append(StringToolkit.getHtmlGetEncodeParam("location", loc));
			} else if (param.type == TrendParam.EType.HA_AROUND) {
				String loc = param.ha + "|" + Integer.toString(param.distance);
				buf.append(StringToolkit.getHtmlGetEncodeParam("location", loc));
			}
		}
		buf.append(StringToolkit.getHtmlGetParam("sinceyear", param.year));
		buf.append("&key="+Util.getAppKey());
		// buf always holds at least the fixed tjtype and key pairs, so it is never empty; its
		// first character is replaced by ?, which opens the query when the pairs begin with &, as
		// those literal pairs do.
		if (buf.length() > 0)
			buf.replace(0, 1, "?");
		String trendUrl = "http://api.example:8081/efdcthr/fyt_idata_supply_line.php";
		return trendUrl + buf.toString();
	}
	/**
	 * Reads a JSON object whose keys are months; each value is read with getString and re-parsed
	 * by getTrendInfoItem, mapping the month to its item. A body that is not a JSON object returns
	 * null; an error partway leaves the map unattached, so the result has no infos set.
	 */
	private static Serializable getTrendDetail(String response) {
		TrendResult result = null;
		try {
			HashMap<String, TrendInfoItem> map = new HashMap<String, TrendInfoItem>();
			JSONObject json = new JSONObject(response);
			result = new TrendResult();
			String month;
			TrendInfoItem infoItem;
			for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
				month = iterator.next();
				// A value getTrendInfoItem cannot parse maps its month to null instead of stopping
				// the loop.
				infoItem = getTrendInfoItem(json.getString(month));
				map.put(month, infoItem);
			}
			result.setInfos(map);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Missing keys fall back to 0 or "" through the helpers, and a text that is not a JSON object
	 * returns null. unitCount is kept as a string while priceCount is an int.
	 */
	public static TrendInfoItem getTrendInfoItem(String response) {
		TrendInfoItem item = null;
		try {
			JSONObject js = new JSONObject(response);
			item = new TrendInfoItem();
			item.setDaterange(getInt(js, "dateRange"));
			item.setPrice(getDouble(js, "price"));
			item.setMonth(getString(js, "month"));
			item.setPricecount(getInt(js, "priceCount"));
			item.setPricelike(getDouble(js, "priceLike"));
			item.setPricelink(getDouble(js, "priceLink"));
			item.setTotalmaxprice(getDouble(js, "totalMaxPrice"));
			item.setTotalminprice(getDouble(js, "totalMinPrice"));
			item.setTotalprice(getDouble(js, "totalPrice"));
			item.setTotalunit(getString(js, "totalUnit"));
			item.setUnit(getString(js, "unit"));
			item.setUnitcount(getString(js, "unitCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Same fallback rule as getInt: 0 for a null object, a missing key or an uncoercible value, so
	 * 0.0 and absent cannot be told apart.
	 */
	static double getDouble(JSONObject obj, String key) {
		try {
			if (obj != null && obj.has(key))
				return obj.getDouble(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Reads an evaluation demand in two phases. The XML pass stores the id attributes of suit and
	 * data and the texts of query, ptype and push_para, keeping query and push_para aside. After
	 * the pass, even one cut short by an error, query is parsed as JSON for flag and push_para for
	 * type, pricerange and totalrange. If the parser cannot be created, demandResult stays null
	 * and null is returned.
	 */
	private static Serializable getEvaldemand(String response) {
		XmlPullParser parser;
		EvaluateDemandResult demandResult = null;
		String query = null;
		String push_para = null;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						demandResult = new EvaluateDemandResult();
						break;
					case XmlPullParser.START_TAG:
						if ("suit".equals(parser.getName())) {
							// Scans attributes by index and stops at the first one named id; a
							// suit without one leaves suitcode unset.
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String attrName = parser.getAttributeName(i);
								if (attrName.equals("id")) {
									demandResult.setSuitcode(parser.getAttributeValue(i));
									break;
								}
							}
						} else if ("data".equals(parser.getName())) {
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								if (parser.getAttributeName(i).equals("id")) {
									demandResult.setUuid(parser.getAttributeValue(i));
									break;
								}
							}
						} else if ("query".equals(parser.getName())) {
							query = parser.nextText();
							demandResult.setQuery(query);
						} else if ("ptype".equals(parser.getName())) {
							demandResult.setPtype(parser.nextText());
						} else if ("push_para".equals(parser.getName())) {
							push_para = parser.nextText();
							demandResult.setPush_para(push_para);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// flag is set only when present; a query that is not JSON is printed and skipped, keeping
		// the rest of the result.
		if (!TextUtils.isEmpty(query)) {
			try {
				JSONObject jsonObject = new JSONObject(query);
				if (jsonObject.has("flag")) {
					demandResult.setFlag(jsonObject.getInt("flag"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(push_para)) {
			try {
				JSONObject jsonObject = new JSONObject(push_para);
				int type = 0;
				String priceRange = null;
				String totalRange = null;

				// Example: {"type":2,"pricerange":"a-b"} sets type 2, priceRange a-b and
				// totalRange null; a missing type gives 0. All three setters run even when keys
				// are absent.
				if (jsonObject.has("type")) {
					type = jsonObject.getInt("type");
				}

				if (jsonObject.has("pricerange")) {
					priceRange = jsonObject.getString("pricerange");
				}

				if (jsonObject.has("totalrange")) {
					totalRange = jsonObject.getString("totalrange");
				}

				demandResult.setType(type);
				demandResult.setPriceRange(priceRange);
				demandResult.setTotalRange(totalRange);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return demandResult;
	}
	
	private static Serializable getSuperSearch(String response){
		 
		return null;
	}
	 
}
