/*
 * Shows the settings screen. initView wires every button to one click listener, which opens other
 * screens, logs out or shows the city dialog. The user and city shown come from the application's
 * UserConfig. The city dialog is created on demand and cached. Its refresh request updates the
 * shared CityListBean, and this activity hears the result as an update listener: it registers in
 * onResume and unregisters in onDestroy. onUpdateFinised then reloads the cached dialog's list. A
 * Flurry session is opened in onStart and closed in onStop.
 */
package com.belvetra.housekeeper.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.ixlezo.util.Util;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.controller.GpsController;
import com.belvetra.housekeeper.controller.MainController;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.widget.CitySelectionDialog;
import com.lib.GPS.BDLocation;
import com.lib.activities.ActivityFramework;
import com.lib.toolkit.FytToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.SystemFunctionToolkit;
import com.lib.util.lc;

public class SystemSettingActivity extends ActivityFramework
	implements CityListBean.UpdateListener {
	
	/**
	 * Value put in the "code" extra of the result when the user logs out.
	 */
	public static final int MESSAGE_LOGOUT = 0;
	
	/**
	 * Boolean extra key that marks a result intent as a message from this screen.
	 */
	public static final String KEY_MESSAGE = "SYSTEM_CONFIG_MSG";
	
	private static final short ID_DLG_CITY = 0;
	
	@Override
	protected void createByIntent(Intent intent) {

	}

	@Override
	protected void initViewAfterDataIniter(boolean isResumed,
			Bundle resumeData, Intent intent) {
	}

	@Override
	protected void initView() {
		try {
			setContentView(R.layout.activity_system);
			TextView tv = (TextView) findViewById(R.id.titleText);
			tv.setText(R.string.systemConfig);

	
			// Its return value is discarded.
			SystemFunctionToolkit.getPacakgeInfo(this);
			
			iv_red = (ImageView) findViewById(R.id.iv_red);
			View.OnClickListener clickListener = new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					int id = v.getId();
	
					if (id == R.id.leftBtn) {
						exit();
					} else if (id == R.id.btnChengShiFangChan) {
						FytToolkit.showChengShiFangChan(SystemSettingActivity.this, true);
					} else if (id == R.id.btnHouseInfo) {
						FytToolkit.showcreprice(SystemSettingActivity.this, true);
					} else if (id == R.id.btnAccount) {
						// Logout clears the stored name, resets the config, returns RESULT_OK with
						// KEY_MESSAGE true and code MESSAGE_LOGOUT, then exits. If config could
						// not be loaded, the exception is caught and logged.
						try {
							config.setName("");
							config.reset();
							
							Intent intent = new Intent();
							intent.setClass(SystemSettingActivity.this, SystemSettingActivity.class);
							intent.putExtra(SystemSettingActivity.KEY_MESSAGE, true);
							intent.putExtra("code", MESSAGE_LOGOUT);
							setResult(RESULT_OK, intent);
							
							exit();
						} catch (Exception e) {
							e.printStackTrace();
							lc.e(e);
						}
					} else if (id == R.id.btnCity) {
						showStatusDialog(ID_DLG_CITY);
					} else if (id == R.id.btnPush) {
						// the push button has no action of its own
					} else if (id == R.id.btnAbout) {
						Intent intent = new Intent();
						intent.setClass(SystemSettingActivity.this, AboutActivity.class);
						startActivity(intent);
					}
					else if(id==R.id.btnyiyi){
						Intent intent = new Intent();
						intent.setClass(SystemSettingActivity.this, YiyiActivity.class);
						startActivity(intent);
					}
					else if(id == R.id.btnEvaluate){
						Intent intent = new Intent();
						intent.setClass(SystemSettingActivity.this, FeedbackActivity.class);
						startActivity(intent);
					}
					else if(id==R.id.btnmanage){
						Intent intent = new Intent();
						intent.setClass(SystemSettingActivity.this, MyHouseManageActivity.class);
						startActivity(intent);
					}
				}
			};
	
			View v;
	
			v = findViewById(R.id.leftBtn);
			v.setOnClickListener(clickListener);
	
			v = findViewById(R.id.btnChengShiFangChan);
			v.setOnClickListener(clickListener);
	
			v = findViewById(R.id.btnHouseInfo);
			v.setOnClickListener(clickListener);
			
			v = findViewById(R.id.btnAccount);
			v.setOnClickListener(clickListener);
			
			Button btnCity = (Button) findViewById(R.id.btnCity);
			btnCity.setOnClickListener(clickListener);
	
			Button btn = (Button) findViewById(R.id.btnPush);
			btn.setOnClickListener(clickListener);
			
			v = findViewById(R.id.btnAbout);
			v.setOnClickListener(clickListener);
			v = findViewById(R.id.btnyiyi);
			v.setOnClickListener(clickListener);
			
			v=findViewById(R.id.btnmanage);
			v.setOnClickListener(clickListener);
			
			v = findViewById(R.id.btnEvaluate);
			v.setOnClickListener(clickListener);
			// This inner try lets setCityTextAndUserName still run if the config lookup fails;
			// that method catches its own errors.
			try {
				CityreApplication app = (CityreApplication) getApplication();
				config = app.getConfigure();
				
				// With push disabled the push row is hidden and the city button gets
				// bg_btn_system. Padding is saved first because setting a background drawable
				// replaces the view's padding with the drawable's.
				if (!config.enablePush) {
					findViewById(R.id.layoutPush).setVisibility(View.GONE);
					
					int l = btnCity.getPaddingLeft();
					int t = btnCity.getPaddingTop();
					int r = btnCity.getPaddingRight();
					int b = btnCity.getPaddingBottom();
					btnCity.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_system));
					btnCity.setPadding(l, t, r, b);
				}
			} catch (Exception e) {
				e.printStackTrace();
				lc.e(e);
			}

			setCityTextAndUserName();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	@Override
	protected void onRestore(Bundle savedInstanceState) {

	}

	@Override
	protected void onSaveStatus(Bundle outState) {

	}

	/**
	 * Both onCreateDialog overloads route to createDialog, so the same cached dialog is returned
	 * whichever one the platform calls.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return createDialog(id);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(id);
	}
	
	/**
	 * Cached between shows; onCanceled nulls it so the next show builds a fresh one.
	 */
	private CitySelectionDialog citySelectDialog;
	
	@Override
	protected Dialog createDialog(int id) {
		if (id == ID_DLG_CITY) {
			if (citySelectDialog != null)
				return citySelectDialog;
			
			citySelectDialog = new CitySelectionDialog(this);
			CitySelectionDialog.ActionListener listener = new CitySelectionDialog.ActionListener() {

				@Override
				public void onRefreshRequest() {
					CityreApplication app = (CityreApplication) getApplication();
					Data data = app.getData();
					CityListBean citylist = data.cityList;
					Toast.makeText(SystemSettingActivity.this, getString(R.string.updattingCity), Toast.LENGTH_SHORT).show();
					// The refresh result arrives later through onUpdateFinised or onUpdateFailed,
					// because this activity is a registered listener.
					citylist.update(true);
				}

				@Override
				public void onItemSelected(String groupText, String text, int groupIndex, int childIndex, boolean isFromPinYinList) {
					CityreApplication app = (CityreApplication) getApplication();
					GpsController gpsController = (GpsController) app.controllers.getController(GpsController.class);
					MainController mainController = (MainController) app.controllers.getController(MainController.class);
					
					// The last GPS fix is passed with the chosen city. If changeCity throws, the
					// city is treated as unsupported and a toast names it. The dialog is closed on
					// both paths.
					BDLocation location = gpsController.getLastLocation();
					try {
						mainController.changeCity(text, location);
						setCityTextAndUserName();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(SystemSettingActivity.this,
								"亲，暂不支持您所在城市 " + text + ",请选择其他城市。", Toast.LENGTH_SHORT).show();
					}
					
					// This path closes the dialog but keeps the cached instance; only onCanceled
					// drops it.
					cancelLastDlg();
				}

				@Override
				public void onCanceled() {
					if (citySelectDialog != null) {
						citySelectDialog.setActionListener(null);
						citySelectDialog = null;
					}
					cancelLastDlg();
				}
			};
			citySelectDialog.setActionListener(listener);
			CityreApplication app = (CityreApplication) getApplication();
			citySelectDialog.setCityList(app.getData().cityList.getPinyinIndexor());
			return citySelectDialog;
		}
		
		// Any id other than ID_DLG_CITY yields no dialog.
		return null;
	}
	
	private void setCityTextAndUserName() {
		try {
			String name = config.getCityName();
			
			TextView textView = (TextView) findViewById(R.id.cityText);
			StringToolkit.setEditText(name, textView);
			
			String user = config.getUser();
			String uname = config.getUname();
			String name2 = config.getName();
			
			if (user == null)
				user = "";
			if (uname == null)
				uname = "";
			if (name2 == null)
				name2 = "";

			// The account label prefers uname, then name, then user, with nulls turned into ""
			// first. For example, uname "" and name "abc" shows "abc"; if all three are empty, the
			// label is "".
			String nametmp = uname;
			if (Util.isEmpty(uname))
				nametmp = name2;
			if (Util.isEmpty(nametmp))
				nametmp = user;
			
			textView = (TextView) findViewById(R.id.accountText);
			textView.setText(nametmp);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	@Override
	protected void onStart() {
		// The session starts before super.onStart and ends after super.onStop, so it spans the
		// whole visible period.
		FlurryAgent.onStartSession(this, this.getString(R.string.flurryKey));

		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	private UserConfig config;
	private ImageView iv_red;
	@Override
	protected void onResume() {
		super.onResume();
		
		CityreApplication app = (CityreApplication) getApplication();
		int unread=0;
		unread = app.getUnread();
		// The red indicator is shown only while the application reports a positive unread count.
		if(unread > 0){
			iv_red.setVisibility(View.VISIBLE);
		}else {
			iv_red.setVisibility(View.GONE);
		}
		
		// 监听城市列表是否变化
		Data data = app.getData();
		CityListBean cityList = data.cityList;
		// Registration is what routes city-list refresh results to onUpdateFinised and
		// onUpdateFailed.
		cityList.addUpdateListener(this);
	}

	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy; any exception in this block is logged rather than
		// thrown.
		try {
			CityreApplication app = (CityreApplication) getApplication();
			Data data = app.getData();
			CityListBean cityList = data.cityList;
			cityList.removeUpdateListener(this);

			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	@Override
	public void onUpdatingCityList(CityListBean bean) {
		
	}
	
	@Override
	public void onUpdateFinised(CityListBean bean) {
		try {
			Toast.makeText(this, getString(R.string.cityUpdated), Toast.LENGTH_SHORT).show();
			// The toast is always shown, but the list is reloaded only if a dialog is currently
			// cached.
			if (citySelectDialog != null) {
				CityreApplication app = (CityreApplication) getApplication();
				Data data = app.getData();
				CityListBean cityList = data.cityList;
				citySelectDialog.setCityList(cityList.getPinyinIndexor());
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	@Override
	public void onUpdateFailed(CityListBean bean, String msg, Exception e) {
		try {
			StringBuffer s = new StringBuffer(getString(R.string.cityUpdateFailed));
			// The server message is appended only when non-empty: msg "timeout" gives the
			// cityUpdateFailed text followed by ": timeout".
			if (msg != null && msg.length() != 0) {
				s.append(": " + msg);
			}
	
			Toast.makeText(this, s.toString(), Toast.LENGTH_LONG).show();
		} catch (Exception e1) {
			e1.printStackTrace();
			lc.e(e1);
		}
	}
}
