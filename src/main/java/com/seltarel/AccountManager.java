/*
 * Keeps the logged-in user's account and membership state in one process-wide instance, and
 * answers whether that user holds a valid membership for a city, district, housing estate, map
 * location or the whole country. The user object is stored in shared preferences under
 * "sp_user_info"; getUserInfo and isLogin reload it, and setUserInfo also updates the push alias
 * and notifications. loadVipInfo first restores the cached membership list for the user, then
 * isVIP fetches a fresh list over HTTP, sorts it with sortAllVipInfo, caches it per user and sends
 * a broadcast. The isVIPFor checks read mVIPInfo, and the city-based ones also read mServerDate,
 * so they only find memberships after a load, a fetch or addVipInfo. Nearby-search state (sale and
 * lease summaries, radius, housing flag) is kept here too.
 */
package com.seltarel;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.ixlezo.app.Ctx;
import com.belvetra.housekeeper.parser.ACache;
import com.belvetra.housekeeper.entity.HaSummaryEntity;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VipInfo;
import com.ixlezo.parse.AccountTypeParser;
import com.ixlezo.parse.BaseXmlParser;
import com.belvetra.housekeeper.util.Constants;
import com.belvetra.housekeeper.util.LC;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 账号逻辑管理类
 */
public class AccountManager {
    /**
     * Static and replaced on every getInstance call, so it holds the context given by the latest
     * caller. Preference reads and writes, the push calls and the broadcast all use it.
     */
    private static Context context;
    private static AccountManager mInstance;
    /**
     * Static, so every caller shares it; isLogin reassigns it from preferences on each call, and
     * the HTTP request reads its user id.
     */
    public static UserInfo userInfo;//用户登录信息
    /**
     * Set to the device time, formatted "yyyy-MM-dd HH:mm:ss", when a fetch returns entries, or by
     * addVipInfo while still null. isVIPForCity(String, VipInfo) counts an entry as valid only if
     * its end time is later than this value. While it is null, every city-based check returns -1.
     */
    public String mServerDate = null;//判断会员到期的参考时间
    /**
     * Null until loaded. loadVipInfo fills it from the per-user cache, a non-empty fetch replaces
     * it with the sorted list, and addVipInfo inserts at the front.
     */
    public ArrayList<VipInfo> mVIPInfo;//VIPs
    private HaSummaryEntity mHousingSaleSummary;//附近出售摘要信息
    private HaSummaryEntity mHousingLeaseSummary;//附近出租摘要信息
    /**
     * Stored and returned unchanged; nothing in this class reads it for a decision.
     */
    private int mCurrentHousingFlag = 0;//当前的房源类型
    /**
     * Free-form radius text such as "1000m", stored and returned unchanged.
     */
    private String mNearbyBounds = "1000m";//保存当前搜索半径，默认一千米
    /**
     * Changed only through setIsVipInCurrentCity; none of the membership checks here update it.
     */
    private boolean mIsVipInCurrentCity = false;//标识当前区域是否有VIP

    //获取单例对象
    public static AccountManager getInstance(Context mContext) {
        // The application context is stored so that a short-lived caller such as an Activity is
        // not held by the static field. It is replaced even when the instance already exists.
        context = mContext.getApplicationContext();
        if (mInstance == null) {
            synchronized (AccountManager.class) {
                if (mInstance == null) {
                    // Double-checked creation under the class lock: the outer check avoids locking
                    // once the instance exists, and the inner check stops two threads that both
                    // passed the outer check from creating two instances.
                    mInstance = new AccountManager();
                }
            }
        }
        return mInstance;
    }

    public static AccountManager getInstance() {
        // Same lazy creation as the overload above, but the context comes from Ctx.ctx.
        context = Ctx.ctx;
        if (mInstance == null) {
            synchronized (AccountManager.class) {
                if (mInstance == null) {
                    mInstance = new AccountManager();
                }
            }
        }
        return mInstance;
    }

    public boolean notLogin() {
        return !isLogin();
    }


    public UserInfo getUserInfo() {

        // The user is loaded from preferences only while the static field is null; after that, the
        // in-memory object is returned.
        if (userInfo == null) {
            userInfo = (UserInfo) SharedPreferencesUtil.getObj(context,
                    "sp_user_info");
        }
        // The empty fallback stays in the static field but is not written to preferences, so this
        // method never returns null.
        if (userInfo == null)
            userInfo = new UserInfo();
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // The write must come before the alias checks below, because isLogin rereads the stored
        // user and would otherwise see the previous one. A null argument is stored as well.
        SharedPreferencesUtil.setObj(context, "sp_user_info",
                this.userInfo);

        if (userInfo == null) {
            // A null user counts as logout here. For the bank and cityhouse clients, the push
            // alias is reset to an empty string and all notifications are cancelled.
            if (Util.getClient() == Constants.client_city.bank || Util.getClient() == Constants.client_city.cityhouse) {
                JPushInterface.setAlias(context, 0, ""); //清除设备别名
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();//清除通知栏
            }
        } else {
            if (Util.getClient() == Constants.client_city.bank) {
                // The bank client registers the user id as push alias only for a logged-in user
                // whose community-bank flag is exactly "1". The cityhouse client below needs only
                // a logged-in user.
                if (isLogin() && AccountManager.userInfo.getIsCommunityBank() != null && AccountManager.userInfo.getIsCommunityBank().equals("1")) {
                    JPushInterface.setAlias(context, 0, AccountManager.userInfo.getUserId());//设置设备别名
                }
            } else if (Util.getClient() == Constants.client_city.cityhouse) {
                if (isLogin()) {
                    JPushInterface.setAlias(context, 0, AccountManager.userInfo.getUserId());//设置设备别名
                }
            }

            // Called for every non-null user, whatever the client, after the alias step.
            ACache.init(context, getUserInfo().getUserId());
        }
    }

    /**
     * 设置附近二手/出租摘要信息
     *
     * @param mummary      附近摘要信息
     * @param housing_type 0 出售 1 出租
     */
    public void setNearbySummaryInfo(HaSummaryEntity mummary, int housing_type) {
        // Any housing type other than 0 or 1 is ignored without error.
        if (housing_type == 0) {
            mHousingSaleSummary = mummary;
        } else if (housing_type == 1) {
            mHousingLeaseSummary = mummary;
        }
    }

    /**
     * 获取附近摘要信息
     *
     * @param housing_type 0 出售 1 出租
     * @return 对应的摘要信息，其他类型返回null
     */
    public HaSummaryEntity getNearbySummaryInfo(int housing_type) {
        if (housing_type == 0) {
            return mHousingSaleSummary;
        } else if (housing_type == 1) {
            return mHousingLeaseSummary;
        }
        return null;
    }

    /**
     * 获取登录用户的会员信息
     */
    public void loadVipInfo() {
        try {
            getUserInfo();
            // When the user is not logged in, this returns before the cache read and before isVIP,
            // so the list is left as it was.
            if (!isLogin()) return;
            // Cache key is the user id followed by "vips"; for example, user id "42" reads
            // "42vips", the same key isVIP writes after a fetch.
            mVIPInfo = (ArrayList<VipInfo>) SharedPreferencesUtil.getObj(context,
                    getUserInfo().getUserId() + "vips");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the cache read, so callers see the cached list at once, and the fetched list
        // replaces it when the response arrives. An exception in the cache read is printed and the
        // fetch still runs.
        isVIP();
    }

    /**
     * 会员信息为空时重新获取登录用户的会员信息
     */
    public void loadVipInfoByNearBy() {
        // Fetches only when nothing is held. A non-empty list, even an old one, is kept.
        if (mVIPInfo == null || mVIPInfo.size() == 0) {
            isVIP();
        }
    }

    public void setNearbyBounds(String bounds) {
        mNearbyBounds = bounds;
    }

    public String getNearbyBounds() {
        return mNearbyBounds;
    }

    public void setHousingFlag(int flag) {
        mCurrentHousingFlag = flag;
    }

    public int getHousingFlag() {
        return mCurrentHousingFlag;
    }


    /**
     * 验证当前是否已经登录 true已经登录，false尚未登录
     */
    public boolean isLogin() {
        // Rereads the stored user on every call. It counts as logged in only when the status
        // equals "OK" in any letter case.
        userInfo = (UserInfo) SharedPreferencesUtil.getObj(context, "sp_user_info");
        if (userInfo == null)
            userInfo = this.getUserInfo();
        Boolean res = userInfo != null
                && userInfo.getStatus() != null
                && userInfo.getStatus().equalsIgnoreCase("OK");
        return res;
    }


    /**
     * 向服务器请求登录用户的会员信息，排序后缓存并发送广播
     */
    private void isVIP() {

        try {
            // Same login gate as loadVipInfo; the request below sends the static user's id.
            if (!isLogin()) return;

            RequestParams params = new RequestParams();
            params.put("uid", userInfo.getUserId());//用户ID
            params.put("user_type", "vip");//用户类型
            params.put("key", Util.getAppKey());//应用key
            params.put("usource", "3");//用来区分哪个客户端
            LC.n("http://accounts.example:8081/accounts/getusersinfo.php", params);
            AsyncHttpClient httpClient = new AsyncHttpClient();
            // 60000 ms, that is 60 seconds, before the request fails.
            httpClient.setTimeout(60000);

            // Asynchronous: isVIP returns before the response arrives, and mVIPInfo changes later
            // inside the handler. Callers learn of it through the "broadcast.vip" broadcast.
            httpClient.get("http://accounts.example:8081/accounts/getusersinfo.php", params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            AccountTypeParser parser = new AccountTypeParser();
                            // The body is decoded with the platform default charset and handed to
                            // AccountTypeParser, whose listener gets the parsed list in
                            // onFinished.
                            parser.startParser(new String(
                                    responseBody), new BaseXmlParser.IOnPullParserListener<VipInfo>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onFinished(ArrayList<VipInfo> pResult) {

                                    // The reference time comes from the device clock at the moment
                                    // the response is handled.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    String date = df.format(new Date());// 获取手机上的时间
                                    // A null or empty result keeps the previous list, mServerDate
                                    // and cache, but the broadcast below is still sent.
                                    if (pResult != null && pResult.size() > 0) {

                                        mVIPInfo = pResult;

                                        mVIPInfo = sortAllVipInfo(pResult);
                                        mServerDate = date;

                                        SharedPreferencesUtil.setObj(context,
                                                getUserInfo().getUserId() + "vips",
                                                mVIPInfo);

                                    }

                                    try {
                                        // Sent after each completed parse, so listeners can re-run
                                        // their checks. A failure to send is printed and
                                        // swallowed.
                                        Intent mIntent = new Intent("broadcast.vip");
                                        context.sendBroadcast(mIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                        // On a failed request nothing changes and no broadcast is sent.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未过期的会员排在前面，已过期的排在后面，两组各自再按会员类型排序
     */
    public ArrayList<VipInfo> sortAllVipInfo(ArrayList<VipInfo> listVips) {
        try {
            ArrayList<VipInfo> listSort = new ArrayList<VipInfo>();
            ArrayList<VipInfo> listTimeoutTemp = new ArrayList<VipInfo>();
            ArrayList<VipInfo> listOkTemp = new ArrayList<VipInfo>();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Entries with an empty end time, and entries whose end time fails to parse, end up in
            // neither group and drop out of the result. For example, [A expired, B unexpired, C
            // with no end time] becomes [B, A].
            for (int i = 0; i < listVips.size(); i++) {
                try {
                    VipInfo item = listVips.get(i);
                    if (!Util.isEmpty(item.getmEnd_time())) {
                        long endtime = df.parse(item.getmEnd_time()).getTime();
                        long nowtime = new Date().getTime();

                        // An end time equal to the current time counts as unexpired.
                        if (endtime < nowtime)
                            listTimeoutTemp.add(item);
                        else
                            listOkTemp.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Unexpired entries come first and expired ones last, each group ordered by
            // sortVipInfo. If anything outside the per-item catch throws, the input list is
            // returned unsorted.
            if (!Util.isListEmpty(listOkTemp))
                listSort.addAll(sortVipInfo(listOkTemp));

            if (!Util.isListEmpty(listTimeoutTemp))
                listSort.addAll(sortVipInfo(listTimeoutTemp));

            return listSort;
        } catch (Exception e) {
            e.printStackTrace();
            return listVips;
        }

    }


    /**
     * 按会员类型分组，各组按到期时间升序排列后依次合并
     */
    ArrayList<VipInfo> sortVipInfo(ArrayList<VipInfo> listVipInput) {
        try {
            ArrayList<VipInfo> listVip = new ArrayList<VipInfo>();
            ArrayList<VipInfo> listRoom = new ArrayList<VipInfo>();
            ArrayList<VipInfo> listSale = new ArrayList<VipInfo>();
            ArrayList<VipInfo> listHa = new ArrayList<VipInfo>();
            ArrayList<VipInfo> listBizCircle = new ArrayList<VipInfo>();
            ArrayList<VipInfo> listCity = new ArrayList<VipInfo>();
            ArrayList<VipInfo> listOthers = new ArrayList<VipInfo>();

            for (int i = 0; i < listVipInput.size(); i++) {
                VipInfo item = listVipInput.get(i);
                // The branch order decides each group: the listed type codes are tested first and
                // win even if the entry also has coordinates or a district. Next come coordinates
                // with both values above 0.01, then a district id, then an estate id, then the
                // rest. A null type throws, and the catch returns the input in its original order.
                if (item.getmUser_type().equalsIgnoreCase("vip_18")
                        || item.getmUser_type().equalsIgnoreCase("vip_20"))
                    listHa.add(item);
                else if (item.getmUser_type().equalsIgnoreCase("vip_17")
                        || item.getmUser_type().equalsIgnoreCase("vip_19"))
                    listCity.add(item);
                else if (item.getLat() > 0.01 && item.getLon() > 0.01)//地理位置vip
                    listBizCircle.add(item);
                else if (!Util.isEmpty(item.getmDistrictID())) //区域vip
                    listRoom.add(item);
                else if (!Util.isEmpty(item.getmHAID()))//小区vip
                    listSale.add(item);
                else //其他
                    listOthers.add(item);
            }

            // Groups are appended in a fixed order: listHa, listCity, listSale, listRoom,
            // listOthers and last listBizCircle. Each group is ordered by end time.
            if (!Util.isListEmpty(sortByTime(listHa)))
                listVip.addAll(sortByTime(listHa));

            if (!Util.isListEmpty(sortByTime(listCity)))
                listVip.addAll(sortByTime(listCity));

            if (!Util.isListEmpty(sortByTime(listSale)))
                listVip.addAll(sortByTime(listSale));


            if (!Util.isListEmpty(sortByTime(listRoom)))
                listVip.addAll(sortByTime(listRoom));

            if (!Util.isListEmpty(sortByTime(listOthers)))
                listVip.addAll(sortByTime(listOthers));

            if (!Util.isListEmpty(sortByTime(listBizCircle)))
                listVip.addAll(sortByTime(listBizCircle));

            return listVip;
        } catch (Exception e) {
            e.printStackTrace();
            return listVipInput;
        }

    }

    /**
     * 按到期时间升序排序
     */
    private ArrayList<VipInfo> sortByTime(ArrayList<VipInfo> listVipInput) {
        // Sorts the given list in place and returns that same list. An empty list comes back
        // unchanged.
        if (Util.isListEmpty(listVipInput))
            return listVipInput;
        final SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Collections.sort(listVipInput, new Comparator<VipInfo>() {
            @Override
            public int compare(VipInfo lhs, VipInfo rhs) {
                try {
                    Date date1 = sdf.parse(lhs.getmEnd_time());
                    Date date2 = sdf.parse(rhs.getmEnd_time());
                    // A later lhs end time gives 1 and any other case gives -1, so earlier end
                    // times come first. 0 is returned only when a parse throws.
                    if (date1.getTime() - date2.getTime() > 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }

        });

        return listVipInput;
    }

    /**
     * 根据市级码判断是否为vip
     *
     * @param cityCode 市级码
     * @return true:该城市是vip;false:该城市不是vip
     */
    public boolean isVIPForCity(String cityCode) {
        if (mVIPInfo == null || mVIPInfo.size() <= 0)
            return false;

        for (int i = 0; i < mVIPInfo.size(); i++) {
            int nRet = isVIPForCity(cityCode, mVIPInfo.get(i));
            // True as soon as one entry returns 1. Single-pay entries (0) do not count for the
            // city on its own.
            if (nRet >= 0 && nRet > 0)
                return true;
        }

        return false;
    }

    /**
     * 判断typePara1时间是否大于typePara2时间
     *
     * @param typePara1 时间1
     * @param typePara2 时间2
     * @return 时间1大于时间2返回true，否则返回false
     */
    public boolean isDateValid(String typePara1, String typePara2) {
        // Either value null gives false. An unparsable value is printed and also gives false.
        if (typePara1 == null || typePara2 == null)
            return false;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        long endTime = 0;
        long startTime = 0;
        try {
            Date date1 = df.parse(typePara1);
            Date date2 = df.parse(typePara2);
            endTime = date1.getTime();
            startTime = date2.getTime();
            // Strictly later only: equal times give 0 and false. Two values one second apart,
            // later one first, give 1000 ms and true.
            return endTime - startTime > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据市级码判断该vip是否是该城市的会员
     *
     * @param cityCode 市级码
     * @param sinVip   会员信息
     * @return 1:该城市是vip;0:单次付费的会员;-1:无效或不属于该城市
     */
    public int isVIPForCity(String cityCode, VipInfo sinVip) {
        if (sinVip == null)
            return -1;

        // Compared with mServerDate, so while that is null every entry returns -1 here.
        if (!isDateValid(sinVip.getmEnd_time(), mServerDate))//vip到期了
            return -1;

        String userType = sinVip.getmUser_type();
        // The prefix test is case-sensitive, unlike the other type comparisons in this class.
        if (userType.isEmpty() || userType.length() <= 0)
            return -1;
        else if (!userType.startsWith("vip"))//不是vip
            return -1;

        String cityID = sinVip.getmCity_code();
        if (cityID != null && cityID.length() > 0) {
            // The city field can hold several codes separated by "|". For example, "a|b" matches
            // cityCode "B" because the comparison ignores case.
            String[] citySourceArr = cityID.split("\\|");

            boolean isOld = false;

            for (int j = 0; j < citySourceArr.length; j++) {
                if (citySourceArr[j].equalsIgnoreCase(cityCode)) {
                    isOld = true;
                    break;
                }
            }

            if (!isOld)
                return -1;

            // A single-pay entry that matches the city returns 0. The location, district and
            // estate checks then require a further match.
            if (sinVip.isSinglePay())
                return 0;
        }

        // Also reached when the entry has no city code, so such an entry counts as 1 for any city.
        return 1;
    }

    public void addVipInfo(VipInfo pVip) {

        if (pVip == null)
            return;

        // mServerDate is seeded from the device clock when no fetch has set it, so the added entry
        // can pass the expiry check in isVIPForCity.
        if (mServerDate == null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            mServerDate = df.format(new Date());
        }

        if (mVIPInfo == null)
            mVIPInfo = new ArrayList<VipInfo>();

        // Inserted at the front, so the isVIPFor loops test it first. It is not written to the
        // cache, and the next non-empty fetch replaces the whole list.
        mVIPInfo.add(0, pVip);
    }

    /**
     * 判断以传入经纬度为中心0.01度范围内是否为vip
     *
     * @param cityCode  市级码
     * @param targetLat 纬度
     * @param targetLon 经度
     * @param propType  物业类型，与usertype2proptype的返回值比较
     * @param houseType 房源类型，0对应交易类型"1"，其他对应"2"
     */
    public boolean isVIPForLocation(String cityCode, double targetLat, double targetLon, String propType, int houseType) {
        if (mVIPInfo == null || mVIPInfo.size() <= 0)
            return false;

        // Per entry: -1 is skipped and 1 returns true at once. On 0, the entry's derived property
        // type must equal propType, its deal type must be "1" for houseType 0 or "2" otherwise,
        // and its positive coordinates must lie within 0.01 of the target on both axes. For
        // example, lat 30.005 against 30.0 differs by 0.005 and passes.
        for (int i = 0; i < mVIPInfo.size(); i++) {
            int nRet = isVIPForCity(cityCode, mVIPInfo.get(i));
            if (nRet >= 0) {
                if (nRet > 0)
                    return true;

                String userType = mVIPInfo.get(i).getmUser_type();
                if (userType == null)
                    userType = "";

                // usertype2proptype gives "" for unlisted types, so such an entry matches only
                // when propType is also "".
                if (usertype2proptype(userType).equalsIgnoreCase(propType)
                        && mVIPInfo.get(i).getmDealType().equalsIgnoreCase(houseType == 0 ? "1" : "2")) {
                    double lat = mVIPInfo.get(i).getLat();
                    double lon = mVIPInfo.get(i).getLon();

                    if (lat > 0 && lon > 0 && Math.abs(lat - targetLat) < 0.01 && Math.abs(lon - targetLon) < 0.01)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * 会员类型 转变为 物业类型
     *
     * @param userType 会员类型
     * @return "11"、"22"、"21"，其他会员类型返回""
     */
    public String usertype2proptype(String userType) {
        String propType = "";
        // Comparisons ignore case. A null argument would throw, which is why callers replace a
        // null type with "" first.
        if (userType.equalsIgnoreCase("vip_c4")
                || userType.equalsIgnoreCase("vip_c1")
                || userType.equalsIgnoreCase("vip_c7"))
            propType = "11";
        else if (userType.equalsIgnoreCase("vip_c6")
                || userType.equalsIgnoreCase("vip_c3")
                || userType.equalsIgnoreCase("vip_c8"))
            propType = "22";
        else if (userType.equalsIgnoreCase("vip_c5")
                || userType.equalsIgnoreCase("vip_c2")
                || userType.equalsIgnoreCase("vip_c9"))
            propType = "21";

        return propType;
    }

    /**
     * 根据市级码判断是否为vip(根据物业类型，区域码，房源类型)
     *
     * @param cityCode     市级码
     * @param districtCode 区级码
     * @param propType     物业类型，与usertype2proptype的返回值比较
     * @param houseType    房源类型，0对应交易类型"1"，其他对应"2"
     */
    public boolean isVIPForDistrict(String cityCode, String districtCode, String propType, int houseType) {
        if (mVIPInfo == null || mVIPInfo.size() <= 0)
            return false;

        // Same per-entry rules as isVIPForLocation, except a 0 entry needs a non-empty district id
        // equal to districtCode, ignoring case.
        for (int i = 0; i < mVIPInfo.size(); i++) {
            int nRet = isVIPForCity(cityCode, mVIPInfo.get(i));
            if (nRet >= 0) {
                if (nRet > 0)
                    return true;

                String userType = mVIPInfo.get(i).getmUser_type();
                if (userType == null)
                    userType = "";

                if (usertype2proptype(userType).equalsIgnoreCase(propType)
                        && mVIPInfo.get(i).getmDealType().equalsIgnoreCase(houseType == 0 ? "1" : "2")) {
                    String districtID = mVIPInfo.get(i).getmDistrictID();
                    if (districtID == null)
                        districtID = "";

                    if (!districtID.isEmpty() && districtID.length() > 0 && districtID.equalsIgnoreCase(districtCode))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断是否是全国vip
     */
    public boolean isVIPForCountry() {
        if (mVIPInfo == null || mVIPInfo.size() <= 0)
            return false;

        // True as soon as one entry returns 1; entries returning 0 or -1 are passed over.
        for (int i = 0; i < mVIPInfo.size(); i++) {
            int nRet = isVIPForCountry(mVIPInfo.get(i));
            if (nRet >= 0 && nRet > 0)
                return true;
        }

        return false;
    }

    /**
     * 判断该vip是否是全国的会员
     *
     * @param sinVip 会员信息
     * @return 1:全国vip;0:限定城市的vip;-1:无效的vip
     */
    public int isVIPForCountry(VipInfo sinVip) {
        if (sinVip == null)
            return -1;

        // Expiry here uses the current device time rather than mServerDate, so this check works
        // before any fetch has set it.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String nowTime = df.format(new Date());

        if (!isDateValid(sinVip.getmEnd_time(), nowTime))//vip到期了
            return -1;

        String userType = sinVip.getmUser_type();
        if (userType.isEmpty() || userType.length() <= 0)
            return -1;
        else if (!userType.startsWith("vip"))//不是vip
            return -1;

        // A pay-cost value equal to "998元" returns 1 whatever city codes the entry has.
        if (Util.notEmpty(sinVip.getmPr_pay_cost()) && sinVip.getmPr_pay_cost().equals("998元"))//全国vip
            return 1;

        // Otherwise, any city code makes the entry city-limited (0). An entry with no city code
        // counts as nationwide (1).
        String cityID = sinVip.getmCity_code();
        if (cityID != null && cityID.length() > 0)
            return 0;

        return 1;
    }

    /**
     * 只根据市级码判断，其余参数不参与判断
     */
    public boolean isVIPForCity(String cityCode, String propType, int houseType) {
        return isVIPForCity(cityCode);
    }

    /**
     * 判断该楼盘是否是vip,判断条件1.城市2.物业类型3.房源类型4.楼盘id
     *
     * @param cityCode  市级码
     * @param haId      楼盘id
     * @param propType  物业类型，与usertype2proptype的返回值比较
     * @param houseType 房源类型，0对应交易类型"1"，其他对应"2"
     */
    public boolean isVIPForHA(String cityCode, String haId, String propType, int houseType) {
        if (mVIPInfo == null || mVIPInfo.size() <= 0)
            return false;

        // Same per-entry rules as isVIPForLocation, except a 0 entry needs a non-empty estate id
        // equal to haId, ignoring case.
        for (int i = 0; i < mVIPInfo.size(); i++) {
            int nRet = isVIPForCity(cityCode, mVIPInfo.get(i));
            if (nRet >= 0) {
                if (nRet > 0)
                    return true;

                String userType = mVIPInfo.get(i).getmUser_type();
                if (userType == null)
                    userType = "";

                if (usertype2proptype(userType).equalsIgnoreCase(propType)
                        && mVIPInfo.get(i).getmDealType().equalsIgnoreCase(houseType == 0 ? "1" : "2")) {
                    String ha_id = mVIPInfo.get(i).getmHAID();
                    if (ha_id == null)
                        ha_id = "";

                    if (!ha_id.isEmpty() && ha_id.length() > 0 && ha_id.equalsIgnoreCase(haId))
                        return true;
                }
            }
        }

        return false;
    }

    public void setIsVipInCurrentCity(boolean pVip) {
        mIsVipInCurrentCity = pVip;
    }

    public boolean getIsVipInCurrentCity() {
        return mIsVipInCurrentCity;
    }

}
