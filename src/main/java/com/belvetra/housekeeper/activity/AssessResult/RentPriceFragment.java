/*
 * Shows a rent valuation for one estate and lets the user share it. The valuation comes from one
 * of two paths. On a fresh assessment, addevaluatinglog yields a report id, comdata returns an
 * AssessInfoGroup, and a background thread adds a price trend. When opened from history, a stored
 * result string is re-parsed, or the last log is fetched from the server. Loading starts only when
 * a local broadcast reaches LocalReceiver and is relayed through uiHandler to initData.
 * fillTableData and fillTableDataToGraph then rebuild the graph container. Results go back to the
 * host AssessResutlActivity through its shared data map, keyed by suitcode, and a message on its
 * sldingHandler. The share button snaps the graph to a JPEG, and a successful capture opens a
 * Weibo/WeChat grid that sends that file.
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
import com.sina.weibo.sdk.constant.WBConstants;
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
 * 租金价格
 */
public class RentPriceFragment extends Fragment implements
		MyScrollView.ISmartScrollChangedListener, View.OnClickListener,
		ViewSnipper.CaptureEventListener, IWeiboHandler.Response {
	/**
	 * Set from the lease summary price in fillTableDataToGraph, then written into estateInfo and
	 * the host map as a string and sent to the host activity.
	 */
	private float rentprice;// 出租价格
	private float saleprice;// 出售价格
	/**
	 * Local broadcast action this fragment listens for; LocalReceiver reads an int extra "code" of
	 * 11, 12 or 100 and relays it to uiHandler.
	 */
	public static final String REFRESHSCROLLVEWRENT = "com.solin.refreshscrollview_rent";
	private LocalReceiver localReceiver;
	private IntentFilter intentFilter;
	private LocalBroadcastManager localBroadcastManager;
	private EstateInfo estateInfo;
	private ImageView iv_loading;
	private TextView tv_loading;
	private TextView tv_error;
	/**
	 * Sent to the server as "flag" and used throughout to choose between the sale half (1) and the
	 * lease half (2) of results and fields; this fragment starts it at 2 and never reassigns it.
	 */
	private int flag = 2;// 标志位：1 代表 出售；2 代表 出租
	/**
	 * Overwritten in initView from the term's proptype and passed to the BetaGraphView so the beta
	 * chart matches the property type.
	 */
	private int productType = 11;
	private RelativeLayout rl_assessLoading;
	private RelativeLayout rl_assessError;
	/**
	 * What-code posted to UiUpdateHandler by all three capture callbacks; it equals the handler's
	 * case 1, which runs updateUiByCapture.
	 */
	private final int MSG_CAPTURE = 1;

	/**
	 * A null value while the graph is still loading blocks sharing in showShare; fillTableData
	 * fills it from a parsed string or from a comdata group.
	 */
	private AssessInfoGroup assinfo = null;// 估价结果信息(新建成功调用comdata接口，返回数据）
	/**
	 * Written on a background thread after the trend query, then handed to fillTableData on the UI
	 * thread through the GET_TRENT_SUCCESS message, which orders the write before the read.
	 */
	AssessInfoGroup aig;// 出售或租金结果
	/**
	 * The sale or lease half of assinfo, chosen by flag; it is drawn by fillTableDataToGraph and
	 * passed to the compare screen.
	 */
	private AssessInfo aInfo = null;
	private UserInfo userInfo;
	/**
	 * Broadcast code 100 sets this to false, so a refresh always runs a fresh assessment.
	 */
	private boolean isFromHistroy;// true:需要先查询历史估价信息，如果结果不空不再调用comdata接口，否则调用comdata接口；false:直接调用comdata
	private MyScrollView scrollView;// 返回顶部滑动
	/**
	 * Created once and retargeted to the new layoutGraph when the view is recreated, so the
	 * capture always snaps the current container.
	 */
	private FytDimensionViewCapture viewCapture;// 截屏控制
	private AssessGraphViewGroup layoutGraph;// 信息容器（估价结果都放到这容器中）
	private RelativeLayout rl_all;
	/**
	 * Sent as pageindex to getevaluatinglog; only the first entry of the returned list is used.
	 */
	private int page = 1;
	private PopGridView popGridView; // 分享对话框
	private IWXAPI api;
	private static String wanyuan;
	/**
	 * Static, so every instance of this fragment shares it; holds Util.quzhengqianwei of the
	 * summary price and is passed to the objection screen.
	 */
	private static String yuan = "";
	/**
	 * Taken from the history estate (reportid, then saleid or rentid), or from the
	 * addevaluatinglog reply; comdata and updatevalog both send it.
	 */
	private String reportid;
	private IWeiboShareAPI  mWeiboShareAPI = null;
    private AssessResutlActivity resutlActivity ;
    /**
     * Stays empty unless a trend polygon was drawn on a fresh assessment; sendMsgToActivity
     * forwards it to the host with the price.
     */
    private String rentTime = "";
    private Intent intent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Must run before initView, which reads estateInfo and isFromHistroy to pick the report id
        // and the loading text.
        initBundle(getArguments());//实始化fragment数据
        View  view  = inflater.inflate(R.layout.fragment_buyhoruse,null,false);
        initView(view);
		initWb(savedInstanceState);
		// The WeChat API handle is created per view; doWeiXinShare checks through it that the
		// client is installed.
		api = WXAPIFactory.createWXAPI(getActivity(), Util.getWXAppKey(), false);
		// Registered last, because a broadcast can call initData at once, and that touches the
		// views found in initView.
		initReceiver();
        return view;
    }

	/**
	 * Unregisters any earlier receiver first, so recreating the view does not leave two receivers
	 * that both trigger loading.
	 */
	private void initReceiver(){
		localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
		if (localReceiver != null) {
			localBroadcastManager.unregisterReceiver( localReceiver );
		}
		intentFilter = new IntentFilter();
		intentFilter.addAction( REFRESHSCROLLVEWRENT );
		localReceiver = new LocalReceiver();
		localBroadcastManager.registerReceiver( localReceiver, intentFilter );
	}

	/**
	 * On recreation, the host's intent is handed to the Weibo SDK so that a pending share reply
	 * reaches onResponse.
	 */
	private void initWb(Bundle savedInstanceState) {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getContext(), Util.getWBAppKey());
		mWeiboShareAPI.registerApp();
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getActivity().getIntent(),this);
		}
	}
	/**
	 * Read errors are swallowed; estateInfo then stays null, and initView's own catch absorbs the
	 * resulting failure.
	 */
	private void initBundle(Bundle bundle){
		if (bundle != null){
			try {
		estateInfo = (EstateInfo) bundle.getSerializable( "estateInfo" );
				isFromHistroy = bundle.getBoolean( "isFromHistroy", false );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every lookup shares one try block, so an exception partway (for example a null term) leaves
	 * the later view fields unset.
	 */
	private void initView(View view){
		try {
			userInfo = AccountManager.getInstance( getActivity() ).getUserInfo();
			productType = estateInfo.getTerm().getProptype();
			layoutGraph = (AssessGraphViewGroup) view.findViewById( R.id.layoutGraph );
			if (viewCapture == null) {
				viewCapture = new FytDimensionViewCapture( layoutGraph );
			} else {
				viewCapture.setView( layoutGraph );
			}
			scrollView = (MyScrollView) view.findViewById( R.id.scrollView );
			scrollView.setScanScrollChangedListener( this );
			rl_all = (RelativeLayout) view.findViewById( R.id.rl_all );
			view.findViewById( R.id.bt_AssessQuestion ).setOnClickListener( this );
			view.findViewById( R.id.bt_transaction ).setOnClickListener( this );
			view.findViewById( R.id.bt_similar ).setOnClickListener( this );
			view.findViewById( R.id.bt_share ).setOnClickListener( this );
			rl_assessLoading = (RelativeLayout) view.findViewById( R.id.rl_assessLoading );
			rl_assessError = (RelativeLayout) view.findViewById( R.id.rl_AssessError );
			iv_loading = (ImageView) view.findViewById( R.id.iv_loading );
			tv_loading = (TextView) view.findViewById( R.id.tv_assessLoading );
			tv_error = (TextView) view.findViewById( R.id.tv_error );
			// Report id fallback for history: reportid first, then saleid or rentid by flag. An
			// empty reportid with flag 2 gives the rentid.
			if (isFromHistroy) {
				reportid = estateInfo.getReportid();
				if (Util.isEmpty( reportid )) {
					if (flag == 1) {
						reportid = estateInfo.getSaleid();
					} else {
						reportid = estateInfo.getRentid();
					}
				}
			}
			if (!isFromHistroy) {
				tv_loading.setText( "正在评估租金..." );
			} else {
				tv_loading.setText( "正在加载数据..." );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Set by broadcast code 100; it skips the loading screen so the current graph stays visible
	 * while a new assessment runs. A 3004 reply clears it.
	 */
	private boolean isRefresh;
	/**
	 * In history mode, a non-empty stored result (the general one, then the rent one) is parsed
	 * locally; otherwise the last log is fetched. In fresh mode the assessment starts only with a
	 * network; without one, the loading screen stays up.
	 */
	private void initData() {
			// 开始评估
			if (!isRefresh) {
				startLoading();
			}
			if (isFromHistroy) {
				String result1 = estateInfo.getEvaluate_result();
				if (Util.isEmpty( result1 )) {
					result1 = estateInfo.getEvaluate_rent_result();
				}
				LC.i( "resutl:" + result1 );
				if (TextUtils.isEmpty( result1 )) {// 来自历史记录，且没有找出估价结果信息,从网络获取评估结果信息
					doGetLastLog( flag );
				} else {
					fillTableData( null );
				}
			} else {
				if (Util.checkNetwork(getActivity())) {
					uploadAssessLog();
				}
			}

	}

	/**
	 * Balances the registration in initReceiver so no broadcast reaches a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(localReceiver!=null){
			localBroadcastManager.unregisterReceiver( localReceiver );
		}
	}


	/**
	 * Rebuilds the graph container in a fixed order: distribution bar, then beta chart, then one
	 * trend polygon per section. The order of addDataSourceItem calls sets the on-screen order.
	 */
	private void fillTableDataToGraph(AssessInfo assessInfo) {
		 if (assessInfo == null) {
		           return;
		        }
		try {
			// Clears earlier charts so that a second call (a refresh, or the redraw once a trend
			// arrives) does not stack duplicates.
			if (layoutGraph.getChildCount() != 0) {
				layoutGraph.removeAllViews();
			}
			yuan = Util.quzhengqianwei( assessInfo.summary.price );

			// The price is stored before any chart is built, so estateInfo holds it even if a
			// later chart step throws.
			estateInfo.setRentprice( assessInfo.summary.price + "" );
			rentprice = assessInfo.summary.price;
			GraphItemView bar = null;
			if (assessInfo.bar != null) {
				bar = layoutGraph.addDataSourceItem( assessInfo.bar );
			}
			if (bar != null) {
				if (flag == 1) {
					bar.setTitle( getString( R.string.titleSaleDistributeStructor ) );
				} else {
					bar.setTitle( getString( R.string.titleLeaseDistributeStructor ) );
				}
				bar.setNeedBold( true );
				bar.setTitlePadding( 0, 15, 0, 0, true );
				bar.setTitleMargin( 0, 15, 0, 0, true );
				// Relies on addDataSourceItem returning a HistogramBarView for bar data; each tap
				// switches the histogram to its next display mode.
				final HistogramBarView hisView = (HistogramBarView) bar;
				hisView.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (hisView != null) {
							hisView.changeToNextMode();
						}
					}
				} );
				// The histogram also receives the total price and the unit price with its min and
				// max from the summary.
				if (assessInfo.summary != null) {
					hisView.setAssistPriceInfo( assessInfo.summary.price, assessInfo.summary.unitPrice, assessInfo.summary.unitPrice_max, assessInfo.summary.unitPrice_min );
				}
			}

			// The beta chart and the trend charts are skipped for the lvdi client; only the bar is
			// drawn there.
			if (Constants.app_client != Constants.client.lvdi) {
				// The beta data is sorted in place before it is handed to the view.
				assessInfo.beta.sort();
				bar = layoutGraph.addDataSourceItem( assessInfo.beta );
				if (flag == 1) {
					bar.setTitle( getString( R.string.titleSaleBeta ) );
				} else {
					bar.setTitle( getString( R.string.titleLeaseBeta ) );
				}
				bar.setNeedBold( true );
				bar.setTitlePadding( 0, 15, 0, 15, true );
				bar.setTitleMargin( 0, 10, 0, 10, true );
				BetaGraphView betaGraphView = (BetaGraphView) bar;
				betaGraphView.setProductType( productType );

				// Trend charts are added only when the group carries a non-empty FytDraw with
				// sections; otherwise the graph ends after the beta chart.
				if (assessInfo.fytDraw != null && assessInfo.fytDraw.sections != null && assessInfo.fytDraw.isEmpty() == false) {

					Vector<FytDrawSection> sections = assessInfo.fytDraw.sections;
					FytDrawPoly poly = null;

					boolean isHaAround = false;//是否有本小区数据
					if (assessInfo.fytDraw.producttype == 11) {
						isHaAround = assessInfo.fytDraw.isHAAround;
					} else if (assessInfo.fytDraw.producttype == 22) {
						isHaAround = assessInfo.fytDraw.isHAAround;
					} else {
						isHaAround = assessInfo.fytDraw.isHAAround;
					}

					// Within a section the last FytDrawPoly found wins; a section with no polygon
					// adds no view.
					for (FytDrawSection section : sections) {
						GraphItemView polyGraphView = null;
						poly = null;
						int count = section.count();
						if (section.count() != 0) {
							for (int i = 0; i < count; i++) {
								XmlSerializer xs = section.getItemAt( i );
								if (xs instanceof FytDrawPoly) {
									poly = (FytDrawPoly) xs;
								}
							}

							if (poly != null) {
								GraphItemView tempGroup = layoutGraph.addDataSourceItem( poly );
								PolygonView betaView = (PolygonView) tempGroup;
								// Shows at least 13 valid points: a poly of 8 points yields 13,
								// one of 20 yields 20.
								betaView.setLastValidPointCount( Math.max( poly.count(), 13 ) );
								betaView.setNeedBold( true );
								betaView.setHorizontalSampleDistance( 10 );
								betaView.setXTextClipIndex( 2, 0 );
								betaView.setNeedPoint( false );
								if (tempGroup != null) {
									if (flag == 1) {
										tempGroup.setTitle( getString( R.string.titleSaleTrend ) );
									} else {
										tempGroup.setTitle( getString( R.string.titleLeaseTrend ) );
									}
								}
								polyGraphView = tempGroup;
								polyGraphView.setTitlePadding( 0, 15, 0, 15, true );
								polyGraphView.setTitleMargin( 0, 10, 0, 10, true );
								// On a fresh assessment, the current time and price go into
								// estateInfo and into the host map entry for this suitcode. A
								// missing entry throws here, and the catch then sends an empty
								// time.
								if (!isFromHistroy) {//不是来自历史评估的，保存赋值
									try {
										SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
										estateInfo.setRenttime( sdf.format( new Date() ) );
										estateInfo.setRentprice( rentprice + "" );
										resutlActivity.data.getHQList().get( estateInfo.getSuitcode() ).setRenttime( sdf.format( new Date() ) );
										resutlActivity.data.getHQList().get( estateInfo.getSuitcode() ).setRentprice( rentprice + "" );
										rentTime = sdf.format( new Date() );
									} catch (Exception e) {
										e.printStackTrace();
										LC.e( e );
										sendMsgToActivity("",rentprice);
									}
								}
							}
						}
					}
				}
			}
			// Sent once the charts are built, even when no trend was drawn; in that case rentTime
			// may still be empty.
			sendMsgToActivity(rentTime,rentprice);
			// Reached only if building did not throw; on an exception the loading screen stays
			// visible.
			successLoading();
		}catch (Exception e){
			e.printStackTrace();
			LC.e( e );
		}
	}

	/**
	 * Posts what-code 103 to the host's sldingHandler with the price as a string (3500.0f becomes
	 * "3500.0") and the time as the bundle. The host's data is then saved under "data2".
	 */
	private void sendMsgToActivity(String time,float price){
		Bundle bundle = new Bundle();
		bundle.putString( "rentPrice",price+"" );
		bundle.putString( "rentTime", time );
		Message msg = resutlActivity.sldingHandler.obtainMessage( 103, bundle);
		resutlActivity.sldingHandler.sendMessage(msg);
		SharedPreferencesUtil.setObj( getActivity(),"data2",resutlActivity.data );
	}

	/**
	 * Relays broadcast codes on the UI thread. Code 11 loads; code 12 scrolls near the top when
	 * results are visible and loads otherwise; code 100 forces a fresh assessment without the
	 * loading screen.
	 */
	private Handler uiHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 11:
					initData();
					break;
				case 12:
					if (scrollView!=null&&(scrollView.getVisibility()==View.VISIBLE)){
						scrollView.smoothScrollTo(0,20);
						scrollView.setFocusable( true);
					}else {initData();}
					break;
				case 100:
					// Leaving history mode first makes initData call uploadAssessLog instead of
					// re-reading the stored result.
					isFromHistroy = false;
					isRefresh = true;
					initData();
					break;
			}
		}
	};

    /**
     * 调用评估接口
     */
	void uploadAssessLog() {
		// Only request setup is inside this try; the reply is handled later in the listener.
		try {
			RequestParams params = new RequestParams();
			params.put( "apiKey", Util.getAppKey() );
			params.put( "matchrand", "MATCHRAND_PLACEHOLDER" );
			params.put( "buyuid", userInfo.getUserId() );
			params.put( "ptype", "client" );
			params.put( "usertype", "fjgj" );
			params.put( "suitcode", estateInfo.getSuitcode() );
			params.put( "flag", flag );//2是租金，1是售价

			params.put( "reportquery", jsonfromHouseInfo() );
			params.put( "citycode", estateInfo.getTerm().getCity() );

			// The community code is preferred as "code"; without one, the GPS string takes its
			// place.
			if (!Util.isEmpty( estateInfo.getTerm().getHacode() )) {
				params.put( "code", estateInfo.getTerm().getHacode() );
			} else {
				params.put( "code", estateInfo.getTerm().getGps() );
			}
			String name = estateInfo.getTerm().getLocation();
			if (Util.isEmpty( name )) {// 如果没有标准名称
				name = estateInfo.getTerm().getHaname();
			}
			// The log name is the standard location, else the community name, with a sale or rent
			// suffix by flag.
			params.put( "name", name + (flag == 1 ? "出售" : "出租") );

			Network.postData( params, Network.RequestID.addevaluatinglog, new Network.IDataListener() {
				@Override
				public void onAchieved(Object result) {
					String r = (String) result;
					if (Util.isEmpty( r )) {
						return;
					}
					r = r.trim();
					LC.i( "申请评估结果：" + r );
					// The reply is "code|value". For "1|abc", reportid becomes "abc" and comdata
					// is requested. A reply without exactly two parts is ignored and loading
					// continues to show.
					String[] rr = r.split( "\\|" ); // 获取报告ID
					if (rr != null && rr.length == 2) {
						int o = Integer.parseInt( rr[0] );// 申请结果：1 为申请成功
						if (o == 1) {
							reportid = rr[1];// 将申请评估后服务器返回的报告ID，赋值给reportid
							comdata_php_req();// 申请评估成功，调用 comdata接口给申请评估的小区估价
						} else {
							// Error codes are handled only for the fangjiaguanjia client; other
							// clients show the value and close the host activity.
							if (Constants.app_client == Constants.client.fangjiaguanjia) {
								Intent intent = new Intent();
								// Code 3005 opens the permission screen with request code 100.
								if (o == 3005) {
									intent.setClass( getActivity(), PermissionOverYKActivity.class );
									startActivityForResult( intent, 100 );
								} else if (o == 3004) {
									if (isRefresh) {
										isFromHistroy = true;
										isRefresh = false;
									}else {
									fail( getResources().getString( R.string.assessError ), true );
									}
									new Buy_Dialog( getActivity() ).show();
								} else if (o == 319) {
									ToastUtil.show( rr[1] + "" );
								}
							} else {
								ToastUtil.show( rr[1] + "" );
								getActivity().finish();
							}
						}
					}
				}
			} );
		} catch (Exception e) {
			e.printStackTrace();
			LC.e( e );
		}
	}

	/**
	 * 将房屋信息转为json串
	 *
	 * @return
	 */
	protected String jsonfromHouseInfo() {
		// Builds the report query as a flat string map that fastjson serialises. Numeric fields
		// are added only when above zero, so a bldgarea of 0 is left out. hacode wins over gps,
		// haname is sent only with hacode, and location falls back to haname.
		AssessParam term = estateInfo.getTerm();
		Map<String, String> map = new HashMap<String, String>();
		map.put( "city", term.getCity() );
		if (!Util.isEmpty( term.getHacode() )) {
			map.put( "hacode", term.getHacode() );
			if (!Util.isEmpty( term.getHaname() )) {
				map.put( "haname", term.getHaname() );
			}
		} else if (!Util.isEmpty( term.getGps() )) {
			map.put( "gps", term.getGps() );
		}

		if (!Util.isEmpty( term.getLocation() )) {
			map.put( "location", term.getLocation() );
		} else {
			map.put( "location", term.getHaname() );
		}

		if (!Util.isEmpty( term.getDist_code() )) {
			map.put( "dist_code", term.getDist_code() );
		}

		if (term.getProptype() > 0) {
			map.put( "proptype", term.getProptype() + "" );
		}
		if (term.getBldgarea() > 0) {
			map.put( "bldgarea", term.getBldgarea() + "" );
		}

		if (term.getFloor() > 0) {
			map.put( "floor", term.getFloor() + "" );
		}
		if (term.getHeight() > 0) {
			map.put( "height", term.getHeight() + "" );
		}
		if (term.getFacecode() > 0) {
			map.put( "facecode", term.getFacecode() + "" );
		}
		if (!Util.isEmpty( term.getInt_deco() )) {
			map.put( "int_deco", term.getInt_deco() );
		}

		if (term.getBr() > 0) {
			map.put( "br", term.getBr() + "" );
		}

		if (term.getLr() > 0) {
			map.put( "lr", term.getLr() + "" );
		}

		if (term.getBa() > 0) {
			map.put( "ba", term.getBa() + "" );
		}
		if (term.getBuildyear() > 0) {
			map.put( "buildyear", term.getBuildyear() + "" );
		}

		if (term.getProprt() > 0) {
			map.put( "proprt", term.getProprt() + "" );
		}
		if (term.getStrucode() > 0) {
			map.put( "strucode", term.getStrucode() + "" );
		}

		if (term.getBldgtype() > 0) {
			map.put( "bldgtype", term.getBldgtype() + "" );
		}
		// These two keys are added on every call, whatever the term holds.
		map.put( "test-update", "1" );
		map.put( "test", "test" );

		return JSON.toJSONString( map );
	}

	/**
	 * 调用comdata接口
	 */
	private void comdata_php_req() {
		// Builds the comdata GET request from the estate term and the report id obtained earlier.
		// The reply is either a result group, which starts the trend fetch, or an
		// ExcuteResultData, which shows an error.
		RequestParams params = new RequestParams();
		final AssessParam term_f = estateInfo.getTerm();
		params.put( "key", Util.getAppKey() );
		params.put( "city", term_f.getCity() );
		params.put( "uid", userInfo.getUserId() );
		params.put( "flag", flag );//1:为出售；2为出租
		String gps = "";
		String longitude = "";
		String latitude = "";

		if (!Util.isEmpty( term_f.getGps() )) {
			// GPS is normalised: "(121.47375,31.23041)" loses its brackets, is split on the comma,
			// and each part is rounded to 4 places half-up, giving "(121.4738,31.2304)". A value
			// that does not split into two parts is sent as "(,)".
			gps = term_f.getGps().replace( "(", "" ).replace( ")", "" );
			String[] g = gps.split( "," );
			if (g != null && g.length == 2) {
				longitude = new BigDecimal( g[0] ).setScale( 4, BigDecimal.ROUND_HALF_UP ).toString();
				latitude = new BigDecimal( g[1] ).setScale( 4, BigDecimal.ROUND_HALF_UP ).toString();
			}
			params.put( "gps", "(" + longitude + "," + latitude + ")" );
		}

		if (isHa()) {
			params.put( "hacode", term_f.getHacode() );
			if (!Util.isEmpty( term_f.getHaname() )) {
				params.put( "haname", term_f.getHaname() );
			}
		}

		if (!Util.isEmpty( term_f.getDist_code() )) {
			params.put( "dist_code", term_f.getDist_code() );
		}

		if (term_f.getBldgarea() > 0) {
			params.put( "bldgarea", term_f.getBldgarea() );
		}

		if (term_f.getFacecode() > 0) {
			params.put( "facecode", term_f.getFacecode() );
		}

		if (term_f.getBr() > 0) {
			params.put( "br", term_f.getBr() );
		}
		// Residential type 11 sends the living-room count; every other type sends the bathroom
		// count instead.
		if (term_f.getProptype() == 11) {//住宅
			if (term_f.getLr() > 0) {
				params.put( "lr", term_f.getLr() );
			}
		} else {
			if (term_f.getBa() > 0) {
				params.put( "ba", term_f.getBa() );
			}
		}

		if (!Util.isEmpty( term_f.getBuildno() )) {
			params.put( "buildno", term_f.getBuildno() );
		}
		if (!Util.isEmpty( term_f.getUnit() )) {
			params.put( "unit", term_f.getUnit() );
		}
		if (!Util.isEmpty( term_f.getRoomno() )) {
			params.put( "roomno", term_f.getRoomno() );
		}
		if (term_f.getBuildyear() > 0) {
			params.put( "buildyear", term_f.getBuildyear() );
		}

		if (!Util.isEmpty( term_f.getInt_deco() )) {
			params.put( "int_deco", term_f.getInt_deco() );
		}

		if (term_f.getBldgtype() > 0) {
			params.put( "bldgtype", term_f.getBldgtype() );
		}

		if (term_f.getProptype() > 0) {
			params.put( "proptype", term_f.getProptype() );
		}
		if (term_f.getStrucode() > 0) {
			params.put( "strucode", term_f.getStrucode() );
		}

		if (term_f.getProprt() > 0)
			params.put( "proprt", term_f.getProprt() );

		if (term_f.getFloor() > 0) {
			params.put( "floor", term_f.getFloor() );
		}

		if (term_f.getHeight() > 0) {
			params.put( "height", term_f.getHeight() );
		}

		if (!Util.isEmpty( term_f.getLocation() )) {
			params.put( "location", term_f.getLocation() );
		}

		if (!Util.isEmpty( estateInfo.getSuitcode() )) {
			params.put( "suitcode", estateInfo.getSuitcode() );
		}

        //评估日志ID
		if (!Util.isEmpty(reportid)) {
			params.put( "reportid", reportid );
		}
		//程序来源
		if (Constants.app_client == Constants.client.fangjiaguanjia) {
			params.put( "source", 1 );
		} else if (Constants.app_client == Constants.client.lvdi) {
			params.put( "source", 10 );
		} else if (Constants.app_client == Constants.client.jinzheng) {
			params.put( "source", 8 );
		}
		params.put( "test-update", 1 );

		if (!Util.isEmpty( Util.getAppID(getActivity()) )) {
			params.put( "sn", Util.getAppID(getActivity()) );
		}

		// A result group is kept in aig and completed with a trend on a worker thread. An
		// ExcuteResultData shows its message, or a default one, without a retry.
		Network.getData( params, Network.RequestID.comdata, new Network.IDataListener() {
			@Override
			public void onAchieved(final Object result) {
				try {
					if (result instanceof AssessInfoGroup) {
						aig = (AssessInfoGroup) result;
						// The trend query runs synchronously here, off the UI thread.
						// GET_TRENT_SUCCESS is posted even if the query failed, so the valuation
						// still shows, just without a trend.
						new Thread( new Runnable() {

							@Override
							public void run() {
								try {
									TrendParam tp = new TrendParam();
									AssessParam as = term_f;
									tp.ha = as.getHacode();
									tp.city = as.getCity();
									tp.productType = (byte) (as.getProptype());
									// The trend covers 5 years within a distance of 1000; GPS mode
									// is used when there is no community code.
									tp.year = 5;
									String gps = as.getGps();
									if (!Util.isEmpty( gps )) {
										String[] arr = gps.split( "," );
										if (arr != null && arr.length == 2) {
											tp.longitude = Util.pareFloat( arr[0] );
											tp.latidude = Util.pareFloat( arr[1] );
										}
									}
									tp.distance = 1000;
									tp.baseType = "price";
									tp.type = Util.isEmpty(as.getHacode()) ? TrendParam.EType.GPS : TrendParam.EType.Normal;
									if (flag == 1) {//出售

										tp.flag = 1;
									} else if (flag == 2) {//出租
										tp.flag = 2;
									} else {
										tp.flag = 0;
									}
									FytDraw fytDraw = ParseUtil.queryTrendFromNetwork( tp );
									if (flag == 1) {//出售
										aig.saleInfo.fytDraw = fytDraw;
									} else if (flag == 2) {//出租
										aig.leaseInfo.fytDraw = fytDraw;
									}
								} catch (Exception e) {
									e.printStackTrace();
									LC.e( e );
								}
								try {
									UiUpdateHandler.sendEmptyMessage( GET_TRENT_SUCCESS );
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						} ).start();

					} else if (result instanceof ExcuteResultData)//错误信息
					{
						ExcuteResultData erd = (ExcuteResultData) result;
						if (!TextUtils.isEmpty( erd.errMsg )) {
							fail( erd.errMsg, false );
						} else {
							fail( "近期交易案例过少，不能满足评估需求", false );
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					LC.e( e );
					// Any exception while handling the reply gives a retryable error.
					fail( getResources().getString( R.string.assessError ), true );
				}
			}
		} );
	}


	/**
	 * 评估结果失败
	 */
	private void fail(String error, boolean isCanclick) {
		scrollView.setVisibility( View.GONE );
		rl_assessLoading.setVisibility( View.GONE );
		rl_assessError.setVisibility( View.VISIBLE );
		AnimationUtil.frameAnimationStop( animationDrawable );
		tv_error.setText( error );
		if (isCanclick) {
			rl_assessError.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFromHistroy) {
						comdata_php_req();
					} else {
						uploadAssessLog();
					}
				}
			} );
		}
	}
	/**
	 * Returned by startLoading and stopped by fail and successLoading, so both end states halt the
	 * same animation.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Exactly one of the three panels (results, loading, error) is visible after each of
	 * startLoading, successLoading and fail.
	 */
	public void startLoading() {
		scrollView.setVisibility( View.GONE );
		rl_assessLoading.setVisibility( View.VISIBLE );
		rl_assessError.setVisibility( View.GONE );
		animationDrawable = AnimationUtil.frameAnimationStrart( iv_loading );
	}

	public void successLoading() {
		scrollView.setVisibility( View.VISIBLE );
		rl_assessLoading.setVisibility( View.GONE );
		rl_assessError.setVisibility( View.GONE );
		AnimationUtil.frameAnimationStop( animationDrawable );
	}

	/**
	 * Central result handler. In history mode a null argument means the stored string for flag is
	 * parsed. If that type lacks a trend, a worker fetches it and calls back with the same group,
	 * so the graph is drawn once now and again with the trend. In fresh mode the comdata group's
	 * content is saved to the host map before drawing.
	 */
	private void fillTableData(Object object) {
		try {
			if (isFromHistroy) {
				if (object == null) {
					String result1 = "";
					result1 = estateInfo.getEvaluate_result();
					if (Util.isEmpty( result1 )) {
						if (flag == 1) {
							result1 = estateInfo.getEvaluate_sale_result();
						} else {
							result1 = estateInfo.getEvaluate_rent_result();
						}
					}
					LC.i( "租金结果：" + result1 );
					// If the parse yields null, the trend check below throws, and the outer catch
					// shows a retryable error.
					assinfo = (AssessInfoGroup) ParseUtil.getComdata( result1 );
					if ((assinfo.saleInfo != null && assinfo.saleInfo.fytDraw == null && flag == 1) || (assinfo.leaseInfo != null && assinfo.leaseInfo.fytDraw == null && flag == 2)) { // 当前类型的趋势数据为空时，从网络查询趋势图
						new Thread( new Runnable() {
							@Override
							public void run() {
								try {

									TrendParam tp = new TrendParam();
									AssessParam as = estateInfo.getTerm();
									tp.ha = as.getHacode();
									tp.city = as.getCity();
									tp.productType = (byte) (as.getProptype());
									tp.year = 5;//年数
									String gps = as.getGps();
									if (!Util.isEmpty( gps )) {
										String[] arr = gps.split( "," );
										if (arr != null && arr.length == 2) {
											tp.longitude = Util.pareFloat( arr[0] );
											tp.latidude = Util.pareFloat( arr[1] );
										}
									}
									tp.distance = 1000;//周边范围
									tp.baseType = "price";
									tp.type = Util.isEmpty(as.getHacode()) ? TrendParam.EType.GPS : TrendParam.EType.Normal;
									if (flag == 1) {//出售
										tp.flag = 1;
									} else if (flag == 2) {//出租
										tp.flag = 2;
									} else {
										tp.flag = 0;
									}
									FytDraw fytDraw = ParseUtil.queryTrendFromNetwork( tp );
									if (flag == 1) {//出售
										assinfo.saleInfo.fytDraw = fytDraw;
									} else if (flag == 2) {//出租
										assinfo.leaseInfo.fytDraw = fytDraw;
									}
								} catch (Exception e) {
									e.printStackTrace();
									LC.e( e );
								}
								try {
									// The worker hands the completed group back through aig, so
									// GET_TRENT_SUCCESS re-enters with a non-null object and takes
									// the AssessInfoGroup branch.
									aig = assinfo;
									UiUpdateHandler.sendEmptyMessage( GET_TRENT_SUCCESS );
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} ).start();
					}
				} else if (object instanceof AssessInfoGroup) {
					assinfo = (AssessInfoGroup) object;
				}

			} else {
				if (object instanceof AssessInfoGroup) {
					assinfo = (AssessInfoGroup) object;
					try {
						// A map entry is created as a clone of estateInfo when missing, so the
						// later get calls for this suitcode find one.
						if (resutlActivity.data.getHQList().get(estateInfo.getSuitcode()) == null) {
							resutlActivity.data.getHQList().put(estateInfo.getSuitcode(),estateInfo.clone());
						}
						if (flag == 1) {//出售
							resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_sale_result(assinfo.getContent());
						} else {
							resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_rent_result(assinfo.getContent());
						}
					} catch (Exception e) {
						e.printStackTrace();
						LC.e( e );
					}

				} else if (object instanceof ExcuteResultData)//错误信息
				{
					ExcuteResultData erd = (ExcuteResultData) object;
					if (!Util.isEmpty( erd.errMsg )) {
						fail( erd.errMsg, false );
					} else {
						fail( "近期交易案例过少，不能满足评估需求", false );
					}
					return;
				}
			}
				// Reached when no group was parsed or passed in, for example an unexpected object
				// type in history mode.
				if (assinfo == null) {
					fail( getResources().getString( R.string.assessError ), true );
					return;
				}
				if (flag == 1) {
					aInfo = assinfo.saleInfo;
				} else {
					aInfo = assinfo.leaseInfo;
				}
				// Only fresh assessments are reported back to the server, and only with a network.
				if (!isFromHistroy) {
					if (Util.checkNetwork(getActivity())) {
						updateEvaLog( assinfo );
					}
				}
				fillTableDataToGraph( aInfo );
			// Marks the estate as assessed; for flag 2 the price written next is the one
			// fillTableDataToGraph set.
			estateInfo.setStatus( Constants.EOperationStatus.Succeed );// 代表已经评估成功了，获得了评估结果
			if (flag == 1) {
				estateInfo.setSaleprice( saleprice + "" );
			} else {
				estateInfo.setRentprice( rentprice + "" );
			}
			// The time stamp is written both to estateInfo and to the host map entry for this
			// suitcode, so both stay in step.
			if (!isFromHistroy) {
				try {
					SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
					if (flag == 1) {//出售
						estateInfo.setSaletime( sdf.format( new Date() ) );
						estateInfo.setSaleprice( saleprice + "" );
						resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setSaletime( sdf.format( new Date() ) );
						resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setSaleprice( saleprice + "" );
					} else {
						estateInfo.setRenttime( sdf.format( new Date() ) );
						estateInfo.setRentprice( rentprice + "" );
						resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setRenttime( sdf.format( new Date() ) );
						resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setRentprice( rentprice + "" );
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e( e );
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e( e );
			fail( getResources().getString( R.string.assessError ), true );
		}
	}

	/**
	 * 判断是否有小区编码
	 *
	 * @return
	 */
	boolean isHa() {
		// True when the term carries a community code; comdata then sends hacode and haname.
		return !Util.isEmpty( estateInfo.getTerm().getHacode() );
	}

	@Override
	public void onScrolledToBottom() {

	}

	@Override
	public void onScrolledToTop() {
		Message message = Message.obtain();
		message.what = 100;
		resutlActivity.sldingHandler.sendMessage(message);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.bt_share:
				showShare();
				break;
			case R.id.bt_similar:
				Intent intent2 = new Intent();
				intent2.setClass( getActivity(), EstateCompareActivity.class );
				// Before results load, aInfo is still null and is passed to the compare screen as
				// is.
				intent2.putExtra( "info", aInfo );
				startActivity( intent2 );
				break;
			case R.id.bt_transaction://找人成交
				Intent intent1 = new Intent( getActivity(), FabuActivity.class );
				intent1.putExtra( "estateInfo", estateInfo );
				startActivity( intent1 );
				break;
			case R.id.bt_AssessQuestion://评估异议
				Intent intent3 = new Intent( getActivity(), EvaluateObjectionActivity.class );
				intent3.putExtra( "suitCode", estateInfo.getSuitcode() );
				intent3.putExtra( "wanyuan", wanyuan );
				intent3.putExtra( "yuan", yuan );
				intent3.putExtra( "reportid", reportid );
				intent3.putExtra( "flag", flag );
				startActivity( intent3 );
				break;
			default:
				break;
		}
	}

	private ViewSnipper viewSnipper;

	/**
	 * A non-null viewSnipper means a capture is already under way, so repeated taps start nothing.
	 * It is cleared once a capture succeeds or fails.
	 */
	private void showShare() {
		// Sharing is refused only while no result exists and the container is still building views
		// from data.
		if (assinfo == null && layoutGraph.isLoaddViewFromData()) {
			ToastUtil.show( R.string.loaddingViewPleaseWait );
			return;
		}
		if (viewSnipper == null) {
			viewSnipper = new ViewSnipper();
			// The capture writes to the same path that later share calls read back through
			// getSnapFilePath.
			viewSnipper.capture( viewCapture, this, getSnapFilePath(),getContext());
		}
	}

	private String getSnapFilePath() {
		// Adds a slash unless the folder already ends with one: "/x/tmp" becomes
		// "/x/tmp/<id>.jpg", and "/x/tmp/" gets no second slash.
		String floder = resutlActivity.data.tempFloderGraphis;
		int len = floder.lastIndexOf( "/" );
		boolean notEndWithNumber = len != (floder.length() - 1);
		if (notEndWithNumber) {
			floder += "/";
		}
		floder += getViewSnipperId();
		floder += ".jpg";
		LC.a( "path:" + floder );
		return floder;
	}

	private String getViewSnipperId() {
		// The id combines suitcode, flag and the day stamp. The same string names the snapshot
		// file and is the key destroySnapper uses in the host app's memory data.
		return "EstatePriceSnipper_" + estateInfo.getSuitcode() + "_" + flag + "_" + getDataFlag();
	}

	private String getDataFlag() {
		Calendar calendar = Calendar.getInstance();
		// Year, month and day are joined without padding; month 3, day 7 gives the year followed
		// by "37".
		return "" + calendar.get( Calendar.YEAR ) + (calendar.get( Calendar.MONTH ) + 1) + calendar.get( Calendar.DAY_OF_MONTH );
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an AssessResutlActivity; the cast throws otherwise, and many methods
		// read its data, app and sldingHandler.
		resutlActivity = (AssessResutlActivity) activity;
	}

	@Override
	public void onCaptured(View v, Bitmap bitmap, String localPath) {
		// The host's top view is joined to the captured bitmap, and the result overwrites the
		// snapshot file as a JPEG at quality 90.
		Bitmap top = ((AssessResutlActivity) getActivity()).captureTopView();
		Bitmap bmp = Util.addBitmap(top,bitmap);
		File f = new File( getSnapFilePath() );
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream( f );
			bmp.compress( Bitmap.CompressFormat.JPEG, 90, fOut );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fOut != null) {
					fOut.flush();
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The status check runs on the UI thread, where updateUiByCapture acts on the snipper's
		// state.
		UiUpdateHandler.sendEmptyMessage( MSG_CAPTURE );
	}

	@Override
	public void onCaptureStart(View v) {
		// Start and failure also post the message; updateUiByCapture decides what to do from the
		// snipper's status.
		UiUpdateHandler.sendEmptyMessage( MSG_CAPTURE );
	}

	@Override
	public void onCaptureFailed(View v, Exception e) {
		UiUpdateHandler.sendEmptyMessage( MSG_CAPTURE );
	}


	/**
	 * Success opens the share grid and releases the snipper. Failed releases it too, and Running
	 * leaves it in place.
	 */
	private void updateUiByCapture() {
		try {
			if (viewSnipper == null) {
				return;
			}
			// A missing or NotRun status leaves the snipper in place and does nothing.
			ViewSnipper.EStatus status = viewSnipper.getCaptureStatus();
			if (status == null || status == ViewSnipper.EStatus.NotRun) {
				return;
			}
			if (status == ViewSnipper.EStatus.Running) {

			} else if (status == ViewSnipper.EStatus.Success) {
				onShareAction();
				destroySnapper();
			} else if (status == ViewSnipper.EStatus.Failed) {
				destroySnapper();
			} else {

			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e( e );
		}
	}

	/**
	 * Parallel arrays: a grid position is an index into both, and shareClickListener maps 0 to
	 * Weibo, 1 to a WeChat chat and 2 to WeChat Moments.
	 */
	private static String[] ItemsText = {"微博", "微信好友", "微信朋友圈"};
	private static Integer[] ItemsImage = {R.drawable.share_wb,
			R.drawable.share_wx, R.drawable.share_pyq};

	private AdapterView.OnItemClickListener shareClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

			// Without a network the grid stays open and nothing is sent; otherwise it is dismissed
			// after the share call.
			if (!Util.checkNetwork(getActivity())) {
				ToastUtil.show( R.string.no_active_network );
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
			}
			if (popGridView != null) {
				popGridView.dismiss();
			}
		}
	};


	private void onShareAction() {
		// The grid is built once and reused on later shares.
		if (popGridView == null) {
			popGridView = new PopGridView(getContext(),this.getGridData());
			popGridView.setOnItemClickListener( shareClickListener );
		}
		popGridView.showAtLocation( rl_all, Gravity.BOTTOM, 0, 0 );
	}
	/**
	 * 生成数据
	 *
	 * @return
	 */
	private static List<HashMap<String, Object>> getGridData() {
		// Each entry holds the image resource and label under the keys the grid reads.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < ItemsText.length; i++) {

			HashMap<String, Object> map = new HashMap<String, Object>( 2 );
			map.put( "item_image", ItemsImage[i] );
			map.put( "item_text", ItemsText[i] );
			list.add( map );
		}
		return list;
	}

	protected void doWeiBoShare() {
		// 1. 初始化微博的分享消息
		// 用户可以分享文本、图片、网页、音乐、视频中的一种

		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage();//发送组合消息
			} else {
				sendSingleMessage();//发送一条单一的消息
			}
		} else {
			ToastUtil.show(R.string.weibosdk_demo_not_support_api_hint);
		}
	}

	/**
	 * 发送一条单一的消息
	 */
	private void sendSingleMessage() {

		// A WeiboMessage holds one media object, so the image assigned second is the one sent.
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj();

		weiboMessage.mediaObject = getImageObj();

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(getActivity(), request);
	}

	/**
	 * 获取图片对象
	 *
	 * @return
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// Reads the snapshot written by onCaptured from the same path.
		Bitmap bitmap = BitmapFactory.decodeFile( getSnapFilePath() );
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

	/**
	 * 发送到微信
	 */
	protected void doWeiXinShare(boolean scene) {

		// Sharing needs the WeChat client installed and the snapshot file present; each missing
		// condition shows a toast and returns.
		if (!api.isWXAppInstalled()) {
			ToastUtil.show("请先安装微信客户端");
			return;
		}
		Util.weixinFlag = 3;
		String filePath = this.getSnapFilePath();
		File f = new File( filePath );
		if (!f.exists()) {
			ToastUtil.show("分享内容不存在 path = " + filePath);
			return;
		}

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(filePath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		final int size = 150;
		// The full image is scaled to a 150 by 150 thumbnail and then recycled; the thumbnail is
		// recycled after it is encoded.
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		Bitmap thumbBmp_t = Bitmap.createScaledBitmap( bmp, size, size, true );
		bmp.recycle();

		msg.thumbData = bmpToByteArray(thumbBmp_t, true);

		StringBuffer sb = new StringBuffer();
		String spName = this.getSharedTitle();
		if (spName != null && spName.length() != 0) {
			sb.append("#" + spName + "#");
		}

		// The title is the optional "#name#" prefix, then the assist text, "#app name#," and the
		// web string, the same text that getTextObj builds.
		msg.title = sb.append(getString(R.string.assistPart1)).append("#" + getString(R.string.app_name) + "#,").append(getString(R.string.houseKeeperWeb)).toString();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction( "img" );
		req.message = msg;
		//req.scene  微信朋友会话传SendMessageToWX.Req.WXSceneSession
		//req.scene  微信朋友圈传SendMessageToWX.Req.WXSceneTimeline
		req.scene = scene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq( req );

	}

	private String buildTransaction(final String type) {
		// Prefixes the current millisecond time with the type, so "img" gives "img" followed by
		// the time.
		return (type == null) ? String.valueOf( System.currentTimeMillis() ) : type + System.currentTimeMillis();
	}


	/**
	 * Encodes as PNG, for which the quality argument is ignored. The bytes are taken after
	 * compressing, so recycling the bitmap first is allowed, but callers must not reuse it when
	 * needRecycle is true.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress( Bitmap.CompressFormat.PNG, 100, output );
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 发送组合消息
	 */
	private void sendMultiMessage() {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Unlike the single-message path, both text and image are sent.
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();


		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		mWeiboShareAPI.sendRequest(getActivity(), request);
	}

	/**
	 * 获取分享的文本模板。
	 *
	 * @return 分享的文本模板
	 */
	private TextObject getTextObj() {
		// Builds the share text, with the estate name wrapped in # marks only when there is a
		// name.
		TextObject textObject = new TextObject();
		StringBuffer sb = new StringBuffer();
		String spName = this.getSharedTitle();
		if (spName != null && spName.length() != 0) {
			sb.append("#" + spName + "#");
		}
		textObject.text = sb.append(getString(R.string.assistPart1)).append("#" + getString(R.string.app_name) + "#,").append(getString(R.string.houseKeeperWeb)).toString();
		return textObject;
	}

	public String getSharedTitle() {
		// With a community code the community name is used; otherwise the location, falling back
		// to the community name.
		String spName = "";
		if (!Util.isEmpty( estateInfo.getTerm().getHacode() )) {
			spName = estateInfo.getTerm().getHaname();
		} else {
			spName = estateInfo.getTerm().getLocation();
			if (Util.isEmpty(spName)) {
				spName = estateInfo.getTerm().getHaname();
			}
		}
		return spName;
	}

	// 微博分享
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Each reply code shows a toast; codes other than these three are ignored.
		switch (baseResp.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				ToastUtil.show(R.string.weibosdk_demo_toast_share_success);
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				ToastUtil.show(R.string.weibosdk_demo_toast_share_canceled);
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				ToastUtil.show(getString(R.string.weibosdk_demo_toast_share_failed)  + "Error Message: " + baseResp.errMsg);
				break;
		}
	}
	/**
	 * Looks the snipper up in the host app's memory data under the snapshot id; if found, it is
	 * detached, cancelled and removed. The field ends up null either way, so the next share tap
	 * can start a new capture.
	 */
	private void destroySnapper() {
		try {
			String id = getViewSnipperId();
			viewSnipper = (ViewSnipper) resutlActivity.app.getMemoryData(id);
			if (viewSnipper != null) {
				viewSnipper.setCaptureListener( null );
				viewSnipper.cancel();
				viewSnipper = null;
				resutlActivity.app.removeMemoryData(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e( e );
		}
	}
	/**
	 * What-code the trend workers post to UiUpdateHandler to re-enter fillTableData with aig.
	 */
	final int GET_TRENT_SUCCESS = 10086;


	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so these
	 * cases run there.
	 */
	private Handler UiUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					updateUiByCapture();
					break;
				case GET_TRENT_SUCCESS:
					fillTableData( aig );
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Reports a finished assessment (reportstatus 2) with the raw content, price and unit price
	 * for the current flag. A "1|..." reply raises the host's ypgts count by one, for example from
	 * 4 to 5.
	 */
	protected void updateEvaLog(AssessInfoGroup assIG) {
		RequestParams params = new RequestParams();
		params.put( "apiKey", Util.getAppKey() );
		params.put( "matchrand", "MATCHRAND_PLACEHOLDER" );
		params.put( "buyuid", userInfo.getUserId() );
		params.put( "ptype", "client" );
		params.put( "usertype", "fjgj" );
		params.put( "suitcode", estateInfo.getSuitcode() );// 小区编码
		params.put( "reportid", reportid );// 申请评估返回的报告申请ID
		params.put( "reportstatus", 2 );
		AssessInfo assessInfo;
		if (flag == 1) {
			assessInfo = assIG.saleInfo;
		} else {
			assessInfo = assIG.leaseInfo;
		}
		params.put( "evaluate_result", assIG.content);// 评估结果
		params.put( "evaluate_price", assessInfo.summary.price );// 价格
		params.put( "evaluate_unitprice", assessInfo.summary.unitPrice );// 单价

		params.put( "updateuid", userInfo.getUserId() );// 更新进行评估的客户ID

		Network.postData( params, Network.RequestID.updatevalog, new Network.IDataListener() {
			@Override
			public void onAchieved(final Object result) {
				try {
					String a = (String) result;
					a = a.trim();
					if (Util.isEmpty( a )) {
						return;
					}
					String[] arr = a.split( "\\|" );
					if (arr != null && arr.length == 2) {
						int c = Integer.parseInt( arr[0] );// 更新结果。1为成功，其它为失败
						if (c == 1) {
							resutlActivity.data.setYpgts(resutlActivity.data.getYpgts()+1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e( e );
				}
			}
		} );
	}

	private void doGetLastLog(final int flg) {
		try {

			RequestParams params = new RequestParams();
			params.put( "apiKey", Util.getAppKey() );
			// The report id sent comes from saleid or rentid by flag, not from the reportid field.
			params.put( "buyuid", AccountManager.getInstance( getActivity() ).getUserInfo().getUserId() );
			params.put( "matchrand", "MATCHRAND_PLACEHOLDER" );
			params.put( "flag", flg );//1:为出售；2为出租
			if (flg == 1) {
				params.put( "reportid", estateInfo.getSaleid() );
			} else {
				params.put( "reportid", estateInfo.getRentid() );
			}
			params.put( "ptype", "client" );
			params.put( "usertype", "fjgj" );
			params.put( "reportstatus", "2" );
			params.put( "pageindex", page );
			params.put( "suitcode", estateInfo.getSuitcode() );
			// A random value from 0 to 999999 is added to each request.
			int random = (int) (Math.random() * 1000000);
			params.put( "random", random );
			Network.getData( params, Network.RequestID.getevaluatinglog, new Network.IDataListener() {
				@Override
				public void onAchieved(Object result) {
					try {
						HistoryListInfo li = (HistoryListInfo) result;
						// Only the first log entry is used, and only if its result is non-empty;
						// otherwise nothing happens and the loading screen stays.
						if (li != null && li.getHistorylist() != null && li.getHistorylist().size() > 0) {
							EstateInfo holist = li.getHistorylist().get(0);
							String evaluate_result = "";
							String evaluate_result_time = "";
							if (holist != null && !Util.isEmpty( holist.getEvaluate_result() )) {// 评估结果不为空
								evaluate_result = holist.getEvaluate_result(); //评估结果
								evaluate_result_time = holist.getAssessdate();//评估时间
								if (flg == 1) {//出售
									resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_sale_result(evaluate_result);
									resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_sale_result_time(evaluate_result_time);
								} else {
									resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_rent_result(evaluate_result);
									resutlActivity.data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_rent_result_time(evaluate_result_time);
								}
								// estateInfo is swapped for the host map entry just updated, so
								// fillTableData(null) reads the fetched result from it.
								estateInfo = resutlActivity.data.getHQList().get(estateInfo.getSuitcode());
								fillTableData( null );
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						LC.e( e );
					}
				}
			} );
		} catch (Exception e) {
			e.printStackTrace();
			LC.e( e );
		}
	}

	/**
	 * An intent without extras is ignored, and any code other than 11, 12 or 100 is dropped; a
	 * missing "code" reads as 0.
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null) {
				if (intent.getExtras().getInt("code") == 11) {
					uiHandler.sendEmptyMessage(11);
				} else if (intent.getExtras().getInt("code") == 12) {
					uiHandler.sendEmptyMessage(12);
				}else if (intent.getExtras().getInt("code") == 100) {
					uiHandler.sendEmptyMessage(100);
				}
			}
		}
	}
}
