/*
 * Shows one city's housing-market trends as five achartengine charts, filled one after another by
 * a chain of HTTP requests. onCreate binds the views, builds a renderer and dataset per chart and
 * lets HousingTrendingSeriesDatasetFactory create the chart views. onResume calls checkVIP, which
 * starts requestData with type 30; each parsed response fills its chart through
 * appendingSeriesDatasetForChartView and then requests the next type. The chain ends with a header
 * request that fills the latest average price. The drop-down PopMenu rewrites fields of the shared
 * BasicInfo and restarts the chain, so every request reads the current product type, price type
 * and housing flag.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.Data.parse.DrawSectionEntity;
import com.ixlezo.parse.BaseXmlParser;
import com.belvetra.housekeeper.parser.TrendMapParser;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.HousingTrendingSeriesDatasetFactory;
import com.ixlezo.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Passing this to setOnClickListener works because BasicActivity is a View.OnClickListener; clicks
 * reach the onClick override below, which calls super.onClick first. The five charts use type
 * codes 30 to 34, and each code maps to one view, renderer, dataset and container: 30 to the "one"
 * set and rl_one, up to 34 to the "five" set and rl_five.
 */
public class CityActivity extends BasicActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate runs, so its views already exist while the
            // base class's onCreate executes.
            setContentView(R.layout.activity_city);
            super.onCreate(savedInstanceState);
            // Without an "info" extra, info is null and the next line throws; the catch at the end
            // of onCreate logs it, and none of the later setup runs.
            info = (BasicInfo) this.getIntent().getSerializableExtra("info");
            info.setLevel("3");
            ll_trend = (LinearLayout) findViewById(R.id.ll_trend);


            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_avprice = (TextView) findViewById(R.id.tv_avprice);
            tv_avprice_unit = (TextView) findViewById(R.id.tv_avprice_unit);
            tv_title = (TextView) findViewById(R.id.tv_title);
            // The page title is the city name from the intent's BasicInfo followed by a fixed
            // suffix.
            tv_title.setText(info.getCityname() + "行情");
            tv_districk = (TextView) findViewById(R.id.tv_districk);
            sv_center = (ScrollView) findViewById(R.id.sv_center);
            tv_dis_nodata = (TextView) findViewById(R.id.tv_dis_nodata);
            tv_all_nodata = (TextView) findViewById(R.id.tv_all_nodata);
            tv_supply_nodata = (TextView) findViewById(R.id.tv_supply_nodata);
            tv_dis_tr_nodata = (TextView) findViewById(R.id.tv_dis_tr_nodata);
            ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
            tv_second = (TextView) findViewById(R.id.tv_second);
            tv_function = (TextView) findViewById(R.id.tv_function);
            tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
            tv_dis_tr = (TextView) findViewById(R.id.tv_dis_tr);
            iv_function = (ImageView) findViewById(R.id.iv_function);
            iv_sale_rent = (ImageView) findViewById(R.id.iv_sale_rent);



            tv_one_price = (TextView) findViewById(R.id.tv_one_price);

            srl_center = (SwipeRefreshLayout) findViewById(R.id.srl_center);
            ll_select = (LinearLayout) findViewById(R.id.ll_select);

            // A pull-to-refresh restarts the whole chain from the first chart in non-header mode.
            // With no network it shows a toast and clears the indicator at once, because no
            // response would arrive to clear it.
            srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!Util.checkNetwork(CityActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        srl_center.setRefreshing(false);
                        return;
                    }
                    srl_center.setRefreshing(true);
                    requestData(30, viewone, rendererone, datasetone, false);
                }
            });
            // Kept for myBaseAdapter.getView, which inflates the drop-down rows with it.
            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // tv_second has its own case in onClick; clicks on tv_districk and ll_dis have no case
            // there and are handled only by super.onClick.
            tv_districk.setOnClickListener(CityActivity.this);
            tv_second.setOnClickListener(CityActivity.this);
            tv_function = (TextView) findViewById(R.id.tv_function);
            tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
            ll_function = (LinearLayout) findViewById(R.id.ll_function);
            ll_function.setOnClickListener(this);
            ll_sale_rent = (LinearLayout) findViewById(R.id.ll_sale_rent);
            ll_sale_rent.setOnClickListener(this);

            iv_one_price = (ImageView) findViewById(R.id.iv_one_price);
            iv_all_price = (ImageView) findViewById(R.id.iv_all_price);
            iv_dis = (ImageView) findViewById(R.id.iv_dis);
            iv_function = (ImageView) findViewById(R.id.iv_function);
            iv_supply = (ImageView) findViewById(R.id.iv_supply);

            ll_one_price = (LinearLayout) findViewById(R.id.ll_one_price);
            ll_all_price = (LinearLayout) findViewById(R.id.ll_all_price);
            ll_supply = (LinearLayout) findViewById(R.id.ll_supply);
            ll_dis = (LinearLayout) findViewById(R.id.ll_dis);
            ll_dis_tr = (LinearLayout) findViewById(R.id.ll_dis_tr);


            ll_one_price_title = (LinearLayout) findViewById(R.id.ll_one_price_title);
            ll_all_price_title = (LinearLayout) findViewById(R.id.ll_all_price_title);
            ll_dis_title = (LinearLayout) findViewById(R.id.ll_dis_title);
            ll_dis_title_tr = (LinearLayout) findViewById(R.id.ll_dis_title_tr);

            ll_supply_title = (LinearLayout) findViewById(R.id.ll_supply_title);

            iv_sale_rent = (ImageView) findViewById(R.id.iv_sale_rent);
            ll_dis.setOnClickListener(CityActivity.this);

            tv_function = (TextView) findViewById(R.id.tv_function);
            tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
            ll_function = (LinearLayout) findViewById(R.id.ll_function);
            ll_function.setOnClickListener(this);
            ll_sale_rent = (LinearLayout) findViewById(R.id.ll_sale_rent);
            ll_sale_rent.setOnClickListener(this);
            // One parser instance serves every request in the chain; each call passes its own
            // listener, so results are told apart by the type captured in that listener.
            parser = new TrendMapParser();
            rl_one = (RelativeLayout) findViewById(R.id.rl_one);
            rl_two = (RelativeLayout) findViewById(R.id.rl_two);
            rl_three = (RelativeLayout) findViewById(R.id.rl_three);
            rl_four = (RelativeLayout) findViewById(R.id.rl_four);
            rl_five = (RelativeLayout) findViewById(R.id.rl_five);
            // Needs info and all the section views bound above, because it switches section
            // visibility by price type.
            initTopbar();


            // Renderers and datasets must exist before setPageType hands them to the factory;
            // later responses fill these same objects and repaint the views built from them.
            initAChartEngine();
            // The type codes 30 to 34 given here are the same codes requestData and
            // appendingSeriesDatasetForChartView switch on.
            setPageType(30, 31, 32, 33, 34);
            isRequest = true;
            // The indicator is only shown here; the first request is sent from onResume through
            // checkVIP.
            srl_center.setRefreshing(true);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Sets the two drop-down labels and the visible sections from the incoming BasicInfo. Product
     * codes 11, 22 and 21 each get a label. Price type 1 or 2 shows the total-price, distribution
     * and supply sections and hides the ll_dis_tr block; price type 3 does the opposite and hides
     * tv_second. Any other code leaves the layout as inflated. A housing flag of 1 then replaces
     * both labels with the rent wording, whatever the price type.
     */
    private void initTopbar() {
        switch (info.getProducttype()) {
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
        switch (info.getPricetype()) {
            case 1:
                tv_sale_rent.setText("租金");
                tv_dis_tr.setText("租金分布（近3个月）");
                ll_all_price_title.setVisibility(View.VISIBLE);
                ll_all_price.setVisibility(View.VISIBLE);
                ll_dis_title.setVisibility(View.VISIBLE);
                ll_dis.setVisibility(View.VISIBLE);
                ll_supply_title.setVisibility(View.VISIBLE);
                ll_supply.setVisibility(View.VISIBLE);
                ll_dis_title_tr.setVisibility(View.GONE);
                ll_dis_tr.setVisibility(View.GONE);
                break;
            case 2:
                tv_sale_rent.setText("二手房");
                tv_dis_tr.setText("房价分布（近6个月）");
                ll_all_price_title.setVisibility(View.VISIBLE);
                ll_all_price.setVisibility(View.VISIBLE);
                ll_dis_title.setVisibility(View.VISIBLE);
                ll_dis.setVisibility(View.VISIBLE);
                ll_supply_title.setVisibility(View.VISIBLE);
                ll_supply.setVisibility(View.VISIBLE);
                ll_dis_title_tr.setVisibility(View.GONE);
                ll_dis_tr.setVisibility(View.GONE);
                break;
            case 3:
                tv_sale_rent.setText("新楼盘");
                tv_dis_tr.setText("房价分布（近6个月）");
                ll_all_price_title.setVisibility(View.GONE);
                ll_all_price.setVisibility(View.GONE);
                ll_dis_title.setVisibility(View.GONE);
                ll_dis.setVisibility(View.GONE);
                ll_supply_title.setVisibility(View.GONE);
                ll_supply.setVisibility(View.GONE);
                ll_dis_title_tr.setVisibility(View.VISIBLE);
                ll_dis_tr.setVisibility(View.VISIBLE);
                tv_second.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
        if (info.getHousingflag() == 1) {
            tv_sale_rent.setText("租金");
            tv_dis_tr.setText("租金分布（近3个月）");
        }
    }

    /**
     * This initial object is replaced in onCreate by the one from the intent.
     */
    BasicInfo info = new BasicInfo();
    /**
     * The view, renderer and dataset with the same ordinal belong together: the factory builds
     * each view from its renderer and dataset, and appendingSeriesDatasetForChartView fills them
     * and repaints the view.
     */
    private GraphicalView viewone, viewtwo, viewthree, viewfour, viewfive;
    private XYMultipleSeriesRenderer rendererone, renderertwo, rendererthree, rendererfour, rendererfive;
    private XYMultipleSeriesDataset datasetone, datasettwo, datasetthree, datasetfour, datasetfive;
    private boolean isRequest;
    private TrendMapParser parser;
    private RelativeLayout rl_one, rl_two, rl_three, rl_four, rl_five;
    /**
     * Holds the Y-axis title applied most recently by appendingSeriesDatasetForChartView.
     */
    protected String mYTitle;
    private ScrollView sv_center;
    private LinearLayout ll_trend;
    private TextView tv_districk, tv_time, tv_avprice, tv_avprice_unit;
    private TextView tv_title;
    private SwipeRefreshLayout srl_center;
    private LinearLayout ll_select;

    /**
     * Makes the trend area visible and starts the request chain with the first chart. onResume
     * calls it, and so does a product-type pick in PopMenu.
     */
    void checkVIP() {

        try {
            ll_trend.setVisibility(View.VISIBLE);
            // isTitle false: this is the chart request, not the header request that ends the
            // chain.
            requestData(30, viewone, rendererone, datasetone, false);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Builds the query for one chart type and sends it; the response listener fills that chart and
     * starts the next request. For price type 2, type 32 goes to the default endpoint with
     * based=area and tjtype=1. For price type 3, types 30 and 34 use their own endpoints with
     * isnew=1. synchronized only covers building and sending, because the response arrives later
     * in a callback.
     */
    public synchronized void requestData(final int type, final GraphicalView view,
                                         final XYMultipleSeriesRenderer renderer,
                                         final XYMultipleSeriesDataset dataset, final boolean isTitle) {


        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // A 90-second timeout, given in milliseconds.
            client.setTimeout(90 * 1000);
            RequestParams params = new RequestParams();
            String url = "http://data.example:8081/efdcthr/fyt_idata_supply_line.php";
            params.put("based", "price");
            // "based" defaults to price, which type 30 keeps. Types 31, 32 and 33 switch it to
            // total, area and count; type 34 uses total unless price type 3 moves it to the bar
            // endpoint.
            if (type == 30) {
                if (info.getPricetype() == 3) {
                    url = "http://data.example:8081/efdcthr/newha_price_supply_line.php";
                    params.put("isnew", 1);
                    params.put("proptype", info.getProducttype());
                }
            } else if (type == 31) {
                params.put("based", "total");
            } else if (type == 32) {
                params.put("based", "area");
            } else if (type == 33) {
                params.put("based", "count");
            } else if (type == 34) {
                if (info.getPricetype() == 3) {
                    url = "http://data.example:8081/efdcthr/newha_pirce_supply_bar.php";
                    params.put("proptype", info.getProducttype());
                    params.put("isnew", 1);
                } else {
                    params.put("based", "total");
                }
            }
            params.put("key", Util.getAppKey());
            params.put("producttype", info.getProducttype());
            params.put("proptype", info.getProducttype());
            params.put("pproptype", info.getProducttype());
            params.put("matchrand", "MATCHRAND_PLACEHOLDER");
            // The server's flag is the housing flag plus one, so 0 sends 1 and 1 (rent) sends 2.
            params.put("flag", info.getHousingflag() + 1);
            params.put("city", info.getCitycode());
            params.put("sinceyear", "5");
            // tjtype 3 marks the header request, and tjtype 1 marks a normal chart request.
            if (isTitle) {
                params.put("tjtype", 3);
            } else {
                params.put("tjtype", 1);
            }
            LC.n(url, params);

            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // A failed request only clears the indicator. Later charts are not requested
                    // and keep whatever they showed before.
                    srl_center.setRefreshing(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // The body is decoded with the platform default charset before parsing. Only
                    // the first parsed section's poly-bar data is used below.
                    parser.startParser(new String(responseBody), new BaseXmlParser.IOnPullParserListener<DrawSectionEntity>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinished(ArrayList<DrawSectionEntity> list) {
                            try {
                                // When the first request returns no sections, the indicator stops
                                // and no later chart is requested. For other types an empty or
                                // null list counts as empty data below.
                                if (type == 30 && (list == null || list.size() == 0)) {
                                    srl_center.setRefreshing(false);
                                    return;
                                }
                                // If the first section has no poly-bar object, the lookups here
                                // throw; the catch at the end of this listener logs it, clears the
                                // indicator and ends the chain.
                                if (list == null || list.isEmpty() || list.get(0).getmDrawPolyBar().getmDataList().isEmpty()) {
                                    if (type == 30) {
                                        // No data for the first chart hides the whole scrollable
                                        // area in favour of the no-data block. The method returns,
                                        // so no later chart is requested.
                                        srl_center.setVisibility(View.INVISIBLE);
                                        ll_nodata.setVisibility(View.VISIBLE);
                                        return;
                                    } else if (type == 31) {
                                        // For the other charts, empty data shows that chart's
                                        // no-data text and hides its container, and the chain
                                        // still moves on below.
                                        tv_all_nodata.setVisibility(View.VISIBLE);
                                        rl_two.setVisibility(View.GONE);
                                    } else if (type == 34) {
                                        tv_dis_tr_nodata.setVisibility(View.VISIBLE);
                                        rl_five.setVisibility(View.GONE);
                                    } else if (type == 33) {
                                        tv_supply_nodata.setVisibility(View.VISIBLE);
                                        rl_four.setVisibility(View.GONE);
                                    } else if (type == 32) {
                                        tv_dis_nodata.setVisibility(View.VISIBLE);
                                        rl_three.setVisibility(View.GONE);
                                    }

                                } else {
                                    DrawSectionEntity entity = list.get(0);
                                    if (!entity.getmDrawPolyBar().getmDataList().isEmpty()) {

                                        if (type == 30) {
                                            // Undoes a no-data state left by an earlier empty
                                            // response before the first chart is drawn again.
                                            ll_nodata.setVisibility(View.GONE);
                                            sv_center.setVisibility(View.VISIBLE);
                                            srl_center.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby", "", entity.getmDrawPolyBar().getmUnit(), entity.getmDrawPolyBar().getmDataList(), viewone, rendererone, datasetone, 30, isTitle);
                                        } else if (type == 31) {
                                            tv_all_nodata.setVisibility(View.GONE);
                                            rl_two.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby", "", entity.getmDrawPolyBar().getmUnit(), entity.getmDrawPolyBar().getmDataList(), viewtwo, renderertwo, datasettwo, 31, isTitle);
                                        } else if (type == 32) {
                                            tv_dis_nodata.setVisibility(View.GONE);
                                            rl_three.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby", "", entity.getmDrawPolyBar().getmUnit(), entity.getmDrawPolyBar().getmDataList(), viewthree, rendererthree, datasetthree, 32, isTitle);
                                        } else if (type == 33) {
                                            tv_supply_nodata.setVisibility(View.GONE);
                                            rl_four.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby", "", entity.getmDrawPolyBar().getmUnit(), entity.getmDrawPolyBar().getmDataList(), viewfour, rendererfour, datasetfour, 33, isTitle);
                                        } else if (type == 34) {
                                            tv_dis_tr_nodata.setVisibility(View.GONE);
                                            rl_five.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby", "", entity.getmDrawPolyBar().getmUnit(), entity.getmDrawPolyBar().getmDataList(), viewfive, rendererfive, datasetfive, 34, isTitle);
                                        }
                                    }


                                }


                                // Sets the request order. Price type 2 or 1 runs 30, 31, 32, 33,
                                // then a header request for 30. Price type 3 runs 30, 34, then the
                                // header request. The header request returns at the isTitle check,
                                // so the chain stops there.
                                if (type == 30) {
                                    if (isTitle) {
                                        return;
                                    }
                                    if (info.getPricetype() == 3) {
                                        requestData(34, viewfive, rendererfive, datasetfive, false);
                                    } else {
                                        requestData(31, viewtwo, renderertwo, datasettwo, false);
                                    }
                                } else if (type == 31)
                                    requestData(32, viewthree, rendererthree, datasetthree, false);
                                else if (type == 32)
                                    requestData(33, viewfour, rendererfour, datasetfour, false);
                                else if (type == 33 || type == 34) {
                                    // The header request refetches type 30 with tjtype 3 only to
                                    // fill the latest average price; its chart is not touched.
                                    requestData(30, viewone, rendererone, datasetone, true);
                                    // The indicator clears 1500 ms after the last chart arrives,
                                    // whether or not the header response has come back by then.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            srl_center.setRefreshing(false);
                                        }
                                    }, 1500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                                srl_center.setRefreshing(false);
                            }

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            srl_center.setRefreshing(false);

        }
    }

    @Override
    protected void onResume() {
        // Each resume, including the first after onCreate, reloads all charts through checkVIP.
        try {
            super.onResume();
            checkVIP();

            isRequest = false;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Each chart gets its own renderer and dataset, so clearing or restyling one never affects
     * another.
     */
    private void initAChartEngine() {
        try {
            rendererone = builderRenderer();
            renderertwo = builderRenderer();
            rendererthree = builderRenderer();
            rendererfour = builderRenderer();
            rendererfive = builderRenderer();

            datasetone = new XYMultipleSeriesDataset();
            datasettwo = new XYMultipleSeriesDataset();
            datasetthree = new XYMultipleSeriesDataset();
            datasetfour = new XYMultipleSeriesDataset();
            datasetfive = new XYMultipleSeriesDataset();

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }


    /**
     * Builds one chart's shared look: background colour, label size and colour, no legend, pan
     * enabled, bar size and a Y axis fixed to start at 0. achartengine reads the margins array in
     * the order top, left, bottom, right.
     */
    private XYMultipleSeriesRenderer builderRenderer() {
        Resources res = getResources();
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.argb(255, 3, 112, 197));  //设置背景色
        renderer.setLabelsTextSize(res.getDimensionPixelSize(R.dimen.dp_12));
        renderer.setLabelsColor(getResources().getColor(R.color.trend_lables));
        renderer.setShowLegend(false);

        renderer.setMargins(new int[]{
                res.getDimensionPixelSize(R.dimen.dp_10),
                res.getDimensionPixelSize(R.dimen.dp_30),
                res.getDimensionPixelSize(R.dimen.dp_13),
                res.getDimensionPixelSize(R.dimen.dp_15)
        });

        renderer.setPanEnabled(true);

        renderer.setAntialiasing(true);
        renderer.setBarSpacing(0.5);
        renderer.setBarWidth(getResources().getDimensionPixelSize(R.dimen.dp_12));

        renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
        renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));

        // Keeps the baseline at zero, so small price changes are not stretched to fill the chart's
        // height.
        renderer.setYAxisMin(0);

        return renderer;
    }

    /**
     * 设置页面View
     */
    public void setPageType(int typeOne, int typeTwo, int typeThree, int typeFour, int typeFive) {
        // Called once from onCreate. Each factory-built view is added to its container, which is
        // also the container the response listener hides or shows for no-data.
        try {
            viewone = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, typeOne, datasetone, rendererone);
            rl_one.addView(viewone);

            viewtwo = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, typeTwo, datasettwo, renderertwo);
            rl_two.addView(viewtwo);

            viewthree = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, typeThree, datasetthree, rendererthree);
            rl_three.addView(viewthree);

            viewfour = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, typeFour, datasetfour, rendererfour);
            rl_four.addView(viewfour);

            viewfive = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, typeFive, datasetfive, rendererfive);
            rl_five.addView(viewfive);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 添加数据
     */
    private synchronized void appendingSeriesDatasetForChartView(String seriesKey, String seriesName, String yTitle, ArrayList<DrawDataEntity> datas, GraphicalView view, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset, int type, boolean isTitle) {
        // Only non-empty data is used. Rent with type 31 switches the Y title to a per-month unit,
        // and type 33 switches it to a count unit. In header mode the method fills the header
        // texts and returns without touching the chart. Otherwise it rebuilds the one series and
        // its renderer.
        try {
            if (datas != null && datas.size() > 0) {
                if (info.getHousingflag() == 1 && type == 31) {
                    yTitle = "元/月";
                }
                if (type == 33) {
                    yTitle = "套";
                }
                // Header mode walks backward from the newest entry to the first one with both a Y
                // value and an X value. The loop runs down to entry 0. With 4 entries it checks
                // indexes 3, 2, 1 and 0.
                if (type == 30 && isTitle) {
                    try {
                        for (int i = datas.size() - 1; i >= 0; i--) {
                            DrawDataEntity drawDataEntity = datas.get(i);
                            try {
                                if (Util.isEmpty(drawDataEntity.getmY1()) || Util.isEmpty(drawDataEntity.getmX().toString())) {
                                    continue;
                                }
                                // The date pattern comes from a string resource; the X value is
                                // formatted with it and placed before the fixed label text.
                                SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.string_housing_date_format));
                                tv_time.setText(sdf.format(drawDataEntity.getmX()) + "平均单价");
                                tv_avprice.setText(StringUtils.strToENNum(drawDataEntity.getmY1()));
                                // The unit shown depends on the housing flag, so rent and sale
                                // prices show different units.
                                tv_avprice_unit.setText(info.getRealPriceUnit(info.getHousingflag()));
                                break;
                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                    }
                }
                // Header mode never changes the chart; that keeps the data drawn by the earlier
                // non-header request for type 30.
                if (isTitle) {
                    return;
                }
                XYSeries series = HousingTrendingSeriesDatasetFactory.buildSeriesDataset(seriesName, type, datas, renderer);
                // A series with no items leaves the previous chart content and Y title as they
                // were.
                if (series.getItemCount() > 0) {
                    this.mYTitle = yTitle;
                    // Clearing first leaves exactly one series in the dataset, so repeated
                    // refreshes replace the line instead of stacking new ones.
                    dataset.clear();
                    dataset.addSeries(series);
                    XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
                    seriesRenderer.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_1_5));
                    // Only the supply-count chart fills the area around its line, using the
                    // support colour.
                    if (type == 33) {
                        XYSeriesRenderer.FillOutsideLine fillOutsideLine = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
                        fillOutsideLine.setColor(getResources().getColor(R.color.trend_support));
                        seriesRenderer.addFillOutsideLine(fillOutsideLine);
                    }
                    seriesRenderer.setColor(getResources().getColor(R.color.trendline));

                    // The renderer is rebuilt in the same way, so its one series renderer stays
                    // paired with the one series.
                    renderer.removeAllRenderers();
                    renderer.addSeriesRenderer(seriesRenderer);
                    renderer.setYTitle(yTitle);
                    view.repaint();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    private boolean isvip;
    /**
     * The order matters: PopMenu maps positions 0, 1 and 2 to product types 11, 22 and 21.
     */
    private String[] houses = {"住宅", "商铺", "办公"};
    /**
     * PopMenu maps positions 0, 1 and 2 to price type 2 with flag 0, price type 3 with flag 0, and
     * price type 1 with flag 1.
     */
    private String[] seconds = {"二手房", "新楼盘", "租金"};
    /**
     * A new PopMenu is built for each menu click; this field keeps only the latest one.
     */
    private PopMenu popMenu;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // Each collapsible section has its own flag, where true means open. A click on an open
            // section hides its body and shows the open icon, a click on a closed one does the
            // reverse, and then the flag flips.
            switch (v.getId()) {
                case R.id.ll_back:
                    CityActivity.this.finish();
                    break;
                case R.id.tv_second:
                    ((BasicInfo) info.clone()).setSecondflag(2);
                    break;
                case R.id.ll_one_price_title:
                    if (isOpen) {
                        iv_one_price.setImageResource(R.drawable.open);
                        ll_one_price.setVisibility(View.GONE);
                    } else {
                        iv_one_price.setImageResource(R.drawable.close);
                        ll_one_price.setVisibility(View.VISIBLE);
                    }
                    isOpen = !isOpen;
                    break;
                case R.id.ll_all_price_title:
                    if (isOpen2) {
                        iv_all_price.setImageResource(R.drawable.open);
                        ll_all_price.setVisibility(View.GONE);
                    } else {
                        iv_all_price.setImageResource(R.drawable.close);
                        ll_all_price.setVisibility(View.VISIBLE);
                    }
                    isOpen2 = !isOpen2;
                    break;
                case R.id.ll_dis_title:
                    if (isOpen3) {
                        iv_dis.setImageResource(R.drawable.open);
                        ll_dis.setVisibility(View.GONE);
                    } else {
                        iv_dis.setImageResource(R.drawable.close);
                        ll_dis.setVisibility(View.VISIBLE);
                    }
                    isOpen3 = !isOpen3;
                    break;
                case R.id.ll_supply_title:
                    if (isOpen4) {
                        iv_supply.setImageResource(R.drawable.open);
                        ll_supply.setVisibility(View.GONE);
                    } else {
                        iv_supply.setImageResource(R.drawable.close);
                        ll_supply.setVisibility(View.VISIBLE);
                    }
                    isOpen4 = !isOpen4;
                    break;
                case R.id.ll_function:
                    // selectFlg and selects must be set before PopMenu is built: its adapter reads
                    // selects for the rows, and its item listener reads selectFlg to know which
                    // field to change.
                    selectFlg = 0;
                    // The arrow and colour set here are put back by PopMenu's dismiss listener.
                    iv_function.setImageResource(R.drawable.all_down);
                    tv_function.setTextColor(getResources().getColor(R.color.color_buy_price_old));
                    selects = houses;
                    popMenu = new PopMenu(this);
                    popMenu.showAsDropDown(v);
                    break;
                case R.id.ll_sale_rent:
                    selectFlg = 1;
                    iv_sale_rent.setImageResource(R.drawable.all_down);
                    tv_sale_rent.setTextColor(getResources().getColor(R.color.color_buy_price_old));
                    selects = seconds;
                    popMenu = new PopMenu(this);
                    popMenu.showAsDropDown(v);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    @Override
    public void initView() {
    }

    private LayoutInflater layoutInflater;
    private LinearLayout ll_sale_rent, ll_function, ll_dis, ll_dis_tr, ll_all_price, ll_one_price, ll_supply;
    private TextView tv_function, tv_sale_rent, tv_second, tv_dis_nodata, tv_all_nodata, tv_one_price,
            tv_supply_nodata, tv_dis_tr_nodata, tv_dis_tr;
    private ImageView iv_dis, iv_sale_rent, iv_one_price, iv_all_price, iv_supply, iv_function;
    private LinearLayout ll_nodata, ll_one_price_title, ll_all_price_title, ll_dis_title, ll_dis_title_tr;
    private LinearLayout ll_supply_title;
    /**
     * Start states: only the unit-price section's flag starts open; the others start closed.
     */
    private boolean isOpen = true, isOpen2 = false, isOpen3 = false, isOpen4 = false;

    private BaseAdapter baseAdapter;
    /**
     * Shared with myBaseAdapter, which reads its length and items each time the list asks for
     * them.
     */
    private String[] selects;
    /**
     * 0 selects the product-type menu and 1 the price-type menu, as read by PopMenu's item
     * listener.
     */
    private int selectFlg = 0;

    /**
     * Drop-down list of the current selects entries. A pick dismisses the popup, shows the refresh
     * indicator, writes the choice into info and restarts the request chain.
     */
    public class PopMenu {
        private PopupWindow popupWindow;

        public PopMenu(Context context) {
            try {
                LinearLayout popView = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.popmenu, null);

                ListView lv_content = (ListView) popView.findViewById(R.id.lv_select);

                lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //点击某项时取消popupWindow
                        dismiss();
                        // Set before the new request, so the chain's final delayed clear, or any
                        // failure path, hides the indicator again.
                        srl_center.setRefreshing(true);

                        // Product picks go through checkVIP, which also makes the trend area
                        // visible. Price picks set the price type and housing flag, update the
                        // labels and section visibility to match initTopbar's layouts, and request
                        // the first chart. Choosing position 2 sets flag 1, so the next query
                        // sends flag 2 and the header shows the rent unit.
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
                                checkVIP();
                                return;
                            case 1:
                                switch (position) {
                                    case 0:
                                        info.setPricetype(2);

                                        tv_sale_rent.setText("二手房");
                                        info.setHousingflag(0);
                                        tv_one_price.setText("房价走势");
                                        tv_second.setVisibility(View.VISIBLE);
                                        tv_districk.setVisibility(View.VISIBLE);
                                        ll_all_price_title.setVisibility(View.VISIBLE);
                                        ll_all_price.setVisibility(View.VISIBLE);
                                        ll_dis_title.setVisibility(View.VISIBLE);
                                        ll_dis.setVisibility(View.VISIBLE);
                                        ll_supply_title.setVisibility(View.VISIBLE);
                                        ll_supply.setVisibility(View.VISIBLE);
                                        ll_dis_title_tr.setVisibility(View.GONE);
                                        ll_dis_tr.setVisibility(View.GONE);
                                        requestData(30, viewone, rendererone, datasetone, false);
                                        return;
                                    case 1:
                                        info.setPricetype(3);
                                        tv_sale_rent.setText("新楼盘");
                                        tv_one_price.setText("房价走势");
                                        info.setHousingflag(0);
                                        ll_all_price_title.setVisibility(View.GONE);
                                        ll_all_price.setVisibility(View.GONE);
                                        ll_dis_title.setVisibility(View.GONE);
                                        ll_dis.setVisibility(View.GONE);
                                        ll_supply_title.setVisibility(View.GONE);
                                        ll_supply.setVisibility(View.GONE);
                                        ll_dis_title_tr.setVisibility(View.VISIBLE);
                                        ll_dis_tr.setVisibility(View.VISIBLE);
                                        tv_second.setVisibility(View.INVISIBLE);
                                        tv_districk.setVisibility(View.INVISIBLE);
                                        requestData(30, viewone, rendererone, datasetone, false);
                                        return;
                                    case 2:
                                        tv_sale_rent.setText("租金");
                                        tv_one_price.setText("租金走势");
                                        info.setPricetype(1);
                                        info.setHousingflag(1);
                                        tv_second.setVisibility(View.VISIBLE);
                                        tv_districk.setVisibility(View.VISIBLE);
                                        ll_all_price_title.setVisibility(View.VISIBLE);
                                        ll_all_price.setVisibility(View.VISIBLE);
                                        ll_dis_title.setVisibility(View.VISIBLE);
                                        ll_dis.setVisibility(View.VISIBLE);
                                        ll_supply_title.setVisibility(View.VISIBLE);
                                        ll_supply.setVisibility(View.VISIBLE);
                                        ll_dis_title_tr.setVisibility(View.GONE);
                                        ll_dis_tr.setVisibility(View.GONE);
                                        requestData(30, viewone, rendererone, datasetone, false);
                                        return;
                                    default:
                                        requestData(30, viewone, rendererone, datasetone, false);
                                        return;
                                }
                        }
                        // Reached only when selectFlg is neither 0 nor 1.
                        requestData(30, viewone, rendererone, datasetone, false);
                    }
                });
                // A fresh adapter per popup, so its rows follow the selects array set just before.
                baseAdapter = new myBaseAdapter();

                lv_content.setAdapter(baseAdapter);
                // The popup spans the full width and is as tall as its list.
                popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                //点击空白处时，隐藏掉pop窗口
                popupWindow.setBackgroundDrawable(new BitmapDrawable());

                // Runs on any dismissal, by a pick or by an outside tap, and resets both drop-down
                // labels and arrows, whichever menu was open.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        tv_function.setTextColor(getResources().getColor(R.color.item_p));
                        tv_sale_rent.setTextColor(getResources().getColor(R.color.item_p));
                        iv_function.setImageResource(R.drawable.nearby_down);
                        iv_sale_rent.setImageResource(R.drawable.nearby_down);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                LC.e(e);
            }
        }

        /**
         * Stored as the row's tag, so a recycled row reuses its TextView without another
         * findViewById.
         */
        class ViewHolder {
            TextView title;

        }

        /**
         * Row count and text come from selects; item and id are the position, which the item
         * listener uses directly.
         */
        class myBaseAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                return selects.length;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = null;
                try {
                    if (convertView == null) {
                        // Inflated without a parent, so the row's own layout parameters are not
                        // applied here.
                        view = layoutInflater.inflate(R.layout.listview_item, null);
                        ViewHolder holder = new ViewHolder();
                        holder.title = (TextView) view.findViewById(R.id.title);
                        view.setTag(holder);
                    } else {
                        view = convertView;
                    }
                    ViewHolder holder = (ViewHolder) view.getTag();
                    holder.title.setText(selects[position]);
                } catch (Exception e) {
                    e.printStackTrace();
                    LC.e(e);
                }
                return view;
            }
        }

        public void showAsDropDown(View parent) {

            try {

                // The popup is shown first; focusability and outside touch are set afterwards, and
                // update() applies them to the window that is already showing.
                popupWindow.showAsDropDown(parent);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);

                popupWindow.update();
            } catch (Exception e) {
                e.printStackTrace();
                LC.e(e);
            }
        }

        //关闭popupWindow
        public void dismiss() {
            // Calling this runs the dismiss listener, which restores the header styling.
            popupWindow.dismiss();
        }
    }


}
