/*
 * Lets the user pick an address on a map: a GPS controller supplies the current position, drawn as
 * an accuracy circle and marker, and a long press starts a background thread that reverse-geocodes
 * the point, maps its city name to a city code and converts the coordinate. The thread reports
 * through the handler, which redraws the title, the map and a dialog chosen from resolveStatus. On
 * success an input dialog prefilled with the street text appears and nearby housing items are
 * searched and drawn as markers. Confirming the dialog, or tapping a housing item's info window,
 * reports to the ActionListener. bindView can attach the adapter to another MapView, and the host
 * drives onPause, onResume and release.
 */
package com.belvetra.housekeeper.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.geocoder.Geocoder;
import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.HouseSource.CommItem;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.general.Data.LocationInfo;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.SearchHAByLocationAction;
import com.belvetra.housekeeper.controller.GpsController;
import com.lib.GPS.AddressInfo;
import com.lib.GPS.BDLocation;
import com.lib.GPS.GPSToolkit;
import com.lib.GPS.LocationCorrector;
import com.lib.framework_controller.controller.ControlListener;
import com.lib.framework_controller.controller.Controller;
import com.lib.util.lc;
import com.lib.widgets.amap.CustomerMarkerInfoLayoutRender;

import java.net.SocketTimeoutException;
import java.util.Vector;

/*
 * 负责控制AddressSlectView的View层的绘制
 */
public class AddressSelectViewAdapter extends ControlListener implements LocationSource, AMapLocationListener,AMap.OnCameraChangeListener,AMap.OnMapClickListener,AMap.OnMapLongClickListener,AMap.InfoWindowAdapter,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener 
{
	/**
	 * Callbacks for the host: either the resolved address with its coordinates and the text the
	 * user typed, or a housing item picked from its marker's info window.
	 */
	public static interface ActionListener
	{
		public void onAddressComfirmed(AddressInfo addr,LocationInfo location,String hint);
		public void onHAConfirmed(CommItem commItem);
	}

	protected MapView mapView;			//需要控制的视图
	private TextView noticeText;			//地址显示文本框
	protected CityListBean cityList;	//所有城市列表，在地址解析时需要使用这个数据得到各城市的城市编号
	private Context context;
	private ActionListener actionListener;
	private String pointeredCityCode;	//点击的地点所在城市的城市编号
	private String correctFileExtName;
	private String correctFilePath;
	
	private CustomerMarkerInfoLayoutRender infoWndRender;
	private Marker pressMarker;			//点选标志
	private LatLng pressedPoint;	//点选的坐标
	/**
	 * Set only by the resolve thread on success; cleared by clearPress and by a plain map tap,
	 * which makes the title fall back to the notice text.
	 */
	private AddressInfo pressedAddress;	//当前用户选中的地址信息
	private LocationInfo pressedLocation;	//当前用户选中的地址的坐标
	/**
	 * Text of the address input dialog, kept in step by its TextWatcher and prefilled from
	 * getAddress on success.
	 */
	private String enterText;
	
	/**
	 * Written on the resolve thread and read on the handler thread, so volatile makes each new
	 * status visible across threads.
	 */
	private volatile EResolveStatus resolveStatus;//当前坐标解析状态
	private String errorMessage;		//当地坐标解析状态为Failed是用户可读的错误信息
	/**
	 * The worker compares itself with this field, so a thread that was canceled or replaced by a
	 * newer press publishes nothing.
	 */
	private AddressResolveAndCorrectThread resolveThread;	//地址解析线程
	
	/**
	 * While set, bindView skips updateView and updateDialog posts no dialog message.
	 */
	private boolean isPasused = false;
	//////////////////////////////////////Amap/////////////////////////////////////////
	protected AMap amap;						//地图控制接口
	
	private CameraPosition camPosition;		//相机的当前位置
	private AMapLocation locatedOriginalLocation;		//最后获得的定位位置
	private Marker mylocateMarker;			//我的位置标志
    private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Set true at the start of locateToGpsPoint and false only once the camera was actually moved,
	 * so onResume and moveToCurrentLocation keep retrying until a position and a map exist.
	 */
	private boolean isLocateDefaultZoom = true; //上次定位时使用的是否是默认缩放比例
	private boolean isFirstLocate = true;		//是否是首次定位
	//////////////////////////////////////////////////////////////////////////////////////
	
	private GpsController gpsController;
	private Geocoder coder ;
	private Dialog dlg;					//对话框
	
	private final byte MSG_RESOLVE_EVENT = 1;	//地址解析事件
	private final byte MSG_HIDE_MYLOCATION = 2;	//隐藏定位按钮
	private final byte MSG_SHOW_DIALOG = 3;		//显示对话框
	 
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
	 * resolve thread's posts run their UI work there.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case MSG_RESOLVE_EVENT:
				updateView();
				break;
			case MSG_HIDE_MYLOCATION:
				amap.getUiSettings().setMyLocationButtonEnabled(false);
				break;
			case MSG_SHOW_DIALOG:
				//根据当前解析状态显示对应的对话框，UI操作须在主线程中进行
				cancelDialg();
				if (resolveStatus == EResolveStatus.Running)
				{
					showResolvingDlg();
				}
				else if (resolveStatus == EResolveStatus.Failed)
				{
					showErrorMessage();
				}
				else if (resolveStatus == EResolveStatus.Success)
				{
					showAddressInputDlg();
					// Runs each time the input dialog is shown, including after an empty-input
					// retry; searchAction stops overlapping searches.
					searchHAAround();
				}
				break;
			}
		}
	};

	/**
	 * Leaves context, cityList and gpsController unset, so methods that use them depend on whoever
	 * calls this constructor filling them in.
	 */
	protected AddressSelectViewAdapter()
	{
	}
	
	
	/**
	 * 构造函数
	 * 绑定显示用的UI资源并启动GPS定位
	 * @param context
	 * @param mapView
	 * @param msg
	 * @param cityList
	 */
	public AddressSelectViewAdapter(Context context,MapView mapView,TextView msg,CityListBean cityList)
	{
		// Any exception, including the null-argument checks, is only logged, so a failed call
		// leaves a partly initialised adapter instead of throwing.
		try
		{
			if (context == null)	throw new NullPointerException("can not create AddressSelectViewAdapter , param context is null!");
			if (cityList == null)	throw new NullPointerException("can not create AddressSelectViewAdapter , param cityList is null!");
			this.context = context;
			this.cityList = cityList;
			this.owner = this;
			coder = new Geocoder(context);
			
			gpsController = new GpsController(context);	//初始化GPS定位容器
			gpsController.addExcuteListener(this);	
			bindView(mapView,msg);
			gpsController.startGps();	//启动GPS定位子系统
		}
		catch (Exception e)
		{
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	private void initRender()
	{
		if (infoWndRender == null || infoWndRender.getLayout() == null)	infoWndRender = new CustomerMarkerInfoLayoutRender(context);
	}
	
	/// 绑定用于显示用户所位置的视图资源
	/// 不同的Activity因为其在android中的View树不同，资源也肯定不同
	public void bindView(MapView mapView,TextView msg)
	{
		this.mapView = mapView;
		this.noticeText = msg;
		
		// The old listener belonged to the previous map's location layer; the new map hands a
		// fresh one through activate.
		mListener = null;
		// Unhooks the previous map so its view no longer calls into this adapter.
		if (amap != null)
		{
			amap.setOnCameraChangeListener(null);
			amap.setLocationSource(null);
			amap.setInfoWindowAdapter(null);
			amap.setOnMapLongClickListener(null);
			amap.setOnMapClickListener(null);
			amap.setOnMarkerClickListener(null);
			amap.setOnInfoWindowClickListener(null);
			amap = null;
		}
		
		if (mapView != null)
		{
			amap = mapView.getMap();
			initSetting();

			if (mListener != null && locatedOriginalLocation != null)
			{
				mListener.onLocationChanged(locatedOriginalLocation);
			}
			
			// Restores the camera recorded by onCameraChange, so rebinding keeps the user's view.
			if (camPosition != null)
			{
				CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camPosition);
				amap.animateCamera(cameraUpdate);
			}
		}
		
		if (!isPasused)	updateView();
	}
	
	public void updateView()
	{
		updateTitle();
		updateDialog();
		updateMap();
	}
	
	
	public void updateMap()
	{
		if (mapView != null)
		{
			// Clearing removes every overlay, housing markers from earlier searches included; only
			// the location and press markers are drawn back.
			amap.clear();
			addOriginalMarker();
			addPressMarker();
		}
	}
	
	private void addOriginalMarker()
	{
		if (mylocateMarker != null)
		{
			mylocateMarker.destroy();
			mylocateMarker = null;
		}
		
		if (locatedOriginalLocation != null)
		{
			LatLng location = new LatLng(locatedOriginalLocation.getLatitude(), locatedOriginalLocation.getLongitude());
			CircleOptions circle = new CircleOptions();
			circle.center(location);
			circle.strokeWidth(2);
			circle.strokeColor(0xee6e9edd);
			circle.fillColor(0x226e9edd);
			
			// Scales the reported accuracy in metres down by 70/500: an accuracy of 500 gives a 70
			// m circle, 100 gives 14 m.
			circle.radius(70f * locatedOriginalLocation.getAccuracy() / 500);
			amap.addCircle(circle);
			
			MarkerOptions locateOptions = new MarkerOptions();
			locateOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gps_no_sharing));
			// Centres the icon on the position instead of hanging it above.
			locateOptions.anchor(0.5f, 0.5f);
			locateOptions.position(location);
			mylocateMarker = amap.addMarker(locateOptions);
		}
	}
	
	private void addPressMarker()
	{
		if (pressMarker != null)
		{
			pressMarker.destroy();
			pressMarker = null;
		}
		
		if (pressedPoint != null)
		{
			MarkerOptions options = new MarkerOptions();
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker));
			options.position(pressedPoint);
			options.snippet("");

			pressMarker = amap.addMarker(options);
			// The info window only opens once an address has been resolved; its view comes from
			// getInfoWindow.
			if (pressedAddress != null)	pressMarker.showInfoWindow();
		}
	}
	
	/// 根据定位状态和地址解析状态更新提示文字
	public void updateTitle()
	{
		if (noticeText != null)
		{
			String text ="";
			// Before any resolve, after a cancel, or after a map tap cleared a successful address,
			// the text depends on GPS state; the failure text appears only when nothing has been
			// pressed.
			if (resolveStatus == null || resolveStatus == EResolveStatus.Canceled || (resolveStatus == EResolveStatus.Success && pressedAddress == null))
			{
				Controller.EOperationStatus status = gpsController.getOperationStatus();
				gpsController.getLastResult();
				if (status == Controller.EOperationStatus.Failed && pressedPoint == null)
				{
					text = context.getString(R.string.locateFailed);
				}
				else text = context.getString(R.string.markLocationNotice);
			}
			else if (resolveStatus == EResolveStatus.Running)
			{
				text = "正在解析地址，请稍后...";
			}
			else if (resolveStatus == EResolveStatus.Failed)
			{
				text = errorMessage;
			}
			else if (resolveStatus == EResolveStatus.Success)
			{
				// Non-null here, since a Success with a null address was handled by the first
				// branch.
				text = "地址: " + pressedAddress.address;
			}
			noticeText.setText(text);
		}
	}
	
	private void updateDialog()
	{
		// Deferred through the handler so dialog work runs on the handler's thread after the
		// current callback returns, even when called from the resolve thread's result path or a
		// dialog button.
		if (!isPasused)	handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, 10);
	}
	
	private void showResolvingDlg()
	{
		ProgressDialog alertDialog = new ProgressDialog(context); 
		alertDialog.setTitle(R.string.app_name_full);
		alertDialog.setMessage("正在解析地址，请稍后...");
		// Back cancels resolution; returning true consumes the key, and the dialog goes away
		// through the MSG_SHOW_DIALOG that stopResolveAddress posts.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					stopResolveAddress();
					ret = true;
				}
				return ret;
			}
		});

		alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				//取消地址解析
				stopResolveAddress();
			}
		});

		dlg = alertDialog;
		dlg.show();
	}
	
	private void showAddressInputDlg()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(R.string.confirmAddress);
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = factory.inflate(R.layout.layout_dlg_addressinput, null);
		alertDialog.setView(view);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					// Drops what was typed before canceling, so the next success starts from
					// freshly resolved text.
					enterText = null;
					stopResolveAddress();
					ret = true;
				}
				return ret;
			}
		});
		alertDialog.setButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// On empty input the status is still Success, so the re-posted message shows a new
				// input dialog and runs the nearby search again.
				if (enterText != null && enterText.length() != 0)
				{
					if (actionListener != null)	actionListener.onAddressComfirmed(pressedAddress, pressedLocation, enterText);
					// Sets Canceled, which removes the dialog and returns the title to the notice
					// text.
					stopResolveAddress();
				}
				else
				{
					Toast.makeText(context, "请输入地址信息!", Toast.LENGTH_SHORT).show();
					cancelDialg();
					updateDialog();
				}
			}
		});
		
		dlg = alertDialog;
		dlg.show();
		
		EditText edit = (EditText)view.findViewById(R.id.editText);
		// Filled before the watcher is attached, so the initial text does not pass through
		// onTextChanged.
		edit.setText(enterText);
		edit.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				enterText = s.toString();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	private void showErrorMessage()
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(R.string.app_name_full);
		StringBuffer sb = new StringBuffer(context.getString(R.string.addressResoveFailed));
		// The cause line is added only when a non-empty message exists.
		if (errorMessage != null && errorMessage.length() != 0)	sb.append( "\n错误原因: " + errorMessage);
		alertDialog.setMessage(sb.toString());
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					stopResolveAddress();
					ret = true;
				}
				return ret;
			}
		});
		alertDialog.setButton2("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				//取消地址解析
				stopResolveAddress();
			}
		});

		dlg = alertDialog;
		dlg.show();
	}
	
	/*
	 * 清除用户选中数据，会删解析到的用户选中的信息，此时由于用户并没有选中地址，所以在UI层面上应该进行重新选择点刷新显示
	 */
	private void clearPress()
	{
		pressedLocation = null;
		pressedAddress = null;
		pressedPoint = null;
	}
	
	private void cancelDialg()
	{
		if (dlg != null) 
		{
			// dismiss may throw if the window is already gone; the error is swallowed and the
			// reference cleared either way.
			try{dlg.dismiss();}catch(Exception e){e.printStackTrace();};
		}
		dlg = null;
	}
	
	//对位置进行重新定位
	public void relocate()
	{
		try
		{
			// Restarting the controller does not wait for a new reading; locateToGpsPoint centres
			// on the last known position, if any.
			gpsController.stopGps();
			gpsController.startGps();
			updateTitle();
			locateToGpsPoint();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	//设置事件解听器
	public void setActionListener(ActionListener listener)
	{
		actionListener = listener;
	}
	
	public void onPause()
	{
		isPasused = true;
		// Drops all overlays and the dialog while hidden; onResume redraws everything through
		// updateView.
		if (amap != null)	amap.clear();
		if (pressMarker != null)
		{
			pressMarker.destroy();
			pressMarker = null;
		}
		
		if (mylocateMarker != null)
		{
			mylocateMarker.destroy();
			mylocateMarker = null;
		}
		cancelDialg();
	}
	
	public void onResume()
	{
		isPasused = false;
		// Recentres only when no earlier centring succeeded; otherwise the user's camera is left
		// alone.
		if (isLocateDefaultZoom)	locateToGpsPoint();
		updateView();
	}
	
	private void initSetting()
	{
		UiSettings setting = amap.getUiSettings();
		setting.setZoomControlsEnabled(false);

		// The built-in location layer stays off because this adapter draws its own circle and
		// marker.
		amap.setMyLocationEnabled(false);
		amap.setLocationSource(this);
		amap.setInfoWindowAdapter(this);
		amap.setOnMapLongClickListener(this);
		amap.setOnMapClickListener(this);
		amap.setOnCameraChangeListener(this);
		amap.setOnMarkerClickListener(this);
		amap.setOnInfoWindowClickListener(this);
		// Delayed so the button is hidden after the map has applied the settings above.
		handler.sendEmptyMessageDelayed(MSG_HIDE_MYLOCATION, 10);	//隐藏系统定位按钮
	}
	
	public EResolveStatus getAddressResolveStatus()
	{
		return resolveStatus;
	}

	public void onStatusChanged(Controller controller, Controller.EOperationStatus status)
	{
		controller.getLastResult();
		if (status == Controller.EOperationStatus.Succeed)
		{
			locatedOriginalLocation = (AMapLocation)gpsController.getLastOriginalLocation();
			// Only the first successful reading moves the camera; later readings just redraw the
			// marker and title.
			if (isFirstLocate)	locateToGpsPoint();
			if (mListener != null)	mListener.onLocationChanged(locatedOriginalLocation);
			updateTitle();
			updateMap();
		}
		else
		{
			updateTitle();
		}
	}
	
	private void locateToGpsPoint()
	{
		// Stays true if there is no position or no map yet, so a later call retries.
		isLocateDefaultZoom = true;
		if (locatedOriginalLocation != null && amap != null)
		{
			LatLng latLng = new LatLng(locatedOriginalLocation.getLatitude(),locatedOriginalLocation.getLongitude());
			float zm;
			// The first centring uses max zoom minus 3 (17 on a map whose max is 20); later ones
			// keep the current zoom.
			if (isFirstLocate)
			{
				isFirstLocate = false;
				zm  = getDefaultZoomLevel();
			}
			else if (camPosition == null)	zm = getDefaultZoomLevel();
			else	zm = camPosition.zoom;
			CameraUpdate cm = CameraUpdateFactory.newLatLngZoom(latLng, zm);
			amap.animateCamera(cm);
			isLocateDefaultZoom = false;
		}
	}
	
	private void moveToCurrentLocation()
	{
		if (isLocateDefaultZoom)	locateToGpsPoint();
		else if (camPosition != null && mapView != null && amap != null)
		{
			amap.animateCamera(CameraUpdateFactory.newCameraPosition(camPosition));
		}
	}
	
	/**
	 * 移动到指定位置
	 * @param latitude [in] 指定位置纬度
	 * @param longitude [in] 指定位置经度
	 */
	public void moveToPosition(double latitude,double longitude)
	{
		LatLng latLng = new LatLng(latitude,longitude);
		// Max zoom minus 5, e.g. 15 when the max is 20, two levels wider than the default.
		float zm = amap.getMaxZoomLevel() - 5;
		CameraUpdate cm = CameraUpdateFactory.newLatLngZoom(latLng, zm);
		amap.animateCamera(cm);
	}
	
	public void release()
	{
		// The null check makes repeated calls harmless, which matters because finalize calls this
		// too.
		if (gpsController != null)	
		{
			owner = null;
			gpsController.stopGps();
			gpsController.removeListener(this);
			gpsController = null;
		}
		mListener = null;
		
	}
	
	protected void finalize() throws Throwable
	{
		release();
		super.finalize();
	}

	public void onLocationChanged(Location location)
	{
	}
	
	public BDLocation getLocatedLocation_Original()
	{
		return gpsController == null ? null : gpsController.getLastLocation();
	}

	public void onProviderDisabled(String arg0)
	{
	}

	public void onProviderEnabled(String arg0)
	{
	}

	public void onStatusChanged(String arg0, int arg1, Bundle arg2)
	{
	}

	public void onLocationChanged(AMapLocation location)
	{
	}

	public void activate(LocationSource.OnLocationChangedListener listener)
	{
		// Pushes the last known position at once; it is null before the first successful reading.
		mListener = listener;
		if (mListener != null) mListener.onLocationChanged(locatedOriginalLocation);
	}

	public void deactivate()
	{
	}
	
	public LocationInfo getPressedLocation()
	{
		return pressedLocation;
	}

	public void onCameraChange(CameraPosition position)
	{
		// Recorded on every move so bindView can restore it and locateToGpsPoint can keep its
		// zoom.
		camPosition = position;
	}
	
	private float getDefaultZoomLevel()
	{
		// Returns -1 when no map is bound.
		return mapView != null && amap != null ? amap.getMaxZoomLevel() - 3 : -1;
	}


	/// 当用户长按后被触发
	public void onMapLongClick(LatLng point)
	{
		// Order matters: clear and cancel first, then draw the new marker, then set Running; both
		// posted dialog messages run after this and see Running, so the progress dialog is shown.
		clearPress();
		stopResolveAddress();
		pressedPoint = point;
		updateView();
		startResolveAddress();

	}

	public void onCameraChangeFinish(CameraPosition arg0)
	{
	}

	public View getInfoContents(Marker marker)
	{
		return null;
	}


	/**
	 * 点选标志的信息窗口显示选定的地址信息，其它标志使用默认窗口
	 */
	public View getInfoWindow(Marker marker)
	{
		View view = null;
		// Only the press marker gets the custom view with the resolved street text.
		if (marker == pressMarker)
		{
			initRender();
			infoWndRender.setText(getAddress(pressedAddress));
			view = infoWndRender.getLayout();
		}
		return view;
	}

	/**
	 * 将AddressInfo转换成用户可读的字符串地址信息内容
	 * @param addr [in] 所需要处理的地址信息
	 * @return 返回字符串地址信息
	 */
	private String getAddress(AddressInfo addr)
	{
		// Joins street and building number with no separator, skipping missing parts; both missing
		// gives an empty string, a null address gives null.
		String result = null;
		if (addr == null)	result = null;
		else
		{
			StringBuffer sb = new StringBuffer();
			if (addr.street != null) sb.append(addr.street);
			if (addr.builddingNo != null) sb.append(addr.builddingNo);
			result = sb.toString();
		}
		return result;
	}
	//////////////////////管理其他房源的显示/////////////////////
	protected void addAroundHA(Vector<CommItem> has)
	{
		for (int i = 0;i < has.size();i++)
		{
			CommItem ci = has.get(i);
			MarkerOptions options = new MarkerOptions();
			options.title(ci.name);
			options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_ha));
			LatLng latLng2 = new LatLng(ci.location.latitude,ci.location.longitude);
			
			// Housing item coordinates are converted with WGS_to_Mars before placing, so they line
			// up with points the map reports.
			LocationCorrector.Point point = LocationCorrector.WGS_to_Mars(ci.location.latitude, ci.location.longitude);
			
			LatLng latLng = new LatLng(point.getLat(),point.getLng());
			options.position(latLng);
			
			Marker marker = amap.addMarker(options);
			// The item is stored on the marker so onInfoWindowClick can hand it back to the
			// listener.
			marker.setObject(ci);
		}
	}

	
	private SearchHAByLocationAction search_searchlocation;
	/**
	 * Sends longitude before latitude, both as decimal strings; results are drawn as markers when
	 * the action finishes.
	 */
	public void searchHA(double latitude,double longitude,String cityCode)
	{
		search_searchlocation = new SearchHAByLocationAction();
		search_searchlocation.setListener(new AsyncAction.ActionListener(){
			@Override
			public void onAsyncActionFinished(AsyncAction action)
			{
				addAroundHA(search_searchlocation.has);
				search_searchlocation = null;
			}	
		}
		);
		search_searchlocation.searchHA(cityCode, longitude+"", latitude+"");
	}
	
	protected SearchHAByLocationAction searchAction = null;
	protected void searchHAAround()
	{
		// Only one nearby search runs at a time; the action is dropped again when no city code or
		// location is known.
		if (searchAction == null)
		{
			searchAction = new SearchHAByLocationAction();
			searchAction.setListener(new AsyncAction.ActionListener(){
				@Override
				public void onAsyncActionFinished(AsyncAction action)
				{
					addAroundHA(searchAction.has);
					searchAction = null;
				}	
			}
			);
			String cityCode = pressedAddress != null ? pressedAddress.cityCode : null;
			LocationInfo location = getPressedLocation();
			if (location != null && cityCode != null)
			{
				// Uses pressedLocation's unsuffixed fields, which hold the Mars_to_WGS output.
				searchAction.searchHA(cityCode, location.longitude +"", location.latitude + "");
			}
			else searchAction = null;
		}
	}
	//////////////////////////////////////////////////////////////////
	private void startResolveAddress()
	{
		// Set before the thread starts so its Running checks pass; the posted dialog message shows
		// the progress dialog.
		resolveStatus = EResolveStatus.Running;
		updateTitle();
		updateDialog();
		
		resolveThread = new AddressResolveAndCorrectThread();
		resolveThread.start();
	}
		
	public void stopResolveAddress()
	{
		if (resolveThread != null)
		{
			// cancel only clears the flag and interrupts; the thread may still finish, but with
			// Canceled set and this field cleared its result is dropped.
			resolveThread.cancel();
			resolveThread = null;
		}
		resolveStatus = EResolveStatus.Canceled;
		updateTitle();
		updateDialog();
	}
	
	/**
	 * 执行地址坐标解析工作
	 *
	 */
	private class AddressResolveAndCorrectThread extends Thread
	{
		/**
		 * Guards start against a second launch; the loop body runs at most once, since every path
		 * returns or breaks.
		 */
		boolean running = false;
		public void start()
		{
			if (!running)
			{
				running = true;
				super.start();
			}
		}
		
		public void cancel()
		{
			running = false;
			try
			{interrupt();}
			catch (Exception e){e.printStackTrace();}
		}
		
		public void run()
		{
			AddressInfo addr = null;
			// Copied at start, so a later press does not change this run's input.
			LatLng point = pressedPoint;
			LocationInfo location = new LocationInfo();
			try
			{
				while (running)
				{
					//填充定位位置
					location.latitude_WGS2000 = (float)point.latitude;
					location.longitude_WGS2000= (float)point.longitude;
					//地址解析
					addr = GPSToolkit.getAddressFromAmap(coder,point.latitude,point.longitude);
					if (addr == null)
					{
						// Each failure path writes only while this thread is current and still
						// Running, so canceled or replaced runs leave the state alone.
						if (resolveThread == this && resolveStatus == EResolveStatus.Running)
						{
							resolveStatus = EResolveStatus.Failed;
							errorMessage = "不存在地址信息";
							handler.sendEmptyMessageDelayed(MSG_RESOLVE_EVENT, 10);
						}
						recycle();
						return;
					}
					
					///根据地址中的城市名称得到城市信息
					CityInfo cityInfo = cityList.getCityInfoByName(null, addr.cityName);
					if (cityInfo  == null)
					{//根据解析到的城市名称找不到城市信息时
						if (resolveThread == this && resolveStatus == EResolveStatus.Running)
						{
							resolveStatus = EResolveStatus.Failed;
							errorMessage = "暂不支持选中的城市" + addr.cityName + ",请选择其他城市";
							handler.sendEmptyMessageDelayed(MSG_RESOLVE_EVENT, 10);
						}
						recycle();
						return;
					}
					// The code found for the city name is what searchHAAround later sends with the
					// search.
					addr.cityCode = cityInfo.code;
					
					//位置矫正（单位：度）
					LocationCorrector.Point correctedPoint= LocationCorrector.Mars_to_WGS(point.latitude, point.longitude);
					location.longitude = (float)correctedPoint.getLng(); 
					location.latitude = (float)correctedPoint.getLat();
					break;
				}
			}
			catch (SocketTimeoutException ste)
			{
				ste.printStackTrace();
				if (resolveThread == this && resolveStatus == EResolveStatus.Running)
				{
					resolveStatus = EResolveStatus.Failed;
					// A timeout gets a fixed reason; any other exception shows its toString.
					errorMessage = "地址解析失败: " + "网络连接超时";
					handler.sendEmptyMessageDelayed(MSG_RESOLVE_EVENT, 10);
				}
				recycle();
				return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (resolveThread == this && resolveStatus == EResolveStatus.Running)
				{
					resolveStatus = EResolveStatus.Failed;
					errorMessage = "地址解析失败: " + e.toString();
					handler.sendEmptyMessageDelayed(MSG_RESOLVE_EVENT, 10);
				}
				recycle();
				return;
			} 
			
			// The address, location and text are written before the volatile status, so the
			// handler thread sees them once it reads Success.
			if (resolveThread == this && resolveStatus == EResolveStatus.Running)
			{
				pressedAddress = addr;
				pressedLocation = location;
				enterText = getAddress(addr);
				resolveStatus = EResolveStatus.Success;
				handler.sendEmptyMessageDelayed(MSG_RESOLVE_EVENT, 10);
			}
			recycle();
		}
		
		private void recycle()
		{
			running = false;
			// Clears the field only if no newer thread has replaced this one.
			if (resolveThread == this)	resolveThread = null;
		}
	}
	
	private enum EResolveStatus
	{
		Running,		/**< 地址解析线程正在运行 */
		Success,		/**< 地址解析成功 */
		Failed,			/**< 地址解析失败 */
		Canceled		/**< 地址解析被取消了,此状态下地址解析线程不一定停稳，所以应忽略此状态下的地址解析结果 */
	}


	@Override
	public void onMapClick(LatLng point)
	{
		// A plain tap drops only the address: the marker and point stay, the info window closes
		// and the title falls back to the notice.
		if (pressedAddress != null)
		{
			pressedAddress = null;
			if (pressMarker != null) pressMarker.hideInfoWindow();
		}
		
	}


	@Override
	public boolean onMarkerClick(Marker marker)
	{
		marker.showInfoWindow();
		// Returning true consumes the click, so the map's default marker handling is skipped.
		return true;
	}


	@Override
	public void onInfoWindowClick(Marker marker)
	{
		Object obj = marker.getObject();
		// Only housing markers carry a CommItem; the press and location markers have no object, so
		// their windows do nothing here.
		if (obj != null && obj instanceof CommItem)
		{
			CommItem ci = (CommItem)obj;
			if (actionListener != null) actionListener.onHAConfirmed(ci);
		}
	}
}
