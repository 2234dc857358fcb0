/*
 * Shows a sale or rent valuation for one property inside AssessResutlActivity. It can replay a
 * stored result or register a new valuation with the server, fetch the valuation data, attach a
 * five-year price trend loaded on a worker thread, and draw everything as chart views in
 * layoutGraph. Loading starts when a local broadcast with code 11, 12 or 100 reaches
 * LocalReceiver, which posts to uiHandler. Network results and the trend thread return through
 * UiUpdateHandler message 10086 to fillTableData on the main thread. Results go into the host
 * activity's data map keyed by suitcode, and the price and time are sent to the activity's
 * sldingHandler. The share button saves a JPEG snapshot of the charts and offers Weibo and WeChat
 * targets in a popup grid.
 */
package com.belvetra.housekeeper.activity.AssessResult;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.EstateCompareActivity;
import com.belvetra.housekeeper.activity.EvaluateObjectionActivity;
import com.belvetra.housekeeper.activity.FabuActivity;
import com.belvetra.housekeeper.activity.PermissionOverYKActivity;
import com.belvetra.housekeeper.analyze.AssessInfo;
import com.belvetra.housekeeper.analyze.AssessInfoGroup;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.HistoryListInfo;
import com.belvetra.housekeeper.graphView.BetaGraphView;
import com.belvetra.housekeeper.graphView.HistogramBarView;
import com.belvetra.housekeeper.lib.Data.ExcuteResultData;
import com.belvetra.housekeeper.lib.Data.TrendParam;
import com.belvetra.housekeeper.lib.Data.XmlSerializer;
import com.belvetra.housekeeper.lib.general.Data.graph.FytDraw;
import com.belvetra.housekeeper.lib.general.Data.graph.FytDrawPoly;
import com.belvetra.housekeeper.lib.general.Data.graph.FytDrawSection;
import com.belvetra.housekeeper.lib.general.widget.GraphItemView;
import com.belvetra.housekeeper.lib.general.widget.graph.PolygonView;
import com.belvetra.housekeeper.lib.toolkit.Graphics.snap.ViewSnipper;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.ParseUtil;
import com.belvetra.housekeeper.toolkit.FytDimensionViewCapture;
import com.belvetra.housekeeper.util.AnimationUtil;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.AssessGraphViewGroup;
import com.belvetra.housekeeper.widget.Buy_Dialog;
import com.belvetra.housekeeper.widget.MyScrollView;
import com.belvetra.housekeeper.widget.PopGridView;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 出售、出租的估价
 */
public class BuyPriceFragment extends Fragment implements MyScrollView.ISmartScrollChangedListener,
        View.OnClickListener, ViewSnipper.CaptureEventListener, IWeiboHandler.Response {
    /**
     * Local broadcast action registered in initReceiver; the int extra "code" on the intent
     * decides what uiHandler does (11, 12 or 100).
     */
    public static final String REFRESHSCROLLVEWBUY = "com.solin.refreshscrollview";
    /**
     * Emptied and refilled on every fillTableDataToGraph call, so drawing the same result twice
     * replaces the charts instead of stacking them.
     */
    private AssessGraphViewGroup layoutGraph;// 容纳所有的图表条目
    /**
     * Wraps layoutGraph and is passed to ViewSnipper.capture when sharing; if it already exists,
     * initView points it at the newly inflated layoutGraph.
     */
    private FytDimensionViewCapture viewCapture;
    private MyScrollView scrollView;

    private EstateInfo estateInfo;
    /**
     * Also selects saleInfo or leaseInfo from a result group, saleid or rentid as a report id, and
     * the suffix added to the log name in uploadAssessLog.
     */
    private int flag = 1; // 评估类型：1出售 2出租
    /**
     * Replaced in initView by the term's proptype and handed to BetaGraphView; comdata_php_req
     * treats 11 as the type that sends "lr" instead of "ba".
     */
    private int productType = 11;
    /**
     * Static, so every instance of this fragment shares it; holds the last drawn price in units of
     * 10,000 and is passed to EvaluateObjectionActivity.
     */
    private static String wanyuan;
    private static String yuan = "";
    private RelativeLayout rl_all;
    private ViewSnipper viewSnipper;
    private PopGridView popGridView;

    private TextView tv_loading;
    private TextView tv_error;
    private RelativeLayout rl_assessLoading;
    private RelativeLayout rl_assessError;
    private ImageView iv_loading;
    private AnimationDrawable animationDrawable;

    private Intent intent;
    private AssessResutlActivity resutlActivity;

    private UserInfo userInfo;
    /**
     * saleprice is copied from the drawn summary price in fillTableDataToGraph and then written
     * into estateInfo, the activity's cached entry and the message to the activity.
     */
    private float saleprice, rentprice;
    /**
     * Stays empty when the result is replayed from history, because only a fresh assessment stamps
     * the time.
     */
    private String saleTime = "";
    /**
     * Set from the arguments, cleared by broadcast code 100 to force a fresh assessment, and set
     * again when a refresh hits server code 3004.
     */
    private boolean isFromHistroy;//是否来自历史估价
    /**
     * Taken from the stored estateInfo in history mode, or from the second field of a "1|..."
     * reply in uploadAssessLog; sent with comdata_php_req, updateEvaLog and the objection screen.
     */
    private String reportid;
    /**
     * Written by the comdata callback or the history trend thread just before message 10086, which
     * passes it to fillTableData on the main thread.
     */
    AssessInfoGroup aig;
    /**
     * While true, initData keeps the current results on screen instead of showing the loading
     * view.
     */
    private boolean isRefresh = false;
    private LocalBroadcastManager localBroadcastManager;
    private IntentFilter intentFilter;
    private LocalReceiver localReceiver;
    /**
     * WeChat API handle created in onCreateView; doWeiXinShare checks it for an installed client
     * before sending.
     */
    private IWXAPI api;

    /**
     * The receiver is registered here and removed in onDestroy, so it spans the fragment's whole
     * lifetime, including view recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before initView, which reads estateInfo for the product type and the report id.
        initBundle(getArguments());
        View v = inflater.inflate(R.layout.fragment_buyhoruse, null, false);
        initView(v);
        // Creates and registers the Weibo share API; the assessment itself is not started here but
        // waits for a broadcast.
        initWb(savedInstanceState);
        api = WXAPIFactory.createWXAPI(getActivity(), Util.getWXAppKey(), false); // 微信分享
        return v;
    }

    private void initReceiver() {
        // Local broadcasts stay within this app process; the filter accepts only
        // REFRESHSCROLLVEWBUY.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());// 获取本地广播实例
        intentFilter = new IntentFilter();
        intentFilter.addAction(REFRESHSCROLLVEWBUY);
        localReceiver = new LocalReceiver();
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);
    }

    private void initWb(Bundle savedInstanceState) {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getContext(), Util.getWBAppKey());
        mWeiboShareAPI.registerApp();
        // A saved state means the fragment is being recreated, so any Weibo response carried by
        // the activity's intent is delivered to onResponse.
        if (savedInstanceState != null) {
            this.mWeiboShareAPI.handleWeiboResponse(getActivity().getIntent(), this);
        }
    }

    private void initBundle(Bundle arguments) {
        if (arguments != null) {
            try {
                // Any failure here, including a missing or wrongly typed "estateInfo", is only
                // printed, which leaves estateInfo null and makes initView fail inside its own
                // catch.
                estateInfo = (EstateInfo) arguments.getSerializable("estateInfo");
                LC.i("数据：" + estateInfo.toString());
                isFromHistroy = arguments.getBoolean("isFromHistroy", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(View v) {
        try {
            // The whole view setup sits in one try, so an exception part way through leaves the
            // later views unassigned.
            userInfo = AccountManager.getInstance(getActivity()).getUserInfo();
            productType = estateInfo.getTerm().getProptype();
            layoutGraph = (AssessGraphViewGroup) v.findViewById(R.id.layoutGraph);
            // viewCapture is created once and then only retargeted, so it always follows the
            // current layoutGraph.
            if (viewCapture == null) {
                viewCapture = new FytDimensionViewCapture(layoutGraph);
            } else {
                viewCapture.setView(layoutGraph);
            }
            scrollView = (MyScrollView) v.findViewById(R.id.scrollView);
            scrollView.setScanScrollChangedListener(this);
            rl_all = (RelativeLayout) v.findViewById(R.id.rl_all);
            v.findViewById(R.id.bt_AssessQuestion).setOnClickListener(this);
            v.findViewById(R.id.bt_transaction).setOnClickListener(this);
            v.findViewById(R.id.bt_similar).setOnClickListener(this);
            v.findViewById(R.id.bt_share).setOnClickListener(this);

            rl_assessLoading = (RelativeLayout) v.findViewById(R.id.rl_assessLoading);
            rl_assessError = (RelativeLayout) v.findViewById(R.id.rl_AssessError);
            iv_loading = (ImageView) v.findViewById(R.id.iv_loading);
            tv_loading = (TextView) v.findViewById(R.id.tv_assessLoading);
            tv_error = (TextView) v.findViewById(R.id.tv_error);

            // Picks the loading caption: a fresh valuation versus loading stored data.
            if (!isFromHistroy) {
                tv_loading.setText("正在评估房价...");
            } else {
                tv_loading.setText("正在加载数据...");
            }
            if (isFromHistroy) {//来自历史估价
                // A history entry without reportid falls back to saleid when flag is 1 and rentid
                // otherwise.
                reportid = estateInfo.getReportid();
                if (Util.isEmpty(reportid)) {
                    if (flag == 1) {
                        reportid = estateInfo.getSaleid();
                    } else {
                        reportid = estateInfo.getRentid();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the path: history mode replays or fetches a stored result, otherwise a new valuation
     * is registered first with uploadAssessLog.
     */
    private void initData() {
        // A refresh from broadcast code 100 skips the loading view so the previous charts stay
        // visible until new data is drawn.
        if (!isRefresh) {
            startLoading();
        }
        if (isFromHistroy) {
            // The general result is preferred and the sale result is the fallback; when both are
            // empty, the latest log is fetched from the server.
            String result = estateInfo.getEvaluate_result();
            if (Util.isEmpty(result)) {
                result = estateInfo.getEvaluate_sale_result();
            }
            LC.i("resutl:" + result);
            if (TextUtils.isEmpty(result)) {
                doGetLastLog(flag);
            } else {
                fillTableData(null);
            }
        } else {
            // Without a network nothing more happens, and the loading view started above stays on
            // screen.
            if (Util.checkNetwork(getActivity())) {
                uploadAssessLog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors initReceiver, so no broadcast can reach the fragment after it is destroyed.
        if (localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    /**
     * Turns the broadcast's "code" extra into a uiHandler message; a missing extra reads as 0, and
     * 0 or any other unlisted value is ignored.
     */
    private class LocalReceiver extends BroadcastReceiver {//广播接收器
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("code", 0) == 11) {
                uiHandler.sendEmptyMessage(11);
            } else if (intent.getIntExtra("code", 0) == 12) {
                uiHandler.sendEmptyMessage(12);
            } else if (intent.getIntExtra("code", 0) == 100) {
                uiHandler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs the fragment.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 11:
                    initData();
                    break;
                case 12:
                    // Code 12: when results are already showing, scroll near the top and focus the
                    // scroll view; otherwise load as code 11 would.
                    if (scrollView != null && scrollView.getVisibility() == View.VISIBLE) {
                        scrollView.smoothScrollTo(0, 20);
                        scrollView.setFocusable(true);
                    } else {
                        initData();
                    }
                    break;
                case 100:
                    // Code 100 forces a fresh valuation: history mode off, refresh on, so
                    // uploadAssessLog runs without the loading view.
                    isFromHistroy = false;
                    isRefresh = true;
                    initData();
                    break;
            }
        }
    };

    /**
     * Draws one AssessInfo (sale or lease part) as charts: a price-comparison bar chart, an
     * advantage chart and one trend chart per trend section that holds a poly line, then shows the
     * results and reports the price to the activity.
     */
    private void fillTableDataToGraph(AssessInfo assessInfo) {
        if (assessInfo == null) {
            return;
        }
        try {
            // Removing old views first lets fillTableData draw twice, first without and then with
            // the trend, without duplicated charts.
            if (layoutGraph.getChildCount() != 0) {
                layoutGraph.removeAllViews();
            }
            // 房子参考单价/总价模块

            GraphItemView tempView = null;
            // The int cast truncates before Math.round sees the value, so a price of 1,259,000
            // gives 125 rather than 126.
            int priceWanyuan = Math.round((int) (assessInfo.summary.price / 10000));
            wanyuan = priceWanyuan + "";
            estateInfo.setSaleprice(assessInfo.summary.price + "");
            saleprice = assessInfo.summary.price;
            GraphItemView giView = null;

            // The summary price is already set on estateInfo above, so the bar chart only adds the
            // view; its click listener cycles HistogramBarView display modes.
            if (assessInfo.bar != null) {
                giView = layoutGraph.addDataSourceItem(assessInfo.bar);
                if (giView != null) {
                    if (flag == 1) {
                        giView.setTitle("价格比较");
                    } else {
                        giView.setTitle("价格比较");
                    }
                    giView.setNeedBold(true);
                    giView.setTitlePadding(0, 15, 0, 0, true);
                    giView.setTitleMargin(0, 15, 0, 0, true);

                    final HistogramBarView hisView = (HistogramBarView) giView;
                    hisView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (hisView != null) {
                                hisView.changeToNextMode();
                            }
                        }
                    });
                    // Gives the bar chart the total price and the unit price with its maximum and
                    // minimum so it can show them alongside the bars.
                    if (assessInfo.summary != null) {
                        hisView.setAssistPriceInfo(assessInfo.summary.price, assessInfo.summary.unitPrice, assessInfo.summary.unitPrice_max, assessInfo.summary.unitPrice_min);
                    }
                }
            }

            // For the Constants.client.lvdi build neither the advantage chart nor any trend chart
            // is added.
            if (Constants.app_client != Constants.client.lvdi) {
                // Sorting happens before the data source is added, so the chart is built from the
                // sorted order.
                assessInfo.beta.sort();

                giView = layoutGraph.addDataSourceItem(assessInfo.beta);
                if (flag == 1) {
                    giView.setTitle("优势分析");
                } else {
                    giView.setTitle("优势分析");
                }
                giView.setNeedBold(true);
                giView.setTitlePadding(0, 20, 0, 20, true);
                giView.setTitleMargin(0, 10, 0, 10, true);
                ((BetaGraphView) giView).setProductType(productType);

                // 折线图

                if (assessInfo.fytDraw != null && assessInfo.fytDraw.sections != null && !assessInfo.fytDraw.isEmpty()) {
                    // Reached when the trend exists, has a sections vector and is not reported
                    // empty by FytDraw.isEmpty.
                    Vector<FytDrawSection> tmpSections = assessInfo.fytDraw.sections;
                    FytDrawPoly tmpPoly = null;

                    // 计算一个合适的折点数量
                    int sampleItemCount = 0;
                    // Every branch yields 13, so each trend chart reserves at least 13 valid
                    // points.
                    if (assessInfo.fytDraw.producttype == 11) {
                        sampleItemCount = assessInfo.fytDraw.isHAAround ? 13 : 13;
                    } else if (assessInfo.fytDraw.producttype == 22) {
                        sampleItemCount = assessInfo.fytDraw.isHAAround ? 13 : 13;
                    } else {
                        sampleItemCount = assessInfo.fytDraw.isHAAround ? 13 : 13;
                    }

                    // Passed to each PolygonView as its horizontal sample distance.
                    int trendCount = 10;
                    for (FytDrawSection sction : tmpSections) {
                        int offset = 0;
                        tmpPoly = null;
                        int count = sction.count();

                        // Empty sections are skipped; in the others the loop below keeps the last
                        // FytDrawPoly found, so earlier poly items in the same section are not
                        // drawn.
                        if (sction.count() == 0) {
                            continue;
                        }
                        // 取本段中最后一个折线数据
                        for (int i = 0; i < count; i++) {
                            XmlSerializer serializer = sction.getItemAt(i);
                            if (serializer instanceof FytDrawPoly) {
                                tmpPoly = (FytDrawPoly) serializer;
                            }
                        }

                        if (tmpPoly == null) {
                            continue;
                        }

                        tempView = layoutGraph.addDataSourceItem(tmpPoly);
                        PolygonView tmpPV = (PolygonView) tempView;
                        // The larger of the poly's point count and 13: a section with 8 points
                        // gets 13, one with 20 gets 20.
                        tmpPV.setLastValidPointCount(Math.max(tmpPoly.count(),
                                sampleItemCount));
                        tmpPV.setHorizontalSampleDistance(trendCount);
                        // offset is reset to 0 for each section, so every chart uses clip index 2
                        // with offset 0.
                        tmpPV.setXTextClipIndex(2, offset);
                        tmpPV.setNeedBold(true);
                        // Same grey for both text colours, written as ARGB with full alpha.
                        tmpPV.setTextColor(0xffbbc2c0, 0xffbbc2c0);
                        tmpPV.setNeedPoint(false);

                        // 设置趋势
                        if (tempView != null) {
                            if (flag == 1) {
                                tempView.setTitle("行情走势");
                            } else {
                                tempView.setTitle("行情走势");
                            }
                        }
                        tempView.setTitlePadding(0, 20, 0, 15, true);
                        tempView.setTitleMargin(0, 10, 0, 10, true);
                        // For a fresh valuation each drawn trend chart stamps the current time and
                        // price on estateInfo and on the activity's cached entry; a missing entry
                        // in the map throws and only this block is skipped.
                        if (!isFromHistroy) {
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                estateInfo.setSaletime(sdf.format(new Date()));
                                estateInfo.setSaleprice(saleprice + "");
                                resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setSaletime(sdf.format(new Date()));
                                resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setSaleprice(saleprice + "");
                                saleTime = sdf.format(new Date());
                            } catch (Exception e) {
                                e.printStackTrace();
                                LC.e(e);
                            }
                        }
                    }
                }
            }
            //评估完成后隐藏进度条
            successLoading();
            sendMsgToActivity(saleprice, saleTime);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 评估完成后，把价格和时间发送给Activity
     */

    private void sendMsgToActivity(float saleprice, String saleTime) {
        // Only fresh valuations are reported; replayed history leaves the activity's price and
        // time unchanged.
        if (!isFromHistroy) {
            Bundle b = new Bundle();
            b.putString("salePrice", saleprice + "");
            b.putString("saleTime", saleTime);
            // Message 102 carries the Bundle as its obj, with the price as a string, for example
            // "1259000.0".
            Message sldingMsg = resutlActivity.sldingHandler.obtainMessage(102, b);
            resutlActivity.sldingHandler.sendMessage(sldingMsg);
            // Saves the activity's whole data object under "data2" so the updated cache outlives
            // this screen.
            SharedPreferencesUtil.setObj(getActivity(), "data2", resutlActivity.data);
        }
    }

    /**
     * Registers a new valuation with the server; a reply of code 1 supplies the report id and
     * starts comdata_php_req, which loads the actual valuation.
     */
    void uploadAssessLog() {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            // The same fixed matchrand, ptype and usertype values are sent by updateEvaLog and
            // doGetLastLog.
            params.put("matchrand", "a0b92382");
            params.put("buyuid", userInfo.getUserId());
            params.put("ptype", "client");
            params.put("usertype", "fjgj");
            params.put("suitcode", estateInfo.getSuitcode());
            params.put("flag", flag);
            // The property description travels as one JSON string built by jsonfromHouseInfo.
            params.put("reportquery", jsonfromHouseInfo());
            params.put("citycode", estateInfo.getTerm().getCity());
            // "code" is the estate code when present, otherwise the GPS string.
            if (!Util.isEmpty(estateInfo.getTerm().getHacode())) {
                params.put("code", estateInfo.getTerm().getHacode());
            } else {
                params.put("code", estateInfo.getTerm().getGps());
            }
            // The log name is the location, or the estate name when the location is empty,
            // followed by the sale or rent word chosen by flag.
            String tmp = estateInfo.getTerm().getLocation();
            if (Util.isEmpty(tmp)) {
                tmp = estateInfo.getTerm().getHaname();
            }
            params.put("name", tmp + (flag == 1 ? "出售" : "出租"));
            LC.i("添加评估参数：" + params.toString());

            // The reply is plain text "code|value"; an empty reply, or one that does not split
            // into exactly two parts, is ignored.
            Network.postData(params, Network.RequestID.addevaluatinglog, new Network.IDataListener() {
                @Override
                public void onAchieved(Object data) {
                    if (Util.isEmpty((String) data)) {
                        return;
                    }
                    String result = ((String) data).trim();
                    // split takes a regular expression, so the bar has to be escaped; "1|abc"
                    // gives code 1 and report id "abc".
                    String[] ret = result.split("\\|");
                    LC.i("添加评估结果：" + result);
                    if (ret != null && ret.length == 2) {
                        int code = Integer.parseInt(ret[0]);
                        if (code == 1) {//添加评估成功
                            reportid = ret[1];
                            comdata_php_req();
                        } else {
                            // The Constants.client.fangjiaguanjia build handles codes 3005, 3004
                            // and 319 and ignores other failure codes; any other build shows the
                            // message and closes the activity.
                            if (Constants.app_client == Constants.client.fangjiaguanjia) {
                                Intent intent = new Intent();
                                if (code == 3005) {
                                    intent = new Intent(getActivity(), PermissionOverYKActivity.class);
                                    // Request code 100 for the permission screen; no result
                                    // handler for it is shown in this fragment.
                                    startActivityForResult(intent, 100);
                                } else if (code == 3004) {
                                    // When the failed call came from a refresh, the fragment
                                    // returns to history mode with the old charts still visible;
                                    // otherwise the error view is shown with retry enabled.
                                    if (isRefresh) {
                                        isFromHistroy = true;
                                        isRefresh = false;
                                    } else {
                                        fail(getResources().getString(R.string.assessError), true);
                                    }
                                    new Buy_Dialog(getActivity()).show();
                                } else if (code == 319) {
                                    ToastUtil.show(ret[1] + "");
                                }
                            } else {
                                ToastUtil.show(ret[1] + "");
                                getActivity().finish();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Builds the "reportquery" JSON. city is always present; a field is added only when it is
     * non-empty or greater than zero, and numbers are stored as strings, so bldgarea 89 becomes
     * "89" and a floor of 0 is left out.
     */
    protected String jsonfromHouseInfo() {
        AssessParam term = estateInfo.getTerm();
        Map<String, String> jsonMap = new HashMap<String, String>();
        jsonMap.put("city", term.getCity());

        // The estate code wins over GPS; haname is sent only together with hacode, and gps only
        // when hacode is empty.
        if (!Util.isEmpty(term.getHacode())) {
            jsonMap.put("hacode", term.getHacode());
            if (!Util.isEmpty(term.getHaname())) {
                jsonMap.put("haname", term.getHaname());
            }
        } else if (!Util.isEmpty(term.getGps())) {
            jsonMap.put("gps", term.getGps());
        }

        // location falls back to haname, so the key is present even when both are empty.
        if (!Util.isEmpty(term.getLocation())) {
            jsonMap.put("location", term.getLocation());
        } else {
            jsonMap.put("location", term.getHaname());
        }

        if (!Util.isEmpty(term.getDist_code())) {
            jsonMap.put("dist_code", term.getDist_code());
        }

        if (term.getProptype() > 0) {
            jsonMap.put("proptype", term.getProptype() + "");
        }

        if (term.getBldgarea() > 0) {
            jsonMap.put("bldgarea", term.getBldgarea() + "");
        }

        if (term.getFloor() > 0) {
            jsonMap.put("floor", term.getFloor() + "");
        }

        if (term.getHeight() > 0) {
            jsonMap.put("height", term.getHeight() + "");
        }
        if (term.getFacecode() > 0) {
            jsonMap.put("facecode", term.getFacecode() + "");
        }

        if (!Util.isEmpty(term.getInt_deco())) {
            jsonMap.put("int_deco", term.getInt_deco());
        }

        if (term.getBr() > 0) {
            jsonMap.put("br", term.getBr() + "");
        }
        if (term.getLr() > 0) {
            jsonMap.put("lr", term.getLr() + "");
        }
        if (term.getBa() > 0) {
            jsonMap.put("ba", term.getBa() + "");
        }

        if (term.getBuildyear() > 0) {
            jsonMap.put("buildyear", term.getBuildyear() + "");
        }

        if (term.getProprt() > 0) {
            jsonMap.put("proprt", term.getProprt() + "");
        }

        if (term.getStrucode() > 0) {
            jsonMap.put("strucode", term.getStrucode() + "");
        }
        if (term.getBldgtype() > 0) {
            jsonMap.put("bldgtype", term.getBldgtype() + "");
        }
        // Two fixed entries are sent with every query.
        jsonMap.put("test-update", "1");
        jsonMap.put("test", "test");
        // Built from a HashMap, so the key order in the JSON is not fixed.
        String jsonString = JSON.toJSONString(jsonMap);
        return jsonString;
    }

    /**
     * Requests the valuation itself. Only non-empty or positive term fields are sent, the GPS is
     * rounded, and an AssessInfoGroup reply gets its price trend on a worker thread before it is
     * drawn.
     */
    private void comdata_php_req() {
        RequestParams params = new RequestParams();
        final AssessParam term = estateInfo.getTerm();
        LC.i("數據：" + estateInfo.toString());
        params.put("key", Util.getAppKey());
        params.put("city", term.getCity());
        params.put("uid", userInfo.getUserId());
        params.put("flag", flag); // 1出售 2出租
        String gps1 = "";
        String gps2 = "";
        if (!Util.isEmpty(term.getGps())) {
            // Parentheses are stripped and each coordinate is rounded half up (rounding mode 4) to
            // four places, so "(116.40745,39.90421)" is sent as "(116.4075,39.9042)".
            String gps = term.getGps().replace("(", "").replace(")", "");
            String[] gpsxy = gps.split(",");
            // When the split does not give exactly two parts, both parts stay empty and "(,)" is
            // still sent.
            if (gpsxy != null && gpsxy.length == 2) {
                gps1 = new BigDecimal(gpsxy[0]).setScale(4, 4).toString();
                gps2 = new BigDecimal(gpsxy[1]).setScale(4, 4).toString();
            }
            params.put("gps", "(" + gps1 + "," + gps2 + ")");
        }
        if (isHa()) {
            params.put("hacode", term.getHacode());
            if (!Util.isEmpty(term.getHaname())) {
                params.put("haname", term.getHaname());
            }
        }
        if (!Util.isEmpty(term.getDist_code())) {
            params.put("dist_code", term.getDist_code());
        }
        if (term.getBldgarea() > 0) {
            params.put("bldgarea", term.getBldgarea());
        }
        if (term.getFacecode() > 0) {
            params.put("facecode", term.getFacecode());
        }
        if (term.getBr() > 0) {
            params.put("br", term.getBr());
        }
        // Proptype 11 sends lr; every other type sends ba instead.
        if (term.getProptype() == 11) {
            if (term.getLr() > 0) {
                params.put("lr", term.getLr());
            }
        } else {
            if (term.getBa() > 0) {
                params.put("ba", term.getBa());
            }
        }

        if (!Util.isEmpty(term.getBuildno())) {
            params.put("buildno", term.getBuildno());
        }
        if (!Util.isEmpty(term.getUnit())) {
            params.put("unit", term.getUnit());
        }
        if (!Util.isEmpty(term.getRoomno())) {
            params.put("roomno", term.getRoomno());
        }
        if (term.getBuildyear() > 0) {
            params.put("buildyear", term.getBuildyear());
        }
        if (!Util.isEmpty(term.getInt_deco())) {
            params.put("int_deco", term.getInt_deco());
        }
        if (term.getBldgtype() > 0) {
            params.put("bldgtype", term.getBldgtype());
        }
        if (term.getProptype() > 0) {
            params.put("proptype", term.getProptype());
        }
        if (term.getStrucode() > 0) {
            params.put("strucode", term.getStrucode());
        }
        if (term.getProprt() > 0) {
            params.put("proprt", term.getProprt());
        }
        if (term.getFloor() > 0) {
            params.put("floor", term.getFloor());
        }
        if (term.getHeight() > 0) {
            params.put("height", term.getHeight());
        }
        if (!Util.isEmpty(term.getLocation())) {
            params.put("location", term.getLocation());
        }
        if (!Util.isEmpty(estateInfo.getSuitcode())) {
            params.put("suitcode", estateInfo.getSuitcode());
        }
        if (!Util.isEmpty(reportid)) {
            params.put("reportid", reportid);
        }

        // The source number depends on the build's client constant; a client not listed here sends
        // no source.
        if (Constants.app_client == Constants.client.fangjiaguanjia) {
            params.put("source", 1);
        } else if (Constants.app_client == Constants.client.lvdi) {
            params.put("source", 10);
        } else if (Constants.app_client == Constants.client.jinzheng) {
            params.put("source", 8);
        }
        params.put("test-update", 1);
        // sn is added only when the app id is non-empty.
        if (!Util.isEmpty(Util.getAppID(getActivity()))) {
            params.put("sn", Util.getAppID(getActivity()));
        }
        LC.i("评估参数：" + params.toString());

        // Replies are AssessInfoGroup on success or ExcuteResultData on a server-side failure;
        // other types are ignored.
        Network.getData(params, Network.RequestID.comdata, new Network.IDataListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onAchieved(Object result) {
                try {
                    if (result instanceof AssessInfoGroup) {
                        aig = (AssessInfoGroup) result;
                        // The trend query runs off the main thread, and its result is attached to
                        // aig before message 10086 asks the main thread to draw it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TrendParam trend = new TrendParam();
                                    trend.ha = term.getHacode();
                                    trend.city = term.getCity();
                                    trend.productType = (byte) term.getProptype();
                                    // Five years of price history within 1000 of the point; with
                                    // no estate code the query is GPS based.
                                    trend.year = 5;
                                    String[] gpsxy = null;
                                    if (!Util.isEmpty(term.getGps())) {
                                        // Here the stored GPS string is split on the comma as is,
                                        // and each part goes to Util.pareFloat.
                                        gpsxy = term.getGps().split(",");
                                        if (gpsxy != null && gpsxy.length == 2) {
                                            trend.longitude = Util.pareFloat(gpsxy[0]);
                                            trend.latidude = Util.pareFloat(gpsxy[1]);
                                        }
                                    }
                                    trend.distance = 1000;
                                    trend.baseType = "price";
                                    trend.type = Util.isEmpty(term.getHacode()) ? TrendParam.EType.GPS : TrendParam.EType.Normal;
                                    if (flag == 1) {
                                        trend.flag = 1;
                                    } else if (flag == 2) {
                                        trend.flag = 2;
                                    } else {
                                        trend.flag = 0;
                                    }
                                    // A trend failure is only logged; message 10086 is still sent,
                                    // so the valuation is drawn without fytDraw.
                                    FytDraw fytDraw = ParseUtil.queryTrendFromNetwork(trend);
                                    if (flag == 1) {
                                        aig.saleInfo.fytDraw = fytDraw;
                                    } else if (flag == 2) {
                                        aig.leaseInfo.fytDraw = fytDraw;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LC.e(e);
                                }
                                try {
                                    UiUpdateHandler.sendEmptyMessage(10086);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else if (result instanceof ExcuteResultData) {
                        ExcuteResultData e = (ExcuteResultData) result;
                        // The server's message is shown when present, otherwise a fixed "too few
                        // recent cases" text; retry is not offered in either case.
                        if (!TextUtils.isEmpty(e.errMsg)) {
                            fail(e.errMsg, false);
                        } else {
                            fail("近期交易案例过少，不能满足评估需求", false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LC.e(e);
                    // Only exceptions thrown synchronously in this callback land here; failures
                    // inside the worker thread are caught there.
                    fail(getResources().getString(R.string.assessError), true);
                }
            }
        });
    }

    /**
     * Replaces the results and loading views with the error view. With isLoadApi true, tapping the
     * error view retries: comdata_php_req in history mode, otherwise uploadAssessLog.
     */
    private void fail(String text, boolean isLoadApi) {
        scrollView.setVisibility(View.GONE);
        // The animation stored by startLoading is stopped before the loading views are hidden.
        AnimationUtil.frameAnimationStop(animationDrawable);
        iv_loading.setVisibility(View.GONE);
        rl_assessLoading.setVisibility(View.GONE);
        rl_assessError.setVisibility(View.VISIBLE);
        tv_error.setText(text);
        if (isLoadApi) {
            rl_assessError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFromHistroy) {
                        comdata_php_req();
                    } else {
                        uploadAssessLog();
                    }
                }
            });
        }
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        // Hides the results and the error view and starts the frame animation, keeping the
        // drawable so successLoading and fail can stop it.
        scrollView.setVisibility(View.GONE);
        rl_assessLoading.setVisibility(View.VISIBLE);
        rl_assessError.setVisibility(View.GONE);
        animationDrawable = AnimationUtil.frameAnimationStrart(iv_loading);
    }

    /**
     * 加载成功
     */
    public void successLoading() {
        // Reverse of startLoading: the results become visible and the animation kept from
        // startLoading is stopped.
        scrollView.setVisibility(View.VISIBLE);
        rl_assessLoading.setVisibility(View.GONE);
        rl_assessError.setVisibility(View.GONE);
        AnimationUtil.frameAnimationStop(animationDrawable);
    }

    /**
     * Main-thread entry for valuation data. In history mode a null argument means parse the stored
     * result; otherwise data is a network reply. It stores fresh results in the activity's cache,
     * logs them on the server, draws the sale or lease part and stamps price and time.
     */
    private void fillTableData(Object data) {
        try {
            if (isFromHistroy) {
                if (data == null) {
                    String result = estateInfo.getEvaluate_result();
                    if (Util.isEmpty(result)) {
                        result = estateInfo.getEvaluate_sale_result();
                    }
                    LC.i("resutl:" + result);
                    // A parse that fails or returns null throws at the next line and lands in the
                    // outer catch, which shows the retryable error.
                    assinfo = (AssessInfoGroup) ParseUtil.getComdata(result);
                    // A stored sale result without a trend is drawn at once without it, while a
                    // worker thread fetches the trend and posts 10086; that second pass calls
                    // fillTableData with the object, and the charts are rebuilt with the trend.
                    if (assinfo.saleInfo != null && assinfo.saleInfo.fytDraw == null && flag == 1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TrendParam trend = new TrendParam();
                                    AssessParam term = estateInfo.getTerm();
                                    trend.ha = term.getHacode();
                                    trend.city = term.getCity();
                                    trend.productType = (byte) term.getProptype();
                                    trend.year = 5;
                                    String[] gpsxy = null;
                                    if (!Util.isEmpty(term.getGps())) {
                                        gpsxy = term.getGps().split(",");
                                        if (gpsxy != null && gpsxy.length == 2) {
                                            trend.longitude = Util.pareFloat(gpsxy[0]);
                                            trend.latidude = Util.pareFloat(gpsxy[1]);
                                        }
                                    }
                                    trend.distance = 1000;
                                    trend.baseType = "price";
                                    trend.type = Util.isEmpty(term.getHacode()) ? TrendParam.EType.GPS : TrendParam.EType.Normal;
                                    if (flag == 1) {
                                        trend.flag = 1;
                                    } else if (flag == 2) {
                                        trend.flag = 2;
                                    } else {
                                        trend.flag = 0;
                                    }
                                    FytDraw fytDraw = ParseUtil.queryTrendFromNetwork(trend);
                                    if (flag == 1) {
                                        assinfo.saleInfo.fytDraw = fytDraw;
                                    } else if (flag == 2) {
                                        assinfo.leaseInfo.fytDraw = fytDraw;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LC.e(e);
                                }
                                try {
                                    // Handing assinfo over through aig makes the second pass take
                                    // the data-not-null branch, so the stored result is not parsed
                                    // again.
                                    aig = assinfo;
                                    UiUpdateHandler.sendEmptyMessage(10086);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } else {
                    // In history mode, data that is not an AssessInfoGroup leaves assinfo as it
                    // was, for example from an earlier pass.
                    if (data instanceof AssessInfoGroup) {
                        assinfo = (AssessInfoGroup) data;
                    }
                }
            } else if (data instanceof AssessInfoGroup) {
                // A fresh result is cached per suitcode: a clone of estateInfo when no entry
                // exists, otherwise only the term is refreshed; the raw content is stored as the
                // sale or rent result.
                assinfo = (AssessInfoGroup) data;
                try {
                    if (resutlActivity.data.getHQList().get(estateInfo.getSuitcode()) == null) {
                        resutlActivity.data.getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
                    } else {
                        resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setTerm(estateInfo.getTerm());
                    }
                    if (flag == 1) {
                        resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_sale_result(assinfo.getContent());
                    } else {
                        resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_rent_result(assinfo.getContent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LC.e(e);
                }
            } else if (data instanceof ExcuteResultData) {
                ExcuteResultData e = (ExcuteResultData) data;
                if (!TextUtils.isEmpty(e.errMsg)) {
                    fail(e.errMsg, false);
                } else {
                    fail("近期交易案例过少，不能满足评估需求", false);
                }
                return;
            }

            // Reached with null when no result has been stored yet; the retryable error is shown.
            if (assinfo == null) {
                fail(getResources().getString(R.string.assessError), true);
                return;
            }
            if (flag == 1) {
                aInfo = assinfo.saleInfo;
            } else {
                aInfo = assinfo.leaseInfo;
            }
            // Fresh results are reported back to the valuation log before drawing, and only when a
            // network is available.
            if (!isFromHistroy) {
                if (Util.checkNetwork(getActivity())) {
                    updateEvaLog(assinfo);
                }
            }
            fillTableDataToGraph(aInfo);
            // After drawing, the entry is marked Succeed and its price set from saleprice or
            // rentprice as chosen by flag.
            estateInfo.setStatus(Constants.EOperationStatus.Succeed);
            if (flag == 1) {
                estateInfo.setSaleprice(saleprice + "");
            } else {
                estateInfo.setRentprice(rentprice + "");
            }
            LC.i("哈哈：" + isFromHistroy);
            // Fresh valuations stamp the current time in "yyyy-MM-dd HH:mm:ss" on both estateInfo
            // and the cached entry; a missing cache entry only skips this block.
            if (!isFromHistroy) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if (flag == 1) {
                        estateInfo.setSaletime(sdf.format(new Date()));
                        estateInfo.setSaleprice(saleprice + "");
                        resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setSaletime(sdf.format(new Date()));
                        resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setSaleprice(saleprice + "");
                    } else {
                        estateInfo.setRenttime(sdf.format(new Date()));
                        estateInfo.setRentprice(rentprice + "");
                        resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setRenttime(sdf.format(new Date()));
                        resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setRentprice(saleprice + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LC.e(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            fail(getResources().getString(R.string.assessError), true);
        }
    }

    /**
     * Message id for UiUpdateHandler sent by each capture callback; 10086 is the other id it
     * handles.
     */
    final private int MSG_CAPTURE = 1;
    /**
     * Whole result group from the last fillTableData; showShare treats null together with a
     * still-loading layoutGraph as not ready.
     */
    private AssessInfoGroup assinfo = null;
    /**
     * Sale or lease part chosen by flag; handed to EstateCompareActivity, so it is null if the
     * compare button is used before any result is drawn.
     */
    private AssessInfo aInfo = null;

    @Override
    public void onClick(View v) {
        // Each button opens its own screen: the objection form with report id and price, the
        // comparison with the drawn AssessInfo, the publish form with estateInfo, or the share
        // flow.
        switch (v.getId()) {
            case R.id.bt_AssessQuestion:
                Intent intent = new Intent(getActivity(),
                        EvaluateObjectionActivity.class);
                intent.putExtra("suitCode", estateInfo.getSuitcode());
                intent.putExtra("wanyuan", wanyuan);
                intent.putExtra("yuan", yuan);
                intent.putExtra("reportid", reportid);
                intent.putExtra("flag", flag);
                startActivity(intent);
                break;
            case R.id.bt_share:
                showShare();
                break;
            case R.id.bt_similar:
                Intent it = new Intent();
                it.setClass(getActivity(), EstateCompareActivity.class);
                it.putExtra("info", aInfo);
                startActivity(it);
                break;
            case R.id.bt_transaction:
                intent = new Intent(getActivity(), FabuActivity.class);
                intent.putExtra("estateInfo", estateInfo);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Tells the host activity that the results were scrolled to the top; this 100 goes to
     * sldingHandler, not to this fragment's uiHandler.
     */
    @Override
    public void onScrolledToTop() {
        Message msg = Message.obtain();
        msg.what = 100;
        resutlActivity.sldingHandler.sendMessage(msg);
    }

    @Override
    public void onScrolledToBottom() {

    }

    /**
     * Starts at most one capture at a time: while viewSnipper is set, further taps do nothing
     * until destroySnapper clears it.
     */
    private void showShare() {
        // Blocks sharing when no result group exists yet and layoutGraph reports that it is still
        // building views from data.
        if (assinfo == null && layoutGraph.isLoaddViewFromData()) {
            ToastUtil.show(getString(R.string.loaddingViewPleaseWait));
            return;
        }

        if (viewSnipper == null) {
            viewSnipper = new ViewSnipper();
            viewSnipper.capture(viewCapture, this, getSnapFilePath(), getContext());
        }
    }

    /**
     * Snapshot path inside the activity's temp folder; the name depends on suitcode, flag and the
     * current day, so capture and both share targets find the same file that day.
     */
    private String getSnapFilePath() {
        String good = resutlActivity.data.tempFloderGraphis;
        // Adds a slash only when the folder does not already end with one, so "/tmp/g" and
        // "/tmp/g/" give the same path.
        if (good.lastIndexOf("/") != good.length() - 1) {
            good += "/" + getViewSnipperId();
        } else {
            good += getViewSnipperId();
        }
        good += ".jpg";
        LC.a("path:" + good);
        return good;
    }

    private String getViewSnipperId() {
        // For example "EstatePriceSnipper_" plus the suitcode, "_1_" for a sale, and the day
        // stamp.
        return "EstatePriceSnipper_" + estateInfo.getSuitcode() + "_" + flag + "_" + getDataFlag();
    }

    private String getDataFlag() {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, hence +1; year, month and day are joined without padding.
        return "" + cal.get(Calendar.YEAR) + (cal.get(Calendar.MONTH) + 1) + cal.get(Calendar.DATE);
    }

    /**
     * The cast means the host must be an AssessResutlActivity; many methods here read its data,
     * app and sldingHandler.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        resutlActivity = (AssessResutlActivity) activity;
    }

    /**
     * Joins the activity's captured top view with the chart bitmap, replaces any old file at the
     * snapshot path with a JPEG of quality 90, then asks the main thread to show the share grid.
     */
    @Override
    public void onCaptured(View view, Bitmap b, String path) {
        Bitmap data = Util.addBitmap(((AssessResutlActivity) getActivity()).captureTopView(), b);
        File fileImage = new File(getSnapFilePath());

        if (fileImage.exists()) {
            fileImage.delete();
        }

        FileOutputStream out = null;
        try {
            fileImage.createNewFile();
            out = new FileOutputStream(fileImage);
            data.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed even when writing fails; write errors are only
            // printed, so the file may be missing or partial.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        UiUpdateHandler.sendEmptyMessage(MSG_CAPTURE);
    }

    /**
     * Posting the same message at capture start as at finish or failure shows the share grid each
     * time and runs destroySnapper.
     */
    @Override
    public void onCaptureStart(View view) {
        UiUpdateHandler.sendEmptyMessage(MSG_CAPTURE);
    }

    @Override
    public void onCaptureFailed(View view, Exception e) {
        UiUpdateHandler.sendEmptyMessage(MSG_CAPTURE);
    }

    /**
     * Runs on the looper of the constructing thread; it receives capture events and message 10086
     * from the worker threads.
     */
    private Handler UiUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAPTURE:
                    updateUiByCapture();
                    break;
                case 10086:
                    // aig was set by the thread just before it sent 10086.
                    fillTableData(aig);
                    break;
            }
        }
    };

    /**
     * Shows the share grid and then releases any snipper stored in app memory under this snapshot
     * id.
     */
    private void updateUiByCapture() {
        try {
            onShareAction();
            destroySnapper();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Tapping a share target needs a network; position 0 is Weibo, 1 a WeChat chat and 2 the
     * WeChat timeline, matching the order of ItemsText.
     */
    private AdapterView.OnItemClickListener shareClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!Util.checkNetwork(getActivity())) {
                ToastUtil.show(R.string.no_active_network);
                return;
            }
            switch (position) {
                case 0:
                    doWeiBoShare();
                    break;
                case 1:
                    doWeiXinShare(false);
                    break;
                case 2:
                    doWeiXinShare(true);
                    break;
                default:
                    break;
            }

            // The grid is dismissed after any position, including an unlisted one.
            if (popGridView != null) {
                popGridView.dismiss();
            }
        }
    };

    /**
     * The grid is created once and reused; it is shown at the bottom of rl_all.
     */
    private void onShareAction() {
        if (popGridView == null) {
            popGridView = new PopGridView(getContext(), getGridData());
            popGridView.setOnItemClickListener(shareClickListener);
        }

        popGridView.showAtLocation(rl_all, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Parallel arrays: index i pairs label i with icon i, and the order must match the positions
     * handled in shareClickListener.
     */
    private static String[] ItemsText = new String[]{"微博", "微信好友", "微信朋友圈"};
    private static Integer[] ItemsImage = new Integer[]{
            R.drawable.share_wb, R.drawable.share_wx, R.drawable.share_pyq
    };

    /**
     * One map per share target with keys "item_image" and "item_text", in array order.
     */
    private static List<HashMap<String, Object>> getGridData() {
        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> mapWeixin;
        for (int i = 0; i < ItemsText.length; i++) {
            mapWeixin = new HashMap<String, Object>(2);
            mapWeixin.put("item_image", ItemsImage[i]);
            mapWeixin.put("item_text", ItemsText[i]);
            data.add(mapWeixin);
        }
        return data;
    }

    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * Weibo clients reporting API level 10351 or higher get a text plus image message; lower
     * levels get a single-object message; when the SDK reports no support, a hint is shown.
     */
    protected void doWeiBoShare() {
        // 检查微博客户端环境是否正常
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                sendMultiMessage();
            } else {
                sendSingleMessage();
            }
        } else {
            ToastUtil.show(R.string.weibosdk_demo_not_support_api_hint);
        }
    }

    private void sendSingleMessage() {

        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = getTextObj();
        weiboMessage.mediaObject = getImageObj();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        mWeiboShareAPI.sendRequest(getActivity(), request);
    }

    /**
     * Decodes the saved snapshot; BitmapFactory.decodeFile returns null when the file is missing
     * or cannot be decoded.
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeFile(getSnapFilePath());
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Shares the saved snapshot as a WeChat image: stops if WeChat is not installed or the file is
     * missing, adds a 150x150 thumbnail, and posts to a chat or the timeline.
     */
    protected void doWeiXinShare(boolean isToFriendZone) {
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }
        Util.weixinFlag = 3;

        // The snapshot is made by the capture flow; if it was never written, a toast shows the
        // path and nothing is sent.
        final String path = getSnapFilePath(); // 用于分享的图片路径

        // 检查文件存在
        if (!new File(path).exists()) {
            ToastUtil.show("分享内容不存在 path = " + path);
            return;
        }
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(path);

        // 初始化一个WXMediaMessage对象，填写标题
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap bmp = BitmapFactory.decodeFile(path);
        // The full bitmap is recycled once scaled, and the thumbnail is recycled inside
        // bmpToByteArray after conversion.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        // The title is the same text as the Weibo text object: "#name#" when getSharedTitle
        // returns one, then the fixed app strings.
        StringBuffer title = new StringBuffer();
        String t = getSharedTitle();
        if (t != null && t.length() != 0) {
            title.append("#" + t + "#");
        }
        title.append(getString(R.string.assistPart1)).append("#" + getString(R.string.app_name) + "#,")
                .append(getString(R.string.houseKeeperWeb));
        msg.title = title.toString();

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives ids such as "img" followed by the current milliseconds.
        req.transaction = buildTransaction("img");
        req.message = msg;
        // WXSceneSession好友，WXSceneTimeline朋友圈
        req.scene = isToFriendZone ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes as PNG, where the quality argument has no effect; with needRecycle true the caller
     * must not use bmp afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle)
            bmp.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Weibo multi-message carrying both the share text and the snapshot image.
     */
    private void sendMultiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        weiboMessage.imageObject = getImageObj();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(getActivity(), request);
    }

    /**
     * Same wording as the WeChat title, held in a Weibo TextObject.
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        StringBuffer title = new StringBuffer();
        String t = getSharedTitle();
        if (t != null && t.length() != 0) {
            title.append("#" + t + "#");
        }
        title.append(getString(R.string.assistPart1)).append("#" + getString(R.string.app_name) + "#,")
                .append(getString(R.string.houseKeeperWeb));
        textObject.text = title.toString();
        return textObject;
    }

    /**
     * 获取分享时的标题
     */
    public String getSharedTitle() {
        // Estate name when an estate code exists; otherwise the location, falling back to the
        // estate name.
        String retStr = "";
        if (!Util.isEmpty(estateInfo.getTerm().getHacode())) {
            retStr = estateInfo.getTerm().getHaname();
        } else {
            String tmp = estateInfo.getTerm().getLocation();
            if (Util.isEmpty(tmp)) {
                retStr = estateInfo.getTerm().getHaname();
            } else {
                retStr = tmp;
            }
        }
        return retStr;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes 0, 1 and 2 give the success, cancel and failure toasts; the failure toast
        // adds the SDK message; other codes show nothing.
        switch (baseResp.errCode) {
            case 0:
                ToastUtil.show(R.string.weibosdk_demo_toast_share_success);
                break;
            case 1:
                ToastUtil.show(R.string.weibosdk_demo_toast_share_canceled);
                break;
            case 2:
                ToastUtil.show(getString(R.string.weibosdk_demo_toast_share_failed)
                        + "Error Message: " + baseResp.errMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the snipper stored in app memory under the current snapshot id and cancels it after
     * detaching this listener; assigning the lookup result clears viewSnipper even when nothing is
     * stored, so a later share tap can capture again.
     */
    private void destroySnapper() {
        try {
            String sid = getViewSnipperId();
            viewSnipper = (ViewSnipper) resutlActivity.app.getMemoryData(sid);
            if (viewSnipper != null) {
                viewSnipper.setCaptureListener(null);
                viewSnipper.cancel();
                viewSnipper = null;
                resutlActivity.app.removeMemoryData(sid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 更新评估历史
     */
    protected void updateEvaLog(AssessInfoGroup assessInfoGroup) {
        // Marks the report as finished (reportstatus 2) with the raw result, price and unit price
        // of the sale or lease part; a "1|..." reply raises the activity's Ypgts count by one.
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("matchrand", "a0b92382");
        params.put("buyuid", userInfo.getUserId());
        params.put("ptype", "client");
        params.put("usertype", "fjgj");
        params.put("suitcode", estateInfo.getSuitcode());
        params.put("reportid", reportid);
        params.put("reportstatus", 2);
        AssessInfo ainfo;
        if (flag == 1) {
            ainfo = assessInfoGroup.saleInfo;
        } else {
            ainfo = assessInfoGroup.leaseInfo;
        }
        params.put("evaluate_result", assessInfoGroup.content);
        params.put("evaluate_price", ainfo.summary.price);
        params.put("evaluate_unitprice", ainfo.summary.unitPrice);

        params.put("updateuid", userInfo.getUserId());
        LC.i("更新结果：" + params.toString());
        Network.postData(params, Network.RequestID.updatevalog, new Network.IDataListener() {
            @Override
            public void onAchieved(Object data) {
                try {
                    String result = ((String) data).trim();
                    if (Util.isEmpty(result)) {
                        return;
                    }
                    // Replies that do not split into exactly two bar-separated parts are ignored.
                    String[] ret = result.split("\\|");
                    if (ret != null && ret.length == 2) {
                        int code = Integer.parseInt(ret[0]);
                        if (code == 1) {
                            resutlActivity.data.setYpgts(resutlActivity.data.getYpgts() + 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LC.e(e);
                }
            }
        });
    }

    /**
     * Always 1 here, so doGetLastLog reads only the first page of the log.
     */
    private int page = 1;

    /**
     * Fetches the latest finished valuation log for this suitcode when the stored entry has no
     * result, copies its result and time into the activity's cached entry, switches estateInfo to
     * that entry and replays it with fillTableData(null).
     */
    private void doGetLastLog(final int flg) {
        try {
            RequestParams param = new RequestParams();
            param.put("apiKey", Util.getAppKey());
            param.put("buyuid", AccountManager.getInstance(getActivity()).getUserInfo().getUserId());
            param.put("matchrand", "a0b92382");
            param.put("flag", flg);
            // Report id is saleid for flag 1 and rentid otherwise.
            if (flg == 1) {
                param.put("reportid", estateInfo.getSaleid());
            } else {
                param.put("reportid", estateInfo.getRentid());
            }
            param.put("ptype", "client");
            param.put("usertype", "fjgj");
            param.put("reportstatus", "2");
            param.put("pageindex", page);
            param.put("suitcode", estateInfo.getSuitcode());
            // A new random integer below 1,000,000 on each call, so repeated requests are never
            // identical.
            param.put("random", (int) (Math.random() * 1000000));
            Network.getData(param, Network.RequestID.getevaluatinglog, new Network.IDataListener() {
                @Override
                public void onAchieved(Object data) {
                    try {
                        HistoryListInfo infos = (HistoryListInfo) data;
                        // Only the first entry of the list is used, and only when its result is
                        // non-empty; otherwise the loading view stays.
                        if (infos != null && infos.getHistorylist() != null && infos.getHistorylist().size() > 0) {
                            EstateInfo ei = infos.getHistorylist().get(0);
                            if (ei != null && !Util.isEmpty(ei.getEvaluate_result())) {
                                if (flg == 1) {
                                    resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_sale_result(ei.getEvaluate_result());
                                    resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_sale_result_time(ei.getAssessdate());
                                } else {
                                    resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_rent_result(ei.getEvaluate_result());
                                    resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_rent_result_time(ei.getAssessdate());
                                }
                                // From here estateInfo is the object held in the activity's map,
                                // so later changes on this fragment update that entry directly.
                                estateInfo = resutlActivity.data.getHQList().get(estateInfo.getSuitcode());
                                LC.i("结果：" + estateInfo.getEvaluate_result() + "---" + estateInfo.getEvaluate_sale_result());
                                fillTableData(null);
                            }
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
     * True when the term has an estate code; comdata_php_req then sends hacode and haname.
     */
    boolean isHa() {
        return !Util.isEmpty(estateInfo.getTerm().getHacode());
    }
}
