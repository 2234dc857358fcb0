/*
 * Lets the user pick a location on a map and returns it, or a chosen community, to the caller as
 * an activity result. When started with a city code and city name, it geocodes the city (plus
 * optional search text) on a worker thread. The main-thread handler then moves the map there and,
 * for the combined query, searches communities near the point. Map display, relocation and
 * confirmation live in an AddressSelectViewAdapter stored in the application under KEY_ADAPTER.
 * The activity binds its views and itself as listener in onResume, unbinds them in onStop, and
 * releases and removes the adapter in onDestroy.
 */
package com.belvetra.housekeeper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.amap.api.search.geocoder.Geocoder;
import com.flurry.android.FlurryAgent;
import com.belvetra.fytperson.Data.HouseSource.CommItem;
import com.belvetra.general.Data.LocationInfo;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.adapters.AddressSelectViewAdapter;
import com.belvetra.housekeeper.controller.AddCommunityController;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.HaInfo;
import com.lib.GPS.AddressInfo;
import com.lib.GPS.LocationCorrector;
import com.lib.activities.ActivityFramework;

import java.util.List;

/**
 * Receives onAddressComfirmed and onHAConfirmed from the adapter; each sets RESULT_OK with
 * KEY_RESULT true and finishes through exit().
 */
public class AddressSelectActivity extends ActivityFramework implements
		AddressSelectViewAdapter.ActionListener {

	/**
	 * Result extras: KEY_RESULT_ADDR, KEY_RESULT_NAME and KEY_RESULT_LOCATION come from an address
	 * confirmation, and KEY_RESULT_HA comes from a community confirmation.
	 */
	public static final String KEY_RESULT = "AddrSelectResult";
	public static final String KEY_RESULT_ADDR = "address";
	public static final String KEY_RESULT_NAME = "name";
	public static final String KEY_RESULT_LOCATION = "location";
	public static final String KEY_RESULT_HA = "haitem";
	private AddressSelectViewAdapter adapter;
	/**
	 * Application memory key for the adapter; initView reuses whatever adapter is stored under it,
	 * and onDestroy removes it.
	 */
	private final String KEY_ADAPTER = "asact_adapter";
	private MapView mapView;
	private TextView textNotice;
	private Button btnRelocate;

	@Override
	protected Dialog createDialog(int dialog_id) {
		return null;
	}

	@Override
	protected void onRestore(Bundle savedState) {

	}

	@Override
	protected void onSaveStatus(Bundle outState) {

	}

	@Override
	protected void createByIntent(Intent intent) {
		// Geocoding starts only when the intent carries both citycode and cityname, as set by the
		// four-argument show.
		findingLocation(intent);
	}

	/**
	 * State shared between the geocoding thread and the handler: the worker writes lat, lon and
	 * error before posting a message, and the handler reads them on the main thread.
	 */
	String citycode;
	String cityname;
	String error;
	String searchtext;
	Geocoder cityCoder = null;
	double lat = 0;
	double lon = 0;

	/**
	 * Runs the lookup at most once per activity instance, because cityCoder is set before the
	 * thread starts and is never cleared, so later calls do nothing. The worker first queries name
	 * + "市" + searchtext, or just name when searchtext is empty. If that yields no result it
	 * retries with name alone, and if that also fails it posts 546 with an error naming cityname.
	 */
	public void getLatlon(final String name, final String searchtext) {
		if (cityCoder == null) {
			cityCoder = new Geocoder(this);
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Geocoder coder = new Geocoder(AddressSelectActivity.this);
						String str1=name;
						if (!TextUtils.isEmpty(searchtext)) {
							str1+="市";
							str1+=searchtext;
						}
						// Asks for at most one match; only the first address is used.
						List<Address> address = coder.getFromLocationName(str1, 1);
						if (address != null && address.size()>0) {
							Address addres = address.get(0);
							lat = addres.getLatitude();
							lon = addres.getLongitude();
							// Success of the first query posts 547 three seconds later; that
							// message both moves the map and starts the community search.
							handler.sendMessageDelayed(Message.obtain(handler,
									547), 3000);
						} else {
							// 获取经纬度
							Geocoder coder1 = new Geocoder(AddressSelectActivity.this);
							List<Address> address1 = coder1.getFromLocationName(
									name, 1);
							if (address1 != null && address1.size()>0) {
								Address addres = address1.get(0);
								lat = addres.getLatitude();
								lon = addres.getLongitude();
								// Success of the name-only retry posts 545, which moves the map
								// without searching communities.
								handler.sendMessageDelayed(Message.obtain(
										handler, 545), 3000);
							} else {
								error = "无法解析位置:" + cityname;
								handler.sendMessage(Message.obtain(handler, 546));
							}
						}
					} catch (Exception e) {
						// Any exception from the geocoder becomes a 546 toast showing its
						// localized message.
						error = e.getLocalizedMessage();
						handler.sendMessage(Message.obtain(handler, 546));
					}
				}
			});
			t.start();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 545) {
				adapter.moveToPosition(lat, lon);
				Toast.makeText(AddressSelectActivity.this, "当前城市:" + cityname,
						0).show();
			} else if (msg.what == 546) {
				Toast.makeText(AddressSelectActivity.this, error, 0).show();
			} else if (msg.what == 547) {
				adapter.moveToPosition(lat, lon);
				// The point is converted by LocationCorrector.Mars_to_WGS for the community search
				// only, while the map itself is moved with the unconverted lat and lon.
				LocationCorrector.Point pt = LocationCorrector.Mars_to_WGS(lat, lon);
				adapter.searchHA(pt.getLat(), pt.getLng(), citycode);
				Toast.makeText(AddressSelectActivity.this, "当前城市:" + cityname,
						0).show();
			}
		}
	};

	protected void findingLocation(Intent intent) {

		citycode = intent.getStringExtra("citycode");
		cityname = intent.getStringExtra("cityname");
		searchtext = intent.getStringExtra("search");
		if (citycode != null && cityname != null) {
			getLatlon(cityname, searchtext);
		}

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_address_select);
		TextView title = (TextView) findViewById(R.id.titleText);
		ImageButton leftBtm = (ImageButton) findViewById(R.id.leftBtn);
		textNotice = (TextView) findViewById(R.id.textLayout);
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView needs its onCreate forwarded before use; null is passed, so no saved map state
		// is restored.
		mapView.onCreate(null);
		btnRelocate = (Button) findViewById(R.id.btnLocate);
		title.setText(R.string.markCommLocation);
		textNotice.setText(R.string.markLocationNotice);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btnLocate) {
					adapter.relocate();
				} else if (id == R.id.leftBtn) {
					exit();
				}
			}
		};
		leftBtm.setOnClickListener(clickListener);
		btnRelocate.setOnClickListener(clickListener);
		CityreApplication app = (CityreApplication) getApplication();
		Data data = app.getData();
		// Reuses an adapter already held in application memory and builds a new one with the city
		// list only when none is stored.
		adapter = (AddressSelectViewAdapter) app.getMemoryData(KEY_ADAPTER);
		if (adapter == null) {
			adapter = new AddressSelectViewAdapter(this, mapView, textNotice,
					data.cityList);
			app.putMemoryData(KEY_ADAPTER, adapter);
		}
		adapter.setActionListener(this);
	}

	@Override
	protected void initViewAfterDataIniter(boolean hasbeendestroyed,
			Bundle savedInstanceState, Intent intent) {

	}

	/**
	 * Starts the picker with no city, so no geocoding happens. From an Activity it is started for
	 * result with request code 546; otherwise it is started plainly and no result can come back.
	 */
	public static void show(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AddressSelectActivity.class);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 546);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Only non-null arguments become extras. findingLocation needs both citycode and cityname to
	 * geocode, and search supplies the text used in the combined query and in onAddressComfirmed.
	 */
	public static void show(Context context, String citycode, String cityname,
			String search) {
		Intent intent = new Intent();
		intent.setClass(context, AddressSelectActivity.class);
		if (citycode != null) {
			intent.putExtra("citycode", citycode);
		}
		if (cityname != null) {
			intent.putExtra("cityname", cityname);
		}
		if (search != null) {
			intent.putExtra("search", search);
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 546);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		// The Flurry session opened here is closed in onStop after super.onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
		super.onStart();
	}

	@Override
	protected void onStop() {

		// The adapter is held in application memory, so it is paused and stripped of the map view,
		// notice view and listener while this activity is stopped; onResume binds them again.
		if (adapter != null) {
			adapter.onPause();
			adapter.bindView(null, null);
			adapter.setActionListener(null);
		}
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		CityreApplication app = (CityreApplication) getApplication();
		if (adapter != null) {
			// Releases the adapter and removes it from application memory so the next initView
			// builds a fresh one; mapView is nulled so later lifecycle calls skip it.
			adapter.release();
			app.removeMemoryData(KEY_ADAPTER);
		}
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
		if (adapter != null) {
			adapter.bindView(mapView, textNotice);
			adapter.setActionListener(this);
			adapter.onResume();
		}
	}

	@Override
	public void onAddressComfirmed(AddressInfo addressInfo,
			LocationInfo locationCorrected, String address) {
		// When the picker was opened with search text, the confirmed spot is also registered
		// through AddCommunityController as a community named after that text before the result is
		// returned. For example, search text X confirmed at address A becomes a HaInfo with name
		// X, address A, cityCode from addressInfo and the corrected location.
		if (!TextUtils.isEmpty(searchtext)) {
			CityreApplication app = (CityreApplication) getApplication();
			AddCommunityController ctl = (AddCommunityController) app.controllers
					.getController(AddCommunityController.class);
			HaInfo ha = new HaInfo();
			ha.name = searchtext;
			ha.address = address;
			ha.cityCode = addressInfo.cityCode;
			ha.location = locationCorrected;
			ctl.addCommunity(ha);
		}

		Intent intent = new Intent();
		intent.putExtra(KEY_RESULT, true);
		intent.putExtra(KEY_RESULT_ADDR, addressInfo);
		intent.putExtra(KEY_RESULT_NAME, address);
		intent.putExtra(KEY_RESULT_LOCATION, locationCorrected);
		setResult(RESULT_OK, intent);
		exit();
	}

	@Override
	public void onHAConfirmed(CommItem ha) {
		Intent intent = new Intent();
		intent.putExtra(KEY_RESULT, true);
		intent.putExtra(KEY_RESULT_HA, ha);
		setResult(RESULT_OK, intent);
		exit();
	}
}
