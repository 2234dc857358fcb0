/*
 * Pre-screen for adding an estate: the user narrows down a province, city and district through one
 * drop-down list and picks a usage type. Tapping the estate name field, its icon or the address
 * row then opens EvaluatePriceActivity with the chosen district and ptype, and this screen closes.
 * Each choice is kept twice: as an index into Util.provincelist (proPosi, cityPosi, distPosi) and
 * in the shared LocationManager.mLocationInfo. The inner PopMenu is rebuilt on every row tap, and
 * its CityAdapter reads selectFlg to decide which level to list, so selectFlg must be set before
 * the popup is built. Closing the popup restores the rows' normal text colour and client-specific
 * arrow icons.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.widget.UsageSpinner;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;

public class AddEstatePreActivity extends BasicActivity {

	private LinearLayout ll_city, ll_district, ll_province, ll_address;
	private TextView tv_province, tv_city, tv_distance;
	private ImageView iv_province, iv_city, iv_district;
	/**
	 * Index of the chosen province in Util.provincelist. cityPosi indexes that province's city
	 * list and distPosi that city's district list, so each one only has meaning relative to the
	 * one before it.
	 */
	private int proPosi;
	private int cityPosi;
	private int distPosi;

	/**
	 * Rebuilt each time the province, city or district row is tapped.
	 */
	private PopMenu popMenu;
	private PopMenu.CityAdapter cityAdapter;
	/**
	 * Which level the popup lists and what a pick writes: 1 is province, 2 is city, 3 is district.
	 * Both CityAdapter and the item click handler read it.
	 */
	private int selectFlg = 1;
	/**
	 * City code selected when the screen opened, refreshed from mLocationInfo when the city list
	 * screen returns with request code 1.
	 */
	private String firstCity;
	// 物业类型代码，随所选用途变化
	private int ptype = 11;
	private UsageSpinner spinnerUsage;

	private EditText editCommName2;
	private ImageView iv_estate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass call, so any view lookups made during the base
		// onCreate find this screen's views.
		try {
			setContentView(R.layout.activity_addestate_pre);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {

			tv_province = (TextView) findViewById(R.id.tv_province);
			tv_city = (TextView) findViewById(R.id.tv_city);
			tv_distance = (TextView) findViewById(R.id.tv_distance);
			ll_province = (LinearLayout) findViewById(R.id.ll_province);
			ll_district = (LinearLayout) findViewById(R.id.ll_district);
			ll_city = (LinearLayout) findViewById(R.id.ll_city);
			iv_province = (ImageView) findViewById(R.id.iv_province);
			iv_city = (ImageView) findViewById(R.id.iv_city);
			iv_district = (ImageView) findViewById(R.id.iv_district);

			ll_province.setOnClickListener(this);
			ll_city.setOnClickListener(this);
			ll_district.setOnClickListener(this);

			// Any district chosen on an earlier visit is cleared, matching the placeholder
			// district label set below.
			LocationManager.mLocationInfo.setSelectRegioncode("");

			// Empty selections fall back to the located city and province. If those are empty too,
			// the block below supplies fixed defaults.
			if (Util.isEmpty(LocationManager.mLocationInfo.getSelectCitycode())) {
				LocationManager.mLocationInfo.setSelectCitycode(LocationManager.mLocationInfo.getCityCode());
			}
			if (Util.isEmpty(LocationManager.mLocationInfo.getSelectCityname())) {
				LocationManager.mLocationInfo.setSelectCityname(LocationManager.mLocationInfo.getCityName());
			}
			if (Util.isEmpty(LocationManager.mLocationInfo.getSelectProvinceName())) {
				LocationManager.mLocationInfo.setSelectProvinceName(LocationManager.mLocationInfo.getProvince());
			}
			firstCity = LocationManager.mLocationInfo.getSelectCitycode();

			// Without a province list nothing can be matched, so the labels keep their layout
			// text.
			if (!Util.isListEmpty(Util.provincelist)) {

				try {
					if (Util.isEmpty(LocationManager.mLocationInfo.getSelectProvinceName())) {
						LocationManager.mLocationInfo.setSelectProvinceName("山东");
					}

					// startsWith lets a stored name that is longer than the list entry still
					// match, for example a full province name that begins with the short one. If
					// nothing matches, proPosi keeps its previous value, which is 0 on first
					// opening.
					for (int i = 0; i < Util.provincelist.size(); i++) {
						if (LocationManager.mLocationInfo.getSelectProvinceName()
								.startsWith(Util.provincelist.get(i).getProvinceName())) {
							proPosi = i;
							tv_province.setText(Util.provincelist.get(proPosi).getProvinceName());
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}

				try {
					if (Util.isEmpty(LocationManager.mLocationInfo.getSelectCitycode())) {
						LocationManager.mLocationInfo.setSelectCitycode("qd");
					}

					// City codes are matched the same way, but only within the province found
					// above. An exception here is logged and leaves the city label unchanged.
					for (int i = 0; i < Util.provincelist.get(proPosi).getCitys().size(); i++) {
						if (LocationManager.mLocationInfo.getSelectCitycode()
								.startsWith(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(i)).getCityCode())) {
							cityPosi = i;
							tv_city.setText(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getCityName());
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}

				// The district label starts as this placeholder text, and onClick compares against
				// this exact text to decide whether a district was picked.
				tv_distance.setText("全部行政区");
			}

			editCommName2 = (EditText) findViewById(R.id.editCommName2);
			iv_estate = (ImageView) findViewById(R.id.iv_estate);
			editCommName2.setOnClickListener(this);
			iv_estate.setOnClickListener(this);
			ll_address = (LinearLayout) findViewById(R.id.ll_address);
			ll_address.setOnClickListener(this);

			spinnerUsage = (UsageSpinner) findViewById(R.id.spinnerProp);

			spinnerUsage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

					// Maps spinner positions to property type codes: position 0 gives 11, 1 gives
					// 22 and 2 gives 21. Any other position leaves ptype as it was.
					if (position == 0) {
						ptype = 11;
					} else if (position == 1) {
						ptype = 22;
					} else if (position == 2) {
						ptype = 21;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			spinnerUsage.setOnTouchListener(spinnerTouchListener);

			// Arrow icons follow the build's client setting, and the same choice is repeated when
			// the popup closes.
			if (Constants.app_client == Constants.client.lvdi) {
				iv_province.setImageResource(R.drawable.down_ld);
				iv_city.setImageResource(R.drawable.down_ld);
				iv_district.setImageResource(R.drawable.down_ld);
			} else if (Constants.app_client == Constants.client.jinzheng) {
				iv_province.setImageResource(R.drawable.down_jz);
				iv_city.setImageResource(R.drawable.down_jz);
				iv_district.setImageResource(R.drawable.down_jz);
			} else {
				iv_province.setImageResource(R.drawable.down_fjgj);
				iv_city.setImageResource(R.drawable.down_fjgj);
				iv_district.setImageResource(R.drawable.down_fjgj);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Hides the soft keyboard when the usage spinner is touched. Returning false lets the spinner
	 * still handle the touch and open.
	 */
	View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			Util.hideInputKeyboard(v);
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 is the city list screen, which writes its choice into mLocationInfo rather
		// than into the result intent, so firstCity is synced from there.
		switch (requestCode) {
		case 1:
			String city = LocationManager.mLocationInfo.getSelectCitycode();
			if (!firstCity.equals(city)) {
				firstCity = city;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.editCommName2:
			case R.id.iv_estate:
			case R.id.ll_address:
				Intent intent = new Intent(AddEstatePreActivity.this, EvaluatePriceActivity.class);
				// District extras are sent only when the label differs from the placeholder. This
				// also guards distPosi, which is not reset when the province or city changes.
				if (!tv_distance.getText().toString().equals("全部行政区")) {
					intent.putExtra("distcode",
							((DistrictInfo) ((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getDists().get(distPosi)).getDistCode());
					intent.putExtra("distname",
							((DistrictInfo) ((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getDists().get(distPosi)).getDistName());
				}
				intent.putExtra("ptype", ptype);
				startActivity(intent);
				// Finishing makes the valuation screen replace this one rather than stack above
				// it.
				finish();
				break;
			case R.id.ll_back:
				finish();
				break;
			// Each row sets selectFlg before building the PopMenu so that its adapter lists that
			// level. The arrow and text stay highlighted until onDismiss restores them.
			case R.id.ll_city:
				selectFlg = 2;
				iv_city.setImageResource(R.drawable.down_p_ld);
				tv_city.setTextColor(getResources().getColor(R.color.default_text));
				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
				break;
			case R.id.ll_district:
				selectFlg = 3;
				iv_district.setImageResource(R.drawable.down_p_ld);
				tv_distance.setTextColor(getResources().getColor(R.color.default_text));
				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
				break;
			case R.id.ll_province:
				selectFlg = 1;
				iv_province.setImageResource(R.drawable.down_p_ld);
				tv_province.setTextColor(getResources().getColor(R.color.default_text));
				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
				break;
			case R.id.tv_city:
				Intent intent1 = new Intent(AddEstatePreActivity.this, CityListActivity.class);
				intent1.putExtra("fromflg", 1);
				startActivityForResult(intent1, 1);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	public class PopMenu {

		private PopupWindow popupWindow;

		public PopMenu(Context context) {
			try {
				LinearLayout content = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popmenu, null);

				ListView lv_select = (ListView) content.findViewById(R.id.lv_select);

				lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// The popup is dismissed first, so onDismiss resets colours and icons
						// before the labels change.
						dismiss();
						switch (selectFlg) {
						case 1:
							// 省、直辖市
							proPosi = position;
							tv_province.setText(Util.provincelist.get(proPosi).getProvinceName());
							// A new province resets the city to its first entry. For example,
							// picking index 3 gives proPosi 3, cityPosi 0, and that province's
							// first city in both the label and mLocationInfo; the district falls
							// back to the placeholder.
							cityPosi = 0;
							tv_city.setText(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getCityName());
							tv_distance.setText("全部行政区");
							LocationManager.mLocationInfo
									.setSelectProvinceName(Util.provincelist.get(proPosi).getProvinceName());
							LocationManager.mLocationInfo
									.setSelectCitycode(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getCityCode());
							LocationManager.mLocationInfo
									.setSelectCityname(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getCityName());

							break;
						case 2:
							// 城市
							cityPosi = position;
							tv_city.setText(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getCityName());
							LocationManager.mLocationInfo
									.setSelectCitycode(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getCityCode());
							LocationManager.mLocationInfo
									.setSelectCityname(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getCityName());
							tv_distance.setText("全部行政区");
							break;
						case 3:
							// 行政区
							distPosi = position;
							tv_distance.setText(
									((DistrictInfo) ((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getDists().get(distPosi)).getDistName());
							LocationManager.mLocationInfo.setSelectRegioncode(
									((DistrictInfo) ((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getDists().get(distPosi)).getDistCode());
							LocationManager.mLocationInfo
									.setSelectRegionname(((DistrictInfo) ((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getDists()
											.get(distPosi)).getDistName());
							break;
						default:
							break;
						}
					}
				});

				cityAdapter = new CityAdapter();
				lv_select.setAdapter(cityAdapter);

				popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// This background drawable, together with setOutsideTouchable in showAsDropDown,
				// lets a tap outside the list dismiss the popup.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						tv_province.setTextColor(getResources().getColor(R.color.basic));
						tv_city.setTextColor(getResources().getColor(R.color.basic));
						tv_distance.setTextColor(getResources().getColor(R.color.basic));

						if (Constants.app_client == Constants.client.lvdi) {
							iv_province.setImageResource(R.drawable.down_ld);
							iv_city.setImageResource(R.drawable.down_ld);
							iv_district.setImageResource(R.drawable.down_ld);
						} else if (Constants.app_client == Constants.client.jinzheng) {
							iv_province.setImageResource(R.drawable.down_jz);
							iv_city.setImageResource(R.drawable.down_jz);
							iv_district.setImageResource(R.drawable.down_jz);
						} else {
							iv_province.setImageResource(R.drawable.down_fjgj);
							iv_city.setImageResource(R.drawable.down_fjgj);
							iv_district.setImageResource(R.drawable.down_fjgj);
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
		}

		public void showAsDropDown(View parent) {
			try {
				popupWindow.showAsDropDown(parent);
				// Focus and outside touch are set after showing, so update() is called to apply
				// them to the window already on screen.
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

		class CityAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// Row count depends on selectFlg: all provinces, the cities of province proPosi,
				// or the districts of city cityPosi. Any other flag gives an empty list.
				return selectFlg == 1 ? Util.provincelist.size()
						: selectFlg == 2 ? Util.provincelist.get(proPosi).getCitys().size()
								: selectFlg == 3 ? ((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getDists().size() : 0;
			}

			@Override
			public Object getItem(int position) {
				// Items are identified by position only, and the click handler re-reads the data
				// from Util.provincelist.
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				try {
					// Rows are inflated once and then reused, with a ViewHolder tag caching the
					// title view.
					if (convertView == null) {
						convertView = LayoutInflater.from(AddEstatePreActivity.this).inflate(R.layout.listview_item, null);

						ViewHolder vh = new ViewHolder();
						vh.title = (TextView) convertView.findViewById(R.id.title);
						convertView.setTag(vh);
					}
					ViewHolder vh = (ViewHolder) convertView.getTag();
					if (selectFlg == 1) {
						vh.title.setText(Util.provincelist.get(position).getProvinceName());
					} else if (selectFlg == 2) {
						vh.title.setText(((CityInfo) Util.provincelist.get(proPosi).getCitys().get(position)).getCityName());
					} else if (selectFlg == 3) {
						vh.title.setText(
								((DistrictInfo) ((CityInfo) Util.provincelist.get(proPosi).getCitys().get(cityPosi)).getDists().get(position)).getDistName());
					}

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
