/*
 * Shows one housing community's market page: the community detail, a photo pager, and three trend
 * charts. The launching Intent's BasicInfo drives every request, and the menus and the fallback
 * chain change its pricetype, producttype and housingflag in place. requestData() loads the detail
 * list and the coordinates. requestData(type, ...) then chains chart requests 30, 31 and 34, and
 * appendingSeriesDatasetForChartView and drawview add the parsed series to renderers and datasets
 * that initAChartEngine built and setPageType attached. Any fresh load must call clearFlg,
 * initAChartEngine and setPageType in that order before the first type-30 request, so the flags,
 * radii and y-axis maximum start from their defaults.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.adapter.ImageListPagerAdapter;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.Data.parse.DetailHaEntity;
import com.belvetra.housekeeper.Data.parse.DetailHaItemEntity;
import com.belvetra.housekeeper.Data.parse.DetailImgEntity;
import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.Data.parse.DrawSectionEntity;
import com.belvetra.housekeeper.entity.HaEntity;
import com.belvetra.housekeeper.network.Network;
import com.ixlezo.parse.BaseXmlParser;
import com.belvetra.housekeeper.parser.HousingInfoDataParser;
import com.belvetra.housekeeper.parser.HousingInfoDetailImageParser;
import com.belvetra.housekeeper.parser.HousingInfoDetailParser;
import com.belvetra.housekeeper.parser.TrendMapParser;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.HousingTrendingSeriesDatasetFactory;
import com.ixlezo.entity.CityInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * onCreate registers this activity as the click listener for ll_duibi, ll_function, ll_sale_rent
 * and tv_more_data. All of those clicks go through the single onClick switch below, and the
 * fallback chain re-enters it through tv_more_data.performClick().
 */
public class HousingInfoDetailActivity extends BasicActivity implements View.OnClickListener {
    /**
     * onCreate replaces this with the "info" extra. haid, citycode, producttype, pricetype and
     * housingflag are read from it by every request, and the fallback chain and the menus change
     * them in place.
     */
    BasicInfo info = new BasicInfo();

    private boolean isCreate;
    /**
     * Cache for getApplicationName. While it is empty, the label is looked up again on each call.
     */
    private static String mAppName = "";
    /**
     * getApplicationName dereferences this static context whenever mAppName is still empty, so it
     * must be set before that call.
     */
    private static Context mApplicationContext;
    private TextView mPriceView;
    private TextView mPriceTitleView;
    private TextView mHousingView;
    protected HousingInfoDataParser mHouseingXmlParser;
    protected String mYTitle;
    private TextView tv_trend;
    private TextView tv_function;
    private TextView tv_sale_rent;
    private TextView tv_dis;

    private ImageView iv_function;
    private ImageView iv_sale_rent;
    private ImageView iv_one_price;
    private ImageView iv_all_price;
    private ImageView iv_dis;
    private ImageView iv_duibi;
    /**
     * Filled by setHousingImageUrls, one entity per URL stamped with the current day.
     */
    private ArrayList<DetailImgEntity> mHousingImageUrls = new ArrayList<DetailImgEntity>();
    private ScrollView sv_center;
    private LinearLayout ll_nodata;
    private LinearLayout ll_nodata2;
    private TextView tv_nodata;
    private ImageView diver;
    /**
     * Holds the first entity of the latest detail response. While it is null, a tv_districk click
     * only shows a loading toast.
     */
    private DetailHaEntity mDetailHaEntity = null;

    private LayoutInflater layoutInflater;
    /**
     * Set from the detail response: true when the community has images and a sale phase other than
     * the sold-out text.
     */
    private boolean mIsNearFlag = false;
    private boolean isOpen = true;
    private boolean isOpen2 = false;
    private boolean isOpen3 = false;
    private TextView tv_go_region;
    private TextView tv_go_city;

    private HousingInfoDetailParser mHousingDetailParser;
    private LinearLayout ll_item;
    private LinearLayout ll_itemnew;
    private LinearLayout ll_mom;
    private LinearLayout ll_avprice;
    private TextView tv_mom;
    private TextView tv_mom_title;
    private TextView tv_more_data;
    private TextView tv_time;
    private TextView tv_avprice;
    private TextView tv_avprice_unit;
    private TextView tv_time_new;
    private TextView tv_avprice_new;
    private TextView tv_avprice_unit_new;


    private HousingInfoDetailImageParser mDetailImgParser;
    private TextView tv_districk;
    private int mLevel = 3;

    private LinearLayout ll_select;
    private TrendMapParser parser;

    private TextView tv_one_price;

    private RelativeLayout rl_one;

    private RelativeLayout rl_one_mon;


    private RelativeLayout rl_one_mon_new;


    private RelativeLayout rl_two;
    private RelativeLayout rl_three;
    /**
     * Labels for the product menu. PopMenu maps positions 0, 1 and 2 to producttype 11, 22 and 21,
     * so the order must match that switch and the switch in initTopbar.
     */
    private String[] houses = {"住宅", "商铺", "办公"};
    /**
     * Labels for the price menu. Position 0 selects pricetype 2 with housingflag 0, and position 1
     * selects pricetype 1 with housingflag 1.
     */
    private String[] seconds = {"房价", "租金"};
    private String[] distances = {"1000m", "500m"};
    /**
     * Points at houses or seconds. onClick sets it just before it creates a PopMenu, and
     * myBaseAdapter reads it on every getCount and getView.
     */
    private String[] selects;
    /**
     * 0 when the product menu is open, 1 when the price menu is open. The popup's item listener
     * uses it to pick which field to change.
     */
    private int selectFlg = 0;
    private BaseAdapter baseAdapter;
    private GraphicalView viewone;

    private GraphicalView viewone_mon;


    private GraphicalView viewone_mon_new;


    private GraphicalView viewtwo;

    private GraphicalView viewthree;

    private XYMultipleSeriesRenderer rendererone;

    private XYMultipleSeriesRenderer rendererone_mon;

    private XYMultipleSeriesRenderer rendererone_mon_new;


    private XYMultipleSeriesRenderer renderertwo;


    private XYMultipleSeriesRenderer rendererthree;

    private XYMultipleSeriesDataset datasetone;
    private XYMultipleSeriesDataset datasetone_mon;
    private XYMultipleSeriesDataset datasetone_mon_new;
    private XYMultipleSeriesDataset datasettwo;
    private XYMultipleSeriesDataset datasetthree;

    /**
     * Recreated on every menu click, so each popup gets a fresh ListView and adapter.
     */
    private PopMenu popMenu;
    private TextView tv_all_nodata;
    private TextView tv_dis_nodata;
    /**
     * When true, the next checkVIP starts a full chart load. onCreate and every popup selection
     * set it, and checkVIP clears it.
     */
    private boolean isRequest = false;



    private boolean nohadata = false;
    private boolean isvip = false;


    private LinearLayout ll_type;
    private LinearLayout ll_ptype;
    private LinearLayout ll_sale;
    private TextView tv_ptype;
    private TextView tv_sale;

    private TextView tv_btype;

    private LinearLayout ll_btype;
    private LinearLayout ll_duibi;
    private LinearLayout ll_function;
    private LinearLayout ll_sale_rent;
    private LinearLayout ll_trend;

    private RelativeLayout rl_center;

    private String location = "";

    private LinearLayout ll_one_price;
    private LinearLayout ll_all_price;
    private LinearLayout ll_dis;
    private LinearLayout ll_one_price_title;
    private LinearLayout ll_all_price_title;
    private LinearLayout ll_dis_title;


    private TextView tv_title;
    /**
     * Tracks which first-chart container is visible. 0 is rl_one (the trend line), 1 is rl_one_mon
     * (year comparison of the resale or rent data) and 2 is rl_one_mon_new (year comparison of the
     * new-housing data). ll_duibi clicks cycle it and clearFlg resets it to 0.
     */
    private int curFlg = 0;
    /**
     * flg is set once the main type-30 line is drawn. monflg and monnewflg are set once a valid
     * latest point exists for the year-comparison charts. ll_duibi only switches to a view whose
     * flag is true.
     */
    private boolean flg = false, monflg = false, monnewflg = false;
    /**
     * list0 holds a deep copy of the resale or rent type-30 points and list1 holds the same for
     * new housing. The recursive calls in appendingSeriesDatasetForChartView split these copies
     * into yearly series.
     */
    private ArrayList<DrawDataEntity> list0 = new ArrayList<>();
    private ArrayList<DrawDataEntity> list1 = new ArrayList<>();


    /**
     * clearFlg resets these five flags to true.
     */
    private boolean oneFlag = true;
    private boolean onemonflg = true;
    private boolean onemonnewflg = true;
    private boolean twoflg = true;
    private boolean threeflg = true;
    /**
     * Radius in metres appended to the coordinates for nearby requests. distance serves resale and
     * rent and newdistance serves new housing. Both start at 500, the fallback raises them to
     * 1000, and clearFlg puts them back to 500.
     */
    private int distance = 500;
    private int newdistance = 500;
    /**
     * Lets the first checkVIP skip requestData(), because onCreate already sent the detail
     * request. Later checkVIP calls re-request the detail.
     */
    private boolean firstflg = false;

    /**
     * true asks for the community's own series (parameter "ha"). false asks for nearby data by
     * coordinates and radius. pnewFlg plays the same role for new housing (pricetype 3), and the
     * fallback chain clears each one in turn.
     */
    private boolean pSecFlg = true;
    private boolean pnewFlg = true;

    /**
     * Running maximum y across the type-30 series of one load, so a later smaller series never
     * lowers the axis top. clearFlg resets it to 0.
     */
    private double oneYMax = 0;

    /**
     * Set from the Intent. While it is true and no coordinates are known, the chart chain waits
     * for the detail response (or its failure) to start it. Both paths clear it, so this happens
     * once.
     */
    private boolean isFromSearch = false;
    /**
     * Becomes true once a type-30 response with real values is drawn. At the end of the fallback
     * chain it decides whether the trend area is hidden completely or kept with the no-data
     * notice.
     */
    private boolean ishasdata = false;

    /**
     * Left empty: views are bound directly in onCreate.
     */
    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate runs, so views from this layout already
            // exist during the base class's onCreate.
            setContentView(R.layout.activity_house_info_detail);
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            // With the extra missing, info becomes null and the next dereference throws. The catch
            // at the end then logs it and the rest of setup is skipped.
            info = (BasicInfo) intent.getSerializableExtra("info");


            isFromSearch = intent.getBooleanExtra("isFromSearch", false);

            info.setLevel("1");


            // Any incoming pricetype 3 becomes 2, so each load starts from the resale series. New
            // housing is reached only through the chain in requestData(type, ...), which switches
            // to 3 itself.
            if(info.getPricetype()==3){
                info.setPricetype(2);
            }

            ll_select = (LinearLayout) findViewById(R.id.ll_select);
            ll_select.setVisibility(View.GONE);
            // The coordinates may come as "a,b" or "a|b". Each nearby request rewrites the field
            // to "a|b|radius" before sending it.
            location = info.getHaFJlocation();
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_dis_nodata = (TextView) findViewById(R.id.tv_dis_nodata);
            tv_all_nodata = (TextView) findViewById(R.id.tv_all_nodata);
            tv_title.setText(info.getHaname() + "行情");

            ll_item = (LinearLayout) findViewById(R.id.ll_item);
            ll_mom = (LinearLayout) findViewById(R.id.ll_mom);
            ll_avprice = (LinearLayout) findViewById(R.id.ll_avprice);
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mHousingDetailParser = new HousingInfoDetailParser();
            mDetailImgParser = new HousingInfoDetailImageParser();
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_time_new = (TextView) findViewById(R.id.tv_time_new);

            rl_center = (RelativeLayout) findViewById(R.id.rl_center);
            tv_avprice = (TextView) findViewById(R.id.tv_avprice);
            tv_avprice_new = (TextView) findViewById(R.id.tv_avprice_new);
            tv_avprice_unit = (TextView) findViewById(R.id.tv_avprice_unit);
            tv_avprice_unit_new = (TextView) findViewById(R.id.tv_avprice_unit_new);

            tv_mom = (TextView) findViewById(R.id.tv_mom);
            tv_mom_title = (TextView) findViewById(R.id.tv_mom_title);
            mHouseingXmlParser = new HousingInfoDataParser();
            tv_districk = (TextView) findViewById(R.id.tv_districk);
            tv_trend = (TextView) findViewById(R.id.tv_trend);

            tv_nodata = (TextView) findViewById(R.id.tv_nodata);
            ll_nodata2 = (LinearLayout) findViewById(R.id.ll_nodata2);
            sv_center = (ScrollView) findViewById(R.id.sv_center);
            diver = (ImageView) findViewById(R.id.diver);
            getIntent().getStringExtra("tv_rent_value_hq");
            tv_go_region = (TextView) findViewById(R.id.tv_go_region);
            tv_go_city = (TextView) findViewById(R.id.tv_go_city);
            tv_go_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }

            });
            tv_go_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // Pull-to-refresh repeats the whole load: detail request, flag reset, fresh renderers
            // and datasets, new chart views in the containers, then the type-30 request that
            // starts the chart chain.
            srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With no network, the spinner stops at once and the existing charts and flags
                    // stay as they were.
                    if (!Util.checkNetwork(HousingInfoDetailActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        srl_center.setRefreshing(false);
                        return;
                    }
                    srl_center.setRefreshing(true);

                    // The fold from 3 to 2 happens before clearFlg and again just before the chart
                    // request. pricetype 3 is left behind by the previous load's chain, and
                    // starting from it would skip the resale series.
                    if(info.getPricetype()==3){
                        info.setPricetype(2);
                    }
                    requestData();
                    // clearFlg has to come before initAChartEngine and setPageType. Otherwise
                    // pSecFlg, the radii and oneYMax keep their old values, and the fallback would
                    // resume mid-chain or the axis would keep a stale maximum.
                    clearFlg();
                    initAChartEngine();

                    setPageType(30, 31, 34);
                    if(info.getPricetype()==3){
                        info.setPricetype(2);
                    }
                    requestData(30, viewone, rendererone, datasetone);

                }
            });
            // The spinner is stopped by the type-34 response, by any chart request failure, or by
            // the no-data end of the fallback.
            srl_center.setRefreshing(true);

            ll_type = (LinearLayout) findViewById(R.id.ll_type);
            ll_ptype = (LinearLayout) findViewById(R.id.ll_ptype);
            ll_sale = (LinearLayout) findViewById(R.id.ll_sale);
            ll_btype = (LinearLayout) findViewById(R.id.ll_btype);
            tv_ptype = (TextView) findViewById(R.id.tv_ptype);
            tv_sale = (TextView) findViewById(R.id.tv_sale);
            tv_btype = (TextView) findViewById(R.id.tv_btype);

            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            ll_function = (LinearLayout) findViewById(R.id.ll_function);
            ll_sale_rent = (LinearLayout) findViewById(R.id.ll_sale_rent);
            ll_trend = (LinearLayout) findViewById(R.id.ll_trend);
            ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
            tv_function = (TextView) findViewById(R.id.tv_function);

            tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
            tv_more_data = (TextView) findViewById(R.id.tv_more_data);
            tv_more_data.setOnClickListener(this);
            tv_one_price = (TextView) findViewById(R.id.tv_one_price);

            iv_function = (ImageView) findViewById(R.id.iv_function);
            tv_dis = (TextView) findViewById(R.id.tv_dis);

            iv_sale_rent = (ImageView) findViewById(R.id.iv_sale_rent);
            ll_sale_rent.setOnClickListener(this);
            ll_function.setOnClickListener(this);


            iv_one_price = (ImageView) findViewById(R.id.iv_one_price);
            iv_all_price = (ImageView) findViewById(R.id.iv_all_price);
            iv_dis = (ImageView) findViewById(R.id.iv_dis);
            iv_duibi = (ImageView) findViewById(R.id.iv_duibi);
            ll_duibi = (LinearLayout) findViewById(R.id.ll_duibi);
            ll_duibi.setOnClickListener(this);

            ll_one_price = (LinearLayout) findViewById(R.id.ll_one_price);
            ll_all_price = (LinearLayout) findViewById(R.id.ll_all_price);
            ll_dis = (LinearLayout) findViewById(R.id.ll_dis);

            ll_one_price_title = (LinearLayout) findViewById(R.id.ll_one_price_title);
            ll_all_price_title = (LinearLayout) findViewById(R.id.ll_all_price_title);
            ll_dis_title = (LinearLayout) findViewById(R.id.ll_dis_title);

            // initTopbar writes into tv_function, tv_sale_rent and the section titles, so it must
            // run after those views are bound above.
            initTopbar();

            parser = new TrendMapParser();

            rl_one = (RelativeLayout) findViewById(R.id.rl_one);

            rl_one_mon = (RelativeLayout) findViewById(R.id.rl_one_mon);

            rl_one_mon_new = (RelativeLayout) findViewById(R.id.rl_one_mon_new);

            rl_two = (RelativeLayout) findViewById(R.id.rl_two);
            rl_three = (RelativeLayout) findViewById(R.id.rl_three);

            // Renderers, datasets and chart views must exist before any chart request, because
            // requestData(30, ...) receives viewone, rendererone and datasetone as arguments.
            initAChartEngine();
            setPageType(30, 31, 34);

            // isRequest makes the first onResume's checkVIP start the chart chain. firstflg is
            // still false at that point, so checkVIP does not repeat the detail request sent next.
            haflag = true;
            isRequest = true;
            requestData();

            // The photo request is skipped offline. The pager then stays hidden until a later
            // showImageList call.
            if (Util.checkNetwork(this)) {
                downloadHAImageList();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 下载小区图片列表
     */
    protected void downloadHAImageList() {
        // Asks Network for this community's image URLs under the city code. A non-empty result is
        // handed to showImageList, and null, empty or failing results leave the pager hidden.
        try {

            RequestParams params = new RequestParams();

            params.put("id", info.getHaid());

            Network.getData(params, info.getCitycode(), Network.RequestID.fyt_haimages, new Network.IDataListener() {
                @Override
                public void onAchieved(Object obj) {
                    try {
                        // The listener's result must be a Vector of strings. Any other type throws
                        // here, and the catch below logs it.
                        Vector<String> imageUrls = (Vector<String>) obj;
                        if (imageUrls == null)
                            return;

                        if (imageUrls.size() > 0) {
                            showImageList(imageUrls);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * The same adapter instance serves showImageList and pageListener, so the "n/total" counter
     * reads the size of the list currently shown.
     */
    ImageListPagerAdapter adapter = new ImageListPagerAdapter();

    /**
     * 显示图片列表
     */
    protected void showImageList(Vector<String> imageUrls) {
        // Each URL's first "images/ha/small", "big" or "large" segment is rewritten to
        // "ha_pic/large", so ".../images/ha/small/1.jpg" becomes ".../ha_pic/large/1.jpg". URLs
        // containing "nopic" are dropped, and if nothing remains the pager stays hidden.
        try {
            Vector<String> v = new Vector<String>();
            for (String url : imageUrls) {
                String newUrl = url.replaceFirst("images/ha/(small|big|large)", "ha_pic/large");
                if (newUrl.indexOf("nopic") < 0)
                    v.add(newUrl);
            }
            if (v.isEmpty()) {
                return;
            }


            findViewById(R.id.view_pager).setVisibility(View.VISIBLE);
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            adapter.context = this;
            adapter.imageList = v;
            pager.setAdapter(adapter);
            pager.setOnPageChangeListener(pageListener);
            TextView txt_number = (TextView) findViewById(R.id.txt_number);
            // The counter starts on the first page. pageListener updates it as the user swipes.
            txt_number.setText("1/" + v.size());
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * pos is zero-based, so selecting page 0 of five pictures shows "1/5".
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int pos) {
            TextView txt_number = (TextView) findViewById(R.id.txt_number);
            txt_number.setText((pos + 1) + "/" + adapter.getCount());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nohadata is reset and the parser, adapter and list fields are handed to Util.setNull
        // after the base teardown. Exceptions here are only logged.
        try {
            nohadata=false;
            Util.setNull(mHousingImageUrls);
            Util.setNull(mHousingDetailParser);
            Util.setNull(mDetailImgParser);
            Util.setNull(mDetailHaEntity);
            Util.setNull(mHouseingXmlParser);
            Util.setNull(parser);
            Util.setNull(baseAdapter);
            Util.setNull(list0);
            Util.setNull(list1);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Runs on every onResume. It starts a load only when isRequest is set, and clears the flag so
     * later resumes leave the page as it is. It also makes the trend area visible again each time,
     * even after a no-data end hid it.
     */
    void checkVIP() {
        try {
            ll_trend.setVisibility(View.VISIBLE);
            if (isRequest == true) {

                srl_center.setRefreshing(true);

                // The first call skips the detail request that onCreate has already sent. Popup
                // selections arrive with firstflg true and re-request the detail.
                if (firstflg) {

                    requestData();
                } else {
                    firstflg = true;
                }
                isRequest = false;

                // When opened from search without coordinates, the chart chain waits for the
                // detail response to supply them. Otherwise the charts start here.
                if(isFromSearch&&Util.isEmpty(location)) {

                } else {
                    clearFlg();
                    initAChartEngine();
                    setPageType(30, 31, 34);
                    requestData(30, viewone, rendererone, datasetone);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Sets the two menu labels and section titles from info. producttype 11, 22 and 21 match the
     * houses array order, and any other code leaves the layout's text unchanged. For pricetype 3
     * the total-price and distribution sections are hidden. housingflag 1 then switches the labels
     * to rent whatever pricetype says.
     */
    private void initTopbar() {

        try {
            int producttype = info.getProducttype();
            switch (producttype){
                case 11:
                    tv_function.setText("住宅");
                    break;
                case 22:
                    tv_function.setText("商铺");
                    break;
                case 21:
                    tv_function.setText("办公");
                    break;
            }


            switch (info.getPricetype()){
                case 1:
                    tv_sale_rent.setText("租金");
                    tv_one_price.setText("租金走势");
                    tv_dis.setText("租金分布（近3个月）");

                    ll_all_price_title.setVisibility(View.VISIBLE);
                    ll_all_price.setVisibility(View.VISIBLE);

                    ll_dis_title.setVisibility(View.VISIBLE);
                    ll_dis.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_sale_rent.setText("房价");
                    tv_one_price.setText("房价走势");
                    tv_dis.setText("房价分布（近6个月）");

                    ll_all_price_title.setVisibility(View.VISIBLE);
                    ll_all_price.setVisibility(View.VISIBLE);

                    ll_dis_title.setVisibility(View.VISIBLE);
                    ll_dis.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tv_sale_rent.setText("房价");
                    tv_one_price.setText("房价走势");
                    tv_dis.setText("房价分布（近6个月）");

                    ll_all_price_title.setVisibility(View.GONE);
                    ll_all_price.setVisibility(View.GONE);

                    ll_dis_title.setVisibility(View.GONE);
                    ll_dis.setVisibility(View.GONE);


                    break;
            }

            // This check comes after the pricetype switch, so rent labels win whenever housingflag
            // is 1.
            if(info.getHousingflag()==1){
                tv_sale_rent.setText("租金");
                tv_one_price.setText("租金走势");
                tv_dis.setText("租金分布（近3个月）");
            }





        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }


    }


    /**
     * Creates five renderer and dataset pairs: the main line, the two year-comparison charts,
     * total price and distribution. Fresh objects drop every series added by an earlier load.
     * setPageType must run after this, because the chart views it builds are bound to these exact
     * objects.
     */
    private void initAChartEngine() {
        try {
            rendererone = builderRenderer();
            // builderRenderer turns legends off, and every renderer here turns them back on.
            rendererone.setShowLegend(true);

            rendererone_mon = builderRenderer();
            rendererone_mon.setShowLegend(true);

            rendererone_mon_new = builderRenderer();
            rendererone_mon_new.setShowLegend(true);

            renderertwo = builderRenderer();
            renderertwo.setShowLegend(true);

            rendererthree = builderRenderer();
            rendererthree.setShowLegend(true);

            datasetone = new XYMultipleSeriesDataset();

            datasetone_mon = new XYMultipleSeriesDataset();

            datasetone_mon_new = new XYMultipleSeriesDataset();

            datasettwo = new XYMultipleSeriesDataset();

            datasetthree = new XYMultipleSeriesDataset();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }


    /**
     * 创建图表渲染器
     */
    private XYMultipleSeriesRenderer builderRenderer() {
        // Shared styling for all five charts: white background, label sizes and colours, margins
        // given in AChartEngine's top, left, bottom, right order, panning, antialiasing, bar
        // spacing and width, and a y axis fixed to start at 0. If a resource lookup fails, the
        // renderer is still returned with whatever was set before the failure.
        Resources resources = getResources();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        try {


            renderer.setApplyBackgroundColor(true);
            renderer.setBackgroundColor(getResources().getColor(R.color.white));
            renderer.setLabelsTextSize(resources.getDimensionPixelSize(R.dimen.dp_12));
            renderer.setLabelsColor(getResources().getColor(R.color.trend_lables));
            renderer.setShowLegend(false);
            renderer.setMargins(new int[]{resources.getDimensionPixelSize(R.dimen.dp_10),
                    resources.getDimensionPixelSize(R.dimen.dp_30),
                    resources.getDimensionPixelSize(R.dimen.dp_20),
                    resources.getDimensionPixelSize(R.dimen.dp_25)});
            renderer.setPanEnabled(true);
            renderer.setAntialiasing(true);
            renderer.setBarSpacing(0.5);
            renderer.setBarWidth(getResources().getDimensionPixelSize(R.dimen.dp_12));

            renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
            renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
            // Only the minimum is fixed here. drawview sets the maximum from the data each time it
            // adds a series.
            renderer.setYAxisMin(0);


        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }


        return renderer;
    }

    /**
     * Builds one GraphicalView per renderer and dataset pair through
     * HousingTrendingSeriesDatasetFactory, then adds each to its container. Both year-comparison
     * charts always use type 50, whatever the arguments. The views redraw from the dataset objects
     * current at this call, so it must follow initAChartEngine.
     */
    public void setPageType(int typeONe, int typeTwo, int typeThree) {

        viewone = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
                HousingInfoDetailActivity.this, typeONe, datasetone, rendererone
        );

        rl_one.addView(viewone);

        viewone_mon = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
                HousingInfoDetailActivity.this, 50, datasetone_mon, rendererone_mon
        );

        rl_one_mon.addView(viewone_mon);

        viewone_mon_new = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
                HousingInfoDetailActivity.this, 50, datasetone_mon_new, rendererone_mon_new
        );

        rl_one_mon_new.addView(viewone_mon_new);


        viewtwo = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
                HousingInfoDetailActivity.this, typeTwo, datasettwo, renderertwo
        );

        rl_two.addView(viewtwo);


        viewthree = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
                HousingInfoDetailActivity.this, typeThree, datasetthree, rendererthree
        );
        rl_three.addView(viewthree);
    }

    /**
     * Same as the three-argument version but covers only the main and year-comparison charts.
     * rl_two and rl_three get no new view.
     */
    public void setPageType(int typeONe) {

        viewone = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
                HousingInfoDetailActivity.this, typeONe, datasetone, rendererone
        );

        rl_one.addView(viewone);

        viewone_mon = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
                HousingInfoDetailActivity.this, 50, datasetone_mon, rendererone_mon
        );

        rl_one_mon.addView(viewone_mon);

        viewone_mon_new = HousingTrendingSeriesDatasetFactory.getTrendingChartView(
                HousingInfoDetailActivity.this, 50, datasetone_mon_new, rendererone_mon_new
        );

        rl_one_mon_new.addView(viewone_mon_new);
    }

    /**
     * 绘制
     *
     * @param sData   系列1标題
     * @param sUnit   单位 元/米|千元/套
     */
    private void appendingSeriesDatasetForChartView(String sKey, String sData, String sUnit, ArrayList<DrawDataEntity> dataset,
                                                    GraphicalView view, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset datasetView, int nType) {
        // sData is either a display label such as the resale or new-housing name, or "0" or "1"
        // for the recursive year-comparison call. For a labelled type-30 call, the method first
        // fills the headline price from the newest usable point and saves a deep copy of the
        // points. It then draws the main line through drawview, and finally recurses with "0"
        // (list0 into viewone_mon) or "1" (list1 into viewone_mon_new). Null or empty input draws
        // nothing.
        try {
            if (dataset != null && dataset.size() > 0) {

                // The rent total-price chart uses a per-month unit in place of the unit from the
                // response.
                if(info.getHousingflag()==1&&nType == 31){
                    sUnit="元/月";
                }

                try {
                    // Only the main type-30 call fills the headline, and the recursive "0" and "1"
                    // calls skip it.
                    if (nType == 30 && !sData.equals("0")&&!sData.equals("1")) {
                        boolean flag = false;
                        // The loop walks from the last entry towards the start and stops after the
                        // first usable point. It never looks at index 0.
                        for (int i = dataset.size() - 1; i > 0; i--) {
                            DrawDataEntity dd = (DrawDataEntity) dataset.get(i);
                            try {


                                // A point is unusable when its y is empty or "0" or its x prints
                                // as empty. The loop then moves to the next older entry.
                                if (Util.isEmpty(dd.getmY1()) || dd.getmY1().equals("0") ||
                                        Util.isEmpty(dd.getmX().toString())) {

                                } else {
                                    // 有效数据即视为已找到，后续处理出错也不再隐藏
                                    flag = true;

                                    // Set before the headline is filled.
                                    diver.setVisibility(View.VISIBLE);

                                    SimpleDateFormat format = new SimpleDateFormat(getString(R.string.string_housing_date_format));
                                    // New-housing data fills the "_new" headline views and list1.
                                    // Resale and rent fill the plain views and list0.
                                    if (info.getPricetype()==3) {

                                        String d = "";
                                        // "附近" is prefixed only when the nearby new-housing series
                                        // answered, that is after pnewFlg was cleared.
                                        if (!pnewFlg) {
                                            d = "附近";
                                        }
                                        String time = format.format(dd.getmX());
                                        // The lvdi client build shows the headline without the
                                        // date.
                                        if (Constants.app_client==Constants.client.lvdi) {
                                            time = "";
                                        }

                                        tv_time_new.setText(time + "" + d + "新盘价格");
                                        tv_avprice_new.setText(StringUtils.strToENNum(dd.getmY1()));
                                        tv_avprice_unit_new.setText(info.getRealPriceUnit(info.getHousingflag()));
                                        tv_time_new.setVisibility(View.VISIBLE);
                                        tv_avprice_new.setVisibility(View.VISIBLE);
                                        tv_avprice_unit_new.setVisibility(View.VISIBLE);

                                        monnewflg = true;

                                        // deepCopy round-trips the list through Java
                                        // serialization. DrawDataEntity and its x value must be
                                        // Serializable, otherwise the IOException is caught by the
                                        // per-point catch below.
                                        list1 = deepCopy(dataset);
                                    } else {

                                        String d = "";
                                        if (!pSecFlg) {
                                            d = "附近";
                                        }

                                        String time = format.format(dd.getmX());
                                        if (Constants.app_client==Constants.client.lvdi) {
                                            time = "";
                                        }
                                        // For sale prices, the value and time passed in through
                                        // the Intent extras take precedence. The computed average
                                        // with its date text is used only when the value extra is
                                        // empty.
                                        if (info.getHousingflag() == 0) {

                                            String sf = getIntent().getStringExtra("tv_sale_value_hq");
                                            String st = getIntent().getStringExtra("tv_sale_time_hq");

                                            if(Util.isEmpty(sf)){
                                                sf = StringUtils.strToENNum(dd.getmY1());
                                                st = time + "" + d + "平均单价";
                                            }

                                            tv_time.setText(st);
                                            tv_avprice.setText(sf);
                                        } else {


                                            String st = getIntent().getStringExtra("tv_rent_time_hq");
                                            String sf = getIntent().getStringExtra("tv_rent_value_hq");

                                            // For rent, the fallback value gets one decimal place:
                                            // a y of "35.27" shows as "35.3".
                                            if(Util.isEmpty(sf)){
                                                st = time + "" + d + "平均单价";
                                                sf = String.format("%.1f", Util.pareFloat(dd.getmY1()));
                                            }


                                            tv_time.setText(st);
                                            tv_avprice.setText(sf);
                                        }
                                        tv_avprice_unit.setText(info.getRealPriceUnit(info.getHousingflag()));
                                        tv_time.setVisibility(View.VISIBLE);
                                        tv_avprice.setVisibility(View.VISIBLE);
                                        tv_avprice_unit.setVisibility(View.VISIBLE);

                                        monflg = true;

                                        list0 = deepCopy(dataset);
                                        // Pure rent pages never show the new-housing headline, so
                                        // it is hidden whenever resale or rent data was found.
                                        if (info.getPricetype()==1) {
                                            tv_time_new.setVisibility(View.GONE);
                                            tv_avprice_new.setVisibility(View.GONE);
                                            tv_avprice_unit_new.setVisibility(View.GONE);
                                        }
                                    }

                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // No usable point: the headline of the price type being loaded is hidden
                        // and list0 or list1 is left as it was.
                        if (!flag) {

                            if(info.getPricetype() == 2) {
                                tv_time.setVisibility(View.GONE);
                                tv_avprice.setVisibility(View.GONE);
                                tv_avprice_unit.setVisibility(View.GONE);
                            }else if(info.getPricetype()==3){
                                tv_time_new.setVisibility(View.GONE);
                                tv_avprice_new.setVisibility(View.GONE);
                                tv_avprice_unit_new.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Year-comparison mode. "0" picks the resale or rent colour set and "1" the
                // new-housing set, so both charts can be told apart.
                if (sData.equals("0") || sData.equals("1")) {


                    int seriesColor_zero = getResources().getColor(sData.equals("0") ? R.color.colorzero : R.color.colorzero_new); //当年
                    int seriesColor_one = getResources().getColor(sData.equals("0") ? R.color.colorone : R.color.colorone_new);

                    int seriesColor_two = getResources().getColor(sData.equals("0") ? R.color.colortwo : R.color.colortwo_new);
                    int seriesColor_three = getResources().getColor(sData.equals("0") ? R.color.colorthree : R.color.colorthree_new);
                    int seriesColor_fourth = getResources().getColor(sData.equals("0") ? R.color.colorfour : R.color.colorfour_new);
                    int seriesColor_fifth = getResources().getColor(sData.equals("0") ? R.color.colorfive : R.color.colorfive_new);

                    ArrayList<DrawDataEntity> dpZero = new ArrayList<DrawDataEntity>();
                    ArrayList<DrawDataEntity> dpOne = new ArrayList<DrawDataEntity>();
                    ArrayList<DrawDataEntity> dpTwo = new ArrayList<DrawDataEntity>();
                    ArrayList<DrawDataEntity> dpThree = new ArrayList<DrawDataEntity>();
                    ArrayList<DrawDataEntity> dpFourth = new ArrayList<DrawDataEntity>();
                    ArrayList<DrawDataEntity> dpFifth = new ArrayList<DrawDataEntity>();

                    //最新一条有效数据所在的年份
                    int temp = 0;
                    // The first usable point met while walking from newest to oldest fixes temp as
                    // the reference year.
                    boolean flag = true;
                    // Each point is cloned and its x replaced by a month number from 1 to 12, so
                    // the copied list keeps its dates. If the newest usable point falls in year Y,
                    // a point from November of Y-2 goes into dpTwo with x 11. Points older than
                    // Y-5 are dropped.
                    for (int i = dataset.size() - 1; i >= 0; i--) {
                        DrawDataEntity dd = (DrawDataEntity) dataset.get(i).clone();
                        try{


                        if (Util.isEmpty(dd.getmY1()) ||
                                Util.isEmpty(dd.getmX().toString())) {
                            continue;
                        }
                        // At this stage x must hold a Date. A point with any other x throws, is
                        // logged by the catch below, and is skipped.
                        Date date = (Date) dd.getmX();
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        int year = cal.get(Calendar.YEAR);

                        if (flag) {
                            temp = year;
                            flag = false;
                        }

                        int month = cal.get(Calendar.MONTH) + 1;
                        dd.setmX(month);

                        if (temp ==year) {
                            dpZero.add(dd);
                        } else if (temp - 1 ==year) {
                            dpOne.add(dd);
                        } else if (temp - 2 ==year) {
                            dpTwo.add(dd);
                        } else if (temp - 3 ==year) {
                            dpThree.add(dd);
                        } else if (temp - 4 ==year) {
                            dpFourth.add(dd);
                        } else if (temp - 5 ==year) {
                            dpFifth.add(dd);
                        }
                        }catch (Exception e){
                            e.printStackTrace();
                            LC.e(e);
                        }

                    }

                    // Each non-empty year becomes its own series named after the year, drawn in
                    // order from the newest year to the oldest, each in its own colour.
                    if (dpZero.size() > 0) {
                        drawview(temp+"", sUnit, dpZero, view, renderer, datasetView, nType, seriesColor_zero,false);
                    }

                    if (dpOne.size() > 0) {
                        drawview(( temp - 1)+"", sUnit, dpOne, view, renderer, datasetView, nType, seriesColor_one,false);
                    }

                    if (dpTwo.size() > 0) {
                        drawview((temp - 2)+"", sUnit, dpTwo, view, renderer, datasetView, nType, seriesColor_two,false);
                    }

                    if (dpThree.size() > 0) {
                        drawview((temp - 3)+"", sUnit, dpThree, view, renderer, datasetView, nType, seriesColor_three,false);
                    }

                    if (dpFourth.size() > 0) {
                        drawview((temp - 4)+"", sUnit, dpFourth, view, renderer, datasetView, nType, seriesColor_fourth,false);

                    }
                    if (dpFifth.size() > 0) {
                        drawview((temp - 5)+"", sUnit, dpFifth, view, renderer, datasetView, nType, seriesColor_fifth,false);

                    }


                } else {

                    // flg lets ll_duibi cycle back to rl_one once a main line exists.
                    flg = true;
                    // isNead true sends the points through
                    // HousingTrendingSeriesDatasetFactory.buildSeriesDataset, which builds the
                    // main line from the dated points.
                    drawview(sData, sUnit, dataset, view, renderer, datasetView, nType, getResources().getColor(R.color.trendline),true);

                    // The recursion runs only after the main line. It uses the list copied above,
                    // so when no usable point was found and the list is empty, the recursive
                    // call's size check draws nothing.
                    if (nType == 30 && info.getPricetype()==3) {
                        appendingSeriesDatasetForChartView("key_nearby", "1", sUnit, list1, viewone_mon_new, rendererone_mon_new, datasetone_mon_new, 30);
                    }else if(nType == 30){
                        appendingSeriesDatasetForChartView("key_nearby", "0", sUnit, list0, viewone_mon, rendererone_mon, datasetone_mon, 30);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    /**
     * @param key    标题
     * @param sUnit  单位
     * @param data   数据
     * @param view    控件
     * @param nType   类型
     * @param color   线的颜色
     * @param isNead 单独划一个 线
     */
    private void drawview(String key,String sUnit, ArrayList<DrawDataEntity> data, GraphicalView view,
                          XYMultipleSeriesRenderer renderer,XYMultipleSeriesDataset dataset,
                          int nType,int color,boolean isNead) {
        // Adds one series to a chart and repaints it. With isNead true, the series comes from the
        // factory using the raw points. With isNead false, it is built here from month x values.
        // On type-30 charts other than rent, the y maximum is the running oneYMax plus
        // StringUtils.getUnitValue padding. For example, after a series topping at 48000, a series
        // topping at 52000 raises the axis to 52000 plus the padding, and a later 30000 series
        // leaves it there.
        try{
        if(isNead){
            // The rent main line's legend shows the own or nearby rent label in place of the key
            // passed in.
            if(info.getPricetype()==1&&isNead) {
                if(pSecFlg) {
                    key = "租金";
                }else{
                    key = "附近租金";
                }
            }
            XYSeries series = HousingTrendingSeriesDatasetFactory.buildSeriesDataset(key, nType, data, renderer);
            // An empty or null series leaves the chart and its axis untouched.
            if (series != null && series.getItemCount() > 0) {
                mYTitle = sUnit;
                XYSeriesRenderer seriesOne = new XYSeriesRenderer();

                seriesOne.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_1_5));

                seriesOne.setColor(getResources().getColor(R.color.trendline));
                // On the main chart, new housing gets its own line colour so it can be told apart
                // from the resale line sharing that chart.
                if(nType==30&&info.getPricetype()==3&&isNead) {
                    seriesOne.setColor(getResources().getColor(R.color.trendlinenew));
                }
                if(nType==30&&info.getPricetype()==1&&isNead) {
                    seriesOne.setColor(getResources().getColor(R.color.trendline));
                }
                //当前最大
                double valueone = series.getMaxY();
                //最大值
                if (nType == 30&& info.getPricetype()!=1) {
                    oneYMax = oneYMax > valueone ? oneYMax : valueone;
                    valueone = oneYMax;
                    renderer.setYAxisMax(valueone + StringUtils.getUnitValue((int) valueone));

                }

                dataset.addSeries(series);

                renderer.addSeriesRenderer(seriesOne);

                renderer.setYTitle(sUnit);

                view.repaint();
            }


        }else {
            // Year-comparison path: x values are month numbers set during the year split.
            XYSeries series = new XYSeries(key);
            for (DrawDataEntity entity : data) {
                // The cast assumes the x has already become an Integer month. A month of 0 or an
                // empty y skips the point.
                double index = ((int) entity.getmX());
                if (index == 0 || StringUtils.isEmpty(entity.getmY1())) {
                    continue;
                }
                // Thousands separators are stripped first, so "12,345" becomes 12345.0. A value
                // that still fails to parse throws to the outer catch, and the whole series is
                // dropped.
                series.add(index, Double.valueOf(entity.getmY1().replaceAll(",", "")));
            }
            //当前最大
            double  offset = 0;
            double valueone = series.getMaxY();

            // Both branches set the axis maximum. Only the type-30, non-rent branch goes through
            // the shared oneYMax.
            if (nType == 30&& info.getPricetype()!=1) {
                oneYMax = oneYMax > valueone ? oneYMax : valueone;
                valueone = oneYMax;
                renderer.setYAxisMax(valueone + StringUtils.getUnitValue((int) valueone) + offset);
            }else {
                renderer.setYAxisMax(valueone + StringUtils.getUnitValue((int) valueone) + offset);
            }
            // Only a non-empty series is added, gets its renderer with the colour passed in, and
            // triggers a repaint.
            if (series != null && series.getItemCount() > 0) {
                mYTitle = sUnit;
                dataset.addSeries(series);
                XYSeriesRenderer seriesOne = new XYSeriesRenderer();
                //设置线宽
                seriesOne.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_1_5));
                //设置线的颜色
                seriesOne.setColor(color);
                if(nType==30&&info.getPricetype()==3&&isNead) {
                    seriesOne.setColor(getResources().getColor(R.color.trendlinenew));
                }

                renderer.addSeriesRenderer(seriesOne);
                renderer.setYTitle(sUnit);
                view.repaint();
            }
        }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }

    }


    /**
     * 请求数据
     */
    public void requestData() {
        // Fetches the community detail XML with a 90-second timeout. The city code selects the
        // host and the community id goes in "id". The first parsed entity supplies the coordinates
        // and fills ll_item with the category, district, building status and known attribute rows.
        // It can also start the chart chain for the search case.
        try {
            AsyncHttpClient ahc = new AsyncHttpClient();
            ahc.setTimeout(90000);
            //请求参数
            RequestParams params = new RequestParams();

            params.put("id", info.getHaid());
            params.put("ver", "2");
            String url = "http://" + info.getCitycode() + ".housing.example/webservice/fythadetail.html";
            LC.n(url, params);
            ahc.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // The response bytes are decoded with the platform default charset before
                    // being parsed.
                    mHousingDetailParser.startParser(new String(arg2),
                            new BaseXmlParser.IOnPullParserListener<DetailHaEntity>() {
                                @Override
                                public void onFinished(ArrayList<DetailHaEntity> haList) {
                                    try {
                                        if (haList != null && haList.size() > 0) {

                                            DetailHaEntity entity = haList.get(0);

                                            mDetailHaEntity = entity;


                                            // The search case: the first detail supplies the
                                            // coordinates the chart requests need. The flag is
                                            // cleared so later detail responses do not restart the
                                            // charts.
                                            if(isFromSearch&&Util.isEmpty(location)){
                                                isFromSearch = false;
                                                    location = entity.getmLocation();
                                                    clearFlg();
                                                    initAChartEngine();
                                                    setPageType(30, 31, 34);
                                                    requestData(30, viewone, rendererone, datasetone);

                                            }

                                            // The field is overwritten on every response,
                                            // replacing any "a|b|radius" form a chart request
                                            // wrote. The next nearby request rewrites it again.
                                            location = entity.getmLocation();

                                            ArrayList<DetailHaItemEntity> info2 = entity.getmItemlist();
                                            // Rows are rebuilt from scratch on every response, so
                                            // repeated loads do not stack duplicates.
                                            ll_item.removeAllViews();


                                            //业态
                                            String incomehouse = entity.getmIncomehouse();
                                            // The category row is shown only when present. A sale
                                            // phase, when present, is added in parentheses.
                                            if (incomehouse != null && incomehouse.length() > 0) {
                                                String salephases = entity.getmSalePhases();
                                                if ((salephases != null && salephases.length() > 0)) {
                                                    incomehouse = incomehouse + "(" + salephases + ")";
                                                }
                                                View view1 = layoutInflater.inflate(R.layout.house_info_item, null);
                                                TextView tv_key1 = (TextView) view1.findViewById(R.id.tv_item_key);
                                                TextView tv_value1 = (TextView) view1.findViewById(R.id.tv_item_value);
                                                tv_key1.setText("分类：    ");
                                                tv_value1.setText(incomehouse);
                                                ll_item.addView(view1);

                                            }


                                            //location
                                            String location = entity.getmDistrict();
                                            // Inside this callback, location from here on is the
                                            // local district text. The coordinates field set above
                                            // is not touched.
                                            if (location != null && location.length() > 0) {
                                                View view2 = layoutInflater.inflate(R.layout.house_info_item, null);
                                                TextView tv_key2 = (TextView) view2.findViewById(R.id.tv_item_key);
                                                TextView tv_value2 = (TextView) view2.findViewById(R.id.tv_item_value);
                                                tv_key2.setText("位置：    ");
                                                tv_value2.setText(location);

                                                ll_item.addView(view2);

                                            }

                                            //phases
                                            String phases = entity.getmPhases();
                                            if (phases != null && phases.length() > 0) {
                                                String phasestext = entity.getmPhasesT();
                                                if (phasestext != null && phasestext.length() > 0) {
                                                    phases = phases + "(" + phasestext + ")";
                                                }

                                                View view4 = layoutInflater.inflate(R.layout.house_info_item, null);
                                                TextView tv_key5 = (TextView) view4.findViewById(R.id.tv_item_key);
                                                TextView tv_value5 = (TextView) view4.findViewById(R.id.tv_item_value);
                                                tv_key5.setText("建筑状态：");
                                                tv_value5.setText(phases);

                                                ll_item.addView(view4);

                                            }

                                            // Only attribute names from the fixed list are shown,
                                            // relabelled with padded captions. A row is added only
                                            // when its name matched and its value is non-blank and
                                            // does not start with "-".
                                            for (int z = 0; z < info2.size(); z++) {

                                                View view3 = layoutInflater.inflate(R.layout.house_info_item, null);
                                                TextView tv_key3 = (TextView) view3.findViewById(R.id.tv_item_key);
                                                TextView tv_value3 = (TextView) view3.findViewById(R.id.tv_item_value);
                                                boolean isSuccess = false;
                                                boolean isShow = true;
                                                String keys = info2.get(z).getmName();
                                                if (keys != null && keys.length() > 0) {

                                                    if (keys.equals("用途")) {
                                                        keys = "用途：    ";
                                                        isSuccess = true;
                                                    } else if (keys.equals("类型")) {
                                                        keys = "建筑：    ";
                                                        isSuccess = true;
                                                    } else if (keys.equals("占地面积")) {
                                                        isSuccess = true;
                                                        keys = "占地面积：";
                                                    } else if (keys.equals("建筑面积")) {
                                                        isSuccess = true;
                                                        keys = "建筑面积：";
                                                    } else if (keys.equals("容积率")) {
                                                        isSuccess = true;
                                                        keys = "容积率：  ";
                                                    } else if (keys.equals("绿化率")) {
                                                        isSuccess = true;
                                                        keys = "绿化率：  ";
                                                    } else if (keys.equals("开发商")) {
                                                        isSuccess = true;
                                                        keys = "开发商：  ";
                                                    } else if (keys.equals("物业公司")) {
                                                        isSuccess = true;
                                                        keys = "物业公司：";
                                                    }

                                                    tv_key3.setText(keys);
                                                    String values = info2.get(z).getmValue();
                                                    if (values != null && !values.trim().startsWith("-") && !values.trim().equals("")) {
                                                        tv_value3.setText(values);
                                                    } else {
                                                        isShow = false;
                                                    }

                                                } else {
                                                    isShow = false;
                                                }

                                                // The first shown attribute also reveals the list
                                                // and its ll_type header.
                                                if (isShow && isSuccess) {
                                                    ll_item.addView(view3);
                                                    ll_item.setVisibility(View.VISIBLE);
                                                    ll_type.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            // parseInt throws on a non-numeric image count, and
                                            // the catch below logs it. The rows already added
                                            // stay.
                                            if (!StringUtils.isEmpty(entity.getmImagecount())) {
                                                int imageCount = Integer.parseInt(entity.getmImagecount());
                                                if (imageCount > 0) {

                                                    String salephases = mDetailHaEntity.getmSalePhases();
                                                    // An active sale phase turns tv_districk into the
                                                    // sales-office link. Otherwise it becomes the
                                                    // listings link, with the same text for sale and
                                                    // rent.
                                                    if (!Util.isEmpty(salephases) && !salephases.trim().equals("售罄")) {
                                                        mIsNearFlag = true;
                                                        if (tv_districk != null)
                                                            tv_districk.setText("售楼处 >");
                                                    } else {
                                                        mIsNearFlag = false;
                                                        if (tv_districk != null) {
                                                            if (info.getHousingflag() == 1)
                                                                tv_districk.setText("查看房源 >");
                                                            else
                                                                tv_districk.setText("查看房源 >");
                                                        }
                                                    }


                                                }
                                            }

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LC.e(e);
                                    }
                                }

                                @Override
                                public void onStart() {
                                }
                            });
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // A failed detail request changes nothing except in the search case, where the
                    // charts must still start without coordinates.
                    try {
                        // Without the detail, the charts start with the community id as the centre.
                        if(isFromSearch&&Util.isEmpty(location)){
                            isFromSearch = false;
                            clearFlg();
                            initAChartEngine();
                            setPageType(30, 31, 34);
                            requestData(30, viewone, rendererone, datasetone);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    public void requestData(final int type, final GraphicalView view,
                            final XYMultipleSeriesRenderer renderer, final XYMultipleSeriesDataset datasetView) {
        // Builds and sends one chart request. type 30 is the main trend line and may use the
        // new-housing endpoints, type 31 is the total-price line, and type 34 is the distribution
        // bar chart. Own versus nearby data follows pSecFlg and pnewFlg. Each successful response
        // starts the next request: 30 leads to 30 again for new housing or to 31, 31 leads to 34,
        // and 34 stops the spinner. Empty type-30 responses instead walk the fallback chain.
        try {

            AsyncHttpClient ahc = new AsyncHttpClient();
            ahc.setTimeout(80000);
            //请求参数
            RequestParams params = new RequestParams();
            // Default endpoint for types 30 and 31. Type 34 and the new-housing cases replace it
            // below.
            String url = "http://api.housing.example:8081/efdcthr/fyt_idata_supply_line.php";

            // based is "price" except for type 31, which switches it to "total". tjtype is 1 for
            // every type.
            params.put("based", "price");
            params.put("tjtype", 1);


            if (type == 30) {
                if(info.getPricetype()==3){
                    // New housing, own series: the community id is sent as both "hacode" and "ha",
                    // together with isnew and proptype.
                    if(pnewFlg) {
                        url = "http://api.housing.example:8081/efdcthr/newha_single_supply_line.php";
                        params.put("hacode", info.getHaid());
                        params.put("isnew", 1);
                        params.put("proptype", info.getProducttype());
                        params.put("ha", info.getHaid());

                    }else{

                        url = "http://api.housing.example:8081/efdcthr/newha_price_supply_line.php";
                        if (Util.isEmpty(location)) {
                            // Without coordinates, the community id stands in for them, so id "H1"
                            // with a 500 m radius sends "H1|500".
                            params.put("position", info.getHaid() + "|" + newdistance);
                        } else {


                            try {
                                // Coordinates are normalized to "a|b|radius". "a,b" becomes
                                // "a|b|500". A value already in pipe form is re-split, so
                                // "a|b|500" becomes "a|b|1000" when the radius has grown, rather
                                // than gaining another part. A value with neither separator is
                                // sent unchanged.
                                String s[] = location.split(",");
                                boolean hasd = false;
                                if (s != null && s.length > 1) {
                                    location = s[0] + "|" + s[1] + "|" + newdistance;
                                    hasd = true;
                                }
                                if (!hasd) {
                                    String s1[] = location.split("\\|");
                                    if (s1 != null && s1.length > 1) {
                                        location = s1[0] + "|" + s1[1] + "|" + newdistance;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                            }
                            // New housing sends the coordinates as "position". The resale and rent
                            // branches below send them as "location".
                            params.put("position", location);
                        }
                        params.put("isnew", 1);
                        params.put("proptype", info.getProducttype());


                    }
                }else {
                    // Resale or rent nearby uses coordinates and distance. The own series only
                    // needs "ha".
                    if (!pSecFlg) {

                        try {
                            if (Util.isEmpty(location)) {
                                params.put("position", info.getHaid() + "|" + distance);
                            } else {


                                try {

                                    String s[] = location.split(",");
                                    boolean hasd = false;
                                    if (s != null && s.length > 1) {
                                        location = s[0] + "|" + s[1] + "|" + distance;
                                        hasd = true;
                                    }
                                    if (!hasd) {
                                        String s1[] = location.split("\\|");
                                        if (s1 != null && s1.length > 1) {
                                            location = s1[0] + "|" + s1[1] + "|" + distance;
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LC.e(e);
                                    // If the coordinates cannot be parsed, the community id and
                                    // radius are stored and sent in their place.
                                    location = info.getHaid() + "|" + distance;
                                }
                                params.put("location", location);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LC.e(e);
                        }


                    }else {
                        params.put("ha", info.getHaid());
                    }
                }


            } else if (type == 31) {
                // The total-price chart uses the same line endpoint with "based" set to "total".
                // Its own-or-nearby choice follows pSecFlg only.
                params.put("based", "total");
                if (!pSecFlg) {
                    try {
                        if (Util.isEmpty(location)) {
                            params.put("position", info.getHaid() + "|" + distance);
                        } else {


                            try {

                                String s[] = location.split(",");
                                boolean hasd = false;
                                if (s != null && s.length > 1) {
                                    location = s[0] + "|" + s[1] + "|" + distance;
                                    hasd = true;
                                }
                                if (!hasd) {
                                    String s1[] = location.split("\\|");
                                    if (s1 != null && s1.length > 1) {
                                        location = s1[0] + "|" + s1[1] + "|" + distance;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                            }
                            params.put("location", location);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                        location = info.getHaid() + "|" + distance;
                    }
                    params.put("location", location);
                }else {
                    params.put("ha", info.getHaid());
                }
            } else if (type == 34) {
                params.put("tjtype", 1);
                // Distribution uses the bar endpoint and the same own-or-nearby parameters as type
                // 31.
                url = "http://api.housing.example:8081/efdcthr/fyt_idata_supply_bar.php";
                if (!pSecFlg) {
                    try {
                        if (Util.isEmpty(location)) {
                            params.put("position", info.getHaid() + "|" + distance);
                        } else {
                            String s[] = location.split(",");
                            boolean hasd = false;
                            if (s != null && s.length > 1) {
                                location = s[0] + "|" + s[1] + "|" + distance;
                                hasd = true;
                            }
                            if (!hasd) {
                                String s1[] = location.split("\\|");
                                if (s1 != null && s1.length > 1) {
                                    location = s1[0] + "|" + s1[1] + "|" + distance;
                                }
                            }
                            params.put("location", location);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                    }
                    params.put("location", location);
                }else {
                    params.put("ha", info.getHaid());
                }
            }


            // Sent with every chart type. flag is housingflag plus one, so sale (0) sends 1 and
            // rent (1) sends 2. sinceyear asks for five years of history, which the year split
            // groups under the newest year and up to five earlier ones.
            params.put("key", Util.getAppKey());
            params.put("producttype", info.getProducttype());
            params.put("matchrand", "a0b92382");
            params.put("flag", info.getHousingflag() + 1);
            params.put("city", info.getCitycode());
            params.put("sinceyear", "5");

            LC.n(url, params);
            ahc.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // Every chart type uses the shared TrendMapParser. Only the first
                    // DrawSectionEntity of the result is ever drawn.
                    parser.startParser(new String(arg2), new BaseXmlParser.IOnPullParserListener<DrawSectionEntity>() {


                        @Override
                        public void onFinished(ArrayList<DrawSectionEntity> data) {
                            try {
                                // An empty trend response starts a fallback chain, and each step
                                // retries through tv_more_data. The order is this community's own
                                // series, then nearby within 500 m, then nearby within 1000 m. For
                                // sale prices the chain then switches to new housing (pricetype 3)
                                // and again goes own series, nearby 500 m, nearby 1000 m. The
                                // no-data panel appears only after the last step. Every path in
                                // this branch returns, except that last step after earlier data
                                // was drawn, which goes on to the chained chart requests at the end.
                                if (type== 30 && (data == null || data.size() == 0)) {
                                    // The chart area is hidden while the chain retries, so partial
                                    // or empty charts are not shown between steps.
                                    srl_center.setRefreshing(false);
                                    srl_center.setVisibility(View.INVISIBLE);
                                    try {
                                        ll_nodata.setVisibility(View.GONE);

                                        // The rent ladder goes own series, nearby 500 m, nearby
                                        // 1000 m, then no data, and never moves on to new housing.
                                        if(info.getPricetype()==1){

                                            if(pSecFlg){
                                                pSecFlg = false;
                                                tv_more_data.performClick();
                                                return;
                                            }

                                            if(!pSecFlg){
                                                String title = tv_title.getText().toString();

                                                if(title!=null&&!title.contains("附近")) {
                                                    tv_title.setText(info.getHaname() + "附近行情");
                                                }
                                            }

                                            if(distance==500) {
                                                distance = 1000;
                                                tv_more_data.performClick();
                                                return;
                                            }
                                            if(distance==1000) {
                                                iv_duibi.setVisibility(View.INVISIBLE);
                                                tv_nodata.setText("抱歉，小区近期交易案例不足，暂无价格数据");
                                                srl_center.setRefreshing(false);
                                                tv_more_data.setVisibility(View.GONE);
                                                ll_nodata.setVisibility(View.VISIBLE);
                                                ll_nodata2.setVisibility(View.VISIBLE);
                                                ll_trend.setVisibility(View.GONE);
                                                return;
                                            }
                                            return;
                                        }

                                        // For sale prices, the first empty answer from the
                                        // community's own series switches to nearby resale.
                                        if(info.getPricetype()==2&&pSecFlg){

                                            pSecFlg = false;
                                            tv_more_data.performClick();
                                            return;

                                        }
                                        if(info.getPricetype()==3&&pnewFlg){

                                            pnewFlg = false;
                                            tv_more_data.performClick();
                                            return;

                                        }
                                        if(!pSecFlg&&!pnewFlg){

                                            String title = tv_title.getText().toString();

                                            if(title!=null&&!title.contains("附近")) {
                                                tv_title.setText(info.getHaname() + "附近行情");
                                            }

                                        }
                                        if(distance==500) {
                                            distance = 1000;
                                            tv_more_data.performClick();
                                            return;
                                        }
                                        // Resale is exhausted at 1000 m, so the chain switches to
                                        // new housing. pnewFlg is still true, so the next try is
                                        // the community's own new-housing series.
                                        if(distance==1000&&info.getPricetype()==2){
                                            info.setPricetype(3);
                                            tv_more_data.performClick();
                                            return;
                                        }
                                        if(newdistance == 500){
                                            newdistance=1000;
                                            tv_more_data.performClick();
                                            return;
                                        }
                                        // With earlier type-30 data drawn, the no-data notice is
                                        // shown but the chart area stays visible. The code then
                                        // falls through to the chaining at the end, so charts 31
                                        // and 34 still load.
                                        if(newdistance==1000) {
                                            iv_duibi.setVisibility(View.INVISIBLE);
                                            tv_nodata.setText("抱歉，小区近期交易案例不足，暂无价格数据");
                                            srl_center.setRefreshing(false);
                                            tv_more_data.setVisibility(View.GONE);
                                            ll_nodata.setVisibility(View.VISIBLE);
                                            if(!ishasdata){
                                                ll_nodata2.setVisibility(View.VISIBLE);
                                                ll_trend.setVisibility(View.GONE);
                                                return;
                                            }
                                            srl_center.setVisibility(View.VISIBLE);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LC.e(e);
                                    }
                                    // Without any drawn type-30 data, the chain stops here, and
                                    // charts 31 and 34 are never requested.
                                    if(!ishasdata){
                                        return;
                                    }
                                } else if (data==null||data.size()==0) {
                                    if (type == 30) {

                                        try {

                                            ll_nodata.setVisibility(View.GONE);
                                            if(info.getPricetype()==1){

                                                if(pSecFlg){
                                                    pSecFlg = false;
                                                    tv_more_data.performClick();
                                                    return;
                                                }

                                                if(!pSecFlg){
                                                    String title = tv_title.getText().toString();

                                                    if(title!=null&&!title.contains("附近")) {
                                                        tv_title.setText(info.getHaname() + "附近行情");
                                                    }
                                                }

                                                if(distance==500) {
                                                    distance = 1000;
                                                    tv_more_data.performClick();
                                                    return;
                                                }
                                                if(distance==1000) {
                                                    iv_duibi.setVisibility(View.INVISIBLE);
                                                    tv_nodata.setText("抱歉，小区近期交易案例不足，暂无价格数据");
                                                    ll_nodata2.setVisibility(View.VISIBLE);
                                                    srl_center.setRefreshing(false);
                                                    tv_more_data.setVisibility(View.GONE);
                                                    ll_trend.setVisibility(View.GONE);
                                                    ll_nodata.setVisibility(View.VISIBLE);
                                                    return;
                                                }
                                                return;
                                            }

                                            if(info.getPricetype()==2&&pSecFlg){

                                                pSecFlg = false;
                                                tv_more_data.performClick();
                                                return;

                                            }
                                            if(info.getPricetype()==3&&pnewFlg){

                                                pnewFlg = false;
                                                tv_more_data.performClick();
                                                return;

                                            }
                                            if(!pSecFlg&&!pnewFlg){
                                                String title = tv_title.getText().toString();
                                                if(title!=null&&!title.contains("附近")) {
                                                    tv_title.setText(title + "附近");
                                                }

                                            }

                                            if(distance==500&&info.getPricetype()!=3) {
                                                distance = 1000;
                                                tv_more_data.performClick();
                                                return;
                                            }
                                            if(distance==1000&&info.getPricetype()==2){
                                                info.setPricetype(3);
                                                tv_more_data.performClick();
                                                return;
                                            }
                                            if(newdistance == 500){
                                                newdistance=1000;
                                                tv_more_data.performClick();
                                                return;
                                            }
                                            if(newdistance==1000) {
                                                iv_duibi.setVisibility(View.INVISIBLE);

                                                tv_nodata.setText("抱歉，小区近期交易案例不足，暂无价格数据");
                                                tv_more_data.setVisibility(View.GONE);
                                                ll_nodata.setVisibility(View.VISIBLE);
                                                srl_center.setRefreshing(false);
                                                if(!ishasdata){
                                                    ll_nodata2.setVisibility(View.VISIBLE);
                                                    ll_trend.setVisibility(View.GONE);
                                                    return;
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LC.e(e);
                                        }
                                    } else if (type == 31) {
                                        tv_all_nodata.setVisibility(View.VISIBLE);
                                        rl_two.setVisibility(View.GONE);
                                    } else if (type == 34) {
                                        tv_dis_nodata.setVisibility(View.VISIBLE);
                                        rl_three.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Only the first section's poly or bar data is used. Any
                                    // further sections in the response are ignored.
                                    DrawSectionEntity drawSectionEntity = data.get(0);
                                    ArrayList<DrawDataEntity> datas = drawSectionEntity.getmDrawPolyBar().getmDataList();
                                    // 至少有一条数据带有数值才绘制
                                    boolean hasValue = false;
                                    // A response whose points all lack a y value counts as empty.
                                    // It goes through the same ladder, except that the chart area
                                    // is not hidden first.
                                    for (int k = 0; k < datas.size(); k++) {
                                        if (!Util.isEmpty(datas.get(k).getmY1())) {
                                            hasValue = true;
                                            break;
                                        }
                                    }
                                    if (!hasValue) {
                                        if (type == 30) {

                                            try {
                                                ll_nodata.setVisibility(View.GONE);
                                                if(info.getPricetype()==1){

                                                    if(pSecFlg){
                                                        pSecFlg = false;
                                                        tv_more_data.performClick();
                                                        return;
                                                    }

                                                    if(!pSecFlg){
                                                        String title = tv_title.getText().toString();

                                                        if(title!=null&&!title.contains("附近")) {
                                                            tv_title.setText(info.getHaname() + "附近行情");
                                                        }
                                                    }

                                                    // Here the 500 m step is limited to non-new-housing
                                                    // data. New housing moves on through newdistance
                                                    // instead.
                                                    if(distance==500&&info.getPricetype()!=3) {
                                                        distance = 1000;
                                                        tv_more_data.performClick();
                                                        return;
                                                    }
                                                    if(distance==1000) {
                                                        iv_duibi.setVisibility(View.INVISIBLE);
                                                        tv_nodata.setText("抱歉，小区近期交易案例不足，暂无价格数据");
                                                        ll_nodata2.setVisibility(View.VISIBLE);
                                                        srl_center.setRefreshing(false);
                                                        tv_more_data.setVisibility(View.GONE);
                                                        ll_nodata.setVisibility(View.VISIBLE);
                                                        ll_trend.setVisibility(View.GONE);
                                                        return;
                                                    }
                                                    return;
                                                }


                                                if(info.getPricetype()==2&&pSecFlg){

                                                    pSecFlg = false;
                                                    tv_more_data.performClick();
                                                    return;

                                                }
                                                if(info.getPricetype()==3&&pnewFlg){

                                                    pnewFlg = false;
                                                    tv_more_data.performClick();
                                                    return;

                                                }
                                                if(!pSecFlg&&!pnewFlg){
                                                    String title = tv_title.getText().toString();
                                                    if(title!=null&&!title.contains("附近")) {
                                                        tv_title.setText(info.getHaname() + "附近行情");
                                                    }

                                                }


                                                if(distance==500&&info.getPricetype()!=3) {
                                                    distance = 1000;
                                                    tv_more_data.performClick();
                                                    return;
                                                }
                                                if(distance==1000&&info.getPricetype()==2){
                                                    info.setPricetype(3);
                                                    tv_more_data.performClick();
                                                    return;
                                                }
                                                if(newdistance == 500){
                                                    newdistance=1000;
                                                    tv_more_data.performClick();
                                                    return;
                                                }
                                                if(newdistance==1000) {
                                                    iv_duibi.setVisibility(View.INVISIBLE);
                                                    tv_nodata.setText("抱歉，小区近期交易案例不足，暂无价格数据");
                                                    // Same terminal handling as the empty-response
                                                    // ladder: with data already drawn, the code falls
                                                    // through to the chaining below.
                                                    srl_center.setRefreshing(false);
                                                    tv_more_data.setVisibility(View.GONE);
                                                    ll_nodata.setVisibility(View.VISIBLE);
                                                    if(!ishasdata){
                                                        ll_nodata2.setVisibility(View.VISIBLE);
                                                        ll_trend.setVisibility(View.GONE);
                                                        return;
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LC.e(e);
                                            }

                                        } else if (type == 31) {
                                            tv_all_nodata.setVisibility(View.VISIBLE);
                                            rl_two.setVisibility(View.GONE);
                                        } else if (type == 34) {
                                            tv_dis_nodata.setVisibility(View.VISIBLE);
                                            rl_three.setVisibility(View.GONE);
                                        }

                                    } else {
                                        if (type == 30) {
                                            // Marks that the main chart holds real data. Later
                                            // no-data ends then keep the trend area visible.
                                            ishasdata = true;
                                            iv_duibi.setVisibility(View.VISIBLE);
                                            ll_nodata.setVisibility(View.GONE);
                                            srl_center.setVisibility(View.VISIBLE);
                                            sv_center.setVisibility(View.VISIBLE);
                                            // The label becomes sData in
                                            // appendingSeriesDatasetForChartView. Because it is
                                            // never "0" or "1", the main-line branch runs there,
                                            // and the "附近" prefix marks the nearby series.
                                            String type = "新楼盘";
                                            if (info.getPricetype()==3) {
                                                type = "新楼盘";

                                                if(!pnewFlg){
                                                    type = "附近"+type;
                                                }
                                            } else {
                                                type = "二手房";

                                                if(!pSecFlg){
                                                    type = "附近"+type;
                                                }
                                            }
                                            // Once both the own resale and the own new-housing
                                            // series have failed, the page title switches to the
                                            // nearby wording.
                                            if(!pSecFlg&&!pnewFlg){
                                                String title = tv_title.getText().toString();

                                                if(title!=null&&!title.contains("附近")) {
                                                    tv_title.setText(info.getHaname() + "附近行情");
                                                }

                                            }


                                            // Rent pages set the title from pSecFlg alone,
                                            // whatever the earlier checks did.
                                            if(info.getPricetype()==1){
                                                if(pSecFlg){
                                                    tv_title.setText(info.getHaname()+"行情");
                                                }else{
                                                    tv_title.setText(info.getHaname()+"附近行情");
                                                }
                                            }
                                            appendingSeriesDatasetForChartView("key_nearby", type,
                                                    drawSectionEntity.getmDrawPolyBar().getmUnit(), drawSectionEntity.getmDrawPolyBar().getmDataList(),
                                                    viewone, rendererone, datasetone, 30);
                                        } else if (type == 31) {
                                            tv_all_nodata.setVisibility(View.GONE);
                                            rl_two.setVisibility(View.VISIBLE);
                                            // The total-price and distribution legends follow only
                                            // pSecFlg, since those charts are always requested
                                            // with resale or rent parameters.
                                            String type = pSecFlg ? "二手房" : "附近二手房";
                                            appendingSeriesDatasetForChartView("key_nearby", type,
                                                    drawSectionEntity.getmDrawPolyBar().getmUnit(), drawSectionEntity.getmDrawPolyBar().getmDataList(),
                                                    viewtwo, renderertwo, datasettwo, 31);
                                        } else if (type == 34) {
                                            tv_dis_nodata.setVisibility(View.GONE);
                                            rl_three.setVisibility(View.VISIBLE);
                                            String type = pSecFlg ? "二手房" : "附近二手房";
                                            appendingSeriesDatasetForChartView("key_nearby", type,
                                                    drawSectionEntity.getmDrawPolyBar().getmUnit(), drawSectionEntity.getmDrawPolyBar().getmDataList(),
                                                    viewthree, rendererthree, datasetthree, 34);
                                        }

                                    }
                                }


                                // After a resale type-30 response, pricetype is set to 3 and type
                                // 30 is requested again, so the new-housing line joins the same
                                // chart under the shared oneYMax. With pricetype 3 or 1, the chain
                                // moves on to the total-price chart. pricetype stays 3 after this,
                                // which is why every entry point folds 3 back to 2.
                                if (type == 30) {

                                    if(!(info.getPricetype()==3||info.getPricetype()==1)) {

                                        info.setPricetype(3);
                                        requestData(30, viewone, rendererone, datasetone);
                                    }else {
                                        requestData(31, viewtwo, renderertwo, datasettwo);
                                    }



                                } else if (type == 31) {
                                    requestData(34, viewthree, rendererthree, datasetthree);
                                } else if (type == 34) {
                                    // The distribution chart is last in the chain, so its answer
                                    // ends the refresh spinner.
                                    srl_center.setRefreshing(false);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                                srl_center.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // A failed request stops the spinner and ends the chain. Charts after this one
                    // are not requested.
                    srl_center.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            srl_center.setRefreshing(false);
        }

    }

    /**
     * 将字符串中的中文按指定字符集进行URL编码
     *
     * @throws UnsupportedEncodingException
     */
    public static String encode(String source, String fileCharset)
            throws UnsupportedEncodingException {
        // Each run of CJK ideographs in the range U+4E00 to U+9FA5 is URL-encoded with the given
        // charset and everything else is copied unchanged. For example, "a中b" with UTF-8 gives
        // "a%E4%B8%ADb". URLEncoder output contains no '$' or '\', so appendReplacement does not
        // treat it as group references.
        String chinaPattern = "[\u4e00-\u9fa5]+";
        Pattern r = Pattern.compile(chinaPattern);
        Matcher m = r.matcher(source);
        StringBuffer fileNameSb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(fileNameSb,
                    URLEncoder.encode(m.group(0), fileCharset));
        }
        m.appendTail(fileNameSb);
        return fileNameSb.toString();
    }

    /**
     * 是否有新盘房价
     */
    private boolean haveNewPrice(DetailHaEntity entity) {
        if (entity == null)
            return false;
        // "--" is the placeholder for a missing price, so only a non-empty value other than "--"
        // counts as a new-housing price.
        if (!entity.getmNewPrice().equalsIgnoreCase("--") && !StringUtils.isEmpty(entity.getmNewPrice()))
            return true;
        return false;
    }

    private void setCtrlVisibility(TextView ctrl, String str1, String suffix) {
        // Shows str1 followed by suffix when suffix has text, so ("Price ", "100") shows "Price
        // 100". An empty suffix hides the view and leaves its old text.
        String str = "";
        if (!StringUtils.isEmpty(suffix)) {
            str = str1 + suffix;
            ctrl.setVisibility(View.VISIBLE);
            ctrl.setText(str);
        } else
            ctrl.setVisibility(View.GONE);
    }

    /**
     * 获得当前启动应用名称
     */
    public static String getApplicationName() {
        // The label is looked up once and cached in the static field. If the package lookup leaves
        // applicationInfo null, the finally block stores a fixed default name, so later calls
        // return that default.
        if (StringUtils.isEmpty(mAppName)) {
            ApplicationInfo applicationInfo = null;
            PackageManager packageManager = null;
            try {
                packageManager = mApplicationContext.getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(mApplicationContext.getPackageName(), 0);
                if (applicationInfo != null)
                    mAppName = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (applicationInfo == null)
                    mAppName = "FangJiaHangQing";//"房价行情 "
            }
        }

        return mAppName;
    }

    public void setHousingImageUrls(ArrayList<String> item_microImg) {
        // The list is cleared first, so a null or empty argument leaves it empty. Each URL becomes
        // an entity whose large-image field is the URL and whose photo time is today as
        // yyyy-MM-dd.
        try {
            mHousingImageUrls.clear();
            if (item_microImg != null && !item_microImg.isEmpty()) {
                for (String item : item_microImg) {
                    DetailImgEntity entity = new DetailImgEntity();
                    entity.setmItem_large(item);
                    entity.setmPhototime(getCurrentTime("yyyy-MM-dd"));
                    mHousingImageUrls.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 按指定格式返回当前时间
     */
    public static String getCurrentTime(String formatStr) {
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(new Date());
    }

    @Override
    protected void onResume() {
        try {
            // Every resume calls checkVIP. It starts a load only when isRequest was set by
            // onCreate or a menu selection.
            super.onResume();
            checkVIP();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Set in onCreate.
     */
    private boolean haflag;

    @Override
    public void onClick(View v) {

        try {
            // Exceptions from any branch are logged and the click is otherwise ignored.
            switch (v.getId()) {
                case R.id.ll_back:

                    finish();
                    break;
                case R.id.ll_duibi:

                    // Cycles through the views that have data. From rl_one, the first click goes
                    // to the resale or rent year chart if monflg is set, otherwise to the
                    // new-housing year chart. From there it goes to new housing if possible,
                    // otherwise back to rl_one, and from the new-housing year chart it always goes
                    // back to rl_one. With only resale data, clicks alternate between rl_one and
                    // rl_one_mon.
                    if (curFlg == 0) {
                        if (monflg) {

                            rl_one.setVisibility(View.GONE);

                            rl_one_mon.setVisibility(View.VISIBLE);

                            rl_one_mon_new.setVisibility(View.GONE);

                            curFlg = 1;
                        } else if (monnewflg) {
                            rl_one.setVisibility(View.GONE);

                            rl_one_mon.setVisibility(View.GONE);

                            rl_one_mon_new.setVisibility(View.VISIBLE);

                            curFlg = 2;
                        }


                    } else if (curFlg == 1) {

                        if (monnewflg) {
                            rl_one.setVisibility(View.GONE);

                            rl_one_mon.setVisibility(View.GONE);

                            rl_one_mon_new.setVisibility(View.VISIBLE);

                            curFlg = 2;
                        } else if (flg) {

                            rl_one_mon_new.setVisibility(View.GONE);

                            rl_one_mon.setVisibility(View.GONE);

                            rl_one.setVisibility(View.VISIBLE);
                            curFlg = 0;
                        }

                    } else if (curFlg == 2) {
                        rl_one.setVisibility(View.VISIBLE);

                        rl_one_mon.setVisibility(View.GONE);

                        rl_one_mon_new.setVisibility(View.GONE);
                        curFlg = 0;
                    }
                    break;
                case R.id.ll_function:
                    // The arrow and colour change here marks the open menu. The popup's dismiss
                    // listener restores both menus' look.
                    selectFlg = 0;
                    iv_function.setImageResource(R.drawable.all_down);
                    tv_function.setTextColor(getResources().getColor(R.color.default_text));
                    selects = houses;
                    popMenu = new PopMenu(HousingInfoDetailActivity.this);
                    popMenu.showAsDropDown(v);
                    break;
                case R.id.ll_sale_rent:
                    selectFlg = 1;
                    iv_sale_rent.setImageResource(R.drawable.all_down);
                    tv_sale_rent.setTextColor(getResources().getColor(R.color.default_text));
                    selects = seconds;
                    popMenu = new PopMenu(HousingInfoDetailActivity.this);
                    popMenu.showAsDropDown(v);
                    break;

                case R.id.tv_districk:
                    // With an active sale phase and a non-empty getmCos value, a dialog offers to
                    // call the number from the detail. Otherwise a copy of info is prepared for a
                    // listings view: nearby mode records "id|distance" with secondflag 4, the own
                    // mode secondflag 1, and pricetype 3 is folded back to 2.
                    if (mDetailHaEntity != null) {
                        String salephases = mDetailHaEntity.getmSalePhases();
                        if (!Util.isEmpty(salephases) && !salephases.trim().equals("售罄")) {

                            if (mDetailHaEntity != null && mDetailHaEntity.getmCos() != null && !mDetailHaEntity.getmCos().equalsIgnoreCase("")) {
                                DialogInterface.OnClickListener onDlgClickListener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            switch (which) {
                                                case 0:
                                                    // ACTION_CALL needs the CALL_PHONE permission.
                                                    // Without it, startActivity throws a
                                                    // SecurityException, which is caught and logged
                                                    // below.
                                                    if (mDetailHaEntity.getmCallNum() != null) {
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_CALL);
                                                        intent.setData(Uri.parse("tel:" + mDetailHaEntity.getmCallNum()));
                                                        startActivity(intent);
                                                    }
                                                    break;

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LC.e(e);
                                        }
                                    }
                                };
                                String[] subject = new String[]{"拨打"};

                                new AlertDialog.Builder(HousingInfoDetailActivity.this)
                                        .setTitle(mDetailHaEntity.getmCallNum())
                                        .setItems(subject, onDlgClickListener)
                                        .setNegativeButton("取消", onDlgClickListener)
                                        .show();
                            }
                        } else {
                            BasicInfo basicInfo = (BasicInfo) info.clone();
                            if (!pSecFlg) {
                                basicInfo.setHalocation(info.getHaid() + "|" + info.getDistance());
                                basicInfo.setSecondflag(4);
                            } else {
                                basicInfo.setSecondflag(1);
                            }

                            if(basicInfo.getPricetype()==3) {
                                basicInfo.setPricetype(2);
                            }

                        }
                    } else {
                        ToastUtil.show("正在加载小区数据中，请稍等一下");
                    }
                    break;
                case R.id.tv_trend:

                    BasicInfo basicInfo = (BasicInfo) info.clone();

                    final AlertDialog.Builder builder = new AlertDialog.Builder(HousingInfoDetailActivity.this);
                    builder.setTitle("没有权限");
                    String cityname = basicInfo.getCityname();
                    // The city name is wrapped in brackets only when it has text, so an empty name
                    // adds nothing to the message.
                    cityname = Util.isEmpty(cityname) ? cityname : "[" + cityname + "]";

                    builder.setMessage("您没有购买" + cityname + "的服务，免费用户只能查看您附近的行情信息，是否现在购买？")
                            .setCancelable(false)
                            .setPositiveButton("了解详情", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                    break;
                case R.id.tv_more_data:

                    // One retry step of the fallback chain. It sends only the type-30 request
                    // under the current flags and radii, and the response decides the next step.
                    nohadata = true;
                    srl_center.setVisibility(View.VISIBLE);
                    srl_center.setRefreshing(true);
                    requestData(30, viewone, rendererone, datasetone);
                    ll_nodata.setVisibility(View.INVISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }




    /**
     * Puts the chart state back to the start of a load: own series first, both radii 500, no y
     * maximum, rl_one shown, headline prices hidden and the trend area visible. list0 and list1
     * are not cleared, and the chart views are rebuilt separately by initAChartEngine and
     * setPageType.
     */
    void clearFlg() {
        oneFlag = true;
        onemonflg = true;
        onemonnewflg = true;
        twoflg = true;
        threeflg = true;
        rl_one.setVisibility(View.VISIBLE);

        rl_one_mon.setVisibility(View.GONE);

        rl_one_mon_new.setVisibility(View.GONE);
        flg = false;
        monflg = false;
        monnewflg = false;
        curFlg = 0;
        pSecFlg = true;
        pnewFlg = true;
        oneYMax = 0;
        newdistance = 500;
        distance = 500;
        tv_time.setVisibility(View.GONE);
        tv_avprice.setVisibility(View.GONE);
        tv_avprice_unit.setVisibility(View.GONE);
        tv_time_new.setVisibility(View.GONE);
        tv_avprice_new.setVisibility(View.GONE);
        tv_avprice_unit_new.setVisibility(View.GONE);
        diver.setVisibility(View.INVISIBLE);
        ll_trend.setVisibility(View.VISIBLE);
        rl_center.setVisibility(View.VISIBLE);
        ll_nodata2.setVisibility(View.GONE);
        ishasdata = false;
    }

    /**
     * Plain holder for a city, a community entity, the price text and the VIP state. As an inner
     * class, each instance also keeps a reference to this activity.
     */
    public class HousingArgmenuts {
        public boolean isVip;
        public String showingPrice;
        public HaEntity housingEntity;
        public CityInfo cityInfo;

        HousingArgmenuts(CityInfo cityinfo, HaEntity houseingentity, String price, boolean isvip) {
            cityInfo = cityinfo;
            housingEntity = houseingentity;
            showingPrice = price;
            isVip = isvip;
        }
    }


    /**
     * Drop-down menu for the product and price selectors. Its list shows whichever array selects
     * points to. A pick resets all chart state and rebuilds the charts, changes producttype or
     * pricetype and housingflag on info, and starts a new load.
     */
    public class PopMenu {

        private PopupWindow popupWindow;

        public PopMenu(Context context) {
            try {
                LinearLayout et_region = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popmenu, null);
                ListView lv_select = (ListView) et_region.findViewById(R.id.lv_select);
                lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chart reset runs before the switch. The product branch then goes
                        // through checkVIP, which repeats clearFlg, initAChartEngine and
                        // setPageType before requesting, and its return skips the two direct
                        // requests at the end.
                        PopMenu.this.dismiss();

                        clearFlg();
                        isRequest = true;
                        initAChartEngine();
                        setPageType(30, 31, 34);

                        // Folded back to 2 so a product change on a page left at pricetype 3
                        // restarts from the resale series.
                        if (info.getPricetype()==3) {

                            info.setPricetype(2);
                        }


                        switch (selectFlg) {
                            case 0:
                                switch (position) {
                                    case 0:
                                        info.setProducttype(11);
                                        tv_function.setText("住宅");
                                        break;
                                    case 1:
                                        info.setProducttype(22);

                                        tv_function.setText("商铺");
                                        break;
                                    case 2:
                                        info.setProducttype(21);
                                        tv_function.setText("办公");
                                        break;
                                }
                                // isRequest was set above and firstflg is already true after the
                                // first resume, so checkVIP re-requests the detail and starts the
                                // chart chain.
                                srl_center.setRefreshing(true);
                                checkVIP();
                                return;
                            case 1:

                                switch (position) {
                                    case 0:
                                        // Sale prices: pricetype 2 with housingflag 0, and the
                                        // total-price and distribution sections shown again in
                                        // case pricetype 3 had hidden them.
                                        info.setPricetype(2);
                                        tv_sale_rent.setText("房价");
                                        info.setHousingflag(0);
                                        tv_one_price.setText("房价走势");
                                        tv_dis.setText("房价分布（近6个月）");

                                        ll_all_price_title.setVisibility(View.VISIBLE);
                                        ll_all_price.setVisibility(View.VISIBLE);

                                        ll_dis_title.setVisibility(View.VISIBLE);
                                        ll_dis.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        tv_sale_rent.setText("租金");
                                        tv_one_price.setText("租金走势");
                                        tv_dis.setText("租金分布（近3个月）");
                                        info.setPricetype(1);
                                        info.setHousingflag(1);
                                        ll_all_price_title.setVisibility(View.VISIBLE);
                                        ll_all_price.setVisibility(View.VISIBLE);

                                        ll_dis_title.setVisibility(View.VISIBLE);
                                        ll_dis.setVisibility(View.VISIBLE);
                                        break;
                                }

                                srl_center.setRefreshing(true);
                                break;
                        }


                        // Reached only from the price menu: the detail and the chart chain are
                        // requested directly with the new pricetype and housingflag.
                        requestData();
                        requestData(30, viewone, rendererone, datasetone);
                    }
                });
                // The adapter is kept in the activity field, so onDestroy can release it.
                baseAdapter = new myBaseAdapter();
                lv_select.setAdapter(baseAdapter);
                //PopupWindow浮动下拉框布局
                popupWindow = new PopupWindow(et_region, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable is set so the popup reacts to outside touches and the back
                // key on older platform versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores both selector labels and arrows, whichever menu was open.
                        tv_function.setTextColor(getResources().getColor(R.color.item_p));
                        tv_sale_rent.setTextColor(getResources().getColor(R.color.item_p));
                        iv_function.setImageResource(R.drawable.nearby_down);
                        iv_sale_rent.setImageResource(R.drawable.nearby_down);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Reads selects on every call, so its contents follow whichever array onClick assigned
         * before the popup was built.
         */
        class myBaseAdapter extends BaseAdapter {

            @Override
            public int getCount() {

                return selects.length;
            }

            @Override
            public Object getItem(int position) {

                // Returns the position itself. The item listener only uses positions.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                try {

                    // Rows are inflated once and reused through the ViewHolder tag, so scrolling
                    // only resets the title text.
                    if (convertView == null) {
                        view = layoutInflater.inflate(R.layout.listview_item, null);
                        ViewHolder vh = new ViewHolder();
                        vh.title = (TextView) view.findViewById(R.id.title);
                        view.setTag(vh);
                    }

                    ViewHolder vh = (ViewHolder) view.getTag();

                    vh.title.setText(selects[position]);
                    return view;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return view;
            }
        }

        class ViewHolder {
            TextView title;

        }

        public void showAsDropDown(View v) {
            try {

                // Focus and outside-touch handling are changed after showing, so update() is
                // needed to apply them to the visible popup.
                popupWindow.showAsDropDown(v);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void dismiss() {
            popupWindow.dismiss();
        }

    }


    //深拷贝
    public ArrayList<DrawDataEntity> deepCopy(ArrayList<DrawDataEntity> src) throws IOException, ClassNotFoundException {
        // Deep copy by Java serialization: the list is written to a byte array and read back as
        // new objects, so later changes to the source entities do not reach the copy. Any element
        // that is not Serializable makes writeObject throw an IOException to the caller.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        ArrayList<DrawDataEntity> dest = (ArrayList<DrawDataEntity>) in.readObject();
        return dest;
    }
}
