/*
 * Lets the user pick a community for the calling screen and returns the choice through setResult.
 * Typed text fills suggestions in an expandable search bar, and a confirmed search runs a second
 * controller alongside a Baidu geocoding request. Both controllers are kept in the application's
 * memory data under the CSA_ keys, so they outlive activity recreation and are released only by
 * exit. One ControlListener is attached in onResume and detached in onStop; it sends
 * keywordController changes to updateSearchUi and searchController changes to updateList.
 * updateList waits for both the search status and the geofinished flag, and may add a
 * located-address row when the search finds nothing.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.HouseSource.CommItem;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.fytperson.controller.GpsHaListController;
import com.belvetra.fytperson.controller.HaListController;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.adapters.CommListAdapter;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.BaiduReverseGeocoding;
import com.belvetra.housekeeper.controller.MainController;
import com.belvetra.housekeeper.controller.MixedKeywordHaSearchController;
import com.belvetra.housekeeper.core.CityreApplication;
import com.lib.GPS.BDLocation;
import com.lib.GPS.LocationCorrector;
import com.lib.activities.ActivityFramework;
import com.lib.framework_controller.controller.ControlListener;
import com.lib.framework_controller.controller.Controller;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.util.lc;
import com.lib.widgets.ExpandableSearchView;

import java.util.Vector;

/**
 * Returned results always carry ACTIVITY_RESULT_CODE, which tells the caller which other extras
 * are present.
 */
public class CommSearchActivity extends ActivityFramework
{
	/**
	 * True once the city-change dialog has been raised or dismissed.
	 */
	private boolean isDifferentLocationAsked = false;
	
	/**
	 * Dialog id passed to showDialog and matched in createDialog.
	 */
	private short DLG_CITYCHANGED = 1;
	private ExpandableSearchView searchBar;
	private Button btnCancel;
	private ListView list;
	
	/**
	 * Feeds the suggestion dropdown: typed changes call updateKeyWords(text, true), and its last
	 * location drives the city-change check.
	 */
	private MixedKeywordHaSearchController keywordController;
	/**
	 * Runs the confirmed search whose items back the main list directly; it is called with
	 * updateKeyWords(text, false).
	 */
	private MixedKeywordHaSearchController searchController;
	
	/**
	 * Extra key holding one of the STATE_ values as an int.
	 */
	public static final String ACTIVITY_RESULT_CODE = "fyt_comm_select_result";
	
	/**
	 * STATE_HA_SELECTED comes with an "ha" item, STATE_HA_CREATE with "searchtext", and
	 * STATE_GPS_SELECTED with "address", "lat" and "lon"; all but STATE_HA_CREATE also carry
	 * citycode and cityname.
	 */
	public static final byte STATE_HA_SELECTED = 0;
	public static final byte STATE_HA_CREATE = 1;
	public static final byte STATE_GPS_SELECTED = 2;
	
	private String citycode;
	private String cityname;
	
	/**
	 * Listed city for the located position when its code differs from the configured one; the
	 * dialog message and its yes button read it.
	 */
	private CityInfo changedCityInfo;
	
	private View footerView;
	private Button footerButton;
	/**
	 * Progress footer that updateList removes when results are ready and re-adds while the search
	 * runs.
	 */
	private View footerViewGetting;
	
	// 搜索地址解析后的WGS84坐标及地址信息
	private double lat = 0.0D, lon = 0.0D;
	/**
	 * Set by the geocoding callback; updateList shows results only once this is true.
	 */
	private boolean geofinished = false;
	private boolean searchfinished = false;
	/**
	 * Geocoded address and name, copied into the located row that updateList adds when the search
	 * is empty.
	 */
	private String address ;
	private String name;
	
	/**
	 * Raw search text, returned as "address" when the located row is chosen, rather than the
	 * geocoded address.
	 */
	private String  searchaddress;
	
	@Override
	protected void initView()
	{
		CityreApplication app = (CityreApplication) getApplication();
		Intent inte = getIntent();
		// Extras from show(context, citycode, cityname) take priority; the plain show(context)
		// passes none, so both values fall back to the user configuration.
		if (inte != null)
		{
			citycode = inte.getStringExtra("citycode");
			cityname = inte.getStringExtra("cityname");
		}
		// 未传入城市信息时，从配置中读取
		if (citycode == null)
			citycode = app.getConfigure().getCityCode();
		if (cityname == null)
			cityname = app.getConfigure().getCityName();
		
		setContentView(R.layout.activity_commsearch);
		
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				// The cancel button doubles as a search button: with empty text it closes the
				// screen, otherwise it runs the full search on the typed text.
				if (id == R.id.cancelBtn)
				{
					String searchText = StringToolkit.getEditText(searchBar.getInputEdit());
					if (searchText == null || searchText.length() == 0)
					{
						exit();
						return;
					}
					else
					{
						searchComm(searchText);
							
					}
				}
				else if (id == R.id.addCommBtn)
				{
					addNewCommClicked();
				}else if(id == R.id.btn_MapSelect)
				{
					chooseMapSelect();
				}
			}
			
		};
		
		btnCancel = (Button) findViewById(R.id.cancelBtn);
		btnCancel.setOnClickListener(clickListener);

		searchBar = (ExpandableSearchView) findViewById(R.id.searchBar);
		searchBar.getInputEdit().setHint(R.string.pleaseEnterCommName);
		// Reads keywordController's items directly, so a notify after the controller updates
		// refreshes the dropdown; getItem returns the position, not the item.
		searchBar.setSearchListAdapter(new BaseAdapter()
		{
			@Override
			public long getItemId(int position)
			{
				return position;
			}
			
			@Override
			public Object getItem(int position)
			{
				return position;
			}
			
			@Override
			public int getCount()
			{
				// This adapter is installed before keywordController is assigned below, so the
				// count stays zero until then.
				if (keywordController == null)
					return 0;
				return keywordController.getItems().size();
			}
			
			@Override
			public View getView(int position, View view, ViewGroup parent)
			{
				TextView textView = null;
				// Recycled rows are reused as the TextView inflated earlier.
				if (view == null)
				{
					LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					textView = (TextView) li.inflate(R.layout.layout_expand_easrch_item, null);
					view = textView;
				}
				else
					textView = (TextView) view;

				CommItem item = keywordController.getItems().elementAt(position);
				textView.setText(item.name);
				return view;
			}
		}, true);

		((Button) findViewById(R.id.btn_MapSelect)).setOnClickListener(clickListener);
		
		// ListView
		list = (ListView) findViewById(R.id.list);
		
		list.setOnItemClickListener(listItemClickListener);
		list.setFocusable(false);
		list.setFocusableInTouchMode(false);
		
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The progress footer is attached before setAdapter and is visible until the first
		// updateList decides otherwise.
		footerViewGetting = mLayoutInflater.inflate(R.layout.layout_searchitem_footer, null);
		list.addFooterView(footerViewGetting);
		
		list.setAdapter(listAdapter);
		
		// HaList Controller
		keywordController = (MixedKeywordHaSearchController) app.getMemoryData("CSA_KEYCONTROLLER");
		// Reusing the stored controller keeps its items and status across recreation; a new one is
		// created and stored only when none exists.
		if (keywordController == null)
		{
			keywordController = new MixedKeywordHaSearchController(app,citycode);
			app.putMemoryData("CSA_KEYCONTROLLER", keywordController);
		}

		// Same reuse pattern for the full-search controller under its own key.
		searchController = (MixedKeywordHaSearchController) app.getMemoryData("CSA_SEARCONTROLLER");
		if (searchController == null)
		{
			searchController = new MixedKeywordHaSearchController(app,citycode);
			app.putMemoryData("CSA_SEARCONTROLLER", searchController);
		}
		
		//隐藏地址选择控件
		View view_address=findViewById(R.id.view_address);

		// Starts hidden; updateList shows it when a finished search has fewer than ten items.
		if(view_address != null)
		{
			view_address.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected Dialog createDialog(int id)
	{
		// Only DLG_CITYCHANGED is built; any other id yields null.
		if (id == DLG_CITYCHANGED)
		{
			CityreApplication app = (CityreApplication) getApplication();
			UserConfig user = app.getConfigure();
			AlertDialog dlg = new AlertDialog.Builder(this).create();
			dlg.setTitle(R.string.app_name_full);

			StringBuffer sb = new StringBuffer("当前所在城市 [");
			// changedCityInfo must be set before showDialog, as updateSearchUi does, or this line
			// has no city to name.
			sb.append(changedCityInfo.name).append("] 与之前城市 [").append(user.getCityName()).append("] 不同，是否将选定城市替换为定位城市？");
			dlg.setMessage(sb.toString());
			DialogInterface.OnClickListener c1 = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Both buttons share this listener; only yes switches the app city through
					// MainController, using the keyword controller's last location.
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						CityreApplication app = (CityreApplication) getApplication();
						MainController mc = app.controllers.getController(MainController.class);
						mc.changeCity(changedCityInfo.name, keywordController.getLastLocation());
					}
					cancelLastDlg();
				}
			};
			dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), c1);
			dlg.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), c1);
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					// Dismissal by any route, including back, marks the prompt as asked.
					isDifferentLocationAsked = true;
					cancelLastDlg();
				}
			});
			return dlg;
		}
		return null;
	}
	
	@Override
	protected void createByIntent(Intent intent)
	{

	}
	
	/**
	 * Passes the current text and city to AddressSelectActivity.
	 */
	private void chooseMapSelect()
	{
		String searchText = StringToolkit.getEditText(searchBar.getInputEdit());
		AddressSelectActivity.show(this, citycode,cityname,searchText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A returned "haitem" is rewrapped in this screen's result format with STATE_HA_SELECTED
		// and the item's own city code; otherwise the returned Intent is passed on unchanged.
		// Either way the screen then closes.
		if(requestCode==546 && resultCode==RESULT_OK && data != null)
		{
			CommItem ha = (CommItem)data.getSerializableExtra("haitem");
			if(ha != null)
			{
				Intent intent = new Intent();
				intent.putExtra(ACTIVITY_RESULT_CODE, (int) STATE_HA_SELECTED);
				intent.putExtra("ha", ha);
				
				intent.putExtra("citycode", ha.cityCode);
				intent.putExtra("cityname", "");
				setResult(RESULT_OK, intent);
			}
			else
			{
				setResult(RESULT_OK, data);
			}
			
			exit();
		}
		
	}

	/**
	 * Returns STATE_HA_CREATE with the current text, or an empty string when the input yields
	 * null.
	 */
	private void addNewCommClicked()
	{
		String searchText = StringToolkit.getEditText(searchBar.getInputEdit());
		if (searchText == null)
			searchText = "";
		Intent intent = new Intent();
		intent.putExtra(ACTIVITY_RESULT_CODE, (int) STATE_HA_CREATE);
		intent.putExtra("searchtext", searchText);
		setResult(RESULT_OK, intent);
		exit();
	}
	
	@Override
	public void exit()
	{
		// Reads the controllers back from memory data rather than the fields, so whatever is
		// stored is detached, released and removed; the next initView then builds fresh ones.
		CityreApplication app = (CityreApplication) getApplication();
		
		keywordController = (MixedKeywordHaSearchController) app.getMemoryData("CSA_KEYCONTROLLER");
		if (keywordController != null)
		{
			keywordController.removeListener(controllListener);
			keywordController.release();
			app.removeMemoryData("CSA_KEYCONTROLLER");
		}
		searchController = (MixedKeywordHaSearchController) app.getMemoryData("CSA_SEARCONTROLLER");
		if (searchController != null)
		{
			searchController.removeListener(controllListener);
			searchController.release();
			app.removeMemoryData("CSA_SEARCONTROLLER");
		}
		
		super.exit();
	}
	
	@Override
	protected void onRestore(Bundle data)
	{
		// Restores the search bar text state and the prompt flag.
		searchBar.restore(data);
		isDifferentLocationAsked = data.getBoolean("gpsAsked", false);
	}
	
	@Override
	protected void onSaveStatus(Bundle data)
	{
		searchBar.saveStatus(data);

		if (list != null)
		{
			Parcelable listState = list.onSaveInstanceState();
			data.putParcelable("listState", listState);
		}
		
		data.putBoolean("gpsAsked", isDifferentLocationAsked);
	}
	
	@Override
	protected void initViewAfterDataIniter(boolean isResumed, Bundle resumeData, Intent intent)
	{
		searchBar.setActionListener(new ExpandableSearchView.ActionListener()
		{
			@Override
			public void onSearchItemClicked(ListView listView, int index)
			{
				// A tapped suggestion runs the full search with its name; if the index no longer
				// matches the items, the exception is caught and the dropdown redrawn with its
				// current expansion.
				try
				{
					CommItem item = keywordController.getItems().elementAt(index);
					//搜索小区
					searchComm(item.name);
					//异常捕捉
				} catch (Exception e)
				{
					e.printStackTrace();
					if (searchBar != null)
						searchBar.updateSearchList(searchBar.isDrawExpanded());
				}
				//更新界面
				updateSearchUi();
			}
			
			@Override
			public void onSearchTextChanged(String text, boolean changeByInput)
			{
				// 用户通过软键盘输入，则进行搜索
				if (changeByInput)
				{	
					lc.i("text："+text);
					searchBar.updateSearchList(false);
					// Empty text cancels the pending suggestion query instead of querying with
					// nothing.
					if (text == null || text.length() == 0)
					{
						keywordController.cancel();
					} 
					else
					{						
						keywordController.updateKeyWords(text,true);
					}	
				}
				// 根据输入内容变更按钮文字
				if (text == null || text.length() == 0)
					btnCancel.setText(R.string.cancel);
				else
					btnCancel.setText(R.string.find);
			}
		});
	}

	/**
	 * Cancels suggestions, puts the text in the bar, then starts searchController and the
	 * geocoding request side by side; updateList needs both to finish.
	 */
	private void searchComm(String text)
	{
		keywordController.cancel();
		
		searchBar.setInputText(text,false);
		searchController.updateKeyWords(text, false);
		
		//百度地址位置反向解析
		BaiduReverseGeocoding geo = new BaiduReverseGeocoding();
		geo.setListener(new AsyncAction.ActionListener(){
			// Coordinates within 0.01 of zero on either axis count as no result and leave lat and
			// lon at the zeros set below; for example lat 39.9, lng 116.4 passes and is converted
			// Baidu to Mars to WGS84.
			@Override
			public void onAsyncActionFinished(AsyncAction action)
			{
				//检查百度地址经纬度大概范围
				if(Math.abs(geo.lat)>0.01 && Math.abs(geo.lng)>0.01)
				{
					// 百度地址的纠偏(由百度纠偏为WGS84)
					LocationCorrector.Point pt = LocationCorrector.Baidu_to_Mars(geo.lat, geo.lng);
					LocationCorrector.Point pt2 = LocationCorrector.Mars_to_WGS(pt.getLat(), pt.getLng());
					lat = pt2.getLat();
					lon = pt2.getLng();
					address = geo.address;
					name = geo.name;
				}
				// Set even when geocoding found nothing, so an empty geocode does not hold back
				// updateList.
				geofinished = true;
				updateList();
			}
			
		});
		
		// Reset before the request: old coordinates are cleared, address defaults to the text, and
		// searchaddress keeps the text for the located result.
		lon = 0.0D;
		lat = 0.0D;
		address = text;	
		searchaddress = text;
		geo.reverseGeocoding(text,cityname);		
	}	
	
	/**
	 * One listener for both controllers; the controller's identity picks which part of the screen
	 * to refresh.
	 */
	private ControlListener controllListener = new ControlListener()
	{
		@Override
		public void onStatusChanged(Controller controller, Controller.EOperationStatus status)
		{
			if (controller == keywordController)
				updateSearchUi();
			else
				updateList();		
			
		}
	};
	
	@Override
	protected void onStart()
	{
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		// Detached on stop and re-added in onResume, so updates while stopped do not touch the
		// views; onResume catches up through updateUiByController.
		controllListener.owner = null;
		if (keywordController != null)
		{
			keywordController.removeListener(controllListener);
		}
		if (searchController != null)
		{
			searchController.removeListener(controllListener);
		}
		
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		controllListener.owner = this;
		keywordController.addExcuteListener(controllListener);
		searchController.addExcuteListener(controllListener);
		
		updateUiByController();
	}
	
	/**
	 * Started for a result with request code 0 from an Activity; from other contexts no result can
	 * come back.
	 */
	public static void show(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, CommSearchActivity.class);
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	
	public static void show(Context context, String citycode, String cityname)
	{
		Intent intent = new Intent();
		intent.setClass(context, CommSearchActivity.class);
		intent.putExtra("citycode", citycode);
		intent.putExtra("cityname", cityname);
		if (context instanceof Activity)
			((Activity) context).startActivityForResult(intent, 0);
		else
			context.startActivity(intent);
	}
	
	private void updateSearchUi()
	{
		// Succeed, NoOperation and Canceled all hide the progress and expand the dropdown only
		// when items exist.
		Controller.EOperationStatus status = keywordController.getOperationStatus();
		if (status == Controller.EOperationStatus.Succeed || status == Controller.EOperationStatus.NoOperation
				|| status == Controller.EOperationStatus.Canceled)
		{
			BDLocation location = keywordController.getLastLocation();
			Vector<CommItem> items = keywordController.getItems();
			searchBar.setProgressVisibility(View.GONE);
			if (items == null || items.isEmpty()) // 无结果时隐藏下拉列表
				searchBar.updateSearchList(false);
			else
				searchBar.updateSearchList(true);
			
			// The city-change prompt waits while isDifferentLocationAsked is true. The flag is
			// set once the prompt is shown and survives recreation as gpsAsked.
			if (location != null && !isDifferentLocationAsked)
			{
				CityreApplication app = (CityreApplication) getApplication();
				Data data = app.getData();
				CityListBean cityList = data.cityList;
				UserConfig config = app.getConfigure();
				// The located city is looked up by name in the app's city list; a city missing
				// from the list, or one whose code equals the configured code, raises no dialog.
				CityInfo city = cityList.getCityInfoByName(null, location.city);
				// 当与现在设定城市不同时
				if (city != null && !StringToolkit.stringEquals(city.code, config.getCityCode()))
				{
					changedCityInfo = city;
					isDifferentLocationAsked = true;
					showDialog(DLG_CITYCHANGED);
				}
			}
		}
		else if (status == Controller.EOperationStatus.Operatting)
		{
			searchBar.setProgressVisibility(View.VISIBLE);	
		}
		
	}
	
	private void updateUiByController()
	{
		updateSearchUi();
		updateList();
	}
	
	private void updateList()
	{
		Controller.EOperationStatus status = searchController.getOperationStatus();
		
		// Results are shown only when the search has finished, whether it succeeded or failed, and
		// geocoding has finished.
		if((status == Controller.EOperationStatus.Succeed||status == Controller.EOperationStatus.Failed)&&geofinished)
		{
			// Result state: the progress footer is taken off the list and hidden.
			list.removeFooterView(footerViewGetting);
			footerViewGetting.setVisibility(View.GONE);
			
			// 如果结果为空，则将解析出的地址加入列表
			if(searchController.getItems().isEmpty() &&Math.abs(lon)>0.01 && Math.abs(lat)>0.01)
			{
				// Appended into the controller's own item vector; once added the list is no longer
				// empty, so later calls add no second row.
				CommItem_Loc i = new CommItem_Loc();
				i.loc_lat = lat;
				i.loc_lon = lon;
				i.loc_address = address; 
				i.loc_name = name;
				searchController.getItems().add(i);
			}
			// Nine or fewer items, counting an added located row, show the address view; ten or
			// more hide it and ask for a more exact name.
			if(searchController.getItems().size() < 10)
				findViewById(R.id.view_address).setVisibility(View.VISIBLE);
			else
			{
				findViewById(R.id.view_address).setVisibility(View.GONE);
				Toast.makeText(this, "请精确填写小区名称以缩小范围", Toast.LENGTH_SHORT).show();
			}
		}
		else if (status == Controller.EOperationStatus.Operatting)
		{	
			// Re-adds the footer only when none is attached, so repeated Operatting updates add no
			// duplicates.
			if(list.getFooterViewsCount() == 0)
				list.addFooterView(footerViewGetting);
			
			footerViewGetting.setVisibility(View.VISIBLE);
			findViewById(R.id.view_address).setVisibility(View.GONE);

		}
		else if (status == Controller.EOperationStatus.NoOperation || status == null)
		{
			list.removeFooterView(footerViewGetting);
			footerViewGetting.setVisibility(View.GONE);
			findViewById(R.id.view_address).setVisibility(View.GONE);
		}
		
		// Runs for every status, so the list matches the controller items even in states not
		// handled above.
		listAdapter.notifyDataSetChanged();
	}
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			 if (view == footerView)
			{
				addNewCommClicked();
			}
			else if (view != footerViewGetting)
			{
				// Taps on the progress footer fall outside this branch and do nothing.
				try
				{
					// position indexes searchController's items directly, since the footer comes
					// after them.
					CommItem item = searchController.getItems().elementAt(position);
					Intent intent = new Intent();
					// A located row returns the activity's lat, lon and raw search text, not the
					// row's own loc_ fields.
					if (item instanceof CommItem_Loc)
					{
						intent.putExtra(ACTIVITY_RESULT_CODE, (int) STATE_GPS_SELECTED);
						intent.putExtra("address", searchaddress);
						intent.putExtra("lat", lat);
						intent.putExtra("lon", lon);
						
					}
					else
					{
						intent.putExtra(ACTIVITY_RESULT_CODE, (int) STATE_HA_SELECTED);
						intent.putExtra("ha", item);
					}
					
					// This screen's city code and name are added for both kinds of result.
					intent.putExtra("citycode", citycode);
					intent.putExtra("cityname", cityname);
					setResult(RESULT_OK, intent);
					exit();
				}
				catch(Exception e)
				{
					// An index out of range is caught and the list refreshed instead of closing.
					e.printStackTrace();
					listAdapter.notifyDataSetChanged();
				}
			}
			
		}
	};
	
	private BaseAdapter listAdapter = new BaseAdapter()
	{
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public Object getItem(int position)
		{
			return position;
		}
		
		@Override
		public int getCount()
		{
			// Row count comes straight from searchController; the adapter keeps no copy.
			return searchController == null ? 0 : searchController.getItems().size();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CommItem item = searchController.getItems().elementAt(position);
			
			return CommListAdapter.fillItemView(CommSearchActivity.this, convertView, item);
			
		}
	};
	
	@Override
	protected void onDestroy()
	{
		CityreApplication app = (CityreApplication) getApplication();
		// 销毁房源列表相关的controller
		app.controllers.deleteController(GpsHaListController.class);
		app.controllers.deleteController(HaListController.class);
		super.onDestroy();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		// When the search bar takes the back key, suggestion items are cleared only if the full
		// search already has results, and the key is reported as handled.
		if (searchBar.onKeyBackEvent(event, keyCode))
		{
			Vector<CommItem> items = keywordController.getItems();
			if (!items.isEmpty())
			{
				if (!searchController.getItems().isEmpty())
					items.clear();
			}
			result = true;
		}
		else
		{
			super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result;
		// A touch-down is consumed only while the full search has items and the search bar handles
		// it as an outside touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !searchController.getItems().isEmpty()
				&& searchBar.onTouchOutsideEvent(event))
			result = true;
		else
			result = super.onTouchEvent(event);
		return result;
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Routes the platform's dialog callback to createDialog.
		return createDialog(id);
	}

	/**
	 * Row for a geocoded location, added by updateList when the search finds nothing; the click
	 * listener checks for this type to return STATE_GPS_SELECTED.
	 */
	public static class CommItem_Loc extends CommItem
	{
		private static final long serialVersionUID = -5926794336253829538L;
		public double loc_lat;
		public double loc_lon;
		public String loc_address;
		public String loc_name;
	}
}
