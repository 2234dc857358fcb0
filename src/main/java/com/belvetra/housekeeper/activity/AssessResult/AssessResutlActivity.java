/*
 * Shows the valuation result for one property, with a sale page and a rent page in a ViewPager,
 * headline prices, assessment times, up to ten tag labels and a cropped header background.
 * onCreate reads the intent extras, picks the starting page, and caches a clone of the estate in
 * data.getHQList() under its suitcode; initMyView then binds views, may fetch detail info, starts
 * the market trend requests and renders both prices. Market data comes from a chain of
 * requestHQData and updateView calls that widen the search radius and then move from flag 1 (sale)
 * to flag 2 (rent), and hqChainId drops replies from a superseded chain. Price updates arrive as
 * messages on sldingHandler, and page changes are announced by local broadcasts. Menu actions
 * delete the property, add it to asset management or submit an approval request, all through
 * updateHouseFromServer.
 */
package com.belvetra.housekeeper.activity.AssessResult;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.YuJingActivity;
import com.belvetra.housekeeper.activity.HistoryActivity;
import com.belvetra.housekeeper.activity.HousingInfoDetailActivity;
import com.belvetra.housekeeper.activity.TrendActivity;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.Data.parse.DetailHaEntity;
import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.Data.parse.DrawSectionEntity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.network.Network;
import com.ixlezo.parse.BaseXmlParser;
import com.belvetra.housekeeper.parser.HousingInfoDetailParser;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.widget.SlidingTabLayout;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Describe:评估结果页
 */
public class AssessResutlActivity extends BasicActivity implements OnClickListener, Custom_Dialog.onConfirm_DialogListener, Custom_Dialog.onCancel_DialogListener {
    /**
     * Text colour for the selected price and for the prompt text shown when a price is zero.
     */
    private static final int COLOR_TEXT_HIGHLIGHTCOLOR = 0xffffffff;
    /**
     * Dimmer text colour for the price of the page that is not selected, when that page has a real
     * price.
     */
    private static final int COLOR_TEXT_NORMAL = 0x77ffffff;
    private LinearLayout ll_back, ll_houseName, ll_assessSaleTime, ll_assessRentTime, ll_1, ll_housetag_two;
    private LocalBroadcastManager localBroadcastManager;
    private BaseViewPagerAdapter mViewpageAdapter;
    private SlidingTabLayout tabLayout;
    private List<String> indictorTitle = new ArrayList<String>();
    private ViewPager mViewPager;
    private RelativeLayout rl_head_tag, rl_top;
    private ImageView iv_more, iv_RefreshRent, iv_RefreshSale, iv_right_arrow1, iv_right_arrow2;
    private TextView tv_buyMoney, tv_rentMoney, tv_assessHistory, tv_houseHq, tv_deleteHouse, tv_houseTag1, tv_rentTime, tv_saleTime,
            tv_houseTag2, tv_houseTag3, tv_houseTag4, tv_houseTag5, tv_houseTag6, tv_houseTag7, tv_houseTag8, tv_houseTag9, tv_houseTag10, tv_add_manage, tv_content_title,
            tv_content_title_Second, tv_dia_title, tv_dia_detail;
    /**
     * Page index, 0 for sale and 1 for rent. It is set by onCreate and selectViewPager, and read
     * when prices are re-rendered and by goHangQing.
     */
    private int currentViewTag = 0;
    /**
     * Raw "flag" intent extra. When "from" is empty, values 0 to 3 choose the start page and which
     * fragment bundle is marked as coming from history.
     */
    private int flag = 0;
    private boolean isFromHistroy = false;
    /**
     * True when the rounded rent price is 0. The rent tab then shows the "评估租金" prompt instead of
     * a number, and selectViewPager uses the prompt styling.
     */
    private boolean isHaveRentM = false;
    private AssessParam assessParam = null;
    /**
     * value is the sale price in units of 10000, and rentMoney is the rent after Util.quzhengSiWu.
     * Both are read by the add-to-management check. ptype comes from the estate term; 11 picks the
     * "本小区" label and any other value picks "本楼盘".
     */
    private int rentMoney, value, ptype = 11;
    private EditText et_mgtcycle, et_mprice;
    private Custom_Dialog custom_dialog;
    private Button negativeButton, positiveButton;
    /**
     * Sale price divided by 10000 with integer division, set when ManageCustomDialog is built. It
     * bounds the price entered in that dialog.
     */
    private int curvalue;
    public EstateInfo estateInfo;
    /**
     * Becomes true after either price is refreshed through sldingHandler. It is sent back to the
     * caller as the "isAssess" extra when "from" is set.
     */
    private boolean isNeedCropImageOne = true, isAssess;
    protected boolean isNeedCropImageTwo = false;
    private HousingInfoDetailParser mHousingDetailParser;
    private boolean isSlidingLayoutOpen = false;
    /**
     * imageCrop takes these two bitmaps and decodes a new one when the bitmap it is given is null
     * or recycled; onDestroy nulls them.
     */
    private Bitmap titleBitDrawable = null;
    private Bitmap bigDrawable = null;
    /**
     * Argument bundles for the sale and rent fragments. onCreate sets "isFromHistroy" and
     * getPagers adds "estateInfo", so both must run before the adapter is built.
     */
    Bundle bundleToBuy = new Bundle();
    Bundle bundleToRent = new Bundle();
    /**
     * True lets the next trend request query by ha id. False forces a query by location and
     * radius. updateView switches this flag as it walks through the fallbacks.
     */
    private boolean pSecFlg = true;
    /**
     * Search radius in metres for location-based trend requests. It starts at 500, moves to 1000
     * on an empty reply, and is reset to 500 when a chain moves on or restarts.
     */
    private int distance = 500;
    /**
     * Counts market request chains. Replies that belong to an older chain are dropped.
     */
    private int hqChainId = 0;

    /**
     * Inflates the layout, reads the intent, fixes the start page and fragment bundles, then
     * builds the screen. Any exception is only printed, which leaves the screen partly built.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        try {
            setContentView(R.layout.activity_assess);
            super.onCreate(bundle);
            // A non-empty "from" marks a launch that expects a result. It changes back handling,
            // page choice, the fragment estate source and the label of the management button.
            from = getIntent().getStringExtra("from");
            isFromHistroy = getIntent().getBooleanExtra("isFromHistroy", false);
            estateInfo = (EstateInfo) getIntent().getSerializableExtra("estateInfo");
            // The term is both the assessment parameters used for the title and the source of the
            // city and district name pair.
            if (estateInfo != null) {
                assessParam = estateInfo.getTerm();
                cityAndDis = Util.getCityName(assessParam.getCity(), assessParam.getDist_code());
            }
            flag = getIntent().getIntExtra("flag", 0);

            LC.i("数据传递：flag:" + flag + " isFromHistory:" + isFromHistroy + "estateInfo:" + estateInfo.toString());
            // Without "from": flag 0 opens sale with neither bundle marked, 1 marks sale, 2 opens
            // rent and marks rent, and 3 opens sale and marks both. Any other value opens sale and
            // leaves both bundles without the key.
            if (TextUtils.isEmpty(from)) {
                switch (flag) {
                    case 0:
                        currentViewTag = 0;
                        bundleToBuy.putBoolean("isFromHistroy", false);
                        bundleToRent.putBoolean("isFromHistroy", false);
                        break;
                    case 1:
                        currentViewTag = 0;
                        bundleToBuy.putBoolean("isFromHistroy", true);
                        bundleToRent.putBoolean("isFromHistroy", false);
                        break;
                    case 2:
                        currentViewTag = 1;
                        bundleToBuy.putBoolean("isFromHistroy", false);
                        bundleToRent.putBoolean("isFromHistroy", true);
                        break;
                    case 3:
                        currentViewTag = 0;
                        bundleToBuy.putBoolean("isFromHistroy", true);
                        bundleToRent.putBoolean("isFromHistroy", true);
                        break;
                }
            } else {
                // With "from" set, flag 1 opens the sale page and any other value opens the rent
                // page. Neither bundle is marked as coming from history.
                if (flag == 1) {
                    currentViewTag = 0;
                    bundleToBuy.putBoolean("isFromHistroy", false);
                    bundleToRent.putBoolean("isFromHistroy", false);
                } else {
                    currentViewTag = 1;
                    bundleToBuy.putBoolean("isFromHistroy", false);
                    bundleToRent.putBoolean("isFromHistroy", false);
                }

            }
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            // Caches a clone under the suitcode only if there is no entry yet, so later lookups by
            // suitcode find one. An entry that already exists is kept as it is, with its own gps,
            // location and market labels.
            if (estateInfo != null && data.getHQList().get(estateInfo.getSuitcode()) == null) {
                data.getHQList().put(estateInfo.getSuitcode(), (EstateInfo) estateInfo.clone());
            }
            ptype = estateInfo.getTerm().getProptype();
            // Runs after the bundles and estateInfo are set, because getPagers reads both.
            initMyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When launched with "from", returns RESULT_OK with "isAssess" so the caller can tell whether
     * a new valuation was made here.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(from)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("isAssess", isAssess);
            this.setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds views and starts the data work in a fixed order. initRefreshAndTime must come before
     * the two price refreshes that toggle its views, and initHouseTag must come before
     * initViewData because it binds the title views that initViewData writes.
     */
    public void initMyView() {
        mHousingDetailParser = new HousingInfoDetailParser();
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tabLayout = (SlidingTabLayout) findViewById(R.id.id_indicator);
        mViewPager = (ViewPager) findViewById(R.id.mViewpager);
        // The adapter gets its pages from getPagers, so the bundles filled in onCreate are what
        // the fragments receive.
        mViewpageAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), getPagers());
        mViewPager.setAdapter(mViewpageAdapter);

        rl_head_tag = (RelativeLayout) findViewById(R.id.rl_head_tag);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        include_housetag = findViewById(R.id.include_housetag);
        // Tab titles: index 0 is sale in 10000 yuan, index 1 is rent in yuan per month. This
        // matches currentViewTag.
        indictorTitle.add("售价(万元)");
        indictorTitle.add("租金(元/月)");
        tabLayout.setData(indictorTitle);
        tv_buyMoney = (TextView) findViewById(R.id.tv_buyMoney);
        tv_buyMoney.setOnClickListener(this);
        tv_rentMoney = (TextView) findViewById(R.id.tv_rentMoney);
        tv_rentMoney.setOnClickListener(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_housetag_two = (LinearLayout) findViewById(R.id.ll_housetag_two);
        initRefreshAndTime();

        tv_add_manage = (TextView) findViewById(R.id.tv_add_manage);
        tv_add_manage.setOnClickListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                selectViewPager(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The label text also selects the action later: onClick adds to management when it
        // contains "资产管理" and otherwise opens the price alert screen.
        if (!TextUtils.isEmpty(from)) {
            tv_add_manage.setText("+加入资产管理");
        } else {
            tv_add_manage.setText("设置房价预警");
        }
        // GPS is stored as "lng,lat". For example "121.47,31.23" gives lng "121.47" and lat
        // "31.23". Any other number of parts leaves both empty. When the term has no gps, the
        // cached entry is tried.
        String lat = "", lng = "";
        //列表没有坐标，去第二次坐标中查找
        String gps = estateInfo.getTerm().getGps();
        if (!Util.isEmpty(gps)) {
            String[] gpss = gps.split(",");
            if (gpss != null && gpss.length == 2) {
                lng = gpss[0];
                lat = gpss[1];
            }
        } else if (!Util.isEmpty(data.getHQList().get(estateInfo.getSuitcode()).getGps())) {
            String[] gpss = data.getHQList().get(estateInfo.getSuitcode()).getGps().split(",");
            if (gpss != null && gpss.length == 2) {
                lng = gpss[0];
                lat = gpss[1];
            }
        }
        // For the lvdi client, a user without isHqzx gets no market requests at all.
        if (Constants.app_client == Constants.client.lvdi && !AccountManager.getInstance(this).getUserInfo().isHqzx()) {
            //无行情
        } else {
            // For a property with an ha code whose cached entry has no gps yet, the detail request
            // fetches the gps, and its reply then restarts the trend chain with coordinates.
            if (isHa()) {
                //选择标签，获取相关信息（从住宅平台取得数据 简介）
                if (Util.isEmpty(data.getHQList().get(estateInfo.getSuitcode()).getGps())) {
                    HaInfo info = new HaInfo();
                    info.setCitycode(estateInfo.getTerm().getCity());
                    info.setId(estateInfo.getTerm().getHacode());
                    if (Util.checkNetwork(this)) {
                        requestInfoData(info);
                    }
                }

            }//获得房屋的行情
            // Starts the trend chain at flag 1 (sale). updateView moves it on to flag 2 (rent).
            requestHQData(estateInfo.getTerm().getHacode(), 1, lng, lat);
        }
        //刷新买卖租价格
        setRefreshbuymoney();
        setRefreshrentmoney();
        //选择显示的界面
        upVeiw(currentViewTag);
        //加载标签
        initHouseTag();
        initViewData();
    }

    /**
     * Binds the assessment time rows, the refresh buttons and the arrows shown next to a price
     * prompt. The refresh methods hide or show these, so they must be bound first.
     */
    private void initRefreshAndTime() {
        ll_assessSaleTime = (LinearLayout) findViewById(R.id.ll_sale_time);
        tv_saleTime = (TextView) findViewById(R.id.tv_saleTime);
        iv_RefreshSale = (ImageView) findViewById(R.id.iv_refreshSale);
        iv_RefreshSale.setOnClickListener(this);

        ll_assessRentTime = (LinearLayout) findViewById(R.id.ll_rentTime);
        tv_rentTime = (TextView) findViewById(R.id.tv_rentTime);
        iv_RefreshRent = (ImageView) findViewById(R.id.iv_refreshRent);
        iv_RefreshRent.setOnClickListener(this);
        //尖头
        iv_right_arrow1 = (ImageView) findViewById(R.id.iv_right_arrow1);
        iv_right_arrow2 = (ImageView) findViewById(R.id.iv_right_arrow2);
    }

    /**
     * Market values without a unit, filled by updateView and passed to HousingInfoDetailActivity
     * by goHangQing. They stay null until a trend reply with data arrives.
     */
    String rent_hq_value_nounit, sale_hq_value_nounit;

    /**
     * Sets the two title lines. The first joins the name with the building, unit and room numbers,
     * with no separator. For example name "A" with buildno "3", unit "2" and roomno "501" gives
     * "A32501".
     */
    private void initViewData() {
        if (isHa()) {
            String temp = estateInfo.getTerm().getHaname();
            if (assessParam != null) {
                if (!TextUtils.isEmpty(assessParam.getBuildno())) {
                    temp = temp + assessParam.getBuildno();
                }
                if (!TextUtils.isEmpty(assessParam.getUnit())) {
                    temp = temp + assessParam.getUnit();
                }
                if (!TextUtils.isEmpty(assessParam.getRoomno())) {
                    temp = temp + assessParam.getRoomno();
                }
            }
            tv_content_title.setText(temp);
        } else {
            // Without an ha code the name is suitname, or else the term location, or else the term
            // haname.
            String temp = "";
            if (!Util.isEmpty(estateInfo.getSuitname())) {
                temp = estateInfo.getSuitname();
            } else {
                //手动搜索没有suitname从第一次返回数据获
                temp = estateInfo.getTerm().getLocation();
                if (Util.isEmpty(temp))//地图选点
                    temp = estateInfo.getTerm().getHaname();
            }
            if (assessParam != null) {
                if (!TextUtils.isEmpty(assessParam.getBuildno())) {
                    temp = temp + assessParam.getBuildno();
                }
                if (!TextUtils.isEmpty(assessParam.getUnit())) {
                    temp = temp + assessParam.getUnit();
                }
                if (!TextUtils.isEmpty(assessParam.getRoomno())) {
                    temp = temp + assessParam.getRoomno();
                }
            }
            tv_content_title.setText(temp);
        }
        // The second line puts the first two entries of cityAndDis before the location. When the
        // term has no location, the cached entry's location is used, and when that is also empty
        // the second line copies the first.
        String location = estateInfo.getTerm().getLocation();
        if (Util.isEmpty(location)) {//手动 地图选点没有小区地址road，从第二次请求中获取
            String location_second = data.getHQList().get(estateInfo.getSuitcode()).getTerm().getLocation();
            if (Util.isEmpty(location_second)) {
                tv_content_title_Second.setText(tv_content_title.getText());
            } else {
                if (cityAndDis.length > 0) {
                    location_second = cityAndDis[0] + cityAndDis[1] + location_second;
                }
                tv_content_title_Second.setText(location_second);
            }
        } else {
            String temp = cityAndDis[0] + cityAndDis[1] + location;
            tv_content_title_Second.setText(temp);
        }
    }

    /**
     * Stays empty unless onCreate had an estateInfo to read from, which is why the second-line
     * code checks its length before indexing.
     */
    private String[] cityAndDis = new String[]{};

    /**
     * Measures the top bar first so the header crop can start below it, then fills the tag labels.
     * The first row is shown when there is at least one tag and the second from the sixth tag on.
     * Tags past the tenth are ignored; with 7 tags both rows show and labels 1 to 7 are filled.
     */
    private void initHouseTag() {
        rl_topHight = getHeight(rl_top);
        ll_houseName = (LinearLayout) findViewById(R.id.ll_address);
        ll_houseName.setOnClickListener(this);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_content_title_Second = (TextView) findViewById(R.id.tv_content_title_Second);
        //第一个标签：户型
        tv_houseTag1 = (TextView) findViewById(R.id.tv_houseType);
        tv_houseTag2 = (TextView) findViewById(R.id.tv_houseHeight);
        tv_houseTag3 = (TextView) findViewById(R.id.tv_houseSize);
        tv_houseTag4 = (TextView) findViewById(R.id.tv_houseTag4);
        tv_houseTag5 = (TextView) findViewById(R.id.tv_houseTag5);
        tv_houseTag6 = (TextView) findViewById(R.id.tv_houseTag6);
        tv_houseTag7 = (TextView) findViewById(R.id.tv_houseTag7);
        tv_houseTag8 = (TextView) findViewById(R.id.tv_houseTag8);
        tv_houseTag9 = (TextView) findViewById(R.id.tv_houseTag9);
        tv_houseTag10 = (TextView) findViewById(R.id.tv_houseTag10);
        List<TextView> list = new ArrayList<TextView>();
        list.add(tv_houseTag1);
        list.add(tv_houseTag2);
        list.add(tv_houseTag3);
        list.add(tv_houseTag4);
        list.add(tv_houseTag5);
        list.add(tv_houseTag6);
        list.add(tv_houseTag7);
        list.add(tv_houseTag8);
        list.add(tv_houseTag9);
        list.add(tv_houseTag10);
        if (estateInfo != null) {
            String[] houseTags = StringToolkit.getEstateSizeUIText(this, estateInfo);
            for (int i = 0; i < houseTags.length; i++) {
                if (i == 0) {
                    ll_1.setVisibility(View.VISIBLE);
                } else if (i == 5) {
                    isNeedCropImageTwo = true;
                    ll_housetag_two.setVisibility(View.VISIBLE);
                }
                if (i < 10) {
                    list.get(i).setVisibility(View.VISIBLE);
                    list.get(i).setText(houseTags[i]);
                }
            }
        }
        try {
            LC.i("isNeedCropImageOne" + isNeedCropImageOne + "----isNeedCropImageTwo" + isNeedCropImageTwo);
            // Crops the same head_bg for both areas: the tag header starts rl_topHight pixels down
            // and the top bar starts at 0, so the two pieces line up as one image.
            imageCrop(rl_head_tag, R.drawable.head_bg, bigDrawable, rl_topHight);
            imageCrop(rl_top, R.drawable.head_bg, titleBitDrawable, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Describe:刷新买价
     */
    public void setRefreshbuymoney() {
        //更新时间
        String date = estateInfo.getSaletime();
        // Parses the sale time with pattern "yyyy-MM-dd HH:mm:ss" and shows it as "评估于" plus
        // "yyyy.MM.dd". An empty or unparseable time hides the row.
        LC.i("SaleTime:" + estateInfo.getSaletime());
        if (!Util.isEmpty(date)) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sf1 = new SimpleDateFormat("yyyy.MM.dd");
                Date time1 = sf.parse(estateInfo.getSaletime());
                ll_assessSaleTime.setVisibility(View.VISIBLE);
                tv_saleTime.setText("评估于" + sf1.format(time1));
            } catch (ParseException e) {
                e.printStackTrace();
                ll_assessSaleTime.setVisibility(View.GONE);
            }
        } else {
            ll_assessSaleTime.setVisibility(View.GONE);
        }

        // 转换为万元单位
        float fLeft = Util.pareFloat(estateInfo.getSaleprice());
        if (fLeft == 0) {
            isHaveBuyM = true;
            tv_buyMoney.setText("评估房价");
            tv_buyMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_buyMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
            iv_right_arrow1.setVisibility(View.VISIBLE);
            return;
        }
        fLeft = fLeft / 10000;
        value = Integer.valueOf(Util.quzhengSiWu(fLeft + ""));
        String valueString = Util.quzhengqianwei(value + "");
        tv_buyMoney.setText(valueString);
        iv_right_arrow1.setVisibility(View.GONE);
        isHaveBuyM = false;
        //刷新买价后判断选择显示的界面, 刷新后任然展示之前的界面（防止回弹到售价界面）
        selectViewPager(currentViewTag);

    }

    /**
     * Describe:刷新租价
     */
    public void setRefreshrentmoney() {
        //更新时间
        String date = estateInfo.getRenttime();
        // Same time handling as the sale price, but any exception hides the row, not only a parse
        // failure.
        LC.i("SaleTime:" + estateInfo.getRenttime());
        if (!Util.isEmpty(date)) {
            try {
                SimpleDateFormat sf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sf1 = new SimpleDateFormat("yyyy.MM.dd");
                Date time1 = sf.parse(estateInfo.getRenttime());
                ll_assessRentTime.setVisibility(View.VISIBLE);
                tv_rentTime.setText("评估于" + sf1.format(time1));
            } catch (Exception e) {
                e.printStackTrace();
                ll_assessRentTime.setVisibility(View.GONE);
            }
        } else {
            ll_assessRentTime.setVisibility(View.GONE);
        }
        // The rent string goes through Util.quzhengSiWu and is parsed as an int. A zero switches
        // the tab to the "评估租金" prompt and returns without restyling.
        rentMoney = Integer.valueOf(Util.quzhengSiWu(estateInfo.getRentprice()));
        if (rentMoney == 0) {
            isHaveRentM = true;
            tv_rentMoney.setText("评估租金");
            tv_rentMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
            tv_rentMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            iv_right_arrow2.setVisibility(View.VISIBLE);
            return;
        } else {
            String rentMoneyString = Util.quzhengqianwei(rentMoney);
            tv_rentMoney.setText(rentMoneyString);
            iv_right_arrow2.setVisibility(View.GONE);
            isHaveRentM = false;
            //刷新租价后判断选择显示的界面
            selectViewPager(currentViewTag);

        }

    }

    /**
     * Describe:加载gridview
     */
    private static List<HashMap<String, Object>> getGridData(String[] menuNameArray) {
        // Builds one map per name, using the same name under both "item_image" and "item_text". An
        // empty array gives an empty list.
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>(2);
            map.put("item_image", menuNameArray[i]);
            map.put("item_text", menuNameArray[i]);
            data.add(map);
        }

        return data;
    }

    /**
     * Handles the views that register this activity as their listener, including the items of the
     * "more" popup, which are bound in showPopUp.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                if (!TextUtils.isEmpty(from)) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isAssess", isAssess);
                    this.setResult(Activity.RESULT_OK, resultIntent);
                }
                finish();
                break;
            case R.id.iv_more:
                // Deletion is offered only when the estate's mgtflag is "1", which
                // updateHouseFromServer sets after a successful add to management.
                if (estateInfo.getMgtflag().equals("1")) {
                    showPopUp(iv_more, true);
                } else {
                    showPopUp(iv_more, false);
                }
                break;
            // Tapping a price switches the pager; the page listener then calls selectViewPager to
            // restyle.
            case R.id.tv_buyMoney:
                tabLayout.setViewPager(mViewPager, 0);

                break;
            case R.id.tv_rentMoney:
                tabLayout.setViewPager(mViewPager, 1);

                break;
            case R.id.tv_assessHistory:
                Intent intent = new Intent(this, HistoryActivity.class);
                intent.putExtra("suitcode", estateInfo.getSuitcode());
                intent.putExtra("suitname", estateInfo.getSuitname());
                startActivity(intent);
                dissPopW();
                break;
            case R.id.tv_houseHq:
                goHangQing(currentViewTag);
                dissPopW();
                break;
            case R.id.tv_deleteHouse:
                if (!Util.checkNetwork(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    break;
                }
                finishAndDeleteHouse();
                dissPopW();
                break;
            case R.id.tv_add_manage:
                // Adds to management only when at least one price is above zero. Otherwise the tap
                // does nothing on this label.
                if (tv_add_manage.getText().toString().contains("资产管理")) {
                    if (value > 0 || rentMoney > 0)
                        addToManager();
                } else {
                    Intent mIntent = new Intent(AssessResutlActivity.this, YuJingActivity.class);
                    mIntent.putExtra("einfo", estateInfo);
                    startActivity(mIntent);
                }
                break;
            case R.id.iv_refreshRent:
                // If the stored rent time starts with today's "yyyy-MM-dd", a repeat-assessment
                // dialog is shown. Otherwise the rent refresh action is broadcast with code 100.
                if (estateInfo.getRenttime() != null && estateInfo.getRenttime().startsWith(getDate())) {
                    custom_dialog = new Custom_Dialog(this);
                    custom_dialog.setTitle("重复评估");
                    custom_dialog.setMsg("您今天已经评估过此房产。请直接查看评估结果。");
                    custom_dialog.setConfirmText("确定");
                    custom_dialog.show();
                } else {
                    Intent intent11 = new Intent("com.solin.refreshscrollview_rent");
                    intent11.putExtra("code", 100);
                    localBroadcastManager.sendBroadcast(intent11);
                }
                break;
            case R.id.iv_refreshSale:
                // Same rule for the sale price, using the sale refresh action.
                if (estateInfo.getSaletime() != null && estateInfo.getSaletime().startsWith(getDate())) {
                    custom_dialog = new Custom_Dialog(this);
                    custom_dialog.setTitle("重复评估");
                    custom_dialog.setMsg("您今天已经评估过此房产。请直接查看评估结果。");
                    custom_dialog.setConfirmText("确定");
                    custom_dialog.show();
                } else {
                    Intent intent11 = new Intent("com.solin.refreshscrollview");
                    intent11.putExtra("code", 100);
                    localBroadcastManager.sendBroadcast(intent11);
                }
                break;
            case R.id.ll_address:
                goHangQing(currentViewTag);
                break;

        }
    }

    /**
     * Today's date as "yyyy-MM-dd", the same prefix as the stored "yyyy-MM-dd HH:mm:ss" times, so
     * startsWith finds an assessment made today.
     */
    private String getDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(curDate);
    }

    /**
     * Opens the market screen for the shown page. Page 0 maps to pricetype 2 and page 1 to
     * pricetype 1. Without an ha code TrendActivity gets a location-based request; otherwise
     * HousingInfoDetailActivity also gets the ha id, the name, the time labels and the unit-less
     * values.
     */
    void goHangQing(int housingFlag) {
        if (Util.isEmpty(estateInfo.getTerm().getHacode())) {
            BasicInfo info = new BasicInfo();
            info.setProducttype(ptype);
            info.setCitycode(estateInfo.getTerm().getCity());
            if (housingFlag == 0) {
                info.setPricetype(2);
            } else {
                info.setPricetype(1);
            }
            info.setHousingflag(housingFlag);
            info.setHaFJlocation(estateInfo.getTerm().getGps());
            Intent intent = new Intent(this, TrendActivity.class);
            intent.putExtra("info", info);
            startActivity(intent);
        } else {
            BasicInfo info = new BasicInfo();
            info.setHaid(estateInfo.getTerm().getHacode());
            info.setProducttype(ptype);
            info.setCitycode(estateInfo.getTerm().getCity());
            if (housingFlag == 0) {
                info.setPricetype(2);
            } else {
                info.setPricetype(1);
            }
            info.setHousingflag(housingFlag);
            info.setHaname(estateInfo.getTerm().getHaname());
            info.setHaFJlocation(estateInfo.getTerm().getGps());
            Intent intent = new Intent(this, HousingInfoDetailActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("tv_sale_time_hq", tv_saleTime.getText());
            intent.putExtra("tv_sale_value_hq", sale_hq_value_nounit);
            intent.putExtra("tv_rent_time_hq", tv_rentTime.getText());
            intent.putExtra("tv_rent_value_hq", rent_hq_value_nounit);
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation first. The dialog calls confirm_dialog or cancel_dialog on this
     * activity, which is why both listeners are set to this.
     */
    protected void finishAndDeleteHouse() {
        try {
            custom_dialog = new Custom_Dialog(this);
            custom_dialog.setTitle("删除");
            custom_dialog.setMsg("确定删除这条房产信息？");
            custom_dialog.setConfirmText("确定");
            custom_dialog.setCancelText("取消");
            custom_dialog.setCancelVisble(View.VISIBLE);
            custom_dialog.setOnCancel_dialogListener(this);
            custom_dialog.setOnConfirm_dialogListener(this);
            custom_dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Checks the network again when confirming, then sends the delete as deleteflag 0. The
     * progress dialog is handed over and dismissed by the reply handler.
     */
    @Override
    public void confirm_dialog() {
        if (!Util.checkNetwork(this)) {
            ToastUtil.show(R.string.no_active_network);
            return;
        }
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("请稍候");
        dialog.setMessage("正在删除");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
        updateHouseFromServer(dialog, 0, 0, 0);
    }

    /**
     * Builds the "more" popup each time it opens. The history item is always shown; the market
     * item reads "小区行情" or "附近行情" depending on isHa. The popup is placed using the anchor's
     * position on screen.
     */
    private void showPopUp(View anchor, boolean canDelete) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_more, null);
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // set view as PopupWindow's content
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        tv_assessHistory = (TextView) view.findViewById(R.id.tv_assessHistory);
        tv_assessHistory.setOnClickListener(this);
        tv_houseHq = (TextView) view.findViewById(R.id.tv_houseHq);
        if (isHa()) {
            tv_houseHq.setText("小区行情");
        } else {
            tv_houseHq.setText("附近行情");
        }
        tv_houseHq.setOnClickListener(this);
        tv_deleteHouse = (TextView) view.findViewById(R.id.tv_deleteHouse);
        if (canDelete) {
            tv_deleteHouse.setVisibility(View.VISIBLE);
            tv_deleteHouse.setOnClickListener(this);
        } else
            tv_deleteHouse.setVisibility(View.GONE);

        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] - popupWindow.getWidth(), location[1]);

    }

    /**
     * popupWindow holds whichever popup was opened last, by showPopUp or showPopDown, and dissPopW
     * dismisses that one.
     */
    private PopupWindow popupWindow, popupWindowInfo;

    /**
     * Shows the notice popup under the anchor after a successful add to management. Its own item
     * dismisses it.
     */
    private void showPopDown(View anchor) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_know, null);
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // set view as PopupWindow's content
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        view.findViewById(R.id.ll_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        int location[] = new int[2];
        anchor.getLocationOnScreen(location);
        popupWindow.showAsDropDown(anchor);

    }

    public void dissPopW() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * The lvdi client also requires a sale value above zero, because its flow is an approval
     * request based on the sale price.
     */
    private void addToManager() {
        if (!Util.checkNetwork(this)) {
            ToastUtil.show(R.string.no_active_network);
            return;
        }
        if (value <= 0 && Constants.app_client == Constants.client.lvdi) {
            ToastUtil.show("评估房价后才能申请审批");
            return;
        }
        dialog();
    }

    /**
     * Records the page and restyles both prices. The selected price is bold at 25sp in the
     * highlight colour and the other is 22sp in the normal colour; a zero price keeps its 18sp
     * prompt styling. The matching refresh action is broadcast with code 11 when the selected
     * price is a prompt and 12 otherwise.
     */
    private void selectViewPager(int position) {
        currentViewTag = position;
        LC.i("positon:" + position + "isHaveBuyM：" + isHaveBuyM + "isHaveRentM:" + isHaveRentM);
        // Sale page selected. If the sale price is a prompt, the method restyles the prompts and
        // returns before the bold styling.
        if (position == 0) {
            if (isHaveBuyM) {
                tv_buyMoney.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_buyMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_buyMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
                if (isHaveRentM)
                    tv_rentMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
                Intent intent12 = new Intent("com.solin.refreshscrollview");
                intent12.putExtra("code", 11);
                localBroadcastManager.sendBroadcast(intent12);
                return;
            }
            if (isHaveRentM) {
                tv_rentMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_rentMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
            } else {
                tv_rentMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                tv_rentMoney.setTextColor(COLOR_TEXT_NORMAL);

            }
            tv_buyMoney.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_rentMoney.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            tv_buyMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            tv_buyMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);

            Intent intent1 = new Intent("com.solin.refreshscrollview");
            intent1.putExtra("code", 12);
            localBroadcastManager.sendBroadcast(intent1);
        } else {
            // Rent page selected, mirroring the sale branch with the rent refresh action.
            if (isHaveRentM) {
                tv_buyMoney.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tv_rentMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_rentMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
                if (isHaveBuyM)
                    tv_buyMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
                Intent intent12 = new Intent("com.solin.refreshscrollview_rent");
                intent12.putExtra("code", 11);
                localBroadcastManager.sendBroadcast(intent12);
                return;
            }

            if (isHaveBuyM) {
                tv_buyMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv_buyMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);
            } else {
                tv_buyMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                tv_buyMoney.setTextColor(COLOR_TEXT_NORMAL);
            }

            tv_rentMoney.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_buyMoney.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv_rentMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            tv_rentMoney.setTextColor(COLOR_TEXT_HIGHLIGHTCOLOR);

            Intent intent2 = new Intent("com.solin.refreshscrollview_rent");
            intent2.putExtra("code", 12);
            localBroadcastManager.sendBroadcast(intent2);
        }
    }

    /**
     * Switches the pager at once and calls selectViewPager after 500 ms on the main thread. Values
     * other than 0 and 1 are treated as 0.
     */
    private void upVeiw(int flag) {
        if (flag == 0) {
            tabLayout.setViewPager(mViewPager, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectViewPager(0);
                }
            }, 500);

        } else if (flag == 1) {
            tabLayout.setViewPager(mViewPager, 1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectViewPager(1);
                }
            }, 500);
        } else {
            tabLayout.setViewPager(mViewPager, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectViewPager(0);
                }
            }, 500);

        }

    }

    /**
     * Puts the estate into both fragment bundles and pairs them with the sale and rent fragment
     * classes. Without "from" the intent's estate is used; with "from" the cached clone is used.
     */
    protected PagerInfo[] getPagers() {
        SpannableString spannableString = new SpannableString("354\n售价(万元)");
        spannableString.setSpan(
                new RelativeSizeSpan(2.2f),
                0,
                2,
                Spannable.SPAN_INTERMEDIATE);// 第二个参数0表示起始位置,第三个表示终止位置
        if (TextUtils.isEmpty(from)) {
            bundleToRent.putSerializable("estateInfo", estateInfo);
            bundleToBuy.putSerializable("estateInfo", estateInfo);
        } else {
            bundleToRent.putSerializable("estateInfo", data.getHQList().get(estateInfo.getSuitcode()));
            bundleToBuy.putSerializable("estateInfo", data.getHQList().get(estateInfo.getSuitcode()));
        }
        PagerInfo[] pagerInfos = new PagerInfo[]{
                new PagerInfo("354\n售价(万元)", BuyPriceFragment.class, bundleToBuy),
                new PagerInfo("2000\n租金(元/月)", RentPriceFragment.class, bundleToRent)
        };

        return pagerInfos;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSlidingLayout();
    }

    @Override
    public void cancel_dialog() {
        custom_dialog.dismiss();
    }

    /**
     * True when the term carries an ha code. This selects ha-based titles, labels, the detail
     * request and the ha-first trend query.
     */
    boolean isHa() {
        return !Util.isEmpty(estateInfo.getTerm().getHacode());
    }

    private int rl_topHight;
    private View include_housetag;

    /**
     * Describe:截取bitmap
     */
    public void imageCrop(View view, @DrawableRes int resId, Bitmap bitmap, int topOfValue) {
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                int height = getHeight(view);
                Bitmap bitmapSrc = BitmapFactory.decodeResource(getResources(), resId);
                int screenwidth = Util.getScreenWidth(this);
                LC.i("bitmap:" + bitmapSrc.getWidth() + "屏幕宽度：" + screenwidth);
                if (screenwidth < bitmapSrc.getWidth()) {
                    bitmap = Bitmap.createBitmap(bitmapSrc, 0, topOfValue, screenwidth, height, null, false);
                } else {
                    bitmap = Bitmap.createBitmap(bitmapSrc, 0, topOfValue, bitmapSrc.getWidth(), height, null, false);
                }
            }
            view.setBackground(new BitmapDrawable(bitmap));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Measures with UNSPECIFIED specs, so it returns the view's wanted height without a parent
     * layout pass and can be called from onCreate.
     */
    private int getHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        bigDrawable = null;
        titleBitDrawable = null;
    }

    /**
     * For clients other than lvdi this sends the add to management directly with price and cycle
     * 0. Only lvdi reaches the input dialog.
     */
    private void dialog() {
        try {
            if (Constants.app_client != Constants.client.lvdi) {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setTitle("请稍候");
                dialog.setMessage("正在进入资产管理");
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                dialog.show();
                updateHouseFromServer(dialog, 1, 0, 0);
                return;
            }
            final ManageCustomDialog dialog = new ManageCustomDialog(this);
            dialog.setOnPositiveListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cycle must parse as an integer from 1 to 36. For example "12" passes,
                    // while "0", "37" and "1.5" show the toast.
                    String strTerm = et_mgtcycle.getText().toString();
                    int nTerm = 0;
                    boolean blnPass = false;
                    try {
                        nTerm = Integer.parseInt(strTerm);
                        if (nTerm > 0 && nTerm <= 36) {
                            blnPass = true;
                        }
                    } catch (Exception ex) {
                        blnPass = false;
                        ex.printStackTrace();
                    }

                    if (!blnPass) {
                        ToastUtil.show("请输入大于0小于等于36的整数");
                        return;
                    }
                    String strPrice = et_mprice.getText().toString();
                    if (Util.isEmpty(strPrice)) {
                        if (Constants.app_client != Constants.client.lvdi) {
                            ToastUtil.show("请输入正确的抵押价格");
                        } else {
                            ToastUtil.show("请输入正确的贷款金额");
                        }
                        return;
                    }
                    // The price is parsed and rounded half-up to two decimals, so "12.345" becomes
                    // 12.35.
                    double curDouble;
                    try {
                        curDouble = Double.parseDouble(strPrice);
                        BigDecimal mPrice = new BigDecimal(curDouble);
                        curDouble = mPrice.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    } catch (NumberFormatException ex) {
                        if (Constants.app_client != Constants.client.lvdi) {
                            ToastUtil.show("请输入正确的抵押价格");
                        } else {
                            ToastUtil.show("请输入正确的贷款金额");
                        }
                        return;
                    }
                    boolean blnPrice = false;
                    // Bounds are relative to curvalue. Outside lvdi the price must lie from 0.5 to
                    // 1.5 times curvalue; for lvdi it must be above 0 and at most 1.5 times. With
                    // curvalue 354 the lvdi maximum is 531.
                    if (Constants.app_client != Constants.client.lvdi) {
                        try {
                            double dminvalue = curvalue * 0.5;
                            double dmaxvalue = curvalue * 1.5;
                            if (curDouble >= dminvalue && curDouble <= dmaxvalue)
                                blnPrice = true;
                        } catch (Exception ex) {
                            blnPrice = false;
                            ex.printStackTrace();
                            LC.e(ex);
                        }

                        if (!blnPrice) {
                            ToastUtil.show("请输入正确的抵押价格");
                            return;
                        }
                    } else {
                        try {
                            double dmaxvalue = curvalue * 1.5;
                            if (curDouble > 0 && curDouble <= dmaxvalue)
                                blnPrice = true;
                        } catch (Exception ex) {
                            blnPrice = false;
                            ex.printStackTrace();
                            LC.e(ex);
                        }

                        if (!blnPrice) {
                            ToastUtil.show("请输入正确的贷款金额");
                            return;
                        }
                    }
                    ProgressDialog dialog = new ProgressDialog(AssessResutlActivity.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setTitle("请稍候");
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(true);
                    dialog.show();
                    // lvdi submits an approval request (deleteflag 2) and other clients add to
                    // management (deleteflag 1), both with the validated price and cycle.
                    if (Constants.app_client == Constants.client.lvdi) {
                        dialog.setMessage("正在申请审批");
                        updateHouseFromServer(dialog, 2, curDouble, nTerm);
                    } else {
                        dialog.setMessage("正在进入资产管理");
                        updateHouseFromServer(dialog, 1, curDouble, nTerm);
                    }
                }
            });
            dialog.setOnNegativeListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * @param deleteflag 删除 0,管理1, 2提交申请
     */
    protected void updateHouseFromServer(final ProgressDialog dialog, final int deleteflag, double price, int cycle) {
        try {
            Context context = this;
            String uid = AccountManager.getInstance(context).getUserInfo().getUserId();
            String strSuitCode = estateInfo.getSuitcode();
            if (Util.isEmpty(uid) || Util.isEmpty(strSuitCode)) {
                dialog.dismiss();
                return;
            }
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("suitcode", strSuitCode);
            // An approval request goes to addapplylog with the loan price and years. Any reply
            // whose status is non-null counts as success: its message is shown and the screen
            // closes.
            if (deleteflag == 2) {
                params.put("uid", uid);
                params.put("loanprice", price);
                params.put("loanyears", cycle);
                Network.getData(params, Network.RequestID.addapplylog, new Network.IDataListener() {
                    @Override
                    public void onAchieved(Object data) {
                        ResultInfo ri = (ResultInfo) data;
                        if (ri != null && ri.getStatus() != null) {
                            if (!Util.isEmpty(ri.getDataInfo()))
                                ToastUtil.show(ri.getDataInfo());
                            dialog.dismiss();
                            finish();
                            return;
                        }
                        ToastUtil.show("添加失败");
                        dialog.dismiss();
                    }
                });
                return;
            }
            // Delete and manage share the updatesuit request and differ only by delflag or by
            // mgtflag with mgtuid.
            params.put("updateuid", uid);
            params.put("ptype", "client");
            params.put("usertype", "fjgj");

            if (deleteflag == 0) {
                params.put("delflag", 1);
            } else if (deleteflag == 1) {
                params.put("mgtflag", 1);
                params.put("mgtuid", uid);

            }
            Network.getData(params, Network.RequestID.updatesuit, new Network.IDataListener() {
                @Override
                public void onAchieved(Object result) {
                    // The reply is a "status|message" string. It succeeds only with exactly two
                    // parts and status "1"; for example "1|ok" succeeds and "0|err" or "1" fails.
                    String str = (String) result;
                    boolean blnSucc = false;
                    if (str != null) {
                        str = str.trim();
                        String[] strs = str.split("\\|");
                        if (strs != null && strs.length == 2 && strs[0].equalsIgnoreCase("1")) {
                            blnSucc = true;
                        }
                    }
                    if (blnSucc) {
                        //删除
                        if (deleteflag == 0) {
                            deleteEstate(data.getMList(), estateInfo.getSuitcode());
                            setResult(1);
                            estateInfo.setMgtflag("0");
                            ToastUtil.show("已从资产管理中删除");
                            finish();
                            //管理
                        } else if (deleteflag == 1) {
                            // On add, citycode is filled from the term if missing, and the
                            // management fields are stored. The label changes to "设置房价预警", so the
                            // next tap opens the alert screen instead of adding again.
                            if (Util.isEmpty(estateInfo.getCitycode()) && estateInfo.getTerm() != null && estateInfo.getTerm().getCity() != null) {
                                estateInfo.setCitycode(estateInfo.getTerm().getCity());
                            }
                            estateInfo.setMgtflag("1");
                            estateInfo.setMgtcycle("" + cycle);
                            estateInfo.setMortgage("" + price);
                            ToastUtil.show("已成功加入资产管理");
                            showPopDown(tv_add_manage);
                            tv_add_manage.setText("设置房价预警");
                        }

                    } else {
                        if (Constants.app_client == Constants.client.lvdi) {
                            ToastUtil.show("申请审批失败");
                        } else {
                            ToastUtil.show("加入资产管理失败，请重新尝试。");
                        }
                    }
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Input dialog for loan or management cycle and price. It writes its inputs and buttons into
     * the outer activity's fields, which the positive listener in dialog() reads.
     */
    class ManageCustomDialog extends Dialog {
        public ManageCustomDialog(Context context) {
            super(context);
            // The title depends on the client, and setCustomDialog then replaces the whole content
            // view.
            if (Constants.app_client == Constants.client.lvdi)
                setTitle("审批要素");
            else
                setTitle("管理要素");
            setCustomDialog();
        }

        private void setCustomDialog() {
            try {
                View mView = LayoutInflater.from(getContext()).inflate(R.layout.managedialog, null);
                et_mgtcycle = (EditText) mView.findViewById(R.id.et_mgtcycle);
                et_mgtcycle.setInputType(InputType.TYPE_CLASS_PHONE);
                et_mprice = (EditText) mView.findViewById(R.id.et_mprice);
                tv_dia_title = (TextView) mView.findViewById(R.id.tv_dia_title);
                tv_dia_detail = (TextView) mView.findViewById(R.id.tv_dia_detail);
                et_mprice.setInputType(InputType.TYPE_CLASS_PHONE);
                // Integer division: a sale price of 3540000 gives 354, and 9999 gives 0, in which
                // case no price hint is shown.
                curvalue = Util.pareInt_Float(estateInfo.getSaleprice());
                curvalue = curvalue / 10000;
                positiveButton = (Button) mView.findViewById(R.id.positiveButton);
                negativeButton = (Button) mView.findViewById(R.id.negativeButton);
                if (Constants.app_client == Constants.client.lvdi) {
                    tv_dia_title.setText("申请审批");
                    tv_dia_detail.setText("请填写申请贷款金额和贷款周期，贷款周期为1~36个月");
                    et_mgtcycle.setHint("贷款周期");
                    et_mprice.setHint("贷款金额");
                }
                String strhint = StringToolkit.getFormatedNumber(curvalue, true);
                if (curvalue > 0) {
                    et_mprice.setHint(strhint);
                }
                // Goes to super because this class overrides every setContentView with an empty
                // body, so only this call sets the content.
                super.setContentView(mView);
            } catch (Exception ex) {
                ex.printStackTrace();
                LC.e(ex);
            }

        }

        /**
         * These listeners only work after setCustomDialog has bound the buttons; if inflation
         * failed, the buttons are null.
         */
        public void setOnPositiveListener(View.OnClickListener listener) {
            positiveButton.setOnClickListener(listener);
        }

        public void setOnNegativeListener(View.OnClickListener listener) {
            negativeButton.setOnClickListener(listener);
        }

        @Override
        public void setContentView(int layoutResID) {
        }

        @Override
        public void setContentView(View view) {
        }

        @Override
        public void setContentView(View view, ViewGroup.LayoutParams params) {

        }
    }

    /**
     * Inserts the estate before the first entry with an earlier buy time, keeping the list newest
     * first. For entries at 10:00 and 08:00, an estate at 09:00 goes to index 1. An empty list, or
     * no earlier entry, means nothing is inserted.
     */
    void addEstate(ArrayList<EstateInfo> list, EstateInfo ei) {
        try {
            if (Util.isListEmpty(list)) {
                return;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date buyDate = sdf.parse(ei.getBuytime());
            for (int i = 0; i < list.size(); i++) {
                Date itemDate = sdf.parse(list.get(i).getBuytime());
                if (buyDate.getTime() > itemDate.getTime()) {
                    list.add(i, ei);
                    return;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Removes only the first entry with the given suitcode and returns. An empty list does
     * nothing.
     */
    void deleteEstate(ArrayList<EstateInfo> list, String strSuitCode) {
        try {
            if (Util.isListEmpty(list)) {
                return;
            }
            int nLength = list.size();
            for (int i = 0; i < nLength; i++) {
                if (strSuitCode.equals(list.get(i).getSuitcode())) {
                    list.remove(i);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Requests the community detail for the city and id with a 90 second timeout. A failure is
     * ignored. The XML reply supplies a district for the second title line and the gps that
     * restarts the trend chain.
     */
    public void requestInfoData(HaInfo mHaInfo) {
        try {
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            mAsyncHttpClient.setTimeout(90000);
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("id", mHaInfo.getId());
            mRequestParams.put("ver", "2");
            String url = "http://" + mHaInfo.getCitycode() + ".estate-service.example/webservice/fythadetail.html";
            LC.n(url, mRequestParams);

            mAsyncHttpClient.get(url, mRequestParams, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {

                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
                    mHousingDetailParser.startParser(new String(bytes), new BaseXmlParser.IOnPullParserListener<DetailHaEntity>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinished(ArrayList<DetailHaEntity> list) {
                            try {
                                if (!(list != null && list.size() > 0)) {
                                    return;
                                }
                                DetailHaEntity houseInfo = list.get(0);
                                String strgps = houseInfo.getmLocation();
                                String location = houseInfo.getmDistrict() + " " + estateInfo.getTerm().getHaname();

                                // Fills the second title line only for an ha property whose line
                                // is still empty, and stores the location in the cached entry for
                                // later use.
                                if (isHa() && Util.isEmpty(tv_content_title_Second.getText().toString())) {
                                    if (Util.isEmpty(location)) {
                                        tv_content_title_Second.setText(tv_content_title.getText());
                                    } else {
                                        tv_content_title_Second.setText(location);
                                        data.getHQList().get(estateInfo.getSuitcode()).getTerm().setLocation(location);
                                    }
                                }
                                // A gps in the reply starts a new trend chain. hqChainId is raised
                                // so replies from the chain started in initMyView are dropped, the
                                // radius and ha mode are reset, and the gps is stored in the
                                // cached entry and its term.
                                if (!Util.isEmpty(strgps)) {
                                    hqChainId++;
                                    distance = 500;
                                    pSecFlg = true;
                                    data.getHQList().get(estateInfo.getSuitcode()).setGps(strgps);
                                    data.getHQList().get(estateInfo.getSuitcode()).getTerm().setGps(strgps);
                                    String[] gpss = strgps.split(",");
                                    if (gpss != null && gpss.length == 2) {
                                        //小区请求行情要传递当前小区Ha id;  如果请求第二次的时候去掉ha，则根据gps请求这里的无行情数据
                                        requestHQData(estateInfo.getTerm().getHacode(), 1, gpss[0], gpss[1]);
                                    } else {//地址详细数据中获取的gps无效
                                        requestHQData(estateInfo.getTerm().getHacode(), 1, "", "");

                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                LC.e(ex);
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Sends one trend request and passes its reply to updateView, unless a newer chain has begun.
     * Nothing is sent when both zx prices are already present, meaning non-null and not "0.0".
     */
    private void requestHQData(final String haid, final int flag, final String lng,
                               final String lat) {
        if (!(estateInfo.getZxsaleprice() == null || estateInfo.getZxsaleprice().equals("0.0")) && !(estateInfo.getZxrentprice() == null || estateInfo.getZxrentprice().equals("0.0")))
            return;
        String Lng = "";
        String Lat = "";
        if (!Util.isEmpty(lng)) {
            // Coordinates are rounded half-up to four decimals, so "121.473701" becomes
            // "121.4737". Only lng is checked for emptiness before both are converted.
            Lng = new BigDecimal(lng).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
            Lat = new BigDecimal(lat).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
        }
        RequestParams params = new RequestParams();
        // Location mode sends "lng|lat|radius", for example "121.4737|31.2304|500". Ha mode sends
        // the ha id instead.
        if (!pSecFlg || Util.isEmpty(haid)) {//第二次取数据，如果传递haid则请求无行情数据，所以不传
            params.put("location", Lng + "|" + Lat + "|" + distance);
        } else {
            params.put("ha", haid);
        }
        params.put("key", Util.getAppKey());
        params.put("matchrand", "YOUR_MATCHRAND");
        params.put("producttype", ptype);
        params.put("flag", flag);
        params.put("based", "price");
        params.put("tjtype", 2);
        params.put("city", estateInfo.getCitycode());
        params.put("sinceyear", "5");
        // Records the chain current at send time. A reply whose chain no longer matches hqChainId
        // is ignored.
        final int chainId = hqChainId;
        Network.getData(params, Network.RequestID.fyt_idata_supply_line, 604800, new Network.IDataListener() {
            @Override
            public void onAchieved(Object data) {
                if (chainId != hqChainId) {
                    return;
                }
                updateView(data, haid, lng, lat, flag);
            }
        });
    }

    /**
     * Reads one trend reply and either stores the latest market value or sends the next fallback
     * request. For an ha property with no data the flag 1 sequence is: ha query, then location at
     * 500 m, then location at 1000 m, then the flag 2 chain starting again with the ha query. Flag
     * 2 stops after its 1000 m attempt.
     */
    protected void updateView(Object result, String haid, String lng, String lat, int flag) {
        ArrayList<DrawSectionEntity> mDrawSection = (ArrayList<DrawSectionEntity>) result;
        if (mDrawSection == null || mDrawSection.size() == 0) {
            // Location mode: 500 m widens to 1000 m. At 1000 m, a sale chain moves on to rent in
            // ha mode, and a rent chain only resets the mode and radius.
            if (!pSecFlg || Util.isEmpty(haid)) {
                //第一次请求地址详细没数据或者小区ha id为空
                if (distance == 500) {
                    distance = 1000;
                    requestHQData("", flag, lng, lat);
                } else {//如果第二次请求，如果有ha , 注意是否是第三次请求————请求地址详细，表标签ha数据
                    if (flag == 1) {
                        distance = 500;
                        pSecFlg = true;
                        requestHQData(estateInfo.getTerm().getHacode(), 2, lng, lat);
                    }
                    distance = 500;
                    pSecFlg = true;
                }
            } else {
                // Ha mode with no data: the same flag is retried by location. requestHQData gets
                // an empty haid, so it queries by location whatever pSecFlg is.
                pSecFlg = false;
                requestHQData("", flag, lng, lat);
            }
            return;
        }
        // Only the first section's poly bar data is used. The data counts as present if any point
        // has a non-empty Y value.
        ArrayList<DrawDataEntity> mDrawData = mDrawSection.get(0).getmDrawPolyBar().getmDataList();
        boolean isHasData = false;
        if (!mDrawData.isEmpty()) {
            for (int i = 0; i < mDrawData.size(); i++) {//只要有一个不为空即视为有数据
                if (!(Util.isEmpty(mDrawData.get(i).getmY1()))) {
                    isHasData = true;
                    break;
                }
            }
        }
        if (isHasData) {
            // Scans from the end of the list towards the start and uses the first entry whose Y
            // value is non-empty and not "0".
            for (int i = mDrawData.size() - 1; i >= 0; i--) {
                DrawDataEntity de = mDrawData.get(i);
                try {
                    if (Util.isEmpty(de.getmY1()) || de.getmY1().equals("0") || Util.isEmpty(de.getmX().toString())) {
                        continue;
                    }
                    // The point's X value is shown as "yyyy年MM月". The lvdi client drops this month
                    // prefix.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
                    String title = "";
                    // Location results are labelled "附近" plus the radius in metres, for example
                    // "附近1000m". Ha results get "本小区" for ptype 11 and "本楼盘" otherwise.
                    if (Util.isEmpty(haid)) {
                        title = "附近" + distance + "m";
                    } else if (!pSecFlg) {
                        title = "附近" + distance + "m";
                    }
                    // Sale value: stores the label and "N 元/m²" in the cached entry, then starts
                    // the rent part of the chain in ha mode at 500 m.
                    if (flag == 1) {
                        String source = sdf.format(de.getmX());
                        String what = null;
                        if (Constants.app_client == Constants.client.lvdi) {
                            source = "";
                        }
                        if (Util.isEmpty(title)) {
                            if (ptype == 11) {
                                title = "本小区";
                            } else {
                                title = "本楼盘";
                            }
                        }
                        what = source + title + "房价";
                        data.getHQList().get(estateInfo.getSuitcode()).setSale_hq_time(what);
                        what = StringUtils.strToENNum(de.getmY1()) + " 元/m²";
                        sale_hq_value_nounit = StringUtils.strToENNum(de.getmY1());
                        data.getHQList().get(estateInfo.getSuitcode()).setSale_hq_value(what);
                        distance = 500;
                        pSecFlg = true;
                        requestHQData(estateInfo.getTerm().getHacode(), 2, lng, lat);
                        return;
                    }
                    String source = sdf.format(de.getmX());
                    String what = null;
                    if (Constants.app_client == Constants.client.lvdi) {
                        source = "";
                    }

                    if (Util.isEmpty(title)) {
                        if (ptype == 11) {
                            title = "本小区";
                        } else {
                            title = "本楼盘";
                        }
                    }
                    what = source + title + "租金";
                    data.getHQList().get(estateInfo.getSuitcode()).setRent_hq_time(what);
                    LC.z("de.getmY1():" + de.getmY1());

                    // Rent value is rounded to one decimal: 32.46 becomes Math.round(324.6) = 325
                    // and then 32.5, shown as "32.5 元/月/m²". The unit-less copy formats the parsed
                    // value with one decimal.
                    float hqValue = Math.round(Util.pareFloat(de.getmY1())
                            * 10.0) / 10.0f;
                    what = String.format("%.1f", hqValue) + " 元/月/m²";
                    rent_hq_value_nounit = String.format("%.1f", Util.pareFloat(de.getmY1()));
                    data.getHQList().get(estateInfo.getSuitcode()).setRent_hq_value(
                            what);
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // Points that all have empty Y values follow the same fallback rules as an empty
            // reply.
            if (!pSecFlg || Util.isEmpty(haid)) {
                //第一次请求地址详细没数据或者小区ha id为空
                if (distance == 500) {
                    distance = 1000;
                    requestHQData("", flag, lng, lat);
                } else {//如果第二次请求，如果有ha , 注意是否是第三次请求————请求地址详细，表标签ha数据
                    if (flag == 1) {
                        distance = 500;
                        pSecFlg = true;
                        requestHQData(estateInfo.getTerm().getHacode(), 2, lng, lat);
                    }

                    distance = 500;
                    pSecFlg = true;
                }
            } else {
                pSecFlg = false;
                requestHQData("", flag, lng, lat);
            }
        }
    }

    /**
     * Describe:分享区域截图
     */
    public Bitmap captureTopView() {
        return viewShot(findViewById(R.id.ll_capture));

    }

    /**
     * Measures the view with UNSPECIFIED specs and draws it into an ARGB_8888 bitmap of that size.
     * On OutOfMemoryError it requests a GC and tries once more, and returns null if that fails
     * too.
     */
    public static Bitmap viewShot(View v) {
        if (v == null) {
            return null;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        if (v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0) {
            Bitmap bmp = null;
            try {
                bmp = Bitmap.createBitmap(v.getMeasuredWidth(),
                        v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    bmp = Bitmap.createBitmap(v.getMeasuredWidth(),
                            v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                } catch (OutOfMemoryError e1) {
                    Log.e("", "ImageUtils.viewShot error", e1);
                    return null;
                }
            }
            Canvas c = new Canvas(bmp);
            Paint paint = new Paint();
            c.drawBitmap(bmp, 0, bmp.getHeight(), paint);
            v.draw(c);
            return bmp;
        }

        Log.e("", "ImageUtils.viewShot size error");
        return null;

    }

    private void initSlidingLayout() {

    }

    /**
     * Holds the tab name and tab number views of a tab item layout.
     */
    class ViewHolder {
        TextView tvTabName;
        TextView tvTabNumber;

        public ViewHolder(View view) {
            tvTabName = (TextView) view.findViewById(R.id.tv_tab_name);
            tvTabNumber = (TextView) view.findViewById(R.id.tv_tab_number);
        }
    }

    /**
     * Receives price updates as messages whose obj is a Bundle. ISTOP and ISBOTTOM do nothing. A
     * sale or rent message with a non-null price updates the estate, re-renders that price and
     * sets isAssess.
     */
    public Handler sldingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ISTOP:
                    if (isSlidingLayoutOpen) {
                        //不可滑动RecyclerView
                    }
                    break;
                case ISBOTTOM:
                    break;
                case REFRESHBUYMONEY://售价评估后
                    Bundle bundle = (Bundle) msg.obj;
                    if (bundle.getString("salePrice") != null) {
                        LC.i("售价：" + bundle.getString("salePrice"));
                        estateInfo.setSaleprice(bundle.getString("salePrice"));
                        // The assessment time is replaced only when a non-empty one is sent, so a
                        // price-only message keeps the old time.
                        if (!TextUtils.isEmpty(bundle.getString("saleTime"))) {
                            //评估时间
                            estateInfo.setSaletime(bundle.getString("saleTime"));
                        }
                        setRefreshbuymoney();
                        isAssess = true;
                    }
                    // From here on estateInfo is the cached entry for the suitcode. The price and
                    // time just set were written to the object held before this line.
                    estateInfo = data.getHQList().get(estateInfo.getSuitcode());

                    break;
                case REFRESHRENTMONEY:
                    Bundle data1 = (Bundle) msg.obj;
                    if (data1.getString("rentPrice") != null) {
                        LC.i("租赁：" + data1.getString("rentPrice"));
                        estateInfo.setRentprice(data1.getString("rentPrice"));
                        if (!TextUtils.isEmpty(data1.getString("rentTime"))) {
                            //评估时间
                            estateInfo.setRenttime(data1.getString("rentTime"));
                        }
                        setRefreshrentmoney();
                        isAssess = true;
                    }
                    // Same switch to the cached entry after a rent update.
                    estateInfo = data.getHQList().get(estateInfo.getSuitcode());

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Message codes read by sldingHandler.
     */
    public static final int ISTOP = 100;
    public static final int ISBOTTOM = 101;
    public static final int REFRESHBUYMONEY = 102;
    public static final int REFRESHRENTMONEY = 103;
    private boolean isFisrstOpenRent = true;
    private boolean isFisrstOpenBuy = true;
    /**
     * True when the sale price is zero and the sale tab shows the "评估房价" prompt.
     */
    private boolean isHaveBuyM;
    /**
     * Starts empty, so TextUtils.isEmpty holds until onCreate reads the extra; a missing extra
     * gives null, which also counts as empty.
     */
    private String from = "";

}
