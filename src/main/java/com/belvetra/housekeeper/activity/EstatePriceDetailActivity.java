/*
 * Shows one property's valuation, either a sale price (flag 1) or a rent (flag 2), and offers
 * follow-up actions on it. A live valuation posts an assessment log first. A status-1 reply
 * carries a report id, and comdata_php_req then fetches an AssessInfoGroup. A background thread
 * adds a trend drawing and posts message 10086, so fillTableData runs on the main thread, reports
 * the result back and draws totals and graphs. Opening from history parses the stored result text
 * instead. Objection feedback, asset management or approval requests, and sharing a snapshot of
 * the graph area to Weibo or WeChat all read the same fields: estateInfo, flag, reportid, assinfo
 * and aig.
 */
package com.belvetra.housekeeper.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.adapter.ImageListPagerAdapter;
import com.belvetra.housekeeper.analyze.AssessInfo;
import com.belvetra.housekeeper.analyze.AssessInfoGroup;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryRecord;
import com.belvetra.housekeeper.entity.NoticeInfo;
import com.belvetra.housekeeper.entity.ResultInfo;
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
import com.belvetra.housekeeper.lib.toolkit.Graphics.snap.ViewSnipper.CaptureEventListener;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.network.Network.IDataListener;
import com.belvetra.housekeeper.network.Network.RequestID;
import com.belvetra.housekeeper.parser.ParseUtil;
import com.belvetra.housekeeper.toolkit.FytDimensionViewCapture;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.AssessGraphViewGroup;
import com.belvetra.housekeeper.widget.CustomProgress;
import com.belvetra.housekeeper.widget.PopGridView;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.util.Constants;
import com.belvetra.housekeeper.util.Constants.EOperationStatus;
import com.belvetra.housekeeper.util.Constants.client;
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
 * Implements CaptureEventListener so the graph snapshot can report its progress here, and
 * IWeiboHandler.Response so Weibo share results come back through onResponse.
 */
public class EstatePriceDetailActivity extends BasicActivity implements
		CaptureEventListener, IWeiboHandler.Response {
	private ImageView iv_yiyi, iv_xsal, iv_manage, iv_share, iv_notice;
	private LinearLayout ll_tjsx;
	private TextView tv_tjsx_zhu, tv_tjsx_value;
	private LinearLayout ll_xsal;
	private LinearLayout ll_bottom;
	private TextView tv_manage;
	private TextView tv_title;
	private View rl_notice,v_bottom;
	private CustomProgress progress;
	private RelativeLayout rl_manage;
	private TextView textCalculate;
	private TextView textFailed;
	private TextView textFailed_go_region;
	private TextView textFailed_go_city;
	private ImageView imgFailed;
	private RelativeLayout rl_xiangsianli;
	private RelativeLayout rl_share;
	private RelativeLayout rl_fabu;
	private LinearLayout ll_singleprice;
	private RelativeLayout rl_gujiayiyi;
	private TextView txt_totalmoney;
	private ScrollView scrollView;

	/**
	 * ItemsText and ItemsImage are parallel arrays that getGridData pairs by index, so they must
	 * keep the same length. Their order must match the positions handled in shareClickListener: 0
	 * is Weibo, 1 is a WeChat chat and 2 is the WeChat timeline.
	 */
	private static String[] ItemsText = new String[] { "微博", "微信好友",
			"微信朋友圈" };
	private static Integer[] ItemsImage = new Integer[] { R.drawable.share_wb,R.drawable.share_wx,R.drawable.share_pyq};
	private PopGridView popGridView;
	private LinearLayout rl_top, ll_showyiyi, ll_gujiayiyi;
	private LinearLayout ll_notice;
	private Button btnpiangao, btnpiandi, btnqita, btnsubmit;
	private RelativeLayout rl_yjtj;
	private EditText etyijian, etprice, et_mgtcycle, et_mprice, realPrice1,realPrice2;
	private RadioButton rb_year;
	private Button positiveButton, negativeButton;
	private TextView tv_dia_detail, tv_dia_title,iv_tip;
	/**
	 * yiyiflg stays 0 until one of the three objection buttons sets it to 1, 2 or 3. submitYiyi
	 * refuses to send anything while it is still 0.
	 */
	private int flag, yiyiflg;
	private String cityname, regionname;
	private AssessGraphViewGroup layoutGraph;

	/**
	 * Hands a result group from a worker thread to UiUpdateHandler. The worker must set it before
	 * posting message 10086, because the handler passes whatever aig holds at that moment to
	 * fillTableData.
	 */
	AssessInfoGroup aig;
	/**
	 * REQUEST_FABU is the request code fabu uses to start the publish screen for a result.
	 */
	private final static int REQUEST_FABU = 8888, REQUEST_EDIT = 8889;
	private EstateInfo estateInfo;
	private IWXAPI api;
	private UserInfo userInfo;
	/**
	 * Both are set from summary.price in fillTableDataToGraph and then copied as text into
	 * estateInfo by fillTableData. A zero price there sends the screen to fail() instead.
	 */
	private float saleprice, rentprice;
	private RelativeLayout rl_all;
	private LinearLayout ll_trend;
	/**
	 * Wraps layoutGraph for snapshots. It is created or re-pointed in initView and handed to
	 * ViewSnipper by showShare.
	 */
	private FytDimensionViewCapture viewCapture;

	/**
	 * 以历史估价记录(报告 ID, 时间, 估价结果)打开单页估价结果
	 */
	public static void showPriceDetailFromHistroy(Activity activity, AssessHistoryRecord record, String title,
			int newflag, String wanyuanText) {
		// Builds a minimal EstateInfo that holds only the title, report id, date and stored result
		// text. The isFromHistroy extra then makes initView skip the network and lets
		// fillTableData parse that text. The activity is started without expecting a result.
		EstateInfo estate = new EstateInfo();
		AssessParam term = new AssessParam();
		term.setHaname(title);
		estate.setTerm(term);
		estate.setReportid(record.reportid);
		estate.setAssessdate(record.date);
		estate.setEvaluate_result(record.content);
		Intent intent = new Intent(activity, EstatePriceDetailActivity.class);
		intent.putExtra("estateInfo", estate);
		intent.putExtra("flag", (int) record.flag);
		intent.putExtra("isFromHistroy", true);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is installed before super.onCreate. Any view lookup that the base class makes
		// during its own onCreate can therefore already find these ids.
		setContentView(R.layout.activity_estateprice_detail);
		super.onCreate(savedInstanceState);

		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				Util.getWBAppKey());

		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

		// Only a re-created activity checks its launching intent for a Weibo reply here. Replies
		// that arrive while the activity is alive come through onNewIntent instead.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);// 当 Activity 被重新初始化时处理该
																	// Intent
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void initView() {
		// Reads the launch extras, binds the views, sets the title and the failure-screen market
		// links, then starts either the history path or the network valuation. Everything sits in
		// one try block. An exception part way through is only logged, and the views after that
		// point stay unbound.
		try {
			Intent intent = getIntent();
			estateInfo = (EstateInfo) intent.getSerializableExtra("estateInfo");
			userInfo = AccountManager.getInstance(this).getUserInfo();
			flag = intent.getIntExtra("flag", 1); // 售價1；租金2
			isFromHistroy = intent.getBooleanExtra("isFromHistroy", false);
			rl_all = (RelativeLayout) findViewById(R.id.rl_all);
			// Is true only when the estate has a suitcode and its parsed sale and rent prices add
			// up to more than zero.
			hasAssess = checkHasAssess(estateInfo);// 是否曾经估价过
			iv_share = (ImageView) findViewById(R.id.iv_share);
			ll_trend = (LinearLayout) findViewById(R.id.ll_trend);
			tv_title = (TextView) findViewById(R.id.tv_title);
			ll_tjsx = (LinearLayout) findViewById(R.id.ll_tjsx);
			tv_tjsx_zhu = (TextView) findViewById(R.id.tv_tjsx_zhu);
			tv_tjsx_value = (TextView) findViewById(R.id.tv_tjsx_value);
			iv_xsal = (ImageView) findViewById(R.id.iv_xsal);
			ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
			rl_top = (LinearLayout) findViewById(R.id.rl_top);
			iv_notice = (ImageView) findViewById(R.id.iv_notice);
			// Loads the last notice banner saved in shared preferences. When it has image bytes,
			// the banner's height is scaled so that the bitmap keeps its aspect ratio across the
			// full screen width.
			final NoticeInfo lastInfo = (NoticeInfo) SharedPreferencesUtil
					.getObj(this, "notice");
			if(lastInfo != null)
			{
				byte[] bytes = lastInfo.getBytes();
				if(bytes != null)
				{
					Bitmap bp = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					iv_notice.setBackgroundDrawable(new BitmapDrawable(bp));
					int screenWidth = getWindowManager().getDefaultDisplay()
							.getWidth();
					
					// Integer scaling keeps the aspect ratio. For example, a 1080-pixel-wide
					// screen and a 600x200 bitmap give sh = 1080 * 200 / 600 = 360, and the
					// division truncates any remainder.
					int sh = screenWidth * bp.getHeight() / bp.getWidth();
					ll_notice.setMinimumHeight(sh);
					iv_notice.setMinimumHeight(sh);
					ll_notice.getLayoutParams().height = sh;
				}
				// The banner stays invisible until fillTableData shows a result and makes it
				// visible.
				iv_notice.setVisibility(View.INVISIBLE);
				iv_notice.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						try {
							// The click opens the notice link only when the notice content is
							// non-empty. If no viewer can be started, the exception is printed and
							// swallowed.
							if (Util.notEmpty(lastInfo.getContent())) {
								Intent it = new Intent();
								it.setAction(android.content.Intent.ACTION_VIEW);
								it.setData(Uri.parse(lastInfo
										.getNoticelink()));
								startActivity(it);
							}
						} catch (Exception randexpd) {

							randexpd.printStackTrace();
						}
					}
				});
			}

			// The title is the suite name when present. Otherwise a term with a hacode shows its
			// haname, and any other term shows its location, falling back to haname.
			if (isHa()) {
				if (!Util.isEmpty(estateInfo.getSuitname())) {
					tv_title.setText(estateInfo.getSuitname());
				} else {
					tv_title.setText(estateInfo.getTerm().getHaname());
				}
			} else {
				if (!Util.isEmpty(estateInfo.getSuitname())) {
					tv_title.setText(estateInfo.getSuitname());
				} else {
					String location = estateInfo.getTerm().getLocation();
					if (Util.isEmpty(location)) {
						location = estateInfo.getTerm().getHaname();
					}
					tv_title.setText(location);
				}
			}
			tv_manage = (TextView) findViewById(R.id.tv_manage);
			// Replaces the default of 11. The value later feeds the beta graph and the trend
			// screen opened from ll_trend.
			productType = estateInfo.getTerm().getProptype();

			layoutGraph = (AssessGraphViewGroup) findViewById(R.id.layoutGraph);
			realPrice1 = (EditText) findViewById(R.id.realPrice);
			realPrice2 = (EditText) findViewById(R.id.realPrice2);
			etyijian = (EditText) findViewById(R.id.etyijian);
			etprice = (EditText) findViewById(R.id.etprice);
			// The phone input type brings up a number pad. The text is still parsed with
			// Double.parseDouble in submitYiyi.
			etprice.setInputType(InputType.TYPE_CLASS_PHONE);
			rl_gujiayiyi = (RelativeLayout) findViewById(R.id.rl_gujiayiyi);

			iv_yiyi = (ImageView) findViewById(R.id.iv_yiyi);
			iv_manage = (ImageView) findViewById(R.id.iv_manage);
			iv_tip = (TextView) findViewById(R.id.iv_tip);
			iv_tip.setOnClickListener(this);
			progress = (CustomProgress) findViewById(R.id.progress);
			rl_manage = (RelativeLayout) findViewById(R.id.rl_manage);
			textCalculate = (TextView) findViewById(R.id.textCalculate);
			rl_notice = (View) findViewById(R.id.rl_notice);
			textFailed = (TextView) findViewById(R.id.textFailed);
			textFailed_go_region = (TextView) findViewById(R.id.textFailed_go_region);
			textFailed_go_city = (TextView) findViewById(R.id.textFailed_go_city);
			// Searches every province's cities for the term's city code, ignoring case, to label
			// the city market link and keep cityname. Inside a matching city, districts with an
			// empty code are skipped, and the first district matching dist_code sets regionname.
			// The break leaves only the district loop, so the scan goes on over the remaining
			// cities. If nothing matches, cityname and regionname stay null.
			for (int j = 0; j < Util.provincelist.size(); j++) {
				for (int i = 0; i < Util.provincelist.get(j).getCitys().size(); i++) {

					if (Util.provincelist.get(j).getCitys().get(i)
							.getCityCode()
							.equalsIgnoreCase(estateInfo.getTerm().getCity())) {
						textFailed_go_city
								.setText(Util.provincelist.get(j).getCitys()
										.get(i).getCityName() + "行情 >");
						cityname = Util.provincelist.get(j).getCitys().get(i)
								.getCityName();
						for (int k = 0; k < Util.provincelist.get(j).getCitys()
								.get(i).getDists().size(); k++) {
							String code = Util.provincelist.get(j).getCitys()
									.get(i).getDists().get(k).getDistCode();
							if (!Util.notEmpty(code))
								continue;
							if (code.equalsIgnoreCase(estateInfo.getTerm()
									.getDist_code())) {
								textFailed_go_region.setText(Util
										.provincelist.get(j).getCitys().get(i)
										.getDists().get(k).getDistName()
										+ "行情 >");
								regionname = Util.provincelist.get(j)
										.getCitys().get(i).getDists().get(k)
										.getDistName();
								break;
							}
						}
					}
				}
			}

			rl_xiangsianli = (RelativeLayout) findViewById(R.id.rl_xiangsianli);
			rl_share = (RelativeLayout) findViewById(R.id.rl_share);
			rl_fabu = (RelativeLayout) findViewById(R.id.rl_fabu);
			rl_share.setOnClickListener(this);
			rl_fabu.setOnClickListener(this);
			rl_xiangsianli.setOnClickListener(this);
			ll_singleprice = (LinearLayout) findViewById(R.id.ll_singleprice);
			scrollView = (ScrollView) findViewById(R.id.scrollView);
			// History entries may lack a report id, so the sale or rent id stands in, chosen by
			// flag. On the live path reportid is filled later from the assessment-log reply.
			if (isFromHistroy) {
				reportid = estateInfo.getReportid();
				if (Util.isEmpty(reportid)) {
					if (flag == 1) {
						reportid = estateInfo.getSaleid();
					} else {
						reportid = estateInfo.getRentid();
					}
				}
			}
			// A sale shows the unit-price row. A rent shows instead the twenty-year total row that
			// fillTableDataToGraph fills.
			if (flag == 1) {
				ll_singleprice.setVisibility(View.VISIBLE);
				ll_tjsx.setVisibility(View.GONE);
				tv_tjsx_zhu.setVisibility(View.GONE);
			} else {
				ll_singleprice.setVisibility(View.GONE);
				ll_tjsx.setVisibility(View.VISIBLE);
				tv_tjsx_zhu.setVisibility(View.VISIBLE);
			}
			imgFailed = (ImageView) findViewById(R.id.imgFailed);
			// A mgtflag extra of "1" hides the manage entry, and any other or absent value shows
			// it. The lvdi branch further down sets this again by flag.
			String mgtflag = getIntent().getStringExtra("mgtflag");
			if (Util.isEmpty(mgtflag) || !mgtflag.equals("1")) {
				rl_manage.setVisibility(View.VISIBLE);
				findViewById(R.id.manage_divider).setVisibility(View.VISIBLE);
			} else {
				rl_manage.setVisibility(View.GONE);
				findViewById(R.id.manage_divider).setVisibility(View.GONE);
			}
			btnpiangao = (Button) findViewById(R.id.btnpiangao);
			btnpiandi = (Button) findViewById(R.id.btnpiandi);
			btnqita = (Button) findViewById(R.id.btnqita);
			btnsubmit = (Button) findViewById(R.id.btnsubmit);
			rl_yjtj = (RelativeLayout) findViewById(R.id.rl_yjtj);
			ll_showyiyi = (LinearLayout) findViewById(R.id.ll_showyiyi);
			ll_gujiayiyi = (LinearLayout) findViewById(R.id.ll_gujiayiyi);
			rl_gujiayiyi = (RelativeLayout) findViewById(R.id.rl_gujiayiyi);
			ll_trend.setOnClickListener(this);
			rl_gujiayiyi.setOnClickListener(this);
			btnsubmit.setOnClickListener(this);
			btnpiangao.setOnClickListener(this);
			btnpiandi.setOnClickListener(this);
			btnqita.setOnClickListener(this);
			rl_manage.setOnClickListener(this);
			rl_notice.setVisibility(View.VISIBLE);
			// For lvdi the trend entry is hidden unless the user has the isHqzx flag. The lvdi
			// block further down hides it either way.
			if (Constants.app_client == client.lvdi && !AccountManager.getInstance(this).getUserInfo().isHqzx()) {
				ll_trend.setVisibility(View.INVISIBLE);
			}
			if(Constants.app_client == client.jinzheng)
			{
				findViewById(R.id.v_diver).setVisibility(View.GONE);
			}
			findViewById(R.id.rl_zhizhi).setVisibility(View.GONE);
			LinearLayout touchLayout = new LinearLayout(this);
			touchLayout.setOrientation(LinearLayout.VERTICAL);
			ViewGroup.LayoutParams touchparam = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			touchLayout.setLayoutParams(touchparam);

			LayoutInflater inflater = LayoutInflater.from(EstatePriceDetailActivity.this);
		    View contentView = inflater.inflate(R.layout.view_top, null);
			// Reuses the capture helper if initView runs again, only pointing it at the current
			// layoutGraph.
			if (viewCapture == null) {
				viewCapture = new FytDimensionViewCapture(layoutGraph);
			} else {
				viewCapture.setView(layoutGraph);
			}

			// Puts the screen into the calculating state before either path can replace it with a
			// result or with the failure screen.
			showCaulating();// 开始估价

			// The history path parses the stored text at once through fillTableData(null). The
			// live path starts the server chain with the log upload, and without a network
			// connection it shows the failure screen immediately.
			if (isFromHistroy) {
				fillTableData(null);
				rl_notice.setVisibility(View.GONE);
			} else {
				if (Util.checkNetwork(EstatePriceDetailActivity.this))
					uploadAssessLog();
				else
					fail();
			}

			textFailed_go_region.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (!Util
							.checkNetwork(EstatePriceDetailActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						return;
					}
					AssessParam param = estateInfo.getTerm();

					BasicInfo basicInfo = new BasicInfo();
					basicInfo.setCitycode(estateInfo.getTerm().getCity());
					basicInfo.setCityname(cityname);
					basicInfo
							.setRegioncode(estateInfo.getTerm().getDist_code());
					basicInfo.setRegionname(regionname);
					basicInfo.setProducttype(param.getProptype());
					// The price type is the inverse of flag, so a sale (flag 1) sends 2 and a rent
					// (flag 2) sends 1. housingflag is flag - 1, which gives 0 for a sale and 1
					// for a rent.
					if (flag == 1) {
						basicInfo.setPricetype(2);
					} else {
						basicInfo.setPricetype(1);
					}
					basicInfo.setHousingflag(flag - 1);
					Intent intent = new Intent(EstatePriceDetailActivity.this,
							RegionActivity.class);
					intent.putExtra("info", basicInfo);
					startActivity(intent);

				}
			});

			// Opens the city market screen with the same price-type and housingflag mapping as the
			// region link, but without a region.
			textFailed_go_city.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!Util
							.checkNetwork(EstatePriceDetailActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						return;
					}
					BasicInfo basicInfo = new BasicInfo();
					basicInfo.setCitycode(estateInfo.getTerm().getCity());
					basicInfo.setCityname(cityname);
					basicInfo.setProducttype(estateInfo.getTerm().getProptype());
					if (flag == 1) {
						basicInfo.setPricetype(2);// 售价
					} else {
						basicInfo.setPricetype(1);// 租金
					}
					basicInfo.setHousingflag(flag - 1);
					Intent intent = new Intent(EstatePriceDetailActivity.this,
							CityActivity.class);
					intent.putExtra("info", basicInfo);
					startActivity(intent);
				}
			});
			// The WeChat API created here is used only by doWeiXinShare.
			api = WXAPIFactory.createWXAPI(this, Util.getWXAppKey(), false);
			
			ll_xsal = (LinearLayout) findViewById(R.id.ll_xsal);
			ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
			v_bottom = findViewById(R.id.v_bottom);
			// The client decides which icons and entries appear. For lvdi, the manage entry
			// becomes an approval request, shown only for sales (flag 1).
			if (Constants.app_client == client.lvdi) {
				ll_xsal.setVisibility(View.GONE);
				rl_share.setVisibility(View.GONE);
				v_bottom.setVisibility(View.VISIBLE);
				iv_yiyi.setImageResource(R.drawable.yiyi_ld);
				iv_manage.setImageResource(R.drawable.manage_ld);
				ll_trend.setVisibility(View.INVISIBLE);
				if(flag == 1)
				{
					rl_manage.setVisibility(View.VISIBLE);
					iv_manage.setImageResource(R.drawable.icon_shenpi);
					tv_manage.setText("申请审批");
					findViewById(R.id.manage_divider).setVisibility(View.VISIBLE);
				}
				else
				{
					rl_manage.setVisibility(View.GONE);
					findViewById(R.id.manage_divider).setVisibility(View.GONE);
				}
			}else if(Constants.app_client == client.jinzheng)
			{
				iv_xsal.setImageResource(R.drawable.xsal_jz);
				iv_yiyi.setImageResource(R.drawable.yiyi_jz);
				iv_manage.setImageResource(R.drawable.manage_jz);
				iv_share.setImageResource(R.drawable.share_jz);
				rl_share.setVisibility(View.GONE);
			}else
			{
				iv_yiyi.setImageResource(R.drawable.yiyi_fjgj);
				iv_manage.setImageResource(R.drawable.manage_fjgj);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Compresses the bitmap to PNG, where the quality value of 100 has no effect because PNG is
	 * lossless. With needRecycle the bitmap is recycled after compression, so the caller must not
	 * use it afterwards. Closing a ByteArrayOutputStream has no effect, so the catch below is a
	 * formality.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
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
	 * Builds one two-entry map per share target, in array order, with the keys item_image and
	 * item_text.
	 */
	private static List<HashMap<String, Object>> getGridData() {
		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < ItemsText.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>(2);
			map.put("item_image", ItemsImage[i]);
			map.put("item_text", ItemsText[i]);
			items.add(map);
		}
		return items;
	}

	/**
	 * Is true when the term carries a non-empty hacode. It decides the title, which request fields
	 * are sent and the shared title.
	 */
	boolean isHa() {
		return !Util.isEmpty(this.estateInfo.getTerm().getHacode());
	}

	/**
	 * Marks estateInfo as Operatting. Later, fail() sets it to Failed and fillTableData sets it to
	 * Succeed.
	 */
	private void showCaulating() {
		/* 计算中 */
		textCalculate.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		textFailed.setVisibility(View.GONE);
		textFailed_go_region.setVisibility(View.GONE);
		textFailed_go_city.setVisibility(View.GONE);
		imgFailed.setVisibility(View.GONE);
		estateInfo.setStatus(EOperationStatus.Operatting);
	}

	private void showFailed() {
		textCalculate.setVisibility(View.GONE);
		progress.setVisibility(View.GONE);
		textFailed.setVisibility(View.VISIBLE);
		textFailed_go_region.setVisibility(View.VISIBLE);
		textFailed_go_city.setVisibility(View.VISIBLE);
		imgFailed.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the valuation request. key, city, uid and flag are always sent. Every other term
	 * field is added only when it is set, meaning a positive number or a non-empty string.
	 */
	private void comdata_php_req() {

		RequestParams rp = new RequestParams();
		final AssessParam term_f = estateInfo.getTerm();

		rp.put("key", Util.getAppKey());
		rp.put("city", term_f.getCity());
		rp.put("uid", userInfo.getUserId());
		rp.put("flag", flag);
		// Strips the brackets from the GPS text and rounds each part half-up to 4 decimals. For
		// example, "(121.47352,31.23041)" is sent as "(121.4735,31.2304)". If the split does not
		// give exactly two parts, "(,)" is sent.
		if (!Util.isEmpty(term_f.getGps())) {
			String[] gpss = term_f.getGps().replace("(", "").replace(")", "")
					.split(",");
			String la = "";
			String la_l = "";
			if (gpss != null && gpss.length == 2) {
				la = new BigDecimal(gpss[0]).setScale(4,
						BigDecimal.ROUND_HALF_UP).toString();
				la_l = new BigDecimal(gpss[1]).setScale(4,
						BigDecimal.ROUND_HALF_UP).toString();
			}
			rp.put("gps", "(" + la + "," + la_l + ")");
		}
		if (isHa()) {
			rp.put("hacode", term_f.getHacode());
			if (!Util.isEmpty(term_f.getHaname())) {
				rp.put("haname", term_f.getHaname());
			}
		}
		if (!Util.isEmpty(term_f.getDist_code())) {
			rp.put("dist_code", term_f.getDist_code());
		}

		if (term_f.getBldgarea() > 0) {
			rp.put("bldgarea", Float.valueOf(term_f.getBldgarea()));
		}
		if (term_f.getFacecode() > 0) {
			rp.put("facecode", term_f.getFacecode());
		}
		if (term_f.getBr() > 0) {
			rp.put("br", term_f.getBr());
		}
		// Proptype 11 sends the lr count and every other type sends the ba count.
		// jsonfromHouseInfo, by contrast, sends both whenever they are positive.
		if (term_f.getProptype() == 11) {
			if (term_f.getLr() > 0) {
				rp.put("lr", term_f.getLr());
			}
		} else {
			if (term_f.getBa() > 0) {
				rp.put("ba", term_f.getBa());
			}
		}

		if (!Util.isEmpty(term_f.getBuildno())) {
			rp.put("buildno", term_f.getBuildno());
		}
		if (!Util.isEmpty(term_f.getUnit())) {
			rp.put("unit", term_f.getUnit());
		}
		if (!Util.isEmpty(term_f.getRoomno())) {
			rp.put("roomno", term_f.getRoomno());
		}
		if (term_f.getBuildyear() > 0) {
			rp.put("buildyear", term_f.getBuildyear());
		}

		if (!Util.isEmpty(term_f.getInt_deco())) {
			rp.put("int_deco", term_f.getInt_deco());
		}
		if (term_f.getBldgtype() > 0) {
			rp.put("bldgtype", term_f.getBldgtype());
		}
		if (term_f.getProptype() > 0) {
			rp.put("proptype", term_f.getProptype());
		}
		if (term_f.getStrucode() > 0) {
			rp.put("strucode", term_f.getStrucode());
		}
		if (term_f.getProprt() > 0) {
			rp.put("proprt", term_f.getProprt());
		}
		if (term_f.getFloor() > 0) {
			rp.put("floor", term_f.getFloor());
		}
		if (term_f.getHeight() > 0) {
			rp.put("height", term_f.getHeight());
		}

		if (!Util.isEmpty(term_f.getLocation())) {
			rp.put("location", term_f.getLocation());
		}
		if (!Util.isEmpty(estateInfo.getSuitcode())) {
			rp.put("suitcode", estateInfo.getSuitcode());
		}

		// reportid comes from the assessment-log reply in uploadAssessLog, so this request runs
		// only after that reply.
		if (!Util.isEmpty(reportid)) {
			rp.put("reportid", reportid);
		}

		// Each known client sends its own source number, and any other client sends none.
		if(Constants.app_client == client.fangjiaguanjia)
		{
			rp.put("source", 1);
		}else if(Constants.app_client == client.lvdi)
		{
			rp.put("source", 10);
		}else if(Constants.app_client == client.jinzheng)
		{
			rp.put("source", 8);
		}
		rp.put("test-update", 1);
		if (!Util.isEmpty(Util.getAppID(this))) {
			rp.put("sn", Util.getAppID(this));
		}

		Network.getData(rp, RequestID.comdata, new IDataListener() {

			@Override
			public void onAchieved(Object entity) {
				try {
					// An AssessInfoGroup entity is handled here; any other entity, such as an error
					// result, shows the failure state.
					if (entity instanceof AssessInfoGroup) {
						aig = (AssessInfoGroup) entity;

						// The trend is fetched on a plain thread because queryTrendFromNetwork
						// returns its drawing directly. A failure there is only logged, so the
						// result is still shown, just without a trend. Message 10086 returns
						// control to the main thread.
						new Thread(new Runnable() {
							public void run() {
								try {
									// Asks for five years of price trend within a distance of 1000
									// around the point. The first GPS part becomes longitude and
									// the second latidude. A term without a hacode uses the GPS
									// type.
									TrendParam param = new TrendParam();
									param.ha = term_f.getHacode();
									param.city = term_f.getCity();
									param.productType = (byte) term_f.getProptype();
									param.year = 5;
									String gps = term_f.getGps();
									if (!Util.isEmpty(gps)) {
										String[] gps_s = gps.replace("(", "").replace(")", "").split(",");
										if (gps_s != null && gps_s.length == 2) {
											param.longitude = Util
													.pareFloat(gps_s[0]);
											param.latidude = Util
													.pareFloat(gps_s[1]);
										}
									}
									param.distance = 1000;
									param.baseType = "price";
									param.type = Util.isEmpty(term_f.getHacode()) ? TrendParam.EType.GPS
											: TrendParam.EType.Normal;

									// Any flag other than 1 or 2 sends 0, and the returned drawing
									// is then stored nowhere.
									if (flag == 1) {
										param.flag = 1;
									} else if (flag == 2) {
										param.flag = 2;
									} else {
										param.flag = 0;
									}
									FytDraw ac = ParseUtil
											.queryTrendFromNetwork(param);
									if (flag == 1) {
										aig.saleInfo.fytDraw = ac;
									} else if (flag == 2) {
										aig.leaseInfo.fytDraw = ac;
									}
								} catch (Exception parsePe) {
									parsePe.printStackTrace();
									LC.e(parsePe);
								}
								try {
									UiUpdateHandler.sendEmptyMessage(10086);
								} catch (Exception eu) {
									eu.printStackTrace();
								}
							}
						}).start();
					} else {
						fail();
					}

				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
					fail();
				}
			}
		});
	}

	/**
	 * aInfo is the sale or lease part of the shown group. The similar-cases button passes it on,
	 * and it is null before a result.
	 */
	private AssessInfo aInfo;
	/**
	 * Once set, assessTime is kept, so a second pass through fillTableDataToGraph shows the same
	 * time.
	 */
	private String assessTime = null;
	private int productType = 11;
	private boolean isFromHistroy = false;
	private boolean hasAssess = false;
	/**
	 * The group currently on screen. showShare checks it, and fillTableData fails while it is
	 * null.
	 */
	private AssessInfoGroup assinfo = null;

	/**
	 * The single place where a result becomes visible. With a null entity, the history path parses
	 * the stored text. If the trend the flag needs is missing, a thread fetches it and comes back
	 * through message 10086 with aig set to assinfo, so this method runs a second time with that
	 * group. The live path also copies the result text into data's HQ list, keyed by suitcode.
	 */
	private void fillTableData(Object entity) {
		try {
			
			if (isFromHistroy) {
				if (entity == null) {
					// Uses the generic result text first, then the sale or rent result text chosen
					// by flag.
					String map = estateInfo.getEvaluate_result();
					if (Util.isEmpty(map)) {
						if (flag == 1) {
							map = estateInfo.getEvaluate_sale_result();
						} else {
							map = estateInfo.getEvaluate_rent_result();
						}
					}
					assinfo = (AssessInfoGroup) ParseUtil.getComdata(map);
					
					// Fetches a trend only when the info matching the flag exists and has no
					// drawing yet. Otherwise the parsed group is shown straight away.
					if ((assinfo.saleInfo != null
							&& assinfo.saleInfo.fytDraw == null && flag == 1)
							|| (assinfo.leaseInfo != null
									&& assinfo.leaseInfo.fytDraw == null && flag == 2)) {
						new Thread(new Runnable() {
							public void run() {
								try {
									TrendParam param = new TrendParam();
									AssessParam term_f = estateInfo.getTerm();
									param.ha = term_f.getHacode();
									param.city = term_f.getCity();
									param.productType = (byte) term_f
											.getProptype();
									param.year = 5;
									String gps = term_f.getGps();
									if (!Util.isEmpty(gps)) {
										String[] gps_s = gps.replace("(", "").replace(")", "").split(",");
										if (gps_s != null && gps_s.length == 2) {
											param.longitude = Util
													.pareFloat(gps_s[0]);
											param.latidude = Util
													.pareFloat(gps_s[1]);
										}
									}
									param.distance = 1000;
									param.baseType = "price";
									param.type = Util.isEmpty(term_f
											.getHacode()) ? TrendParam.EType.GPS
											: TrendParam.EType.Normal;

									if (flag == 1) {
										param.flag = 1;
									} else if (flag == 2) {
										param.flag = 2;
									} else {
										param.flag = 0;
									}
									FytDraw ac = ParseUtil
											.queryTrendFromNetwork(param);
									if (flag == 1) {
										assinfo.saleInfo.fytDraw = ac;
									} else if (flag == 2) {
										assinfo.leaseInfo.fytDraw = ac;
									}
								} catch (Exception parsePe) {
									parsePe.printStackTrace();
									LC.e(parsePe);
								}
								try {
									// Sets aig to the same group before posting, so the handler
									// redraws the group that now holds the trend.
									aig = assinfo;
									UiUpdateHandler.sendEmptyMessage(10086);
								} catch (Exception eu) {
									eu.printStackTrace();
								}
							}
						}).start();
					}

				} else if (entity instanceof AssessInfoGroup) {
					assinfo = (AssessInfoGroup) entity;
				}
			} else {
				if (entity instanceof AssessInfoGroup) {
					assinfo = (AssessInfoGroup) entity;
					// Adds a clone of estateInfo to the HQ list when the suitcode is not there
					// yet. The stored result text is then written to that entry by flag.
					try {
						//更新数据到内存
						if(data.getHQList().get(estateInfo.getSuitcode()) == null)
						{
							EstateInfo info = (EstateInfo) estateInfo.clone();
							data.getHQList().put(estateInfo.getSuitcode(), info);
						}
						if (flag == 1) {
							data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_sale_result(assinfo.getContent());
						} else {
							data.getHQList().get(estateInfo.getSuitcode()).setEvaluate_rent_result(assinfo.getContent());
						}
					} catch (Exception enew) {
						enew.printStackTrace();
						LC.e(enew);
					}
				} else if (entity instanceof ExcuteResultData) {
					// Whatever errMsg holds, an ExcuteResultData reply ends on the failure screen.
					ExcuteResultData executeResultData = (ExcuteResultData) entity;
					if (!Util.isEmpty(executeResultData.errMsg)) {

					} else {
					}
					fail();
					return;
				}
			}

			// assinfo is a field, so an entity of neither type leaves the group from an earlier
			// call in place. Only a null group fails here.
			if (assinfo == null) {
				fail();
				return;
			}

			rl_notice.setVisibility(View.GONE);
			if (flag == 1) {
				aInfo = assinfo.saleInfo;
			} else {
				aInfo = assinfo.leaseInfo;
			}
			// 上传评估结果数据

			if (!isFromHistroy) {
				if (Util.checkNetwork(EstatePriceDetailActivity.this)) {
					updateEvaLog(assinfo);
				}
			}

			iv_notice.setVisibility(View.VISIBLE);
			fillTableDataToGraph(aInfo);

			estateInfo.setStatus(EOperationStatus.Succeed);
			if (flag == 1) {
				// The price becomes text through Float.toString. For example, 3500000 gives
				// "3500000.0", and values from 10^7 up use scientific form, so 12000000 gives
				// "1.2E7".
				estateInfo.setSaleprice(saleprice + "");
			} else {
				estateInfo.setRentprice(rentprice + "");
			}
			// Stamps the sale or rent time and price on both estateInfo and its HQ-list entry. If
			// that entry is missing, the exception is logged here and the rest of the result stays
			// shown.
			if (!isFromHistroy) {
				try {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					if (flag == 1) {
						estateInfo.setSaletime(formatter.format(new Date()));
						estateInfo.setSaleprice(saleprice + "");
						data.getHQList().get(estateInfo.getSuitcode())
								.setSaletime(formatter.format(new Date()));
						data.getHQList().get(estateInfo.getSuitcode())
								.setSaleprice(saleprice + "");
					} else {
						estateInfo.setRenttime(formatter.format(new Date()));
						estateInfo.setRentprice(rentprice + "");
						data.getHQList().get(estateInfo.getSuitcode())
								.setRenttime(formatter.format(new Date()));
						data.getHQList().get(estateInfo.getSuitcode())
								.setRentprice(rentprice + "");
					}
				} catch (Exception e) {

					e.printStackTrace();
					LC.e(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			fail();
		}
	}

	/**
	 * Copies the sale and rent price text onto the first list entry with the same suitcode. An
	 * empty list does nothing, and estate must carry a non-null suitcode.
	 */
	void updateEstate(ArrayList<EstateInfo> haDatas, EstateInfo estate) {
		if (Util.isListEmpty(haDatas))
			return;

		for (int i = 0; i < haDatas.size(); i++) {
			if (estate.getSuitcode().equals(haDatas.get(i).getSuitcode())) {

				haDatas.get(i).setSaleprice(estate.getSaleprice());
				haDatas.get(i).setRentprice(estate.getRentprice());
				return;
			}
		}

	}

	/**
	 * Shows the failure screen, marks estateInfo Failed, shows the notice row and hides the whole
	 * scroll view that holds the result.
	 */
	void fail() {

		showFailed();
		estateInfo.setStatus(EOperationStatus.Failed);
		rl_notice.setVisibility(View.VISIBLE);
		progress.setVisibility(View.GONE);
		textCalculate.setVisibility(View.GONE);
		imgFailed.setVisibility(View.VISIBLE);
		textFailed.setVisibility(View.VISIBLE);
		textFailed_go_region.setVisibility(View.VISIBLE);
		textFailed_go_city.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
	}

	/**
	 * A null estate gives false. Otherwise both a suitcode and a positive sum of the parsed prices
	 * are needed. For example, sale "0" and rent "2500" sum to 2500 and give true.
	 */
	boolean checkHasAssess(EstateInfo house_f) {

		if (house_f == null) {
		} else if ((!Util.isEmpty(house_f.getSuitcode()) && (Util.pareFloat(house_f
				.getSaleprice()) + Util.pareFloat(house_f.getRentprice())) > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Set from history data or from the assessment-log reply. comdata_php_req, updateEvaLog, the
	 * objection screen and subyiyi all read it, and subyiyi refuses to run while it is empty.
	 */
	private String reportid;

	/**
	 * First step of a live valuation. It posts a log entry with the term serialized as JSON. The
	 * code is the hacode when present and the GPS text otherwise, and the name is the location or
	 * haname followed by a sale or rent suffix chosen by flag.
	 */
	void uploadAssessLog() {
		try {
			final RequestParams requestParms = new RequestParams();
			requestParms.put("apiKey", Util.getAppKey());
			requestParms.put("matchrand", "MATCHRAND_PLACEHOLDER");
			requestParms.put("buyuid", userInfo.getUserId());
			requestParms.put("ptype", "client");
			requestParms.put("usertype", "fjgj");
			requestParms.put("suitcode", estateInfo.getSuitcode());
			requestParms.put("flag", flag);
			requestParms.put("reportquery", jsonfromHouseInfo());
			requestParms.put("citycode", estateInfo.getTerm().getCity());

			if (!Util.isEmpty(estateInfo.getTerm().getHacode())) {
				requestParms.put("code", estateInfo.getTerm().getHacode());
			} else {
				requestParms.put("code", estateInfo.getTerm().getGps());
			}

			String location = estateInfo.getTerm().getLocation();
			if (Util.isEmpty(location)) {
				location = estateInfo.getTerm().getHaname();
			}

			requestParms.put("name", location
					+ (flag == 1 ? "出售" : "出租"));
			Network.postData(requestParms, RequestID.addevaluatinglog,
					new IDataListener() {

						@Override
						public void onAchieved(Object entity) {
							String responseStr = (String) entity;
							if (Util.isEmpty(responseStr)) {
								return;
							}
							// Replies take the form "status|value". For example, "1|R123" sets
							// reportid to R123 and starts comdata_php_req. A reply without exactly
							// one separator is ignored, leaving the calculating screen as it is.
							String[] array = responseStr.trim().split("\\|");
							if (array != null && array.length == 2) {
								int status = Integer.parseInt(array[0]);
								if (status == 1) {
									reportid = array[1];
									comdata_php_req();
								} else {
									// For fangjiaguanjia, statuses 3005 and 3004 open a permission
									// screen with request code 100, and 319 shows the value as a
									// toast. Every other client shows the value and closes.
									if (Constants.app_client == client.fangjiaguanjia) {
										Intent it = new Intent();
										if (status == 3005) {
											it = new Intent(
													EstatePriceDetailActivity.this,
													PermissionOverYKActivity.class);
										} else if (status == 3004) {
											it = new Intent(
													EstatePriceDetailActivity.this,
													PermissionOverActivity.class);
										} else if (status == 319) {
											ToastUtil.show(""
													+ array[1]);
										}
										// A bare new Intent() has no component. Statuses that did
										// not pick a screen, 319 included, therefore reach fail().
										if (it.getComponent() != null) {
											startActivityForResult(it, 100);
										} else {
											fail();
										}
									} else {
										ToastUtil.show(""
												+ array[1]);
										finish();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 100, from the permission screens, combined with result 101 closes this
		// screen. Every other result goes only to super.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 101) {
			finish();
		}
	}

	// 上传评估结果
	protected void updateEvaLog(AssessInfoGroup assinfo) {

		// Reports the finished valuation with status 2, the full content and the price and unit
		// price of the info chosen by flag, under the current reportid. A reply with status 1
		// raises data's ypgts counter by one, and any other reply is ignored.
		final RequestParams requestParms = new RequestParams();
		requestParms.put("apiKey", Util.getAppKey());
		requestParms.put("matchrand", "MATCHRAND_PLACEHOLDER");
		requestParms.put("buyuid", userInfo.getUserId());
		requestParms.put("ptype", "client");
		requestParms.put("usertype", "fjgj");
		requestParms.put("suitcode", estateInfo.getSuitcode());
		requestParms.put("reportid", reportid);
		requestParms.put("reportstatus", 2);
		AssessInfo ainfo = null;
		if (flag == 1) {
			ainfo = assinfo.saleInfo;
		} else {
			ainfo = assinfo.leaseInfo;
		}
		requestParms.put("evaluate_result", assinfo.content);
		requestParms.put("evaluate_price", ainfo.summary.price);
		requestParms.put("evaluate_unitprice", ainfo.summary.unitPrice);
		requestParms.put("updateuid", userInfo.getUserId());
		Network.postData(requestParms, RequestID.updatevalog,
				new IDataListener() {

					@Override
					public void onAchieved(Object entity) {
						try {
							String result = ((String) entity).trim();
							if (Util.isEmpty(result)) {
								return;
							}
							String[] array = result.split("\\|");
							if (array != null && array.length == 2) {
								int status = Integer.parseInt(array[0]);
								if (status == 1) {
									data.setYpgts(data.getYpgts() + 1);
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
	 * Flattens the term into a string map and returns it as JSON through fastjson. city is always
	 * present. hacode and haname are used when a hacode exists, and gps otherwise. location falls
	 * back to haname. Numbers are included only when positive, as text, so a bldgarea of 89.5
	 * becomes "89.5".
	 */
	protected String jsonfromHouseInfo() {

		AssessParam term = estateInfo.getTerm();
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", term.getCity());
		if (!Util.isEmpty(term.getHacode())) {
			map.put("hacode", term.getHacode());
			if (!Util.isEmpty(term.getHaname())) {
				map.put("haname", term.getHaname());
			}
		} else if (!Util.isEmpty(term.getGps())) {
			map.put("gps", term.getGps());
		}
		if (!Util.isEmpty(term.getLocation())) {
			map.put("location", term.getLocation());
		} else {
			map.put("location", term.getHaname());
		}
		if (!Util.isEmpty(term.getDist_code())) {
			map.put("dist_code", term.getDist_code());
		}
		if (term.getProptype() > 0) {
			map.put("proptype", term.getProptype() + "");
		}
		if (term.getBldgarea() > 0) {
			map.put("bldgarea", term.getBldgarea() + "");
		}

		if (term.getFloor() > 0) {
			map.put("floor", term.getFloor() + "");
		}
		if (term.getHeight() > 0) {
			map.put("height", term.getHeight() + "");
		}
		if (term.getFacecode() > 0) {
			map.put("facecode", term.getFacecode() + "");
		}
		if (!Util.isEmpty(term.getInt_deco())) {
			map
					.put("int_deco", term.getInt_deco());
		}
		if (term.getBr() > 0) {
			map.put("br", term.getBr() + "");
		}
		if (term.getLr() > 0) {
			map.put("lr", term.getLr() + "");
		}
		if (term.getBa() > 0) {
			map.put("ba", term.getBa() + "");
		}

		if (term.getBuildyear() > 0) {
			map.put("buildyear", term.getBuildyear() + "");
		}
		if (term.getProprt() > 0) {
			map.put("proprt", term.getProprt() + "");
		}
		if (term.getStrucode() > 0) {
			map.put("strucode", term.getStrucode() + "");
		}

		if (term.getBldgtype() > 0) {
			map.put("bldgtype", term.getBldgtype() + "");
		}

		map.put("test-update", "1");
		map.put("test", "test");

		return JSON.toJSONString(map);
	}

	/**
	 * Fills the money box and rebuilds the graphs. These are the distribution bar, the beta graph
	 * for every client except lvdi, and one trend polygon per section. A null assess, or a zero
	 * price after fail(), returns early.
	 */
	private void fillTableDataToGraph(AssessInfo assess) {

		if (assess == null) {
			return;
		}
		try {

			// fillTableData can run twice for one screen, so old graphs are removed first to keep
			// them from doubling.
			if (layoutGraph.getChildCount() != 0) {
				layoutGraph.removeAllViews();
			}

			realPrice1.setText(assess.realPrice1);
			realPrice2.setText(assess.realPrice2);

			View lay_totalMoney = (View) findViewById(R.id.layoutTotalMoney);
			lay_totalMoney.setVisibility(View.VISIBLE);
			TextView text_noh = (TextView) lay_totalMoney
					.findViewById(R.id.txt_noh);
			TextView txt_title = (TextView) lay_totalMoney
					.findViewById(R.id.txt_title);
			TextView text_singlemoney = (TextView) lay_totalMoney
					.findViewById(R.id.txt_singlemoney);
			txt_totalmoney = (TextView) lay_totalMoney
					.findViewById(R.id.txt_totalmoney);
			TextView txt_unit = (TextView) lay_totalMoney
					.findViewById(R.id.txt_unit);
			TextView txt_singlemoney_title = (TextView) lay_totalMoney.findViewById(R.id.txt_singlemoney_title);
			TextView tv_tjsx_unit = (TextView) lay_totalMoney.findViewById(R.id.tv_tjsx_unit);
			
			lay_totalMoney.findViewById(R.id.txt_noh2).setVisibility(View.GONE);
			if(Constants.app_client == client.jinzheng)
			{
				findViewById(R.id.ll_out).setBackgroundResource(R.drawable.circle_outred);
				findViewById(R.id.ll_in).setBackgroundResource(R.drawable.circle_red);
				txt_title.setTextColor(getResources().getColor(R.color.white));
				txt_totalmoney.setTextColor(getResources().getColor(R.color.white));
				txt_unit.setTextColor(getResources().getColor(R.color.white));
				text_singlemoney.setTextColor(getResources().getColor(R.color.white));
				txt_singlemoney_title.setTextColor(getResources().getColor(R.color.white));
				tv_tjsx_value.setTextColor(getResources().getColor(R.color.basic));
				tv_tjsx_unit.setTextColor(getResources().getColor(R.color.basic));
			}

			// A history entry uses its assess date, falling back to the sale or rent result time
			// chosen by flag. Anything still null gets the current time.
			if (isFromHistroy) {
				assessTime = estateInfo.getAssessdate();
				if (assessTime == null) {
					if (flag == 1) {
						assessTime = estateInfo.getEvaluate_sale_result_time();
					} else {
						assessTime = estateInfo.getEvaluate_rent_result_time();
					}
				}
			}

			if (assessTime == null) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				assessTime = formatter.format(new Date());
			}
			text_noh.setText("评估时间："
					+ assessTime);

			if (flag == 1) {
				txt_title.setText("总价");
				if (assess.summary != null) {
					// A positive summary distance reveals the tip button, which only shows a
					// toast.
					if (assess.summary.distance > 0) {
						iv_tip.setVisibility(View.VISIBLE);
					}
					saleprice = assess.summary.price;

					if (saleprice == 0) {
						fail();
						return;
					}

					// Converts the price in yuan to a rounded whole number of ten-thousands. For
					// example, 3456789 / 10000 = 345.6789 gives "346". This string is the hint for
					// the expected price and the baseline that submitYiyi checks against.
					wanyuan = Math
							.round(assess.summary.price / 10000) + "";

					etprice.setHint(wanyuan + "");
					txt_totalmoney.setText(Util
							.quzhengwanyuan(assess.summary.price));

					// 按数字长度调整字号
					int uiCNT = txt_totalmoney.getText().toString().length();
					if (uiCNT > 10) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 20);
					} else if (uiCNT > 7) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 24);
					} else if (uiCNT > 6) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 34);
					} else if (uiCNT > 5) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 31);
					} else if (uiCNT > 4) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 45);
					} else if (uiCNT > 3) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 50);
					}

					text_singlemoney.setText(Util
							.quzhengqianwei(assess.summary.unitPrice));

				} else {
					txt_totalmoney
							.setText("--");
					text_singlemoney.setText("--");
				}
				txt_unit.setText("万元");
			} else {// 租金
				txt_title.setText("租金");

				if (assess.summary != null) {
					rentprice = assess.summary.price;
					if (rentprice == 0) {
						fail();
						return;
					}
					// submitYiyi removes commas from this text before parsing it as the rent
					// baseline.
					yuan = Util.quzhengqianwei(assess.summary.price);
					etprice.setHint(yuan + "");
					txt_totalmoney.setText(Util
							.quzhengqianwei(assess.summary.price));

					// 按数字长度调整字号
					int uiCNT = txt_totalmoney.getText().toString().length();
					if (uiCNT > 10) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 20);
					} else if (uiCNT > 7) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 24);
					} else if (uiCNT > 6) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 34);
					} else if (uiCNT > 5) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 31);
					} else if (uiCNT > 4) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 45);
					} else if (uiCNT > 3) {
						txt_totalmoney.setTextSize(
								TypedValue.COMPLEX_UNIT_SP, 50);
					}

					// Shows twenty years of monthly rent. For example, a rent of 3000 gives 3000 *
					// 12 * 20 = 720000, shown through quzhengwanyuan. Totals from 100 to 9999 use
					// quzhengbaiwei. Below 100 the row is hidden and the value is set to empty
					// text.
					float money = assess.summary.price * 12 * 20;
					String money_str = "";
					if (money >= 10000) {
						money_str = Util.quzhengwanyuan(money);
					} else if (money >= 100) {
						money_str = Util.quzhengbaiwei(money);
					} else {
						ll_tjsx.setVisibility(View.GONE);
						tv_tjsx_zhu.setVisibility(View.GONE);
					}
					tv_tjsx_value.setText(money_str);

				}
				txt_unit.setText("元/月");
			}

			// The histogram also receives the price, unit price and unit-price range when a
			// summary exists.
			if (assess.bar != null) {
				GraphItemView graph = layoutGraph.addDataSourceItem(assess.bar);
				if (graph != null) {
					if (flag == 1) {
						graph.setTitle(getString(R.string.titleSaleDistributeStructor));
					} else {
						graph.setTitle(getString(R.string.titleLeaseDistributeStructor));
					}
					HistogramBarView histogramBarView = (HistogramBarView) graph;
					if (assess.summary != null) {
						histogramBarView.setAssistPriceInfo(
								assess.summary.price,
								assess.summary.unitPrice,
								assess.summary.unitPrice_max,
								assess.summary.unitPrice_min);
					}
				}
			}

			if (Constants.app_client != client.lvdi) {
			// The beta data is sorted before its graph is created from it.
			assess.beta.sort();
			GraphItemView graph = layoutGraph.addDataSourceItem(assess.beta);
			if (flag == 1) {
				graph.setTitle(getString(R.string.titleSaleBeta));
			} else {
				graph.setTitle(getString(R.string.titleLeaseBeta));
			}
			((BetaGraphView) graph).setProductType(productType);

			TextView mTextTrendNote = (TextView) findViewById(R.id.trend_note);
			// For each section, the last FytDrawPoly found becomes a trend graph, so several
			// sections can add several graphs. The note text depends on producttype 11, 22 or any
			// other, and on whether the data covers the area around the estate.
			if (assess.fytDraw != null
					&& assess.fytDraw.sections != null
					&& !assess.fytDraw.isEmpty()) {

				boolean find = false;
				Vector<FytDrawSection> sections = assess.fytDraw.sections;

				String noticeStr = "";
				if (assess.fytDraw.producttype == 11) {
					noticeStr = assess.fytDraw.isHAAround ? "小区附近1000米住宅行情走势"
							: "同小区住宅行情走势";
				} else if (assess.fytDraw.producttype == 22) {
					noticeStr = assess.fytDraw.isHAAround ? "附近1000米商铺房产行情走势"
							: "附近商铺房产行情走势";
				} else {
					noticeStr = assess.fytDraw.isHAAround ? "附近物业1000米行情走势"
							: "同物业行情走势";
				}

				XmlSerializer lastItem;
				int count, i, j;
				FytDrawPoly mFytDrawPloy = null;
				for (FytDrawSection item : sections) {
					lastItem = null;
					mFytDrawPloy = null;
					count = item.count();
					if (item.count() != 0) {
						for (i = 0; i < count; i++) {
							lastItem = item.getItemAt(i);
							if (lastItem instanceof FytDrawPoly) {
								mFytDrawPloy = (FytDrawPoly) lastItem;
							}
						}
						// 绘制走势
						if (mFytDrawPloy != null) {
							GraphItemView graph2 = layoutGraph
									.addDataSourceItem(mFytDrawPloy);
							PolygonView joint = (PolygonView) graph2;
							// At least 13 points count as valid. For example, a poly with 8 points
							// gives max(8, 13) = 13, and one with 20 points gives 20.
							j = Math.max(mFytDrawPloy.count(), 13);
							joint.setLastValidPointCount(j);
							joint.setHorizontalSampleDistance(10);
							joint.setXTextClipIndex(2, 0);
							if (graph2 != null) {
								if (flag == 1) {
									graph2.setTitle(getString(R.string.titleSaleTrend));
								} else {
									graph2.setTitle(getString(R.string.titleLeaseTrend));
								}
							}

							mTextTrendNote.setText(noticeStr);
							mTextTrendNote.setVisibility(View.VISIBLE);
							find = true;
						}
					}
				}
				// With no polygon in any section, the trend note is hidden.
				if (!find) {
					mTextTrendNote.setVisibility(View.GONE);
				}
			}
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Message 1 re-checks the snapshot state. Message 10086 is posted by the worker threads once a
	 * result and its trend are ready.
	 */
	final private int MSG_CAPTURE = 1;
	/**
	 * Built during activity construction on the main thread, so handleMessage also runs there and
	 * may touch views.
	 */
	private Handler UiUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CAPTURE:
				updateUiByCapture();
				break;
			case 10086:
				fillTableData(aig);
				break;
			}
		}
	};
	/**
	 * Shared with pageListener, which reads its count for the page counter.
	 */
	ImageListPagerAdapter adapter = new ImageListPagerAdapter();

	/**
	 * Asks for the estate's image list by hacode and city. Only a non-empty list is passed on to
	 * showImageList.
	 */
	protected void downloadHAImageList() {
		try {
			RequestParams requestParams = new RequestParams();
			requestParams.put("id",
					estateInfo.getTerm().getHacode());
			Network.getData(requestParams, estateInfo.getTerm().getCity(),
					RequestID.fyt_haimages, new IDataListener() {
						@Override
						public void onAchieved(Object entity) {
							try {
								@SuppressWarnings("unchecked")
								Vector<String> imageList = (Vector<String>) entity;
								if (imageList == null) {
									return;
								}
								if (imageList.size() > 0) {
									showImageList(imageList);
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
	 * Rewrites the first "images/ha/small", "big" or "large" segment of each URL to "ha_pic/large"
	 * and drops any URL containing "nopic". For example, ".../images/ha/small/12.jpg" becomes
	 * ".../ha_pic/large/12.jpg". If every URL is dropped, the pager stays hidden.
	 */
	protected void showImageList(Vector<String> originList) {
		try {
			Vector<String> smallHeightImageList = new Vector<String>();
			String newpath;
			for (String path : originList) {
				newpath = path.replaceFirst("images/ha/(small|big|large)",
						"ha_pic/large");
				if (newpath.indexOf("nopic") < 0) {
					smallHeightImageList.add(newpath);
				}
			}
			if (smallHeightImageList.isEmpty()) {
				return;
			}
			View views = (View) findViewById(R.id.view_pager);
			views.setVisibility(View.VISIBLE);
			ViewPager pager = (ViewPager) findViewById(R.id.pager);
			adapter.context = this;
			adapter.imageList = smallHeightImageList;
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(pageListener);

			TextView txt_texo = (TextView) findViewById(R.id.txt_number);
			txt_texo.setText("1/" + smallHeightImageList.size());

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Pager positions start at 0, so the counter adds 1. Position 0 of 5 images shows "1/5".
	 */
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			TextView txt_texo = (TextView) findViewById(R.id.txt_number);
			int index = position + 1;
			txt_texo.setText(index + "/" + adapter.getCount());
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Per instance, so each screen keeps its own shown values. They stay null until a result has
	 * been shown.
	 */
	private String wanyuan, yuan;

	/**
	 * Every client except lvdi adds the estate to asset management at once, with price 0 and cycle
	 * 0. The request starts before the progress dialog is shown, and the reply later dismisses it.
	 * For lvdi, a form collects the loan cycle and amount instead.
	 */
	private void dialog() {
		if (Constants.app_client != client.lvdi) {
			ProgressDialog pd_dia = new ProgressDialog(this);
			pd_dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd_dia.setTitle("请稍候");
			pd_dia.setMessage("正在进入资产管理");
			updateHouseFromServer(pd_dia, 1, 0, 0);
			pd_dia.setIndeterminate(true);
			pd_dia.setCancelable(true);
			pd_dia.show();
		} else {
			final ManageCustomDialog dialog = new ManageCustomDialog(this);
			dialog.setOnPositiveListener(new OnClickListener() {
				public void onClick(View v) {
					if (!Util
							.checkNetwork(EstatePriceDetailActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						return;
					}
					// The cycle must parse as an integer from 1 to 36. Inputs such as "0", "37" or
					// "abc" are rejected with a toast.
					String cycle = et_mgtcycle.getText().toString();
					boolean is_conform = false;
					int mgtcycle = 0;
					try {
						mgtcycle = Integer.parseInt(cycle);
						if (mgtcycle > 0 && mgtcycle <= 36) {
							is_conform = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!is_conform) {
						ToastUtil.show("请输入大于0小于等于36的整数");
						return;
					}

					// An empty or unparsable amount is rejected before any request is made.
					String mprice = et_mprice.getText().toString();
					if (Util.isEmpty(mprice)) {
						if (Constants.app_client != client.lvdi) {
							ToastUtil.show("请输入正确的抵押价格");
						} else {
							ToastUtil.show("请输入正确的贷款金额");
						}
						return;
					}
					double mortgage;
					try {
						mortgage = Double.parseDouble(mprice);
					} catch (NumberFormatException e) {
						ToastUtil.show("请输入正确的贷款金额");
						return;
					}
					// Rounds the amount half-up to 2 decimals, so 12.3456 becomes 12.35. new
					// BigDecimal(double) keeps the exact binary value of the parsed number.
					BigDecimal b = new BigDecimal(mortgage);
					double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					boolean flg;
					if (Constants.app_client != client.lvdi) {
						flg = f1 >= 0.5 * f1 && f1 <= 1.5 * f1;
						if (!flg) {
							Toast.makeText(EstatePriceDetailActivity.this,
									"请输入正确的抵押价格", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						flg = f1 > 0 && f1 <= 1.5 * f1;
						if (!flg) {
							ToastUtil.show("请输入正确的贷款金额");
							return;
						}
					}
					// The progress dialog cannot be cancelled. lvdi sends an approval request
					// (deleteflag 2) with the amount and cycle, and the other branch adds to
					// management (deleteflag 1).
					ProgressDialog pd_dia = new ProgressDialog(
							EstatePriceDetailActivity.this);
					pd_dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd_dia.setTitle("请稍候");
					if (Constants.app_client == client.lvdi) {
						pd_dia.setMessage("正在申请审批");
					} else {
						pd_dia.setMessage("正在进入资产管理");
					}
					pd_dia.setIndeterminate(true);
					pd_dia.setCancelable(false);
					pd_dia.show();
					if (Constants.app_client == client.lvdi) {
						pd_dia.setMessage("正在申请审批");
						updateHouseFromServer(pd_dia, 2, f1, mgtcycle);
					} else {
						pd_dia.setMessage("正在进入资产管理");
						updateHouseFromServer(pd_dia, 1, f1, mgtcycle);
					}
				}
			});
			dialog.setOnNegativeListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	/**
	 * Inflates managedialog and binds its inputs and buttons into the activity's own fields, which
	 * the positive listener reads. Only one such dialog should therefore be live at a time. The
	 * three setContentView overrides do nothing, so the view is installed only by the super call
	 * in setCustomDialog.
	 */
	class ManageCustomDialog extends Dialog {

		public ManageCustomDialog(Context context) {
			super(context);
			if (Constants.app_client == client.lvdi) {
				setTitle("审批要素");
			} else {
				setTitle("管理要素");
			}
			setCustomDialog();
		}

		private void setCustomDialog() {
			View mView = LayoutInflater.from(getContext()).inflate(
					R.layout.managedialog, null);
			et_mgtcycle = (EditText) mView.findViewById(R.id.et_mgtcycle);
			et_mprice = (EditText) mView.findViewById(R.id.et_mprice);
			tv_dia_title = (TextView) mView.findViewById(R.id.tv_dia_title);
			tv_dia_detail = (TextView) mView.findViewById(R.id.tv_dia_detail);
			et_mprice.setInputType(InputType.TYPE_CLASS_PHONE);
			et_mgtcycle.setInputType(InputType.TYPE_CLASS_PHONE);
			// wanyuan is null until a sale result has been shown. For lvdi, this hint is replaced
			// just below.
			et_mprice.setHint(wanyuan);
			positiveButton = (Button) mView.findViewById(R.id.positiveButton);
			negativeButton = (Button) mView.findViewById(R.id.negativeButton);
			rb_year = (RadioButton) mView.findViewById(R.id.rb_year);
			if (Constants.app_client == client.lvdi) {
				tv_dia_title.setText("申请审批");
				tv_dia_detail
						.setText("请填写申请贷款金额和贷款周期，贷款周期为1~36个月");
				et_mgtcycle.setHint("贷款周期");
				et_mprice.setHint("贷款金额");
			}
			super.setContentView(mView);
		}

		@Override
		public void setContentView(View view) {
		}

		@Override
		public void setContentView(int layoutResID) {
		}

		@Override
		public void setContentView(View view, ViewGroup.LayoutParams params) {
		}

		public void setOnPositiveListener(View.OnClickListener listener) {
			positiveButton.setOnClickListener(listener);
		}

		public void setOnNegativeListener(View.OnClickListener listener) {
			negativeButton.setOnClickListener(listener);
		}
	}

	@Override
	public void onBackPressed() {
		// Returns result 101 with the current estateInfo, the same as the back button in onClick.
		setResult(101, new Intent().putExtra("estateInfo", estateInfo));
		finish();
	}

	private ViewSnipper viewSnipper;

	/**
	 * Before any group is shown, while the graph is still loading, only a toast appears.
	 * Otherwise, one capture of layoutGraph into the snapshot file starts, unless a snipper is
	 * already held. The capture callbacks all post MSG_CAPTURE.
	 */
	private void showShare() {
		if (assinfo == null && layoutGraph.isLoaddViewFromData()) {
			Toast.makeText(EstatePriceDetailActivity.this,
					getString(R.string.loaddingViewPleaseWait),
					Toast.LENGTH_LONG).show();
		} else {
			if (viewSnipper == null) {
				viewSnipper = new ViewSnipper();
				viewSnipper.capture(viewCapture,
						EstatePriceDetailActivity.this, getSnapFilePath(),
						this);
			}
		}
	}


	/**
	 * Joins the temp folder and the snipper id with exactly one slash and adds ".jpg". For
	 * example, "/tmp/g" and "/tmp/g/" both give "/tmp/g/<id>.jpg".
	 */
	private String getSnapFilePath() {
		String path = data.tempFloderGraphis;
		if (path.lastIndexOf("/") != path.length() - 1) {
			path += "/" + getViewSnipperId();
		} else {
			path += getViewSnipperId();
		}
		path += ".jpg";
		LC.a("path:" + path);
		return path;
	}

	private void updateUiByCapture() {

		// Runs for each MSG_CAPTURE and from onResume, so the same status can be checked more than
		// once.
		try {
			if (viewSnipper == null) {
				return;
			}
			// Nothing happens until capture has finished. Only Success opens the share panel; any
			// finished capture releases the snipper.
			ViewSnipper.EStatus eStatus = viewSnipper.getCaptureStatus();
			if (eStatus == null
					|| eStatus == ViewSnipper.EStatus.NotRun
					|| eStatus == ViewSnipper.EStatus.Running) {
				return;
			}

			if (eStatus == ViewSnipper.EStatus.Success) {
				onShareAction();
			}
			destroySnapper();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Looks the snipper up by id in app memory rather than trusting the field. A found snipper is
	 * detached, cancelled and removed. If none is found, the field still ends up null because it
	 * took the lookup result.
	 */
	private void destroySnapper() {
		try {
			String id = getViewSnipperId();
			viewSnipper = (ViewSnipper) app.getMemoryData(id);
			if (viewSnipper != null) {
				viewSnipper.setCaptureListener(null);
				viewSnipper.cancel();
				viewSnipper = null;
				app.removeMemoryData(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Re-attaches to a capture stored under today's id. A capture started before the activity
	 * paused still reaches the share panel this way.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String id = getViewSnipperId();
		viewSnipper = (ViewSnipper) app.getMemoryData(id);
		if (viewSnipper != null) {
			viewSnipper.setCaptureListener(EstatePriceDetailActivity.this);
			updateUiByCapture();
		}
	}

	/**
	 * An estate with a hacode is shared under its haname. Otherwise the location is used, falling
	 * back to haname.
	 */
	public String getSharedTitle() {
		if (!Util.isEmpty(estateInfo.getTerm().getHacode())) {
			return estateInfo.getTerm().getHaname();
		} else {
			String location = estateInfo.getTerm().getLocation();
			if (Util.isEmpty(location)) {
				location = estateInfo.getTerm().getHaname();
			}
			return location;
		}
	}



	/**
	 * deleteflag 2 sends an approval request with the loan amount and years. deleteflag 0 deletes
	 * the suite and 1 adds it to management, both through updatesuit. The cycle and mortgage are
	 * written to estateInfo as text first, so price 0 and year 0 give "0.0" and "0". A missing uid
	 * or suitcode returns before any request is made.
	 */
	protected void updateHouseFromServer(final ProgressDialog dialog,
			final int deleteflag, final double price, final int year) {

		try {
			final String uid = userInfo.getUserId();
			final String suitcode = estateInfo.getSuitcode();
			estateInfo.setMgtcycle(year + "");
			estateInfo.setMortgage(price + "");
			if (Util.isEmpty(uid) || Util.isEmpty(suitcode)) {
				return;
			}
			final RequestParams requestParams = new RequestParams();
			requestParams.put("apiKey", Util.getAppKey());
			requestParams.put("suitcode", suitcode);
			if (deleteflag == 2) {
				requestParams.put("uid", uid);
				requestParams.put("loanprice", price);
				requestParams.put("loanyears", year);
				Network.getData(requestParams, RequestID.addapplylog,
						new IDataListener() {

							@Override
							public void onAchieved(Object entity) {
								ResultInfo ri = (ResultInfo) entity;
								if (ri == null
										|| ri.getStatus() == null) {
									ToastUtil.show("添加失败");
									dialog.dismiss();
									return;
								}
								if (!Util.isEmpty(ri.getDataInfo())) {
									ToastUtil.show(ri.getDataInfo());
								}
								dialog.dismiss();
								finish();
							}
						});
			} else {
				requestParams.put("updateuid", uid);
				requestParams.put("ptype", "client");
				requestParams.put("usertype", "fjgj");
				if (deleteflag == 0) {
					requestParams.put("delflag", 1);
				} else if (deleteflag == 1) {
					requestParams.put("mgtflag", 1);
					requestParams.put("mgtuid", uid);
				}
				Network.getData(requestParams, RequestID.updatesuit,
						new IDataListener() {

							@Override
							public void onAchieved(Object entity) {
								// This local flag shadows the activity's flag field and only
								// records whether the reply started with status "1".
								String response = (String) entity;
								String[] array;
								boolean flag = false;
								if (response != null) {
									array = response.trim().split("\\|");
									if (array != null && array.length == 2) {
										if (array[0].equalsIgnoreCase("1")) {
											flag = true;
										}
									}
								}
								// A successful delete returns result 1. A successful add or
								// approval returns result 2 with estateInfo, and the screen
								// closes. A failure shows a toast chosen by the action and client,
								// and the dialog is dismissed either way.
								if (flag) {
									if (deleteflag == 0) {
										setResult(1);
									} else {
										setResult(2, new Intent().putExtra(
												"estateInfo", estateInfo));
										ToastUtil.show("已成功加入资产管理");
									}
									finish();
								} else {
									if (deleteflag == 0) {
										ToastUtil.show("删除房产失败");
									} else {
										if (Constants.app_client == client.lvdi) {
											ToastUtil.show("申请审批失败");
										} else {
											ToastUtil
													.show("加入资产管理失败，请重新尝试。");
										}
									}
								}
								dialog.dismiss();
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the three Weibo result codes to toasts. Any other code shows nothing.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			ToastUtil.show(R.string.weibosdk_demo_toast_share_success);
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			ToastUtil.show(R.string.weibosdk_demo_toast_share_canceled);
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			ToastUtil
					.show(getString(R.string.weibosdk_demo_toast_share_failed)
							+ "Error Message: " + baseResp.errMsg);
			break;
		}
	}

	/**
	 * Needs WeChat installed and the snapshot file present. The image is sent by file path with a
	 * 150x150 PNG thumbnail, and isTimeline picks the timeline over a chat. Util.weixinFlag is set
	 * to 3 before sending.
	 */
	protected void doWeiXinShare(boolean isTimeline) {

		if (!api.isWXAppInstalled()) {
			ToastUtil.show("请先安装微信客户端");
			return;
		}
		Util.weixinFlag = 3;
		String path = getSnapFilePath();
		if (!new File(path).exists()) {
			ToastUtil.show("分享内容不存在 path = " + path);
			return;
		}
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		final WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The full decoded image is recycled once scaled, and bmpToByteArray recycles the
		// thumbnail after compressing it.
		Bitmap gettp = BitmapFactory.decodeFile(path);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(gettp, 150, 150, true);
		gettp.recycle();
		msg.thumbData = bmpToByteArray(thumbBmp, true);

		StringBuffer title = new StringBuffer();
		String sharedTitleStr = getSharedTitle();
		if (sharedTitleStr != null && sharedTitleStr.length() != 0) {
			title.append("#" + sharedTitleStr + "#");
		}
		title.append(getString(R.string.assistPart1));
		title.append("#" + getString(R.string.app_name) + "#,");
		title.append(getString(R.string.houseKeeperWeb));
		msg.title = title.toString();

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Prefixes the current milliseconds with the type. For example, "img" followed by 123456 gives
	 * "img123456". A null type gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Uses the same title text as the WeChat and email shares. "#title#" is included only when the
	 * title is non-empty, followed by assistPart1, "#app_name#," and the web string.
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		StringBuffer title = new StringBuffer();
		String sharedTitleStr = getSharedTitle();
		if (sharedTitleStr != null && sharedTitleStr.length() != 0) {
			title.append("#" + sharedTitleStr + "#");
		}
		title.append(getString(R.string.assistPart1));
		title.append("#" + getString(R.string.app_name) + "#,");
		title.append(getString(R.string.houseKeeperWeb));
		textObject.text = title.toString();
		return textObject;
	}

	/**
	 * A Weibo client reporting API level 10351 or higher gets a text-plus-image message. Older
	 * clients get a single-object message.
	 */
	protected void doWeiBoShare() {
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

		// 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}

	public void moveToEmailShare() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri
				.parse("mailto:"));
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.shareTitle));
		StringBuffer title = new StringBuffer();
		String sharedTitleStr = getSharedTitle();
		if (sharedTitleStr != null && sharedTitleStr.length() != 0) {
			title.append("#" + sharedTitleStr + "#");
		}
		title.append(getString(R.string.assistPart1));
		title.append("#" + getString(R.string.app_name) + "#,");
		title.append(getString(R.string.houseKeeperWeb));
		intent.putExtra(Intent.EXTRA_TEXT, title.toString());
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"
				+ getSnapFilePath()));
		startActivity(Intent.createChooser(intent, "选择邮件客户端"));
	}

	/**
	 * 获取图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		// Decodes the snapshot file from getSnapFilePath, so showShare must have produced that
		// file first.
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(BitmapFactory
				.decodeFile(getSnapFilePath()));
		return imageObject;
	}

	/**
	 * Sends the text and the snapshot image together in one request.
	 */
	private void sendMultiMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();

		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}

	// 接收微博客户端返回的分享结果
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Positions follow ItemsText order. Without a network connection only a toast appears and the
	 * panel stays open. Otherwise the panel is dismissed after any choice.
	 */
	private AdapterView.OnItemClickListener shareClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (!Util.checkNetwork(EstatePriceDetailActivity.this)) {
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
			}
			if (popGridView != null) {
				popGridView.dismiss();
			}

		}
	};

	/**
	 * The panel is created once, then reused and shown at the bottom of rl_all.
	 */
	private void onShareAction() {
		if (popGridView == null) {
			popGridView = new PopGridView(this, getGridData());
			popGridView.setOnItemClickListener(shareClickListener);
		}
		popGridView.showAtLocation(rl_all, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onCaptured(View src, Bitmap bitmap, String savePath) {
		// Only the saved file is used afterwards, so the bitmap is recycled here. Each callback
		// only posts MSG_CAPTURE, and updateUiByCapture reads the snipper's status on the
		// handler's thread.
		bitmap.recycle();
		UiUpdateHandler.sendEmptyMessage(MSG_CAPTURE);
	}

	@Override
	public void onCaptureStart(View src) {
		UiUpdateHandler.sendEmptyMessage(MSG_CAPTURE);
	}

	@Override
	public void onCaptureFailed(View src, Exception e) {
		UiUpdateHandler.sendEmptyMessage(MSG_CAPTURE);
	}

	/**
	 * Serves as both the snapshot file name and the app-memory key. The same estate and flag on
	 * the same day therefore share one snapshot.
	 */
	private String getViewSnipperId() {
		return "EstatePriceSnipper_" + estateInfo.getSuitcode() + "_" + flag
				+ "_" + getDataFlag();
	}

	/**
	 * Concatenates the year, the 1-based month and the day without padding, so the value changes
	 * once a day.
	 */
	private String getDataFlag() {
		Calendar calendar = Calendar.getInstance();
		return "" + calendar.get(Calendar.YEAR)
				+ (1 + calendar.get(Calendar.MONTH))
				+ calendar.get(Calendar.DATE);
	}

	@Override
	public void onClick(View view) {
		try {
			super.onClick(view);
			switch (view.getId()) {
			case R.id.iv_tip:
				ToastUtil.show("仅供参考");
				break;
			case R.id.ll_back://返回
				setResult(101, new Intent().putExtra("estateInfo", estateInfo));
				finish();
				break;
			case R.id.rl_share://分享
				showShare();
				break;
			// An estate with a hacode opens its housing detail. Otherwise the trend screen opens
			// around the GPS point, using productType and isFromSearch.
			case R.id.ll_trend://行情
				if (!Util.checkNetwork(EstatePriceDetailActivity.this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				AssessParam param = estateInfo.getTerm();
				if (!Util.isEmpty(param.getHacode())) {
					BasicInfo basicInfo = new BasicInfo();
					basicInfo.setHaid(param.getHacode());
					basicInfo.setProducttype(param.getProptype());
					basicInfo.setCitycode(param.getCity());
					if (flag == 1) {
						basicInfo.setPricetype(2);// 售价
					} else {
						basicInfo.setPricetype(1);// 租金
					}
					basicInfo.setHousingflag(flag - 1);
					basicInfo.setHaname(param.getHaname());
					basicInfo.setHaFJlocation(param.getGps());
					Intent intent = new Intent(
							EstatePriceDetailActivity.this,
							HousingInfoDetailActivity.class);
					intent.putExtra("info", basicInfo);
					startActivity(intent);
				} else {
					BasicInfo basicInfo = new BasicInfo();

					basicInfo.setProducttype(productType);
					basicInfo.setCitycode(param.getCity());

					if (flag == 1) {
						basicInfo.setPricetype(2);// 售价
					} else {
						basicInfo.setPricetype(1);// 租金
					}
					basicInfo.setHousingflag(flag - 1);
					basicInfo.setHaFJlocation(param.getGps());
					Intent intent = new Intent(EstatePriceDetailActivity.this,
							TrendActivity.class);
					intent.putExtra("info", basicInfo);
					intent.putExtra("isFromSearch", true);
					startActivity(intent);
				}

				break;
			case R.id.rl_xiangsianli://相似案例
				Intent it = new Intent();
				it.setClass(this, EstateCompareActivity.class);
				// Passes aInfo, which stays null until a result has been shown.
				it.putExtra("info", aInfo);
				startActivity(it);
				break;
			case R.id.rl_gujiayiyi://估价异议
				Intent intent = new Intent(EstatePriceDetailActivity.this,
						EvaluateObjectionActivity.class);
				intent.putExtra("suitCode", estateInfo.getSuitcode());
				// Passes the shown baselines. wanyuan is set only for sales and yuan only for
				// rents.
				intent.putExtra("wanyuan", wanyuan);
				intent.putExtra("yuan", yuan);
				intent.putExtra("reportid", reportid);
				intent.putExtra("flag", flag);
				startActivity(intent);
				break;
			case R.id.rl_manage://添加
				if (!Util.checkNetwork(EstatePriceDetailActivity.this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				dialog();
				break;
			case R.id.rl_fabu://发布
				fabu();
				break;
			// Each objection button records its choice in yiyiflg, resets all three backgrounds,
			// then highlights itself in the client's style.
			case R.id.btnpiangao://偏高
				yiyiflg = 1;
				resetBtn();
				if(Constants.app_client == client.lvdi)
				{
					btnpiangao.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
				}else if(Constants.app_client == client.jinzheng)
				{
					btnpiangao.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
				}else
				{
					btnpiangao.setBackgroundResource(R.drawable.btn_yiyi_press);
				}
				
				break;
			case R.id.btnpiandi://偏低
				yiyiflg = 2;
				resetBtn();
				if(Constants.app_client == client.lvdi)
				{
					btnpiandi.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
				}else if(Constants.app_client == client.jinzheng)
				{
					btnpiandi.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
				}else
				{
					btnpiandi.setBackgroundResource(R.drawable.btn_yiyi_press);
				}
				break;
			case R.id.btnqita://其他
				yiyiflg = 3;
				resetBtn();
				if(Constants.app_client == client.lvdi)
				{
					btnqita.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
				}else if(Constants.app_client == client.jinzheng)
				{
					btnqita.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
				}else
				{
					btnqita.setBackgroundResource(R.drawable.btn_yiyi_press);
				}
				
				break;
			case R.id.btnsubmit:
				if (Util.checkNetwork(EstatePriceDetailActivity.this)) {
					submitYiyi();
				} else {
					ToastUtil.show(R.string.no_active_network);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Requests a result with REQUEST_FABU. onActivityResult acts only on request code 100, so this
	 * result goes only to super.
	 */
	void fabu() {
		Intent it = new Intent(EstatePriceDetailActivity.this,
				FabuActivity.class);
		it.putExtra("estateInfo", estateInfo);
		startActivityForResult(it, REQUEST_FABU);
	}

	/**
	 * Blocks a second objection while one is in flight. Any failure clears it. After a success it
	 * stays set, so later submissions are ignored.
	 */
	private boolean yirequstflag;

	/**
	 * Requires a report id, which comes from the server chain or from history. hqflag is the sale
	 * or rent flag, sent as appraisalflag.
	 */
	protected void subyiyi(int yyflag, int hqflag, double expectPrice,
			final String note) {
		try {
			if (Util.isEmpty(reportid)) {
				ToastUtil.show("正在获取数据，请稍等一下");
				return;
			}
			if (yirequstflag) {
				return;
			}
			yirequstflag = true;
			RequestParams requestParams = new RequestParams();
			requestParams.put("apiKey", Util.getAppKey());
			requestParams.put("suitcode", estateInfo.getSuitcode());
			requestParams.put("reportid", reportid);
			requestParams.put("yyflag", yyflag);
			requestParams.put("appraisalflag", hqflag);
			requestParams.put("exprice", expectPrice);
			requestParams.put("note", note);
			requestParams.put("uid", userInfo.getUserId());
			Network.postData(requestParams, RequestID.add_feedback,
					new IDataListener() {

						@Override
						public void onAchieved(Object entity) {
							ResultInfo ri = (ResultInfo) entity;
							if (ri == null || ri.getStatus() == null) {
								ToastUtil.show("提交失败，请稍后再试");
								yirequstflag = false;
								return;
							}
							// On success the keyboard is hidden, the submitted panel is shown and
							// the objection form is hidden.
							if (ri.getStatus().equals("success")) {
								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(
												getCurrentFocus()
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
								rl_yjtj.setVisibility(View.VISIBLE);
								ll_showyiyi.setVisibility(View.GONE);
								return;
							}
							ToastUtil.show(ri.getDataInfo());
							yirequstflag = false;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			yirequstflag = false;
			return;
		}
	}

	/**
	 * High or low (1 or 2) requires an expected price from 50% to 150% of the shown price. For
	 * example, a baseline of "346" accepts 173 to 519. A parse error leaves the check false, so
	 * the warning appears. Other (3) requires a note, and a price is optional but checked the same
	 * way when given.
	 */
	private void submitYiyi() {
		try {
			if (yiyiflg == 0) {
				ToastUtil.show("请选择偏高、偏低或其他");
				return;
			}
			if (yiyiflg == 1 || yiyiflg == 2) {
				if (Util.isEmpty(etprice.getText().toString())) {
					ToastUtil.show("请输入预期价格");
					return;
				}
				String exprice_str = etprice.getText().toString();
				boolean flg = false;
				double exprice = 0.0D;
				try {
					exprice = Double.parseDouble(exprice_str);
					double hqprice;
					if (flag == 1) {
						hqprice = Double.parseDouble(wanyuan
								.replace(",", ""));
					} else {
						hqprice = Double.parseDouble(yuan.replace(",", ""));
					}
					if (exprice > 0 && exprice >= hqprice * 0.5
							&& exprice <= hqprice * 1.5) {
						flg = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
				if (!flg) {
					ToastUtil.show("您输入的数值严重偏离市场价值，请输入真实数据。");
					return;
				}
				String note = etyijian.getText().toString();
				subyiyi(yiyiflg, flag, exprice, note);
			} else if (yiyiflg == 3) {
				if (Util.isEmpty(etyijian.getText().toString())) {
					ToastUtil.show("请输入异议说明");
					return;
				}
				boolean flg = false;
				double expectprice = 0;
				String str = etprice.getText().toString();
				// An unparsable price in this branch throws to the outer catch, which logs it and
				// sends nothing.
				if (!Util.isEmpty(str)) {
					expectprice = Double.parseDouble(str);
					double hqprice;
					if (flag == 1) {
						hqprice = Double
								.parseDouble(wanyuan.replace(",", ""));
					} else {
						hqprice = Double.parseDouble(yuan.replace(",", ""));
					}
					if (expectprice > 0 && expectprice >= hqprice * 0.5
							&& expectprice <= hqprice * 1.5) {
						flg = true;
					}
					if (!flg && !Util.isEmpty(str)) {
						Toast.makeText(this, "您输入的数值严重偏离市场价值，请输入真实数据。",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				subyiyi(yiyiflg, flag, expectprice, etyijian.getText()
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			return;
		}
	}

	/**
	 * All three buttons go back to the gray background before the chosen one is highlighted.
	 */
	void resetBtn() {
		btnpiangao.setBackgroundResource(R.drawable.selector_bg_lightgray);
		btnpiandi.setBackgroundResource(R.drawable.selector_bg_lightgray);
		btnqita.setBackgroundResource(R.drawable.selector_bg_lightgray);
	}
}
