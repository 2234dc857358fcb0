/*
 * Runs a map screen where the user picks a point or an estate (HaInfo) on the Baidu map, sees its
 * sale and lease trend prices, fills floor, area, layout and building details in a sliding panel,
 * and asks for a sale or lease valuation. Map drags, marker taps, search results and city-list
 * results all lead into requestMapHa, requestTrendPrice and requestHaByGps, which hand the work to
 * EvaluatePricePresenter. Results return through the view-interface overrides, such as
 * showHaMapMakers, showTrendPrice, showGpsToHa, getAuthorityFinish and goToEvaluate. The map works
 * in its own coordinates, while requests and estate locations use WGS "longitude,latitude" pairs,
 * so LocationCorrect conversions sit at each boundary. Selection state (mCurrentSelectHa,
 * mCurrentHaIndex, mMapCenterPointType) and the input fields are shared by these paths, and
 * resetInputView clears them when the valuation subject changes.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kevin.floatingeditor.EditorCallback;
import cn.kevin.floatingeditor.EditorHolder;
import cn.kevin.floatingeditor.FloatEditorActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.basic.MenuActivity;
import com.belvetra.housekeeper.adapter.InputChoiceItemsAdapter;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.map.LocationCorrect;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.presenter.EvaluatePricePresenter;
import com.belvetra.housekeeper.presenter.contact.EvaluatePriceContract;
import com.belvetra.housekeeper.util.EvaluatePriceHelper;
import com.belvetra.housekeeper.util.InputAreaTextWatcher;
import com.belvetra.housekeeper.util.InputContentWrapper;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.util.UIWorker;
import com.belvetra.housekeeper.view.PropTypePopup;
import com.belvetra.housekeeper.widget.Buy_Dialog;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.TrendInfoItem;
import com.ixlezo.entity.TrendResult;
import com.ixlezo.manager.LBM;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestHandle;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class EvaluatePriceActivity extends MenuActivity implements OnGetGeoCoderResultListener, EvaluatePriceContract.IEvaluatePriceView, PropTypePopup.PropTypeClickListener {

    private static final String TAG = "EvaluatePriceActivity";
    /**
     * Request code for AssessResutlActivity, started by goToEvaluate and matched again in
     * onActivityResult.
     */
    private static final int REQ_EVALUATE_PRICE = 99;
    /**
     * Request code for SearchActivity. A RESULT_OK reply that carries a "haInfo" extra recenters
     * the map on that estate in onActivityResult.
     */
    private static final int REQ_SEARCH = 660;
    private static final int REQUEST_DATA_MIN_DISTANCE = 20;//最小范围,单位m
    /**
     * Radius sent with point-based trend queries in requestTrendPrice(double, double).
     * mTrendDistance also returns to this value whenever the map starts moving.
     */
    private static final int REQUEST_DATA_MAX_DISTANCE = 500;//最大范围,单位m
    private static final int FLAG_LEASE = 1;
    private static final int FLAG_SALE = 0;
    /**
     * Sent as the "flag" extra to the result page: 1 when valuing a sale and 2 when valuing a
     * lease, chosen by goToEvaluate's isSale.
     */
    private static final int FLAG_EVALUATE_SALE = 1;//可评估出售
    private static final int FLAG_EVALUATE_LEASE = 2;//可评估出租
    /**
     * Compared in onMapStatusChangeFinish with the distance between the old and new map centers. A
     * pan of 180 m only restores the last address text. A pan of 300 m reloads the markers, the
     * nearest estate and the address.
     */
    private static final double DISTANCE_MOVE_IGNORE = 250;//中心点移动后是否获取HA的范围,小于这个值不请求HA数据
    private static final int DISTANCE_500 = 500;
    /**
     * 楼层输入错误：输入的楼层大于楼高，请修改
     */
    private static final String ILLEGAL_FLOOR = "输入的楼层大于楼高，请修改";
    /**
     * 请完善楼层、房屋面积信息
     */
    private static final String EMPTY_FLOOR_OR_AREA = "请完善楼层、房屋面积信息";
    /**
     * 符号
     */
    private static final String FLOOR_SEPARATOR = "/";
    private static final String FLOOR_WORD = "楼";
    private static final String STAR = "*";
    /**
     * 楼盘地址为空时,显示状态
     */
    private static final String LOCATION_LOADING = "地址获取中...";
    /**
     * Results of checkEvaluateState. Only STATE_CAN_EVALUATE lets addSuit send a request and lets
     * setEvaluateBackground light up the valuation buttons.
     */
    private static final int STATE_ILLEGAL_FLOOR = -1;
    private static final int STATE_CAN_EVALUATE = 1;
    private static final int STATE_EMPTY_FLOOR_OR_AREA = -2;
    /**
     * The selected marker is added with Z_INDEX_HIGH so it draws above the other markers, which
     * use Z_INDEX_LOW.
     */
    private static final int Z_INDEX_LOW = 1;
    private static final int Z_INDEX_HIGH = 30;
    /**
     * With anchor (0, 1), the lower-left corner of the marker icon sits on the estate's position.
     */
    private static final float ANCHOR_X = 0f;
    private static final float ANCHOR_Y = 1f;
    private static final float SLIDING_LAYOUT_PERCENT = 0.4f;
    private static final int TREND_PRICE_TX_SIZE_SMALL = 28;
    private static final int TREND_PRICE_TX_SIZE_BIG = 28;
    /**
     * PROP_VALUES and PROP_DISPLAYS are parallel: index i pairs a property-type code with its
     * label (11 residential, 22 shop, 21 office). Index 0 is the residential type, which picks the
     * 室/厅/卫 layout text and the residential room editor.
     */
    private static final int[] PROP_VALUES = {11, 22, 21};
    private static final String[] PROP_DISPLAYS = {"住宅", "商铺", "办公"};
    private FrameLayout fl_lease;
    private FrameLayout fl_sale;
    private LinearLayout ll_city = null;
    private TextView iv_icon_up_down = null;
    private TextView tv_title = null;
    private TextView tv_trend_sell_price = null;
    private TextView tv_trend_sell_price_unit = null;
    private TextView tv_trend_sell_month = null;
    private TextView tv_trend_lease_price = null;
    private TextView tv_trend_lease_price_unit = null;
    private TextView tv_trend_lease_month = null;
    private LinearLayout ll_city_go;
    private LinearLayout ll_pro_go;
    private RelativeLayout rl_map;
    private TextView tv_city;
    private LinearLayout ll_location;
    private ImageView img_location_icon;
    private AutoCompleteTextView et_search;
    private ImageView iv_search;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private String firstDist;
    private String firstCity;
    private TextView tv_centerLocation;
    /**
     * Default zoom level for recentering. initMapData uses 14 instead when the selected city
     * differs from the located one.
     */
    private int zoom = 17;
    /**
     * mGeoCoder reports to this activity's onGetGeoCodeResult and onGetReverseGeoCodeResult.
     * mCityGeoCoder has its own listener in initMapData and turns the selected region or city name
     * into a map position.
     */
    private GeoCoder mGeoCoder, mCityGeoCoder;
    /**
     * Last address from reverse geocoding, or the estate name set by showGpsToHa. While it is
     * null, the ll_cur action only shows a wait toast.
     */
    private String mCurrentLocation;
    /**
     * Location text typed in the location editor. When it is empty or null, the code falls back to
     * mCurrentLocation.
     */
    private String mInput_location;
    private TextView tv_select_ha_name;//趋势图或者sliding layout中的楼盘名称
    private TextView tv_select_proproptype;//趋势图或者sliding layout中的物业类型
    private boolean haslongclick;
    /**
     * Map center in map coordinates. onMapStatusChangeFinish measures the pan from the previous
     * value before overwriting it, and requestHaByGps and the valuation paths read it.
     */
    private LatLng mCenterLatLng;
    /**
     * cityFlag is true when the located city code equals the selected one, and regionFlag when the
     * located district equals the selected region. initMapData picks its centering branch from
     * them.
     */
    private boolean regionFlag;
    private boolean cityFlag;
    private View rl_trend_container;
    private View view_ol = null;
    private TextView tv_map_ha = null;
    private TextView tv_tip_input_floor = null;
    private LinearLayout ll_input_floor_container = null;
    private LayoutInflater layoutInflater = null;
    private ProgressView mLoadingView;
    /**
     * Set by the ll_location action and cleared by the first "broadcast.nearby.addr" broadcast
     * after it. Each locate press therefore rebuilds the screen at most once.
     */
    private boolean mIsRequest = true;
    /**
     * Property-type code from PROP_VALUES, sent with every marker, trend, permission and valuation
     * request. Changing it through onPropTypeClick reloads the map data.
     */
    private int mPropType = 11;
    private TextView tv_trend_sale_no_data;
    private TextView tv_trend_lease_no_data;
    private TextView tv_input_floor;
    private TextView tv_input_height;
    private TextView tv_input_area;
    private TextView tv_input_area_unit;
    private LinearLayout ll_bitian;
    /**
     * 输入的楼层
     */
    private String mInputFloor = "";
    /**
     * 输入的楼高
     */
    private String mInputHeight = "";
    /**
     * 输入的房屋面积
     */
    private String mInputArea = "";
    /**
     * 输入的幢信息
     */
    private String mInputBuildingNo = "";
    private String mInputBuildingUnit = "";
    private String mInputBuildingRoom = "";
    /**
     * 输入的户型
     */
    private String mInputRoom = "";
    private String mInputToilet = "";
    private String mInputHall = "";
    private HaInfo mCurrentSelectHa = null;
    /**
     * Position of the selected estate in mHaList, or -1 when none is selected. It also keys that
     * estate's marker in mOverlayMap.
     */
    private int mCurrentHaIndex = -1;
    /**
     * 评估入参
     */
    private AssessParam mAssessParam = null;
    /**
     * True until the first onResume. Until then it stops the collapsed branch of the panel
     * listener from hiding views.
     */
    private boolean mIsFirst = true;

    private InputChoiceItemsAdapter adapter_jzhlx;
    private InputChoiceItemsAdapter adapter_chx;
    private InputChoiceItemsAdapter adapter_fwjg;
    private InputChoiceItemsAdapter adapter_zhxchd;
    private InputChoiceItemsAdapter adapter_jzhnd;
    private RecyclerView hv_jzhlx;
    private RecyclerView hv_chx;
    private RecyclerView hv_fwjg;
    private RecyclerView hv_zhxchd;
    private RecyclerView hv_jzhnd;
    /**
     * 存放在地图上的overlay
     */
    private final SparseArray<Overlay> mOverlayMap = new SparseArray<>();
    /**
     * Handles of the latest marker, trend and point-to-estate requests. Each is passed to
     * mActivityHelper.cancelTrendRequest before a new request of the same kind is stored, so only
     * the newest request of each kind stays pending.
     */
    private RequestHandle mMapHaHandle = null;
    private RequestHandle mTrendPriceHandle = null;
    private RequestHandle requestHandle_Gsp2Ha;
    private TextView tv_input_city;
    private TextView tv_input_proptype;
    private TextView tv_input_location;
    private TextView tv_input_buildingInfo;
    private UIWorker mUIWorker = new UIWorker(this);
    private EvaluatePricePresenter mPresenter = new EvaluatePricePresenter(this);
    private EvaluatePriceHelper mActivityHelper = new EvaluatePriceHelper(this);
    /**
     * 地图中间点定位类型
     */
    private EvaluatePriceHelper.CurrentLocationType mMapCenterPointType = EvaluatePriceHelper.CurrentLocationType.GPS_POINT;
    private BitmapDescriptor mDescriptor;
    private SlidingUpPanelLayout sliding_layout;
    private TextView tv_evaluate_price;
    private TextView tv_evaluate_lease;
    private RelativeLayout ll_evaluate_container;
    private LinearLayout ll_slide_tip_container;
    private LinearLayout ll_input_content;
    private ImageView img_glass;
    private RelativeLayout rl_bitian_container_1;
    private RelativeLayout rl_bitian_container_2;
    private LinearLayout ll_top;
    /**
     * 切换城市后首次拖动地图时清空所选区域
     */
    private boolean mapMove;
    private CityBroadCastReceiver mCityReceiver;
    private String mCurrentCityCode;
    /**
     * Estates currently shown as markers. A marker's "index" extra points into this list, so the
     * list must only be replaced together with the markers, as showHaMapMakers does.
     */
    private ArrayList<HaInfo> mHaList;
    /**
     * Kept so that a repeated initView can remove the previous marker listener before installing a
     * new one.
     */
    private BaiduMap.OnMarkerClickListener mOnMarkerClickListener;
    private PropTypePopup mPopMenu;

    /**
     * Handles the floor/height/area editor. It stores the three values and shows the tip when all
     * are empty. Otherwise it renders them, with red text for an invalid floor or a missing area,
     * derives default layout values from the area and refreshes the valuation buttons.
     */
    private final EditorCallback mEditorCallback_Floor = new EditorCallback() {
        @Override
        public void onSubmit(SparseArray<String> contents) {
            mInputFloor = contents.get(R.id.et_floor);
            mInputHeight = contents.get(R.id.et_height);
            mInputArea = contents.get(R.id.et_area);
            //如果输入的输入以点结尾，自动替换掉
            if (!TextUtils.isEmpty(mInputArea) && mInputArea.endsWith(".")) {
                // A trailing dot is stripped, so "85." becomes "85" before it is shown and parsed.
                mInputArea = mInputArea.replace(".", "");
            }

            // When all three are empty, the tip stays visible and the value row is hidden, the
            // same state resetInputView leaves.
            if (!Util.notEmpty(mInputFloor) && !Util.notEmpty(mInputHeight) && !Util.notEmpty(mInputArea)) {
                tv_tip_input_floor.setVisibility(View.VISIBLE);
                ll_input_floor_container.setVisibility(View.GONE);
            } else {
                tv_tip_input_floor.setVisibility(View.GONE);
                ll_input_floor_container.setVisibility(View.VISIBLE);
                //只填楼高或楼层大于楼高时标红
                int textColor = R.color.gray_high;
                // Floor and height turn red when only the height is given or when the floor
                // exceeds it. Floor 12 with height 10 is red; floor 8 with height 10 stays gray.
                // The area and its unit turn red when the area is empty.
                if ((Util.isEmpty(mInputFloor) && Util.notEmpty(mInputHeight)) || (Util.notEmpty(mInputFloor) && Util.notEmpty(mInputHeight) && Integer.parseInt(mInputFloor) > Integer.parseInt(mInputHeight))) {
                    textColor = R.color.illegal_floor;
                }
                int color_area = Util.notEmpty(mInputArea) ? R.color.gray_high : R.color.illegal_floor;
                tv_input_height.setTextColor(getResources().getColor(textColor));
                tv_input_floor.setTextColor(getResources().getColor(textColor));
                tv_input_area_unit.setTextColor(getResources().getColor(color_area));
                tv_input_area.setTextColor(getResources().getColor(color_area));
                tv_input_floor.setText(Util.isEmpty(mInputFloor) ? STAR : mInputFloor);
                tv_input_height.setText(StringUtils.getString(FLOOR_SEPARATOR, Util.isEmpty(mInputHeight) ? STAR : mInputHeight, FLOOR_WORD));
                tv_input_area.setText(Util.isEmpty(mInputArea) ? STAR : mInputArea);
                // Util.getRoomAndHall maps the parsed area to room, hall and toilet counts
                // (indexes 0, 1, 2). These overwrite any layout entered before, and setRoomInfo
                // shows them.
                int[] roomAndHall = Util.getRoomAndHall(Util.pareFloat(mInputArea));
                mInputRoom = String.valueOf(roomAndHall[0]);
                mInputHall = String.valueOf(roomAndHall[1]);
                mInputToilet = String.valueOf(roomAndHall[2]);
                setRoomInfo();
            }
            // Runs on both branches, so clearing all three values also greys the buttons again.
            setEvaluateBackground();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onAttached(ViewGroup root) {
            // Attaches input watchers when the editor opens. Floor and height go through
            // mActivityHelper.addTextWatcher with their unit labels, and the area goes through
            // InputAreaTextWatcher.
            EditText et_floor = (EditText) root.findViewById(R.id.et_floor);
            TextView tv_floor_unit = (TextView) root.findViewById(R.id.tv_floor_unit);
            EditText et_height = (EditText) root.findViewById(R.id.et_height);
            TextView tv_height_unit = (TextView) root.findViewById(R.id.tv_height_unit);
            EditText et_area = (EditText) root.findViewById(R.id.et_area);

            mActivityHelper.addTextWatcher(et_floor, tv_floor_unit);
            mActivityHelper.addTextWatcher(et_height, tv_height_unit);
            et_area.addTextChangedListener(new InputAreaTextWatcher(et_area));
        }
    };
    private final EditorCallback mEditorCallback_BuildingInfo = new EditorCallback() {
        @Override
        public void onSubmit(SparseArray<String> contents) {
            // Stores the building number, unit and room. The label is bold and dark when any part
            // is filled. Each part passes through Util.replaceEmptyWithStar before being joined
            // with 号楼, 单元 and 室.
            mInputBuildingNo = contents.get(R.id.et_building_no);
            mInputBuildingUnit = contents.get(R.id.et_building_unit);
            mInputBuildingRoom = contents.get(R.id.et_building_room);
            if (Util.notEmpty(mInputBuildingNo) || Util.notEmpty(mInputBuildingUnit) || Util.notEmpty(mInputBuildingRoom)) {
                tv_input_buildingInfo.setTextColor(getResources().getColor(R.color.gray_high));
                tv_input_buildingInfo.getPaint().setFakeBoldText(true);
            } else {
                tv_input_buildingInfo.setTextColor(getResources().getColor(R.color.gray_low));
                tv_input_buildingInfo.getPaint().setFakeBoldText(false);
            }
            tv_input_buildingInfo.setText(StringUtils.getString(Util.replaceEmptyWithStar(mInputBuildingNo), "号楼", Util.replaceEmptyWithStar(mInputBuildingUnit), "单元", Util.replaceEmptyWithStar(mInputBuildingRoom), "室"));
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onAttached(ViewGroup root) {

        }
    };
    private final EditorCallback mEditorCallback_RoomInfo = new EditorCallback() {
        @Override
        public void onSubmit(SparseArray<String> contents) {
            // Stores the layout typed by the user, replacing any values derived from the area in
            // the floor editor.
            mInputRoom = contents.get(R.id.et_input_room);
            mInputHall = contents.get(R.id.et_input_hall);
            mInputToilet = contents.get(R.id.et_input_toilet);
            setRoomInfo();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onAttached(ViewGroup root) {

        }
    };
    private final EditorCallback mEditorCallback_Location = new EditorCallback() {
        @Override
        public void onSubmit(SparseArray<String> contents) {
            // An empty entry returns the center label to the reverse-geocoded address and its
            // plain background. A non-empty entry shows the typed location with the selected
            // background in both the label and the panel.
            if (contents != null) {
                mInput_location = contents.get(R.id.et_input_location);
                if (Util.isEmpty(mInput_location)) {
                    tv_centerLocation.setText(Util.getFormatAddress(mCurrentLocation));
                    tv_input_location.setText(mCurrentLocation);
                    tv_centerLocation.setBackgroundResource(R.drawable.map_current_location);
                } else {
                    tv_centerLocation.setText(Util.getFormatAddress(mInput_location));
                    tv_centerLocation.setBackgroundResource(R.drawable.map_ha_bg_select);
                    tv_input_location.setText(mInput_location);
                }
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onAttached(ViewGroup root) {

        }
    };
    private TrendResult mCurrTrend = null;
    /**
     * 趋势数据的查询距离
     */
    private int mTrendDistance = REQUEST_DATA_MAX_DISTANCE;

    /**
     * Accessors for the presenter and for the loading view found in initView.
     */
    public EvaluatePriceContract.IEvaluatePriceApi getPresenter() {
        return mPresenter;
    }

    public ProgressView getLoadingView() {
        return mLoadingView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A type chosen before (AddEstatePreActivity's "ptype") replaces the residential default.
        mPropType = getIntent().getIntExtra("ptype", mPropType);
        // Registers CityBroadCastReceiver through LBM for three actions: the nearby-address
        // broadcast after locating, logout, and network connection. onDestroy unregisters it. Any
        // exception here is logged instead of ending the screen.
        try {
            setContentView(R.layout.activity_evaluate_price);
            super.onCreate(savedInstanceState);
            IntentFilter mfilter = new IntentFilter();
            mfilter.addAction("broadcast.nearby.addr");
            mfilter.addAction("com.fty.housekeeper.action.logout");
            mfilter.addAction("com.fty.housekeeper.action.network.connected");
            LBM.registerReceiver(mCityReceiver, mfilter);
            mActivityHelper.checkLocation();
            mActivityHelper.checkNotificationSetting();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView.onResume (), 实现地图生命周期管理
        super.onResume();
        // The MapView follows the activity lifecycle. The null check covers an initView that
        // failed before the map was found.
        if (mMapView != null) {
            mMapView.onResume();
        }
        // The panel is collapsed once, on the first resume. mIsFirst is cleared first, so the
        // collapsed branch of the panel listener applies.
        if (mIsFirst) {
            mIsFirst = false;
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause (), 实现地图生命周期管理
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // Releases the map and both geocoders, hides any progress dialog and unregisters the
            // receiver. Errors are logged.
            if (mMapView != null) {
                mMapView.onDestroy();
            }
            if (mCityGeoCoder != null) {
                mCityGeoCoder.destroy();
            }
            if (mGeoCoder != null) {
                mGeoCoder.destroy();
            }
            mPresenter = null;
            mUIWorker.hideProgressDialog();
            if (mCityReceiver != null) {
                LBM.unregisterReceiver(mCityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is CityListActivity, opened from ll_city, tv_input_city and tv_city_go.
        if (requestCode == 1) {
            // Only a changed city, a changed region or no recorded region rebuilds the screen.
            // Choosing the same city again leaves the map and the inputs untouched.
            if (Util.isEmpty(firstDist) || !firstCity.equals(LocationManager.mLocationInfo.getSelectCitycode()) || !firstDist.equals(LocationManager.mLocationInfo.getSelectRegioncode())) {
                firstCity = LocationManager.mLocationInfo.getSelectCitycode();
                firstDist = LocationManager.mLocationInfo.getSelectRegioncode();
                tv_input_city.setText(LocationManager.mLocationInfo.getSelectCityname());
                tv_input_city.setText(LocationManager.mLocationInfo.getSelectCityname());
                // Inputs are reset before initView recenters for the new city. mapMove makes the
                // first later drag clear the chosen region.
                resetInputView();
                initView();
                mapMove = true;
                mActivityHelper.locationBtnChange(false);
            }
        } else if (requestCode == REQ_SEARCH) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // An estate picked in SearchActivity. Its location is a WGS "longitude,latitude"
                // string.
                HaInfo haInfo = (HaInfo) data.getSerializableExtra("haInfo");
                if (haInfo != null) {
                    if (Util.isEmpty(firstDist) || !firstCity.equals(LocationManager.mLocationInfo.getSelectCitycode()) || !firstDist.equals(LocationManager.mLocationInfo.getSelectRegionname())) {
                        firstCity = LocationManager.mLocationInfo.getSelectCitycode();
                        firstDist = LocationManager.mLocationInfo.getSelectRegioncode();
                        tv_input_city.setText(LocationManager.mLocationInfo.getSelectCityname());
                        tv_input_city.setText(LocationManager.mLocationInfo.getSelectCityname());
                        mActivityHelper.locationBtnChange(false);
                    }
                    tv_centerLocation.setText(haInfo.getName());
                    // All markers and the overlay index are dropped, because requestMapHa reloads
                    // the list around the new center.
                    mBaiduMap.clear();
                    mOverlayMap.clear();
                    mCurrentSelectHa = haInfo;
                    // Util.splitLocation returns longitude at index 0 and latitude at index 1. For
                    // example, "121.47,31.23" gives lon 121.47 and lat 31.23.
                    double[] location = Util.splitLocation(haInfo.getLocation());
                    double wgs_lon = location[0];
                    double wgs_lat = location[1];
                    // WGS is converted to Mars and then, by google_bd_encrypt, to map coordinates
                    // before the camera moves. The current zoom is kept.
                    LocationCorrect.Point point = LocationCorrect.WGS_to_Mars(wgs_lat, wgs_lon);
                    LocationCorrect.Point bd0911 = LocationCorrect.google_bd_encrypt(point.getLat(), point.getLng());
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(bd0911.getLat(), bd0911.getLng()), mBaiduMap.getMapStatus().zoom));

                    // A search result with an id gets an estate trend query. A result without one
                    // falls back to a point query at its WGS position.
                    if (!TextUtils.isEmpty(haInfo.getId())) {
                        requestTrendPrice(haInfo);
                        mActivityHelper.checkStayAtCurrentLocation(point.getLng(), point.getLat());
                    } else {
                        requestTrendPrice(wgs_lon, wgs_lat);
                        mActivityHelper.checkStayAtCurrentLocation(wgs_lon, wgs_lat);
                    }
                    // Markers are requested with WGS coordinates, like every requestMapHa call.
                    requestMapHa(new LatLng(wgs_lat, wgs_lon), false);
                    tv_input_location.setText(haInfo.getName());
                }
            }
        } else if (requestCode == REQ_EVALUATE_PRICE) {
            //评估结果页面返回
            if (resultCode == RESULT_OK) {
                boolean isAssess = data.getBooleanExtra("isAssess", false);
            }
        }
    }

    /**
     * Builds the screen. It binds views and clicks and fills the city from
     * LocationManager.mLocationInfo, falling back to the located city and then to the city saved
     * in preferences. It then centers the map through initMapData and installs the map status,
     * long-click and marker-click listeners. It runs again after a city change and after the
     * nearby-address broadcast, so each step must tolerate repetition.
     */
    @Override
    public void initView() {
        super.initView();
        try {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
            initInputInfoView(this);//初始化页面前输入信息
            fl_lease = (FrameLayout) findViewById(R.id.fl_lease);
            fl_sale = (FrameLayout) findViewById(R.id.fl_sale);
            ll_city = (LinearLayout) findViewById(R.id.ll_city);
            tv_city = (TextView) findViewById(R.id.tv_city);
            ll_pro_go = (LinearLayout) findViewById(R.id.ll_pro_go);
            rl_map = (RelativeLayout) findViewById(R.id.rl_map);
            tv_city.setText(LocationManager.mLocationInfo.getSelectCityname());
            ll_city_go = (LinearLayout) findViewById(R.id.ll_city_go);
            ll_city_go.setOnClickListener(this);
            ll_location = (LinearLayout) findViewById(R.id.ll_location);
            ll_top = (LinearLayout) findViewById(R.id.ll_top);
            ll_pro_go.setOnClickListener(this);
            ll_location.setOnClickListener(this);
            fl_lease.setOnClickListener(this);
            fl_sale.setOnClickListener(this);

            img_location_icon = (ImageView) findViewById(R.id.img_location_icon);
            mActivityHelper.setLocationButton(img_location_icon);
            mActivityHelper.locationBtnChange(true);
            // Created only once, even though initView runs repeatedly.
            if (mCityReceiver == null) {
                mCityReceiver = new CityBroadCastReceiver();
            }


            String selectCityname = LocationManager.mLocationInfo.getSelectCityname();
            LocationManager.mLocationInfo.getSelectRegionname();
            // When no city has been chosen yet, the located city becomes the selection.
            if (Util.isEmpty(selectCityname)) {
                /*首次定位...选择城市等于定位城市*/
                selectCityname = LocationManager.mLocationInfo.getCityName();
                LocationManager.mLocationInfo.setSelectCityname(selectCityname);
                LocationManager.mLocationInfo.setSelectCitycode(LocationManager.mLocationInfo.getCityCode());
            }
            mActivityHelper.setBottomMenuResource(tv_quick);
            tv_input_city.setText(selectCityname);
            tv_city.setText(selectCityname);
            // firstCity and firstDist remember the selection that onActivityResult compares
            // against when the city list closes.
            firstCity = LocationManager.mLocationInfo.getSelectCitycode();
            firstDist = LocationManager.mLocationInfo.getSelectRegioncode();
            mCurrentCityCode = LocationManager.mLocationInfo.getSelectCitycode();
            mMapView = (MapView) findViewById(R.id.bmapView);
            mMapView.showZoomControls(false);
            mMapView.showScaleControl(false);
            mBaiduMap = mMapView.getMap();
            mBaiduMap.showMapPoi(true);
            tv_centerLocation = (TextView) this.findViewById(R.id.tv_center_location);
            tv_centerLocation.setOnClickListener(this);
            ll_city.setOnClickListener(this);
            et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
            et_search.setOnClickListener(this);
            iv_search = (ImageView) findViewById(R.id.iv_search);
            mHaList = new ArrayList<>();
            mActivityHelper.initMapDescriptor(mDescriptor, ll_top);
            // If there is still no selected city code, the city saved in preferences is used.
            if (Util.isEmpty(LocationManager.mLocationInfo.getSelectCitycode())) {
                CityInfo cityInfo = SharedPreferencesUtil.getSelectCityInfo(this);
                LocationManager.mLocationInfo.setSelectCitycode(cityInfo.getCityCode());
                LocationManager.mLocationInfo.setSelectCityname(cityInfo.getCityName());
            }
            initMapData();

            // The start callback drops the current selection and marks the address as loading. The
            // finish callback decides from the pan distance whether to reload data.
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                //地图状态改变开始时调用
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    // A new center means a point-based trend again, so the distance goes back to
                    // the maximum and any pending point-to-estate lookup is cancelled.
                    mTrendDistance = REQUEST_DATA_MAX_DISTANCE;
                    mActivityHelper.cancelTrendRequest(requestHandle_Gsp2Ha);
                    LC.i("mapMove:" + mapMove);
                    // mapMove is set after a city change. The first drag after it clears the
                    // selected region in memory and in preferences, so later centering uses the
                    // city alone.
                    if (mapMove) {//手动拖动地图再初始化
                        mapMove = false;
                        LocationManager.mLocationInfo.setSelectRegioncode("");
                        LocationManager.mLocationInfo.setSelectRegionname("");
                        SharedPreferencesUtil.setSelectRegionInfo(EvaluatePriceActivity.this, new DistrictInfo("", ""));
                    }
                    if (mCurrentSelectHa == null) {
                        tv_centerLocation.setVisibility(View.VISIBLE);
                    }
                    tv_centerLocation.setText(LOCATION_LOADING);
                    tv_input_location.setText("");
                    tv_select_ha_name.setText("");
                    mActivityHelper.locationBtnChange(false);
                    mMapCenterPointType = EvaluatePriceHelper.CurrentLocationType.GPS_POINT;
                    // The previously selected marker is removed and redrawn unselected.
                    // mCurrentHaIndex is cleared first so addSingleHaMarker gives it the low
                    // z-index, and the center type was already reset to GPS_POINT so
                    // getHaDescriptor picks the normal style.
                    if (mCurrentHaIndex != -1 && mCurrentHaIndex < mHaList.size()) {
                        int lastIndex = mCurrentHaIndex;
                        mCurrentSelectHa = null;
                        mCurrentHaIndex = -1;
                        if (mOverlayMap.get(lastIndex) != null) {
                            mOverlayMap.get(lastIndex).remove();
                            addSingleHaMarker(lastIndex);//恢复为未选中的样式
                        }
                    }
                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

                }

                //地图状态改变时调用
                @Override
                public void onMapStatusChange(MapStatus mapStatus) {

                }

                //地图状态改变结束后调用
                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    // The pan is measured from the previous center, which is then replaced by the
                    // new target.
                    double distance = LocationManager.getDistance(mCenterLatLng, mBaiduMap.getMapStatus().target);
                    mCenterLatLng = mBaiduMap.getMapStatus().target;
                    LC.i("distance:" + distance);
                    // mCurrentLocation is shown again because the start callback had replaced it
                    // with the loading text.
                    if (distance < DISTANCE_MOVE_IGNORE) {//距离不到250m只做位置显示
                        tv_centerLocation.setText(Util.getFormatAddress(mCurrentLocation));
                        tv_input_location.setText(mCurrentLocation);
                        return;
                    }

                    //中心点反查地址
                    LocationCorrect.Point bd0911 = LocationCorrect.Baidu_to_Mars(mCenterLatLng.latitude, mCenterLatLng.longitude);
                    // The map center is converted back to WGS (map to Mars to WGS) for the marker
                    // request. requestHaByGps sends the map center as it is.
                    LocationCorrect.Point wgs = LocationCorrect.Mars_to_WGS(bd0911.getLat(), bd0911.getLng());
                    requestMapHa(new LatLng(wgs.getLat(), wgs.getLng()), false);
                    requestHaByGps();
                    // A fresh GeoCoder for each pan, destroyed as soon as its reverse-geocode
                    // reply arrives.
                    final GeoCoder mCodeEnd = GeoCoder.newInstance();
                    mCodeEnd.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        }

                        //反地理编码 ：坐标->地址
                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                            mCodeEnd.destroy();
                            // On success, the address becomes mCurrentLocation and is shown in the
                            // panel, the label and the location field. The selected estate and the
                            // typed location are cleared.
                            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                                String address = mActivityHelper.getAddress(result);
                                mCurrentLocation = address;
                                tv_select_ha_name.setText(address);
                                tv_centerLocation.setBackgroundResource(R.drawable.map_current_location);
                                tv_centerLocation.setText(Util.getFormatAddress(address));
                                tv_input_location.setText(address);
                                mCurrentSelectHa = null;
                                mInput_location = null;
                                CityInfo cityInfo = Util.queryCityInfoFromProvinceList(Util.provincelist, result);
                                if (cityInfo == null) {
                                    ToastUtil.show("未查找到当前城市");
                                    return;
                                }
                                // The center's city is looked up in Util.provincelist. When the
                                // stored city code does not end with the found code, the user has
                                // panned into another city, so the selection switches to it and
                                // markers and the nearest estate are requested again.
                                if (!mCurrentCityCode.endsWith(cityInfo.getCityCode())) {//城市更改后，重定位
                                    mCurrentCityCode = cityInfo.getCityCode();
                                    LocationManager.mLocationInfo.setSelectCitycode(mCurrentCityCode);
                                    LocationManager.mLocationInfo.setSelectCityname(cityInfo.getCityName());
                                    tv_input_city.setText(cityInfo.getCityName());
                                    LocationCorrect.Point bd0911 = LocationCorrect.Baidu_to_Mars(mCenterLatLng.latitude, mCenterLatLng.longitude);
                                    LocationCorrect.Point wgs = LocationCorrect.Mars_to_WGS(bd0911.getLat(), bd0911.getLng());
                                    requestMapHa(new LatLng(wgs.getLat(), wgs.getLng()), false);
                                    requestHaByGps();
                                }
                            }

                        }
                    });
                    mCodeEnd.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
                    tv_centerLocation.setVisibility(View.VISIBLE);

                }


            });
            // A long press recenters the map on the pressed point at the default zoom, which runs
            // the map status listener in turn.
            mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    haslongclick = true;
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom));
                }
            });

            if (mOnMarkerClickListener != null) {
                mBaiduMap.removeMarkerClickListener(mOnMarkerClickListener);
            }
            mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
                //marker 覆盖物被点击
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Tapping a marker selects its estate. The center label is hidden, the inputs
                    // are reset, and the old selected marker is redrawn unselected and the tapped
                    // one selected. The camera then moves to it, and its trend and nearby markers
                    // are requested.
                    mMapCenterPointType = EvaluatePriceHelper.CurrentLocationType.HA_SELECTED;
                    tv_centerLocation.setVisibility(View.GONE);
                    LatLng latLng = marker.getPosition();
                    Bundle infoBundle = marker.getExtraInfo();
                    int currentHaIndex = infoBundle.getInt("index");
                    // Tapping the already selected marker does nothing. Returning true marks the
                    // tap as handled.
                    if (mCurrentHaIndex != -1 && mCurrentHaIndex == currentHaIndex) {
                        return true;
                    }
                    final HaInfo currentHaInfo = mHaList.get(currentHaIndex);
                    // resetInputView clears mCurrentSelectHa, so the new selection is set only
                    // after it.
                    resetInputView();//重置
                    mCurrentSelectHa = currentHaInfo;
                    // The tapped marker is removed and re-added by addSingleHaMarker. Because
                    // mCurrentHaIndex now matches and getHaDescriptor sees HA_SELECTED with the
                    // same id, the new marker gets the selected style and the high z-index.
                    marker.remove();
                    if (mCurrentHaIndex != -1 && mCurrentHaIndex < mHaList.size()) {//之前重置
                        int lastIndex = mCurrentHaIndex;
                        mOverlayMap.get(lastIndex).remove();
                        addSingleHaMarker(lastIndex);//恢复为未选中的样式
                    }
                    mCurrentHaIndex = currentHaIndex;
                    addSingleHaMarker(mCurrentHaIndex);
                    double[] location = Util.splitLocation(currentHaInfo.getLocation());
                    double wgs_lon = location[0];
                    double wgs_lat = location[1];
                    LocationCorrect.Point point = LocationCorrect.WGS_to_Mars(wgs_lat, wgs_lon);
                    LocationCorrect.Point bd0911 = LocationCorrect.google_bd_encrypt(point.getLat(), point.getLng());
                    // mCenterLatLng is taken before the camera moves, so the pan distance in
                    // onMapStatusChangeFinish is measured from where the map was.
                    mCenterLatLng = mBaiduMap.getMapStatus().target;
                    currentHaInfo.setLongitude(bd0911.getLng());
                    tv_input_location.setText(currentHaInfo.getName());
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, mBaiduMap.getMapStatus().zoom));
                    requestTrendPrice(currentHaInfo);
                    // Passing true reuses mLastLatLng, so markers reload around the previous
                    // request point rather than the tapped estate. The returned list is redrawn
                    // with this estate still highlighted.
                    requestMapHa(new LatLng(wgs_lat, wgs_lon), true);
                    return true;
                }
            };

            mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);
            initInputInfoView(this);//初始化页面前输入信息
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    /**
     * Cancels any pending lookup and asks the presenter for the estate at the current map center
     * in the current city.
     */
    private void requestHaByGps() {
        Log.d(TAG, "requestHaByGps: ");
        mActivityHelper.cancelTrendRequest(requestHandle_Gsp2Ha);
        requestHandle_Gsp2Ha = mPresenter.requestHaByGps(mCurrentCityCode, mCenterLatLng.latitude, mCenterLatLng.longitude);
    }

    /**
     * 初始化地图上popupWindow输入信息
     */
    private void initInputInfoView(Context context) {
        // Binds the sliding-panel views, attaches the five choice adapters and click handlers, and
        // installs the panel listener. initView calls it both before and after map setup, so each
        // call rebinds the same views.
        view_ol = layoutInflater.inflate(R.layout.map_ol_nearby_new, null);
        //可输入相关信息的view控件
        ll_slide_tip_container = (LinearLayout) findViewById(R.id.ll_slide_tip_container);
        rl_bitian_container_1 = (RelativeLayout) findViewById(R.id.rl_bitian_container_1);
        rl_bitian_container_2 = (RelativeLayout) findViewById(R.id.rl_bitian_container_2);
        tv_input_city = (TextView) findViewById(R.id.tv_input_city);
        tv_input_proptype = (TextView) findViewById(R.id.tv_input_proptype);
        // Shows the label whose PROP_VALUES entry equals mPropType. A code with no match leaves
        // the label unchanged.
        for (int i = 0; i < PROP_VALUES.length; i++) {
            if (PROP_VALUES[i] == mPropType) {
                tv_input_proptype.setText(PROP_DISPLAYS[i]);
            }
        }
        tv_input_location = (TextView) findViewById(R.id.tv_input_location);
        tv_input_buildingInfo = (TextView) findViewById(R.id.tv_input_address);
        sliding_layout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_icon_up_down = (TextView) findViewById(R.id.iv_icon_up_down);
        rl_trend_container = findViewById(R.id.rl_trend_container);
        hv_jzhlx = (RecyclerView) findViewById(R.id.hv_jzlx);
        hv_chx = (RecyclerView) findViewById(R.id.hv_chx);
        hv_fwjg = (RecyclerView) findViewById(R.id.hv_fwjg);
        hv_zhxchd = (RecyclerView) findViewById(R.id.hv_zhxchd);
        hv_jzhnd = (RecyclerView) findViewById(R.id.hv_jzhnd);
        tv_trend_sell_price = (TextView) findViewById(R.id.tv_trend_sell_price);
        tv_trend_sell_price_unit = (TextView) findViewById(R.id.tv_trend_sell_price_unit);
        tv_trend_sell_month = (TextView) findViewById(R.id.tv_trend_sell_month);
        tv_trend_lease_price = (TextView) findViewById(R.id.tv_trend_lease_price);
        tv_trend_lease_price_unit = (TextView) findViewById(R.id.tv_trend_lease_price_unit);
        tv_trend_lease_month = (TextView) findViewById(R.id.tv_trend_lease_month);
        tv_trend_sale_no_data = (TextView) findViewById(R.id.tv_trend_sale_no_data);
        tv_trend_lease_no_data = (TextView) findViewById(R.id.tv_trend_lease_no_data);
        tv_select_ha_name = (TextView) findViewById(R.id.tv_select_ha_name);
        tv_select_proproptype = (TextView) findViewById(R.id.tv_select_proptype);
        img_glass = (ImageView) findViewById(R.id.img_glass);
        ll_input_floor_container = (LinearLayout) findViewById(R.id.ll_input_floor_container);
        tv_tip_input_floor = (TextView) findViewById(R.id.tv_tip_input_floor);
        // Each RecyclerView gets an InputChoiceItemsAdapter built for a distinct type number from
        // 1 to 5. addSuit reads their selected ids, and resetInputView selects item 0 in each.
        adapter_jzhlx = InputChoiceItemsAdapter.Helper.setAdapter(1, hv_jzhlx);
        adapter_chx = InputChoiceItemsAdapter.Helper.setAdapter(2, hv_chx);
        adapter_fwjg = InputChoiceItemsAdapter.Helper.setAdapter(3, hv_fwjg);
        adapter_zhxchd = InputChoiceItemsAdapter.Helper.setAdapter(4, hv_zhxchd);
        adapter_jzhnd = InputChoiceItemsAdapter.Helper.setAdapter(5, hv_jzhnd);
        tv_input_floor = (TextView) findViewById(R.id.tv_input_floor);
        tv_input_height = (TextView) findViewById(R.id.tv_input_height);
        tv_input_area = (TextView) findViewById(R.id.tv_input_area);
        tv_input_area_unit = (TextView) findViewById(R.id.tv_input_area_unit);
        ll_bitian = (LinearLayout) findViewById(R.id.ll_bitian);
        tv_room_info = (TextView) findViewById(R.id.tv_room_info);
        tv_evaluate_price = (TextView) findViewById(R.id.tv_evaluate_price);
        tv_evaluate_lease = (TextView) findViewById(R.id.tv_evaluate_lease);
        ll_input_content = (LinearLayout) findViewById(R.id.ll_input_content);
        ll_evaluate_container = (RelativeLayout) findViewById(R.id.ll_evaluate_container);
        //点击事件
        ll_input_content.setVisibility(View.INVISIBLE);
        // The input area starts invisible and is shown only when the panel expands.
        ll_bitian.setOnClickListener(this);
        tv_room_info.setOnClickListener(this);
        tv_evaluate_price.setOnClickListener(this);
        tv_evaluate_lease.setOnClickListener(this);
        rl_trend_container.setOnClickListener(this);
        tv_input_city.setOnClickListener(this);
        tv_input_proptype.setOnClickListener(this);
        tv_input_location.setOnClickListener(this);
        tv_input_buildingInfo.setOnClickListener(this);
        tv_input_floor.setOnClickListener(this);
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // When expanded, the panel shows the input area, the valuation buttons and a name:
                // the selected estate's name, else the typed location, else the current address.
                // When collapsed after the first resume, these views are hidden and the slide tip
                // returns.
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    Log.d(TAG, "onPanelStateChanged_open");
                    ll_slide_tip_container.setVisibility(View.INVISIBLE);
                    ll_input_content.setVisibility(View.VISIBLE);
                    iv_icon_up_down.setVisibility(View.VISIBLE);
                    if (mCurrentSelectHa != null) {
                        tv_select_ha_name.setText(mCurrentSelectHa.getName());
                    } else {
                        tv_select_ha_name.setText(TextUtils.isEmpty(mInput_location) ? mCurrentLocation : mInput_location);
                    }
                    img_glass.setVisibility(View.VISIBLE);
                    ll_evaluate_container.setVisibility(View.VISIBLE);
                    rl_bitian_container_1.setVisibility(View.VISIBLE);
                    rl_bitian_container_2.setVisibility(View.VISIBLE);
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED && !mIsFirst) {
                    ll_slide_tip_container.setVisibility(View.VISIBLE);
                    iv_icon_up_down.setVisibility(View.GONE);
                    ll_input_content.setVisibility(View.INVISIBLE);
                    img_glass.setVisibility(View.GONE);
                    ll_evaluate_container.setVisibility(View.INVISIBLE);
                    rl_bitian_container_1.setVisibility(View.GONE);
                    rl_bitian_container_2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * WGS point of the last marker request. requestMapHa reuses it when asked to, and
     * onPropTypeClick also uses it for the trend query.
     */
    private LatLng mLastLatLng;

    /**
     * 请求地图上的楼盘
     *
     * @param latLng 拖动后中心位置
     * @param b      为true时沿用上次请求的位置
     */
    private void requestMapHa(LatLng latLng, boolean b) {
        // Cancels a pending marker request, then asks the presenter for estates of the current
        // type around a WGS point. Both coordinates pass through Util.get4XiaoShu. While
        // mActivityHelper has no city code, nothing is sent, but mLastLatLng is still updated.
        mActivityHelper.cancelTrendRequest(mMapHaHandle);
        if (b) {
            latLng = mLastLatLng;
        }
        mLastLatLng = latLng;
        if (!TextUtils.isEmpty(mActivityHelper.getCityCode())) {
            mMapHaHandle = mPresenter.requestMapHa(Util.get4XiaoShu(latLng.longitude), Util.get4XiaoShu(latLng.latitude), mPropType, mActivityHelper.getCityCode());
        }
    }

    /**
     * Hides the progress dialog and toasts the message if it is not empty.
     */
    @Override
    public void showError(String msg) {
        mUIWorker.hideProgressDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
    }

    /**
     * Shows the trend for the current point or estate. The response's distance is kept in
     * mTrendDistance for the permission check, and the result in mCurrTrend for openTrendDetail.
     * Each side needs an entry with a positive price; otherwise its price is hidden and the
     * no-data text is shown with the current month formatted as yyyy年M月.
     */
    @Override
    public void showTrendPrice(TrendResult result, BasicInfo info) {
        String month = Util.getCurrentTime("yyyy年M月");
        mTrendDistance = info.getDistance();
        mCurrTrend = result;
        //显示暂无数据
        tv_trend_sale_no_data.setVisibility(View.INVISIBLE);
        tv_trend_lease_no_data.setVisibility(View.INVISIBLE);

        // An empty result shows no data on both sides and stops here.
        if (Util.isTrendEmpty(result)) {
            tv_trend_sell_price.setVisibility(View.INVISIBLE);
            tv_trend_sell_price_unit.setVisibility(View.INVISIBLE);
            tv_trend_sale_no_data.setVisibility(View.VISIBLE);
            tv_trend_lease_price.setVisibility(View.INVISIBLE);
            tv_trend_lease_price_unit.setVisibility(View.INVISIBLE);
            tv_trend_lease_no_data.setVisibility(View.VISIBLE);
            tv_trend_sell_month.setText(StringUtils.getString(month, "房价"));
            tv_trend_lease_month.setText(StringUtils.getString(month, "租金"));
            return;
        }
        // "saleLive" holds the sale price and "leaseLive" the lease price. A missing entry or a
        // price of 0 or less counts as no data.
        TrendInfoItem saleLive = result.getInfos().get("saleLive");
        if (saleLive == null || saleLive.getPrice() <= 0) {
            tv_trend_sell_price.setVisibility(View.INVISIBLE);
            tv_trend_sell_price_unit.setVisibility(View.INVISIBLE);
            tv_trend_sale_no_data.setVisibility(View.VISIBLE);
            tv_trend_sell_month.setText(StringUtils.getString(month, "房价"));
        } else {
            tv_trend_sell_price.setVisibility(View.VISIBLE);
            tv_trend_sell_price.setText(Util.form(saleLive.getPrice()));
            tv_trend_sell_price_unit.setVisibility(View.VISIBLE);
            tv_trend_sell_price_unit.setText(saleLive.getUnit());
            tv_trend_sell_month.setText(StringUtils.getString(Util.formMonth(saleLive.getMonth(), month), "房价"));
        }
        TrendInfoItem leaseLive = result.getInfos().get("leaseLive");
        if (leaseLive == null || leaseLive.getPrice() <= 0) {
            tv_trend_lease_price.setVisibility(View.INVISIBLE);
            tv_trend_lease_price_unit.setVisibility(View.INVISIBLE);
            tv_trend_lease_no_data.setVisibility(View.VISIBLE);
            tv_trend_lease_month.setText(StringUtils.getString(month, "租金"));
        } else {
            tv_trend_lease_price.setVisibility(View.VISIBLE);
            tv_trend_lease_price.setText(Util.form(leaseLive.getPrice()));
            tv_trend_lease_price_unit.setVisibility(View.VISIBLE);
            tv_trend_lease_price_unit.setText(leaseLive.getUnit());
            tv_trend_lease_month.setVisibility(View.VISIBLE);
            tv_trend_lease_month.setText(StringUtils.getString(Util.formMonth(leaseLive.getMonth(), month), "租金"));
        }
    }

    private TextView tv_room_info;

    /**
     * Opens the valuation result page with mAssessParam, the suit code and the sale or lease flag.
     * mAssessParam must have been stored through setAssesParam beforehand. The page's result
     * returns under REQ_EVALUATE_PRICE.
     */
    @Override
    public void goToEvaluate(boolean isSale, String suitcode) {
        mUIWorker.hideProgressDialog();
        EstateInfo esInfo = new EstateInfo();
        Intent intent = new Intent(this, AssessResutlActivity.class);
        esInfo.setTerm(mAssessParam);//获取到评估入参
        esInfo.setSuitcode(suitcode);
        intent.putExtra("from", "searchActivity");
        intent.putExtra("estateInfo", esInfo.clone());
        intent.putExtra("flag", isSale ? FLAG_EVALUATE_SALE : FLAG_EVALUATE_LEASE);
        startActivityForResult(intent, REQ_EVALUATE_PRICE);
    }

    /**
     * 生成地图上楼盘的Marker图标
     *
     * @param haInfo 楼盘
     * @param index  楼盘在列表中的位置
     */
    private BitmapDescriptor getHaDescriptor(HaInfo haInfo, int index) {
        // Inflates a fresh label view for each marker, because BitmapDescriptorFactory.fromView
        // takes a snapshot of the view.
        view_ol = layoutInflater.inflate(R.layout.map_ol_nearby_new, null);
        //可输入相关信息的view控件
        tv_map_ha = (TextView) view_ol.findViewById(R.id.tv_map_ha);
        // An estate whose id matches the selected one, while the center type is HA_SELECTED, gets
        // the selected style. mCurrentSelectHa is replaced by the new list object and
        // mCurrentHaIndex moves to its new index, so after a marker reload the selection follows
        // the estate to its new position. The center label is hidden meanwhile.
        if (mMapCenterPointType == EvaluatePriceHelper.CurrentLocationType.HA_SELECTED && mCurrentSelectHa != null && mCurrentSelectHa.getId().equalsIgnoreCase(haInfo.getId())) {//显示当前selected的Marker
            mCurrentSelectHa = haInfo;
            tv_map_ha.setBackgroundResource(R.drawable.map_ha_bg_select);
            tv_map_ha.setTextColor(getResources().getColor(R.color.basic));
            tv_centerLocation.setVisibility(View.INVISIBLE);
            if (mCurrentHaIndex != index)
                mCurrentHaIndex = index;
        } else {
            tv_map_ha.setTextColor(getResources().getColor(R.color.map_ha_color));
            tv_map_ha.setBackgroundResource(R.drawable.map_ha_bg_normal);
        }
        String haname = Util.getFormatAddress(haInfo.getName());
        tv_map_ha.setText(haname);
        return BitmapDescriptorFactory.fromView(view_ol);
    }

    /**
     * Current property-type code from PROP_VALUES.
     */
    public int getPropType() {
        return mPropType;
    }

    /**
     * Picking a new property type clears the selection and reverse-geocodes the current center for
     * the address. It then reloads markers and the point trend at the last request point and
     * resets the inputs. An out-of-range position or the same type does nothing.
     */
    @Override
    public void onPropTypeClick(int propTypePos) {
        if (propTypePos < PROP_VALUES.length && mPropType != PROP_VALUES[propTypePos]) {
            mPropType = PROP_VALUES[propTypePos];
            mCurrentSelectHa = null;
            mCurrentHaIndex = -1;
            tv_input_proptype.setText(PROP_DISPLAYS[propTypePos]);
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            mCenterLatLng = mBaiduMap.getMapStatus().target;
            reverseGeoCodeOption.location(mCenterLatLng);
            // The reply arrives at this activity's onGetReverseGeoCodeResult, because mGeoCoder
            // uses this activity as its listener.
            mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
            tv_centerLocation.setVisibility(View.VISIBLE);
            requestMapHa(mLastLatLng, true);
            requestTrendPrice(mLastLatLng.longitude, mLastLatLng.latitude);
            resetInputView();
        }
    }

    private LatLng mLastTrendDataPoint;

    /**
     * Point-based trend query. Pending trend requests are cancelled and both price areas blanked,
     * then a request with the maximum radius is sent for the WGS point.
     */
    private void requestTrendPrice(double wgs_lon, double wgs_lat) {
        mTrendDistance = REQUEST_DATA_MAX_DISTANCE;
        mCurrTrend = null;
        mActivityHelper.cancelTrendRequest(mTrendPriceHandle);
        tv_trend_sell_price.setVisibility(View.INVISIBLE);
        tv_trend_sale_no_data.setVisibility(View.INVISIBLE);
        tv_trend_lease_price.setVisibility(View.INVISIBLE);
        tv_trend_lease_no_data.setVisibility(View.INVISIBLE);
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.setProducttype(mPropType);
        basicInfo.setCitycode(mActivityHelper.getCityCode());
        basicInfo.setDistance(REQUEST_DATA_MAX_DISTANCE);
        basicInfo.setLongitude(Util.get4XiaoShu(wgs_lon));
        basicInfo.setLatitude(Util.get4XiaoShu(wgs_lat));
        basicInfo.setHa(false);
        // The point is also kept in map coordinates as the latest trend request point.
        mLastTrendDataPoint = mActivityHelper.wgs2Baidu(wgs_lat, wgs_lon);//最新的请求
        mTrendPriceHandle = mPresenter.requestTrendPrice(basicInfo);
    }

    /**
     * Estate-based trend query, sent with distance 0 and the estate id. mTrendDistance holds 0
     * until the reply sets the real value.
     */
    private void requestTrendPrice(HaInfo haInfo) {
        //按楼盘请求趋势，取消可能存在的趋势接口请求
        mCurrTrend = null;
        mTrendDistance = 0;
        mActivityHelper.cancelTrendRequest(mTrendPriceHandle);
        tv_trend_sell_price.setVisibility(View.INVISIBLE);
        tv_trend_lease_price.setVisibility(View.INVISIBLE);
        tv_trend_sale_no_data.setVisibility(View.INVISIBLE);
        tv_trend_lease_no_data.setVisibility(View.INVISIBLE);
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.setProducttype(mPropType);
        basicInfo.setCitycode(mActivityHelper.getCityCode());
        basicInfo.setDistance(0);
        basicInfo.setHaid(haInfo.getId());
        basicInfo.setHa(true);
        //haInfo没有经纬度时，从location解析获取
        if (haInfo.getLatitude() <= 0 || haInfo.getLongitude() <= 0) {
            // Without stored coordinates, the location string is split longitude first, so index 1
            // is passed as latitude. A null split leaves the previous point.
            double[] gpsValue = Util.splitLocation(haInfo.getLocation());
            if (gpsValue != null) {
                mLastTrendDataPoint = mActivityHelper.wgs2Baidu(gpsValue[1], gpsValue[0]);
            }
        } else {
            mLastTrendDataPoint = mActivityHelper.wgs2Baidu(haInfo.getLatitude(), haInfo.getLongitude());
        }
        mTrendPriceHandle = mPresenter.requestTrendPrice(basicInfo);
    }

    /**
     * Centers the map for the current selection. If the selected city is the located one and its
     * region matches or is empty, the map goes to the device location, and markers, trend, address
     * and nearest estate are requested at once. Otherwise the selected region name, or the city
     * name, is geocoded first, and the camera move and follow-up requests run from its callback.
     */
    private void initMapData() {
        mMapCenterPointType = EvaluatePriceHelper.CurrentLocationType.GPS_POINT;
        try {
            cityFlag = LocationManager.mLocationInfo.getCityCode().equals(LocationManager.mLocationInfo.getSelectCitycode());
            regionFlag = LocationManager.mLocationInfo.getDistCode().equals(LocationManager.mLocationInfo.getSelectRegioncode());

            if (cityFlag && (regionFlag || Util.isEmpty(LocationManager.mLocationInfo.getSelectRegioncode()))) {

                mBaiduMap.clear();
                //转换为baidu的中心点坐标
                LocationCorrect.Point point = LocationCorrect.google_bd_encrypt(LocationManager.mLocationInfo.getLatitude(), LocationManager.mLocationInfo.getLongitude());
                // mLocationInfo's latitude and longitude are converted with google_bd_encrypt for
                // the camera and with Mars_to_WGS for the requests, so they are treated as Mars
                // coordinates.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(point.getLat(), point.getLng()), zoom));
                LocationCorrect.Point wgs = LocationCorrect.Mars_to_WGS(LocationManager.mLocationInfo.getLatitude(), LocationManager.mLocationInfo.getLongitude());
                requestMapHa(new LatLng(wgs.getLat(), wgs.getLng()), false);
                requestTrendPrice(wgs.getLng(), wgs.getLat());

                // The activity geocoder is created once and reused across calls.
                if (mGeoCoder == null) {
                    mGeoCoder = GeoCoder.newInstance();
                    mGeoCoder.setOnGetGeoCodeResultListener(this);
                }
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                mCenterLatLng = mBaiduMap.getMapStatus().target;
                reverseGeoCodeOption.location(mCenterLatLng);
                mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
                requestHaByGps();
            } else {
                if (mGeoCoder == null) {
                    mGeoCoder = GeoCoder.newInstance();
                    mGeoCoder.setOnGetGeoCodeResultListener(this);
                }

                // The previous city geocoder is destroyed before a new one is made, so only the
                // latest one can reply and onDestroy releases it.
                if (mCityGeoCoder != null) {
                    mCityGeoCoder.destroy();
                }
                mCityGeoCoder = GeoCoder.newInstance();
                mCityGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                        if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                            return;
                        }
                        // The same city keeps zoom 17. Another city clears the map and zooms out
                        // to 14.
                        if (cityFlag) {
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(geoCodeResult.getLocation(), zoom));
                        } else {//不同城市缩放几级
                            mBaiduMap.clear();
                            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(geoCodeResult.getLocation(), 14));
                        }
                        mCenterLatLng = geoCodeResult.getLocation();
                        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                        // mCenterLatLng is read from the map status right after the move,
                        // replacing the geocoded position set just above.
                        mCenterLatLng = mBaiduMap.getMapStatus().target;
                        reverseGeoCodeOption.location(mCenterLatLng);
                        mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
                        requestHaByGps();
                    }

                    //反地理编码 ：坐标->地址
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    }
                });
                // Without a selected region, the city name is geocoded instead. The name 阿里 is
                // replaced with 噶尔县 for this lookup.
                String regionName = LocationManager.mLocationInfo.getSelectRegionname();
                if (Util.isEmpty(regionName)) {
                    regionName = LocationManager.mLocationInfo.getSelectCityname();
                    regionName = regionName.equals("阿里") ? "噶尔县" : regionName;
                }
                mCityGeoCoder.geocode(new GeoCodeOption()
                        .city(LocationManager.mLocationInfo.getSelectCityname()) //城市名称
                        .address(regionName));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Replaces all markers. The map, the overlay index and the list are cleared, then one marker
     * is added per estate. An empty or missing list leaves the map blank.
     */
    @Override
    public void showHaMapMakers(ArrayList<HaInfo> list) {
        try {
            mBaiduMap.clear();
            mOverlayMap.clear();
            mHaList.clear();
            if (Util.isListEmpty(list)) {
                return;
            }
            mHaList.addAll(list);
            for (int i = 0; i < list.size(); i++) {
                addSingleHaMarker(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Once the city list has loaded, control passes to mActivityHelper.waitCityCode.
     */
    @Override
    public void getCityListSuccess() {
        mActivityHelper.waitCityCode();
    }

    /**
     * If an estate was found for the center, it becomes the selection with center type GPS_TO_HA.
     * Its coordinates are set to the center in Mars coordinates, its name replaces the address,
     * and its trend is requested. If none was found, the point trend at the center's WGS position
     * is requested.
     */
    @Override
    public void showGpsToHa(HaInfo haInfo) {
        LocationCorrect.Point mars = LocationCorrect.Baidu_to_Mars(mCenterLatLng.latitude, mCenterLatLng.longitude);
        LocationCorrect.Point wgs_lon = LocationCorrect.Mars_to_WGS(mars.getLat(), mars.getLng());
        if (haInfo != null) {
            mMapCenterPointType = EvaluatePriceHelper.CurrentLocationType.GPS_TO_HA;
            resetInputView();
            mCurrentSelectHa = haInfo;
            String name = mCurrentSelectHa.getName();
            mCurrentLocation = name;
            mCurrentSelectHa.setLatitude(mars.getLat());
            mCurrentSelectHa.setLongitude(mars.getLng());
            tv_centerLocation.setText(name);
            tv_select_ha_name.setText(name);
            tv_input_location.setText(name);
            requestTrendPrice(haInfo);
        } else {
            requestTrendPrice(wgs_lon.getLng(), wgs_lon.getLat());
        }
    }

    /**
     * When permission is granted, opens the detail page. A point center opens TrendActivity with
     * the center's WGS "longitude,latitude". A selected estate opens HousingInfoDetailActivity
     * with its id, name and location. Without permission, Buy_Dialog is shown.
     */
    @Override
    public void getAuthorityFinish(boolean isTrue, boolean isSale) {
        mUIWorker.hideProgressDialog();
        if (isTrue) {
            BasicInfo basicInfo = new BasicInfo();
            basicInfo.setProducttype(mPropType);
            basicInfo.setCitycode(mCurrentCityCode);
            // Sale uses price type 2 and housing flag 0. Lease uses price type 1 and housing flag
            // 1.
            basicInfo.setPricetype(isSale ? 2 : 1);
            basicInfo.setHousingflag(isSale ? 0 : 1);

            if (mMapCenterPointType == EvaluatePriceHelper.CurrentLocationType.GPS_POINT) {//百度坐标中心转WGS
                LocationCorrect.Point bd0911 = LocationCorrect.Baidu_to_Mars(mCenterLatLng.latitude, mCenterLatLng.longitude);
                LocationCorrect.Point wgs = LocationCorrect.Mars_to_WGS(bd0911.getLat(), bd0911.getLng());
                basicInfo.setHaFJlocation(wgs.getLng() + "," + wgs.getLat());
                Intent intent = new Intent(this, TrendActivity.class);
                intent.putExtra("info", basicInfo);
                startActivity(intent);
            } else if (mCurrentSelectHa != null) {
                basicInfo.setHaid(mCurrentSelectHa.getId());
                basicInfo.setHaname(mCurrentSelectHa.getName());
                basicInfo.setHaFJlocation(mCurrentSelectHa.getLocation());
                Intent intent = new Intent(this, HousingInfoDetailActivity.class);
                intent.putExtra("info", basicInfo);
                startActivity(intent);
            }
        } else {
            new Buy_Dialog(this).show();
        }
    }

    /**
     * Adds the marker for the estate at this index in mHaList and records it in mOverlayMap. An
     * estate whose location is empty, or does not split into exactly two comma-separated parts,
     * gets no marker.
     */
    private void addSingleHaMarker(int currentHaIndex) {
        HaInfo haInfo = mHaList.get(currentHaIndex);
        String location = haInfo.getLocation();
        if (!Util.isEmpty(location)) {
            String[] strings = location.split(",");
            // The location is "longitude,latitude". For example, "121.47,31.23" parses to lat
            // 31.23 and lon 121.47 before conversion to map coordinates.
            if (strings.length == 2) {//经纬度校验
                //转换为baidu的中心点坐标
                LocationCorrect.Point mars = LocationCorrect.WGS_to_Mars(Double.parseDouble(strings[1]), Double.parseDouble(strings[0]));
                LocationCorrect.Point bd0911 = LocationCorrect.google_bd_encrypt(mars.getLat(), mars.getLng());
                LatLng ll = new LatLng(bd0911.getLat(), bd0911.getLng());
                // The descriptor is built before the options because getHaDescriptor may update
                // mCurrentHaIndex, which decides the z-index on the next line.
                mDescriptor = getHaDescriptor(haInfo, currentHaIndex);
                //在地图上添加Marker
                MarkerOptions option = new MarkerOptions().position(ll).icon(mDescriptor).anchor(ANCHOR_X, ANCHOR_Y).zIndex(mCurrentHaIndex == currentHaIndex ? Z_INDEX_HIGH : Z_INDEX_LOW);
                Overlay overlay = mBaiduMap.addOverlay(option);
                Bundle value = new Bundle();
                value.putInt("index", currentHaIndex);
                overlay.setExtraInfo(value);
                mOverlayMap.put(currentHaIndex, overlay);
            }
        }
    }

    /**
     * 地理编码 ：地址->坐标
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // Handles results of mGeoCoder. Failed or null results are ignored. On success, the map
        // recenters on the geocoded position, and markers and trend are requested at the device
        // location passed through google_bd_encrypt and Mars_to_WGS.
        try {

            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            mBaiduMap.clear();
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(geoCodeResult.getLocation(), zoom));
            LocationCorrect.Point point = LocationCorrect.google_bd_encrypt(LocationManager.mLocationInfo.getLatitude(), LocationManager.mLocationInfo.getLongitude());
            LocationCorrect.Point mars = LocationCorrect.Mars_to_WGS(point.getLat(), point.getLng());
            requestMapHa(new LatLng(mars.getLat(), mars.getLng()), false);
            requestTrendPrice(mars.getLng(), mars.getLat());
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 反地理编码 ：坐标->地址
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // Handles reverse geocodes of mGeoCoder. The address becomes mCurrentLocation and is shown
        // in the panel, the label and the location field, and the selection and typed location are
        // cleared. When the selected city differs from the located one, markers and the point
        // trend are requested again at the result's position converted to WGS.
        try {
            if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                String address = mActivityHelper.getAddress(reverseGeoCodeResult);
                mCurrentLocation = address;
                tv_select_ha_name.setText(address);
                tv_centerLocation.setBackgroundResource(R.drawable.map_current_location);
                tv_centerLocation.setText(Util.getFormatAddress(address));
                tv_input_location.setText(address);
                mCurrentSelectHa = null;
                mInput_location = null;
                cityFlag = LocationManager.mLocationInfo.getCityCode().equals(LocationManager.mLocationInfo.getSelectCitycode());
                if (!cityFlag) {//定位城市和选择城市不同时，按结果位置重新请求
                    LatLng location = reverseGeoCodeResult.getLocation();
                    LocationCorrect.Point bd_encrypt = LocationCorrect.Baidu_to_Mars(location.latitude, location.longitude);
                    LocationCorrect.Point mars = LocationCorrect.Mars_to_WGS(bd_encrypt.getLat(), bd_encrypt.getLng());
                    requestTrendPrice(mars.getLng(), mars.getLat());
                    requestMapHa(new LatLng(mars.getLat(), mars.getLng()), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Click dispatcher. super.onClick runs first, and any exception is logged.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.ll_back://返回
                    finish();
                    break;
                case R.id.fl_lease:
                    openTrendDetail(false);
                    break;
                case R.id.fl_sale:
                    openTrendDetail(true);
                    break;
                // ll_cur needs a network and a loaded address. It then opens AddEstateActivity
                // with an estate built from the map center (WGS coordinates, current address as
                // both name and address), "result" 2 and the property type. On first install, a
                // hint dialog comes first, and its confirm button clears the flag and continues.
                case R.id.ll_cur://修改房屋信息
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    // LOCATION_LOADING in the label means a reverse geocode is still pending.
                    if (mCurrentLocation == null || LOCATION_LOADING.equals(tv_centerLocation.getText().toString())) {
                        ToastUtil.show("地址获取中,请稍后");
                    } else {
                        if (SharedPreferencesUtil.getFirstInstall(this)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("如果您已知道楼盘/小区名称,可选择位置点周边的小区的图标,点击确定再评估,这样估价更精准。");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SharedPreferencesUtil.setFirstInstall(EvaluatePriceActivity.this);
                                    dialog.dismiss();
                                    HaInfo haInfo = new HaInfo();
                                    LocationCorrect.Point point = LocationCorrect.Baidu_to_Mars(mCenterLatLng.latitude, mCenterLatLng.longitude);
                                    LocationCorrect.Point wgs = LocationCorrect.Mars_to_WGS(point.getLat(), point.getLng());
                                    haInfo.setLatitude(wgs.getLat());
                                    haInfo.setLongitude(wgs.getLng());
                                    haInfo.setAddress(mCurrentLocation);
                                    haInfo.setName(mCurrentLocation);
                                    Intent intent = new Intent(EvaluatePriceActivity.this, AddEstateActivity.class);
                                    intent.putExtra("ha", haInfo);
                                    intent.putExtra("result", 2);
                                    intent.putExtra("ptype", mPropType);
                                    startActivity(intent);
                                }
                            });
                            builder.create().show();
                        } else {
                            HaInfo haInfo = new HaInfo();
                            LocationCorrect.Point point = LocationCorrect.Baidu_to_Mars(mCenterLatLng.latitude, mCenterLatLng.longitude);
                            LocationCorrect.Point wgs = LocationCorrect.Mars_to_WGS(point.getLat(), point.getLng());
                            haInfo.setLatitude(wgs.getLat());
                            haInfo.setLongitude(wgs.getLng());
                            haInfo.setAddress(mCurrentLocation);
                            haInfo.setName(mCurrentLocation);
                            Intent intent = new Intent(this, AddEstateActivity.class);
                            intent.putExtra("ha", haInfo);
                            intent.putExtra("result", 2);
                            intent.putExtra("ptype", mPropType);
                            startActivity(intent);
                        }
                    }
                    break;
                case R.id.ll_city:
                    Intent intent = new Intent(this, CityListActivity.class);
                    intent.putExtra("fromflg", 1);
                    startActivityForResult(intent, 1);
                    break;
                // Both open the property-type popup. The choice returns through onPropTypeClick.
                case R.id.ll_pro_go:
                case R.id.tv_input_proptype:
                    mPopMenu = new PropTypePopup(this);
                    mPopMenu.showAsDropDown(v);
                    break;

                // Opens SearchActivity with the city code and type. The reply is handled under
                // REQ_SEARCH.
                case R.id.ll_city_go:
                case R.id.et_search:
                case R.id.tv_input_location:
                    BasicInfo basicInfo = new BasicInfo();
                    basicInfo.setCitycode(mActivityHelper.getCityCode());
                    basicInfo.setProducttype(mPropType);
                    Intent intent2 = new Intent(this, SearchActivity.class);
                    intent2.putExtra("info", basicInfo);
                    startActivityForResult(intent2, REQ_SEARCH);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                // Clears the selected city and region, starts GPS and shows the loading text.
                // mIsRequest lets the next nearby-address broadcast rebuild the screen.
                case R.id.ll_location:///开始定位
                    mIsRequest = true;
                    LocationManager.mLocationInfo.setSelectCitycode("");
                    LocationManager.mLocationInfo.setSelectCityname("");
                    LocationManager.mLocationInfo.setSelectRegioncode("");
                    LocationManager.mLocationInfo.setSelectRegionname("");
                    LocationManager.getInstance(this).startGPS();
                    tv_centerLocation.setVisibility(View.VISIBLE);
                    tv_centerLocation.setText(LOCATION_LOADING);
                    break;
                case R.id.rl_top_cur_ha:
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    break;
                // Opens the floating editor prefilled with floor, height and area. The result goes
                // to mEditorCallback_Floor.
                case R.id.ll_bitian:
                case R.id.tv_tip_input_floor:
                    String[] floors = new String[]{mInputFloor, mInputHeight, mInputArea};
                    FloatEditorActivity.openEditor(EvaluatePriceActivity.this, mEditorCallback_Floor, new EditorHolder(R.layout.editor_float_input_floor, new int[]{R.id.et_floor, R.id.et_height, R.id.et_area}, floors));
                    break;
                case R.id.tv_evaluate_price:
                    addSuit(true);
                    break;
                case R.id.tv_evaluate_lease:
                    addSuit(false);
                    break;
                case R.id.tv_input_address:
                    String[] buildingInfo = new String[]{mInputBuildingNo, mInputBuildingUnit, mInputBuildingRoom};
                    FloatEditorActivity.openEditor(EvaluatePriceActivity.this, mEditorCallback_BuildingInfo, new EditorHolder(R.layout.editor_float_input_unit, new int[]{R.id.et_building_no, R.id.et_building_unit, R.id.et_building_room}, buildingInfo));
                    break;
                // The residential type uses the default room layout and other types use the office
                // layout, both with the same three field ids.
                case R.id.tv_room_info:
                    String[] data = new String[]{mInputRoom, mInputHall, mInputToilet};
                    int[] ids = new int[]{R.id.et_input_room, R.id.et_input_hall, R.id.et_input_toilet};
                    FloatEditorActivity.openEditor(this, mEditorCallback_RoomInfo, new EditorHolder(mPropType == PROP_VALUES[0] ? R.layout.editor_float_input_room_default : R.layout.editor_float_input_room_office, ids, data));
                    break;
                // Location editor, prefilled with the typed location or, if there is none, the
                // current address.
                case R.id.tv_center_location:
                    int[] ids2 = new int[]{R.id.et_input_location};
                    String[] contents = new String[]{TextUtils.isEmpty(mInput_location) ? mCurrentLocation : mInput_location};
                    FloatEditorActivity.openEditor(this, mEditorCallback_Location, new EditorHolder(R.layout.editor_float_input_location, ids2, contents));
                    break;
                case R.id.tv_input_city:
                case R.id.tv_city_go:
                    Intent intent_nx = new Intent(this, CityListActivity.class);
                    intent_nx.putExtra("fromflg", 1);
                    startActivityForResult(intent_nx, 1);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 点击趋势图，查看趋势详情
     */
    private void openTrendDetail(boolean isSale) {
        // Opens the detail only when the current trend has a positive price for the tapped side. A
        // logged-out user goes to LoginActivity instead.
        boolean mapCenterAvailable = !Util.isTrendEmpty(mCurrTrend);
        if (mapCenterAvailable) {
            String key = isSale ? "saleLive" : "leaseLive";
            TrendInfoItem trendInfoItem = mCurrTrend.getInfos().get(key);
            mapCenterAvailable = trendInfoItem != null && trendInfoItem.getPrice() > 0;
        }
        if (mapCenterAvailable) {
            if (AccountManager.getInstance(this).isLogin()) {
                //距当前位置超过500m需校验权限
                mCenterLatLng = mBaiduMap.getMapStatus().target;
                double latitude = LocationManager.getInstance(this).getLocationInfo().getLatitude();
                // Distance between the device location, using the Baidu coordinates stored in
                // mLocationInfo, and the map center. Above 500, the permission check and its
                // dialog run; otherwise getAuthorityFinish(true) opens the page directly.
                double v = Util.GetDistance(LocationManager.mLocationInfo.getLongitude_bd(), LocationManager.mLocationInfo.getLatitude_bd(), mCenterLatLng.longitude, mCenterLatLng.latitude);
                if (v > 500) {
                    checkAuthority(isSale);
                } else {
                    getAuthorityFinish(true, isSale);//无须验证权限
                }
            } else {
                NextActivity(LoginActivity.class);
            }
        }
    }

    /**
     * 添加至个人房源
     *
     * @param isForSale true 评估售价；false 评估租金
     */
    private void addSuit(boolean isForSale) {
        // Before sending a valuation request, the inputs must pass checkEvaluateState, a network
        // must exist and the user must be logged in. Otherwise a toast or the login page is shown.
        int flag = checkEvaluateState();
        if (flag == STATE_CAN_EVALUATE) {
            if (!Util.checkNetwork(this)) {
                ToastUtil.show(R.string.no_active_network);
                return;
            }
            if (AccountManager.getInstance(getApplicationContext()).isLogin()) {
                //登录才可以添加房源
                mUIWorker.showProgressDialog();
                String userId = AccountManager.getInstance(getApplicationContext()).getUserInfo().getUserId();
                HaInfo haInfo;
                String hainfoString_gps = null;
                String hainfoString;
                String haid;
                // A selected estate sends its id and name. Otherwise an estate is built from the
                // center in WGS, named with the typed location or the address, its
                // "longitude,latitude" string is sent and the id is null.
                if (mCurrentSelectHa != null) {
                    haInfo = mCurrentSelectHa;
                    haid = mCurrentSelectHa.getId();
                    hainfoString = mCurrentSelectHa.getName();
                } else {
                    haInfo = new HaInfo();
                    mCenterLatLng = mBaiduMap.getMapStatus().target;
                    LocationCorrect.Point point = LocationCorrect.Baidu_to_Mars(mCenterLatLng.latitude, mCenterLatLng.longitude);
                    LocationCorrect.Point wgs = LocationCorrect.Mars_to_WGS(point.getLat(), point.getLng());
                    haInfo.setLatitude(wgs.getLat());
                    haInfo.setLongitude(wgs.getLng());
                    hainfoString = Util.isEmpty(mInput_location) ? mCurrentLocation : mInput_location;
                    haInfo.setAddress(hainfoString);
                    haInfo.setName(hainfoString);
                    hainfoString_gps = wgs.getLng() + "," + wgs.getLat();
                    haid = null;
                }
                InputContentWrapper.Builder builder = new InputContentWrapper.Builder();
                builder.setHaInfo(haInfo).setInputFloor(mInputFloor).setInputHeight(mInputHeight)
                        .setInputArea(mInputArea).setInputBuildingNo(mInputBuildingNo)
                        .setInputBuildingUnit(mInputBuildingUnit).setInputBuildingRoom(mInputBuildingRoom)
                        .setInputRoom(mInputRoom).setInputHall(mInputHall).setInputToilet(mInputToilet)
                        .setAdapter_chx(adapter_chx.getSelectId()).setAdapter_fwjg(adapter_fwjg.getSelectId())
                        .setAdapter_jzhlx(adapter_jzhlx.getSelectId())
                        .setAdapter_jzhnd(adapter_jzhnd.getSelectId())
                        .setAdapter_zhxchd(adapter_zhxchd.getSelectId());
                // InputContentWrapper packs all inputs and the five adapter selections, and
                // mActivityHelper turns them into JSON.
                mPresenter.requestSuitCode(isForSale, userId, mActivityHelper.getCityCode(), haid, hainfoString, hainfoString_gps, mActivityHelper.jsonFromHouseInfo(builder.build()));
            } else {
                NextActivity(LoginActivity.class);
            }
        } else {
            //错误提示文字
            String cannt_evaluate_tip = flag == STATE_EMPTY_FLOOR_OR_AREA ? EMPTY_FLOOR_OR_AREA : ILLEGAL_FLOOR;
            // STATE_EMPTY_FLOOR_OR_AREA shows the fill-in message. Any other failing state shows
            // the floor-too-high message.
            ToastUtil.show(cannt_evaluate_tip);
        }
    }

    /**
     * 核对能否评估
     *
     * @return 评估状态
     */
    private int checkEvaluateState() {
        // Floor and area are required; height is optional. Floor "" gives -2. Floor "12", height
        // "10" and area "80" give -1. Floor "8", height "" and area "80" give 1.
        if (!Util.notEmpty(mInputFloor) || !Util.notEmpty(mInputArea)) {
            return STATE_EMPTY_FLOOR_OR_AREA;
        } else if (Util.notEmpty(mInputHeight) && Util.notEmpty(mInputArea)) {
            if (Integer.parseInt(mInputHeight) < Integer.parseInt(mInputFloor)) {
                return STATE_ILLEGAL_FLOOR;
            }
        }
        //可以执行评估
        return STATE_CAN_EVALUATE;
    }

    /**
     * 重置输入信息,如点击定位/拖动地图/选中楼盘
     */
    private void resetInputView() {
        //重置信息
        mCurrentSelectHa = null;
        // Returns the panel to its initial state. It hides the floor row and shows the tip, and
        // restores the default building and layout text for the current type. It also selects the
        // first item in every adapter, greys the valuation buttons and empties every input field.
        tv_tip_input_floor.setVisibility(View.VISIBLE);
        ll_input_floor_container.setVisibility(View.GONE);
        //重置楼盘和座栋室信息
        tv_input_buildingInfo.setTextColor(getResources().getColor(R.color.gray_low));
        tv_input_buildingInfo.getPaint().setFakeBoldText(false);
        tv_input_buildingInfo.setText(getString(R.string.building_info_default));
        //重置户型
        tv_room_info.setTextColor(getResources().getColor(R.color.gray_low));
        tv_room_info.setBackgroundResource(R.drawable.oval_normal);
        if (mPropType == PROP_VALUES[0]) {
            tv_room_info.setText(getString(R.string.room_info_default_house));
        } else {
            tv_room_info.setText(getString(R.string.room_info_default_office));
        }
        adapter_jzhlx.select(0);
        adapter_chx.select(0);
        adapter_fwjg.select(0);
        adapter_zhxchd.select(0);
        adapter_jzhnd.select(0);
        mInput_location = "";
        ll_evaluate_container.setBackgroundResource(R.drawable.evaluate_bg_normal);
        tv_evaluate_price.setTextColor(getResources().getColor(R.color.gray_mid));
        tv_evaluate_lease.setTextColor(getResources().getColor(R.color.gray_mid));
        mInputFloor = "";
        mInputArea = "";
        mInputHeight = "";
        mInputRoom = "";
        mInputHall = "";
        mInputToilet = "";
        mInputBuildingUnit = "";
        mInputBuildingNo = "";
        mInputBuildingRoom = "";
    }

    /**
     * 设置评估按钮背景
     */
    private void setEvaluateBackground() {
        // Lights the valuation buttons only when checkEvaluateState allows a valuation.
        if (checkEvaluateState() == STATE_CAN_EVALUATE) {
            ll_evaluate_container.setBackgroundResource(R.drawable.evaluate_bg_select);
            tv_evaluate_price.setTextColor(getResources().getColor(R.color.white));
            tv_evaluate_lease.setTextColor(getResources().getColor(R.color.white));
        } else {
            ll_evaluate_container.setBackgroundResource(R.drawable.evaluate_bg_normal);
            tv_evaluate_price.setTextColor(getResources().getColor(R.color.gray_mid));
            tv_evaluate_lease.setTextColor(getResources().getColor(R.color.gray_mid));
        }
    }

    /**
     * 显示户型信息
     */
    private void setRoomInfo() {
        // Dark text with the selected oval when any of room, hall or toilet is filled.
        if (Util.notEmpty(mInputRoom) || Util.notEmpty(mInputHall) || Util.notEmpty(mInputToilet)) {
            tv_room_info.setTextColor(getResources().getColor(R.color.basic));
            tv_room_info.setBackgroundResource(R.drawable.oval_select);
        } else {
            tv_room_info.setTextColor(getResources().getColor(R.color.gray_low));
            tv_room_info.setBackgroundResource(R.drawable.oval_normal);
        }

        // Residential shows room, hall and toilet (室厅卫). Other types show rooms and toilets (间卫)
        // and leave out the hall.
        if (mPropType == PROP_VALUES[0]) {
            tv_room_info.setText(StringUtils.getString(Util.replaceEmptyWithStar(mInputRoom), "室", Util.replaceEmptyWithStar(mInputHall), "厅", Util.replaceEmptyWithStar(mInputToilet), "卫"));
        } else {
            tv_room_info.setText(StringUtils.getString(Util.replaceEmptyWithStar(mInputRoom), "间", Util.replaceEmptyWithStar(mInputToilet), "卫"));
        }
    }

    /**
     * Reacts to the three local broadcasts registered in onCreate.
     */
    public class CityBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Util.notEmpty(action)) {
                // After locating, the first broadcast while mIsRequest is set copies the located
                // city into the selection and rebuilds the screen with initView. Later broadcasts
                // are ignored until ll_location is pressed again.
                if (action.equals("broadcast.nearby.addr")) {
                    if (mIsRequest) {
                        mIsRequest = false;
                        LocationManager.mLocationInfo.setSelectCitycode(LocationManager.mLocationInfo.getCityCode());
                        LocationManager.mLocationInfo.setSelectCityname(LocationManager.mLocationInfo.getCityName());
                        mCurrentCityCode = LocationManager.mLocationInfo.getSelectCitycode();
                        EvaluatePriceActivity.this.initView();
                    }
                } else if (action.equals("com.fty.housekeeper.action.logout")) {
                    // Logout clears the inputs.
                    resetInputView();//重置
                } else if (action.equals("com.fty.housekeeper.action.network.connected")) {//网络变化后
                    // When the network returns, this simulates a locate press, which restarts GPS.
                    ll_location.performClick();//定位
                }
            }
        }
    }

    /**
     * Stores the valuation input that goToEvaluate passes to the result page.
     */
    public void setAssesParam(AssessParam mAssessParam) {
        this.mAssessParam = mAssessParam;
    }

    /**
     * Preference flag. When it is true, the 500 m permission dialog is skipped and the check is
     * sent directly.
     */
    private static final String SHAREKEY_AUTHRITY_DIALOG = "dialog_authority_time";

    /**
     * Before a use permission is spent, shows a non-cancelable dialog explaining the cost. Confirm
     * stores the checkbox state and sends the check; close only dismisses.
     */
    private void checkAuthority(final boolean isSale) {
        if (!SharedPreferencesUtil.getBoolean(this, SHAREKEY_AUTHRITY_DIALOG)) {
            final Dialog dialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_authority_time, null);
            TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            tv_msg.append(mActivityHelper.getColorSpan("   此处距您所在位置超过了500m，查看行情详细会消耗您 ", R.color.gray_high, false));
            tv_msg.append(mActivityHelper.getColorSpan("【1次使用权限】", R.color.orange, true));
            tv_msg.append(mActivityHelper.getColorSpan(" ；您可在", R.color.gray_high, false));
            tv_msg.append(mActivityHelper.getColorSpan(" 【我的-使用记录-行情查看记录】 ", R.color.black, true));
            tv_msg.append(mActivityHelper.getColorSpan(" 里免费重复查看。", R.color.gray_high, false));

            final ImageView img_checkmark = (ImageView) view.findViewById(R.id.img_checkmark);
            // The image tag holds the drawable id so the toggle can read the current state. The
            // box starts checked.
            img_checkmark.setTag(R.drawable.checkmark_selected);
            img_checkmark.setImageResource(R.drawable.checkmark_selected);

            view.findViewById(R.id.ll_tip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((int) img_checkmark.getTag() == R.drawable.checkmark_normal) {
                        img_checkmark.setTag(R.drawable.checkmark_selected);
                        img_checkmark.setImageResource(R.drawable.checkmark_selected);
                    } else {
                        img_checkmark.setTag(R.drawable.checkmark_normal);
                        img_checkmark.setImageResource(R.drawable.checkmark_normal);
                    }
                }
            });

            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked box saves true, which skips the dialog next time. An unchecked box
                    // saves false.
                    if ((int) img_checkmark.getTag() == R.drawable.checkmark_normal) {
                        SharedPreferencesUtil.setBoolean(EvaluatePriceActivity.this, SHAREKEY_AUTHRITY_DIALOG, false);
                    } else {
                        SharedPreferencesUtil.setBoolean(EvaluatePriceActivity.this, SHAREKEY_AUTHRITY_DIALOG, true);
                    }
                    requestAuthority(isSale);
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            requestAuthority(isSale);
        }
    }

    /**
     * Shows progress and sends the permission check. It passes the user token, city, side, type
     * and location text. It also passes the center's WGS "longitude,latitude" after
     * Util.get4XiaoShu, the selected estate id (or "" when none) and mTrendDistance.
     */
    private void requestAuthority(boolean isSale) {
        mUIWorker.showProgressDialog();
        String token = AccountManager.getInstance(this).getUserInfo().getUserToken();
        mCenterLatLng = mBaiduMap.getMapStatus().target;
        LocationCorrect.Point point = LocationCorrect.Baidu_to_Mars(mCenterLatLng.latitude, mCenterLatLng.longitude);
        LocationCorrect.Point wgs = LocationCorrect.Mars_to_WGS(point.getLat(), point.getLng());
        String location = Util.getString(Util.get4XiaoShu(wgs.getLng()) + "," + Util.get4XiaoShu(wgs.getLat()));
        mPresenter.checkAuthority(token, mCurrentCityCode, isSale, mPropType, tv_input_location.getText().toString(), location, mCurrentSelectHa != null ? mCurrentSelectHa.getId() : "", mTrendDistance);
    }
}
