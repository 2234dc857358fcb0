/*
 * Lets the user enter a community name, pick an address, choose a district and submit them through
 * Protocol_AddCommunity, with a progress or result dialog shown while that runs. The protocol
 * object is kept in the application's memory data under a key built from the class name. commit
 * stores it there, and onResume looks it up again, so a submission keeps going when the activity
 * is recreated. Listeners are registered in commit and onResume and removed in onStop. The
 * district spinner is rebuilt from the application's city list whenever the city changes or that
 * city's data finishes loading. On success the new HaInfo is returned to the caller under
 * KEY_DATA.
 */
package com.belvetra.housekeeper.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belvetra.fytmobile.widget.DistrictSpinner;
import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.DistrictInfo;
import com.belvetra.fytperson.Data.ProvinceInfo;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.general.Data.LocationInfo;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.HaInfo;
import com.belvetra.housekeeper.protocol.Protocol_AddCommunity;
import com.lib.GPS.AddressInfo;
import com.lib.activities.ActivityFramework;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.InputMethodToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.SystemFunctionToolkit;
import com.lib.widgets.dialog.CustomProgressDialog;

import java.util.Vector;

/**
 * 添加小区
 */
@SuppressLint("NewApi")
public class AddCommActivity extends ActivityFramework implements Protocol.ExcuteListener,CityListBean.CityUpdateListener
{
	/**
	 * Dialog id passed to showStatusDialog by updateUiByProtocol; createDialog builds a dialog
	 * only for this id.
	 */
	private final byte ID_DLG_ADDSTATUS = 0;
	/** 小区名称 **/
	private EditText editCommName;
	/** 地图定位按钮 **/
	private Button btnMap;
	/** 小区地址 **/
	private EditText editCommPosition;
	/** 保存按钮 **/
	private Button btnSave;
	/** 行政区 **/
	private DistrictSpinner spinnerDistrict;
	/** 结果KEY **/
	public static final String KEY_RESULT = "AddCommActivity";
	/** 数据 **/
	public static final String KEY_DATA = "data";
	/** 当前解析到的地址信息 **/
	private LocationInfo location;
	/** 添加小区协议 **/
	private Protocol_AddCommunity protocol;
	/** 新添加的小区ha信息 **/
	private HaInfo ha;
	
	/**
	 * City whose districts fill the spinner and which is copied into the HaInfo. It comes from the
	 * configuration in onResume when empty, or from the address picked in onActivityResult.
	 */
	private String cityCode;

	@Override
	protected Dialog createDialog(int id)
	{
		// At most one of these two is built. A running protocol gets a progress dialog, and a
		// finished protocol with a stored result gets an alert; otherwise both stay null.
		CustomProgressDialog progressDialog = null;
		AlertDialog dlg = null;
		if (id == ID_DLG_ADDSTATUS && protocol != null)
		{
			if (protocol.isRunning())
			{
				progressDialog = new CustomProgressDialog(this);
				progressDialog.setTitle(R.string.addComm);
				// ha.name is valid here because commit fills ha before starting the protocol, and
				// onRestore brings it back after recreation.
				progressDialog.setMessage(new StringBuilder(getString(R.string.addingComm)).append(ha.name)
						.append(getString(R.string.pleaseWait)).toString());
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						boolean result = false;
						if (keyCode == KeyEvent.KEYCODE_BACK)
						{
							// Passing false stops the request but leaves the protocol in memory
							// data, so commit can reuse it for the next attempt.
							cancelCommit(false);
							cancelLastDlg();
							result = true;
						}
						return result;
					}
				});
				progressDialog.setButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						cancelCommit(false);
						cancelLastDlg();
					}
				});
			}
			else
			{
				ExcuteResultData result = protocol.getLastResult();
				if (result != null)
				{
					dlg = new AlertDialog.Builder(this).create();
					dlg.setTitle(R.string.addComm);
					StringBuffer sb = new StringBuffer(getString(R.string.addComm));
					sb.append(" ");
					sb.append(ha.name);
					sb.append(" ");
					if(result.success)
					{
						sb.append(getString(R.string.success));
						// ha is replaced by the HaInfo in the server result, so
						// exitByCommitSuccess returns that object. The message above already used
						// the name of the locally built one.
						ha = (HaInfo)result.result;
						dlg.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
							{
								boolean b = false;
								if (keyCode == KeyEvent.KEYCODE_BACK)
								{
									exitByCommitSuccess();
									cancelLastDlg();
									b = true;
								}
								return b;
							}
						});
						dlg.setButton(getString(R.string.sure), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								exitByCommitSuccess();
								cancelLastDlg();
							}
						});
						
					}
					else
					{
						dlg.setIcon(android.R.drawable.ic_dialog_alert);
						sb.append(getString(R.string.failed));
						// Codes -99, -98 and -97 add a comma, a localized label and errMsg. Any
						// other code appends errMsg straight after the failure text. For example,
						// -99 gives "... failed, <network label>: <errMsg>".
						switch ((int)result.errCode)
						{
						case -99:
							sb.append(
									new StringBuilder(", ").append(getString(R.string.errorNetwork)).append(": ")
											.append(result.errMsg).toString());
							break;
						case -98:
							sb.append(", " + getString(R.string.errorUnknown) + ": " + result.errMsg);
							break;
						case -97:
							sb.append(", " + getString(R.string.errResolveData) + ": " + result.errMsg);
							break;
						default:
							sb.append(result.errMsg);
							break;
						}
						dlg.setOnKeyListener(new DialogInterface.OnKeyListener()
						{
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
							{
								boolean b = false;
								if (keyCode == KeyEvent.KEYCODE_BACK)
								{
									cancelCommit(false);
									cancelLastDlg();
									b = true;
								}
								return b;
							}
						});
						dlg.setButton(getString(R.string.sure), new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								cancelCommit(false);
								cancelLastDlg();
								
							}
						});
					}
					dlg.setMessage(sb.toString());
				}
			}
		}
		// The progress dialog takes precedence. A null return means neither state applied.
		return progressDialog != null ? progressDialog : dlg;
	}

	/**
	 * With false, this only cancels the running request. With true, it also detaches the listener,
	 * removes the protocol from memory data under the same key that commit and onResume use, and
	 * clears the field, so the next commit creates a new protocol.
	 */
	private void cancelCommit(boolean clearTask)
	{
		if (protocol != null)
		{
			protocol.cancel();
			if (clearTask)
			{
				protocol.unregistExcuteListener(this);
				String id = generalProtocolId();
				CityreApplication app = (CityreApplication)getApplication();
				app.removeMemoryData(id);
				protocol = null;
			}
		}
	}

	@Override
	protected void onRestore(Bundle data)
	{
		// Only the city, ha and location are read here. The text fields and the spinner are filled
		// later by updateUiFromResumeData, once initView has created them.
		cityCode = data.getString("city");
		ha = (HaInfo)data.getSerializable("ha");
		location = (LocationInfo)data.getSerializable("location");
	}

	@Override
	protected void onSaveStatus(Bundle data)
	{
		// The city is saved only when it is non-empty. If it is missing on restore, onResume falls
		// back to the configured city.
		if (cityCode != null && cityCode.length() != 0) data.putString("city", cityCode);
		data.putString("commName", editCommName.getText().toString());
		data.putString("address", editCommPosition.getText().toString());
		data.putSerializable("ha", ha);
		data.putSerializable("location", location);
		// Saved under "district" and read back by loadSpinnerSelectionFromBundle, which defaults
		// to position 0.
		GeneralToolkit.saveSpinnerSelection(data, "district", spinnerDistrict);
	}

	@Override
	protected void createByIntent(Intent intent)
	{
	}

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_add_comm);
		TextView title = (TextView)findViewById(R.id.titleText);
		editCommName = (EditText)findViewById(R.id.editCommName);
		editCommPosition = (EditText)findViewById(R.id.editEstateLocation);
		spinnerDistrict = (DistrictSpinner)this.findViewById(R.id.spinnerDistrict);
		btnMap = (Button)this.findViewById(R.id.btnLocation);
		btnSave = (Button)this.findViewById(R.id.btnSave);
		
		title.setText(R.string.addComm);
		
		// Both buttons share this listener and are told apart by view id.
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.btnLocation:
					changeToMapActivity();
					break;
				case R.id.btnSave:
					commit();
					break;
				}

			}
		};
		
		btnMap.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);
		// The map button label is underlined by wrapping it in an HTML u tag.
		btnMap.setText(Html.fromHtml("<u>" + getString(R.string.mapLocate) + "</u>"));
		
		// Touching the spinner hides the soft keyboard. Returning false lets the spinner still
		// handle the touch itself.
		View.OnTouchListener spinnerTouchListener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				InputMethodToolkit.hideInputKeyboard(v);
				return false;
			}
		};
		
		spinnerDistrict.setOnTouchListener(spinnerTouchListener);
	}

	/** 提交 **/
	private void commit()
	{
		// The checks below run in order: address, name, district text, district info, then whether
		// a submission is already running. The first check that fails shows a toast and nothing is
		// sent.
		CityreApplication app = (CityreApplication)this.getApplication();
		String detailAddress = editCommPosition.getText().toString();
		String name = editCommName.getText().toString();
		String district = spinnerDistrict.getCurrentText();
		// Entry [1] of this array is used as the district code. A null array means the district
		// has no entry, which is reported separately from an empty name.
		String [] districtInfo = spinnerDistrict.getDistrictInfoAt(spinnerDistrict.getSelectedItemPosition());
		
		if (detailAddress == null || detailAddress.length() == 0)
			Toast.makeText(this, getString(R.string.pleaseEnterAddressInfo), Toast.LENGTH_LONG).show();
		else if (name == null || name.length() == 0)
			Toast.makeText(this, getString(R.string.pleaseEnterCommName), Toast.LENGTH_LONG).show();
		else if (district == null || district.length() == 0) 
			Toast.makeText(this, getString(R.string.pleaseSelectDistrict), Toast.LENGTH_LONG).show();
		else if(districtInfo == null)
			Toast.makeText(this, "暂不支持当前行政区 " + district + " , 请选择其他行政区", Toast.LENGTH_LONG).show();
		else if (protocol != null && protocol.isRunning())
			Toast.makeText(this, getString(R.string.excuttingPleaseWait), Toast.LENGTH_LONG).show();
		else
		{
			
			// Each commit builds a new HaInfo and calls generateGUID on it, including a retry
			// after a failure.
			ha = new HaInfo();
			ha.generateGUID();
			ha.name = name;
			ha.address = detailAddress;
			
			ha.cityCode = cityCode;
			ha.districtCode = districtInfo[1];
			ha.location = location;
			
			// An existing protocol is reused. A new one is stored in application memory data so it
			// survives recreation of the activity and onResume can find it again.
			if(protocol == null)
			{
				protocol = new Protocol_AddCommunity();
				protocol.registExcuteListener(this);
				String id = generalProtocolId();
				app.putMemoryData(id, protocol);
			}
			else
				protocol.registExcuteListener(this);
			UserConfig configure = app.getConfigure();
			protocol.addCommunity(configure.getUser(), configure.getPassWord(true), SystemFunctionToolkit.getAppID(this), ha, null);
			// Shows the progress dialog straight away, without waiting for the first onExcutting
			// callback.
			updateUiByProtocol();
		}
	}

	/** 地址选择 **/
	private void changeToMapActivity()
	{
		AddressSelectActivity.show(this);
	}

	@Override
	protected void initViewAfterDataIniter(boolean isResumed, Bundle resumeData, Intent params)
	{
		// The text fields and spinner are restored only when the activity is recreated from saved
		// state.
		if (isResumed) updateUiFromResumeData(resumeData);
	}

	private void updateUiFromResumeData(Bundle resumeData)
	{
		editCommName.setText(resumeData.getString("commName"));
		editCommPosition.setText(resumeData.getString("address"));
		GeneralToolkit.loadSpinnerSelectionFromBundle(resumeData, "district", spinnerDistrict, 0);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		return createDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		return createDialog(id);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// Only results flagged by the address picker are handled. addr is read without a null
			// check, so the picker must always include it.
			if (data.getBooleanExtra("AddrSelectResult", false))
			{
				String address = data.getStringExtra("name");
				LocationInfo location = (LocationInfo)data.getSerializableExtra("location");
				AddressInfo addr = (AddressInfo)data.getSerializableExtra("address");
				
				CityreApplication app = (CityreApplication)getApplication();
				CityListBean cityList = app.getData().cityList;
				// If the picked city is not in the city list, nothing on screen changes.
				CityInfo cityInfo = cityList.getCityInfo(null, addr.cityCode);
				if(cityInfo != null)
				{
					if(!StringToolkit.stringEquals(cityCode, addr.cityCode)) cityCode = addr.cityCode;
					Vector<DistrictInfo> districties = cityInfo.getAllDistrict();
					// When the city's districts have not loaded yet, an update is requested.
					// cityCode was already set above, so onCityUpdateFinished will match this city
					// and rebuild the spinner.
					if(districties == null || districties.isEmpty())
					{
						cityList.updateCityInfo(null, addr.cityCode);
					}
					rebuildDistrictSpinner(addr.cityCode);
					// The loop scans the first row of the spinner data and selects the first index
					// whose text appears inside addr.districtName. For example, with the row {A,
					// B} and a districtName containing B, it selects 1. setSelectionByCode is then
					// called with the city code.
					String[][] districtData = spinnerDistrict.getData();
					if(districtData != null)
					{
						int districtSize = districtData.length;
						spinnerDistrict.setSelection(0);
						String[] districtInfo = districtData[0];
						if(districtInfo != null)
						{
							int infoSize = districtInfo.length;
							for(int i = 0 ; i < infoSize ; i++)
							{
								String name = districtInfo[i];
								if(addr.districtName.indexOf(name) != -1)
								{
									spinnerDistrict.setSelection(i);
									break;
								}
							}
						}
						
						cityCode = addr.cityCode;
						this.location = location;
						spinnerDistrict.setSelectionByCode(addr.cityCode);
						editCommPosition.setText(address);
					}
					else
					{
						// The picked city gave the spinner no data, so the activity reverts to the
						// configured city and rebuilds for it.
						cityCode = app.getConfigure().getCityCode();
						rebuildDistrictSpinner(cityCode);
						Toast.makeText(this, getString(R.string.unSupportedCitySelectAgain), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * The items are cleared first so districts from the previous city never remain. The spinner is
	 * disabled when the city is unknown or has no districts. Exceptions are printed and swallowed,
	 * which can leave the spinner empty.
	 */
	private void rebuildDistrictSpinner(String cityCode)
	{
		try
		{
			CityreApplication app = (CityreApplication) getApplication();
			CityInfo ci = app.getData().cityList.getCityInfo(null, cityCode);
			spinnerDistrict.setItems(null, null);
			if(ci != null)
			{
				spinnerDistrict.setPromptId(R.string.pleaseSelectDistrict);
				Vector<DistrictInfo> districts = ci.getAllDistrict();
				if(districts != null && !districts.isEmpty())
				{
					int size = districts.size();
					// Names and codes are parallel arrays in the city list's order, so position i
					// of one matches position i of the other.
					String[] codes = new String[size];
					String[] names = new String[size];
					int i = 0;
					for(DistrictInfo dist : districts)
					{
						codes[i] = dist.code;
						names[i] = dist.name;
						i++;
					}
					spinnerDistrict.setItems(names, codes);
					spinnerDistrict.setEnabled(true);
				}
				else
				{
					spinnerDistrict.setPromptId(R.string.pleaseSelectDistrict);
					spinnerDistrict.setEnabled(false);
				}
			}
			else
			{
				spinnerDistrict.setPromptId(R.string.pleaseSelectDistrict);
				spinnerDistrict.setEnabled(false);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CityreApplication app = (CityreApplication)getApplication();
		// The id is built from a fixed prefix and is never null. This reattaches a protocol
		// started by an earlier instance of the activity.
		String id = generalProtocolId();
		if (id != null)
		{
			protocol = (Protocol_AddCommunity)app.getMemoryData(id);
			if (protocol != null) protocol.registExcuteListener(this);
		}
		// A city restored or picked earlier takes priority over the configured default.
		if (cityCode == null || cityCode.length() == 0) cityCode = app.getConfigure().getCityCode();
		// The city listener is added here and removed in onStop, so updates arrive only while the
		// activity is visible.
		app.getData().cityList.addCityUpdateListener(this);
		CityListBean cityList = app.getData().cityList;
		CityInfo city = cityList.getCityInfo(null, cityCode);
		if(city != null)
		{
			Vector<DistrictInfo> districties = city.districties;
			// Districts are read from the field here, while onActivityResult calls
			// getAllDistrict().
			if(districties == null || districties.isEmpty())
			{
				cityList.updateCityInfo(null, cityCode);
			}
		}
		rebuildDistrictSpinner(cityCode);
		
		// After returning to the activity, a running or finished submission shows its dialog
		// again.
		updateUiByProtocol();
	}
	
	/** 结束当前Activity **/
	private void exitByCommitSuccess()
	{
		// cancelCommit(true) removes the stored protocol, so no later instance shows this result
		// again.
		Intent intent = new Intent();
		intent.setClass(this, AddCommActivity.class);
		intent.putExtra(KEY_RESULT, true);
		intent.putExtra(KEY_DATA, ha);
		setResult(RESULT_OK, intent);
		cancelCommit(true);
		this.exit();
	}
	
	@Override
	protected void onStart() {
		// The Flurry session starts before super.onStart and ends after super.onStop.
		FlurryAgent.onStartSession(this, this.getString(R.string.flurryKey));
		super.onStart();

	}

	@Override
	protected void onStop()
	{
		// The protocol keeps running in memory data while the activity is stopped. onResume
		// reattaches the listener.
		if (protocol != null) protocol.unregistExcuteListener(this);
		CityreApplication app = (CityreApplication)getApplication();
		app.getData().cityList.removeCityUpdateListener(this);
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	private String generalProtocolId()
	{
		// The key depends only on the class name, so every instance of this activity shares one
		// slot.
		return new StringBuilder("protocolAddHa_").append(this.getClass().getName()).toString();
	}

	public static void show(Context context)
	{
		Intent intent = new Intent();
		intent.setClass(context, AddCommActivity.class);
		// Request code 0 is used only when launched from an Activity. From any other Context no
		// result comes back.
		if (context instanceof Activity) ((Activity)context).startActivityForResult(intent, 0);
		else context.startActivity(intent);
	}

	/** 根据协议更新UI状态 **/
	private void updateUiByProtocol()
	{
		// The previous dialog is dismissed first, then the dialog for the current protocol state
		// is shown, if there is one.
		cancelLastDlg();
		if (protocol != null && (protocol.isRunning() || protocol.getLastResult() != null))
			showStatusDialog(ID_DLG_ADDSTATUS);
	}

	@Override
	public void onExcutting(Protocol protocol)
	{
		updateUiByProtocol();
	}

	@Override
	public void onPreExcuted(Protocol protocol, ExcuteResultData wrapResult)
	{}

	@Override
	public void onExcuted(Protocol protocol, ExcuteResultData wrapResult)
	{
		updateUiByProtocol();
	}

	@Override
	public void onCityUpdating(CityListBean cityList, ProvinceInfo notNullProvince, CityInfo notNullCity)
	{
	}

	@Override
	public void onCityUpdateFinished(CityListBean cityList, ProvinceInfo notNullProvince, CityInfo notNullCity)
	{
		// Updates for other cities are ignored. The spinner is rebuilt only for the city on
		// screen.
		if(StringToolkit.stringEquals(cityCode, notNullCity.code))
		{
			rebuildDistrictSpinner(cityCode);
		}
	}

	@Override
	public void onCityUpdateFailed(CityListBean cityList, ProvinceInfo notNullProvince, CityInfo notNullCity,
			String message, Exception exception)
	{
		// On failure, the update for the same city is stopped and requested again. The spinner is
		// then rebuilt from whatever data is already there.
		String provinceName = null;
		if(notNullProvince != null) provinceName = notNullProvince.name;
		cityList.stopUpdateCity(provinceName, notNullCity.code);
		cityList.updateCityInfo(provinceName, notNullCity.code);
		rebuildDistrictSpinner(cityCode);
	}
}
