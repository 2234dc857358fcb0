/*
 * Shows one saved property with its valuation results, nearby market prices and its sale and rent
 * valuation history. It also offers actions to delete the property, add it to asset management or
 * apply for approval, and start new valuations. The static entry point builds the EstateInfo from
 * the program data and passes it by intent. initView reads it back, keeps a cloned copy in
 * data.getHQList() under its suitcode, and fills the views. Market prices come from a request
 * chain: optional area detail for coordinates, then sale, then rent, each search widening from
 * area code to 500 m and then 1000 m. Network results go to the cached copy and the history maps,
 * which the click handlers and adapters read back.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.Data.parse.DetailHaEntity;
import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.Data.parse.DrawSectionEntity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.entity.HistoryListInfo;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.network.Network;
import com.ixlezo.parse.BaseXmlParser;
import com.belvetra.housekeeper.parser.HousingInfoDetailParser;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.MultpleBlockTextView;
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

/**
 * 我的资产 --详细历史页面
 *
 */
public class EstateInfoActivity extends BasicActivity{
	private TextView tv_manage;
	private MultpleBlockTextView textSizeInfo;
	private TextView textDate;
	private EstateInfo estateInfo;
	private LinearLayout ll_pinggu;
	private LinearLayout ll_sale_pg;
	private LinearLayout ll_rent_pg;
	private LinearLayout ll_yujing;
	private ImageView iv_sale_hq;
	private ImageView iv_rent_hq;
	private LinearLayout ll_no_manage;
	private LinearLayout ll_had_manage;
	private LinearLayout ll_sale_hq;
	private LinearLayout ll_rent_hq;
	private LinearLayout ll_hangqing;
	private TextView tv_sale_time_hq;
	private TextView tv_sale_value_hq;
	private TextView tv_rent_time_hq;
	private TextView tv_rent_value_hq;
	private TextView tv_sale_pg_nodata_hq;
	private TextView tv_rent_pg_nodata_hq;
	private TextView tv_mgtcycle;
	private TextView tv_mortgage;
	private LinearLayout ll_diver;
	private ImageView iv_history;
	private ImageView iv_delete;
	private ImageView iv_manage;
	private  String suitcode;
	/**
	 * Product type sent with market requests. initView overwrites the default 11 with the term's
	 * proptype, and 11 selects the "本小区" label over "本楼盘" in market texts.
	 */
	private  int ptype = 11;
	private TextView tv_xinpinggu;
	/**
	 * Sale price in units of ten thousand, whole part only, set when the management dialog is
	 * built. It bounds the price typed into that dialog.
	 */
	private int curvalue;
	
	/**
	 * Sale valuation in units of ten thousand, set by doUpdatePG. Until a non-zero sale price is
	 * shown it stays 0, and the manage action then refuses to open.
	 */
	private float value;
	//默认为出售类
	private int flag = 1;
	private TextView tv_no_history;
	private RelativeLayout rl_sale_hq;
	private RelativeLayout rl_rent_hq;
	private SwipeRefreshLayout srl_sale;
	private SwipeRefreshLayout srl_lease;
	private LayoutInflater inflater;
	private TextView tv_sale;
	private TextView tv_lease;
	private ListView lv_sale;
	private ListView lv_lease;
	/**
	 * Pages of one history request, gathered in order by requestData and flattened by updataView.
	 */
	private ArrayList<HistoryListInfo> allList;
	/**
	 * The adapters keep these exact list objects, so they are refilled in place, never reassigned.
	 * The lease adapter also tells its rows apart by comparing its list to leaseList.
	 */
	private ArrayList<EstateInfo> saleList;
	private ArrayList<EstateInfo> leaseList;
	private HistoryListAdapter saleadapter;
	private HistoryListAdapter leaseadapter;

	//每页数据条数
	private int pagesize = 20;
	//总页数
	private int pagecount = 1;
	//当前页
	private int page = 1;

	private TextView tv_dia_title;
	private HousingInfoDetailParser mHousingDetailParser;
	/**
	 * True while a market request may query by area code. Once the area search finds nothing it
	 * turns false, so the retry uses a coordinate radius instead.
	 */
	private boolean pSecFlg = true;
	/**
	 * Search radius in metres for coordinate market queries. It steps from 500 to 1000 on an empty
	 * result, and sale success or sale give-up resets it to 500 for the rent request.
	 */
	private int distance = 500;
	private EditText et_mgtcycle;
	private EditText et_mprice;
	private Button positiveButton;
	private Button negativeButton;
	private TextView tv_dia_detail;
	private TextView tv_title;
	private TextView tv_address;
	private TextView tv_sale_pg_nodata;
	private TextView tv_rent_pg_nodata;
	private TextView tv_sale_time_pg;
	private TextView tv_rent_time_pg;
	private TextView tv_rent_value_pg;
	private TextView tv_sale_value_pg;
	private RelativeLayout rl_history;
	private RelativeLayout rl_delete;
	private RelativeLayout rl_manage;
	private LinearLayout ll_delete;
	private LinearLayout ll_manage_item;
	private TextView tv_address_title;
    private TextView tv_sale_value_pg_cx;
    private TextView tv_rent_value_pg_cx;
    private TextView tv_add_manage;
    /**
     * Market prices without units, kept only to pass to the area detail screen. They stay null
     * until a market request succeeds.
     */
    String sale_hq_value_nounit;
    String rent_hq_value_nounit;
    private View v_center_bottom;
	private ImageView iv_map;

	public interface CallBackMethod{
		public void PerfromMethod(boolean isSuc);
	}
	/**
	 * 打开程序数据中以 code 保存的房产 (data.getHQList()) 的详细页；不在其中时取旧版房产列表中 GUID 为 code 的房产
	 */
	public static void showEstateInfoActivity(Activity activity, String code) {
		com.belvetra.housekeeper.parser.Data data = ((MainApplication) activity.getApplication()).getData();
		// An entry already in the HQ map wins. The older list is only used to build an EstateInfo
		// when the map has nothing for this code.
		EstateInfo estate = data.getHQList().get(code);
		com.belvetra.housekeeper.housesource.EstateInfo old = data.getEstateInfoList().getItem(code);
		if (estate == null && old != null) {
			estate = new EstateInfo();
			estate.setSuitcode(old.serverHouseID);
			estate.setSuitname(old.ha.name);
			estate.setCitycode(old.ha.cityCode);
			estate.setDistcode(old.ha.districtCode);
			estate.setAddtime(old.date);
			estate.setBuytime(old.date);
			estate.setMgtflag(String.valueOf(old.mgtflag));
			// Prices are truncated to whole numbers, and zero or negative means no price. For
			// example 1234567.8 becomes "1234567" and 0 becomes null.
			estate.setSaleprice(old.priceSale > 0 ? String.valueOf((long) old.priceSale) : null);
			estate.setRentprice(old.priceLease > 0 ? String.valueOf((long) old.priceLease) : null);
			com.belvetra.housekeeper.entity.AssessParam term = new com.belvetra.housekeeper.entity.AssessParam();
			term.setCity(old.detail.city);
			term.setHacode(old.detail.haCode);
			term.setHaname(old.ha.name);
			term.setLocation(old.detail.address);
			term.setDist_code(old.ha.districtCode);
			term.setProptype(old.detail.proptype);
			term.setBldgarea(old.detail.size);
			term.setFloor(old.detail.floor);
			term.setHeight(old.detail.floorHeight);
			term.setFacecode(old.detail.faceCode);
			term.setInt_deco(String.valueOf(old.detail.decoCode));
			term.setBr(old.detail.bedRoom);
			term.setLr(old.detail.hallRoom);
			term.setBa(old.detail.bathRoom);
			term.setBldgtype(old.detail.builddingType);
			term.setBuildyear(old.detail.year);
			// A zero longitude is taken as no position, so the term keeps no gps string. Otherwise
			// gps is "longitude,latitude".
			if (old.detail.longitude != 0) {
				term.setGps(old.detail.longitude + "," + old.detail.latitude);
			}
			estate.setTerm(term);
		}
		Intent intent = new Intent(activity, EstateInfoActivity.class);
		intent.putExtra("estateInfo", estate);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_estate_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		try {
			// The estate passed by intent is the working copy. The map entry cloned from it below
			// is a separate object, and network results are written to that cached entry.
			estateInfo = (EstateInfo)getIntent().getSerializableExtra("estateInfo");
			suitcode = estateInfo.getSuitcode();
			ptype = estateInfo.getTerm().getProptype();
			tv_title = (TextView)findViewById(R.id.tv_title);
			// The clone is only stored if nothing is cached yet, so an existing entry (with its
			// gps and evaluation results) is kept. After this, every lookup of this suitcode in
			// the HQ map in this class finds an entry.
			if(data.getHQList().get(estateInfo.getSuitcode())==null){
				data.getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
			}
			ll_pinggu = (LinearLayout)findViewById(R.id.ll_pinggu);
			tv_address_title = (TextView)findViewById(R.id.tv_address_title);
			iv_map = (ImageView)findViewById(R.id.iv_map);
			rl_sale_hq = (RelativeLayout)findViewById(R.id.rl_sale_hq);
			rl_rent_hq = (RelativeLayout)findViewById(R.id.rl_rent_hq);
			v_center_bottom = (View)findViewById(R.id.v_center_bottom);
			iv_map.setOnClickListener(this);
			ll_delete = (LinearLayout)findViewById(R.id.ll_delete);
			ll_sale_pg = (LinearLayout)findViewById(R.id.ll_sale_pg);
			ll_delete.setOnClickListener(this);
			ll_no_manage = (LinearLayout)findViewById(R.id.ll_no_manage);
			ll_rent_pg = (LinearLayout)findViewById(R.id.ll_rent_pg);
			ll_sale_hq = (LinearLayout)findViewById(R.id.ll_sale_hq);
			ll_rent_hq = (LinearLayout)findViewById(R.id.ll_rent_hq);
			ll_had_manage = (LinearLayout)findViewById(R.id.ll_had_manage);
			ll_diver = (LinearLayout)findViewById(R.id.ll_diver);
			ll_hangqing = (LinearLayout)findViewById(R.id.ll_hangqing);
			iv_history = (ImageView)findViewById(R.id.iv_history);
			iv_manage = (ImageView)findViewById(R.id.iv_manage);
			tv_mortgage = (TextView)findViewById(R.id.tv_mortgage);
			tv_mgtcycle = (TextView)findViewById(R.id.tv_mgtcycle);


			tv_sale_time_hq = (TextView)findViewById(R.id.tv_sale_time_hq);
			tv_rent_time_hq = (TextView)findViewById(R.id.tv_rent_time_hq);
			tv_sale_value_hq = (TextView)findViewById(R.id.tv_sale_value_hq);
			tv_rent_value_hq = (TextView)findViewById(R.id.tv_rent_value_hq);

			tv_sale_pg_nodata = (TextView)findViewById(R.id.tv_sale_pg_nodata);
			tv_rent_pg_nodata = (TextView)findViewById(R.id.tv_rent_pg_nodata);
			tv_rent_value_pg = (TextView)findViewById(R.id.tv_rent_value_pg);
			tv_rent_value_pg.setOnClickListener(this);

			rl_history = (RelativeLayout)findViewById(R.id.rl_history);
			rl_delete = (RelativeLayout)findViewById(R.id.rl_delete);
			rl_manage = (RelativeLayout)findViewById(R.id.rl_manage);
			ll_yujing = (LinearLayout)findViewById(R.id.ll_yujing);
			ll_yujing.setOnClickListener(this);
			rl_history.setOnClickListener(this);
			rl_delete.setOnClickListener(this);
			rl_manage.setOnClickListener(this);
			tv_sale_pg_nodata.setOnClickListener(this);
			tv_rent_pg_nodata.setOnClickListener(this);

			textSizeInfo = (MultpleBlockTextView) findViewById(R.id.detailText);
			textSizeInfo.setBackgrounds(new int[] { R.drawable.selector_multple_bg });
			textSizeInfo.setTextColors(new int[] { R.color.default_text });
			textSizeInfo.setSubTextPadding(8, 4);
			textSizeInfo.setSubTextDistance(2, 3);
			textSizeInfo.setTexts(StringToolkit.getEstateSizeUIText(this, estateInfo));
			textDate = (TextView) findViewById(R.id.tv_addtime);
			iv_delete = (ImageView)findViewById(R.id.iv_delete);
		    iv_sale_hq = (ImageView)findViewById(R.id.iv_sale_hq);
		    iv_rent_hq = (ImageView)findViewById(R.id.iv_rent_hq);
			StringToolkit.setEditText(estateInfo.getAddtime(),textDate,new String[0]);

			mHousingDetailParser = new HousingInfoDetailParser();
			// Properties with an area code are titled by suitname or area name. The others use
			// suitname, then the term location, then the area name.
			if(isHa()){
				if(!Util.isEmpty(estateInfo.getSuitname())){
					tv_title.setText(estateInfo.getSuitname());
				}else{
					tv_title.setText(estateInfo.getTerm().getHaname());
				}
				//美化
				if (Constants.app_client == Constants.client.lvdi) {
					iv_map.setImageResource(R.drawable.ol_ha_ld);
				} else if(Constants.app_client == Constants.client.jinzheng){
					iv_map.setImageResource(R.drawable.ol_ha_jz);
				}else{
					iv_map.setImageResource(R.drawable.ol_ha_fjgj);
				}
			}else{
				if(!Util.isEmpty(estateInfo.getSuitname())){
					tv_title.setText(estateInfo.getSuitname());
				}else{
					String location = estateInfo.getTerm().getLocation();
					if(Util.isEmpty(location)){
						location = estateInfo.getTerm().getHaname();
					}
					tv_title.setText(location);
				}
				if(Constants.app_client == Constants.client.jinzheng){
					iv_map.setImageResource(R.drawable.ol_cur_jz);
				}else{
					iv_map.setImageResource(R.drawable.ol_cur);
				}
			}

			tv_address = (TextView)findViewById(R.id.tv_address);
			// The address falls back from the term location to the cached entry's term location,
			// and then to the title text.
			String location = estateInfo.getTerm().getLocation();
			if(Util.isEmpty(location)){
				location = ((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).getTerm().getLocation();
				if(Util.isEmpty(location)){
					tv_address.setText(tv_title.getText());
				}else{
                    tv_address.setText(location);
				}
			}else{
				tv_address.setText(location);
			}

			tv_sale_time_pg = (TextView)findViewById(R.id.tv_sale_time_pg);
			tv_rent_time_pg = (TextView)findViewById(R.id.tv_rent_time_pg);
			tv_sale_time_pg.setOnClickListener(this);
			tv_rent_time_pg.setOnClickListener(this);

			tv_sale_value_pg = (TextView)findViewById(R.id.tv_sale_value_pg);
			tv_sale_value_pg.setOnClickListener(this);

			tv_sale_pg_nodata_hq = (TextView)findViewById(R.id.tv_sale_pg_nodata_hq);
			tv_rent_pg_nodata_hq = (TextView)findViewById(R.id.tv_rent_pg_nodata_hq);
			ll_manage_item = (LinearLayout)findViewById(R.id.ll_manage_item);
        	tv_sale_value_pg_cx = (TextView)findViewById(R.id.tv_sale_value_pg_cx);
        	tv_rent_value_pg_cx = (TextView)findViewById(R.id.tv_rent_value_pg_cx);
        	tv_sale_value_pg_cx.setOnClickListener(this);
        	tv_rent_value_pg_cx.setOnClickListener(this);
        	String gps ;
        	String lng = "";
        	String lat = "";
        	// Coordinates are used only when the string splits into exactly two parts, e.g.
        	// "121.47,31.23" gives lng "121.47" and lat "31.23". A single value leaves both empty.
        	// The cached entry's gps is tried when the term has none.
        	gps = estateInfo.getTerm().getGps();
        	if(!Util.isEmpty(gps)){
        		String[] gpsArray = gps.split(",");
        		if(gpsArray!=null&&gpsArray.length==2)
        		{
        			lng = gpsArray[0];
        			lat = gpsArray[1];
        		}
        	}else{
        		if(!Util.isEmpty(((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).getGps())){
            		String[] gpsArray = ((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).getGps().split(",");
            		if(gpsArray!=null&&gpsArray.length==2)
            		{
            			lng = gpsArray[0];
            			lat = gpsArray[1];
            		}
            	}
        	}
        	//做权限
			if(Constants.app_client == Constants.client.lvdi && !AccountManager.getInstance(this).getUserInfo().isHqzx()){
				// On the lvdi client without the isHqzx permission, both market tiles show a
				// no-permission text and the whole market section is hidden. No market request is
				// started.
				ll_sale_hq.setVisibility(View.INVISIBLE);
				tv_sale_pg_nodata_hq.setVisibility(View.VISIBLE);
				tv_sale_pg_nodata_hq.setText("没有权限");
				ll_rent_hq.setVisibility(View.INVISIBLE);
				tv_rent_pg_nodata_hq.setVisibility(View.VISIBLE);
				tv_rent_pg_nodata_hq.setText("没有权限");
				ll_diver.setVisibility(View.GONE);
				ll_hangqing.setVisibility(View.GONE);
			}else{
				//行情 (房价)
				boolean gpsRequested = false;
				// Area detail is fetched only for properties with an area code whose cached entry
				// has no gps yet, and only with a network. In every other case the sale market
				// request starts directly below.
				if(isHa()){
					//小区id不为空时 查询小区的经纬度
					if(Util.isEmpty(((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).getGps())){
						HaInfo haInfo = new HaInfo();
						haInfo.setCitycode(estateInfo.getTerm().getCity());
						haInfo.setId(estateInfo.getTerm().getHacode());
						if(Util.checkNetwork(this)) {
							this.requestInfoData(haInfo);
							gpsRequested = true;
						}
					}
				}
				// Starts the sale chain; updateView moves on to rent. While the area detail is
				// pending, its callback starts the chain instead.
				if(!gpsRequested)
					requestHQData(estateInfo.getTerm().getHacode(), 1, lng, lat);

			}
			
			//zjpg 做权限
			if(Constants.app_client == Constants.client.lvdi && !AccountManager.getInstance(this).getUserInfo().isCsgj() && !AccountManager.getInstance(this).getUserInfo().isZjpg() ){
				// On the lvdi client, a user with neither the isCsgj nor the isZjpg permission
				// does not see the valuation block.
				ll_pinggu.setVisibility(View.GONE);
				ll_diver.setVisibility(View.GONE);
			}
			
			// A property whose mgtflag is "1" is already managed, so the add-to-management row and
			// the warning entry are hidden.
			if(estateInfo.getMgtflag().equals("1")){
				//不显示 未添加至xx的信息
				ll_manage_item.setVisibility(View.GONE);
				ll_yujing.setVisibility(View.GONE);
			}else{
				ll_manage_item.setVisibility(View.VISIBLE);
				
			}
			tv_manage = (TextView)findViewById(R.id.tv_manage);
			tv_add_manage = (TextView)findViewById(R.id.tv_add_manage);
			tv_manage.setOnClickListener(this);
			tv_add_manage.setOnClickListener(this);
			
			tv_xinpinggu = (TextView)findViewById(R.id.tv_xinpinggu);
			tv_xinpinggu.setOnClickListener(this);

			tv_no_history = (TextView)findViewById(R.id.tv_no_history);
			srl_sale = (SwipeRefreshLayout)findViewById(R.id.srl_sale);
			srl_sale.setColorSchemeResources(R.color.basic);
			// Pulling to refresh loads that list again from the first page. With no network the
			// spinner stops at once.
			srl_sale.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh() {
					if(!Util.checkNetwork(EstateInfoActivity.this)){
						ToastUtil.show(R.string.no_active_network);
						srl_sale.setRefreshing(false);
						return;
					}
					srl_sale.setRefreshing(true);
					// page and pagecount are shared by both history lists. Each refresh resets
					// them so the chain in requestData starts again from page 1.
					page = 1;
					pagecount = 1;
					requestData(1);
				}
			});

			srl_lease = (SwipeRefreshLayout)findViewById(R.id.srl_lease);
			srl_lease.setColorSchemeResources(R.color.basic);
			srl_lease.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
				@Override
				public void onRefresh() {
					if(!Util.checkNetwork(EstateInfoActivity.this)){
						ToastUtil.show(R.string.no_active_network);
						srl_lease.setRefreshing(false);
						return;
					}
					srl_lease.setRefreshing(true);
					page = 1;
					pagecount = 1;
					requestData(2);
				}
			});

			inflater = LayoutInflater.from(this);
			tv_sale = (TextView)findViewById(R.id.tv_sale);
			tv_lease = (TextView)findViewById(R.id.tv_lease);
			lv_sale = (ListView)findViewById(R.id.lv_sale);
			lv_lease = (ListView)findViewById(R.id.lv_lease);
			tv_sale.setOnClickListener(this);
			tv_lease.setOnClickListener(this);


			// The lists start from the history cached in the program data under this suitcode, so
			// earlier results show before any refresh.
			allList = new ArrayList<>();
			saleList = new ArrayList<>();
			leaseList = new ArrayList<>();
			
			ArrayList<EstateInfo> hSaleList = (ArrayList<EstateInfo>) data.getHSaleList().get(suitcode);
			if(hSaleList!=null)
			    saleList.addAll(hSaleList);

			saleadapter  = new HistoryListAdapter(saleList);
			lv_sale.setAdapter(saleadapter);
			
			ArrayList<EstateInfo> hLeaseList = (ArrayList<EstateInfo>) data.getHLeaseList().get(suitcode);
			if(hLeaseList!=null)
			    leaseList.addAll(hLeaseList);

			leaseadapter  = new HistoryListAdapter(leaseList);
			lv_lease.setAdapter(leaseadapter);

			// Valuation texts are drawn from the estate first. The last-log requests then fill the
			// cached entry's evaluation results, which the valuation clicks need.
			doUpdatePG();
		   // With a sale price, the sale log is fetched and its callback moves on to rent. Without
		   // one, only the rent log is fetched.
		   if(!Util.isEmpty(estateInfo.getSaleprice()))
			 doGetLastLog(1);
		   else if(!Util.isEmpty(estateInfo.getRentprice()))
			 doGetLastLog(2);
			// Client-specific icons. On the lvdi client the market tiles get no click listener, so
			// they do not open the trend screens, and the manage row turns into an approval
			// request.
			if (Constants.app_client == Constants.client.lvdi) {
				iv_history.setImageResource(R.drawable.history_ld);
				iv_manage.setImageResource(R.drawable.manage_ld);
				iv_delete.setImageResource(R.drawable.delete_ld);
				//隐藏租售皮肤
				iv_sale_hq.setVisibility(View.GONE);
				iv_rent_hq.setVisibility(View.GONE);
				ll_manage_item.setVisibility(View.GONE);
				ll_manage_item.setVisibility(View.VISIBLE);
				iv_manage.setImageResource(R.drawable.icon_shenpi);
				tv_add_manage.setText("申请审批");
			}else if(Constants.app_client == Constants.client.jinzheng){
				iv_history.setImageResource(R.drawable.history_jz);
				iv_manage.setImageResource(R.drawable.manage_jz);
				iv_delete.setImageResource(R.drawable.delete_jz);
				ll_rent_hq.setOnClickListener(this);
				ll_sale_hq.setOnClickListener(this);
				tv_sale_value_pg.setTextColor(getResources().getColor(R.color.orange_jz));
				tv_rent_value_pg.setTextColor(getResources().getColor(R.color.orange_jz));
			}else{
				iv_history.setImageResource(R.drawable.history_fjgj);
				iv_manage.setImageResource(R.drawable.manage_fjgj);
				iv_delete.setImageResource(R.drawable.delete_fjgj);
				ll_rent_hq.setOnClickListener(this);
				ll_sale_hq.setOnClickListener(this);
			}
			// Market values already on the estate are shown at once. When both are present and not
			// "0.0", requestHQData returns without a request, so these values stay on screen.
			if(Util.notEmpty(estateInfo.getZxsalename())){
				tv_sale_time_hq.setText(estateInfo.getZxsalename());
			}
			if(estateInfo.getZxsaleprice() != null && !estateInfo.getZxsaleprice().equals("0.0")){
				tv_sale_value_hq.setText(StringUtils.strToENNum(estateInfo.getZxsaleprice())+" 元/m²");
			}
			if(Util.notEmpty(estateInfo.getZxrentname())){
				tv_rent_time_hq.setText(estateInfo.getZxrentname());
			}
			if(estateInfo.getZxrentprice() != null && !estateInfo.getZxrentprice().equals("0.0")){
				// Rent market price is shown with one decimal, e.g. "12.34" shows as "12.3
				// 元/月/m²".
				tv_rent_value_hq.setText(String.format("%.1f", Util.pareFloat(estateInfo.getZxrentprice()))+" 元/月/m²");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
		/**
		 * Looks up area detail with a 90-second timeout, on a host built from the city code. Only
		 * the first parsed entity is used. On failure, or without coordinates, market data is
		 * requested with the term's coordinates.
		 */
		public void requestInfoData(final HaInfo haInfo) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(90 * 1000);
			RequestParams params = new RequestParams();
			params.put("id", haInfo.getId());
			params.put("ver", "2");
			// The city code becomes the first part of the host name, and the property's area code
			// is sent as id.
			String url = "http://" + haInfo.getCitycode() + ".housing-data.example/webservice/fythadetail.html";
			LC.n(url, params);
			client.get(url, params, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					mHousingDetailParser.startParser(new String(response),
							new BaseXmlParser.IOnPullParserListener<DetailHaEntity>() {
								public void onStart() {
								}

								public void onFinished(
										ArrayList<DetailHaEntity> list) {
									try {
										// Only the first parsed entity is read. An empty list
										// falls back to the term's coordinates.
										if (list != null && list.size() > 0) {
											DetailHaEntity ha = list.get(0);
											String gps = ha.getmLocation();
											// The address is the district plus the area name. It
											// is shown and stored on the cached term only when the
											// address view is still empty.
											String address =  ha.getmDistrict()+" "+estateInfo.getTerm().getHaname();
											if(isHa()&&Util.isEmpty(tv_address.getText().toString())){
												if(Util.isEmpty(address))
													tv_address.setText(tv_title.getText());
										        else{
										        tv_address.setText(address);
										        ((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).getTerm().setLocation(address);
										        }
												
											}
											// gps is stored on both the cached entry and its term.
											// Market data is then requested with the new
											// coordinates, or with empty ones if the value is not
											// "lng,lat".
											if (!Util.isEmpty(gps)) {
												((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setGps(gps);
												((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).getTerm().setGps(gps);
												String[] gpsArray = gps.split(",");
												if(gpsArray!=null&&gpsArray.length==2){
													requestHQData(estateInfo.getTerm().getHacode(), 1, gpsArray[0], gpsArray[1]);
												}else{
													requestHQData(estateInfo.getTerm().getHacode(), 1, "", "");
												}
											} else {
												requestHQDataByTermGps();
											}
										} else {
											requestHQDataByTermGps();
										}
									} catch (Exception e) {
										e.printStackTrace();
										LC.e(e);
									}
								}
							});
				}

				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					// Without area detail the chain still goes on, so market data is requested
					// with whatever coordinates the term has.
					requestHQDataByTermGps();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
		
		/**
		 * Starts the sale market request with the estate's own term gps. A value that is not
		 * exactly "lng,lat" sends empty coordinates, and the query then depends on the area code
		 * alone, or on an empty location.
		 */
		private void requestHQDataByTermGps() {
			String gps = estateInfo.getTerm().getGps();
			String[] gpsArray = Util.isEmpty(gps) ? null : gps.split(",");
			if(gpsArray!=null&&gpsArray.length==2){
				requestHQData(estateInfo.getTerm().getHacode(), 1, gpsArray[0], gpsArray[1]);
			}else{
				requestHQData(estateInfo.getTerm().getHacode(), 1, "", "");
			}
		}

		/**
		 * Fills the sale and rent valuation views from the estate's sale and rent time and price.
		 * It is run again after a detail screen returns an updated estate.
		 */
		void doUpdatePG(){
			try {
				// Stored times have the form "yyyy-MM-dd HH:mm:ss" and are shown as a Chinese
				// year-month-day date with a label.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf_nyr = new SimpleDateFormat("yyyy年MM月dd日");
                // An empty sale time shows the sale no-data view and leaves value unchanged.
                if(!Util.isEmpty(estateInfo.getSaletime())){
                	Date saleDate = sdf.parse(estateInfo.getSaletime());
        			tv_sale_time_pg.setText(sdf_nyr.format(saleDate)+"房价评估");
        			float saleprice = Util.pareFloat(estateInfo.getSaleprice());
        			// A zero sale price shows the no-data view; the rent block below still runs.
        			if(saleprice == 0) {
        				ll_sale_pg.setVisibility(View.INVISIBLE);
        				tv_sale_pg_nodata.setVisibility(View.VISIBLE);
        			} else {
        			// Prices above ten thousand are shown in units of ten thousand, otherwise in
        			// yuan. For example 2350000 gives value 235 and a "万元" text, while 8000 gives
        			// 0.8 and a "元" text.
        			value = saleprice/10000;
        			String quzheng;
        			if(value > 1){
    					quzheng = Util.quzhengwanyuan(saleprice)+"万元";
    				}else{
    					quzheng = Util.quzhengqianwei(saleprice)+"元";
    				}
        			tv_sale_value_pg.setText(quzheng);
        			
        			
        			
        			ll_sale_pg.setVisibility(View.VISIBLE);
        			tv_sale_pg_nodata.setVisibility(View.INVISIBLE);
        			}
        			
                }else{
                	tv_sale_pg_nodata.setVisibility(View.VISIBLE);
                	ll_sale_pg.setVisibility(View.INVISIBLE);
    			}
                
                // Rent is handled after sale, so an unparsable sale time throws before the rent
                // views are touched.
                if(!Util.isEmpty(estateInfo.getRenttime())){
                	Date rentDate = sdf.parse(estateInfo.getRenttime());
        			tv_rent_time_pg.setText(sdf_nyr.format(rentDate)+"租金评估");
        			// pareInt_Float makes a missing or non-numeric rent price count as zero here.
        			if(Util.pareInt_Float(estateInfo.getRentprice()) == 0) {
        				ll_rent_pg.setVisibility(View.INVISIBLE);
        				tv_rent_pg_nodata.setVisibility(View.VISIBLE);
						// A zero rent price ends the method here.
						return ;
        			}
        			String value = Util.quzhengqianwei(estateInfo.getRentprice())+getString(R.string.unitLeasePrice);
        			tv_rent_value_pg.setText(value);
        			tv_rent_pg_nodata.setVisibility(View.INVISIBLE);
        			ll_rent_pg.setVisibility(View.VISIBLE);
                }else{
                	tv_rent_pg_nodata.setVisibility(View.VISIBLE);
                	ll_rent_pg.setVisibility(View.INVISIBLE);
    			}
			} catch (ParseException e) {
				// A bad time string stops the method here, so any views after it keep their
				// earlier state.
				e.printStackTrace();
				LC.e(e);
			}

			
		}
		/**
		 * Fetches the latest valuation log entry for the sale (1) or rent (2) report id. It stores
		 * that entry's result and date on the cached entry, where the "view result" clicks look
		 * for them.
		 */
		private void doGetLastLog(final int fflag)
		{
			try {
				RequestParams params = new RequestParams();
				params.put("apiKey", Util.getAppKey());
				params.put("buyuid", AccountManager.getInstance(EstateInfoActivity.this).getUserInfo().getUserId());
				params.put("matchrand", "a0b92382");
				params.put("flag", fflag);
				// The report id is the sale id for flag 1 and the rent id for flag 2.
				if(fflag==1)
				  params.put("reportid", estateInfo.getSaleid());
				else
				  params.put("reportid", estateInfo.getRentid());
				
				params.put("ptype","client");
				params.put("usertype","fjgj");
				params.put("reportstatus", "2");
				params.put("pageindex", page);
				params.put("suitcode", suitcode);
				// A random number up to 999999 is sent with each request.
				params.put("random", ((int) (Math.random() * 1000000)));

				Network.getData(params, Network.RequestID.getevaluatinglog,new Network.IDataListener() {
					
					@Override
					public void onAchieved(Object object) {
						try {
							HistoryListInfo historyListInfo	= (HistoryListInfo)object;
							// Only the first history entry counts, and only when it carries an
							// evaluation result. Otherwise nothing is stored and the result clicks
							// keep saying the data is being prepared.
							if (historyListInfo != null && historyListInfo.getHistorylist() != null && historyListInfo.getHistorylist().size() > 0) {
								EstateInfo tmpinfo = (EstateInfo) historyListInfo.getHistorylist().get(0);
								if(tmpinfo!=null && !Util.isEmpty(tmpinfo.getEvaluate_result())){
									if(fflag==1){
										//添加到内存中
										((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setEvaluate_sale_result(tmpinfo.getEvaluate_result());
										((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setEvaluate_sale_result_time(tmpinfo.getAssessdate());
									}else{
										((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setEvaluate_rent_result(tmpinfo.getEvaluate_result());
										((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setEvaluate_rent_result_time(tmpinfo.getAssessdate());
									}
								}
							}
							// The rent fetch runs after the sale callback whether or not a sale
							// result was found, as long as the estate has a rent price.
							if(fflag==1 && !Util.isEmpty(estateInfo.getRentprice()))
								  doGetLastLog(2);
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
	 * Requests one page of the sale (fflag 1) or rent (fflag 2) valuation history. Each further
	 * page is requested from the callback; after the last one all pages are shown in that list.
	 * The spinners stop when the load ends, also when no answer comes.
	 */
	private void requestData(final int fflag) {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("buyuid", AccountManager.getInstance(EstateInfoActivity.this).getUserInfo().getUserId());
		params.put("matchrand", "a0b92382");
		params.put("flag", fflag);
		params.put("ptype","client");
		params.put("usertype","fjgj");
		params.put("reportstatus", "2");
		// The page index is the shared page field, so a sale and a lease refresh running at the
		// same time move the same counter.
		params.put("pageindex", page);
		params.put("suitcode", suitcode);
		params.put("random", ((int) (Math.random() * 1000000)));
		Network.getData(params, Network.RequestID.getevaluatinglog,new Network.IDataListener() {

			@Override
			public void onAchieved(Object object) {
				HistoryListInfo info = (HistoryListInfo)object;
				if (info != null) {
					// The page total is taken from the first page's count, e.g. 45 records at 20
					// a page give 3 pages.
					if (pagecount == 1)
						pagecount = (int) Math.ceil(info.getCount() * 1.0f / pagesize);
					// Page 1 starts a fresh set, so pages from an earlier load are dropped before
					// the new first page is added.
					if (page == 1)
						allList.clear();
					allList.add(info);
					// Pages are requested one after another, and the cap stops the chain after
					// page 100 (2000 records at 20 a page). Only after the last page is the list
					// redrawn, which makes each refresh a single update.
					if (page < pagecount && page < 100) {
						page = page + 1;
						requestData(fflag);
						return;
					}
					updataView(allList, fflag);
				}
				// Reached with a null answer too, so a failed request still stops both spinners.
				// The old list contents stay.
				srl_sale.setRefreshing(false);
				srl_lease.setRefreshing(false);
			}
		});
	}

	/**
	 * Flattens the gathered pages into the sale (fflag 1) or lease list and replaces that list in
	 * the program's history map under this suitcode. It then hands the map back through its setter
	 * and redraws the list.
	 */
	private void updataView(Object object, int fflag) {
		try {
			// allList is reassigned to the same list that requestData passes in. An empty set
			// leaves the lists and the cache as they were.
			allList = (ArrayList<HistoryListInfo>) object;
    		if(allList!=null&&allList.size()>=1){
    		
    		if(fflag==1){
    			// The list is cleared and refilled in place, because its adapter holds this
    			// object. A new list would not be seen by the adapter.
    			saleList.clear();
    			for(int i=0;i<allList.size();i++)
    			{
    				saleList.addAll(allList.get(i).getHistorylist());
    			}
				// The cache entry becomes the same list object the adapter shows, so later changes
				// to it also change the cached history.
				data.getHSaleList().remove(suitcode);
				data.getHSaleList().put(suitcode, saleList);
    			data.setHSaleList(data.getHSaleList());
    			saleadapter.notifyDataSetChanged();
    		}
    		else{
    			leaseList.clear();
    			for(int i=0;i<allList.size();i++)
    			{
    				leaseList.addAll(allList.get(i).getHistorylist());
    			}
				data.getHLeaseList().remove(suitcode);
				data.getHLeaseList().put(suitcode, leaseList);
    		  data.setHLeaseList(data.getHLeaseList());
    		  leaseadapter.notifyDataSetChanged();
    		}
    		
    	    srl_sale.setRefreshing(false);
    	    srl_lease.setRefreshing(false);

			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		
	}
	
	/**
	 * True when the term has an area code. This decides the title, map icon, area-detail lookup
	 * and which trend screen opens.
	 */
	boolean isHa(){
		return !com.ixlezo.util.Util.isEmpty(estateInfo.getTerm().getHacode());
	}

	/**
	 * Asks for confirmation and, on OK with a network, shows a cancelable spinner and sends the
	 * delete request (flag 0). Cancel just closes the dialog.
	 */
	protected void finishAndDeleteHouse() {
		try {
			DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						if(!Util.checkNetwork(EstateInfoActivity.this)){
							ToastUtil.show(R.string.no_active_network);
							return;
						}
						ProgressDialog pd = new ProgressDialog(EstateInfoActivity.this);
						pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pd.setTitle("请稍候");
						pd.setMessage("正在删除");
						pd.setIndeterminate(true);
						pd.setCancelable(true);
						pd.show();
						// The spinner is passed on so the server callback can dismiss it when the
						// answer arrives.
						updateHouseFromServer(pd,0,0,0);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
                    default:
                    	break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除");
			builder.setMessage("确定删除这条房产信息？").setPositiveButton("确定", ocl)
					.setNegativeButton("取消", null).show();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Sends one change for this property: flag 0 deletes it, 1 adds it to asset management with
	 * the given mortgage and cycle, and 2 files a loan application. The progress dialog is
	 * dismissed in every answered case and when the user id or suitcode is empty.
	 */
	protected void updateHouseFromServer(
			final ProgressDialog dialog, final int flag,final double money,final int cycle) {
		try {
			String uid = AccountManager.getInstance(this).getUserInfo().getUserId();
			// The local suitcode hides the field of the same name and is read from the current
			// estate.
			String suitcode = estateInfo.getSuitcode();
			if (Util.isEmpty(uid) || Util.isEmpty(suitcode)){
				dialog.dismiss();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("suitcode", suitcode);
			//贷款申请
			if(flag == 2){
				// A loan application sends the amount and the period in months, and the answer is
				// a ResultInfo object rather than a status string.
				params.put("uid", uid);
				params.put("loanprice", Double.valueOf(money));
				params.put("loanyears", cycle);
				Network.getData(params,Network.RequestID.addapplylog, new Network.IDataListener() {
							@Override
							public void onAchieved(Object object) {
								ResultInfo result = (ResultInfo) object;
								// Any result with a status counts as done: its message is shown
								// and the screen closes. A null result shows a failure toast and
								// keeps the screen open.
								if (result != null && result.getStatus() != null) {
									if(!Util.isEmpty(result.getDataInfo()))
										ToastUtil.show(result.getDataInfo());
									dialog.dismiss();
									EstateInfoActivity.this.finish();
								} else {
									ToastUtil.show("添加失败");
									dialog.dismiss();
								}
							}
						});
				
			}
			else{
			// Delete and add-to-management share one request and differ only in the delflag or
			// mgtflag parameters.
			params.put("updateuid", uid);
			params.put("ptype", "client");
			params.put("usertype","fjgj");
			if (flag == 0) 
				params.put("delflag", 1);
			else if(flag ==1){
				params.put("mgtflag", 1);
				params.put("mgtuid", uid);
			}
			Network.getData(params,Network.RequestID.updatesuit, new Network.IDataListener() {
						@Override
						public void onAchieved(Object object) {
							String result = (String) object;
							boolean bResult = false;
							if (result != null) {
								result = result.trim();
								// The answer must be exactly two '|'-separated parts with "1"
								// first, after trimming. For example "1|ok" succeeds, while "0|x"
								// and "1" both fail.
								String[] arrayResult = result.split("\\|");
								if (arrayResult != null && arrayResult.length == 2
										&& arrayResult[0].equalsIgnoreCase("1")) {
									bResult = true;
								}
							}
							if (bResult){
								// On delete, the property leaves the managed list and the screen
								// returns result 1. On adding, the estate is marked managed and
								// inserted into the managed list in order, and the result is 2.
								if (flag == 0) {
									deleteEstate(data.getMList(), estateInfo.getSuitcode());
									//是否刷新首页
									setResult(1);
								} else if(flag == 1) {
									estateInfo.setMgtflag("1");
									estateInfo.setMgtcycle("" + cycle);
									estateInfo.setMortgage("" + money);
									addEstate(data.getMList(), estateInfo);
									setResult(2);
									ToastUtil.show("已成功加入资产管理");
								}
								// The screen closes only on success. A failure shows a toast and
								// lets the user try again.
								EstateInfoActivity.this.finish();
							}
							else{
								if(Constants.app_client == Constants.client.lvdi)
									ToastUtil.show("申请审批失败");
								else
									ToastUtil.show("加入资产管理失败，请重新尝试。");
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

	/**
	 * Inserts info into list in descending buy time order. A null list is ignored, and a buy time
	 * that fails to parse adds nothing.
	 */
	void addEstate(ArrayList<EstateInfo> list, EstateInfo info) {
		try {
			if(list == null)
				return;
			//按时间添加 （按时间降序）
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date eDate = sdf.parse(info.getBuytime());
			for(int i = 0; i <list.size(); i++){
				Date lDate = sdf.parse(list.get(i).getBuytime());
				// info goes in front of the first entry with a strictly earlier buy time, so equal
				// times go after existing entries. For example, 2020-06 goes between 2021-05 and
				// 2020-01.
				if(eDate.getTime()>lDate.getTime()){
					list.add(i, info);
					return;
				}
			}
			// Reached when no entry is older, including an empty list, so info goes to the end.
			list.add(info);
		} catch (ParseException e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Copies the management cycle, flag and mortgage of info onto the first list entry whose
	 * suitcode matches this screen's suitcode field. An empty list is ignored.
	 */
	void updateEstate(ArrayList<EstateInfo> list, EstateInfo info) {
		try {
			if(Util.isListEmpty(list))
				return;
			for(int i = 0; i < list.size(); i++){
				if(suitcode.equals(list.get(i).getSuitcode())){
					list.get(i).setMgtcycle(info.getMgtcycle());
					list.get(i).setMgtflag(info.getMgtflag());
					list.get(i).setMortgage(info.getMortgage());
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Removes only the first entry with the given suitcode. An empty list, or no match, leaves the
	 * list unchanged.
	 */
	void deleteEstate(ArrayList<EstateInfo> list, String suitcode){
		try {
			if(Util.isListEmpty(list))
				return;
			for(int i = 0; i < list.size(); i++){
				if(suitcode.equals(list.get(i).getSuitcode())){
					// Returning right after the removal keeps the index loop from stepping over
					// the shifted element.
					list.remove(i);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Outside the lvdi client, adding to management is sent at once with zero mortgage and cycle.
	 * The lvdi client gets a form for a loan period and amount, which is checked before the
	 * request is sent.
	 */
	private void dialog(){
		try {
			//资产管理直接弹框
			if(Constants.app_client != Constants.client.lvdi){
				// This direct path sends flag 1 with zeros, so no form values are needed.
				ProgressDialog pd = new ProgressDialog(EstateInfoActivity.this);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setTitle("请稍候");
				pd.setMessage("正在进入资产管理");
				pd.setIndeterminate(true);
				pd.setCancelable(true);
				pd.show();
				updateHouseFromServer(pd, 1, 0, 0);   //点击资产管理的时候进行添加
				return;
				}
			// Building the dialog sets et_mgtcycle, et_mprice and curvalue, which the positive
			// listener below reads.
			final ManageCustomDialog dialog  = new ManageCustomDialog(this);
			dialog.setOnPositiveListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The period must be an integer from 1 to 36. Text that does not parse counts
					// as invalid.
					String value = et_mgtcycle.getText().toString();
					boolean isYear = false;
					int cycle = 0;
					try {
						cycle = Integer.parseInt(value);
						isYear = cycle > 0 && cycle <= 36;
					} catch (Exception e) {
						e.printStackTrace();
						isYear = false;
						cycle = 0;
					}
					if (!isYear) {
						ToastUtil.show("请输入大于0小于等于36的整数");
						return;
					}
					// An empty price is refused with a message in the wording of the current
					// client.
					String str = et_mprice.getText().toString();
					if (Util.isEmpty(str)) {
						if(Constants.app_client != Constants.client.lvdi){
							Toast.makeText(EstateInfoActivity.this, "请输入正确的抵押价格", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(EstateInfoActivity.this, "请输入正确的贷款金额", Toast.LENGTH_SHORT).show();
						}
						return;
					}
					double price;
					try {
						price = Double.parseDouble(str);
					} catch (NumberFormatException e) {
						Toast.makeText(EstateInfoActivity.this, Constants.app_client != Constants.client.lvdi ? "请输入正确的抵押价格" : "请输入正确的贷款金额", Toast.LENGTH_SHORT).show();
						return;
					}
					// The price is rounded half-up to two decimals, e.g. 12.345 becomes 12.35.
					BigDecimal b = new BigDecimal(price);
					price = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
					boolean isYuan = false;
					 
					// The price is compared with curvalue, so it is read in units of ten thousand.
					// For other clients it must lie between 0.5 and 1.5 times curvalue, e.g. 117.5
					// to 352.5 when curvalue is 235.
					if(Constants.app_client != Constants.client.lvdi){
						try {
							double price0 = curvalue * 0.50;
							double price1 = curvalue * 1.50;
							isYuan = price >= price0 && price <= price1;
						} catch (Exception e) {
							e.printStackTrace();
							LC.e(e);
						}
						
						if (!isYuan) {
							Toast.makeText(EstateInfoActivity.this, "请输入正确的抵押价格", Toast.LENGTH_SHORT).show();
							return;
						}
					}else{
						// For the lvdi client the amount must be above 0 and at most 1.5 times
						// curvalue, e.g. up to 352.5 when curvalue is 235.
						try {
							double price1 = curvalue * 1.50;
							isYuan = price > 0 && price <= price1;
						} catch (Exception e) {
							e.printStackTrace();
							LC.e(e);
						}
						if (!isYuan) {
							Toast.makeText(EstateInfoActivity.this, "请输入正确的贷款金额", Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// The spinner is shown before its message is set, and the message follows the
					// client: approval request for lvdi, management otherwise.
					ProgressDialog pd = new ProgressDialog(EstateInfoActivity.this);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setTitle("请稍候");
					pd.setIndeterminate(true);
					pd.setCancelable(true);
					pd.show();
					 if (Constants.app_client == Constants.client.lvdi) {
						pd.setMessage("正在申请审批");
						updateHouseFromServer(pd, 2, price, cycle);
					 }
					 else
					 {
						pd.setMessage("正在进入资产管理"); 
						updateHouseFromServer(pd, 1, price, cycle);
					 }

				}

			});

			dialog.setOnNegativeListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();

				}

			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	
	/**
	 * Requests market price data for sale (flag 1) or rent (flag 2). It searches by area code
	 * while pSecFlg allows it, otherwise by a coordinate radius. The answer goes to updateView,
	 * which decides on retries and the next step.
	 */
	private void requestHQData(
			final String haid,
			final int flag,
			final String lng,
			final String lat
			) {
		//如果有行情 不调用接口
		if(estateInfo.getZxsaleprice()!=null&&!estateInfo.getZxsaleprice().equals("0.0")&&estateInfo.getZxrentprice()!=null&&!estateInfo.getZxrentprice().equals("0.0")){
            return;
		}
		// Coordinates are rounded half-up to four decimals, e.g. "121.473701" becomes "121.4737".
		// Empty lng leaves both parts empty.
		String lngStr = "";
		String latStr = "";
		if(!Util.isEmpty(lng)){
			 BigDecimal   b1   =   new   BigDecimal(lng); 
			 BigDecimal  b2 = b1.setScale(4,BigDecimal.ROUND_HALF_UP);
			 lngStr = b2.toString();
			 BigDecimal   bLat   =   new   BigDecimal(lat); 
			 BigDecimal  bLatStr = bLat.setScale(4,BigDecimal.ROUND_HALF_UP);
			 latStr = bLatStr.toString();
		}
		
		// A coordinate query sends "lng|lat|distance", e.g. "121.4737|31.2304|500".
		final RequestParams params = new RequestParams();
		//所属小区 不为空时 按ha查行情
		if(pSecFlg && !com.ixlezo.util.Util.isEmpty(haid)){
			params.put("ha", haid);
		}else{
			params.put("location",lngStr+"|"+latStr+"|"+distance);
		}
		
		// City, product type, a five-year range and price-based data make up the rest of the
		// query.
		params.put("key", Util.getAppKey());
		params.put("matchrand", "a0b92382");
		// 默认为11
		params.put("producttype", ptype);
		params.put("flag", flag);
		params.put("based", "price");
		// 默认为2出售
		params.put("tjtype", 2);
		params.put("city", estateInfo.getCitycode());
		// 默认为5年 
		params.put("sinceyear", "5");
			
		// Each answer is passed on together with the inputs of this request, so updateView can
		// retry the same flag and coordinates.
		Network.getData(params,Network.RequestID.fyt_idata_supply_line,
					604800, new Network.IDataListener() {

						@Override
						public void onAchieved(Object object) {
							 updateView(object,haid,lng,lat,flag);
						}
					});
	}
	
	/**
	 * Shows the latest market price from the answer or moves on to the next search. An empty
	 * answer, or data with no y values, retries by radius at 500 m and then 1000 m. After that,
	 * sale gives up and starts rent, and rent gives up and hides its tile.
	 */
	protected void updateView(Object object, String haid,String lng,String lat,int flag) {
		ArrayList<DrawSectionEntity> list = (ArrayList<DrawSectionEntity>) object;
		// A null or empty section list takes the same fallback path as data without y values
		// further below.
		if (list == null || list.size() == 0) {
			// First fallback: the area-code search found nothing, so the same flag is retried by
			// coordinates at the current radius.
			if(pSecFlg && !com.ixlezo.util.Util.isEmpty(haid)){
				pSecFlg = false;
				//距离500
				requestHQData("",flag,lng,lat);
				return;
			}

			// Second fallback: widen the radius once. For a property with an area code the sale
			// steps are area code, then 500 m, then 1000 m, then give up.
			if(distance==500){
				 //距离1000
			   distance = 1000;
			   requestHQData("",flag,lng,lat);
			   return;
			  }
			  // Giving up on sale hides the sale tile and still starts the rent search, with the
			  // radius and search mode reset.
			  if(flag== 1){
				
			      rl_sale_hq.setVisibility(View.GONE);
				  v_center_bottom.setVisibility(View.GONE);
				  ll_sale_hq.setVisibility(View.INVISIBLE);
				  tv_sale_pg_nodata_hq.setVisibility(View.VISIBLE);
				  distance = 500;
				  pSecFlg = true;
                  requestHQData(estateInfo.getTerm().getHacode(), 2, lng, lat);  
			  }else{
				  ll_rent_hq.setVisibility(View.INVISIBLE);
				  tv_rent_pg_nodata_hq.setVisibility(View.VISIBLE);
				  rl_rent_hq.setVisibility(View.GONE);
				  v_center_bottom.setVisibility(View.GONE);
				  // The whole market section goes only when rent also failed and the sale tile is
				  // already gone.
				  if(rl_sale_hq.getVisibility()==View.GONE){
					  ll_hangqing.setVisibility(View.GONE);
					  ll_diver.setVisibility(View.GONE);
				  }
			  }
			  pSecFlg = true;
			  return;
		}

		// Only the first section's poly-bar data is read.
		ArrayList<DrawDataEntity> dlist = list.get(0).getmDrawPolyBar().getmDataList();
		boolean bHasData = false;
		// A point counts as data when its y value is non-empty, even "0". The backward scan below
		// then skips "0" values.
		if (!dlist.isEmpty()) {
			for (int i = 0; i < dlist.size(); i++) {
				if (!Util.isEmpty(dlist.get(i).getmY1())) {
					bHasData = true;
					break;
				}
			}
		}

		if (bHasData) {
			int size = dlist.size();
			// Walks from the last data point backward and takes the first one whose y value is
			// non-empty and not "0". The loop runs down to index 0, and the break below ends the
			// scan after the first usable point.
			for (int i = size - 1; i >= 0; i--) {
				DrawDataEntity de = dlist.get(i);
				try {
					if (Util.isEmpty(de.getmY1())||de.getmY1().equals("0")||Util.isEmpty(de.getmX().toString()))
						continue;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
					String tips = "";
					// A radius search, with no area code or after the area search failed, is
					// labelled "附近" plus the radius, e.g. "附近1000m". Otherwise the label names the
					// area.
					if (Util.isEmpty(haid))
					{
                         tips = "附近" + distance + "m";
					}
					else if(!pSecFlg){
						 tips = "附近" + distance + "m";
					}
					
					// The date of the point is shown as year and month, except on the lvdi client,
					// where only the label and price text remain.
					if (flag == 1) {
						ll_sale_hq.setVisibility(View.VISIBLE);
						if(Constants.app_client != Constants.client.lvdi){
							iv_sale_hq.setVisibility(View.VISIBLE);
						}
						tv_sale_pg_nodata_hq.setVisibility(View.INVISIBLE);
						String time = sdf.format(de.getmX());
	                        time = Constants.app_client == Constants.client.lvdi ? "" : time;
						if (Util.isEmpty(tips))
						{
							if (ptype == 11)
							{
								tips = "本小区";
							}
							else
							{
								tips = "本楼盘";
							}
						}
						
						// The text is also stored on the cached entry, so other screens reading
						// the entry get the same market values.
						time = time  + tips + "房价";
						((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setSale_hq_time(time);
						tv_sale_time_hq.setText(time);

						String val = StringUtils.strToENNum(de.getmY1())+" 元/m²";
						sale_hq_value_nounit = StringUtils.strToENNum(de.getmY1());
						((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setSale_hq_value(val);

						tv_sale_value_hq.setText(val);
						// Sale is done, so the radius and search mode are reset and the rent
						// request starts with the same coordinates.
						distance = 500;
						pSecFlg = true;
						requestHQData(estateInfo.getTerm().getHacode(), 2, lng, lat);
					} else {
						ll_rent_hq.setVisibility(View.VISIBLE);
						if(Constants.app_client != Constants.client.lvdi){
							iv_rent_hq.setVisibility(View.VISIBLE);
						}
						tv_rent_pg_nodata_hq.setVisibility(View.INVISIBLE);
						String time = sdf.format(de.getmX());
	                        time = Constants.app_client == Constants.client.lvdi ? "" : time;
						if (Util.isEmpty(tips))
						{
							if (ptype == 11)
							{
								tips = "本小区";
							}
							else
							{
								tips = "本楼盘";
							}
						}
						time = time  + tips + "租金";
						((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setRent_hq_time(time);
						tv_rent_time_hq.setText(time);
						//保留一位小数
						LC.z("de.getmY1():"+de.getmY1());
						// Rounded to one decimal, e.g. "35.46" gives 354.6, which rounds to 355
						// and shows as "35.5 元/月/m²".
						String val = String.format("%.1f",Math.round(Util.pareFloat(de.getmY1())*10.0)/10f)+" 元/月/m²";
						rent_hq_value_nounit = String.format("%.1f",Util.pareFloat(de.getmY1()));
						((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).setRent_hq_value(val);
						tv_rent_value_hq.setText(val);
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Same fallback steps as for an empty answer, used when every y value is empty.
			if(pSecFlg && !com.ixlezo.util.Util.isEmpty(haid)){
				pSecFlg = false;
				//距离500
				requestHQData("",flag,lng,lat);
				return;
			}
			
		  if(distance==500){
			 //距离1000
		   distance = 1000;
		   requestHQData("",flag,lng,lat);
		   return;
		  }
		  if(flag==1){
			
		      rl_sale_hq.setVisibility(View.GONE);
		      v_center_bottom.setVisibility(View.GONE);
			  ll_sale_hq.setVisibility(View.INVISIBLE);
			  tv_sale_pg_nodata_hq.setVisibility(View.VISIBLE);
			  distance = 500;
			  pSecFlg = true;
              requestHQData(estateInfo.getTerm().getHacode(), 2, lng, lat);  
		  }else{
			  
			  ll_rent_hq.setVisibility(View.INVISIBLE);
			  tv_rent_pg_nodata_hq.setVisibility(View.VISIBLE);
			  rl_rent_hq.setVisibility(View.GONE);
			  v_center_bottom.setVisibility(View.GONE);
			  if(rl_sale_hq.getVisibility()==View.GONE){
				  ll_hangqing.setVisibility(View.GONE);
				  ll_diver.setVisibility(View.GONE);
			  }
		  }
		  pSecFlg = true;
	   }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 comes from the valuation detail screen. Its result 2 is passed up with the
		// current estate and this screen closes.
		if(requestCode == 100 && resultCode == 2){
			setResult(2, new Intent().putExtra("estateInfo", estateInfo));
			this.finish();
		}else if(requestCode == 100 && resultCode == 101){
			// Result 101 replaces the working estate with the returned one and redraws only the
			// valuation views. The cached map entry is left as it was.
			estateInfo = (EstateInfo) data.getSerializableExtra("estateInfo");
			doUpdatePG();
			
		}
	}
	
   /**
    * Opens market trends for sale (hqflag 0, price type 2) or rent (1, price type 1). Without an
    * area code the trend screen gets city and coordinates. With one, the area detail screen also
    * gets the market texts and unit-less values shown here.
    */
   void goHangQing(int hqflag)
   {
	   if(Util.isEmpty(estateInfo.getTerm().getHacode())){
    	   BasicInfo info = new BasicInfo();
    	   info.setProducttype(this.ptype);
    	   info.setCitycode(estateInfo.getTerm().getCity());
           info.setPricetype(hqflag==0?2:1);
           info.setHousingflag(hqflag);
           info.setHaFJlocation(estateInfo.getTerm().getGps());
            Intent intent = new Intent(this, TrendActivity.class);
            intent.putExtra("info", info);
            startActivity(intent);
                 
       }else{
    	   BasicInfo info = new BasicInfo();
    	   info.setHaid(estateInfo.getTerm().getHacode());
    	   info.setProducttype(this.ptype);
    	   info.setCitycode(estateInfo.getTerm().getCity());
    	   info.setPricetype(hqflag==0?2:1);
           info.setHousingflag(hqflag);
           info.setHaname(estateInfo.getTerm().getHaname());
           info.setHaFJlocation(estateInfo.getTerm().getGps());
          
           Intent intent = new Intent(this, HousingInfoDetailActivity.class);
           intent.putExtra("info", info);
           intent.putExtra("tv_sale_time_hq", tv_sale_time_hq.getText());
           intent.putExtra("tv_sale_value_hq", sale_hq_value_nounit);
           intent.putExtra("tv_rent_time_hq", tv_rent_time_hq.getText());
           intent.putExtra("tv_rent_value_hq", rent_hq_value_nounit);
           startActivity(intent);
       }
   }
   
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this switch handles the ids of this screen.
		super.onClick(v);
		try {
			switch (v.getId()) {
			case R.id.iv_map: //查看地图
				if (Util.checkNetwork(this)) {
					Intent intent = new Intent(this, MapInfoActivity.class);
					intent.putExtra("einfo", estateInfo);
					startActivity(intent);
				} else {
					ToastUtil.show(R.string.no_active_network);
				}
			break;
			case R.id.ll_back:
				finish();
				break;
			// Delete only starts with a network. The confirmation and the request follow in
			// finishAndDeleteHouse.
			case R.id.ll_delete:
			case R.id.rl_delete:
				if (Util.checkNetwork(this)) {
					finishAndDeleteHouse();
				} else {
					ToastUtil.show(R.string.no_active_network);
				}
				break;
				case R.id.ll_rent_hq:
					goHangQing(1);
					break;
				case R.id.ll_sale_hq:
					goHangQing(0);
					break;
				case R.id.ll_yujing:
                    Intent intent = new Intent(this, YuJingActivity.class);
					intent.putExtra("einfo", estateInfo);
					startActivity(intent);
					break;
				case R.id.rl_history:
					Intent intent1 = new Intent(this, HistoryActivity.class);
					intent1.putExtra("suitcode",estateInfo.getSuitcode());
					intent1.putExtra("suitname",estateInfo.getSuitname());
					startActivity(intent1);
					break;
				case R.id.rl_manage:
				case R.id.tv_manage:
					if (Util.checkNetwork(this)) {
						  // value is still 0 until doUpdatePG has shown a non-zero sale valuation.
						  // Without it the form would have no price to check against.
						  if(value<=0)
						  {
							  if (Constants.app_client == Constants.client.lvdi)
							      ToastUtil.show("评估房价后才能申请审批");
							  else
								  ToastUtil.show("评估房价后才能添加资产管理");
						  }
							else
							  dialog();
					} else {
						ToastUtil.show(R.string.no_active_network);
					}
					
				    break;
	            case R.id.tv_sale_pg_nodata:
	            case R.id.tv_sale_value_pg_cx:
	            	int tflag = 1;
	            	// On the lvdi client a new sale valuation needs the isCsgj permission, and the
	            	// return leaves onClick at once.
	            	if(Constants.app_client == Constants.client.lvdi&&!AccountManager.getInstance(this).getUserInfo().isCsgj()){
						ToastUtil.show("没有权限");
						return;
					}
	            	if(Util.checkNetwork(this)){
	            		  // Only one valuation per day: the stored "yyyy-MM-dd HH:mm:ss" time is
	            		  // compared by its prefix with today's "yyyy-MM-dd" from getDate.
	            		  if(estateInfo.getSaletime()!=null&&estateInfo.getSaletime().startsWith(getDate())){
	                		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                		  
	                		  builder.setMessage("您今天已经评估过此房产。请直接查看评估结果。");

	                		  builder.setTitle("重复评估");

	                		  builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
					                	     dialog.dismiss();
											
										}
								 });
	                		  builder.create().show();
	                		  break;
	            		  }
	            		  
	            		  
	            		  // The detail screen gets a clone, so its edits reach this screen only
	            		  // through onActivityResult.
	            		  Intent intent_price = new Intent(this, EstatePriceDetailActivity.class);
	 					  intent_price.putExtra("estateInfo",(EstateInfo)estateInfo.clone());
	 					  intent_price.putExtra("flag",tflag);
						  intent_price.putExtra("mgtflag",estateInfo.getMgtflag());
	 					  startActivityForResult(intent_price, 100);
	            	}else{
	            		ToastUtil.show(R.string.no_active_network);
	            	}
	            	break;
	            case R.id.tv_rent_pg_nodata:
	            case R.id.tv_rent_value_pg_cx:
	            	int tflag1 = 2;
	            	if(Constants.app_client == Constants.client.lvdi&&!AccountManager.getInstance(this).getUserInfo().isZjpg()){
						ToastUtil.show("没有权限");
						return;
					}
	            	if(Util.checkNetwork(this)){
	            		  if(estateInfo.getRenttime()!=null&&estateInfo.getRenttime().startsWith(getDate())){
	                		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                		  
	                		  builder.setMessage("您今天已经评估过此房产。请直接查看评估结果。");

	                		  builder.setTitle("重复评估");

	                		  builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
					                	     dialog.dismiss();		
										}
								 });
	                		  builder.create().show();
	                		  break;
	            		  }
	            		  
	            		  // Unlike the sale case, the management flag is not passed for a new rent
	            		  // valuation.
	            		  Intent intent_price = new Intent(this, EstatePriceDetailActivity.class);
					  	  intent_price.putExtra("estateInfo",(EstateInfo)estateInfo.clone());
					  	  intent_price.putExtra("flag",tflag1);
					  	  startActivityForResult(intent_price, 100);
	            	}else{
	            		ToastUtil.show(R.string.no_active_network);
	            	}
	            	break;	
	            case R.id.tv_rent_time_pg:
	            case R.id.tv_rent_value_pg:
	            	int rflag1 = 2;
	            	if(Constants.app_client == Constants.client.lvdi&&!AccountManager.getInstance(this).getUserInfo().isZjpg()){
						ToastUtil.show("没有权限");
						return;
					}
	            	// Viewing the last rent result needs the evaluation result that doGetLastLog
	            	// stores on the cached entry. Until it arrives, only a toast is shown.
	            	if(Util.isEmpty(((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).getEvaluate_rent_result())){
	            		if(Util.checkNetwork(this)){
	            			ToastUtil.show("正在整理数据，请稍后");

	            		}else{
		            		ToastUtil.show(R.string.no_active_network);
		            	}
	            		break;
	            	} 
					// The cached entry itself is passed, not a clone, with isFromHistroy set so
					// the detail screen shows the stored result.
					Intent intent_price = new Intent(this, EstatePriceDetailActivity.class);
					intent_price.putExtra("estateInfo",(EstateInfo)data.getHQList().get(estateInfo.getSuitcode())); 
					intent_price.putExtra("flag",rflag1);
					//是否查看历史结果
	            	intent_price.putExtra("isFromHistroy",true);
	            	intent_price.putExtra("mgtflag",estateInfo.getMgtflag());
					startActivityForResult(intent_price, 100);
	           	 break;
	            case R.id.tv_sale_time_pg:
	            case R.id.tv_sale_value_pg:
	            	int sflag1 = 1;
	            	if(Constants.app_client == Constants.client.lvdi&&!AccountManager.getInstance(this).getUserInfo().isCsgj()){
						ToastUtil.show("没有权限");
						return;
					}
	            	
	            	if(Util.isEmpty(((EstateInfo)data.getHQList().get(estateInfo.getSuitcode())).getEvaluate_sale_result())){
	            		if(Util.checkNetwork(this)){
	            			ToastUtil.show("正在整理数据，请稍后");
	            		}else{
		            		ToastUtil.show(R.string.no_active_network);
		            	}
	            		break;
	            	}
	            	
					Intent intent_price1 = new Intent(this, EstatePriceDetailActivity.class);
					intent_price1.putExtra("estateInfo",(EstateInfo)data.getHQList().get(estateInfo.getSuitcode()));
					intent_price1.putExtra("flag",sflag1);
					intent_price1.putExtra("mgtflag",estateInfo.getMgtflag());
					intent_price1.putExtra("isFromHistroy",true);
					startActivityForResult(intent_price1, 100);
	           	 break;
	            // A new valuation uses the flag field, which starts as 1 for sale.
	            case R.id.tv_xinpinggu:
	            	if(Util.checkNetwork(this)){
	            		Intent intent_new = new Intent(this, EstatePriceDetailActivity.class);
	 					intent_new.putExtra("estateInfo",(EstateInfo)estateInfo.clone());
	 					intent_new.putExtra("flag",flag);
	 					intent_new.putExtra("mgtflag",estateInfo.getMgtflag());
	 					startActivityForResult(intent_new, 100);
	            	}else{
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
	 * Dialog for the management or approval form, built from its own layout. Its fields are stored
	 * on the activity so the positive listener in dialog() can read them.
	 */
	class ManageCustomDialog extends Dialog{

		public ManageCustomDialog(Context context) {
			super(context);
			if (Constants.app_client == Constants.client.lvdi) {
				setTitle("审批要素");
			} else {
				setTitle("管理要素");
			}
			setCustomDialog();
		}

		private void setCustomDialog() {
			try {
				// The form views are looked up in the inflated layout and written into activity
				// fields, so they are set once the dialog is built.
				View mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.managedialog, null);
				// Both inputs use the phone input type.
				et_mgtcycle = (EditText)mDialogView.findViewById(R.id.et_mgtcycle);
				et_mgtcycle.setInputType(InputType.TYPE_CLASS_PHONE);
				et_mprice = (EditText)mDialogView.findViewById(R.id.et_mprice);
				tv_dia_title = (TextView)mDialogView.findViewById(R.id.tv_dia_title);
				tv_dia_detail  = (TextView)mDialogView.findViewById(R.id.tv_dia_detail);
				et_mprice.setInputType(InputType.TYPE_CLASS_PHONE);
				// The cast comes before the division, so this is integer division, e.g. "2350000"
				// gives 235.
				curvalue = (int)Util.pareInt_Float(estateInfo.getSaleprice())/10000;
				positiveButton = (Button)mDialogView.findViewById(R.id.positiveButton);
				negativeButton = (Button)mDialogView.findViewById(R.id.negativeButton);
				//审批修改
				if(Constants.app_client == Constants.client.lvdi){
					tv_dia_title.setText("申请审批");
					tv_dia_detail.setText("请填写申请贷款金额和贷款周期，贷款周期为1~36个月");	
					et_mgtcycle.setHint("贷款周期");
					et_mprice.setHint("贷款金额");
				}

				// A known value replaces the hint, including the lvdi "贷款金额" hint.
				String cvalue = StringToolkit.getFormatedNumber(curvalue,true);
				if(curvalue>0)
				   et_mprice.setHint(cvalue);

				super.setContentView(mDialogView);
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
		}

		/**
		 * The three setContentView overrides do nothing, so only the view set through super in
		 * setCustomDialog is ever used.
		 */
		@Override
		public void setContentView(int layoutResID) {

		}

		@Override
		public void setContentView(View view, ViewGroup.LayoutParams params) {

		}

		@Override
		public void setContentView(View view) {

		}

		public void setOnPositiveListener(android.view.View.OnClickListener listener) {
			positiveButton.setOnClickListener(listener);
		}

		public void setOnNegativeListener(android.view.View.OnClickListener listener) {
			negativeButton.setOnClickListener(listener);
		}

	}
	
	/**
	 * Row formatting follows which of the two lists the adapter shows.
	 */
	public class HistoryListAdapter extends BaseAdapter {

		/**
		 * The list shown, the same object as saleList or leaseList, so changes made through
		 * notifyDataSetChanged show up.
		 */
		ArrayList<EstateInfo>  eList;

		public HistoryListAdapter(ArrayList<EstateInfo>  elist) {
			this.eList = elist;
		}

		/**
		 * Rows reuse a ViewHolder kept as the row's tag. If inflating fails, the unfilled view is
		 * returned.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
        			try {
        				convertView = inflater.inflate(R.layout.layout_assesshistory_item, null);
        	    		ViewHolder holder = new ViewHolder();
        	    		holder.title = (TextView) convertView.findViewById(R.id.textDate);
        	    		holder.totalPrice = (TextView) convertView.findViewById(R.id.textTotalPriceValue);
        	    		holder.singlePrice = (TextView) convertView.findViewById(R.id.textSinglePriceValue);
        	    		convertView.setTag(holder);
            		} catch (Exception e) {
            			e.printStackTrace();
            			LC.e(e);
            			return convertView;
            		}
    		}
    		try {
    			ViewHolder holder = (ViewHolder) convertView.getTag();
    			final EstateInfo info = eList.get(position);
    			// Rent or sale formatting is chosen by comparing this adapter's list object with
    			// leaseList.
    			final int flag = eList == leaseList ? 2 : 1;
    			holder.title.setText(info.getAssessdate());
    			if (flag == 1) {
    				// Sale totals of ten thousand or more are shown in units of ten thousand,
    				// truncated. For example 2350000 gives 235 and "235万元", while 8000 gives 0 and
    				// is shown in yuan.
    				int wan =  (int)Util.pareFloat(info.getAssesstotal())/10000;
    				String qian = "";
    				if(wan>0){
    		          qian = StringToolkit.getFormatedNumber(wan,true) + "万元";
    				}else{
    				  qian = StringToolkit.getFormatedNumber((int)Util.pareFloat(info.getAssesstotal()),true) + "元";
    				}
    				holder.totalPrice.setText(qian);
    				holder.singlePrice.setText(StringToolkit.getFormatedNumber((int)Util.pareFloat(info.getAssessprice()),true) 
    						+ getString(R.string.unitSalePrice));
    			} else if(flag == 2){
    				holder.totalPrice.setText(StringToolkit.getFormatedNumber((int)Util.pareFloat(info.getAssesstotal()) ,true) + getString(R.string.unitLeasePrice));
    				holder.singlePrice.setText(StringToolkit.getFormatedNumber((int)Util.pareFloat(info.getAssessprice()) ,true) + getString(R.string.unitLeaseSinglePrice));
    			}

    			// A tap opens the stored result in the detail screen. The row is read again from
    			// saleList or leaseList at this position.
    			convertView.setOnClickListener(new View.OnClickListener() {

    				@Override
    				public void onClick(View v) {
    					try {
    						Intent intent = new Intent(EstateInfoActivity.this, EstatePriceDetailActivity.class);
    						EstateInfo estateInfo=null;
							if (flag == 1) {
								estateInfo =saleList.get(position);
							} else {
								estateInfo =leaseList.get(position);
							}
							// The row's entry takes this screen's management flag, and this
							// changes the object that the cached history also holds.
							estateInfo.setMgtflag(EstateInfoActivity.this.estateInfo.getMgtflag());
    						intent.putExtra("estateInfo",estateInfo);
    	
    						intent.putExtra("flag",flag);
    						intent.putExtra("isFromHistroy", true);
    						startActivityForResult(intent, 100);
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
    		return convertView;
		}

		@Override
		public int getCount() {
			return eList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView title;
			TextView totalPrice;
			TextView singlePrice;
		}

	}
	
	   /**
	    * Today's date as "yyyy-MM-dd" in the device time zone, used as a prefix to spot a
	    * valuation already made today.
	    */
	   private String getDate()       {      
		SimpleDateFormat    formatter    =   new SimpleDateFormat    ("yyyy-MM-dd");       
		Date    curDate    =    new    Date(System.currentTimeMillis());//获取当前时间             
		String    datestr    =    formatter.format(curDate);               
		return    datestr;       
	}    

}
