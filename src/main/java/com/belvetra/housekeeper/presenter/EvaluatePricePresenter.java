/*
 * Sends the price-evaluation screen's network requests and routes each reply back to its view.
 * Every public method builds a RequestParams set that includes the app key, passes it to Network
 * with a RequestID, and turns the callback into calls on the view. The view is held only through a
 * WeakReference, so every callback checks that it is still alive and otherwise drops the result. A
 * trend request that gets nothing usable is re-sent once at the 1000 radius. The city list reply
 * is cached before GPS may be started and the view is notified.
 */
package com.belvetra.housekeeper.presenter;

import android.text.TextUtils;

import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.presenter.contact.EvaluatePriceContract;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.ixlezo.entity.CityListInfo;
import com.ixlezo.entity.TrendResult;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EvaluatePricePresenter implements EvaluatePriceContract.IEvaluatePriceApi{

    /**
     * Sent as the percount value in requestMapHa.
     */
    private static final int HA_MARKER_COUNT = 10;
    private static final int PRICE_TYPE_ALL = 1;
    private static final int PRICE_TYPE_2ND_HAND = 2;
    private static final int PRICE_TYPE_NEW = 3;
    private static final int HOUSING_FLAG_SALE = 0;
    /**
     * Radius for the single widened retry in requestTrendPrice; a request already at this distance
     * is treated as final, and its result is shown even when empty.
     */
    private static final int MAX_DISTANCE=1000;
    /**
     * Radius placed as the last field of the location value in requestMapHa.
     */
    public static final int REQ_DISTANCE = 500;
    private static final String SALE_LIVE_REQUEST = "forsale_live";
    private static final String LEASE_LIVE_REQUEST = "lease_live";
    public static final String SALE_LIVE_RESULT = "saleLive";
    public static final String LEASE_LIVE_RESULT = "leaseLive";
    /**
     * Held weakly so a pending request does not keep the view reachable; callbacks read it each
     * time and skip the view once it has been cleared.
     */
    private WeakReference<EvaluatePriceContract.IEvaluatePriceView> nearbyView=null;

    public EvaluatePricePresenter(EvaluatePriceContract.IEvaluatePriceView view) {
        nearbyView =new WeakReference<>(view);
    }

    /**
     * 根据用户位置获取所在ha
     * @param cityCode
     * @param mLatitude
     * @param mLongitude
     * @return
     */
    public RequestHandle requestHaByGps(String cityCode, double mLatitude, double mLongitude) {
        // Coordinates are rounded through Util.get4XiaoShu and sent with the bd09ll coordinate
        // type, while requestTrendPrice and checkAuthority send wgs84ll.
        RequestParams params = new RequestParams();
        params.put("coordtype", "bd09ll");
        params.put("lng", Double.valueOf(Util.get4XiaoShu(mLongitude)));
        params.put("lat", Double.valueOf(Util.get4XiaoShu(mLatitude)));
        params.put("apiKey", Util.getAppKey());
        params.put("city", cityCode);
        LC.i(Network.getUrl(Network.RequestID.gpstoha)+"?"+params.toString());
        return Network.getDatas(params, Network.RequestID.gpstoha, new Network.IData_Code_Listener() {
            @Override
            public void onAchieved(int status, Object obj) {
                // The status code is ignored; any reply that is not an HaInfo, failed ones
                // included, reaches the view as null, so showGpsToHa must accept null.
                if(nearbyView.get() !=null){
                    if (obj != null && obj instanceof HaInfo) {
                        nearbyView.get().showGpsToHa((HaInfo) obj);
                    } else {
                        nearbyView.get().showGpsToHa(null);
                    }
                }
            }
        });
    }

    @Override
    public RequestHandle requestTrendPrice(final BasicInfo info) {
        try {
            RequestParams params = new RequestParams();
            params.put("city", info.getCitycode());
            params.put("propType", info.getProducttype());
            params.put("tradeType", "forsale_live,lease_live");
            params.put("apiKey", Util.getAppKey());
            // An HA id takes precedence over coordinates; without one, the gps value is longitude
            // first, then latitude, joined by a comma.
            if(info.isHa()){
                params.put("ha",info.getHaid());
            }else{
                params.put("gps", Util.get4XiaoShu(info.getLongitude()) + "," + Util.get4XiaoShu(info.getLatitude()));
            }
            // A distance of 0 or less is left out of the request, but it still counts as below
            // MAX_DISTANCE, so an empty reply triggers the 1000 retry.
            if(info.getDistance()>0){
                params.put("distance",info.getDistance());
            }
            params.put("coordtype", "wgs84ll");
            return Network.getDatas(params, Network.RequestID.get_trend_detail, new Network.IData_Code_Listener() {
                @Override
                public void onAchieved(int code, Object obj) {
                    TrendResult trendResult=null;
                    // Only a 2xx status with a non-empty trend is shown at once; an empty trend
                    // and a non-2xx status both fall through to the distance check.
                    if (code >= 200 && code <= 299) {
                        if(obj !=null && obj instanceof TrendResult){
                            trendResult=(TrendResult)obj;
                        }
                        if(!Util.isTrendEmpty(trendResult)){
                            if(nearbyView.get() !=null){
                                nearbyView.get().showTrendPrice(trendResult, info);
                            }
                        }else{
                            // Trace: a request at distance 500 comes back empty, so
                            // requestMaxDistanceTrend re-sends it at 1000; if that is empty too,
                            // distance equals MAX_DISTANCE here and the view gets the empty or
                            // null result, ending the chain after one retry.
                            if(info.getDistance()==MAX_DISTANCE){
                                if(nearbyView.get() !=null){
                                    nearbyView.get().showTrendPrice(trendResult, info);
                                }
                            }else{
                                requestMaxDistanceTrend(info);
                            }
                        }
                    }  else{
                        if(info.getDistance()==MAX_DISTANCE){
                            if(nearbyView.get() !=null) {
                                // On a final failure, the ErrorInfo detail is shown first, and
                                // then showTrendPrice is still called, with a null result.
                                if (obj != null && obj instanceof ErrorInfo) {
                                    ErrorInfo errorInfo = (ErrorInfo) obj;
                                    nearbyView.get().showError(errorInfo.getDetail());
                                }
                                nearbyView.get().showTrendPrice(trendResult, info);
                            }
                        }else{
                            requestMaxDistanceTrend(info);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
        // Reached only when building or sending the request threw, so callers must accept a null
        // handle.
        return null;
    }

    /**
     * Sets the distance on info.clone() rather than on info itself; the handle returned by the
     * retried request is dropped, so the caller holds only the first request's handle.
     */
    private void requestMaxDistanceTrend(BasicInfo info){
        // This guard also means that a distance already at or above 1000 is never re-sent.
        if(info.getDistance()<MAX_DISTANCE) {
            BasicInfo newInfo=(BasicInfo)info.clone();
            newInfo.setDistance(MAX_DISTANCE);
            requestTrendPrice(newInfo);
        }
    }

    /**
     * 生成报告
     * @param isSell true 出售 false 出租
     * @param uid
     * @param citycode
     * @param haCode
     * @param projrctName
     * @param gps
     * @param reportQuery
     */
    public void requestSuitCode(final boolean isSell, String uid, String citycode, String haCode, String projrctName, String gps, String reportQuery) {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("buyuid", uid);
        params.put("matchrand", "a0b92382"); //固定
        params.put("ptype", "client");
        params.put("usertype", "fjgj"); //固定
        params.put("citycode", citycode);
        // Without an HA code, the gps string is wrapped in parentheses and sent as the code, so
        // "x,y" becomes "(x,y)".
        if(!Util.isEmpty(haCode)){
            params.put("code", haCode);
        }else{
            params.put("code", "("+gps+")");
        }
        params.put("name", projrctName);
        params.put("reportquery", reportQuery);
        Network.getData(params, Network.RequestID.add_suits, new Network.IDataListener() {
            @Override
            public void onAchieved(Object obj) {
                String result = (String) obj;
                if (result != null) {
                    LC.i(result);
                    // The reply must have exactly two pipe-separated fields: "1|abc" calls
                    // goToEvaluate with "abc", while "0|msg" shows "msg" as an error. "1|" splits
                    // into one field, because String.split drops trailing empty strings, so it is
                    // ignored without telling the view.
                    String[] params = result.trim().split("\\|");
                    if (params == null || params.length != 2) {
                        return;
                    }
                    if (params[0].equalsIgnoreCase("1")) {
                        if(nearbyView.get() !=null){
                            nearbyView.get().goToEvaluate(isSell, params[1]);
                        }
                    } else {
                        if(nearbyView.get() !=null){
                            //提示错误信息
                            nearbyView.get().showError(params[1]);
                        }
                    }
                }
            }
        });
    }

    @Override
    public RequestHandle requestMapHa(double lat, double lng, int type, String cityCode) {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("proptype", type);
            params.put("percount", HA_MARKER_COUNT);
            params.put("ob", "d1");
            params.put("ver", 2);
            // The location value is built from latitude, a pipe, longitude, a pipe and the 500
            // radius, in that order, the reverse of the longitude-first gps value in
            // requestTrendPrice.
            params.put("location", StringUtils.getString(new Serializable[]{
                    Double.valueOf(Util.get4XiaoShu(lat)), "|", Double.valueOf(Util.get4XiaoShu(lng)), "|", Integer.valueOf(REQ_DISTANCE)}));
            params.put("city", cityCode);
            String url = Network.getUrl(Network.RequestID.search_list);
            LC.i("====");
            LC.i(url + params.toString());
            return Network.getData(params, Network.RequestID.search_list, new Network.IDataListener() {
                public void onAchieved(Object object) {
                    // The result is cast to ArrayList<HaInfo> without a type check; a null result
                    // makes no view call.
                    if (object != null && nearbyView.get() != null) {
                        nearbyView.get().showHaMapMakers((ArrayList<HaInfo>) object);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
        return null;
    }

    @Override
    public void requestCityList() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("apiKey", Util.getAppKey());
        Network.getData(requestParams, Network.RequestID.city_list, new Network.IDataListener() {
            public void onAchieved(Object object) {
                // Returns before caching when the view is gone, so the list is stored only while a
                // view is attached.
                if (object == null || nearbyView.get() ==null) return;

                CityListInfo info = (CityListInfo) object;
                if (info != null) {
                    // The items are kept twice: persisted under "sp_city_list" through
                    // SharedPreferencesUtil, and assigned to the static Util.provincelist.
                    SharedPreferencesUtil.setObj(MainApplication.context, "sp_city_list", info.getItems());
                    Util.provincelist = info.getItems();
                }

                // GPS is started only when no location or no city name is known yet, and this
                // happens before the view is told the list is ready.
                if(LocationManager.mLocationInfo==null||
                        Util.isEmpty(LocationManager.mLocationInfo.getCityName())){
                    LocationManager.getInstance(MainApplication.context).startGPS();
                }

                nearbyView.get().getCityListSuccess();
            }
        });
    }

    @Override
    public void checkAuthority(String userToken, String cityName, final boolean isSaleShow, int proptype, String location, String gps, String ha, int distance) {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", userToken);
        params.put("gps", gps);
        params.put("coordtype", "wgs84ll");
        params.put("location", location);
        if(!TextUtils.isEmpty(ha)) {
            params.put("haCode", ha);
        }
        params.put("city", cityName);
        params.put("propType", proptype);
        // The flag is mapped to forsale or lease for the request and is also handed back in the
        // callback, so the view knows which mode the answer belongs to.
        params.put("saleOrLease", isSaleShow ? "forsale" : "lease");
        if(distance>0) {
            params.put("distance", distance);
        }
        Network.postData(params, Network.RequestID.market_data_authority, new Network.IData_Code_Listener() {
            @Override
            public void onAchieved(int code, Object obj) {
                if(nearbyView.get() ==null) return;

                 // Any status outside 200 to 299 is reported as not passed; the response body is
                 // never examined.
                 if (code >= 200 && code <= 299) {
                    nearbyView.get().getAuthorityFinish(true, isSaleShow);
                } else {
                    nearbyView.get().getAuthorityFinish(false, isSaleShow);
                }
            }
        });
    }
}
