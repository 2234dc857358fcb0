/*
 * Shows one estate's location on a Baidu map, with a single marker and a tappable info window.
 * initView reads the EstateInfo passed in the intent and places the marker from its term's GPS
 * string when that string holds two comma-separated parts. Otherwise it falls back to a copy
 * cached in data.getHQList() under the estate's suitcode. If that copy has no GPS either,
 * requestData fetches the estate's detail by city and hacode, stores the returned location in the
 * cache and places the marker asynchronously. The lifecycle methods forward resume, pause and
 * destroy to the MapView.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.Data.parse.DetailHaEntity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.map.LocationCorrect;
import com.ixlezo.parse.BaseXmlParser;
import com.belvetra.housekeeper.parser.HousingInfoDetailParser;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 打开新地图
 */
public class MapInfoActivity extends BasicActivity {
	private LayoutInflater inflater;
	/**
	 * Read from the "einfo" intent extra in initView; every later step, including the marker click
	 * and the network callback, reads its term and suitcode.
	 */
	private EstateInfo eInfo;
	/**
	 * Chosen once in initView and reused for every marker added, including the one placed later by
	 * the requestData callback.
	 */
	private BitmapDescriptor descriptor;

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private InfoWindow mInfoWindow;
	private TextView tv_center_addr;
	private TextView tv_title;
	private boolean haslongclick;
	/**
	 * Map zoom level used by each of the three places that center the map.
	 */
	private int zoom = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; initView, which is not called here, looks up
		// views by id and needs this layout in place.
		try {
			setContentView(R.layout.activity_mapinfo);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	};

	@Override
	public void initView() {
		try {
			eInfo = (EstateInfo) this.getIntent().getSerializableExtra("einfo");
			mMapView = (MapView) findViewById(R.id.bmapView);
			tv_title = (TextView) this.findViewById(R.id.tv_title);
			mBaiduMap = mMapView.getMap();
			tv_center_addr = (TextView) findViewById(R.id.tv_center_addr);
			boolean canGo = false;
			// A term with a hacode gets the client-specific estate icon; one without gets the
			// plain position icon, which has its own variant for the jinzheng client.
			if (!Util.isEmpty(eInfo.getTerm().getHacode())) {
				if (Constants.app_client == Constants.client.lvdi) {
					descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ol_ha_ld);
				} else if (Constants.app_client == Constants.client.jinzheng) {
					descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ol_ha_jz);
				} else {
					descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ol_ha_fjgj);
				}
			} else {
				if (Constants.app_client == Constants.client.jinzheng) {
					descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ol_cur_jz);
				} else {
					descriptor = BitmapDescriptorFactory.fromResource(R.drawable.ol_cur);
				}
			}

			mHousingDetailParser = new HousingInfoDetailParser();
			String gps = eInfo.getTerm().getGps();
			String[] split;
			// canGo becomes true only when this GPS string splits into exactly two parts; anything
			// else leaves it false and sends control to the cached-copy fallback below.
			if (!Util.isEmpty(gps)) {
				split = gps.split(",");
				if (split.length == 2) {
					// The second field is passed as the first argument. The point is converted by
					// WGS_to_Mars and then by google_bd_encrypt before being wrapped as a Baidu
					// LatLng; the cached path and the network callback repeat these same steps.
					LocationCorrect.Point pb = LocationCorrect.WGS_to_Mars(Util.pareFloat(split[1]), Util.pareFloat(split[0]));
					pb = LocationCorrect.google_bd_encrypt(pb.getLat(), pb.getLng());
					LatLng p = new LatLng(pb.getLat(), pb.getLng());
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, zoom));
					canGo = true;
					MarkerOptions option = new MarkerOptions().position(p).icon(descriptor);

					mBaiduMap.addOverlay(option);
				}
			}
			if (canGo == false) {
				// Storing a clone when the key is absent means the cache lookups below and the
				// setGps call in the requestData callback always find an entry for this suitcode.
				if (data.getHQList().get(eInfo.getSuitcode()) == null) {
					data.getHQList().put(eInfo.getSuitcode(), eInfo.clone());
				}
				// An empty cached GPS triggers a detail request by city and hacode; otherwise a
				// location stored by an earlier request is reused without a network call.
				if (Util.isEmpty(((EstateInfo) data.getHQList().get(eInfo.getSuitcode())).getGps())) {
					HaInfo item = new HaInfo();
					item.setCitycode(eInfo.getTerm().getCity());
					item.setId(eInfo.getTerm().getHacode());
					requestData(item);
				} else {
					split = ((EstateInfo) data.getHQList().get(eInfo.getSuitcode())).getGps().split(",");
					if (split.length == 2) {
						LocationCorrect.Point pb = LocationCorrect.WGS_to_Mars(Util.pareFloat(split[1]), Util.pareFloat(split[0]));
						pb = LocationCorrect.google_bd_encrypt(pb.getLat(), pb.getLng());
						LatLng p = new LatLng(pb.getLat(), pb.getLng());
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, zoom));
						MarkerOptions option = new MarkerOptions().position(p).icon(descriptor);
						mBaiduMap.addOverlay(option);
					}
				}
			}

			inflater = LayoutInflater.from(this);
			// The title uses the estate name when there is a hacode; otherwise it uses the term's
			// location, falling back to the name when the location is empty. The marker popup
			// below applies the same rule.
			if (!Util.isEmpty(eInfo.getTerm().getHacode())) {
				tv_title.setText(eInfo.getTerm().getHaname());
			} else {
				String location = eInfo.getTerm().getLocation();
				if (Util.isEmpty(location)) {
					location = eInfo.getTerm().getHaname();
				}
				tv_title.setText(location);
			}
			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				public boolean onMarkerClick(final Marker marker) {
					View i = inflater.inflate(R.layout.ol_mapinfo_pull, null);
					TextView tv_name = (TextView) i.findViewById(R.id.tv_name);
					if (!Util.isEmpty(eInfo.getTerm().getHacode())) {
						tv_name.setText(eInfo.getTerm().getHaname());
					} else {
						String location = eInfo.getTerm().getLocation();
						if (Util.isEmpty(location)) {
							location = eInfo.getTerm().getHaname();
						}
						tv_name.setText(location);
					}
					// 创建InfoWindow的点击事件监听者
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
							mBaiduMap.hideInfoWindow();
						}
					};
					// 创建InfoWindow, 传入 view、地理坐标、y 轴偏移量，并显示
					mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(i), marker.getPosition(),
							-Util.dipToPix(MapInfoActivity.this, 30.0F), listener);
					mBaiduMap.showInfoWindow(mInfoWindow);

					// Returning true marks the click as consumed by this listener.
					return true;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Assigned in initView before requestData can be called; requestData uses it without a null
	 * check.
	 */
	private HousingInfoDetailParser mHousingDetailParser;

	/**
	 * Runs only from initView when neither the intent nor the cache has a GPS value; the result
	 * arrives on the handler callback, not as a return value.
	 */
	public void requestData(final HaInfo item) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(90000);
			RequestParams params = new RequestParams();
			params.put("id", item.getId());
			params.put("ver", "2");
			// The host is built from the city code, so each city is queried on its own subdomain.
			String url = "http://" + item.getCitycode() + ".estate-api.example/webservice/fythadetail.html";
			LC.n(url, params);
			client.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is parsed whatever the status code, and only the first parsed
					// entity is used.
					mHousingDetailParser.startParser(new String(responseBody),
							new BaseXmlParser.IOnPullParserListener<DetailHaEntity>() {

								@Override
								public void onStart() {
								}

								@Override
								public void onFinished(ArrayList<DetailHaEntity> detaillistAd) {
									try {
										if (detaillistAd != null && detaillistAd.size() > 0) {

											String mLocation = detaillistAd.get(0).getmLocation();
											((EstateInfo) data.getHQList().get(eInfo.getSuitcode())).setGps(mLocation);
											String[] split = mLocation.split(",");
											if (split.length == 2) {
												LocationCorrect.Point pb = LocationCorrect.WGS_to_Mars(Util.pareFloat(split[1]),
														Util.pareFloat(split[0]));
												pb = LocationCorrect.google_bd_encrypt(pb.getLat(), pb.getLng());
												LatLng p = new LatLng(pb.getLat(), pb.getLng());
												mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(p, zoom));
												MarkerOptions option = new MarkerOptions().position(p).icon(
														descriptor);
												mBaiduMap.addOverlay(option);
											}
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
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mMapView stays null if initView threw before assigning it, so each lifecycle call is
		// guarded.
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			// Only the back control is handled here; other clicks go to the base class first.
			if (v.getId() == R.id.ll_back) {
				MapInfoActivity.this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

}
