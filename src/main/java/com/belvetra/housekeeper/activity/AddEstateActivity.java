/*
 * Collects a property's details and sends them to the server for a sale or rent valuation, showing
 * local market prices along the way. initView reads the intent extras (source screen, `buchong`,
 * `suitcode`, `ptype`, estate), binds the form and, for estates from the map or search, starts a
 * market lookup. requestHQData and updateView form a retry chain: query by estate id, then by
 * coordinates within 500 m, then 1000 m, first for sale prices (flag 1), then for rent (flag 2).
 * When the rent step ends, addadvisorylog or requestSuitCode registers the property and stores the
 * returned `suitcode`. The sale and lease buttons need that code before updateHouseFromServer(int)
 * posts the JSON built by jsonfromHouseInfo and opens the result screen, while the delete row goes
 * through a confirm dialog to the four-argument updateHouseFromServer.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.DataType;
import com.belvetra.housekeeper.Data.parse.DetailHaEntity;
import com.belvetra.housekeeper.Data.parse.DrawDataEntity;
import com.belvetra.housekeeper.Data.parse.DrawSectionEntity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.network.Network;
import com.ixlezo.parse.BaseXmlParser;
import com.belvetra.housekeeper.parser.HousingInfoDetailParser;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.BuildingTypeSpinner;
import com.belvetra.housekeeper.widget.DecoSpinner;
import com.belvetra.housekeeper.widget.DottedLineView;
import com.belvetra.housekeeper.widget.FaceSpanner;
import com.belvetra.housekeeper.widget.FloatNumberEdit;
import com.belvetra.housekeeper.widget.JieGouSpinner;
import com.lib.widgets.NumberEdit;
import com.belvetra.housekeeper.widget.QuanShuSpinner;
import com.lib.widgets.YearSpinner;
import com.ixlezo.entity.CityInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 快速估价界面
 */
public class AddEstateActivity extends BasicActivity {
	private EditText cityText;
	private EditText editCommName;
	private NumberEdit editFloor, editFloorTotal;// 房产所在楼层，房产总共多少层
	private EditText editRoom, editHall;// 房产的几室,几厅(卫)
	private FloatNumberEdit editSize;//面积
	private TextView tv_quanshu;
	private TextView tv_roomunit1,tv_roomunit2,tv_louceng;
	private TextView tv_div;
	
	private FaceSpanner spinnerFace; // 朝向选择器
	private YearSpinner spinnerYear; // 建筑年代选择
	private JieGouSpinner jieGouSpinner;//结构
	private TextView tv_face_title;//朝向
	private TextView tv_zhuangxiu_title;//装修
	private BuildingTypeSpinner buildingTypeSpinner; // 建筑类型选择器
	// 选择装修
	private DecoSpinner zhuangXiuSpinner;
	private QuanShuSpinner quanShuSpinner;//产权
	private Button btnSaleEstate;// 出售评估
	private Button btnLeaseEstate;// 出租评估

	/**
	 * Coordinates as a "lng,lat" string, taken from the estate or from the detail reply in
	 * requestData; initView and requestData split it on the comma and use it only when it has
	 * exactly two parts, and goHangQing passes it to the detail screen.
	 */
	private String location;//地图上的坐标
	/**
	 * Server id of the registered property, set from the intent, from a successful addadvisorylog
	 * reply or from a "1|code" reply to requestSuitCode; the sale and lease buttons and both
	 * updateHouseFromServer methods stop early while it is empty.
	 */
	private String suitcode;//标的id
	/**
	 * Property type: initView labels 11 as 住宅, 22 as 商铺 and 21 as 办公, and the same value goes to
	 * the server as `producttype` and `proptype`.
	 */
	private int ptype = 11;
	private EditText et_buildno, et_unit, et_roomno;//楼号单元号房间号
	/**
	 * When true, an existing estate is being edited: estateInfo comes from the intent, the delete
	 * row is shown, the estate's own city code is used and the "no market data" hiding in
	 * addadvisorylog is skipped.
	 */
	private boolean buchong; // 是否是补充信息
	
	private LinearLayout ll_hangqing;
	private LinearLayout ll_sale_hq, ll_rent_hq; // 行情
	private TextView tv_sale_value_hq;  // 行情数据
	private TextView tv_rent_value_hq;  // 行情数据
	/**
	 * Sale and rent prices formatted without a unit, set in updateView and handed to the detail
	 * screen by goHangQing.
	 */
	String sale_hq_value_nounit;
	String rent_hq_value_nounit;
	private TextView tv_sale_time_hq;  // 行情时间
	private TextView tv_rent_time_hq;  // 行情时间
	private ImageView iv_sale_hq, iv_rent_hq;
	private TextView tv_sale_pg_nodata_hq;// 评估周边不到范围	
	private TextView tv_rent_pg_nodata_hq;// 评估周边不到范围
	private RelativeLayout rl_center;
	
	private TextView tv_title;
	private TextView tv_prop;
	
	/**
	 * Estate picked on the map or in search; most request builders dereference it, so it must be
	 * present before any lookup or button action.
	 */
	private HaInfo haInfo;
	/**
	 * Either a fresh EstateInfo or the one passed in for editing; its suitcode is the key under
	 * which updateView caches market labels in the HQ list.
	 */
	private EstateInfo estateInfo;
	private DottedLineView view_buildingtype,view_quanshu,view_jiegou;
	private LinearLayout ll_buildingtype,ll_quanshu,ll_jiegou;
	
	private Intent intentdata;
	/**
	 * Source of the estate: 1 for the map, 2 for search; any other value starts no market lookup.
	 */
	private int result;	//哪个弹出窗传回来的
	
	private HousingInfoDetailParser mHousingDetailParser;
	
	private LinearLayout ll_delete;
	
	/**
	 * Valuation parameters refilled as a side effect of every jsonfromHouseInfo call and attached
	 * to estateInfo when an evaluation succeeds.
	 */
	private AssessParam term;
	
	/**
	 * 打开快速估价表单(不带任何参数)
	 */
	public static void showAddEstate(Activity activity) {
		activity.startActivity(new Intent(activity, AddEstateActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception thrown while setting the layout or running the base setup is printed,
		// logged and swallowed, so the activity stays open.
		try {
			setContentView(R.layout.activity_addestate);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {		
		intentdata = this.getIntent();
		result = intentdata.getIntExtra("result", 0);
		buchong = intentdata.getBooleanExtra("buchong", false);
		suitcode = intentdata.getStringExtra("suitcode");
		// This overwrites the field's default of 11; without a `ptype` extra it becomes 0, and
		// none of the 11, 22 or 21 branches below apply.
		ptype = intentdata.getIntExtra("ptype", 0);
		
		mHousingDetailParser = new HousingInfoDetailParser();
		
		iv_sale_hq = (ImageView) this.findViewById(R.id.iv_sale_hq);
		iv_rent_hq = (ImageView) this.findViewById(R.id.iv_rent_hq);
		
		view_buildingtype = (DottedLineView) this.findViewById(R.id.view_buildingtype);
		view_quanshu = (DottedLineView) this.findViewById(R.id.view_quanshu);
		view_jiegou = (DottedLineView) this.findViewById(R.id.view_jiegou);
		
		ll_buildingtype = (LinearLayout) this.findViewById(R.id.ll_buildingtype);
		ll_quanshu = (LinearLayout) this.findViewById(R.id.ll_quanshu);
		ll_jiegou = (LinearLayout) this.findViewById(R.id.ll_jiegou);		
		
		tv_quanshu = (TextView) findViewById(R.id.tv_quanshu);
		tv_roomunit1 = (TextView) findViewById(R.id.tv_roomunit1);
		tv_roomunit2 = (TextView) findViewById(R.id.tv_roomunit2);
		editSize = (FloatNumberEdit) findViewById(R.id.editSize);
		tv_div = (TextView) findViewById(R.id.tv_div);
		tv_louceng = (TextView) findViewById(R.id.tv_louceng);
		// The area is displayed with two decimals followed by the area unit string.
		editSize.setFormatText("%.2f" + getString(R.string.unitsize)); // 面积
		editFloor = (NumberEdit) findViewById(R.id.editFloor);
		editFloorTotal = (NumberEdit) findViewById(R.id.editFloorTotal);
		editRoom = (EditText)findViewById(R.id.editRoomNum);
		editHall = (EditText)findViewById(R.id.editHallNum);

		spinnerFace = (FaceSpanner) findViewById(R.id.spinnerFace);
		spinnerYear = (YearSpinner) findViewById(R.id.spinnerBuildingYear);
		jieGouSpinner = (JieGouSpinner) findViewById(R.id.spinnerjiegou);
		buildingTypeSpinner = (BuildingTypeSpinner) findViewById(R.id.spinnerBuildingType); // 建筑类型Spinner
		// Shows or hides the single-floor field and the structure row by building type position:
		// for office and shop (21, 22) position 5 hides them, and `initBieShu` is called on every
		// selection; for residential (11) positions 5 and 7 do.
		buildingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				LC.a("position:"+position);
				if (ptype == 22 || ptype == 21) {
					buildingTypeSpinner.initBieShu(AddEstateActivity.this);
					if (position == 5) {
						editFloor.setVisibility(View.GONE);
						tv_div.setVisibility(View.GONE);
						view_jiegou.setVisibility(View.GONE);
						ll_jiegou.setVisibility(View.GONE);
						// With the single-floor field hidden, only the total-floor field stays
						// visible, so its label is switched to a plain "楼层：".
						tv_louceng.setText("  "+"楼层：");
					}else{
						editFloor.setVisibility(View.VISIBLE);
						tv_div.setVisibility(View.VISIBLE);
						view_jiegou.setVisibility(View.VISIBLE);
						ll_jiegou.setVisibility(View.VISIBLE);
					}
				}else if (ptype == 11) {
					if (position == 5 || position == 7) {
						editFloor.setVisibility(View.GONE);
						tv_div.setVisibility(View.GONE);
						view_jiegou.setVisibility(View.GONE);
						ll_jiegou.setVisibility(View.GONE);
						tv_louceng.setText("  "+"楼层：");
					}else{
						editFloor.setVisibility(View.VISIBLE);
						tv_div.setVisibility(View.VISIBLE);
						view_jiegou.setVisibility(View.VISIBLE);
						ll_jiegou.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});		
		tv_zhuangxiu_title = (TextView)findViewById(R.id.tv_zhuangxiu_title);
		tv_face_title = (TextView)findViewById(R.id.tv_face_title);
		editFloor.setFormatText("第%d层");
		editFloorTotal.setFormatText("共%d层");
		cityText=(EditText) findViewById(R.id.cityText);

		ll_hangqing = (LinearLayout)findViewById(R.id.ll_hangqing);
		
		cityText.setOnClickListener(this);
		// Shows the saved selected city's name; tapping the field opens the city list through
		// onClick.
		cityText.setText(""+SharedPreferencesUtil.getSelectCityInfo(this).getCityName());
		editCommName = (EditText) findViewById(R.id.editCommName); // 名称:地址
		btnSaleEstate = (Button) findViewById(R.id.btn_sale_estate);
		btnLeaseEstate = (Button) findViewById(R.id.btn_lease_estate);

		// Only the button backgrounds and the ownership label text vary by client build; behaviour
		// does not.
		if (Constants.app_client == Constants.client.fangjiaguanjia) {
			tv_quanshu.setText("产权");
		} else if (Constants.app_client == Constants.client.jinzheng) {
			btnSaleEstate.setBackgroundResource(R.drawable.selector_btn_bg_orange_jz);
			btnLeaseEstate.setBackgroundResource(R.drawable.selector_btn_bg_orange_jz);
			tv_quanshu.setText("产权");
		} else {
			btnSaleEstate.setBackgroundResource(R.drawable.btn_bg);
			btnLeaseEstate.setBackgroundResource(R.drawable.btn_bg);
		}
		
		btnSaleEstate.setOnClickListener(this);
		btnLeaseEstate.setOnClickListener(this);
		
		rl_center = (RelativeLayout) this.findViewById(R.id.rl_center);
		
		tv_sale_time_hq = (TextView)this.findViewById(R.id.tv_sale_time_hq);
		tv_rent_time_hq = (TextView)this.findViewById(R.id.tv_rent_time_hq);
		tv_sale_value_hq = (TextView)this.findViewById(R.id.tv_sale_value_hq);
		tv_rent_value_hq = (TextView)this.findViewById(R.id.tv_rent_value_hq);
		ll_sale_hq = (LinearLayout) this.findViewById(R.id.ll_sale_hq);
		ll_rent_hq = (LinearLayout) this.findViewById(R.id.ll_rent_hq);
		
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_prop = (TextView) this.findViewById(R.id.tv_prop);
		
		tv_sale_pg_nodata_hq = (TextView)this.findViewById(R.id.tv_sale_pg_nodata_hq);
		tv_rent_pg_nodata_hq = (TextView)this.findViewById(R.id.tv_rent_pg_nodata_hq);
		zhuangXiuSpinner = (DecoSpinner) findViewById(R.id.spinnerZhuangXiu);
		quanShuSpinner =(QuanShuSpinner)findViewById(R.id.spinnerquanshu);

		et_buildno = (EditText)this.findViewById(R.id.et_buildno);
		et_unit = (EditText)this.findViewById(R.id.et_unit);
		et_roomno = (EditText)this.findViewById(R.id.et_roomno);

		term = new AssessParam();
		
		// Unit labels follow the type: residential counts rooms and halls (室/厅), shop and office
		// count rooms and bathrooms (间/卫), and jsonfromHouseInfo sends the second count as `lr` or
		// `ba` to match.
		if (ptype == 11) {
			tv_prop.setText("住宅");
			tv_roomunit1.setText("室");
			tv_roomunit2.setText("厅");
		}else if (ptype == 22) {
			tv_prop.setText("商铺");
			tv_roomunit1.setText("间");
			tv_roomunit2.setText("卫");
		}else if (ptype == 21) {
			tv_prop.setText("办公");
			tv_roomunit1.setText("间");
			tv_roomunit2.setText("卫");
		}

		// Every selector gets the same listener so the soft keyboard closes before a dropdown
		// opens.
		spinnerFace.setOnTouchListener(spinnerTouchListener); // 朝向
		zhuangXiuSpinner.setOnTouchListener(spinnerTouchListener); // 装修
		quanShuSpinner.setOnTouchListener(spinnerTouchListener); // 产权
		spinnerYear.setOnTouchListener(spinnerTouchListener);
		buildingTypeSpinner.setOnTouchListener(spinnerTouchListener);
		jieGouSpinner.setOnTouchListener(spinnerTouchListener);
		
		estateInfo = new EstateInfo();

		// In edit mode the passed estate replaces the empty one created just above, so the price
		// prefill at the end of initView reads the edited estate's stored values.
		if (buchong) {
			estateInfo = (EstateInfo) getIntent().getSerializableExtra("estateInfo");
			tv_title.setText("补充信息");
			
			ll_delete = (LinearLayout) this.findViewById(R.id.ll_delete);
			ll_delete.setVisibility(View.VISIBLE);
			ll_delete.setOnClickListener(this);
		}else {
			tv_title.setText("+快速估价");
		}
		
		haInfo = (HaInfo)intentdata.getSerializableExtra("ha");
		
		// The client build that checks per-user rights hides the trend arrows and shows the
		// ownership selector instead of the fixed label; other builds make the market rows
		// clickable, leading to goHangQing.
		if (Constants.app_client == Constants.client.lvdi) {
			iv_sale_hq.setVisibility(View.GONE);
			iv_rent_hq.setVisibility(View.GONE);
			quanShuSpinner.setVisibility(View.VISIBLE);
			tv_quanshu.setVisibility(View.GONE);
		}else {
			ll_sale_hq.setOnClickListener(this);
			ll_rent_hq.setOnClickListener(this);
			quanShuSpinner.setVisibility(View.GONE);
			tv_quanshu.setVisibility(View.VISIBLE);
		}
		
		// Without the market right (isHqzx) the market block is hidden; without both valuation
		// rights (isCsgj, isZjpg) the centre area is hidden too.
		if (Constants.app_client == Constants.client.lvdi &&
				! AccountManager.getInstance(this).getUserInfo().isHqzx()) {
			ll_hangqing.setVisibility(View.GONE);
		}
		
		if (Constants.app_client == Constants.client.lvdi &&
				!AccountManager.getInstance(this).getUserInfo().isCsgj() &&
				!AccountManager.getInstance(this).getUserInfo().isZjpg()) {
			rl_center.setVisibility(View.GONE);
		}
		
		// Map source: a two-part location string is used first, then a positive latitude from the
		// numeric fields; with neither, requestData fetches the estate detail to learn its
		// location. Users without the market right see "没有权限" and the property is registered
		// directly instead.
		if (result == 1) {//地图
			if (haInfo != null) {
				editCommName.setText(haInfo.getName());
				location = haInfo.getLocation();
				if (!Util.isEmpty(location)) {
					String[] loc = location.split(",");
					if (loc != null && loc.length == 2) {
						if (Constants.app_client == Constants.client.lvdi &&
								! AccountManager.getInstance(this).getUserInfo().isHqzx()) {
							this.ll_sale_hq.setVisibility(View.INVISIBLE);
							this.tv_sale_pg_nodata_hq.setVisibility(View.VISIBLE);
							this.tv_sale_pg_nodata_hq.setText("没有权限");
							
							this.ll_rent_hq.setVisibility(View.INVISIBLE);
							this.tv_rent_pg_nodata_hq.setVisibility(View.VISIBLE);
							this.tv_rent_pg_nodata_hq.setText("没有权限");
							requestSuitCode();
						}else {
							// The first part of the location string is passed as longitude and the
							// second as latitude.
							requestHQData(haInfo.getId(),1, loc[0], loc[1]);
						}
					}
				}else if (haInfo.getLatitude() > 0) {
					if (Constants.app_client == Constants.client.lvdi &&
							! AccountManager.getInstance(this).getUserInfo().isHqzx()) {
						this.ll_sale_hq.setVisibility(View.INVISIBLE);
						this.tv_sale_pg_nodata_hq.setVisibility(View.VISIBLE);
						this.tv_sale_pg_nodata_hq.setText("没有权限");
						
						this.ll_rent_hq.setVisibility(View.INVISIBLE);
						this.tv_rent_pg_nodata_hq.setVisibility(View.VISIBLE);
						this.tv_rent_pg_nodata_hq.setText("没有权限");
						requestSuitCode();
					}else {
						requestHQData(haInfo.getId(),1,haInfo.getLongitude()+"", haInfo.getLatitude()+"");
					}
				}else {
					requestData(haInfo);
				}
			}
		}else if (result == 2) {//检索
			if (haInfo != null) {
				String address = haInfo.getAddress();
				if (Util.isEmpty(address)) {
					address = haInfo.getName();
				}		
				editCommName.setText(address);
				System.out.println(estateInfo.getTerm());
				if (Constants.app_client == Constants.client.lvdi &&
						! AccountManager.getInstance(this).getUserInfo().isHqzx()) {
					this.ll_sale_hq.setVisibility(View.INVISIBLE);
					this.tv_sale_pg_nodata_hq.setVisibility(View.VISIBLE);
					this.tv_sale_pg_nodata_hq.setText("没有权限");
					
					this.ll_rent_hq.setVisibility(View.INVISIBLE);
					this.tv_rent_pg_nodata_hq.setVisibility(View.VISIBLE);
					this.tv_rent_pg_nodata_hq.setText("没有权限");
					requestSuitCode();
				}else {
					requestHQData(haInfo.getId(), 1, haInfo.getLongitude()+"", haInfo.getLatitude()+"");
				}
			}
		}
		// Only residential forms prefill room counts from the area.
		if (ptype == 11) {
			editSize.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// 按面积预填室、厅数
					float number = editSize.getNumber();
					if (number > 220) {
						editRoom.setText("5");
						editHall.setText("2");
					}else if (number > 150) {
						editRoom.setText("4");
						editHall.setText("2");
					}else if (number > 90) {
						editRoom.setText("3");
						editHall.setText("2");
					}else if (number > 60) {
						editRoom.setText("2");
						editHall.setText("1");
					}else if (number > 40) {
						editRoom.setText("1");
						editHall.setText("1");
					}else if (number > 21) {
						editRoom.setText("1");
						editHall.setText("");
					}else {
						editRoom.setText("");
						editHall.setText("");
					}
				}
			});
		}
		// Prefills stored market labels from the estate; a price of "0.0" counts as no price and
		// leaves the default text in place.
		if (Util.notEmpty(estateInfo.getZxsalename())) {
			tv_sale_time_hq.setText(estateInfo.getZxsalename());
		}
		if (estateInfo.getZxsaleprice()!=null && !estateInfo.getZxsaleprice().equals("0.0")) {
			tv_sale_value_hq.setText(StringUtils.strToENNum(estateInfo.getZxsaleprice())+" 元/m²");
		}
		if (Util.notEmpty(estateInfo.getZxrentname())) {
			tv_rent_time_hq.setText(estateInfo.getZxrentname());
		}
		if (estateInfo.getZxrentprice()!=null && !estateInfo.getZxrentprice().equals("0.0")) {
			// Rent is shown with one decimal, for example "35.26" becomes "35.3 元/月/m²".
			tv_rent_value_hq.setText(String.format("%.1f", new Object[]{Util.pareFloat(estateInfo.getZxrentprice())})+" 元/月/m²");
		}
	}
	
	/**
	 * Fetches the estate detail only to learn its location, then starts the sale market lookup. A
	 * failed request starts the lookup by estate id alone.
	 */
	public void requestData(HaInfo haInfo) {//请求地址坐标
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// Allows up to 90 seconds for the detail reply.
			client.setTimeout(90 * 1000);
					
			RequestParams params = new RequestParams();
			params.put("id", haInfo.getId());
			params.put("ver", "2");
			// The estate's city code is used as the host prefix, so each city is queried on its
			// own host.
			String url = "http://" + haInfo.getCitycode() + ".estate-service.example/webservice/fythadetail.html";
			LC.n(url, params);
			client.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The XML reply is parsed into DetailHaEntity items; only the first item's
					// location is used.
					mHousingDetailParser.startParser(new String(responseBody), new BaseXmlParser.IOnPullParserListener<DetailHaEntity>() {
						
						@Override
						public void onStart() {
						}
						
						@Override
						public void onFinished(ArrayList<DetailHaEntity> list) {
							try {
								if (list != null && list.size() > 0) {
									DetailHaEntity entity = list.get(0);
									location = entity.getmLocation();
									// Writing the location back onto the estate lets
									// jsonfromHouseInfo send it as `gps` when no numeric
									// coordinates exist.
									AddEstateActivity.this.haInfo.setLocation(location);
									String[] loc = location.split(",");
									if (loc != null && loc.length == 2) {
										requestHQData(AddEstateActivity.this.haInfo.getId(), 1, loc[0], loc[1]);
									}else {
										// Empty coordinates skip the rounding in requestHQData,
										// and the first query still goes by estate id.
										requestHQData(AddEstateActivity.this.haInfo.getId(), 1, "", "");
									}
								}else {
									requestHQData(AddEstateActivity.this.haInfo.getId(), 1, "", "");
								}
							} catch (Exception e) {
								e.printStackTrace();
								LC.e(e);
							}
						}
					});
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failed detail request still starts the sale lookup, so the chain always
					// reaches addadvisorylog or requestSuitCode.
					requestHQData(AddEstateActivity.this.haInfo.getId(), 1, "", "");
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	// 添加报价日志
	void addadvisorylog() {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		String suitname = intentdata.getStringExtra("suitname");
		// The name passed in by the caller takes precedence; otherwise the estate's name is used.
		if (Util.isEmpty(suitname)) {
			suitname = haInfo.getName();
		}
		params.put("suitname",suitname);
		params.put("citycode", getCitycode());
		params.put("distcode", haInfo.getDistrictid());
		params.put("suitcode",suitcode);
		// An estate with an id is identified by `hacode`; otherwise its raw longitude and latitude
		// are sent.
		if (!Util.isEmpty(haInfo.getId())) {
			params.put("hacode", haInfo.getId());
		}else {
			params.put("lon", haInfo.getLongitude());
			params.put("lat", haInfo.getLatitude());
		}
		params.put("reportquery", jsonfromHouseInfo());

		// 售
		boolean first = true;
		if (!Util.isEmpty(sale_hq_time) && !Util.isEmpty(sale_hq_value_one)) {
			first = false;
			params.put("spricename", sale_hq_time);
			params.put("sprice", sale_hq_value_one);
			params.put("spriceunit", "元/㎡");
		}
		
		// 租
		boolean second = true;
		if (!Util.isEmpty(rent_hq_time) && !Util.isEmpty(rent_hq_value_one)) {
			second = false;
			params.put("rpricename", rent_hq_time);
			params.put("rprice", rent_hq_value_one);
			params.put("rpriceunit", "元/月/㎡");
		}
		
		// Users without the market right never log prices; they only register the property.
		if (Constants.app_client == Constants.client.lvdi &&
				!AccountManager.getInstance(this).getUserInfo().isHqzx()) {
			requestSuitCode();
			return;
		}
		
		// With neither price available, a new valuation hides the market block, shows a toast and
		// registers the property; in edit mode nothing further happens, and the suitcode from the
		// intent remains in use.
		if (first == true && second == true) {
			if (!buchong) {
				ll_hangqing.setVisibility(View.GONE);
				ToastUtil.show("未获取到行情数据");
				requestSuitCode();
			}
			return;
		}
		
		params.put("adduid", AccountManager.getInstance(this).getUserInfo().getUserId());
		// On success the server also returns a suitcode, so this post registers the property as
		// well; on failure the server's message is toasted and the market block hidden.
		Network.postData(params, Network.RequestID.addadvisorylog, new Network.IDataListener() {
			
			@Override
			public void onAchieved(Object obj) {
				try {
					ResultInfo result = (ResultInfo) obj;
					if (result != null) {
						if (result.getStatus().equals("success")) {
							suitcode = result.getSuitcode();
							ll_hangqing.setVisibility(View.VISIBLE);
						}else if(result.getStatus().equals("failure")){
							if (!Util.isEmpty(result.getDataInfo())) {
								ToastUtil.show(result.getDataInfo());
							}
							ll_hangqing.setVisibility(View.GONE);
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
	 * 向服务器申请房产标识(suitcode)
	 */
	void requestSuitCode() {
		// Not logged in: only a toast is shown and suitcode stays unset, so the sale and lease
		// buttons keep answering "请稍后再试".
		if (AccountManager.getInstance(this).notLogin()) {
			ToastUtil.show("请先登录...");
			return;
		}
		
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("buyuid", AccountManager.getInstance(this).getUserInfo().getUserId());
		params.put("matchrand", "MATCHRAND_PLACEHOLDER");
		params.put("ptype", "client");
		params.put("usertype", "fjgj");
		
		params.put("citycode", getCitycode());// 城市code
		// 楼盘
		if (!Util.isEmpty(haInfo.getId())) {
			params.put("code", haInfo.getId());
		}else {
			// Estates without an id are identified by their coordinates, for example longitude
			// 116.4 and latitude 39.9 give "(116.4,39.9)".
			params.put("code", "("+haInfo.getLongitude()+","+haInfo.getLatitude()+")"); 
		}
		params.put("name", haInfo.getName());
		params.put("reportquery", jsonfromHouseInfo());

		Network.getData(params, Network.RequestID.add_suits, new Network.IDataListener() {
			@Override
			public void onAchieved(Object obj) {
				String str= (String) obj;
				String strarr[];
				if (str != null) {
					str = str.trim();
					strarr = str.split("\\|");
					if (strarr != null && strarr.length == 2) {
						if (strarr[0].equalsIgnoreCase("1")) {
							suitcode = strarr[1];
						}else {
							ToastUtil.show(""+strarr[1]);
						}
					}
				}
			}
		});
	}

	/**
	 * 房产服务器修改
	 */
	protected void updateHouseFromServer(final int flag) {
		try {
			String dbuserid = AccountManager.getInstance(this).getUserInfo().getUserId();
			// Both the user id and the suitcode from registration are required; without them only
			// a toast is shown.
			if(Util.isEmpty(dbuserid) || Util.isEmpty(suitcode)){
				ToastUtil.show("请稍后再试");
				return;
			}
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("请稍候");
			progressDialog.setMessage("正在评估");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();

			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("suitcode", suitcode);
			params.put("reportquery", jsonfromHouseInfo());
			params.put("updateuid", dbuserid);
			params.put("ptype", "client");
			params.put("usertype", "fjgj");

			Network.getData(params, Network.RequestID.updatesuit, new Network.IDataListener() {
				@Override
				public void onAchieved(Object obj) {
					// The dialog closes on every reply, but the result screen opens only for a
					// reply starting with "1|".
					progressDialog.dismiss();
					String str= (String) obj;
					String strarr[];
					if (str != null) {
						str = str.trim();
						strarr = str.split("\\|");
						if (strarr != null && strarr.length == 2) {
							if (strarr[0].equalsIgnoreCase("1")) {
								// Result 103 is set before the result screen opens, so this
								// activity already reports a change if it is finished while that
								// screen is shown.
								setResult(103);
								Intent intent = new Intent(AddEstateActivity.this,AssessResutlActivity.class);
								estateInfo.setTerm(term);
								estateInfo.setSuitcode(strarr[1]);
								// 结果页读取按 suitcode 缓存的房产, 其估价参数随本次修改
								if (data.getHQList().get(strarr[1]) != null) {
									data.getHQList().get(strarr[1]).setTerm(term);
								}
								intent.putExtra("estateInfo", estateInfo.clone());
								intent.putExtra("flag", flag);
								intent.putExtra("from", "addEstateActivity");
								// Request code 100 is the one that onActivityResult reacts to.
								AddEstateActivity.this.startActivityForResult(intent, 100);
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
	 * Builds a flat string map of the form, copies each value into `term` along the way and
	 * serializes the map with fastjson; empty text, zero numbers and -1 selections are left out of
	 * both.
	 */
	protected String jsonfromHouseInfo() {
		Map<String, String> map = new HashMap<String, String>();
		// 城市
		String citycode = getCitycode();
		// In edit mode the estate's own city takes priority over the currently selected city.
		if (buchong) {
			citycode = getHQCitycode();
		}
		if (!Util.isEmpty(citycode)) {
			map.put("city", citycode);
			term.setCity(citycode);
		}
		// 楼盘
		if (!Util.isEmpty(haInfo.getId())) {
			map.put("hacode", haInfo.getId());
			term.setHacode(haInfo.getId());
			if (!Util.isEmpty(haInfo.getName())) {
				map.put("haname", haInfo.getName());
				term.setHaname(haInfo.getName());
			}
		}

		// 楼盘位置
		String district = haInfo.getDistrict();
		if (Util.isEmpty(district)) {
			if(!Util.isEmpty(haInfo.getAddress())){
				map.put("location", haInfo.getAddress());
				term.setLocation(haInfo.getAddress());
			}
		}else {
			if(!Util.isEmpty(haInfo.getAddress())){
				if (Constants.app_client == Constants.client.lvdi) {
					map.put("location", district + " " + haInfo.getAddress());//区 地址
					term.setLocation(district + " " + haInfo.getAddress());
				}else {
					map.put("location", haInfo.getAddress());//地址
					term.setLocation(haInfo.getAddress());
				}
			}else {
				map.put("location", district);
				term.setLocation(district);
			}
		}
		if (Util.isEmpty(term.getLocation())) {
			map.put("location", haInfo.getName());//地址
			term.setLocation(haInfo.getName());
		}else {
			map.put("location", term.getLocation());
		}
		
		if (!Util.isEmpty(haInfo.getDistrictid())) {
			map.put("dist_code", haInfo.getDistrictid());
			term.setDist_code(haInfo.getDistrictid());
		}
		
		if (ptype > 0) {
			map.put("proptype", ptype+"");
			term.setProptype(ptype);
		}
		// 面积
		if (editSize.getNumber() > 0) {
			map.put("bldgarea", "" + editSize.getNumber()); // 面积
			term.setBldgarea(editSize.getNumber());
		}
		// 所在楼层
		if ((int) editFloor.getNumber() > 0) {
			map.put("floor", "" + (int) editFloor.getNumber());
			term.setFloor((int)editFloor.getNumber());
		}
		// 总楼层
		if ((int) editFloorTotal.getNumber() > 0) {
			map.put("height", "" + (int) editFloorTotal.getNumber());
			term.setHeight((int)editFloorTotal.getNumber());
		}
		if (!Util.isEmpty(et_buildno.getText().toString())) {
			map.put("buildno", et_buildno.getText().toString());
			term.setBuildno(et_buildno.getText().toString());
		}
		if (!Util.isEmpty(et_unit.getText().toString())) {
			map.put("unit", et_unit.getText().toString());
			term.setUnit(et_unit.getText().toString());
		}
		if (!Util.isEmpty(et_roomno.getText().toString())) {
			map.put("roomno", et_roomno.getText().toString());
			term.setRoomno(et_roomno.getText().toString());
		}
		// 朝向
		int faceValue = DataType.getFaceNumber(spinnerFace.getFaceAt(spinnerFace.getSelectedItemPosition()));
		if (faceValue != -1) {
			map.put("facecode", "" + faceValue);
			// The orientation code is stored in `term` as a byte.
			term.setFacecode((byte)(faceValue));
		}
		// 装修
		int decoVal = DataType.getDecoNumber(zhuangXiuSpinner.getCurrentSel());
		if (decoVal != -1) {
			map.put("int_deco", "" + decoVal);
			term.setInt_deco("" + decoVal);
		}
		// 房产类型
		int buildTypeValue = DataType.getBuildingTypeCode(buildingTypeSpinner.getBuildTypeAt(buildingTypeSpinner.getSelectedItemPosition()));
		if (buildTypeValue != -1) {
			map.put("bldgtype", ""+buildTypeValue);
			term.setBldgtype(buildTypeValue);
		}
		// `proprt` is always 11, whatever `ptype` is.
		map.put("proprt", 11+"");
		term.setProprt(11);
		//结构
		int jiegousel = jieGouSpinner.getCurrentSel(); //结构
		// Both -1 and 0 from the structure selector mean that no structure is sent.
		if (jiegousel != -1 && jiegousel != 0) {
			map.put("strucode", jiegousel+"");
			term.setStrucode(jiegousel);
		}
		//几室 几厅
		int br = StringToolkit.getIntegerFromString(editRoom.getText().toString(), 10, 0);//室
		// A room count of 0 is left out, which also covers an empty field.
		if(br != 0){
			map.put("br", br+"");
			term.setBr(br);
		}
		int lr = StringToolkit.getIntegerFromString(editHall.getText().toString(), 10, 0);//厅或卫
		// The second count goes out as halls (`lr`) for residential and as bathrooms (`ba`) for
		// the other types.
		if (lr != 0) {
			if (ptype == 11) {
				map.put("lr", lr+"");
				term.setLr(lr);
			}else {
				map.put("ba", lr+"");
				term.setBa(lr);
			}
		}
		// 建筑年份
		int buildYear = spinnerYear.getSelectedYear(spinnerYear.getSelectedItemPosition());
		if (buildYear != 0) {
			map.put("buildyear", "" + buildYear);
			term.setBuildyear(buildYear);
		}
		// GPS
		String mLocation = haInfo.getLocation();
		// Positive numeric coordinates override the stored location string; longitude 116.4 and
		// latitude 39.9 give "116.4,39.9".
		if(haInfo.getLongitude() > 0 && haInfo.getLatitude() > 0){
			mLocation = haInfo.getLongitude()+","+haInfo.getLatitude();
		}
		if (!Util.isEmpty(mLocation)) {
			map.put("gps", mLocation); // GPS
			term.setGps(mLocation);
		}
		// These two keys are added to every request body.
		map.put("test-update", "1");
		map.put("test", "test");
		return JSON.toJSONString(map);
	}
	
		/**
		 * Market labels and raw values written by updateView and read by addadvisorylog.
		 */
		private String sale_hq_time;  // 行情时间
		private String sale_hq_value_one;  // 行情数据
		private String rent_hq_time;  // 行情时间
		private String rent_hq_value_one;  // 行情数据
		/**
		 * Selects the kind of query: true asks by estate id, false asks by coordinates within
		 * `distance` metres; updateView flips and resets it while walking the retry chain.
		 */
		private boolean pSecFlg = true;// true 楼盘数据 false 附近数据
		/**
		 * Search radius in metres, either 500 or 1000; updateView widens it once and resets it to
		 * 500 before the rent step.
		 */
		private int distance = 500;
		/**
		 * Only the longitude is checked for emptiness; when it is set, both coordinates are
		 * rounded half-up to four decimals, for example "116.397128" becomes "116.3971".
		 */
		private void requestHQData(final String haid,final int flag, final String lng, final String lat){
			String roundLng = lng;
			String roundLat = lat;
			if (!Util.isEmpty(lng)) {
				roundLng = new BigDecimal(lng).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
				roundLat = new BigDecimal(lat).setScale(4, BigDecimal.ROUND_HALF_UP).toString();
			}
			RequestParams params = new RequestParams();
			if (pSecFlg && !Util.isEmpty(haid)) {
				params.put("ha", haid);
			}else {
				// A coordinate query has the form "lng|lat|radius", for example
				// "116.3971|39.9087|500".
				params.put("location", roundLng + "|" + roundLat + "|" + distance);
			}
			params.put("key", Util.getAppKey());
			params.put("matchrand", "MATCHRAND_PLACEHOLDER");
			params.put("producttype", ptype);
			params.put("flag", flag);
			params.put("based", "price");
			params.put("tjtype", 2);
			params.put("city", getHQCitycode());
			params.put("sinceyear", "5");
			// The extra argument is one week in seconds (604800); the reply goes to updateView
			// together with the query inputs so it can retry with the same coordinates.
			Network.getData(params, Network.RequestID.fyt_idata_supply_line, 7 * 24 * 3600, new Network.IDataListener() {
				@Override
				public void onAchieved(Object obj) {
					updateView(obj, haid, lng, lat, flag);
				}
			});
		}
		
		/**
		 * City for market queries: the edited estate's city, then the picked estate's city, then
		 * the globally selected city.
		 */
		String getHQCitycode() {
			if (!Util.isEmpty(estateInfo.getCitycode())) {
				return estateInfo.getCitycode();
			}else if (!Util.isEmpty(haInfo.getCitycode())) {
				return haInfo.getCitycode();
			}else {
				return LocationManager.mLocationInfo.getSelectCitycode();
			}
		}
		
		/**
		 * Drives the lookup chain. An empty reply first switches from the id query to a 500 m
		 * query, then widens to 1000 m, and only then marks the sale or rent row as having no
		 * data; for example, sale by id is empty, sale at 500 m is empty, sale at 1000 m is empty,
		 * the sale row shows no data and the rent lookup starts by id.
		 */
		protected void updateView(Object obj, String haid, String lng, String lat, int flag) {
			ArrayList<DrawSectionEntity> drawLineList = (ArrayList<DrawSectionEntity>) obj;
			if (drawLineList == null || drawLineList.size() == 0) {				
				if (pSecFlg && !Util.isEmpty(haid)) {
					pSecFlg = false;
					requestHQData("", flag, lng, lat);
				}else {
					if (distance == 500) {
						distance = 1000;
						requestHQData("", flag, lng, lat);
						return;
					}
					if (flag == 1) {
						this.ll_sale_hq.setVisibility(View.INVISIBLE);
						this.tv_sale_pg_nodata_hq.setVisibility(View.VISIBLE);
						distance = 500;
						pSecFlg = true;
						// The sale step has finished with no data, so the search state is reset
						// and the rent lookup (flag 2) starts from the estate id.
						requestHQData(haInfo.getId(), 2, lng ,lat);
					}else {
						this.ll_rent_hq.setVisibility(View.INVISIBLE);
						this.tv_rent_pg_nodata_hq.setVisibility(View.VISIBLE);
						// The rent step has finished with no data, which ends the chain and hands
						// over to price logging.
						addadvisorylog();
					}
					pSecFlg = true;
				}
				return;
			}
			// `num` only records whether any point has a value; the loop stops at the first one,
			// so it ends as 0 or 1.
			int num = 0;
			DrawSectionEntity drawSectionEntity = drawLineList.get(0);
			ArrayList<DrawDataEntity> listDrawData = drawSectionEntity.getmDrawPolyBar().getmDataList();
			if (!listDrawData.isEmpty()) {
				for (int i = 0; i < listDrawData.size(); i++) {
					if(!Util.isEmpty(listDrawData.get(i).getmY1())){
						num++;
						break;
					}
				}
			}
			// A reply whose points all lack values is retried exactly like an empty reply.
			if (num == 0) {
				if (pSecFlg && !Util.isEmpty(haid)) {
					pSecFlg = false;
					requestHQData("", flag, lng, lat);
				}else {
					if (distance == 500) {
						distance = 1000;
						requestHQData("", flag, lng, lat);
						return;
					}
					if (flag == 1) {
						this.ll_sale_hq.setVisibility(View.INVISIBLE);
						this.tv_sale_pg_nodata_hq.setVisibility(View.VISIBLE);
						distance = 500;
						pSecFlg = true;
						requestHQData(haInfo.getId(), 2, lng ,lat);
					}else {
						this.ll_rent_hq.setVisibility(View.INVISIBLE);
						this.tv_rent_pg_nodata_hq.setVisibility(View.VISIBLE);
						addadvisorylog();
					}
					pSecFlg = true;
				}
				return;
			}
			// Points are scanned from the last one backwards, so the latest point with a
			// non-empty, non-"0" value and a time is the one shown; if every value is "0", the
			// loop ends without showing anything or starting another step.
			for (int i = listDrawData.size() - 1; i >= 0; i--) {
				DrawDataEntity drawDataEntity = listDrawData.get(i);
				try {
					if (!Util.isEmpty(drawDataEntity.getmY1()) && !drawDataEntity.getmY1().equals("0") 
							&& !Util.isEmpty(drawDataEntity.getmX().toString())) {
						// Coordinate queries are labelled with the radius, for example "附近1000m";
						// id queries get "本小区" for residential or "本楼盘" for other types.
						String nodata = "";
						SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
						if (Util.isEmpty(haid)) {
							nodata = "附近"+distance+"m";
						}else {
							if (!pSecFlg) {
								nodata = "附近"+distance+"m";
							}
						}
						if (flag == 1) {
							this.ll_sale_hq.setVisibility(View.VISIBLE);
							this.tv_sale_pg_nodata_hq.setVisibility(View.INVISIBLE);
						} else {
							this.ll_rent_hq.setVisibility(View.VISIBLE);
							this.tv_rent_pg_nodata_hq.setVisibility(View.INVISIBLE);
						}
						// The estate is cached under its suitcode the first time a price is found,
						// and the labels below are written into that cached entry.
						if (data.getHQList().get(estateInfo.getSuitcode()) == null) {
							data.getHQList().put(estateInfo.getSuitcode(), estateInfo.clone());
						}
						if (flag == 1) {
							String time = format.format(drawDataEntity.getmX());// 行情横坐标
							// The rights-checking build drops the month text, so the label reads
							// just "本小区房价".
							if (Constants.app_client == Constants.client.lvdi) {
								time = "";
							}
							if (Util.isEmpty(nodata)) {
								if (ptype == 11) {
									nodata = "本小区";
								}else {
									nodata = "本楼盘";
								}
							}
							sale_hq_time = time + nodata+ "房价";
							((EstateInfo) data.getHQList().get(estateInfo.getSuitcode())).setSale_hq_time(sale_hq_time);
							tv_sale_time_hq.setText(sale_hq_time);
							String sale_hq_value = StringUtils.strToENNum(drawDataEntity.getmY1()) + " 元/m²";// 行情数据
							sale_hq_value_one = drawDataEntity.getmY1();
							sale_hq_value_nounit = StringUtils.strToENNum(drawDataEntity.getmY1());
							((EstateInfo) data.getHQList().get(estateInfo.getSuitcode())).setSale_hq_value(sale_hq_value);
							tv_sale_value_hq.setText(sale_hq_value);
							// The sale price is set, so the search state is reset and the rent
							// lookup starts from the estate id.
							distance = 500;
							pSecFlg = true;
							requestHQData(haInfo.getId(), 2, lng ,lat);
							return;
						}else {
							String time = format.format(drawDataEntity.getmX());// 行情横坐标
							if (Constants.app_client == Constants.client.lvdi) {
								time = "";
							}
							if (Util.isEmpty(nodata)) {
								if (ptype == 11) {
									nodata = "本小区";
								}else {
									nodata = "本楼盘";
								}
							}
							rent_hq_time = time + nodata + "租金";
							((EstateInfo) data.getHQList().get(estateInfo.getSuitcode())).setRent_hq_time(rent_hq_time);
							tv_rent_time_hq.setText(rent_hq_time);							
							// Rent is rounded to one decimal for display, while the raw string is
							// kept for logging.
							String rent_hq_value = String.format("%.1f", new Object[]{Util.pareFloat(drawDataEntity.getmY1())})+" 元/月/m²";
							rent_hq_value_one = drawDataEntity.getmY1();
							rent_hq_value_nounit = StringUtils.strToENNum(drawDataEntity.getmY1());
							((EstateInfo) data.getHQList().get(estateInfo.getSuitcode())).setRent_hq_value(rent_hq_value);
							tv_rent_value_hq.setText(rent_hq_value);
							// A rent price ends the chain: log the prices and obtain the suitcode.
							addadvisorylog();
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * When no city is selected yet, the saved city is copied into the shared location info, so
		 * later calls read it from there directly.
		 */
		private String getCitycode() {
			if (Util.isEmpty(LocationManager.mLocationInfo.getSelectCitycode())) {
				final CityInfo selectCityInfo= SharedPreferencesUtil.getSelectCityInfo(this);
				LocationManager.mLocationInfo.setSelectCitycode(selectCityInfo.getCityCode());
				LocationManager.mLocationInfo.setSelectCityname(selectCityInfo.getCityName());
				return selectCityInfo.getCityCode();
			}else {
				return LocationManager.mLocationInfo.getSelectCitycode();
			}
		}
		
	// 触摸选择器时隐藏软键盘
	View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Util.hideInputKeyboard(v);
			// Returning false leaves the touch to the selector, so it still opens after the
			// keyboard is hidden.
			return false;
		}
	};
	
	@Override
	public void onBackPressed() {
		// Closes without setting a result.
		this.finish();
	}

	/**
	 * `housingFlag` 0 comes from the sale row and maps to price type 2; 1 comes from the rent row
	 * and maps to price type 1. Estates without an id open the trend screen by coordinates, the
	 * others open the estate detail screen with the prices already shown.
	 */
	void goHangQing(int housingFlag) {
		if (Util.isEmpty(haInfo.getId())) {
			BasicInfo basicInfo = new BasicInfo();
			basicInfo.setProducttype(ptype);
			basicInfo.setCitycode(getCitycode());
			if (housingFlag == 0) {
				basicInfo.setPricetype(2);
			}else {
				basicInfo.setPricetype(1);
			}
			basicInfo.setHousingflag(housingFlag);
			// Coordinates are joined as "lng,lat" from the numeric fields.
			basicInfo.setHaFJlocation(haInfo.getLongitude()+","+haInfo.getLatitude());
			Intent intent = new Intent(this, TrendActivity.class);
			intent.putExtra("info", basicInfo);
			startActivity(intent);
		}else {
			BasicInfo basicInfo = new BasicInfo();
			basicInfo.setHaid(haInfo.getId());
			basicInfo.setProducttype(ptype);
			basicInfo.setCitycode(getCitycode());
			if (housingFlag == 0) {
				basicInfo.setPricetype(2);
			}else {
				basicInfo.setPricetype(1);
			}
			basicInfo.setHousingflag(housingFlag);
			basicInfo.setHaname(haInfo.getName());
			basicInfo.setHaFJlocation(location);
			Intent intent = new Intent(this, HousingInfoDetailActivity.class);
			intent.putExtra("info", basicInfo);
			// The displayed labels and the unitless prices are passed on so the detail screen can
			// show them.
			intent.putExtra("tv_sale_time_hq", tv_sale_time_hq.getText());
			intent.putExtra("tv_sale_value_hq",sale_hq_value_nounit );
			intent.putExtra("tv_rent_time_hq", tv_rent_time_hq.getText());
			intent.putExtra("tv_rent_value_hq", rent_hq_value_nounit);
			startActivity(intent);
		}		
	}


	/**
	 * 更新服务器上的房产（删除或进入资产管理）
	 * 
	 * @param price 管理价格
	 * @param cycle 托管周期
	 */
	protected void updateHouseFromServer(final ProgressDialog progressDialog, final boolean deleteflag, double price,
			final int cycle) {
		try {
			String dbuserid = AccountManager.getInstance(this).getUserInfo().getUserId();
			// Returns silently when no user id or suitcode is known.
			if(Util.isEmpty(dbuserid) ||Util.isEmpty(suitcode)){
				return;
			}
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("updateuid",dbuserid);
			params.put("ptype", "client");
			params.put("usertype","fjgj");
			params.put("suitcode",suitcode);
			if (deleteflag) {
				params.put("delflag", 1);
			}else{
				params.put("mgtflag", 1);
				params.put("mgtuid", dbuserid);
				params.put("mprice", price);
				params.put("mgtcycle",cycle);
			}

			Network.getData(params, Network.RequestID.updatesuit, new Network.IDataListener() {
				@Override
				public void onAchieved(Object obj) {
					String str= (String) obj;
					String strarr[];
					boolean result = false;
					if (str != null) {
						str = str.trim();
						strarr = str.split("\\|");
						if (strarr != null && strarr.length == 2) {
							if (strarr[0].equalsIgnoreCase("1")) {
								result=true;
							}
						}
					}

					// A "1|..." reply counts as success; a delete also removes the estate from the
					// shared managed list and returns result 1 before finishing.
					if (result) {
						if (deleteflag) {							
							deleteEstate(data.getMList(),estateInfo.getSuitcode());
							setResult(1);
						}
						finish();
					} else {
						if (deleteflag) {
							ToastUtil.show("删除房产失败");
						} else {
							ToastUtil.show("进入资产管理失败");
						}
					}
					// The progress dialog is dismissed in every case.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	/**
	 * 删除资产里的房产
	 */
	void deleteEstate(ArrayList<EstateInfo> houseList, String suitcode) {
		try {	
			if(Util.isListEmpty(houseList)){
				return;
			}
			for(int i= 0;i<houseList.size();i++){
				if(suitcode.equals(houseList.get(i).getSuitcode())){
					houseList.remove(i);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	/**
	 * 确定删除
	 * 
	 */
	protected void finishAndDeleteHouse() {
		try {			
			/* 对话框事件监听 */
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					switch (position) {
					case DialogInterface.BUTTON_POSITIVE: // 确定删除
						if (!Util.checkNetwork(AddEstateActivity.this)) {
							ToastUtil.show(R.string.no_active_network);
							return;
						}
						final ProgressDialog progressDialog = new ProgressDialog(AddEstateActivity.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setTitle("请稍候");
						progressDialog.setMessage("正在删除");
						progressDialog.setIndeterminate(true);
						progressDialog.setCancelable(true);
						progressDialog.show();
						updateHouseFromServer(progressDialog, true, 0, 0);
						break;
					case DialogInterface.BUTTON_NEGATIVE: // 取消关闭
						dialog.dismiss();
						break;
					default:
						break;
					}
				}
			};
			/* 对话框显示 */
			AlertDialog.Builder builder = new AlertDialog.Builder(AddEstateActivity.this);
			builder.setTitle("删除");
			// The cancel button is given no listener, so the dialog's default dismissal closes it.
			builder.setMessage("确定删除这条房产信息？").setPositiveButton("确定", listener)
					.setNegativeButton("取消", null).show();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			// The base class handles the click first; the cases below only add this screen's
			// actions.
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:// 标题栏返回
				finish();
				break;
			case R.id.ll_sale_hq:	//附近行情
				this.goHangQing(0);
				break;
			case R.id.ll_rent_hq:	//附近行情
				this.goHangQing(1);
				break;
			case R.id.cityText:
				Intent intent = new Intent(this, CityListActivity.class);
				intent.putExtra("fromflg", 1);
				startActivityForResult(intent, 1);
				break;
			case R.id.editCommName:
				startActivityForResult(new Intent(this, EvaluatePriceActivity.class),2);
				break;
			// Sale checks run in order: sale right, registered suitcode, network, at most 16
			// characters per unit field, area of at least 1, floor of at least 1 when the floor
			// field is visible, and total floors not below the floor when a total is given; for
			// example, floor 8 with total 6 is rejected, while total 0 skips that check.
			case R.id.btn_sale_estate://出售评估
				if (Constants.app_client == Constants.client.lvdi &&
						!AccountManager.getInstance(this).getUserInfo().isCsgj()) {
					ToastUtil.show("没有权限");
					return;
				}
				if(Util.isEmpty(suitcode)){
					ToastUtil.show("请稍后再试");
					return;
				}
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				if (!Util.isEmpty(et_buildno.getText().toString()) && et_buildno.getText().toString().length()>16) {
					ToastUtil.show("输入正确信息！");
					return;
				}
				if (!Util.isEmpty(et_unit.getText().toString()) && et_unit.getText().toString().length()>16) {
					ToastUtil.show("输入正确信息！");
					return;
				}
				if (!Util.isEmpty(et_roomno.getText().toString()) && et_roomno.getText().toString().length()>16) {
					ToastUtil.show("输入正确信息！");
					return;
				}
				if (editSize.getNumber() < 1) {
					ToastUtil.show("请正确填写房产面积");
					return;
				}
				if ((int)editFloor.getNumber() < 1 && editFloor.getVisibility() == View.VISIBLE) {
					ToastUtil.show("请正确填写楼层");
					return;
				}
				if ((int)editFloorTotal.getNumber() > 0 && (int)editFloorTotal.getNumber() < (int)editFloor.getNumber()) {
					ToastUtil.show("请正确填写楼层数");
					return;
				}
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				updateHouseFromServer(1);
				break;
			// Lease requires the lease right and the same suitcode, text-length and area checks,
			// plus a floor of at least 1 regardless of the field's visibility; it does not compare
			// against total floors.
			case R.id.btn_lease_estate://出租评估
				if (Constants.app_client == Constants.client.lvdi &&
						!AccountManager.getInstance(this).getUserInfo().isZjpg()) {
					ToastUtil.show("没有权限");
					return;
				}
				if(Util.isEmpty(suitcode)){
					ToastUtil.show("请稍后再试");
					return;
				}
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				if (!Util.isEmpty(et_buildno.getText().toString()) && et_buildno.getText().toString().length()>16) {
					ToastUtil.show("输入正确信息！");
					return;
				}
				if (!Util.isEmpty(et_unit.getText().toString()) && et_unit.getText().toString().length()>16) {
					ToastUtil.show("输入正确信息！");
					return;
				}
				if (!Util.isEmpty(et_roomno.getText().toString()) && et_roomno.getText().toString().length()>16) {
					ToastUtil.show("输入正确信息！");
					return;
				}
				if (editSize.getNumber() < 1) {
					ToastUtil.show("请正确填写房产面积");
					return;
				}
				if ((int)editFloor.getNumber() < 1) {
					ToastUtil.show("请正确填写楼层");
					return;
				}
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				updateHouseFromServer(2);
				break;
			case R.id.ll_delete: // 删除
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);
					return;
				}
				finishAndDeleteHouse();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 2) {
			setResult(2, new Intent().putExtra("estateInfo", estateInfo));
			finish();
		}
		else if (requestCode == 100 && resultCode == 101) {
			estateInfo = (EstateInfo) data.getSerializableExtra("estateInfo");
			setResult(103);
			finish();
		}
	}
	
}
