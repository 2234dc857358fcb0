/*
 * Helps the map price-assessment screen: it reads the selected city from
 * LocationManager.mLocationInfo, drives the locate button, converts WGS-84 points to Baidu
 * coordinates, builds the assessment JSON and runs the startup checks. It keeps the
 * EvaluatePriceActivity and calls back into it for resources, the property type, the presenter and
 * setAssesParam. checkLocation and waitCityCode form a chain. Once the city list exists,
 * waitCityCode polls once a second, counting in mWaitCount, until a city code appears or the wait
 * limit passes.
 */
package com.belvetra.housekeeper.util;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.CityListActivity;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.map.LocationCorrect;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.widget.Push_Dialog;
import com.ixlezo.manager.LBM;
import com.ixlezo.util.Util;
import com.loopj.android.http.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页(地图估价)的辅助方法: 城市代码, 定位按钮, 底部菜单, 输入框, 坐标转换, 地址文字,
 * 估价参数 JSON, 以及启动时的城市列表/定位城市和通知权限检查。
 */
public class EvaluatePriceHelper {

    /**
     * 地图中心点的类型: GPS 点, GPS 点对应的楼盘, 选中的楼盘
     */
    public enum CurrentLocationType {
        GPS_POINT, GPS_TO_HA, HA_SELECTED
    }

    /** 等待定位城市代码的最长秒数, 之后请用户选择城市 */
    private static final int WAIT_CITY_SECONDS = 10;
    /** 与定位点的距离小于该值(米)时视为在当前位置 */
    private static final double CURRENT_LOCATION_DISTANCE = 100;

    private EvaluatePriceActivity mActivity;
    private ImageView mLocationButton;
    /**
     * Bound to the looper of the thread that creates the helper; the polling runnables run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts the polls made by waitCityCode. It is never reset, so the ten-poll limit covers the
     * helper's whole lifetime.
     */
    private int mWaitCount;

    public EvaluatePriceHelper(EvaluatePriceActivity activity) {
        mActivity = activity;
    }

    /**
     * 当前选择的城市代码
     */
    public String getCityCode() {
        return LocationManager.mLocationInfo.getSelectCitycode();
    }

    /**
     * 取消还没有完成的请求
     */
    public void cancelTrendRequest(RequestHandle handle) {
        // Only unfinished requests are cancelled, and true allows a running one to be interrupted.
        if (handle != null && !handle.isFinished()) {
            handle.cancel(true);
        }
    }

    /**
     * 指定颜色(可加粗)的文字
     */
    public CharSequence getColorSpan(String text, int colorRes, boolean bold) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(colorRes)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public void setLocationButton(ImageView button) {
        mLocationButton = button;
    }

    /**
     * 定位按钮的状态: 选中表示地图中心就在当前定位的位置
     */
    public void locationBtnChange(boolean atCurrentLocation) {
        if (mLocationButton != null) {
            mLocationButton.setSelected(atCurrentLocation);
        }
    }

    /**
     * 选中点(火星坐标的经度, 纬度)距定位点不足 100 米时, 定位按钮显示为在当前位置
     */
    public void checkStayAtCurrentLocation(double lng, double lat) {
        LatLng current = new LatLng(LocationManager.mLocationInfo.getLatitude(), LocationManager.mLocationInfo.getLongitude());
        // LatLng takes latitude first, so the incoming lng/lat pair is swapped here.
        double distance = LocationManager.getDistance(current, new LatLng(lat, lng));
        // A negative distance counts as away from the location. For example, 80 m selects the
        // button, while 100 m or more clears it.
        locationBtnChange(distance >= 0 && distance < CURRENT_LOCATION_DISTANCE);
    }

    /**
     * WGS-84 坐标转百度坐标
     */
    public LatLng wgs2Baidu(double lat, double lng) {
        // Two steps: first LocationCorrect's Mars conversion, then google_bd_encrypt, which is fed
        // the intermediate point.
        LocationCorrect.Point mars = LocationCorrect.WGS_to_Mars(lat, lng);
        LocationCorrect.Point bd = LocationCorrect.google_bd_encrypt(mars.getLat(), mars.getLng());
        return new LatLng(bd.getLat(), bd.getLng());
    }

    /**
     * 输入框有内容时, 输入框和单位文字显示为主色, 否则为浅灰色
     */
    public void addTextWatcher(final EditText editText, final TextView unitView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so clearing the field turns both views back to gray_mid.
                int color = mActivity.getResources().getColor(s.length() == 0 ? R.color.gray_mid : R.color.basic);
                editText.setTextColor(color);
                unitView.setTextColor(color);
            }
        });
    }

    /**
     * 反查地址的显示文字: 区, 街道和门牌号; 没有这些时用完整地址
     */
    public String getAddress(ReverseGeoCodeResult result) {
        ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
        String address = "";
        if (detail != null) {
            // Null parts count as empty. For example, a district and street with no street number
            // gives district plus street.
            address = (detail.district == null ? "" : detail.district)
                    + (detail.street == null ? "" : detail.street)
                    + (detail.streetNumber == null ? "" : detail.streetNumber);
        }
        // Falls back to the full address when the detail is missing or all three parts are empty.
        if (Util.isEmpty(address)) {
            address = result.getAddress();
        }
        return address;
    }

    /**
     * 底部菜单中"快速评估"显示为选中
     */
    public void setBottomMenuResource(TextView tv_quick) {
        Drawable top = mActivity.getResources().getDrawable(R.drawable.quick_p);
        int color = mActivity.getResources().getColor(R.color.basic);
        // The default is the quick_p icon with the basic color. The lvdi client swaps only the
        // icon; the jinzheng client swaps both the icon and the color.
        if (Constants.app_client == Constants.client.lvdi) {
            top = mActivity.getResources().getDrawable(R.drawable.quick_ld_p);
        } else if (Constants.app_client == Constants.client.jinzheng) {
            top = mActivity.getResources().getDrawable(R.drawable.quick_jz_p);
            color = mActivity.getResources().getColor(R.color.orange_jz);
        }
        tv_quick.setTextColor(color);
        tv_quick.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
    }

    /**
     * 地图的顶部栏显示在地图之上
     */
    public void initMapDescriptor(BitmapDescriptor descriptor, LinearLayout topView) {
        topView.bringToFront();
    }

    /**
     * 估价参数(reportquery)的 JSON: 城市, 楼盘(或坐标), 地址, 区县, 用途和输入的房屋信息;
     * 数值只在大于 0 时加入。同一份参数也交给页面(setAssesParam), 供结果页使用。
     */
    public String jsonFromHouseInfo(InputContentWrapper input) {
        Map<String, String> map = new HashMap<String, String>();
        HaInfo haInfo = input.getHaInfo();
        map.put("city", getCityCode());
        // A known building id sends hacode and haname. Otherwise the point is sent as gps in
        // "lng,lat" order.
        if (!Util.isEmpty(haInfo.getId())) {
            map.put("hacode", haInfo.getId());
            map.put("haname", haInfo.getName());
        } else {
            map.put("gps", haInfo.getLongitude() + "," + haInfo.getLatitude());
        }
        // location falls back to the building name when the address is empty.
        map.put("location", Util.isEmpty(haInfo.getAddress()) ? haInfo.getName() : haInfo.getAddress());
        // The district comes from the building first, then from the selected region. If both are
        // empty, no dist_code is sent.
        if (!Util.isEmpty(haInfo.getDistrictid())) {
            map.put("dist_code", haInfo.getDistrictid());
        } else if (!Util.isEmpty(LocationManager.mLocationInfo.getSelectRegioncode())) {
            map.put("dist_code", LocationManager.mLocationInfo.getSelectRegioncode());
        }
        map.put("proptype", mActivity.getPropType() + "");
        // Text fields are sent only when non-empty. The selector values below are sent only when
        // positive, so 0 or a negative value is left out.
        putNotEmpty(map, "bldgarea", input.getInputArea());
        putNotEmpty(map, "floor", input.getInputFloor());
        putNotEmpty(map, "height", input.getInputHeight());
        putNotEmpty(map, "buildno", input.getInputBuildingNo());
        putNotEmpty(map, "unit", input.getInputBuildingUnit());
        putNotEmpty(map, "roomno", input.getInputBuildingRoom());
        putNotEmpty(map, "br", input.getInputRoom());
        putNotEmpty(map, "lr", input.getInputHall());
        putNotEmpty(map, "ba", input.getInputToilet());
        putPositive(map, "bldgtype", input.getAdapter_jzhlx());
        putPositive(map, "facecode", input.getAdapter_chx());
        putPositive(map, "strucode", input.getAdapter_fwjg());
        putPositive(map, "int_deco", input.getAdapter_zhxchd());
        putPositive(map, "buildyear", input.getAdapter_jzhnd());
        map.put("test-update", "1");
        map.put("test", "test");
        String json = JSON.toJSONString(map);
        // 结果页用同一份估价参数
        mActivity.setAssesParam(JSON.parseObject(json, AssessParam.class));
        return json;
    }

    private static void putNotEmpty(Map<String, String> map, String key, String value) {
        if (!Util.isEmpty(value)) {
            map.put(key, value);
        }
    }

    private static void putPositive(Map<String, String> map, String key, int value) {
        if (value > 0) {
            map.put(key, value + "");
        }
    }

    /**
     * 启动时: 没有城市列表时先请求城市列表(完成后 waitCityCode), 否则等待定位城市的代码
     */
    public void checkLocation() {
        if (Util.isListEmpty(Util.provincelist)) {
            mActivity.getPresenter().requestCityList();
        } else {
            waitCityCode();
        }
    }

    /**
     * 每秒按定位城市查一次城市代码; 查到时发出定位广播, 页面按定位城市重新显示。
     * 10 秒仍未定位到城市且没有选择的城市时, 打开城市列表请用户选择。
     */
    public void waitCityCode() {
        // Returns at once when a city code is already known, which also ends the polling chain.
        if (!Util.isEmpty(LocationManager.mLocationInfo.getCityCode())) {
            return;
        }
        // The code is read back right after getCode within the same poll. A value that arrives
        // later is seen by the next poll.
        LocationManager.getInstance(mActivity).getCode();
        if (!Util.isEmpty(LocationManager.mLocationInfo.getCityCode())) {
            LBM.sendBroadcast("broadcast.nearby.addr");
        } else if (++mWaitCount <= WAIT_CITY_SECONDS) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Polling stops once the activity is finishing, so no city list opens over a
                    // closing screen.
                    if (!mActivity.isFinishing()) {
                        waitCityCode();
                    }
                }
            }, 1000);
        } else if (Util.isEmpty(LocationManager.mLocationInfo.getSelectCitycode())) {
            Intent intent = new Intent(mActivity, CityListActivity.class);
            intent.putExtra("fromflg", 1);
            mActivity.startActivityForResult(intent, 1);
        }
    }

    /**
     * 通知被关闭时提示开启推送通知
     */
    public void checkNotificationSetting() {
        if (!NotificationManagerCompat.from(mActivity).areNotificationsEnabled()) {
            new Push_Dialog(mActivity).show();
        }
    }
}
