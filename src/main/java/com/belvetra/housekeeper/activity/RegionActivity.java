/*
 * Shows housing-market charts for one region, using a BasicInfo taken from the launching intent.
 * Five achartengine charts, type codes 30 to 34, each have their own dataset and renderer.
 * requestData sends one HTTP request per type code. Its success callback parses the XML, draws the
 * first section into the matching chart, and then starts the next request itself, so the requests
 * run one after another. The order is 30, 31, 32, 33 and a final header-only 30; for new
 * developments (pricetype 3) it is 30, 34 and the final 30. The product-type and sale/rent
 * selectors open a PopMenu, which writes the choice into info and restarts the chain; onClick sets
 * selectFlg and selects, and the menu reads them.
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

public class RegionActivity extends BasicActivity {
    /**
     * One parser instance is reused for every response in the request chain.
     */
    private TrendMapParser parser;
    /**
     * Y-axis unit last applied to a chart renderer by appendingSeriesDatasetForChartView.
     */
    protected String mYTitle;

    /**
     * Replaced by a new PopMenu each time one of the two selectors is tapped.
     */
    private PopMenu popMenu;

    private TextView tv_one_price, tv_time, tv_second,//二手房
            tv_avprice, tv_all_nodata, tv_dis_nodata, tv_supply_nodata,//总量成交  区域分布  供求
            tv_title, tv_function, tv_sale_rent, tv_dis_tr,//顶部
            tv_dis_tr_nodata, tv_avprice_unit;//成交分布

    private LinearLayout ll_nodata;//无数据界面

    /**
     * Containers for the charts of types 30 to 34, in that order. A container is hidden when its
     * chart's response has no data points.
     */
    private RelativeLayout rl_one, rl_two, rl_three, rl_four, rl_five;//5个xy轴

    private LinearLayout ll_one_price;

    private LinearLayout ll_all_price;

    private LinearLayout ll_supply;

    private LinearLayout ll_dis;
    private LinearLayout ll_one_price_title;
    private ImageView iv_all_price;

    private LinearLayout ll_all_price_title;

    private LinearLayout ll_supply_title;

    private ImageView iv_dis;

    private LinearLayout ll_dis_title;

    private ImageView iv_function, iv_sale_rent, iv_one_price, iv_supply;
    /**
     * Expanded state of the collapsible sections. isOpen starts true, so the first tap on its
     * title collapses it. The other three start false, so their first tap expands.
     */
    private boolean isOpen = true;
    private boolean isOpen2 = false;
    private boolean isOpen3 = false;
    private boolean isOpen4 = false;

    private LinearLayout ll_function, ll_sale_rent;

    private ScrollView sv_center;

    //每个图表的Dataset
    private XYMultipleSeriesDataset datasetone, datasettwo, datasetthree, datasetfour, datasetfive;
    /**
     * Renderers pair with the datasets by suffix, one to five, for types 30 to 34. Both are built
     * in initAChartEngine and must exist before setPageType passes them to the chart factory.
     */
    private XYMultipleSeriesRenderer rendererone, rendererthree, renderertwo, rendererfour, rendererfive;

    /**
     * Created in setPageType and passed through requestData so the callback can repaint the right
     * chart.
     */
    private GraphicalView viewone, viewtwo, viewthree, viewfour, viewfive;

    private LinearLayout ll_trend;
    private LinearLayout ll_dis_tr;

    /**
     * Row order matters: PopMenu maps position 0 to product type 11, 1 to 22 and 2 to 21, the same
     * codes initTopbar labels with these texts.
     */
    private String houses[] = new String[]{"住宅", "商铺", "办公"};
    /**
     * Row order matters: position 0 sets pricetype 2, 1 sets pricetype 3, and 2 sets pricetype 1
     * with housingflag 1.
     */
    private String seconds[] = new String[]{"二手房", "新楼盘", "租金"};
    /**
     * onCreate replaces this default with the intent extra. Request parameters and labels are read
     * from it, and the selectors change it in place.
     */
    private BasicInfo info = new BasicInfo();
    private LinearLayout ll_dis_title_tr;
    private LinearLayout ll_select;
    private LayoutInflater layoutInflater;
    /**
     * 0：function
     * 1：租售
     */
    private int selectFlg = 0;
    /**
     * Rows shown by the pop-up adapter. onClick assigns houses or seconds before creating the
     * PopMenu, because getCount reads selects.length.
     */
    private String selects[];
    /**
     * Reassigned to a new adapter each time a PopMenu is built.
     */
    private BaseAdapter baseAdapter;
    private SwipeRefreshLayout srl_center;
    private boolean isRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_region);
            super.onCreate(savedInstanceState);
            // If the intent carries no "info" extra, the cast yields null and the next call
            // throws. The catch below then ends the rest of setup.
            info = (BasicInfo) getIntent().getSerializableExtra("info");
            info.setLevel("2");
            tv_one_price = (TextView) findViewById(R.id.tv_one_price);
            tv_time = (TextView) findViewById(R.id.tv_time);
            tv_avprice = (TextView) findViewById(R.id.tv_avprice);
            tv_dis_nodata = (TextView) findViewById(R.id.tv_dis_nodata);
            tv_all_nodata = (TextView) findViewById(R.id.tv_all_nodata);
            tv_supply_nodata = (TextView) findViewById(R.id.tv_supply_nodata);
            tv_dis_tr_nodata = (TextView) findViewById(R.id.tv_dis_tr_nodata);
            sv_center = (ScrollView) findViewById(R.id.sv_center);
            tv_avprice_unit = (TextView) findViewById(R.id.tv_avprice_unit);
            tv_second = (TextView) findViewById(R.id.tv_second);
            // tv_second and the other views below that receive this as their click listener are
            // handled in onClick.
            tv_second.setOnClickListener(this);
            tv_dis_tr = (TextView) findViewById(R.id.tv_dis_tr);
            tv_title = (TextView) findViewById(R.id.tv_title);
            ll_dis_tr = (LinearLayout) findViewById(R.id.ll_dis_tr);
            // Title is the region name followed by the 行情 suffix.
            tv_title.setText(info.getRegionname() + "行情");
            ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
            ll_trend = (LinearLayout) findViewById(R.id.ll_trend);
            ll_dis_title_tr = (LinearLayout) findViewById(R.id.ll_dis_title_tr);
            ll_select = (LinearLayout) findViewById(R.id.ll_select);
            layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            srl_center = (SwipeRefreshLayout) findViewById(R.id.srl_center);
            srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With no network the refresh is stopped at once and no request is sent, so
                    // the charts keep their current data.
                    if (!Util.checkNetwork(RegionActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        srl_center.setRefreshing(false);
                        return;
                    }

                    srl_center.setRefreshing(true);
                    // Pulling down restarts the whole chain from the type-30 chart with isTitle
                    // false.
                    requestData(30, viewone, rendererone, datasetone, false);
                }
            });
            iv_one_price = (ImageView) findViewById(R.id.iv_one_price);
            iv_all_price = (ImageView) findViewById(R.id.iv_all_price);
            iv_dis = (ImageView) findViewById(R.id.iv_dis);
            iv_function = (ImageView) findViewById(R.id.iv_function);
            iv_supply = (ImageView) findViewById(R.id.iv_supply);
            ll_one_price = (LinearLayout) findViewById(R.id.ll_one_price);
            ll_all_price = (LinearLayout) findViewById(R.id.ll_all_price);
            ll_supply = (LinearLayout) findViewById(R.id.ll_supply);
            ll_dis = (LinearLayout) findViewById(R.id.ll_dis);
            ll_one_price_title = (LinearLayout) findViewById(R.id.ll_one_price_title);
            ll_all_price_title = (LinearLayout) findViewById(R.id.ll_all_price_title);
            ll_dis_title = (LinearLayout) findViewById(R.id.ll_dis_title);
            ll_supply_title = (LinearLayout) findViewById(R.id.ll_supply_title);
            iv_sale_rent = (ImageView) findViewById(R.id.iv_sale_rent);
            ll_dis.setOnClickListener(this);
            tv_function = (TextView) findViewById(R.id.tv_function);
            tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
            ll_function = (LinearLayout) findViewById(R.id.ll_function);
            ll_function.setOnClickListener(this);
            ll_sale_rent = (LinearLayout) findViewById(R.id.ll_sale_rent);
            ll_sale_rent.setOnClickListener(this);
            // The parser must exist before any request returns, because every success callback
            // uses it.
            parser = new TrendMapParser();
            rl_one = (RelativeLayout) findViewById(R.id.rl_one);
            rl_two = (RelativeLayout) findViewById(R.id.rl_two);
            rl_three = (RelativeLayout) findViewById(R.id.rl_three);
            rl_four = (RelativeLayout) findViewById(R.id.rl_four);
            rl_five = (RelativeLayout) findViewById(R.id.rl_five);
            // initTopbar reads info to set the selector labels and which sections are visible.
            initTopbar();
            // Must run before setPageType; otherwise null datasets and renderers would be handed
            // to the chart factory.
            initAChartEngine();
            // The five ids are the same codes that requestData uses as request types.
            setPageType(30, 31, 32, 33, 34);
            // Only the spinner is started here. The first request is sent from onResume through
            // checkVIP, which runs right after onCreate.
            srl_center.setRefreshing(true);
            isRequest = true;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    /**
     * 刷新数据
     */
    void checkVIP() {
        // Shows the spinner and starts the chain from type 30. Called from onResume and after a
        // product-type pick in PopMenu.
        try {

            srl_center.setRefreshing(true);
            requestData(30, viewone, rendererone, datasetone, false);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    private void initTopbar() {
        // Product codes other than 11, 21 and 22 leave the label as the layout set it.
        int pType = info.getProducttype();
        switch (pType) {
            case 11:
                tv_function.setText("住宅");
                break;
            case 21:
                tv_function.setText("办公");
                break;
            case 22:
                tv_function.setText("商铺");
                break;

        }
        // Pricetype 1 means rent, 2 means second-hand and 3 means new developments. For 3, the
        // total, distribution and supply sections are hidden, the distribution-trend section is
        // shown and tv_second is made invisible. Any other value changes nothing here.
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
        }
        // housingflag 1 always forces the rent labels, whatever the pricetype. For example,
        // pricetype 2 with housingflag 1 shows "租金" but keeps case 2's section visibility.
        if (info.getHousingflag() == 1) {
            tv_sale_rent.setText("租金");
            tv_dis_tr.setText("租金分布（近3个月）");
        }
    }

    /**
     * 数据请求，type 30-34 对应五个图表，依次链式请求
     */
    public synchronized void requestData(final int type, final GraphicalView view,
                                         final XYMultipleSeriesRenderer renderer, final XYMultipleSeriesDataset dataset, final boolean isTitle) {
        try {
            // A new client is made for every call, with a 90-second timeout (90 * 1000 ms).
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(90 * 1000);
            RequestParams params = new RequestParams();
            // The default endpoint and based=price serve type 30, unless pricetype is 3.
            String wholeUrl = "http://api.example:8081/efdcthr/fyt_idata_supply_line.php";
            params.put("based", "price");
            if (type == 30) {
                // New developments use a separate line endpoint, with isnew and proptype added.
                if (info.getPricetype() == 3) {
                    //新楼盘走势
                    wholeUrl = "http://api.example:8081/efdcthr/newha_price_supply_line.php";
                    params.put("isnew", 1);
                    params.put("proptype", info.getProducttype());
                }
            } else if (type == 31) {

                // Type 31 asks for totals.
                params.put("based", "total");
            } else if (type == 32) {//面积

                // Type 32 asks for area figures.
                params.put("based", "area");
            } else if (type == 33) {//供求
                // Type 33 asks for counts, drawn as the supply chart.
                params.put("based", "count");
            } else if (type == 34) {//成交分布
                if (info.getPricetype() == 3) {//新楼盘
                    // For new developments, type 34 uses a bar endpoint and also sends the region.
                    wholeUrl = "http://api.example:8081/efdcthr/newha_pirce_supply_bar.php";
                    params.put("proptype", info.getProducttype());
                    params.put("isnew", 1);
                    params.put("region", info.getRegioncode());

                } else {
                    // Type 34 for other price types uses the default endpoint with totals.
                    params.put("based", "total");
                }
            }
            // These parameters are added for every type, after the type-specific ones.
            params.put("key", Util.getAppKey());
            params.put("producttype", info.getProducttype());
            params.put("matchrand", "a0b92382");
            // The server flag is housingflag plus one: housingflag 0 sends 1, and housingflag 1
            // (rent) sends 2.
            params.put("flag", info.getHousingflag() + 1);
            params.put("city", info.getCitycode());
            params.put("proptype", info.getProducttype());
            params.put("pproptype", info.getProducttype());
            params.put("region", info.getRegioncode());
            params.put("sinceyear", "5");
            params.put("producttype", info.getProducttype());
            params.put("proptype", info.getProducttype());
            params.put("pproptype", info.getProducttype());
            // tjtype 3 marks the header-only request that ends the chain; chart requests send 1.
            if (isTitle) {
                params.put("tjtype", 3);
            } else {
                params.put("tjtype", 1);

            }
            LC.n(wholeUrl, params);
            client.get(wholeUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset. Parsed sections
                    // arrive in onFinished.
                    parser.startParser(new String(responseBody), new BaseXmlParser.IOnPullParserListener<DrawSectionEntity>() {
                        @Override
                        public void onFinished(ArrayList<DrawSectionEntity> resultList) {
                            try {
                                // An empty result for type 30 only stops the spinner and returns,
                                // so the no-data page is not shown and no later request is
                                // chained.
                                if (type == 30 && (resultList == null || resultList.size() == 0)) {
                                    srl_center.setRefreshing(false);
                                    return;
                                }
                                //图表的section列表为空
                                if (resultList == null || resultList.isEmpty() || resultList.get(0).getmDrawPolyBar().getmDataList().isEmpty()) {
                                    if (type == 30) {
                                        srl_center.setVisibility(View.INVISIBLE);
                                        //显示无数据界面
                                        ll_nodata.setVisibility(View.VISIBLE);
                                        return;
                                    } else if (type == 31) {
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
                                    // Only the first section is drawn; any further sections in the
                                    // result are ignored.
                                    DrawSectionEntity mSection = resultList.get(0);
                                    if (!mSection.getmDrawPolyBar().getmDataList().isEmpty()) {
                                        if (type == 30) {
                                            // Showing the content again undoes an earlier no-data
                                            // page, so a later refresh with data restores the
                                            // screen.
                                            ll_nodata.setVisibility(View.GONE);
                                            srl_center.setVisibility(View.VISIBLE);
                                            sv_center.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby",
                                                    "",
                                                    mSection.getmDrawPolyBar().getmUnit(),
                                                    mSection.getmDrawPolyBar().getmDataList(),
                                                    viewone,
                                                    rendererone,
                                                    datasetone,
                                                    30, isTitle);
                                        } else if (type == 31) {
                                            // Each branch shows its chart container and hides its
                                            // placeholder before drawing, undoing a hide from an
                                            // earlier empty response.
                                            tv_all_nodata.setVisibility(View.GONE);
                                            rl_two.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby",
                                                    "",
                                                    mSection.getmDrawPolyBar().getmUnit(),
                                                    mSection.getmDrawPolyBar().getmDataList(),
                                                    viewtwo,
                                                    renderertwo,
                                                    datasettwo,
                                                    31, isTitle);
                                        } else if (type == 34) {//成交分布
                                            tv_dis_tr_nodata.setVisibility(View.GONE);
                                            rl_five.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby",
                                                    "",
                                                    mSection.getmDrawPolyBar().getmUnit(),
                                                    mSection.getmDrawPolyBar().getmDataList(),
                                                    viewfive,
                                                    rendererfive,
                                                    datasetfive,
                                                    34, isTitle);
                                        } else if (type == 33) {//供求
                                            tv_supply_nodata.setVisibility(View.GONE);
                                            rl_four.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby",
                                                    "",
                                                    mSection.getmDrawPolyBar().getmUnit(),
                                                    mSection.getmDrawPolyBar().getmDataList(),
                                                    viewfour,
                                                    rendererfour,
                                                    datasetfour,
                                                    33, isTitle);
                                        } else if (type == 32) {//区域分布
                                            tv_dis_nodata.setVisibility(View.GONE);
                                            rl_three.setVisibility(View.VISIBLE);
                                            appendingSeriesDatasetForChartView("key_nearby",
                                                    "",
                                                    mSection.getmDrawPolyBar().getmUnit(),
                                                    mSection.getmDrawPolyBar().getmDataList(),
                                                    viewthree,
                                                    rendererthree,
                                                    datasetthree,
                                                    32, isTitle);
                                        }
                                    }
                                }
                                // Chaining: each step requests the next from inside its own
                                // callback, so only one request of a chain is in flight at a time.
                                if (type == 30) {
                                    // The header-only type-30 request ends the chain here; without
                                    // this return it would start the chain again forever.
                                    if (isTitle) {
                                        return;
                                    }
                                    // New developments skip types 31 to 33 because those sections
                                    // are hidden, and go straight to the distribution bar chart.
                                    if (info.getPricetype() == 3) {
                                        //新楼盘直接请求成交分布
                                        requestData(34, viewfive, rendererfive, datasetfive, false);
                                    } else {
                                        //第一步完成 请求第二步
                                        requestData(31, viewtwo, renderertwo, datasettwo, false);
                                    }
                                } else if (type == 31) {
                                    //第二步完成
                                    requestData(32, viewthree, rendererthree, datasetthree, false);
                                } else if (type == 32) {
                                    //第三步完成  请求第四步  对应图表dataset
                                    //第四步 请求供求关系
                                    requestData(33, viewfour, rendererfour, datasetfour, false);
                                } else if (type == 33 || type == 34) {//(第四步完成)  再次设置顶部数据
                                    // The last chart request triggers a type-30 request with
                                    // isTitle true. Its data only updates the header price text,
                                    // because appendingSeriesDatasetForChartView returns before
                                    // touching the chart.
                                    requestData(30, viewone, rendererone, datasetone, true);

                                    //第五个请求完成
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            srl_center.setRefreshing(false);
                                        }
                                    }, 1500);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                                // Any exception in drawing or chaining stops the spinner, and the
                                // chain stops at this step.
                                srl_center.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed request only stops the spinner. No later step is requested, so the
                    // charts after it keep their previous data.
                    srl_center.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            // An exception while building the request also just stops the spinner.
            srl_center.setRefreshing(false);
        }
    }

    /**
     * 只做数据加载
     */
    @Override
    protected void onResume() {
        try {
            // Every resume, including the first after onCreate, reloads all charts through the
            // chain.
            super.onResume();
            checkVIP();
            isRequest = false;
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void initView() {

    }

    /**
     * 初始化
     */
    private void initAChartEngine() {
        try {
            // Each chart gets its own renderer and dataset, so clearing one chart's series or
            // renderers does not affect the others.
            this.rendererone = builderRenderer();
            this.renderertwo = builderRenderer();
            this.rendererthree = builderRenderer();
            this.rendererfour = builderRenderer();
            this.rendererfive = builderRenderer();
            this.datasetone = new XYMultipleSeriesDataset();
            this.datasettwo = new XYMultipleSeriesDataset();
            this.datasetthree = new XYMultipleSeriesDataset();
            this.datasetfour = new XYMultipleSeriesDataset();
            this.datasetfive = new XYMultipleSeriesDataset();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    private XYMultipleSeriesRenderer builderRenderer() {
        // All sizes come from dimension resources converted to pixels for the current screen.
        Resources resources = getResources();
        XYMultipleSeriesRenderer mRender = new XYMultipleSeriesRenderer();
        mRender.setApplyBackgroundColor(true);
        // Opaque background colour; it only applies because setApplyBackgroundColor(true) is set
        // above.
        mRender.setBackgroundColor(Color.argb(255, 3, 112, 197));
        mRender.setLabelsTextSize(resources.getDimensionPixelSize(R.dimen.dp_12));
        mRender.setLabelsColor(getResources().getColor(R.color.trend_lables));
        mRender.setShowLegend(false);
        // achartengine reads margins in the order top, left, bottom, right.
        mRender.setMargins(new int[]{resources.getDimensionPixelSize(R.dimen.dp_10), resources.getDimensionPixelSize(R.dimen.dp_30), resources.getDimensionPixelSize(R.dimen.dp_13), resources.getDimensionPixelSize(R.dimen.dp_15)});
        mRender.setPanEnabled(true);
        mRender.setAntialiasing(true);
        // Bar spacing is a fraction of the bar width; 0.5 leaves half a bar's width between bars.
        mRender.setBarSpacing(0.5);
        mRender.setBarWidth(getResources().getDimensionPixelSize(R.dimen.dp_12));
        //调整标题字体大小
        mRender.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
        mRender.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
        // Fixes the lower bound of the Y axis at 0.
        mRender.setYAxisMin(0);
        return mRender;
    }

    /**
     * 创建五个图表并加入对应容器
     */
    public void setPageType(int viewId1, int viewId2, int viewId3, int viewId4, int viewId5) {
        try {
            // Each chart view is built once over its dataset and renderer. Later refreshes clear
            // and refill those same objects and call repaint, so the views are never recreated.
            viewone = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, viewId1, datasetone, rendererone);
            // The container must exist in the layout; a null container throws, and the catch below
            // skips the remaining charts.
            rl_one.addView(viewone);
            viewtwo = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, viewId2, datasettwo, renderertwo);
            rl_two.addView(viewtwo);
            viewthree = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, viewId3, datasetthree, rendererthree);
            rl_three.addView(viewthree);
            viewfour = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, viewId4, datasetfour, rendererfour);
            rl_four.addView(viewfour);
            viewfive = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, viewId5, datasetfive, rendererfive);
            rl_five.addView(viewfive);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 添加 图表数据集
     * <p/>
     * 注意：每条线的颜色在XYSeriesRenderer
     */
    private synchronized void appendingSeriesDatasetForChartView(String title,
                                                                 String year, String pointUnit, ArrayList<DrawDataEntity> mHousingTrendDataList,
                                                                 GraphicalView chartView, XYMultipleSeriesRenderer mXYMultipleSeriesRenderer,
                                                                 XYMultipleSeriesDataset mXYMultipleSeriesDataset, int type, boolean isTitle) {
        try {
            // An empty or null list leaves the chart and header unchanged.
            if (mHousingTrendDataList == null || mHousingTrendDataList.size() <= 0) {
                return;
            }
            // The axis unit defaults to the server's unit. The rent total chart (housingflag 1,
            // type 31) is forced to 元/月, and the supply chart (type 33) to 套 whatever the housing
            // flag.
            String title_type = pointUnit;
            if (info.getHousingflag() == 1 && type == 31) {//租金图表
                title_type = "元/月";
            }
            //供求单位改正
            if (type == 33) {//供求
                title_type = "套";
            }
            // Only the header request updates the price header; chart requests skip this block.
            if (type == 30 && isTitle) {
                try {
                    // Walks from the last point back to index 0 and shows the newest point that
                    // has both a price and a date.
                    for (int i = mHousingTrendDataList.size() - 1; i >= 0; i--) {
                        DrawDataEntity d = mHousingTrendDataList.get(i);
                        try {
                            // A point with no date makes getmX().toString() throw. The inner catch
                            // logs it and the loop moves on to the next older point.
                            if (Util.isEmpty(d.getmY1()) || Util.isEmpty(d.getmX().toString())) {
                                continue;
                            }
                            // The date pattern comes from a string resource. The header reads as
                            // that formatted date followed by 平均单价.
                            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.string_housing_date_format));
                            tv_time.setText(sdf.format(d.getmX()) + "平均单价");
                            tv_avprice.setText(StringUtils.strToENNum(d.getmY1()));
                            // The unit shown follows the current housing flag, so sale and rent
                            // get different units.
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
            // The header request stops here, so the chart's series and renderer stay as the
            // earlier chart request left them.
            if (isTitle) {
                return;
            }
            XYSeries mXYSeries =
                    HousingTrendingSeriesDatasetFactory.buildSeriesDataset(
                            year,
                            type,
                            mHousingTrendDataList,
                            mXYMultipleSeriesRenderer);
            // An empty series leaves the chart unchanged, including its previous data.
            if (mXYSeries.getItemCount() > 0) {
                this.mYTitle = title_type;
                // Clearing first makes each refresh replace the line instead of stacking a second
                // series onto the chart.
                mXYMultipleSeriesDataset.clear();
                mXYMultipleSeriesDataset.addSeries(mXYSeries);
                // Each drawn series gets a new XYSeriesRenderer in place of this chart's previous
                // one.
                XYSeriesRenderer mRenderer = new XYSeriesRenderer();
                mRenderer.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_1_5));
                if (type == 33) {//供求图颜色
                    // Only the supply chart is filled, with BOUNDS_ALL shading between the line
                    // and the chart bounds.
                    XYSeriesRenderer.FillOutsideLine fill = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
                    fill.setColor(getResources().getColor(R.color.trend_support));
                    mRenderer.addFillOutsideLine(fill);
                }
                mRenderer.setColor(getResources().getColor(R.color.trendline));
                // Removing the old renderer keeps exactly one renderer for the one series in the
                // dataset.
                mXYMultipleSeriesRenderer.removeAllRenderers();
                mXYMultipleSeriesRenderer.addSeriesRenderer(mRenderer);
                mXYMultipleSeriesRenderer.setYTitle(title_type);
                // The chart view holds references to this dataset and renderer, so a repaint is
                // enough to show the new data.
                chartView.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 点击事件
     *
     * @param v 点击的控件
     */

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.ll_one_price_title:
                    // isOpen true means the section is expanded. That tap collapses it and shows
                    // the "open" icon; the next tap reverses it.
                    if (isOpen) {
                        iv_one_price.setImageResource(R.drawable.open);
                        ll_one_price.setVisibility(View.GONE);
                    } else {
                        iv_one_price.setImageResource(R.drawable.close);
                        ll_one_price.setVisibility(View.VISIBLE);
                    }
                    isOpen = !isOpen;
                    break;
                case R.id.ll_sale_rent:
                    // selectFlg and selects must be set before the PopMenu is built, because its
                    // item listener and adapter read them.
                    selectFlg = 1;
                    iv_sale_rent.setImageResource(R.drawable.all_down);
                    tv_sale_rent.setTextColor(getResources().getColor(R.color.color_buy_price_old));
                    selects = seconds;
                    // A new pop-up is built each time, so its adapter picks up the current
                    // selects.
                    popMenu = new PopMenu(this);
                    popMenu.showAsDropDown(v);
                    break;
                case R.id.ll_function:
                    // Same setup as the sale/rent selector, but with flag 0 and the property-type
                    // rows.
                    selectFlg = 0;
                    iv_function.setImageResource(R.drawable.all_down);
                    tv_function.setTextColor(getResources().getColor(R.color.color_buy_price_old));
                    selects = houses;
                    popMenu = new PopMenu(this);
                    popMenu.showAsDropDown(v);
                    break;
                case R.id.ll_all_price_title:
                    // Same toggle pattern for the total section, starting collapsed.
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
                        // Expanding turns the title background white.
                        ll_dis_title.setBackgroundColor(getResources().getColor(R.color.white));
                        iv_dis.setImageResource(R.drawable.close);
                        ll_dis.setVisibility(View.VISIBLE);
                    }
                    isOpen3 = !isOpen3;
                    break;
                case R.id.ll_supply_title:
                    if (isOpen4) {
                        // The supply title changes background with its state: rank_two when
                        // collapsed and white when expanded.
                        ll_supply_title.setBackgroundColor(getResources().getColor(R.color.rank_two));
                        iv_supply.setImageResource(R.drawable.open);
                        ll_supply.setVisibility(View.GONE);
                    } else {
                        ll_supply_title.setBackgroundColor(getResources().getColor(R.color.white));
                        iv_supply.setImageResource(R.drawable.close);
                        ll_supply.setVisibility(View.VISIBLE);
                    }
                    isOpen4 = !isOpen4;
                    break;
                case R.id.tv_second:
                    ((BasicInfo) info.clone()).setSecondflag(3);
                    break;
                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * An inner class, so the list listener can read selectFlg and selects, change info and call
     * requestData directly.
     */
    public class PopMenu {
        private PopupWindow popupWindow;

        public PopMenu(Context context) {
            try {
                // Inflated without a parent; the PopupWindow below sets the size.
                LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popmenu, null);
                ListView lv_select = (ListView) layout.findViewById(R.id.lv_select);
                lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Dismissing first fires the dismiss listener, which resets both
                        // selectors' colour and arrow before the reload starts.
                        PopMenu.this.dismiss();
                        switch (selectFlg) {
                            case 0://function
                                switch (position) {
                                    // Positions follow the houses array: 0 to code 11, 1 to 22, 2
                                    // to 21.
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
                                // The return skips the fallback request at the end of the
                                // listener, so only checkVIP's request is sent.
                                checkVIP();
                                srl_center.setRefreshing(true);
                                return;
                            case 1://租售
                                switch (position) {
                                    case 0:
                                        // Each sale/rent choice sets pricetype and housingflag,
                                        // sets the same labels and section visibility as
                                        // initTopbar for that type, and restarts the chain.
                                        info.setPricetype(2);
                                        tv_sale_rent.setText("二手房");
                                        tv_second.setVisibility(View.VISIBLE);
                                        // Resetting housingflag to 0 makes the request flag 1
                                        // again and the header unit follow sale prices.
                                        info.setHousingflag(0);
                                        tv_one_price.setText("房价走势");
                                        ll_all_price_title.setVisibility(View.VISIBLE);
                                        ll_all_price.setVisibility(View.VISIBLE);
                                        ll_dis_title.setVisibility(View.VISIBLE);
                                        ll_dis.setVisibility(View.VISIBLE);
                                        ll_supply_title.setVisibility(View.VISIBLE);
                                        ll_supply.setVisibility(View.VISIBLE);
                                        ll_dis_title_tr.setVisibility(View.GONE);
                                        ll_dis_tr.setVisibility(View.GONE);
                                        srl_center.setRefreshing(true);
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
                                        srl_center.setRefreshing(true);
                                        requestData(30, viewone, rendererone, datasetone, false);
                                        return;
                                    case 2:
                                        tv_sale_rent.setText("租金");
                                        tv_one_price.setText("租金走势");
                                        tv_second.setVisibility(View.VISIBLE);
                                        // Rent is pricetype 1 with housingflag 1, so requests send
                                        // flag=2 and the total chart's unit becomes 元/月.
                                        info.setPricetype(1);
                                        info.setHousingflag(1);
                                        ll_all_price_title.setVisibility(View.VISIBLE);
                                        ll_all_price.setVisibility(View.VISIBLE);
                                        ll_dis_title.setVisibility(View.VISIBLE);
                                        ll_dis.setVisibility(View.VISIBLE);
                                        ll_supply_title.setVisibility(View.VISIBLE);
                                        ll_supply.setVisibility(View.VISIBLE);
                                        ll_dis_title_tr.setVisibility(View.GONE);
                                        ll_dis_tr.setVisibility(View.GONE);
                                        srl_center.setRefreshing(true);
                                        requestData(30, viewone, rendererone, datasetone, false);
                                        return;
                                }
                                // Reached only for a position outside 0 to 2; it reloads with info
                                // unchanged.
                                srl_center.setRefreshing(true);
                                requestData(30, viewone, rendererone, datasetone, false);
                                return;
                            default:
                                break;
                        }
                        // Reached only when selectFlg is neither 0 nor 1.
                        srl_center.setRefreshing(true);
                        requestData(30, viewone, rendererone, datasetone, false);
                    }
                });
                // The adapter reads the outer selects each time the list is laid out.
                baseAdapter = new myBaseAdapter();
                lv_select.setAdapter(baseAdapter);
                // The pop-up spans the full width and fits its height to the list.
                popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A non-null background lets the window react to outside touches and the back key
                // on older platform versions.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undoes the highlight colour and up arrow that onClick set when the
                        // pop-up opened.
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

        public void showAsDropDown(View view) {
            try {
                // Focus and outside-touch flags are set after showing. update() applies them to
                // the window already on screen.
                popupWindow.showAsDropDown(view);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            } catch (Exception e) {
                e.printStackTrace();
                LC.e(e);
            }
        }

        public void dismiss() {
            // Also fires the dismiss listener set in the constructor.
            popupWindow.dismiss();
        }

        class myBaseAdapter extends BaseAdapter {

            @Override
            public int getCount() {
                // Requires selects to be non-null; onClick assigns it before any PopMenu is built.
                return selects.length;
            }

            @Override
            public Object getItem(int position) {
                // The row index is enough, since the listener works from positions and not from
                // item objects.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                try {
                    // A new row is inflated only when there is no recycled view, and its holder is
                    // stored in the tag for reuse.
                    if (convertView == null) {
                        convertView = layoutInflater.inflate(R.layout.listview_item, null);
                        ViewHolder holder = new ViewHolder();
                        holder.title = (TextView) convertView.findViewById(R.id.title);
                        convertView.setTag(holder);
                    }
                    ViewHolder holder = (ViewHolder) convertView.getTag();
                    // Recycled rows always get their text reset, so a reused view never shows an
                    // old label.
                    holder.title.setText(selects[position]);
                } catch (Exception e) {
                    e.printStackTrace();
                    LC.e(e);
                }
                return convertView;
            }
        }

        class ViewHolder {
            TextView title;
        }
    }
}
