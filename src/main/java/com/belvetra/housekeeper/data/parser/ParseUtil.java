/*
 * Turns raw server response strings into entity objects, choosing a parser by request id in parse.
 * Most parsers walk XML with a pull parser: they create the result object at the document start,
 * fill it from known tags, and collect repeated elements into lists. getPoiSearch reads JSON
 * instead, and getComdata builds a DOM. getComdata then makes a second request through
 * queryTrendFromNetwork and getTrendUrl, built from the static Util.curParams and Util.flag. Most
 * failures are caught and turned into null, so callers must handle a null result.
 */
package com.belvetra.housekeeper.data.parser;

import android.text.TextUtils;

import com.belvetra.housekeeper.analyze.AssessInfoGroup;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.CityInfo;
import com.belvetra.housekeeper.entity.DistrictInfo;
import com.belvetra.housekeeper.entity.DrawDataEntity;
import com.belvetra.housekeeper.entity.DrawPolyBarEntity;
import com.belvetra.housekeeper.entity.DrawRowEntity;
import com.belvetra.housekeeper.entity.DrawSectionEntity;
import com.belvetra.housekeeper.entity.DrawTableEntity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.EstateListInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.entity.HistoryListInfo;
import com.belvetra.housekeeper.entity.ProvinceInfo;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.entity.UserInfo;
import com.belvetra.housekeeper.lib.Data.ExcuteResultData;
import com.belvetra.housekeeper.lib.Data.TrendParam;
import com.belvetra.housekeeper.lib.general.Data.graph.FytDraw;
import com.belvetra.housekeeper.lib.toolkit.XmlToolkit;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.Util;
import com.belvetra.housekeeper.util.lc;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds only static methods and no fields. Each call makes its own parser factory and parser, so
 * calls share no parser state; getComdata is the one exception, reading static values from Util.
 */
public class ParseUtil
{
    /**
     * Returns the parsed entity for the request. For ids that only break (for example
     * ResetPassword or add_suits) it returns the response string unchanged, and for ids not listed
     * it returns null. Callers therefore get either an entity, the raw text, or null, depending on
     * requestId. For login the value is a UserInfo, or null when the XML lacks a closing result
     * tag.
     */
    public static Object parse(String responseStr, Network.RequestID requestId)
    {
        String content = responseStr;
        // Starting with the raw string is what lets the break-only cases hand the response back
        // unparsed rather than as null.
        Object obj = content;
        try
        {
            // A null requestId makes the enum switch throw NullPointerException, which the catch
            // below turns into null.
            switch (requestId)
            {
                case login:
                    obj = getLogin(content);
                    break;
                case quick_evaluate: // 快速评估历史列表
                    obj = getEvaList(content);
                    break;
                // This case and the other break-only cases below return the original response
                // text, because obj still holds content.
                case ResetPassword:
                    break;
                // Both ids share one UserInfo parser that reads status, uid, passwd and dataInfo
                // and needs a closing result tag.
                case autoreg:
                case access_login:
                    obj = getAutoReg(content);
                    break;
                case getapplylist:
                    obj = getShenPiList(content);
                    break;
                case city_list: // 城市列表
                    obj = getCityList(content);
                    break;
                // Both search variants produce the same ArrayList of HaInfo from resultlist and ha
                // elements.
                case search_list_new:
                case search_list:
                    obj = getSearchList(content);
                    break;
                case add_feedback:
                    obj = getAddFeedback(content);
                    break;
                case up_feedback:
                    obj = getUpFeedback(content);
                    break;
                case get_feedback:
                    obj = getFeedback(content);
                    break;
                case fyt_haimages:
                    obj = getHaImages(content);
                    break;
                case getuserinfo_php:
                    break;
                case client_feedback:
                    break;
                case add_suits:
                    break;
                case updatesuit:
                    break;
                case getevaluatinglog:
                    obj = getEvaluatinglog(content);
                    break;
                // Both ids fall through to the same break, so each returns the raw response
                // string.
                case addevaluatinglog:
                case updatevalog:
                    break;
                case geo_search_list:
                    obj = getGeoSearchList(content);
                    break;
                case adduser_html:
                    obj = getResult(content);
                    break;
                case poi_search_list:
                    obj = getPoiSearch(content);
                    break;
                case userpermissions: // 权限控制
                    obj = getPermissions(content);
                    break;
                case getfeelog:
                    obj = getfeelog(content);
                    break;
                // All four ids share a parser that fills only status and dataInfo of a ResultInfo.
                case addapplylog: // 提交申请
                case aupinfo: // 完善信息
                case access_ubind:// 绑定微信
                case register:
                    obj = getAupinfo(content);
                    break;
                // These two ids use the ResultInfo parser that also reads suitcode and zxcode.
                case addadvisorylog:
                case delpushuser: // 取消绑定
                    obj = getLog(content);
                    break;
                case comdata:
                    obj = getComdata(content);
                    break;
                case fyt_idata_supply_line:
                    obj = getSecondPriceList(content);
                    break;
                case evaldemand_php:
                    break;
                // Unlisted ids yield null rather than the raw text, which separates "no parser
                // known" from the deliberate pass-through cases above.
                default:
                    obj = null;
                    break;
            }
        }
        catch (Exception e)
        {
            // Catches anything that escapes a parser, including the null requestId case. Whatever
            // the cause, the result becomes null.
            e.printStackTrace();
            lc.e(e);
            obj = null;
        }
        return obj;
    }

    /**
     * Builds a ResultInfo from a success element (stored as status) and a message element (stored
     * as dataInfo), ignoring every other tag. If a tag repeats, the last value wins.
     */
    private static Object getResult(String content)
    {
        ResultInfo info = null;
        try
        {

            // A new factory and parser are made on every call, so concurrent calls do not share
            // parser state.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(content));
            // Standard pull loop: handle the current event, then advance with next(). nextText()
            // has already moved past the element's end tag, so next() resumes after it.
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    // Creating the object at START_DOCUMENT, the first event, means the tag
                    // handlers never see a null info for a well-formed document.
                    info = new ResultInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("success".equals(xpp.getName()))
                    {
                        // nextText() requires a text-only element; one with child elements throws,
                        // and the catch turns the whole result into null.
                        info.setStatus(xpp.nextText());
                    }
                    else if ("message".equals(xpp.getName()))
                    {
                        info.setDataInfo(xpp.nextText());
                    }
                    break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            info = null;
        }
        return info;
    }

    /**
     * Builds a UserInfo whose four boolean flags are set by item elements, according to their
     * amcode attribute. Items with other codes change nothing. The object is returned only on
     * reaching the closing result tag; a document that ends without one yields null.
     */
    private static Object getPermissions(String content)
    {
        UserInfo userInfo = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xml = factory.newPullParser();
            xml.setInput(new StringReader(content));
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                // The name is read before the switch; for START_DOCUMENT it is null, and it is
                // only compared in the tag cases.
                String xName = xml.getName();
                switch (event)
                {
                case XmlPullParser.START_DOCUMENT:
                    userInfo = new UserInfo();
                    break;
                case XmlPullParser.START_TAG:
                    // The item name is compared case-insensitively, unlike most parsers in this
                    // class, which use exact equals.
                    if (xName.equalsIgnoreCase("item"))
                    {
                        // The attribute is fetched again for each comparison. An item without
                        // amcode returns null, the equals call throws, and the catch makes the
                        // whole result null.
                        if (xml.getAttributeValue(null, "amcode").equals("mou0000340450"))
                        {// 合契征信
                            userInfo.setHqzx(true);
                        }
                        else if (xml.getAttributeValue(null, "amcode").equals("mou0000018557"))
                        {
                            userInfo.setCsgj(true);
                        }
                        else if (xml.getAttributeValue(null, "amcode").equals("mou0000504979"))
                        {
                            userInfo.setZjpg(true);
                        }
                        else if (xml.getAttributeValue(null, "amcode").equals("mou0000840137"))
                        {// 楼市指导
                            userInfo.setLszd(true);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returning here stops reading, so anything after the closing result tag is
                    // ignored.
                    if ("result".equals(xName))
                    {
                        return userInfo;
                    }
                    break;
                }
                event = xml.next();
            }
            // no closing "result" tag
            userInfo = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Builds an EstateListInfo for a fee log. It reads status into success and the count and
     * numbalance attributes of infeelogs. Each item becomes an EstateInfo holding thedate, ctype,
     * username, suitname and numcost, added to the list when the item closes.
     */
    private static Object getfeelog(String content)
    {
        EstateListInfo infoList = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            // The item being filled. It is null between items, so a field tag outside an item
            // throws, and the catch returns null for the whole document.
            EstateInfo estate = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    infoList = new EstateListInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("item".equals(xmlpull.getName()))
                    {
                        estate = new EstateInfo();
                    }
                    else if ("status".equals(xmlpull.getName()))
                    {
                        infoList.setSuccess(xmlpull.nextText());
                    }
                    else if ("infeelogs".equals(xmlpull.getName()))
                    {
                        // count is converted with Util.pareInt while numbalance is kept as the
                        // attribute string; either may be null when the attribute is absent.
                        infoList.setCount(Util.pareInt(xmlpull.getAttributeValue(null, "count")));
                        infoList.setNumbalance(xmlpull.getAttributeValue(null, "numbalance"));
                    }
                    else if ("thedate".equals(xmlpull.getName()))
                    {
                        estate.setThedate(xmlpull.nextText());
                    }
                    else if ("ctype".equals(xmlpull.getName()))
                    {
                        estate.setCtype(xmlpull.nextText());
                    }
                    else if ("username".equals(xmlpull.getName()))
                    {
                        estate.setUsername(xmlpull.nextText());
                    }
                    else if ("suitname".equals(xmlpull.getName()))
                    {
                        estate.setSuitname(xmlpull.nextText());
                    }
                    else if ("numcost".equals(xmlpull.getName()))
                    {
                        estate.setNumcost(xmlpull.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The estate is cleared after adding, so a second closing item tag without a
                    // new opening one adds nothing.
                    if ("item".equals(xmlpull.getName()))
                    {
                        if (estate != null)
                        {
                            infoList.getEstateinfolist().add(estate);
                            estate = null;
                        }
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            infoList = null;
        }
        return infoList;
    }

    /**
     * Builds a ResultInfo from status, dataInfo, suitcode and zxcode. Other tags are ignored, and
     * a repeated tag keeps its last value.
     */
    private static Object getLog(String content)
    {
        ResultInfo aupInfo = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    // Created at the first event so every setter below has an object; a parse
                    // failure replaces it with null in the catch.
                    aupInfo = new ResultInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("status".equals(xmlpull.getName()))
                    {
                        aupInfo.setStatus(xmlpull.nextText());
                    }
                    else if ("dataInfo".equals(xmlpull.getName()))
                    {
                        aupInfo.setDataInfo(xmlpull.nextText());
                    }
                    else if ("suitcode".equals(xmlpull.getName()))
                    {
                        aupInfo.setSuitcode(xmlpull.nextText());
                    }
                    else if ("zxcode".equals(xmlpull.getName()))
                    {
                        aupInfo.setZxcode(xmlpull.nextText());
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            aupInfo = null;
        }
        return aupInfo;
    }

    /**
     * Reads only status and dataInfo into a ResultInfo. On failure it prints the stack trace but,
     * unlike getLog, does not pass the exception to lc.e.
     */
    private static Object getAupinfo(String content)
    {
        ResultInfo aupInfo = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    aupInfo = new ResultInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("status".equals(xmlpull.getName()))
                    {
                        aupInfo.setStatus(xmlpull.nextText());
                    }
                    else if ("dataInfo".equals(xmlpull.getName()))
                    {
                        aupInfo.setDataInfo(xmlpull.nextText());
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            aupInfo = null;
        }
        return aupInfo;
    }

    /**
     * Parses JSON whose results array lists places. It returns null when the array is empty, or
     * when its first element has a non-empty num value. Otherwise every element with nonzero lat
     * and lng becomes an HaInfo. For example,
     * {"results":[{"name":"A","address":"B","location":{"lat":1,"lng":2}}]} gives one HaInfo with
     * name A, address "B A", latitude 1 and longitude 2.
     */
    private static Object getPoiSearch(String content)
    {
        ArrayList<HaInfo> haList = null;
        try
        {
            JSONObject jo = new JSONObject(content);
            // A missing or non-array results key throws here; the outer catch then returns null.
            JSONArray resultsArray = jo.getJSONArray("results");
            // The list is created before the checks, and the checks below may set it back to null.
            haList = new ArrayList<HaInfo>();
            int size = resultsArray.length();
            if (resultsArray.length() == 0)
            {
                haList = null;
            }
            else if (resultsArray.getJSONObject(0).has("num")
                    && !Util.isEmpty(resultsArray.getJSONObject(0).getString("num")))
            {
                haList = null;
            }
            else
            {
                for (int i = 0; i < size; ++i)
                {
                    // Each element has its own try, so one malformed entry, such as one missing
                    // location, is skipped while the others are kept.
                    try
                    {
                        HaInfo haInfo = new HaInfo();
                        JSONObject jsonObject = resultsArray.getJSONObject(i);
                        JSONObject jsonResult = jsonObject.getJSONObject("location");

                        // 纬度
                        double lat = jsonResult.getDouble("lat");
                        // 经度
                        double lng = jsonResult.getDouble("lng");
                        // A zero in either coordinate counts as missing, and the whole element is
                        // dropped rather than added without a position.
                        if (lat != 0 && lng != 0)
                        {
                            haInfo.setLatitude(lat);
                            haInfo.setLongitude(lng);

                            // The name defaults to an empty string, so an element with an address
                            // but no name gets an address with a trailing space, for example "B ".
                            String name = "";
                            if (jsonObject.has("name"))
                            {
                                name = jsonObject.getString("name");
                                haInfo.setName(name);
                            }
                            if (jsonObject.has("address"))
                            {
                                String address = jsonObject.getString("address");
                                // The stored address is the address, a space, then the name, so
                                // the name appears twice in the entry: once as name and once in
                                // the address.
                                haInfo.setAddress(address + " " + name);
                            }
                            haList.add(haInfo);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        lc.e(e);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            try
            {
                return null;
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                lc.e(e1);
            }
        }
        return haList;
    }

    /**
     * Reads lat, lng and precise from XML and returns an HaInfo only when precise is exactly "1"
     * and both coordinates exceed 0.01 in absolute value; otherwise it returns null. For example,
     * lat 31.2, lng 121.4 and precise 1 give a point, while the same values with precise 0 give
     * null. The level tag is matched but ignored.
     */
    private static Object getGeoSearchList(String content)
    {
        HaInfo ha = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            // The default empty string means a response without a precise tag fails the check
            // below and yields null.
            String precise = "";
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    ha = new HaInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("lat".equals(xmlpull.getName()))
                    {
                        // Coordinates go through Util.pareFloat, so they arrive as floats even
                        // though the values may have been sent with more digits.
                        ha.setLatitude(Util.pareFloat(xmlpull.nextText()));
                    }
                    else if ("lng".equals(xmlpull.getName()))
                    {
                        ha.setLongitude(Util.pareFloat(xmlpull.nextText()));
                    }
                    else if ("precise".equals(xmlpull.getName()))
                    {
                        precise = xmlpull.nextText();
                    }
                    else if ("level".equals(xmlpull.getName()))
                    {
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
            if (!precise.equals("1"))
            {
                ha = null;
            }
            else
            {
                // The 0.01 bound rejects points at or near zero. For example, a latitude of 0.005
                // with any longitude gives null.
                if (Math.abs(ha.getLatitude()) > 0.01 && Math.abs(ha.getLongitude()) > 0.01)
                {
                }
                else
                {
                    ha = null;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            ha = null;
        }
        return ha;
    }

    /**
     * Builds a ResultInfo from status, dataInfo and message. On failure it returns null after
     * printing the stack trace, without calling lc.e.
     */
    private static Object getAddFeedback(String content)
    {
        ResultInfo resultinfo = null;
        try
        {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(content));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    resultinfo = new ResultInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("status".equals(xpp.getName()))
                    {
                        resultinfo.setStatus(xpp.nextText());
                    }
                    else if ("dataInfo".equals(xpp.getName()))
                    {
                        resultinfo.setDataInfo(xpp.nextText());
                    }
                    else if ("message".equals(xpp.getName()))
                    {
                        resultinfo.setMessage(xpp.nextText());
                    }
                    break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resultinfo = null;
        }
        return resultinfo;
    }

    /**
     * Collects one image string per items group and returns them as a Vector in document order.
     * Within each group, the item elements are stored by their name attribute. When the group
     * closes, the first of large, big or small that is present is added. For example, a group with
     * small and big adds the big value; a group with none of the three adds nothing.
     */
    private static Object getHaImages(String content)
    {
        Vector<Object> imageList = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            StringReader srReader = new StringReader(content);
            xmlpull.setInput(srReader);
            int eventType = xmlpull.getEventType();
            // The map for the current items group. It is null outside a group, so an item element
            // outside items throws, and the catch returns null for the whole result.
            HashMap<String, String> imageObjList = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    imageList = new Vector<Object>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("items".equals(xmlpull.getName()))
                    {
                        imageObjList = new HashMap<String, String>();
                    }
                    else if ("item".equals(xmlpull.getName()))
                    {
                        // The name attribute must be read before nextText() moves the parser off
                        // the start tag. If two items share a name, the later one replaces the
                        // earlier one in the map.
                        imageObjList.put(xmlpull.getAttributeValue(null, "name"), xmlpull.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("items".equals(xmlpull.getName()))
                    {
                        if (imageObjList.containsKey("large"))
                        {
                            imageList.add(imageObjList.get("large"));
                        }
                        else if (imageObjList.containsKey("big"))
                        {
                            imageList.add(imageObjList.get("big"));
                        }
                        else if (imageObjList.containsKey("small"))
                        {
                            imageList.add(imageObjList.get("small"));
                        }
                        // The map is cleared so the next group starts fresh and cannot inherit
                        // entries.
                        imageObjList = null;
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            imageList = null;
        }
        return imageList;
    }

    /**
     * Builds a HistoryListInfo from the count attribute of resultlist and the success and error
     * texts. Each item becomes an EstateInfo carrying a term parsed from embedded JSON plus
     * suitcode, assessprice, assesstotal, assessdate, reportid and evaluate_result. Items are
     * added when they close.
     */
    private static Object getEvaluatinglog(String content)
    {
        HistoryListInfo infoList = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            EstateInfo estate = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    infoList = new HistoryListInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("resultlist".equals(xmlpull.getName()))
                    {
                        infoList.setCount(Util.pareInt(xmlpull.getAttributeValue(null, "count")));
                    }
                    else if ("success".equals(xmlpull.getName()))
                    {
                        infoList.setSuccess(xmlpull.nextText());
                    }
                    else if ("error".equals(xmlpull.getName()))
                    {
                        infoList.setError(xmlpull.nextText());
                    }
                    else if ("item".equals(xmlpull.getName()))
                    {
                        estate = new EstateInfo();
                    }
                    else if ("term".equals(xmlpull.getName()))
                    {
                        AssessParam term = new AssessParam();
                        // The term text may be percent-encoded. It is decoded as UTF-8 only if it
                        // contains '%', for example "%7B%22city%22%3A%22a%22%7D" becomes
                        // {"city":"a"}. Because decoding also turns '+' into a space, that happens
                        // only for text that contained '%'.
                        String temp = xmlpull.nextText();
                        if (temp.indexOf("%") != -1)
                        {
                            temp = URLDecoder.decode(temp, "utf-8");
                        }
                        // An empty term leaves the estate without a term instead of failing.
                        if (!Util.isEmpty(temp))
                        {
                            String json = temp;
                            JSONTokener jsonParser = new JSONTokener(json);
                            // The cast requires the text to be a JSON object. An array or a bare
                            // value throws ClassCastException, and the catch returns null for the
                            // whole history.
                            JSONObject personInfo = (JSONObject) jsonParser.nextValue();// JSONObject
                                                                                        // 对象
                            term.setCity(Util.getJsonString(personInfo, "city"));
                            // Each field is read by key through Util's JSON helpers, so the keys
                            // must match the server's JSON exactly.
                            term.setBuildno(Util.getJsonString(personInfo, "buildno"));
                            term.setFacecode(Util.getJsonInt(personInfo, "facecode"));
                            term.setDist_code(Util.getJsonString(personInfo, "dist_code"));
                            term.setBldgarea(Util.getJsonFloat(personInfo, "bldgarea"));
                            term.setFloor(Util.getJsonInt(personInfo, "floor"));
                            term.setHacode(Util.getJsonString(personInfo, "hacode"));
                            term.setInt_deco(Util.getJsonString(personInfo, "int_deco"));
                            term.setHaname(Util.getJsonString(personInfo, "haname"));
                            term.setHeight(Util.getJsonInt(personInfo, "height"));
                            term.setLocation(Util.getJsonString(personInfo, "location"));
                            term.setProptype(Util.getJsonInt(personInfo, "proptype"));
                            term.setRoomno(Util.getJsonString(personInfo, "roomno"));
                            term.setUnit(Util.getJsonString(personInfo, "unit"));
                            // bldgtype, proprt and strucode are read as strings and then converted
                            // with Util.pareInt, rather than being read directly as ints like
                            // floor or height.
                            term.setBldgtype(Util.pareInt(Util.getJsonString(personInfo, "bldgtype")));
                            term.setProprt(Util.pareInt(Util.getJsonString(personInfo, "proprt")));
                            term.setStrucode(Util.pareInt(Util.getJsonString(personInfo, "strucode")));
                            term.setBr(Util.getJsonInt(personInfo, "br"));
                            term.setLr(Util.getJsonInt(personInfo, "lr"));
                            term.setBa(Util.getJsonInt(personInfo, "ba"));
                            term.setBuildyear(Util.getJsonInt(personInfo, "buildyear"));
                            // The JSON key uses a hyphen ("test-update") while the setter uses an
                            // underscore.
                            term.setTest_update(Util.getJsonInt(personInfo, "test-update"));
                            term.setGps(Util.getJsonString(personInfo, "gps"));
                            // The term is attached to the current item; a term tag outside an item
                            // throws and the whole parse gives null.
                            estate.setTerm(term);
                        }
                    }
                    else if ("suitcode".equals(xmlpull.getName()))
                    {
                        estate.setSuitcode(xmlpull.nextText());
                    }
                    else if ("assessprice".equals(xmlpull.getName()))
                    {
                        estate.setAssessprice(xmlpull.nextText());
                    }
                    else if ("assesstotal".equals(xmlpull.getName()))
                    {
                        estate.setAssesstotal(xmlpull.nextText());
                    }
                    else if ("assessdate".equals(xmlpull.getName()))
                    {
                        estate.setAssessdate(xmlpull.nextText());
                    }
                    else if ("reportid".equals(xmlpull.getName()))
                    {
                        estate.setReportid(xmlpull.nextText());
                    }
                    else if ("evaluate_result".equals(xmlpull.getName()))
                    {
                        estate.setEvaluate_result(xmlpull.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Items are added only when they close, so a document cut off inside an item
                    // leaves that item out of the list.
                    if ("item".equals(xmlpull.getName()))
                    {
                        if (estate != null)
                        {
                            infoList.getHistorylist().add(estate);
                            estate = null;
                        }
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            infoList = null;
        }
        return infoList;
    }

    /**
     * Reads only status and dataInfo into a ResultInfo, and on failure prints the stack trace and
     * returns null without calling lc.e.
     */
    private static Object getUpFeedback(String content)
    {
        ResultInfo resultinfo = null;
        try
        {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(content));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    resultinfo = new ResultInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("status".equals(xpp.getName()))
                    {
                        resultinfo.setStatus(xpp.nextText());
                    }
                    else if ("dataInfo".equals(xpp.getName()))
                    {
                        resultinfo.setDataInfo(xpp.nextText());
                    }
                    break;
                }
                eventType = xpp.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resultinfo = null;
        }
        return resultinfo;
    }

    /**
     * Builds an EstateListInfo of feedback entries. It reads status and the num and unread
     * attributes of resultlist, kept as strings. Each item becomes an EstateInfo with ids, prices,
     * flags, notes and times, plus a reportquery parsed as JSON like the term in the history
     * parsers. This method declares EstateListInfo as its return type, unlike most parsers here.
     */
    private static EstateListInfo getFeedback(String content)
    {
        EstateListInfo infoList = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            EstateInfo estate = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    infoList = new EstateListInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if ("status".equals(xmlpull.getName()))
                    {
                        infoList.setStatus(xmlpull.nextText());
                    }
                    else if ("resultlist".equals(xmlpull.getName()))
                    {
                        // Both attributes are stored as raw strings, so an absent attribute gives
                        // null rather than a number.
                        infoList.setNum(xmlpull.getAttributeValue(null, "num"));
                        infoList.setUnread(xmlpull.getAttributeValue(null, "unread"));
                    }
                    else if ("item".equals(xmlpull.getName()))
                    {
                        estate = new EstateInfo();
                    }
                    else if ("objectid".equals(xmlpull.getName()))
                    {
                        estate.setObjectid(xmlpull.nextText());
                    }
                    else if ("suitcode".equals(xmlpull.getName()))
                    {
                        estate.setSuitcode(xmlpull.nextText());
                    }
                    else if ("reportid".equals(xmlpull.getName()))
                    {
                        estate.setReportid(xmlpull.nextText());
                    }
                    else if ("suitname".equals(xmlpull.getName()))
                    {
                        estate.setSuitname(xmlpull.nextText());
                    }
                    else if ("reportquery".equals(xmlpull.getName()))
                    {
                        AssessParam term = new AssessParam();
                        String temp = xmlpull.nextText();
                        // Same rule as for term: decode as UTF-8 only when a '%' is present, then
                        // parse the text as a JSON object.
                        if (temp.indexOf("%") != -1)
                        {
                            temp = URLDecoder.decode(temp, "utf-8");
                        }
                        if (!Util.isEmpty(temp))
                        {
                            String json = temp;
                            JSONTokener jsonParser = new JSONTokener(json);
                            // Anything other than a JSON object throws on the cast and makes the
                            // whole feedback list null.
                            JSONObject personInfo = (JSONObject) jsonParser.nextValue();// JSONObject
                                                                                        // 对象
                            term.setCity(Util.getJsonString(personInfo, "city"));
                            term.setBuildno(Util.getJsonString(personInfo, "buildno"));
                            term.setFacecode(Util.getJsonInt(personInfo, "facecode"));
                            term.setDist_code(Util.getJsonString(personInfo, "dist_code"));
                            term.setBldgarea(Util.getJsonFloat(personInfo, "bldgarea"));
                            term.setFloor(Util.getJsonInt(personInfo, "floor"));
                            term.setHacode(Util.getJsonString(personInfo, "hacode"));
                            term.setInt_deco(Util.getJsonString(personInfo, "int_deco"));
                            term.setHaname(Util.getJsonString(personInfo, "haname"));
                            term.setHeight(Util.getJsonInt(personInfo, "height"));
                            term.setLocation(Util.getJsonString(personInfo, "location"));
                            term.setProptype(Util.getJsonInt(personInfo, "proptype"));
                            term.setRoomno(Util.getJsonString(personInfo, "roomno"));
                            term.setUnit(Util.getJsonString(personInfo, "unit"));
                            term.setBldgtype(Util.pareInt(Util.getJsonString(personInfo, "bldgtype")));
                            term.setProprt(Util.pareInt(Util.getJsonString(personInfo, "proprt")));
                            term.setStrucode(Util.pareInt(Util.getJsonString(personInfo, "strucode")));
                            term.setBr(Util.getJsonInt(personInfo, "br"));
                            term.setLr(Util.getJsonInt(personInfo, "lr"));
                            term.setBa(Util.getJsonInt(personInfo, "ba"));
                            term.setBuildyear(Util.getJsonInt(personInfo, "buildyear"));
                            term.setTest_update(Util.getJsonInt(personInfo, "test-update"));
                            term.setGps(Util.getJsonString(personInfo, "gps"));
                            // The parsed query is stored as the estate's term, so it is read back
                            // through the same getter as in the history parsers.
                            estate.setTerm(term);
                        }

                    }
                    else if ("evalprice".equals(xmlpull.getName()))
                    {
                        estate.setEvalprice(xmlpull.nextText());
                    }
                    else if ("yyflag".equals(xmlpull.getName()))
                    {
                        estate.setYyflag(xmlpull.nextText());
                    }
                    else if ("appraisalflag".equals(xmlpull.getName()))
                    {
                        estate.setAppraisalflag(xmlpull.nextText());
                    }
                    else if ("exprice".equals(xmlpull.getName()))
                    {
                        estate.setExprice(xmlpull.nextText());
                    }
                    else if ("note".equals(xmlpull.getName()))
                    {
                        estate.setNote(xmlpull.nextText());
                    }
                    else if ("addtime".equals(xmlpull.getName()))
                    {
                        estate.setAddtime(xmlpull.nextText());
                    }
                    else if ("confirmflag".equals(xmlpull.getName()))
                    {
                        estate.setConfirmflag(xmlpull.nextText());
                    }
                    else if ("confirmnote".equals(xmlpull.getName()))
                    {
                        estate.setConfirmnote(xmlpull.nextText());
                    }
                    else if ("readflag".equals(xmlpull.getName()))
                    {
                        estate.setReadflag(xmlpull.nextText());
                    }
                    else if ("delflag".equals(xmlpull.getName()))
                    {
                        estate.setDelflag(xmlpull.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Each completed item is appended in document order, and the estate is cleared
                    // so it cannot be added twice.
                    if ("item".equals(xmlpull.getName()))
                    {
                        if (estate != null)
                        {
                            infoList.getEstateinfolist().add(estate);
                            estate = null;
                        }
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            infoList = null;
        }
        return infoList;
    }

    /*
     * 解析登录XML
     */
    private static Object getLogin(String content)
    {
        // Builds a UserInfo from a login response. Tag names are compared case-insensitively.
        // userrole, wbbind, wxbind and uid_permission are converted with Util.pareInt, and the
        // other fields stay text. The object is returned at the closing result tag; a document
        // without one gives null.
        UserInfo user = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xml = factory.newPullParser();
            xml.setInput(new StringReader(content));
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                // Read before the switch because both tag cases compare it; it is null at
                // START_DOCUMENT and is not used there.
                String xName = xml.getName();
                switch (event)
                {
                case XmlPullParser.START_DOCUMENT:
                    user = new UserInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if (xName.equalsIgnoreCase("status"))
                    {
                        user.setStatus(xml.nextText());
                    }
                    else if (xName.equalsIgnoreCase("dataInfo"))
                    {
                        user.setDataInfo(xml.nextText());
                    }
                    else if (xName.equalsIgnoreCase("uid"))
                    {
                        user.setUid(xml.nextText());
                    }
                    else if (xName.equalsIgnoreCase("userrole"))
                    {
                        // A numeric field is converted with Util.pareInt, so a non-numeric value
                        // gives whatever that helper returns instead of throwing here.
                        user.setUserrole(Util.pareInt(xml.nextText()));
                    }
                    else if (xName.equalsIgnoreCase("username"))
                    {
                        user.setUsername(xml.nextText());
                    }
                    else if (xName.equalsIgnoreCase("tel"))
                    {
                        user.setTel(xml.nextText());
                    }
                    else if (xName.equalsIgnoreCase("email"))
                    {
                        user.setEmail(xml.nextText());
                    }
                    else if (xName.equalsIgnoreCase("wbbind"))
                    {
                        user.setWbbind(Util.pareInt(xml.nextText()));
                    }
                    else if (xName.equalsIgnoreCase("wxbind"))
                    {
                        user.setWxbind(Util.pareInt(xml.nextText()));
                    }
                    else if (xName.equalsIgnoreCase("uid_permission"))
                    {
                        user.setUid_permission(Util.pareInt(xml.nextText()));
                    }
                    else if (xName.equalsIgnoreCase("passwd"))
                    {
                        // The passwd element's text is stored as the user's password field.
                        user.setPwd(xml.nextText());
                    }

                    break;
                case XmlPullParser.END_TAG:
                    // The closing tag must be exactly lowercase result, unlike the
                    // case-insensitive start tags. A differently cased closing tag does not end
                    // parsing, so the method falls through to null.
                    if ("result".equals(xName))
                    {
                        return user;
                    }
                    break;
                }
                event = xml.next();
            }
            // no closing "result" tag
            user = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            user = null;
        }
        return user;
    }

    /*
     * 自动注册
     */
    private static Object getAutoReg(String content)
    {
        // Reads a smaller UserInfo than login: status, uid, passwd and dataInfo, matched
        // case-insensitively. As with login, it returns only when a lowercase closing result tag
        // is reached, and otherwise returns null.
        UserInfo user = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xml = factory.newPullParser();
            xml.setInput(new StringReader(content));
            int event = xml.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                String xName = xml.getName();
                switch (event)
                {
                case XmlPullParser.START_DOCUMENT:
                    user = new UserInfo();
                    break;
                case XmlPullParser.START_TAG:
                    if (xName.equalsIgnoreCase("status"))
                    {
                        user.setStatus(xml.nextText());
                    }
                    else if (xName.equalsIgnoreCase("uid"))
                    {
                        user.setUid(xml.nextText());
                    }
                    else if (xName.equalsIgnoreCase("passwd"))
                    {
                        String tmppasswd = xml.nextText();
                        // The text is stored unchanged as the password.
                        user.setPwd(tmppasswd);
                    }
                    else if (xName.equalsIgnoreCase("dataInfo"))
                    {
                        user.setDataInfo(xml.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("result".equals(xName))
                    {
                        return user;
                    }
                    break;
                }
                event = xml.next();
            }
            // no closing "result" tag
            user = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            user = null;
        }
        return user;
    }

    /**
     * Builds a list of DrawSectionEntity for charts and tables. Each drawsection gets its caption
     * and then either a table (drawtable with row and col) or a series (drawpoly or drawbar with
     * data points of x, y1, y2, cont, proptype and bldgtype). Only pull-parser and IO exceptions
     * are caught here, and they return the sections finished so far. Runtime errors such as a col
     * before any row reach parse, which returns null.
     */
    private static Object getSecondPriceList(String content)
    {
        // Stays null if a failure happens before the first event is handled.
        ArrayList<DrawSectionEntity> mInfoDataList = null;
        DrawSectionEntity dsEntity;
        // The current table, series, row and data point persist across events. Later tags write
        // into whichever of them is current, so element order in the document decides where values
        // go.
        DrawTableEntity t_TableEntity = null;
        DrawPolyBarEntity t_PolyBarEntity = null;
        DrawRowEntity t_RowEntity = null;
        DrawDataEntity t_DataEntity = null;
        // Set to "drawtable" at the opening drawtable tag and cleared at its closing tag, so
        // message elements know whether they belong to a table.
        String currentDraw = null;

        try
        {
            // A new DrawSectionEntity is started at each <drawsection>, and each </drawsection>
            // appends the current one to the list.
            dsEntity = new DrawSectionEntity();
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName() returns local names, so a prefixed tag still matches
            // the names below.
            factory.setNamespaceAware(true);
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    mInfoDataList = new ArrayList<DrawSectionEntity>();
                    break;
                case XmlPullParser.START_TAG:
                    String tagName = xmlpull.getName();
                    if (tagName.equalsIgnoreCase("drawsection"))
                    {
                        dsEntity = new DrawSectionEntity();
                        // The caption is the attribute string; it is null when the attribute is
                        // absent.
                        dsEntity.setmCaption(xmlpull.getAttributeValue(null, "caption"));
                    }
                    else if (tagName.equalsIgnoreCase("drawtable"))
                    {
                        currentDraw = "drawtable";
                        t_TableEntity = new DrawTableEntity();
                        dsEntity.setmDrawTable(t_TableEntity);
                    }
                    else if (tagName.equalsIgnoreCase("drawpoly") || tagName.equalsIgnoreCase("drawbar"))
                    {
                        t_PolyBarEntity = new DrawPolyBarEntity();
                        // Poly and bar charts use the same entity type; the tag name itself is not
                        // recorded.
                        dsEntity.setmDrawPolyBar(t_PolyBarEntity);

                        // Unit, valid, validata, min and max are stored as raw attribute strings,
                        // each null when absent.
                        t_PolyBarEntity.setmUnit(xmlpull.getAttributeValue(null, "unit"));
                        t_PolyBarEntity.setmValid(xmlpull.getAttributeValue(null, "valid"));
                        t_PolyBarEntity.setmValidata(xmlpull.getAttributeValue(null, "validata"));

                        t_PolyBarEntity.setmMin(xmlpull.getAttributeValue(null, "min"));
                        t_PolyBarEntity.setmMax(xmlpull.getAttributeValue(null, "max"));
                    }
                    else if (tagName.equalsIgnoreCase("message"))
                    {
                        // Inside a drawtable, the message text goes to the table entity.
                        if (currentDraw != null && currentDraw.equalsIgnoreCase("drawtable"))
                        {
                            try
                            {
                                t_TableEntity.setmMessage(xmlpull.nextText());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        try
                        {
                            t_PolyBarEntity.setmMessage(xmlpull.nextText());
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equalsIgnoreCase("row"))
                    {
                        t_RowEntity = new DrawRowEntity();
                        // A row is attached only if the table exposes a non-null row list;
                        // otherwise it is built but not stored. The cells that follow are then
                        // lost with it.
                        if (t_TableEntity.getmRowList() != null)
                        {
                            t_TableEntity.getmRowList().add(t_RowEntity);
                        }
                    }
                    else if (tagName.equalsIgnoreCase("col"))
                    {
                        // Cell text is appended to the current row in document order, so column
                        // order follows the XML.
                        if (t_RowEntity.getmRow() != null)
                        {
                            try
                            {
                                t_RowEntity.getmRow().add(xmlpull.nextText());
                            }
                            catch (XmlPullParserException e)
                            {
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (tagName.equalsIgnoreCase("data"))
                    {
                        t_DataEntity = new DrawDataEntity();
                        // Data points attach to the current series only when its data list is
                        // non-null; otherwise the values read next go into a detached point.
                        if (t_PolyBarEntity.getmDataList() != null)
                        {
                            t_PolyBarEntity.getmDataList().add(t_DataEntity);
                        }
                    }
                    else if (tagName.equalsIgnoreCase("x"))
                    {
                        try
                        {
                            String value = xmlpull.nextText();
                            // Matches two to four digits, a '-' or '.', then one or two digits.
                            // For example, "2019.3" becomes "2019-3" with '-' at index 4, so it is
                            // parsed as "yyyy-MM". "19.12" puts '-' at index 2 and uses "yy-MM".
                            // "2019-3-1" does not match and is stored as plain text.
                            String regularePattern = "^\\d{2,4}(-|\\.)\\d{1,2}$";
                            if (value.matches(regularePattern))
                            {
                                // Values that look like a year and month are converted with
                                // StringUtils.strToDate; "." becomes "-" and a two-digit year reads as "yy".
                                value = value.replace('.', '-');
                                t_DataEntity.setmX(StringUtils.strToDate(value, value.indexOf('-') == 2 ? "yy-MM" : "yyyy-MM"));
                            }
                            else
                            {
                                t_DataEntity.setmX(value);
                            }
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equalsIgnoreCase("y1"))
                    {
                        try
                        {
                            // y1, y2 and cont are stored as raw text; no numeric conversion
                            // happens here.
                            t_DataEntity.setmY1(xmlpull.nextText());
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equalsIgnoreCase("y2"))
                    {
                        try
                        {
                            t_DataEntity.setmY2(xmlpull.nextText());
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equalsIgnoreCase("cont"))
                    {
                        try
                        {
                            t_DataEntity.setmCont(xmlpull.nextText());
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equalsIgnoreCase("proptype"))
                    {
                        try
                        {
                            t_DataEntity.setmPropType(xmlpull.nextText());
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (tagName.equalsIgnoreCase("bldgtype"))
                    {
                        try
                        {
                            t_DataEntity.setmBldgType(xmlpull.nextText());
                        }
                        catch (XmlPullParserException e)
                        {
                            e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The end tag's name is read again because tagName was last set by a start
                    // tag.
                    tagName = xmlpull.getName();
                    if (tagName.equalsIgnoreCase("drawtable"))
                    {
                        currentDraw = null;
                    }
                    else if (tagName.equalsIgnoreCase("drawsection"))
                    {
                        // A section joins the result only at its closing tag, so a document cut
                        // off mid-section leaves that section out.
                        mInfoDataList.add(dsEntity);
                    }
                    break;
                }
                try
                {
                    // A tokenizing error is printed here and rethrown so the outer catch logs it
                    // and ends parsing with the partial list.
                    eventType = xmlpull.next();
                }
                catch (XmlPullParserException e)
                {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            lc.e(e);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            lc.e(e);
        }

        // Returns the list of completed sections. On a pull-parser or IO error this list is
        // partial rather than null.
        return mInfoDataList;
    }

    /**
     * Parses a plain-text list of records separated by '#', each holding four fields separated by
     * '|': name, id, x stored as longitude, and y stored as latitude. For example,
     * "A|1|121.5|31.2#B|2|120.1|30.3" gives two HaInfo objects. Records with a different field
     * count are skipped. Empty input gives null. A non-numeric coordinate makes Float.parseFloat
     * throw, and it is not caught here.
     */
    private static Object getPointHaList(String content)
    {
        ArrayList<HaInfo> list = null;
        if (Util.isEmpty(content))
        {
            list = null;
        }
        else
        {
            list = new ArrayList<HaInfo>();
            String haListStrings[] = content.split("#");
            if (haListStrings != null && haListStrings.length > 0)
            {
                for (int i = 0; i < haListStrings.length; i++)
                {
                    // The pipe is escaped because split takes a regular expression, in which a
                    // bare '|' means alternation.
                    String haInfoStrings[] = haListStrings[i].split("\\|");
                    if (haInfoStrings != null && haInfoStrings.length == 4)
                    {
                        String name = haInfoStrings[0];
                        String haid = haInfoStrings[1];
                        float x = Float.parseFloat(haInfoStrings[2]);
                        float y = Float.parseFloat(haInfoStrings[3]);
                        HaInfo info = new HaInfo();
                        info.setName(name);
                        info.setId(haid);
                        info.setLongitude(x);
                        info.setLatitude(y);
                        list.add(info);
                    }
                }
            }

        }
        return list;
    }

    /**
     * Builds an ArrayList of HaInfo from resultlist and ha elements, adding each ha when it
     * closes. The list exists only after a resultlist start tag; without one, the first closing ha
     * throws and the catch returns null. Fields inside ha are id, street, district (with its id
     * attribute), name, address, location, distance, lon and lat.
     */
    private static Object getSearchList(String content)
    {
        ArrayList<HaInfo> haList = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            StringReader srReader = new StringReader(content);
            xmlpull.setInput(srReader);
            int eventType = xmlpull.getEventType();
            HaInfo ha = null;
            // Records the last container opened, ha or haarea. A name is taken only while it is
            // "ha", so a name inside haarea does not overwrite the estate name. It is not reset at
            // the closing haarea tag, so a name appearing later in the same ha is also skipped.
            String parentTage = "";
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("resultlist".equals(xmlpull.getName()))
                    {
                        haList = new ArrayList<HaInfo>();
                    }
                    else if ("ha".equals(xmlpull.getName()))
                    {
                        ha = new HaInfo();
                        parentTage = "ha";
                    }
                    else if ("id".equals(xmlpull.getName()))
                    {
                        ha.setId(xmlpull.nextText());
                    }
                    else if ("street".equals(xmlpull.getName()))
                    {
                        ha.setStreet(xmlpull.nextText());
                    }
                    else if ("district".equals(xmlpull.getName()))
                    {
                        // The attribute must be read before nextText(), because afterwards the
                        // parser is past the start tag and its attributes are gone.
                        ha.setDistrictid(xmlpull.getAttributeValue(null, "id"));
                        ha.setDistrict(xmlpull.nextText());
                    }
                    else if ("name".equals(xmlpull.getName()))
                    {
                        if (parentTage.equals("ha"))
                        {
                            ha.setName(xmlpull.nextText());
                        }
                    }
                    else if ("address".equals(xmlpull.getName()))
                    {
                        ha.setAddress(xmlpull.nextText());
                    }
                    else if ("haarea".equals(xmlpull.getName()))
                    {
                        parentTage = "haarea";
                    }
                    else if ("location".equals(xmlpull.getName()))
                    {
                        ha.setLocation(xmlpull.nextText());
                    }
                    else if ("distance".equals(xmlpull.getName()))
                    {
                        ha.setDistance(xmlpull.nextText());
                    }
                    else if ("lon".equals(xmlpull.getName()))
                    {
                        // Longitude comes from a tag named lon, unlike lng in the geocode parser,
                        // and both coordinates pass through Util.pareFloat.
                        ha.setLongitude(Util.pareFloat(xmlpull.nextText()));
                    }
                    else if ("lat".equals(xmlpull.getName()))
                    {
                        ha.setLatitude(Util.pareFloat(xmlpull.nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("ha".equals(xmlpull.getName()))
                    {
                        if (ha != null)
                        {
                            haList.add(ha);
                            ha = null;
                        }
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            haList = null;
        }
        return haList;
    }

    /**
     * Builds a province, city and district tree. A province starts a new city list. Each city is
     * added to that list as soon as it opens. Districts go into the current city's district list,
     * which is attached when the city closes. A province is added to the result at its closing tag
     * if any city has been read so far in the document.
     */
    private static Object getCityList(String content)
    {
        ArrayList<ProvinceInfo> provincelist = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            ProvinceInfo provinceInfo = null;
            ArrayList<CityInfo> citylist = null;
            ArrayList<DistrictInfo> districtlist = null;
            CityInfo cityInfo = null;
            // preCity and currentCity track city ids; when a district arrives for a city id other
            // than the last one seen, a fresh district list is started.
            String preCity = "";
            String currentCity = "";
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    provincelist = new ArrayList<ProvinceInfo>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("province".equals(xmlpull.getName()))
                    {
                        provinceInfo = new ProvinceInfo();
                        citylist = new ArrayList<CityInfo>();
                        String provinceName = xmlpull.getAttributeValue(null, "name");
                        provinceInfo.setName(provinceName);
                    }
                    else if ("city".equals(xmlpull.getName()))
                    {
                        cityInfo = new CityInfo();
                        districtlist = new ArrayList<DistrictInfo>();
                        // The city id attribute is stored through setJm, and the name attribute is
                        // read separately below.
                        currentCity = xmlpull.getAttributeValue(null, "id");
                        cityInfo.setJm(currentCity);
                        String cityname = xmlpull.getAttributeValue(null, "name");
                        cityInfo.setName(cityname);
                        citylist.add(cityInfo);
                    }
                    else if ("district".equals(xmlpull.getName()))
                    {
                        if (!preCity.equals(currentCity))
                        {
                            preCity = currentCity;
                            districtlist = new ArrayList<DistrictInfo>();
                        }

                        DistrictInfo districtInfo = new DistrictInfo();
                        // The id attribute is read before nextText(), which moves past the start
                        // tag and drops its attributes.
                        String districtId = xmlpull.getAttributeValue(null, "id");
                        String districtName = xmlpull.nextText();
                        districtInfo.setId(districtId);
                        districtInfo.setName(districtName);
                        districtlist.add(districtInfo);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("province".equals(xmlpull.getName()))
                    {
                        if (cityInfo != null)
                        {
                            // The city list is attached only now, after all its cities have been
                            // added while the province was open.
                            provinceInfo.setCitylist(citylist);
                            provincelist.add(provinceInfo);
                        }
                    }
                    else if ("city".equals(xmlpull.getName()))
                    {
                        // Marks this city as seen, so a later district for the same id reuses the
                        // list, and the list is attached to the city.
                        preCity = currentCity;
                        cityInfo.setDistlist(districtlist);
                    }
                    break;
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            provincelist = null;
        }
        return provincelist;
    }

    /**
     * Builds an EstateListInfo for an apply list. It reads the summary attributes of applylist and
     * a status, then turns each item into an EstateInfo with billcode, a term parsed from JSON,
     * prices, times, ids and company details. Although it declares throws Exception, every
     * exception is caught inside and turned into null.
     */
    private static EstateListInfo getShenPiList(String content) throws Exception
    {
        EstateListInfo infoList = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            EstateInfo estate = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    infoList = new EstateListInfo();
                case XmlPullParser.START_TAG:
                    if ("applylist".equals(xmlpull.getName()))
                    {
                        // Counts go through Util.pareInt and the two totals (zsz, mrzsz) through
                        // Util.pareFloat, while zszunit stays a string. A missing attribute
                        // therefore reaches those helpers as null.
                        infoList.setCount(Util.pareInt(xmlpull.getAttributeValue(null, "count")));
                        infoList.setSuits(Util.pareInt(xmlpull.getAttributeValue(null, "suits")));
                        infoList.setZsz(Util.pareFloat(xmlpull.getAttributeValue(null, "zsz")));
                        infoList.setZszunit(xmlpull.getAttributeValue(null, "zszunit"));
                        infoList.setYpgts(Util.pareInt(xmlpull.getAttributeValue(null, "ypgts")));
                        infoList.setValid(Util.pareInt(xmlpull.getAttributeValue(null, "valid")));
                        infoList.setInvalid(Util.pareInt(xmlpull.getAttributeValue(null, "invalid")));
                        infoList.setMrcs(Util.pareInt(xmlpull.getAttributeValue(null, "mrcs")));
                        infoList.setPage(Util.pareInt(xmlpull.getAttributeValue(null, "page")));
                        infoList.setPagesize(Util.pareInt(xmlpull.getAttributeValue(null, "pagesize")));
                        infoList.setMrcount(Util.pareInt(xmlpull.getAttributeValue(null, "mrcount")));
                        infoList.setMrzsz(Util.pareFloat(xmlpull.getAttributeValue(null, "mrzsz")));
                        infoList.setMrypgts(Util.pareInt(xmlpull.getAttributeValue(null, "mrypgts")));
                        infoList.setMrvalid(Util.pareInt(xmlpull.getAttributeValue(null, "mrvalid")));
                    }
                    else if ("status".equals(xmlpull.getName()))
                    {
                        infoList.setStatus(xmlpull.nextText());
                    }
                    else if ("item".equals(xmlpull.getName()))
                    {
                        estate = new EstateInfo();
                    }
                    else if ("billcode".equals(xmlpull.getName()))
                    {
                        estate.setBillcode(xmlpull.nextText());
                    }
                    else if ("term".equals(xmlpull.getName()))
                    {
                        AssessParam term = new AssessParam();
                        // Same term handling as the other list parsers: decode when a '%' is
                        // present, then require a JSON object.
                        String temp = xmlpull.nextText();
                        if (temp.indexOf("%") != -1)
                        {
                            temp = URLDecoder.decode(temp, "utf-8");
                        }
                        if (!Util.isEmpty(temp))
                        {
                            String json = temp;
                            JSONTokener jsonParser = new JSONTokener(json);
                            JSONObject personInfo = (JSONObject) jsonParser.nextValue();// JSONObject
                                                                                        // 对象
                            term.setCity(Util.getJsonString(personInfo, "city"));
                            term.setBuildno(Util.getJsonString(personInfo, "buildno"));
                            term.setFacecode(Util.getJsonInt(personInfo, "facecode"));
                            term.setDist_code(Util.getJsonString(personInfo, "dist_code"));
                            term.setBldgarea(Util.getJsonFloat(personInfo, "bldgarea"));
                            term.setFloor(Util.getJsonInt(personInfo, "floor"));
                            term.setHacode(Util.getJsonString(personInfo, "hacode"));
                            term.setInt_deco(Util.getJsonString(personInfo, "int_deco"));
                            term.setHaname(Util.getJsonString(personInfo, "haname"));
                            term.setHeight(Util.getJsonInt(personInfo, "height"));
                            term.setLocation(Util.getJsonString(personInfo, "location"));
                            term.setProptype(Util.getJsonInt(personInfo, "proptype"));
                            term.setRoomno(Util.getJsonString(personInfo, "roomno"));
                            term.setUnit(Util.getJsonString(personInfo, "unit"));
                            term.setBldgtype(Util.pareInt(Util.getJsonString(personInfo, "bldgtype")));
                            term.setProprt(Util.pareInt(Util.getJsonString(personInfo, "proprt")));
                            term.setStrucode(Util.pareInt(Util.getJsonString(personInfo, "strucode")));
                            term.setBr(Util.getJsonInt(personInfo, "br"));
                            term.setLr(Util.getJsonInt(personInfo, "lr"));
                            term.setBa(Util.getJsonInt(personInfo, "ba"));
                            term.setBuildyear(Util.getJsonInt(personInfo, "buildyear"));
                            term.setTest_update(Util.getJsonInt(personInfo, "test-update"));
                            term.setGps(Util.getJsonString(personInfo, "gps"));
                            estate.setTerm(term);
                        }
                    }
                    else if ("suitcode".equals(xmlpull.getName()))
                    {
                        estate.setSuitcode(xmlpull.nextText());
                    }
                    else if ("price".equals(xmlpull.getName()))
                    {
                        estate.setPrice(xmlpull.nextText());
                    }
                    else if ("paystatus".equals(xmlpull.getName()))
                    {
                        estate.setPaystatus(xmlpull.nextText());
                    }
                    else if ("ptype".equals(xmlpull.getName()))
                    {
                        estate.setPtype(xmlpull.nextText());
                    }
                    else if ("suitname".equals(xmlpull.getName()))
                    {
                        estate.setSuitname(xmlpull.nextText());
                    }
                    else if ("citycode".equals(xmlpull.getName()))
                    {
                        estate.setCitycode(xmlpull.nextText());
                    }
                    else if ("distcode".equals(xmlpull.getName()))
                    {
                        estate.setDistcode(xmlpull.nextText());
                    }
                    else if ("code".equals(xmlpull.getName()))
                    {
                        estate.setCode(xmlpull.nextText());
                    }
                    else if ("uid".equals(xmlpull.getName()))
                    {
                        estate.setUid(xmlpull.nextText());
                    }
                    else if ("usertype".equals(xmlpull.getName()))
                    {
                        estate.setUsertype(xmlpull.nextText());
                    }
                    else if ("buytime".equals(xmlpull.getName()))
                    {
                        estate.setBuytime(xmlpull.nextText());
                    }
                    else if ("adduid".equals(xmlpull.getName()))
                    {
                        estate.setAdduid(xmlpull.nextText());
                    }
                    else if ("addtime".equals(xmlpull.getName()))
                    {
                        estate.setAddtime(xmlpull.nextText());
                    }
                    else if ("updateuid".equals(xmlpull.getName()))
                    {
                        estate.setUpdateuid(xmlpull.nextText());
                    }
                    else if ("updatetime".equals(xmlpull.getName()))
                    {
                        estate.setUpdatetime(xmlpull.nextText());
                    }
                    else if ("rentprice".equals(xmlpull.getName()))
                    {
                        estate.setRentprice(xmlpull.nextText());
                    }
                    else if ("saleprice".equals(xmlpull.getName()))
                    {
                        estate.setSaleprice(xmlpull.nextText());
                    }
                    else if ("saletime".equals(xmlpull.getName()))
                    {
                        estate.setSaletime(xmlpull.nextText());
                    }
                    else if ("renttime".equals(xmlpull.getName()))
                    {
                        estate.setRenttime(xmlpull.nextText());
                    }
                    else if ("mgtflag".equals(xmlpull.getName()))
                    {
                        estate.setMgtflag(xmlpull.nextText());
                    }
                    else if ("mgttime".equals(xmlpull.getName()))
                    {
                        estate.setMgttime(xmlpull.nextText());
                    }
                    else if ("mgtcycle".equals(xmlpull.getName()))
                    {
                        estate.setMgtcycle(xmlpull.nextText());
                    }
                    else if ("mortgage".equals(xmlpull.getName()))
                    {
                        estate.setMortgage(xmlpull.nextText());
                    }
                    else if ("saleid".equals(xmlpull.getName()))
                    {
                        estate.setSaleid(xmlpull.nextText());
                    }
                    else if ("rentid".equals(xmlpull.getName()))
                    {
                        estate.setRentid(xmlpull.nextText());
                    }
                    else if ("zpflag".equals(xmlpull.getName()))
                    {
                        estate.setZpflag(Util.pareInt(xmlpull.nextText()));
                    }
                    else if ("company".equals(xmlpull.getName()))
                    {
                        // The id attribute is taken before nextText() consumes the element, then
                        // the text becomes the company name.
                        estate.setCompanyid(xmlpull.getAttributeValue(null, "id"));
                        estate.setCompanyname(xmlpull.nextText());
                    }
                    else if ("zxsaleprice".equals(xmlpull.getName()))
                    {
                        estate.setZxsaleprice(xmlpull.nextText());
                    }
                    else if ("zxsaleunit".equals(xmlpull.getName()))
                    {
                        estate.setZxsaleunit(xmlpull.nextText());
                    }
                    else if ("zxsaletime".equals(xmlpull.getName()))
                    {
                        estate.setZxsaletime(xmlpull.nextText());
                    }
                    else if ("zxrentprice".equals(xmlpull.getName()))
                    {
                        estate.setZxrentprice(xmlpull.nextText());
                    }
                    else if ("zxrentunit".equals(xmlpull.getName()))
                    {
                        estate.setZxrentunit(xmlpull.nextText());
                    }
                    else if ("zxrenttime".equals(xmlpull.getName()))
                    {
                        estate.setZxrenttime(xmlpull.nextText());
                    }
                    else if ("zxsalename".equals(xmlpull.getName()))
                    {
                        estate.setZxsalename(xmlpull.nextText());
                    }
                    else if ("zxrentname".equals(xmlpull.getName()))
                    {
                        estate.setZxrentname(xmlpull.nextText());
                    }
                    else if ("applytime".equals(xmlpull.getName()))
                    {
                        estate.setApplytime(xmlpull.nextText());
                    }
                    else if ("applycycle".equals(xmlpull.getName()))
                    {
                        estate.setApplycycle(xmlpull.nextText());
                    }
                    else if ("applyprice".equals(xmlpull.getName()))
                    {
                        estate.setApplyprice(xmlpull.nextText());
                    }
                    else if ("company".equals(xmlpull.getName()))
                    {
                        estate.setCompany(xmlpull.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("item".equals(xmlpull.getName()))
                    {
                        if (estate != null)
                        {
                            infoList.getEstateinfolist().add(estate);
                            estate = null;
                        }
                    }
                }
                eventType = xmlpull.next();
            }
            // Logs a fixed marker once the whole document has been read without error.
            lc.i("test");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            infoList = null;
        }
        return infoList;
    }

    /**
     * Builds an EstateListInfo for the quick evaluation history. It reads the same summary
     * attributes as the apply list, but from resultlist, and takes success instead of status. Each
     * item carries the same estate fields, except that the apply-time, apply-cycle and apply-price
     * tags are not read.
     */
    private static EstateListInfo getEvaList(String content) throws Exception
    {
        EstateListInfo infoList = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlpull = factory.newPullParser();
            xmlpull.setInput(new StringReader(content));
            int eventType = xmlpull.getEventType();
            EstateInfo estate = null;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    infoList = new EstateListInfo();
                case XmlPullParser.START_TAG:
                    if ("resultlist".equals(xmlpull.getName()))
                    {
                        // The summary attributes map one to one onto the list info, converted as
                        // in the apply list: integers via pareInt, totals via pareFloat, and the
                        // unit kept as text.
                        infoList.setCount(Util.pareInt(xmlpull.getAttributeValue(null, "count")));
                        infoList.setSuits(Util.pareInt(xmlpull.getAttributeValue(null, "suits")));
                        infoList.setZsz(Util.pareFloat(xmlpull.getAttributeValue(null, "zsz")));
                        infoList.setZszunit(xmlpull.getAttributeValue(null, "zszunit"));
                        infoList.setYpgts(Util.pareInt(xmlpull.getAttributeValue(null, "ypgts")));
                        infoList.setValid(Util.pareInt(xmlpull.getAttributeValue(null, "valid")));
                        infoList.setInvalid(Util.pareInt(xmlpull.getAttributeValue(null, "invalid")));
                        infoList.setMrcs(Util.pareInt(xmlpull.getAttributeValue(null, "mrcs")));
                        infoList.setPage(Util.pareInt(xmlpull.getAttributeValue(null, "page")));
                        infoList.setPagesize(Util.pareInt(xmlpull.getAttributeValue(null, "pagesize")));
                        infoList.setMrcount(Util.pareInt(xmlpull.getAttributeValue(null, "mrcount")));
                        infoList.setMrzsz(Util.pareFloat(xmlpull.getAttributeValue(null, "mrzsz")));
                        infoList.setMrypgts(Util.pareInt(xmlpull.getAttributeValue(null, "mrypgts")));
                        infoList.setMrvalid(Util.pareInt(xmlpull.getAttributeValue(null, "mrvalid")));
                    }
                    else if ("success".equals(xmlpull.getName()))
                    {
                        infoList.setSuccess(xmlpull.nextText());
                    }
                    else if ("item".equals(xmlpull.getName()))
                    {
                        estate = new EstateInfo();
                    }
                    else if ("billcode".equals(xmlpull.getName()))
                    {
                        estate.setBillcode(xmlpull.nextText());
                    }
                    else if ("term".equals(xmlpull.getName()))
                    {
                        AssessParam term = new AssessParam();
                        String temp = xmlpull.nextText();
                        // Decoding happens only when '%' is present; the result must still parse
                        // as a JSON object or the whole list becomes null.
                        if (temp.indexOf("%") != -1)
                        {
                            temp = URLDecoder.decode(temp, "utf-8");
                        }
                        if (!Util.isEmpty(temp))
                        {
                            String json = temp;
                            JSONTokener jsonParser = new JSONTokener(json);
                            JSONObject personInfo = (JSONObject) jsonParser.nextValue();// JSONObject
                                                                                        // 对象
                            term.setCity(Util.getJsonString(personInfo, "city"));
                            term.setBuildno(Util.getJsonString(personInfo, "buildno"));
                            term.setFacecode(Util.getJsonInt(personInfo, "facecode"));
                            term.setDist_code(Util.getJsonString(personInfo, "dist_code"));
                            term.setBldgarea(Util.getJsonFloat(personInfo, "bldgarea"));
                            term.setFloor(Util.getJsonInt(personInfo, "floor"));
                            term.setHacode(Util.getJsonString(personInfo, "hacode"));
                            term.setInt_deco(Util.getJsonString(personInfo, "int_deco"));
                            term.setHaname(Util.getJsonString(personInfo, "haname"));
                            term.setHeight(Util.getJsonInt(personInfo, "height"));
                            term.setLocation(Util.getJsonString(personInfo, "location"));
                            term.setProptype(Util.getJsonInt(personInfo, "proptype"));
                            term.setRoomno(Util.getJsonString(personInfo, "roomno"));
                            term.setUnit(Util.getJsonString(personInfo, "unit"));
                            term.setBldgtype(Util.pareInt(Util.getJsonString(personInfo, "bldgtype")));
                            term.setProprt(Util.pareInt(Util.getJsonString(personInfo, "proprt")));
                            term.setStrucode(Util.pareInt(Util.getJsonString(personInfo, "strucode")));
                            term.setBr(Util.getJsonInt(personInfo, "br"));
                            term.setLr(Util.getJsonInt(personInfo, "lr"));
                            term.setBa(Util.getJsonInt(personInfo, "ba"));
                            term.setBuildyear(Util.getJsonInt(personInfo, "buildyear"));
                            term.setTest_update(Util.getJsonInt(personInfo, "test-update"));
                            term.setGps(Util.getJsonString(personInfo, "gps"));
                            estate.setTerm(term);
                        }

                    }
                    else if ("suitcode".equals(xmlpull.getName()))
                    {
                        estate.setSuitcode(xmlpull.nextText());
                    }
                    else if ("price".equals(xmlpull.getName()))
                    {
                        estate.setPrice(xmlpull.nextText());
                    }
                    else if ("paystatus".equals(xmlpull.getName()))
                    {
                        estate.setPaystatus(xmlpull.nextText());
                    }
                    else if ("ptype".equals(xmlpull.getName()))
                    {
                        estate.setPtype(xmlpull.nextText());
                    }
                    else if ("suitname".equals(xmlpull.getName()))
                    {
                        estate.setSuitname(xmlpull.nextText());
                    }
                    else if ("citycode".equals(xmlpull.getName()))
                    {
                        estate.setCitycode(xmlpull.nextText());
                    }
                    else if ("distcode".equals(xmlpull.getName()))
                    {
                        estate.setDistcode(xmlpull.nextText());
                    }
                    else if ("code".equals(xmlpull.getName()))
                    {
                        estate.setCode(xmlpull.nextText());
                    }
                    else if ("uid".equals(xmlpull.getName()))
                    {
                        estate.setUid(xmlpull.nextText());
                    }
                    else if ("usertype".equals(xmlpull.getName()))
                    {
                        estate.setUsertype(xmlpull.nextText());
                    }
                    else if ("buytime".equals(xmlpull.getName()))
                    {
                        estate.setBuytime(xmlpull.nextText());
                    }
                    else if ("adduid".equals(xmlpull.getName()))
                    {
                        estate.setAdduid(xmlpull.nextText());
                    }
                    else if ("addtime".equals(xmlpull.getName()))
                    {
                        estate.setAddtime(xmlpull.nextText());
                    }
                    else if ("updateuid".equals(xmlpull.getName()))
                    {
                        estate.setUpdateuid(xmlpull.nextText());
                    }
                    else if ("updatetime".equals(xmlpull.getName()))
                    {
                        estate.setUpdatetime(xmlpull.nextText());
                    }
                    else if ("rentprice".equals(xmlpull.getName()))
                    {
                        estate.setRentprice(xmlpull.nextText());
                    }
                    else if ("saleprice".equals(xmlpull.getName()))
                    {
                        estate.setSaleprice(xmlpull.nextText());
                    }
                    else if ("saletime".equals(xmlpull.getName()))
                    {
                        estate.setSaletime(xmlpull.nextText());
                    }
                    else if ("renttime".equals(xmlpull.getName()))
                    {
                        estate.setRenttime(xmlpull.nextText());
                    }
                    else if ("mgtflag".equals(xmlpull.getName()))
                    {
                        estate.setMgtflag(xmlpull.nextText());
                    }
                    else if ("mgttime".equals(xmlpull.getName()))
                    {
                        estate.setMgttime(xmlpull.nextText());
                    }
                    else if ("mgtcycle".equals(xmlpull.getName()))
                    {
                        estate.setMgtcycle(xmlpull.nextText());
                    }
                    else if ("mortgage".equals(xmlpull.getName()))
                    {
                        estate.setMortgage(xmlpull.nextText());
                    }
                    else if ("saleid".equals(xmlpull.getName()))
                    {
                        estate.setSaleid(xmlpull.nextText());
                    }
                    else if ("rentid".equals(xmlpull.getName()))
                    {
                        estate.setRentid(xmlpull.nextText());
                    }
                    else if ("zpflag".equals(xmlpull.getName()))
                    {
                        estate.setZpflag(Util.pareInt(xmlpull.nextText()));
                    }
                    else if ("company".equals(xmlpull.getName()))
                    {
                        estate.setCompanyid(xmlpull.getAttributeValue(null, "id"));
                        estate.setCompanyname(xmlpull.nextText());
                    }
                    else if ("zxsaleprice".equals(xmlpull.getName()))
                    {
                        estate.setZxsaleprice(xmlpull.nextText());
                    }
                    else if ("zxsaleunit".equals(xmlpull.getName()))
                    {
                        estate.setZxsaleunit(xmlpull.nextText());
                    }
                    else if ("zxsaletime".equals(xmlpull.getName()))
                    {
                        estate.setZxsaletime(xmlpull.nextText());
                    }
                    else if ("zxrentprice".equals(xmlpull.getName()))
                    {
                        estate.setZxrentprice(xmlpull.nextText());
                    }
                    else if ("zxrentunit".equals(xmlpull.getName()))
                    {
                        estate.setZxrentunit(xmlpull.nextText());
                    }
                    else if ("zxrenttime".equals(xmlpull.getName()))
                    {
                        estate.setZxrenttime(xmlpull.nextText());
                    }
                    else if ("zxsalename".equals(xmlpull.getName()))
                    {
                        estate.setZxsalename(xmlpull.nextText());
                    }
                    else if ("zxrentname".equals(xmlpull.getName()))
                    {
                        estate.setZxrentname(xmlpull.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("item".equals(xmlpull.getName()))
                    {
                        if (estate != null)
                        {
                            // The filled estate is appended at its closing tag and then cleared,
                            // so field tags between items would hit null and fail the parse.
                            infoList.getEstateinfolist().add(estate);
                            estate = null;
                        }
                    }
                }
                eventType = xmlpull.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            infoList = null;
        }
        return infoList;
    }

    /**
     * Parses a DOM and returns one of three kinds of result. If any success element's integer
     * value is not 1, it returns an ExcuteResultData holding the error code and message. Otherwise
     * it reads the root resultlist into an AssessInfoGroup, stamps it with the current time and
     * tries to attach a price-trend draw fetched over the network. Any other failure returns null.
     * A failed trend fetch still returns the group without the trend.
     */
    public static Object getComdata(String content)
    {
        try
        {
            AssessInfoGroup info = new AssessInfoGroup();
            // The raw XML is kept on the group along with the parsed values.
            info.content = content;
            Document doc = XmlToolkit.openDocumentFromString(content);
            NodeList snodes = doc.getElementsByTagName("success");
            int count = snodes.getLength();
            for (int i = 0; i < count; ++i)
            {
                Node snode = snodes.item(i);
                if (snode.getNodeType() == Node.ELEMENT_NODE)
                {
                    String text = XmlToolkit.getNodeValue(snode);
                    // Any value other than 1 counts as failure, and that value becomes the error
                    // code.
                    int flag = StringToolkit.getIntegerFromString(text, 10, -1);
                    if (flag != 1)
                    {
                        ExcuteResultData errData = new ExcuteResultData();
                        errData.success = false;
                        errData.errCode = flag;
                        NodeList mnodes = doc.getElementsByTagName("message");
                        // count is reused for the message loop; this does not affect the outer
                        // loop because the branch always returns.
                        count = mnodes.getLength();
                        for (int j = 0; j < count; ++j)
                        {
                            Node mnode = mnodes.item(j);
                            if (mnode.getNodeType() == Node.ELEMENT_NODE)
                            {
                                // Within the first message element, a child info element's text is
                                // preferred. Without one, the whole message text is used.
                                Node node = mnode.getFirstChild();
                                for (; node != null; node = node.getNextSibling())
                                {
                                    if (node.getNodeType() == Node.ELEMENT_NODE)
                                    {
                                        if (node.getNodeName().equals("info"))
                                        {
                                            errData.errMsg = XmlToolkit.getNodeValue(node);
                                            return errData;
                                        }
                                    }
                                }
                                errData.errMsg = XmlToolkit.getNodeValue(mnode);
                                break;
                            }
                        }
                        return errData;
                    }
                }
            }
            // Only the document's top-level children are scanned, so resultlist must be the root
            // element to be read; a nested one is skipped.
            Node node = doc.getFirstChild();
            {
                for (; node != null; node = node.getNextSibling())
                {
                    if (node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        if (node.getNodeName().equalsIgnoreCase("resultlist"))
                        {
                            info.readFromXml(node);
                            break;
                        }
                    }
                }
            }
            // Stamped with the wall-clock time when parsing finished, before the trend request
            // below.
            info.setUpdateTime(System.currentTimeMillis());
            try
            {
                // The trend query is built from the shared static Util.curParams: estate code,
                // city and property type, with 5 as the year value, a distance of 1000 and "price"
                // as the base type. If curParams is null, the inner catch logs the error and the
                // group is returned without a trend.
                TrendParam param = new TrendParam();
                {
                    AssessParam assParam = Util.curParams;
                    param.ha = assParam.getHacode();
                    param.city = assParam.getCity();
                    // The property type is narrowed to a byte, so values outside the byte range
                    // wrap around.
                    param.productType = (byte) assParam.getProptype();
                    param.year = 5;
                    String gps = assParam.getGps();
                    if (!Util.isEmpty(gps))
                    {
                        // The gps string is read as "longitude,latitude". For example,
                        // "121.47,31.23" sets longitude 121.47 and latitude 31.23. Any other
                        // number of commas leaves both unset.
                        String[] gpsStrings = gps.split(",");
                        if (gpsStrings != null && gpsStrings.length == 2)
                        {
                            param.longitude = Util.pareFloat(gpsStrings[0]);
                            param.latidude = Util.pareFloat(gpsStrings[1]);
                        }
                    }
                    param.distance = 1000;
                    param.baseType = "price";
                    // Without an estate code the query is by GPS location; with one it is a normal
                    // estate query.
                    param.type = Util.isEmpty(assParam.getHacode()) ? TrendParam.EType.GPS : TrendParam.EType.Normal;
                    // The static Util.flag is copied when it is 1 or 2; any other value is sent as
                    // 0.
                    if (Util.flag == 1)
                    {
                        param.flag = 1;
                    }
                    else if (Util.flag == 2)
                    {
                        param.flag = 2;
                    }
                    else
                    {
                        param.flag = 0;
                    }
                    FytDraw fytDraw = queryTrendFromNetwork(param);
                    // The trend is stored on saleInfo for flag 1 and leaseInfo for flag 2. For any
                    // other flag it is fetched and then dropped.
                    if (Util.flag == 1)
                    {
                        info.saleInfo.fytDraw = fytDraw;
                    }
                    else if (Util.flag == 2)
                    {
                        info.leaseInfo.fytDraw = fytDraw;
                    }
                }
            }
            catch (Exception e)
            {
                // A failed trend request is only logged, so the assessment itself still reaches
                // the caller.
                e.printStackTrace();
                lc.e(e);
            }
            return info;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            lc.e(e);
            try
            {
                return null;
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
                lc.e(e1);
            }
        }
        return null;
    }

    /**
     * Builds the trend URL, performs a GET through Network.HttpGetThrowException, parses the
     * response as a DOM and reads the first fytdraw element. If an estate-code query comes back
     * empty, it changes param.type to HA_AROUND on the caller's object and queries once more. It
     * returns null when no fytdraw element exists, and lets exceptions propagate.
     */
    public static FytDraw queryTrendFromNetwork(TrendParam param) throws Exception
    {
        FytDraw result = null;
        String url = getTrendUrl(param);
        // The request URL is passed to lc.n before the request is made.
        lc.n(url, null);
        String response = Network.HttpGetThrowException(url);
        Document doc = XmlToolkit.openDocumentFromString(response);
        NodeList nodeList = doc.getElementsByTagName("fytdraw");
        if (nodeList != null)
        {
            int count = nodeList.getLength();
            for (int i = 0; i < count; ++i)
            {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE)
                {
                    // Only the first fytdraw element is used; every path below breaks out of the
                    // loop.
                    result = new FytDraw();
                    result.readFromXml(node);
                    // empty trend for the estate itself: retry with its surroundings
                    if (!TextUtils.isEmpty(param.ha) && param.type != TrendParam.EType.HA_AROUND && result.isEmpty())
                    {
                        param.type = TrendParam.EType.HA_AROUND;
                        result = queryTrendFromNetwork(param);
                        break;
                    }
                    else
                    {
                        // Marks whether the data came from the surrounding-area query, and copies
                        // the product type into the draw.
                        result.isHAAround = param.type == TrendParam.EType.HA_AROUND;
                        result.producttype = param.productType;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds the trend request URL and returns null for a null param. The query order is city,
     * based, flag, producttype and tjtype=1, then the location part chosen by type, then sinceyear
     * and key. A null type is treated like Normal.
     */
    public static String getTrendUrl(TrendParam param)
    {
        if (param == null)
        {
            return null;
        }
        String result = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(StringToolkit.getHtmlGetParam("city", param.city));
        buffer.append(StringToolkit.getHtmlGetParam("based", param.baseType));
        buffer.append(StringToolkit.getHtmlGetParam("flag", param.flag));
        buffer.append(StringToolkit.getHtmlGetParam("producttype", param.productType));
        // Appended as a literal that carries its own '&' separator.
        buffer.append("&tjtype=1");
        if (param.type == null || param.type == TrendParam.EType.Normal)
        {
            // Normal queries send the estate code and districtCode as the ha and region
            // parameters.
            buffer.append(StringToolkit.getHtmlGetParam("ha", param.ha));
            buffer.append(StringToolkit.getHtmlGetParam("region", param.districtCode));
        }
        else if (param.type == TrendParam.EType.GPS)
        {
            // For GPS, longitude comes first. For example, 121.47f, 31.23f and distance 1000 give
            // "121.47|31.23|1000", and a negative distance leaves off the last field.
            String numString = Float.toString(param.longitude) + "|" + Float.toString(param.latidude);
            if (param.distance >= 0)
            {
                numString = numString + "|" + Integer.toString(param.distance);
            }
            // The combined location value goes through the encoding variant of the parameter
            // helper, unlike the plain parameters above.
            buffer.append(StringToolkit.getHtmlGetEncodeParam("location", numString));
        }
        else if (param.type == TrendParam.EType.HA_AROUND)
        {
            String numString = param.ha;
            // For the surrounding-area query, the distance is always appended after the estate
            // code, even when it is negative, for example "abc|1000".
            numString += "|" + Integer.toString(param.distance);
            buffer.append(StringToolkit.getHtmlGetEncodeParam("location", numString));
        }
        buffer.append(StringToolkit.getHtmlGetParam("sinceyear", param.year));
        // The application key from Util.getAppKey is appended as the final parameter.
        buffer.append("&key=" + Util.getAppKey());

        // turn the leading '&' into '?'
        if (buffer.length() > 0)
        {
            // This replacement only turns the first character into '?', so the query string must
            // start with a separator.
            buffer.replace(0, 1, "?");
        }
        // The query string is appended to the fixed endpoint path.
        result = "http://trend.example:8081/efdcthr/fyt_idata_supply_line.php" + buffer.toString();
        return result;
    }
}
