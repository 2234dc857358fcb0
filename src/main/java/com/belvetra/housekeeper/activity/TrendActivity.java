/*
 * Shows three price-trend charts for the location carried in a BasicInfo intent extra, and lets
 * the user change property type, sale or rent mode, and radius from drop-down menus. onCreate
 * binds the views and builds one renderer and one dataset per chart. It then wraps each pair in a
 * chart view placed in its container, and onResume starts a load. requestData fetches chart 30
 * first, and each successful response requests the next chart: 31 then 34, or straight to 34 for
 * new developments. The swipe spinner stops when chart 34 is handled, on a failure, or when chart
 * 30 returns no sections. Menu choices change the shared info object and restart the chain from
 * chart 30.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.HousingTrendingSeriesDatasetFactory;
import com.ixlezo.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TrendActivity extends BasicActivity implements View.OnClickListener {
	/**
	 * Default instance only; onCreate replaces it with the "info" extra, which must be present
	 * because setLevel is called on it right away.
	 */
	BasicInfo info = new BasicInfo();
	/**
	 * Row order in each array is the position order that PopMenu's click handler maps to codes, so
	 * reordering an array changes what each row selects.
	 */
	private String[] houses = { "住宅", "商铺", "办公" };
	private String[] seconds = { "二手房", "新楼盘", "租金" };
	private String[] distances = { "1000m", "500m" };
	/**
	 * Set by onClick before a menu is built; 0 means property type, 1 sale or rent mode, 2
	 * distance.
	 */
	private int selectFlg = 0;
	private LinearLayout ll_nodata;
	private LinearLayout ll_all_price_title;
	private LinearLayout ll_all_price;
	private TextView tv_dis_nodata;
	private TextView tv_all_nodata;
	private ScrollView sv_center;
	private LinearLayout ll_select;

	/**
	 * Builds the screen in a fixed order: bind views, create renderers and datasets, create chart
	 * views from them, then label the top bar from info. Any exception stops the remaining setup
	 * at that point.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_trend);
			super.onCreate(savedInstanceState);

			info = (BasicInfo) getIntent().getSerializableExtra("info");
			info.setLevel("4");
			// 从首页/结果页/行情记录进入时位置在 haFJlocation("经度,纬度")
			double[] gps = Util.splitLocation(info.getHaFJlocation());
			// When splitLocation returns null, the coordinates already in info are kept; otherwise
			// index 0 is longitude and index 1 is latitude.
			if (gps != null) {
				info.setLongitude(gps[0]);
				info.setLatitude(gps[1]);
			}
			ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
			ll_all_price_title = (LinearLayout) findViewById(R.id.ll_all_price_title);
			ll_all_price = (LinearLayout) findViewById(R.id.ll_all_price);
			tv_dis_nodata = (TextView) findViewById(R.id.tv_dis_nodata);
			tv_all_nodata = (TextView) findViewById(R.id.tv_all_nodata);
			sv_center = (ScrollView) findViewById(R.id.sv_center);
			ll_select = (LinearLayout) findViewById(R.id.ll_select);
			ll_select.setVisibility(View.GONE);

			// Pull-to-refresh checks the network first; offline, it shows a toast and stops the
			// spinner, leaving the current charts as they are.
			srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					if (Util.checkNetwork(TrendActivity.this)) {
						srl_center.setRefreshing(true);
						// 获取历年总的均价分布
						requestData(30, viewone, rendererone, datasetone);
					} else {
						ToastUtil.show(R.string.no_active_network);
						srl_center.setRefreshing(false);
					}
				}
			});
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ll_function = (LinearLayout) findViewById(R.id.ll_function);
			ll_sale_rent = (LinearLayout) findViewById(R.id.ll_sale_rent);
			ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
			tv_dis = (TextView) findViewById(R.id.tv_dis);

			tv_function = (TextView) findViewById(R.id.tv_function);
			tv_sale_rent = (TextView) findViewById(R.id.tv_sale_rent);
			tv_distance = (TextView) findViewById(R.id.tv_distance);
			tv_one_price = (TextView) findViewById(R.id.tv_one_price);

			iv_function = (ImageView) findViewById(R.id.iv_function);
			iv_sale_rent = (ImageView) findViewById(R.id.iv_sale_rent);
			iv_distance = (ImageView) findViewById(R.id.iv_distance);
			parser = new TrendMapParser();

			rl_one = (RelativeLayout) findViewById(R.id.rl_one);
			rl_two = (RelativeLayout) findViewById(R.id.rl_two);
			rl_three = (RelativeLayout) findViewById(R.id.rl_three);

			ll_distance.setOnClickListener(this);
			ll_sale_rent.setOnClickListener(this);
			ll_function.setOnClickListener(this);

			// Must run before setPageType, which hands these renderers and datasets to the chart
			// factory; before this call the fields are still null.
			initAChartEngine();
			// 设置类别
			// 1.历年总的均价分布图
			// 2.当年每个月均值走势
			// 3.当年各面积段均值对比图 左右坐标轴显示不同
			setPageType(30, 31, 34);

			// Runs after info is loaded because every label is derived from its product type,
			// price type, housing flag and distance.
			initTopbar();

		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Makes the refresh layout visible and spinning, then restarts the request chain from chart
	 * 30. Unlike the swipe listener, it does no network check.
	 */
	void checkVIP() {
		try {
			srl_center.setRefreshing(true);
			srl_center.setVisibility(View.VISIBLE);

			// 获取历年总的均价分布
			requestData(30, viewone, rendererone, datasetone);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	private void initTopbar() {
		// Product codes map 11 to residential, 21 to office and 22 to shop; any other code leaves
		// the label unchanged.
		switch (info.getProducttype()) {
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

		switch (info.getPricetype()) {
		case 1:
			tv_sale_rent.setText("租金");
			tv_one_price.setText("租金走势");
			tv_dis.setText("租金分布（近3个月）");
			ll_all_price_title.setVisibility(View.VISIBLE);
			ll_all_price.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_sale_rent.setText("二手房");
			tv_dis.setText("房价分布（近6个月）");
			ll_all_price_title.setVisibility(View.VISIBLE);
			ll_all_price.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_sale_rent.setText("新楼盘");
			tv_dis.setText("房价分布（近6个月）");
			ll_all_price_title.setVisibility(View.GONE);
			ll_all_price.setVisibility(View.GONE);
			break;
		}

		// 0.二手房 1.租房
		if (info.getHousingflag() == 1) {
			tv_sale_rent.setText("租金");
			tv_one_price.setText("租金走势");
			tv_dis.setText("租金分布（近3个月）");
		}

		// Only 1000 and 500 set a label; other distances keep the layout's text.
		switch (info.getDistance()) {
		case 1000:
			tv_distance.setText("1000m");
			break;
		case 500:
			tv_distance.setText("500m");
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads all charts.
		checkVIP();
	}

	/**
	 * Picks the endpoint and query parameters from type and info, then sends an async GET. The
	 * response callback chooses which chart to fill by type, using the chart fields, and then
	 * starts the next request in the chain.
	 */
	public void requestData(final int type, GraphicalView view, XYMultipleSeriesRenderer renderer,
			XYMultipleSeriesDataset dataset) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			// 90 * 1000 = 90000 ms.
			client.setTimeout(90 * 1000);
			RequestParams params = new RequestParams();
			String url = "http://trend.example:8081/efdcthr/fyt_idata_supply_line.php";
			// Default for every type; type 31 overwrites it with "total", because putting a key
			// again replaces the earlier value.
			params.put("based", "price");
			// Chart 30 keeps the default line endpoint unless pricetype is 3 (new developments),
			// which switches endpoint and adds position, isnew and proptype.
			if (type == 30) {
				if (info.getPricetype() == 3) {
					url = "http://trend.example:8081/efdcthr/newha_price_supply_line.php";
					params.put("position", info.getLocation());
					params.put("isnew", 1);
					params.put("proptype", info.getProducttype());
				}
			} else if (type == 31) {
				params.put("based", "total");
			} else if (type == 34) {
				if (info.getPricetype() == 3) {
					url = "http://trend.example:8081/efdcthr/newha_pirce_supply_bar.php";
					params.put("position", info.getLocation());
					params.put("isnew", 1);
					params.put("proptype", info.getProducttype());
				} else {
					url = "http://trend.example:8081/efdcthr/fyt_idata_supply_bar.php";
				}
			}
			// These parameters are added for every type, after the type-specific ones.
			params.put("key", Util.getAppKey());
			params.put("location", info.getLocation());
			params.put("producttype", info.getProducttype());
			params.put("matchrand", "a0b92382");
			// 1.二手房 2.租房
			params.put("flag", info.getHousingflag() + 1);
			params.put("city", info.getCitycode());
			params.put("tjtype", 1);
			params.put("sinceyear", "5");
			client.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// Decodes with the platform default charset before handing the text to the
					// parser.
					final String b2 = new String(responseBody);
					parser.startParser(b2,
							new BaseXmlParser.IOnPullParserListener<DrawSectionEntity>() {
								@Override
								public void onStart() {
								}

								@Override
								public void onFinished(
										ArrayList<DrawSectionEntity> arrayList) {
									try {
										// For chart 30, a null or empty result only stops the
										// spinner and returns. The existing charts stay, and
										// charts 31 and 34 are not requested.
										if (type == 30 && (arrayList == null || arrayList.size() == 0)) {
											srl_center.setRefreshing(false);
											return;
										}

										// For type 30 the list is known to be non-empty here, so
										// only an empty first data list reaches this branch. For
										// 31 or 34, any of the three empty forms hides that chart
										// and shows its no-data text, but the chain still
										// continues below.
										if (arrayList == null || arrayList.isEmpty()
												|| arrayList.get(0).getmDrawPolyBar()
												.getmDataList().isEmpty()) {
											// This return skips the chain and leaves the
											// refreshing state as it was.
											if (type == 30) {
												srl_center
														.setVisibility(View.INVISIBLE);
												ll_nodata
														.setVisibility(View.VISIBLE);
												return;
											} else if (type == 31) {
												tv_all_nodata
														.setVisibility(View.VISIBLE);
												rl_two.setVisibility(View.GONE);
											} else if (type == 34) {
												tv_dis_nodata
														.setVisibility(View.VISIBLE);
												rl_three
														.setVisibility(View.GONE);
											}

										} else {
											// Only the first section is drawn; further sections
											// are ignored.
											DrawSectionEntity entity = arrayList
													.get(0);
											if (!entity.getmDrawPolyBar()
													.getmDataList().isEmpty()) {
												if (type == 30) {
													ll_nodata
															.setVisibility(View.GONE);
													sv_center
															.setVisibility(View.VISIBLE);
													srl_center
															.setVisibility(View.VISIBLE);
													appendingSeriesDatasetForChartView(
															"key_nearby",
															"",
															entity.getmDrawPolyBar()
																	.getmUnit(),
															entity.getmDrawPolyBar()
																	.getmDataList(),
															viewone,
															rendererone,
															datasetone, type);
												} else if (type == 31) {
													tv_all_nodata
															.setVisibility(View.GONE);
													rl_two.setVisibility(View.VISIBLE);
													appendingSeriesDatasetForChartView(
															"key_nearby",
															"",
															entity.getmDrawPolyBar()
																	.getmUnit(),
															entity.getmDrawPolyBar()
																	.getmDataList(),
															viewtwo,
															renderertwo,
															datasettwo, type);
												} else if (type == 34) {
													tv_dis_nodata
															.setVisibility(View.GONE);
													rl_three.setVisibility(View.VISIBLE);
													appendingSeriesDatasetForChartView(
															"key_nearby",
															"",
															entity.getmDrawPolyBar()
																	.getmUnit(),
															entity.getmDrawPolyBar()
																	.getmDataList(),
															viewthree,
															rendererthree,
															datasetthree, type);
												}
											}
										}

										// Chains the next chart only after this one is handled, so
										// the requests never run in parallel.
										if (type == 30) {
											// 新楼盘把月均走势图去掉了，所以不需要获取31的数据
											if (info.getPricetype() == 3) {
												requestData(34, viewthree,
														rendererthree,
														datasetthree);
											} else {
												requestData(31, viewtwo,
														renderertwo, datasettwo);
											}
										} else if (type == 31) {
											requestData(34, viewthree,
													rendererthree, datasetthree);
										} else if (type == 34) {
											// Last link of the chain, so the spinner stops here.
											srl_center.setRefreshing(false);
										}
									} catch (Exception e) {
										e.printStackTrace();
										LC.e(e);

										// An exception while handling a response stops the chain,
										// and no later charts are requested.
										srl_center.setRefreshing(false);
									}

								}
							});
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A network failure at any step stops the spinner and ends the chain.
					srl_center.setRefreshing(false);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			// Covers exceptions thrown while building or sending the request.
			srl_center.setRefreshing(false);
		}
	}

	/**
	 * description: 初始化所有的AChartEngine
	 */
	private void initAChartEngine() {
		try {
			// 基础配置
			rendererone = builderRenderer();
			renderertwo = builderRenderer();
			rendererthree = builderRenderer();

			// 添加数据集
			datasetone = new XYMultipleSeriesDataset();
			datasettwo = new XYMultipleSeriesDataset();
			datasetthree = new XYMultipleSeriesDataset();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * description: 构建XYMultipleSeriesRenderer
	 * 
	 * @return renderer
	 */
	private XYMultipleSeriesRenderer builderRenderer() {
		Resources resources = getResources();
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Fixed opaque background shared by all three charts.
		renderer.setBackgroundColor(Color.argb(255, 3, 112, 197));

		renderer.setLabelsTextSize(resources.getDimensionPixelSize(R.dimen.dp_12));
		renderer.setLabelsColor(getResources().getColor(R.color.trend_lables));
		renderer.setShowLegend(false);
		int top = resources.getDimensionPixelSize(R.dimen.dp_10);
		int left = resources.getDimensionPixelSize(R.dimen.dp_30);
		int bottom = resources.getDimensionPixelSize(R.dimen.dp_13);
		int right = resources.getDimensionPixelSize(R.dimen.dp_20);
		// The AChartEngine margins array is ordered top, left, bottom, right, matching the
		// variable names.
		renderer.setMargins(new int[] { top, left, bottom, right });
		renderer.setPanEnabled(true);
		renderer.setAntialiasing(true);
		renderer.setBarSpacing(0.5);// 以1给柱宽分1/2的间距

		renderer.setBarWidth(getResources().getDimensionPixelSize(R.dimen.dp_12));
		renderer.setAxisTitleTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
		renderer.setLegendTextSize(getResources().getDimensionPixelSize(R.dimen.dp_10));
		// The y axis is pinned to start at zero.
		renderer.setYAxisMin(0);
		return renderer;
	}

	/**
	 * Each call adds new chart views to the three containers, so it is meant to run once, after
	 * initAChartEngine.
	 */
	public void setPageType(int pageTypeOne, int pageTypeTwo, int pageTypeThree) {

		viewone = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, pageTypeOne, datasetone,
				rendererone);
		rl_one.addView(viewone);

		viewtwo = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, pageTypeTwo, datasettwo, renderertwo);
		rl_two.addView(viewtwo);

		viewthree = HousingTrendingSeriesDatasetFactory.getTrendingChartView(this, pageTypeThree, datasetthree,
				rendererthree);
		rl_three.addView(viewthree);
	}

	/**
	 * Holds the y-axis title last applied to any chart.
	 */
	protected String mYTitle;

	/**
	 * description: 给曲线图表添加数据的方法
	 * 
	 * @param venueType
	 *            数据类型标识
	 * @param venueName
	 *            序列名称
	 * @param yTitle
	 *            y坐标轴
	 * @param dataList
	 *            数据列表
	 * @param v
	 *            GraphicalView
	 * @param r
	 *            XYMultipleSeriesRenderer
	 * @param d
	 *            XYMultipleSeriesDataset
	 * @param type
	 *            图表类别
	 */
	private void appendingSeriesDatasetForChartView(String venueType, String venueName, String yTitle,
			ArrayList<DrawDataEntity> dataList, GraphicalView v, XYMultipleSeriesRenderer r, XYMultipleSeriesDataset d,
			int type) {
		try {
			// A null or empty list leaves the chart unchanged.
			if (dataList != null && dataList.size() > 0) {
				// In rent mode the monthly chart (type 31) uses a per-month rent unit instead of
				// the server's unit.
				if (info.getHousingflag() == 1) {
					if (type == 31) {
						yTitle = "元/月";
					}
				}

				XYSeries series = HousingTrendingSeriesDatasetFactory.buildSeriesDataset(venueName, type, dataList, r);
				// If the built series has no points, the previous data and title stay on screen.
				if (series.getItemCount() > 0) {
					mYTitle = yTitle;
					// Clears the old series and renderers first, so each refresh leaves exactly
					// one series with one matching renderer.
					d.clear();
					r.removeAllRenderers();
					d.addSeries(series);
					final XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
					seriesRenderer.setLineWidth(getResources().getDimensionPixelSize(R.dimen.dp_1_5));
					seriesRenderer.setColor(getResources().getColor(R.color.trendline));
					r.addSeriesRenderer(seriesRenderer);

					r.setYTitle(yTitle);
					// Repaint is needed for the view to show the new dataset.
					v.repaint();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * A drop-down list built fresh on every tap; rows come from selects, and the meaning of a
	 * tapped row comes from selectFlg.
	 */
	public class PopMenu {
		private android.widget.PopupWindow popupWindow;

		@SuppressWarnings("deprecation")
		public PopMenu(Context context) {
			try {
				LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popmenu, null);
				ListView listView = (ListView) view.findViewById(R.id.lv_select);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dismiss();

						// Position is interpreted by the menu that was opened; for example,
						// position 1 means shop, new development, or 500m.
						switch (selectFlg) {
						case 0:
							// 0 住宅 1 商铺 2 办公
							switch (position) {
							// Positions follow the houses array order, so the codes come out as
							// 11, 22, 21 rather than ascending.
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

							// Property-type changes reload through checkVIP, which also makes the
							// refresh layout visible, then return before the generic reload below.
							checkVIP();
							return;
						case 1:
							switch (position) {
							// 0 二手房 1 新楼盘 2 租金
							case 0:
								// Second-hand sets pricetype 2 and housingflag 0; new development
								// sets pricetype 3 and hides the total-price block; rent sets
								// pricetype 1 and housingflag 1, which makes requestData send flag
								// 2.
								info.setPricetype(2);
								tv_sale_rent.setText("二手房");
								info.setHousingflag(0);
								tv_one_price.setText("房价走势");
								tv_dis.setText("房价分布（近6个月）");
								ll_all_price_title.setVisibility(View.VISIBLE);
								ll_all_price.setVisibility(View.VISIBLE);
								break;
							case 1:
								info.setPricetype(3);
								tv_sale_rent.setText("新楼盘");
								tv_one_price.setText("房价走势");
								info.setHousingflag(0);
								tv_dis.setText("房价分布（近6个月）");
								ll_all_price_title.setVisibility(View.GONE);
								ll_all_price.setVisibility(View.GONE);
								break;
							case 2:
								tv_sale_rent.setText("租金");
								tv_one_price.setText("租金走势");
								tv_dis.setText("租金分布（近3个月）");
								info.setPricetype(1);
								info.setHousingflag(1);
								ll_all_price_title.setVisibility(View.VISIBLE);
								ll_all_price.setVisibility(View.VISIBLE);
								break;
							}
							break;
						case 2:
							// 0 1000m 1 500m
							switch (position) {
							case 0:
								info.setDistance(1000);
								tv_distance.setText("1000m");
								break;
							case 1:
								info.setDistance(500);
								tv_distance.setText("500m");
								break;
							}
							break;
						}

						// Mode and distance changes restart the chain from chart 30 without a
						// network check.
						srl_center.setRefreshing(true);
						// 获取历年总的均价分布
						requestData(30, viewone, rendererone, datasetone);
					}
				});

				baseAdapter = new myBaseAdapter();
				listView.setAdapter(baseAdapter);
				popupWindow = new android.widget.PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Gives the window a background so that outside-touch dismissal can take effect.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {

						// Resets all three labels and arrows whichever menu was open, undoing the
						// highlight set in onClick.
						tv_function.setTextColor(getResources().getColor(R.color.item_p));
						tv_sale_rent.setTextColor(getResources().getColor(R.color.item_p));
						tv_distance.setTextColor(getResources().getColor(R.color.item_p));

						iv_function.setImageResource(R.drawable.nearby_down);
						iv_sale_rent.setImageResource(R.drawable.nearby_down);
						iv_distance.setImageResource(R.drawable.nearby_down);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}

		}

		/**
		 * Focus and outside-touch are set after showing, so update() is needed to apply them to
		 * the open window.
		 */
		public void showAsDropDown(View parent) {
			try {
				popupWindow.showAsDropDown(parent);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				popupWindow.update();
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}

		}

		public void dismiss() {
			popupWindow.dismiss();
		}

		class myBaseAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				// Reads selects at call time; onClick assigns it before constructing the menu.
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

				// Inflates and tags a holder only for new rows; recycled rows reuse the holder
				// kept in their tag.
				if (convertView == null) {
					try {
						convertView = layoutInflater.inflate(R.layout.listview_item, null);
						ViewHolder holder = new ViewHolder();
						holder.title = (TextView) convertView.findViewById(R.id.title);
						convertView.setTag(holder);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
					}
				}
				try {
					ViewHolder holder = (ViewHolder) convertView.getTag();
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

	private TextView tv_one_price;
	private LayoutInflater layoutInflater;
	private LinearLayout ll_function;
	private LinearLayout ll_sale_rent;
	private LinearLayout ll_distance;
	private TextView tv_function;
	private TextView tv_sale_rent;
	private TextView tv_distance;
	private ImageView iv_function;
	private ImageView iv_sale_rent;
	private ImageView iv_distance;
	private PopMenu popMenu;
	private TextView tv_dis;

	private BaseAdapter baseAdapter;
	private TrendMapParser parser;
	private RelativeLayout rl_one;
	private RelativeLayout rl_two;
	private RelativeLayout rl_three;
	private XYMultipleSeriesDataset datasetone;
	private XYMultipleSeriesDataset datasettwo;
	private XYMultipleSeriesDataset datasetthree;

	private XYMultipleSeriesRenderer rendererone;
	private XYMultipleSeriesRenderer renderertwo;
	private XYMultipleSeriesRenderer rendererthree;

	private GraphicalView viewone;
	private GraphicalView viewtwo;
	private GraphicalView viewthree;

	@Override
	public void initView() {
	}

	/**
	 * Points at houses, seconds or distances, depending on which selector was tapped last.
	 */
	private String[] selects;// 根据不同的位置来选择显示哪一个值

	/**
	 * Each selector tap records which menu is open, highlights its label and arrow, points selects
	 * at the matching array, and shows a new PopMenu anchored below the tapped view.
	 */
	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == R.id.ll_back) {
				finish();
			}
			else if (id == R.id.ll_function) {
				// 0 住宅 1 商铺 2 办公
				selectFlg = 0;
				iv_function.setImageResource(R.drawable.all_down);
				tv_function.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				selects = houses;
				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
			} else if (id == R.id.ll_sale_rent) {
				// 0 二手房 1 新楼盘 2 租金
				selectFlg = 1;
				iv_sale_rent.setImageResource(R.drawable.all_down);
				tv_sale_rent.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				selects = seconds;

				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
			} else if (id == R.id.ll_distance) {
				// 0 1000m 1 500m
				selectFlg = 2;
				iv_distance.setImageResource(R.drawable.all_down);
				tv_distance.setTextColor(getResources().getColor(R.color.color_buy_price_old));
				selects = distances;

				popMenu = new PopMenu(this);
				popMenu.showAsDropDown(v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
