/*
 * Shows the user's estate records in a list, lets the user add entries, and lets the user select
 * and delete entries, while keeping them in line with the server. The adapter reads
 * data.estateList2 and puts a leading "buy service" row first for unpaid users, so every position
 * passes through showBuyAd. onResume registers listeners with the GPS, main, assess-query and
 * check-status controllers, and onStop removes them. Each status change re-runs
 * changeUiByMainAndGpsController, which shows a loading, exiting or logging-out notice, a failure
 * dialog or the login screen. On success it downloads the house list (at most once per 30
 * minutes), merges it by server ID and checks the chosen city against the GPS city.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.general.softwareUpdate.UpdateController;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.Data.UserConfig;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.analyze.AssessParam;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.DelHouseAction;
import com.belvetra.housekeeper.asyncactions.DownloadHouseListAction;
import com.belvetra.housekeeper.asyncactions.GetEvaTimesAction;
import com.belvetra.housekeeper.asyncactions.GetUserInfoAction;
import com.belvetra.housekeeper.controller.AssessQueryContoller;
import com.belvetra.housekeeper.controller.CommCheckStatusController;
import com.belvetra.housekeeper.controller.GpsController;
import com.belvetra.housekeeper.controller.MainController;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.EstateInfoList;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryList;
import com.belvetra.housekeeper.toolkit.Toolkit;
import com.belvetra.housekeeper.widget.CitySelectionDialog;
import com.belvetra.housekeeper.widget.MultpleBlockTextView;
import com.lib.GPS.BDLocation;
import com.lib.activities.ActivityFramework;
import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.controller.ControlListener;
import com.lib.framework_controller.controller.ControlListenerEx;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.controller.ControllerExt;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.SystemFunctionToolkit;
import com.lib.util.lc;
import com.belvetra.housekeeper.widget.DottedLineView;
import com.lib.widgets.NoticeView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Vector;

/**
 * Also acts as the city list's update listener. It registers in changeUiByMainAndGpsController on
 * a successful main-controller state and unregisters in onStop, and its callbacks refresh an open
 * city selection dialog.
 */
public class MyHouseManageActivity extends ActivityFramework implements CityListBean.UpdateListener{
	/** 顶部左边按钮 */
	private ImageButton btn_titleLeft;

	/** 顶部右边按钮 */
	private ImageButton btn_titleRight;

	/** 没有房产情况下提示添加房产按钮 */
	private ImageButton addEstateButtonBig;
	
	/** 添加房产小按钮 */
	private Button addEstateButtonSmall;

	/** 房产信息列表 */
	private ListView list;

	/** 数据显示区下方的提示栏 */
	private NoticeView infoLayout;
	
	/** 城市选择对话框 */
	private CitySelectionDialog citySelectDialog;
	
	/** 正在从网络更新房产列表标志 */
	private Boolean serverlistDownloading = false;
	
	/** 第一次从网络更新 */
	private Boolean firstDownloading = true;
	
	/** 上次更新的时间 */
	private Date   lastUpdateFromServer = null;
	
	/** 数据正在下载进度条 */
	private ProgressDialog progressDownloading = null;
	
	/** 从网络获取房产列表正在进行的动作 */
	private DownloadHouseListAction houselistAction = null;

	/** 是否展示多选框 */
	private boolean isShowDelete = false;
	
	/** 数据初始化失败提示框 */
	private final int DLG_LOADDING_FAILED = 0;
	/** 询问是否修改自动定位到的城市的对话框ID */
	private final int DLG_CHANGECITY = 1;
	/** 询问删除房源的对话框ID */
	private final int DLG_DELETE_ESTATE = 2;
	/** 询问是否退出应用的对话框ID */
	private final int DLG_EXIT = 3;

	/** 数据 */
	private Data data;
	
	/** 程序控制者 */
	private MainController mainController;
	
	/** 定位控制者 */
	private GpsController  gpsController;
	
	/** 询价查询控制者 */
	private AssessQueryContoller asssQueryController;
	
	/** 房源状态查询控制者 */
	private CommCheckStatusController commStatusController;
	
	/** app对象 */
	private CityreApplication app;
	/** 恢复多选框显示状态 */
	@Override
	protected void onRestore(Bundle b) {
		// A bundle without the "showDelete" key falls back to normal mode. The flag only reaches
		// the UI later, when initViewAfterDataIniter calls showDelete.
		if(b.containsKey("showDelete"))
			isShowDelete = b.getBoolean("showDelete");
		else
			isShowDelete = false;
			
	}

	/** 保存多选框显示状态 */
	@Override
	protected void onSaveStatus(Bundle b) {
		// Saved under the same key that onRestore reads, so delete mode survives recreation of the
		// activity.
		b.putBoolean("showDelete", this.isShowDelete);
	}
	
	@Override
	protected void createByIntent(Intent intent) {
		
		
	}
	
	/**删除指定id的房子
	 * */
	protected void deleteHouseFromServer(String serverhouseid)
	{
		// Sends the server delete only when a user name is configured. The listener only logs the
		// response code and message, so a server-side failure leaves the local deletion in place.
		CityreApplication app = this.app;
		UserConfig config = app.getConfigure();
		String username = config.getUser();
		
		if(username != null)
		{
			 DelHouseAction action = new DelHouseAction();
			 action.setListener(new AsyncAction.ActionListener(){
				 
				public void onAsyncActionFinished(AsyncAction act) {
					
					DelHouseAction action = (DelHouseAction)act;
					
					Log.i("MyHouseActivity","Del House Response" + action.getResponseCode() +":" + action.getResponseMsg());
					
				}			 
			 });
			 
			 
			 action.deleteHouseById(username, serverhouseid);
			 
			 
		}
	} 
	
	/**
	 * Removes every entry whose GUID_2 equals the given GUID, ignoring case. For each match it
	 * cancels its pending queries, drops its assessment history and deletes it on the server if it
	 * was synced. A null GUID, a null item vector or an empty list returns at once.
	 */
	protected void deleteHouseByGUID(String guid)
	{
		if (guid == null)
			return;

		EstateInfoList estatelist = data.estateList2;
		Vector<EstateInfo> itms = estatelist.getItems();
		if (itms == null)	return;
		try {
			if (itms.isEmpty())
			{
				return;
			}
			boolean needSave = false;
			AssessHistoryList assHotoryList = data.assessHostory.getHistoryList();
			assHotoryList.beginTransaction();
			// Iterates a copy so that deleteItem calls made during the loop do not change the
			// sequence being walked.
			Vector<EstateInfo> ifs = new Vector<EstateInfo>(itms);
			
			for (EstateInfo inof : ifs)
			{
				
				if (inof.GUID_2 != null && (guid.compareToIgnoreCase(inof.GUID_2) == 0))
				{
					String serverHouseID = inof.serverHouseID;
				
					needSave = true;
					estatelist.deleteItem(inof.GUID_2);
					// Only user-created entries still under review (checkStatus 0) have a
					// check-status query to cancel.
					if (inof.isCreateByUser && inof.checkStatus == 0)
					{
						commStatusController.cancelQuery(inof.ha.cityCode, inof.ha.id);
					}
					
					// Cancels both flag variants (1 and 2) of the assessment query for this GUID.
					// It uses a clone, so setting flag does not alter the entry's stored detail.
					AssessParam param = inof.detail.clone();
					param.flag = 1;
					asssQueryController.cancelQuery(inof.GUID_2, param);
					param.flag = 2;
					asssQueryController.cancelQuery(inof.GUID_2, param);
					assHotoryList.removeItems(inof.GUID_2, false);

					
					// Only entries that came from or reached the server carry a non-empty
					// serverHouseID, and only those get a server delete.
					if(serverHouseID!= null && serverHouseID.length() > 0)
					{
						deleteHouseFromServer(serverHouseID);
					}
					
					
				}
			}
			
			
			// The estate list is saved and the view redrawn only when something was removed. The
			// history transaction opened above is saved either way.
			if (needSave)
			{
				estatelist.saveAsync();
				//UI显示
				updateListContent();
			}
			assHotoryList.save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initView() {
		this.setContentView(R.layout.activity_myhouse);
		app = (CityreApplication) this.getApplication();
		app.setFromflg(2);
		data = app.getData();
		
		this.btn_titleLeft = (ImageButton) this.findViewById(R.id.leftBtn);
		this.btn_titleRight = (ImageButton) this.findViewById(R.id.rightBtn);
		this.addEstateButtonBig = (ImageButton) this.findViewById(R.id.emptyListBtn);
		// The large "add" button starts hidden. changeUiByMainAndGpsController decides its
		// visibility once the main controller state is known.
		addEstateButtonBig.setVisibility(View.GONE);
		this.addEstateButtonSmall = (Button) this.findViewById(R.id.addEstateBtn);
		this.list = (ListView) this.findViewById(R.id.list);
		this.infoLayout = (NoticeView) this.findViewById(R.id.progressLayout);
		
		this.btn_titleRight.setImageResource(R.drawable.icon_recycle);
		this.btn_titleRight.setVisibility(View.INVISIBLE);
		TextView tv = (TextView) this.findViewById(R.id.titleText);
		tv.setText("资产管理");
		
		View.OnClickListener btnListener = new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.leftBtn) {
					MyHouseManageActivity.this.finish();
				} else if (id == R.id.rightBtn) {
					// With an empty list the right button can only turn delete mode off, never on.
					if(data.estateList2.isEmpty())
					{
						if(isShowDelete)
							showDelete(false);
						
					}
					else
					{
						showDelete(isShowDelete? false: true);
					}
				} else if (id == R.id.emptyListBtn || id == R.id.addEstateBtn){
					// In delete mode this button reads "delete" (showDelete swaps its text) and
					// deletes the checked entries, asking first when a checked entry is published.
					if (isShowDelete)
					{
						deleteSelectedEstate(true);
					}
					else
					{
						int maxEstateCount = MyHouseManageActivity.this.data.maxSuits;
						int currentEstateCount = data.estateList2.getItemsCountInServerList();
						int inValidHouseCount = MyHouseManageActivity.this.data.inValidHouseCount;
						
						// The limit counts entries in the server list plus the invalid count
						// reported by the last download, against maxSuits. Example: maxSuits 5, 3
						// server entries and 2 invalid gives 5 >= 5, so a toast shows instead of
						// opening the add screen.
						if ((currentEstateCount+inValidHouseCount) >= maxEstateCount)
						{
							Toast.makeText(MyHouseManageActivity.this,
									"您最多只能添加"+ maxEstateCount+"条房源,\r您已添加"+
										(currentEstateCount+inValidHouseCount) + "条房源", Toast.LENGTH_LONG).show();
						}
						else
						{
							AddEstateActivity.showAddEstate(MyHouseManageActivity.this);
						}
					}
				}
			}
		};
		
		btn_titleLeft.setOnClickListener(btnListener);
		btn_titleRight.setOnClickListener(btnListener);
		addEstateButtonBig.setOnClickListener(btnListener);
		addEstateButtonSmall.setOnClickListener(btnListener);
		// The adapter is attached before any download. getCount returns 0 while data or the list
		// is null.
		this.list.setAdapter(listAdapter);
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// When the ad row is shown it occupies position 0, so positions shift down by one.
				// A tap on the ad row itself (-1 after the shift) is ignored here, because its own
				// buy button handles it.
				if (showBuyAd())
				{
					--pos;
					if (pos < 0)
						return;
				}
				EstateInfo info = data.estateList2.getItemAt(pos); 
				
				if (info != null)
				{
					boolean cannotEdit = !Toolkit.isEstateInfoEditable(info);
					String text;
					if (cannotEdit)
					{
						// A non-editable entry still under review (checkStatus 0) gets the pending
						// notice. Any other status gets the refused notice, with the failure
						// reason appended when one exists.
						if (info.checkStatus == 0)
						{
							text = MyHouseManageActivity.this.getString(R.string.estateCannotEditNotice);
						}
						else
						{
							text = MyHouseManageActivity.this.getString(R.string.estateCannotEditNoticeRefused);
							if (info.checkFailedReason != null && info.checkFailedReason.length() != 0)
							{
								text += "\n" + info.checkFailedReason;
							}
						}
						Toast.makeText(MyHouseManageActivity.this,
								text, Toast.LENGTH_LONG).show();
					}
					else
					{
						EstateInfoActivity.showEstateInfoActivity(MyHouseManageActivity.this, info.GUID_2);
					}
				}
			}});
		
		// Only the controller references are fetched here. Listeners are attached in onResume and
		// removed in onStop.
		gpsController = (GpsController) app.controllers.getController(GpsController.class);
		mainController = (MainController) app.controllers.getController(MainController.class);
		asssQueryController  = (AssessQueryContoller) app.controllers.getController(AssessQueryContoller.class);
		commStatusController  = (CommCheckStatusController) app.controllers.getController(CommCheckStatusController.class);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Routes managed-dialog creation through createDialog, so both paths share one
		// id-to-dialog mapping. An unknown id yields null.
		return this.createDialog(id);
	}
	
	@Override
	protected Dialog createDialog(int id) {
		Dialog dlg = null;
		if (id == DLG_LOADDING_FAILED)
		{
			// The back key is blocked, so the only way out of this dialog is the button, which
			// exits the application immediately.
			dlg = new AlertDialog.Builder(MyHouseManageActivity.this).create();
			AlertDialog dialog = (AlertDialog) dlg;
			dlg.setTitle(R.string.app_name_full);
			dialog.setMessage(getString(R.string.loaddingDataFailed));
			dialog.setButton(getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							app.exitNow();
						}
					});
			SystemFunctionToolkit.shieldDialogBackKey(dialog);
		}
		else if (id == DLG_CHANGECITY)
		{
			UserConfig config = app.getConfigure();
			// Needs a last known GPS location. changeUiByMainAndGpsController shows this dialog
			// only after the GPS controller reports success.
			BDLocation location = gpsController.getLastLocation();
			String info = "定位到当前所在城市 [" + location.city + "] 与您所设定的城市 [" + config.getCityName() + "] 不同，是否要切换城市?"; 
			dlg = new AlertDialog.Builder(MyHouseManageActivity.this).create();
			AlertDialog dialog = (AlertDialog) dlg;
			dlg.setTitle(R.string.app_name_full);
			dialog.setMessage(info);
			SystemFunctionToolkit.shieldDialogBackKey(dialog);
			DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// "Yes" opens city selection with back-cancel allowed. "No" sets
					// isAskedWhenCityChanged, so the check in changeUiByMainAndGpsController does
					// not ask again.
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						showCityDialog();
						citySelectDialog.enableKeyBackCancel(true);
					}
					else
					{
						app.getConfigure().isAskedWhenCityChanged = true;
					}
				}
			};
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
					cl);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
					cl);
		}
		else if (id == DLG_EXIT)
		{
			dlg = Toolkit.createExitDlg(this, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						// After exit is requested, the UI refresh sees app.isExitting() and
						// replaces the list with the "exiting, please wait" notice.
						app.exit();
						changeUiByMainAndGpsController();
					}
					cancelLastDlg();
				}
			}, new DialogInterface.OnKeyListener() 
				{

					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return false;
					}
			});
		}
		else if (id == DLG_DELETE_ESTATE)
		{
			dlg = new AlertDialog.Builder(this).create();
			AlertDialog dialog = (AlertDialog) dlg;
			dialog.setTitle(R.string.deleteEstateDlgTitle);
		
			// The message lists the titles of checked entries that have a published house, the
			// cases that made deleteSelectedEstate ask for confirmation.
			StringBuffer buf = new StringBuffer((getString(R.string.noticeForDeleteEstate)) + "\n");
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						deleteSelectedEstate(false);
					}
					cancelLastDlg();
				}
			};
			EstateInfoList estatelist = data.estateList2;
			Vector<EstateInfo> itms = estatelist.getItems();
			if (itms != null)
			{
				try{
					if (!itms.isEmpty())
					{
						AssessHistoryList assHotoryList = data.assessHostory.getHistoryList();
						assHotoryList.beginTransaction();
						Vector<EstateInfo> ifs = new Vector<EstateInfo>(itms);
						for (EstateInfo inof : ifs)
						{
							if (inof.readyToDelete)
							{
								if (inof.getPublishedHouse(false) != null)
								{
									buf.append(inof.getTitle() + "\n");
								}
							}
						}
						assHotoryList.save();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			dialog.setMessage(buf.toString());
			// "Continue" runs deleteSelectedEstate(false), which keeps the published entries
			// (clearing their check marks) and deletes the other checked ones.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.continueText), clickListener);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), clickListener);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return false;
				}
				
			});
		}
		return dlg;
	}

	/**
	 * The flag is set before the list redraw, so getView shows or hides the check boxes. The small
	 * button's text switches between delete and add to match.
	 */
	private void showDelete(boolean show)
	{
		isShowDelete = show;
		updateListContent();
		if (show)
		{
			addEstateButtonSmall.setText(R.string.deleteWithSpace);
		}
		else
		{
			addEstateButtonSmall.setText(R.string.addEstate);
		}
	}
	
	/**
	 * Deletes checked entries and cancels their queries and history, in the same steps as
	 * deleteHouseByGUID. With showDlg true, the first checked published entry stops the pass:
	 * deletions so far are saved and the confirmation dialog opens. Example: checked [A
	 * unpublished, B published, C unpublished] deletes A, then stops at B with the dialog and
	 * leaves C. "Continue" then reruns with false, which unchecks and keeps B and deletes C.
	 */
	private void deleteSelectedEstate(boolean showDlg)
	{
		EstateInfoList estatelist = data.estateList2;
		Vector<EstateInfo> itms = estatelist.getItems();
		if (itms != null)
		{
			try{
				if (!itms.isEmpty())
				{
					boolean needSave = false;
					AssessHistoryList assHotoryList = data.assessHostory.getHistoryList();
					assHotoryList.beginTransaction();
					Vector<EstateInfo> ifs = new Vector<EstateInfo>(itms);
					for (EstateInfo inof : ifs)
					{
						if (inof.readyToDelete)
						{
							if (inof.getPublishedHouse(false) != null)
							{
								if (showDlg)
								{
									if (needSave)
										estatelist.saveAsync();
									assHotoryList.save();
									showStatusDialog(DLG_DELETE_ESTATE);
									return;
								}
								// Without a dialog, published entries are kept and lose their
								// check mark.
								inof.readyToDelete = false;
								continue;
							}
							needSave = true;
							estatelist.deleteItem(inof.GUID_2);
							if (inof.isCreateByUser && inof.checkStatus == 0)
							{
								commStatusController.cancelQuery(inof.ha.cityCode, inof.ha.id);
							}
							
							
							AssessParam param = inof.detail.clone();
							param.flag = 1;
							asssQueryController.cancelQuery(inof.GUID_2, param);
							param.flag = 2;
							asssQueryController.cancelQuery(inof.GUID_2, param);
							assHotoryList.removeItems(inof.GUID_2, false);
						}
					}
					if (needSave)
					{
						estatelist.saveAsync();
						//UI显示
						updateListContent();
					}
					assHotoryList.save();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Leaves delete mode after a full pass. The early return for the confirmation dialog skips
		// this, so delete mode stays on while the dialog is open.
		showDelete(false);
	}
	
	/**
	 * Creates the dialog lazily and reuses it until cancelCitySelect drops it. A refresh request
	 * starts a city list update, whose result arrives through onUpdateFinised.
	 */
	private void showCityDialog()
	{
		if(citySelectDialog == null)
		{
			citySelectDialog = new CitySelectionDialog(this);
			citySelectDialog.setActionListener(new CitySelectionDialog.ActionListener() {
	
				public void onCanceled() {
					cancelCitySelect();
				}
	
				public void onItemSelected(String groupText, String text,
						int groupNo, int itemNo, boolean fromPinYin) {
					BDLocation location = gpsController.getLastLocation();
					changeCity(text, location);
				}
				
	
				public void onRefreshRequest() {
					CityListBean citylist = MyHouseManageActivity.this.data.cityList;
					Toast.makeText(MyHouseManageActivity.this, getString(R.string.updattingCity), Toast.LENGTH_SHORT).show();
					citylist.update(true);
				}
			});
			citySelectDialog.setCityList(app.getData().cityList.getPinyinIndexor());
		}
		citySelectDialog.show();
	}
	
	/**
	 * If a city is already set and the GPS city maps to a different code, the user is marked as
	 * already asked, so the change-city prompt will not appear. The dialog reference is cleared,
	 * so the next showCityDialog builds a new one.
	 */
	private void cancelCitySelect()
	{
		BDLocation location = gpsController.getLastLocation();
		UserConfig config = app.getConfigure();
		String cityCode = config.getCityCode();
		if (location != null && cityCode != null && cityCode.length() != 0)
		{
			CityInfo info;
			info = data.cityList.getCityInfoByName(null, location.city);
			if (info != null)
			{
				if (!info.code.equals(cityCode))
				{
					config.isAskedWhenCityChanged = true;
				}
			}
			citySelectDialog.enableKeyBackCancel(true);
		}
		citySelectDialog = null;
	}
	
	@Override
	protected void initViewAfterDataIniter(boolean isResumed,
			Bundle restoreBundle, Intent intent) {

		// Applies the delete-mode flag, possibly restored by onRestore, once the data is ready.
		showDelete(isShowDelete);
	}

	@Override
	protected void onStart() {
		// The analytics session opens before super.onStart and is closed after super.onStop in
		// onStop, so the two calls stay paired.
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
		super.onStart();
		try{

			app = (CityreApplication) this
					.getApplication();
			
			String username = app.getConfigure().getUser();
			data.estateList2.setUsername(username);
			updateListContent();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
	@Override
	protected void onStop() {
		try {
			// Unregisters everything onResume and changeUiByMainAndGpsController registered. It
			// also detaches the download listener, so a late result is not delivered to a stopped
			// activity.
			CityListBean l = MyHouseManageActivity.this.data.cityList;
			if (l!=null)
			{
				l.removeUpdateListener(this);
			}
			/** 移除动作监听器 */
			MyHouseManageActivity.this.removeListeners();
			/**移除ui*/
			UpdateController updateController = (UpdateController) app.controllers
					.getController(UpdateController.class);
			updateController.removeUiContext(this);
			if (houselistAction != null)
			{
				houselistAction.setListener(null);
				if (serverlistDownloading)
				{
					// Clearing the timestamp for an interrupted download means the 30-minute
					// throttle will not block a retry the next time the UI refreshes.
					serverlistDownloading = false;
					lastUpdateFromServer = null;
				}
			}
			if (progressDownloading != null)
			{
				// Dismissing the spinner here stops the dialog window from outliving the stopped
				// activity.
				progressDownloading.dismiss();
				progressDownloading = null;
			}
			super.onStop();
			FlurryAgent.onEndSession(this);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	/**
	 * Non-null only while a user-info request is in flight. It blocks duplicate requests and is
	 * reset in the callback.
	 */
	private GetUserInfoAction guiAction = null;
	protected void loadUserTypeInfoFromServer()
	{
		if (guiAction == null)
		{
			guiAction = new GetUserInfoAction();
			guiAction.setListener(new AsyncAction.ActionListener(){
				public void onAsyncActionFinished(AsyncAction action) {
					guiAction = null;
					GetUserInfoAction gia = (GetUserInfoAction)action;
					// Copies the start and end times from the user-info response onto the
					// application object.
					app.startTime = gia.getStartTime();
					app.endTime = gia.getEndTime();
				}
			});
			UserConfig config = app.getConfigure();
			String username = config.getUser();
			guiAction.getUserInfo(username);
		}
	}
	
	protected void loadEvaTimesFromServer(String username)
	{
		GetEvaTimesAction action = new GetEvaTimesAction();
		action.setListener(new AsyncAction.ActionListener(){
			public void onAsyncActionFinished(AsyncAction action) {
				GetEvaTimesAction a = (GetEvaTimesAction)action;
				CityreApplication app = MyHouseManageActivity.this.app;
				// Only resultCode 1 updates the stored evaluation count. Any other result leaves
				// the previous value.
				if (a.resultCode == 1)
				{
					app.getData().evaTimes = a.evaTimes;
				}
			}
		});
		action.getEvaTimes(username);
	}
	
	/**
	 * Skipped while a download runs or within 30*60*1000 = 1,800,000 ms of the last start.
	 * Example: a start 20 minutes ago gives 1,200,000 < 1,800,000, so the method returns; after 31
	 * minutes it proceeds.
	 */
	protected void loadHouseListFromServer()
	{
		if(serverlistDownloading == false)
		{
			//两次取列表的时间间隔不足30分钟则不更新
			Date current = new Date();
			if(lastUpdateFromServer != null && 
					current.getTime() - lastUpdateFromServer.getTime() < 30*60*1000l)
			{
				return;
			}
			// The timestamp is taken at the start, not on success, so a failed download also
			// throttles retries unless onStop clears it.
			lastUpdateFromServer = current;
			
			
			Log.i("housekeeper","housekeeper loadHouseListFromServer Called");
			serverlistDownloading = true;
			
			// The blocking spinner appears only for this instance's first download. Later
			// refreshes run silently.
			if(firstDownloading == true)
			{
				progressDownloading = new ProgressDialog(this);
				progressDownloading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDownloading.setTitle("请稍候");
				progressDownloading.setMessage("正在获取房产信息");
				progressDownloading.setIndeterminate(true);
				progressDownloading.setCancelable(false);
				
				progressDownloading.show();
				firstDownloading = false;
			}
			
			CityreApplication app = this.app;
			UserConfig config = app.getConfigure();
			String username = config.getUser();
			
			// Detaches any earlier action so that its late result cannot overwrite the list after
			// this newer request.
			if (houselistAction != null)
			{
				houselistAction.setListener(null);
			}

			loadEvaTimesFromServer(username);
			houselistAction = new DownloadHouseListAction();
			 
			houselistAction.setListener(new AsyncAction.ActionListener(){
				
				public void onAsyncActionFinished(AsyncAction action) {
					// Clears the busy flag and copies the limits and counts before checking for an
					// error, so they are taken from the action even on a failed response.
					serverlistDownloading = false;
					
					DownloadHouseListAction dhla = (DownloadHouseListAction)action;
					data.maxSuits = dhla.maxSuits;
					data.maxEvaTimes = dhla.mrcs;
					data.validHouseCount = dhla.validcnt;
					data.inValidHouseCount = dhla.invalidcnt;
					
					if(progressDownloading != null)
					{
						progressDownloading.dismiss();
						progressDownloading = null;
					}
					
					// Merges in three passes so that the local list mirrors the server list.
					// Example: local {A:s1, B:s2, C:no ID} and server {s2, s3}. Pass one clears
					// A's ID, pass two replaces B and adds s3, and pass three removes A and C,
					// leaving {s2, s3}.
					if(dhla.getErrorMessage() == null)
					{
						int i=0;
						for(i=0;i<MyHouseManageActivity.this.data.estateList2.size();i++)
						{
							EstateInfo ei =MyHouseManageActivity.this.data.estateList2.getItemAt(i);
							if(ei.serverHouseID != null)
							{
								boolean isFinded = false;
								
								for(EstateInfo info: dhla.houses)
								{
									if(info.serverHouseID != null && 
											info.serverHouseID.compareToIgnoreCase(ei.serverHouseID)==0)
									{
										isFinded = true;
										break;
									}
								}
								
								if(isFinded == false)
								{
									// A local entry whose server ID is missing from the response
									// loses the ID, which marks it for removal in the third pass.
									ei.serverHouseID = null;
								}
							}
						}
						
						for(EstateInfo info: dhla.houses)
						{
							EstateInfo savedinfo = data.estateList2.getItemByServerHouseID(info.serverHouseID);
							
							if(savedinfo==null)
							{
								data.estateList2.addItem(info);
							}
							else
							{
								// An existing match is deleted and the downloaded copy added, so
								// server fields fully replace local ones.
								data.estateList2.deleteItem(savedinfo.GUID_2);
								data.estateList2.addItem(info);
							}
						}
						
						// GUIDs are collected first and deleted afterwards, because deleting
						// inside the index loop would shift positions and skip entries.
						Vector<String> removingGuids = new Vector<String>();
						for(i=0;i<MyHouseManageActivity.this.data.estateList2.size();i++)
						{
							EstateInfo ei =MyHouseManageActivity.this.data.estateList2.getItemAt(i);
							
							if(ei.GUID_2 != null &&
									(ei.serverHouseID == null || ei.serverHouseID.length() == 0))
							{
								removingGuids.add(ei.GUID_2);
							}
						}
						for (String guid : removingGuids)
						{
							data.estateList2.deleteItem(guid);
						}
						
						updateListContent();
						if(data.estateList2.size()>0)
							addEstateButtonBig.setVisibility(View.GONE);
						
					}
					else
					{
						new AlertDialog.Builder(MyHouseManageActivity.this).setTitle("获取房产信息失败")
	    			   	.setMessage(dhla.getErrorMessage())
	    			   	.setPositiveButton("确定", null).show();
					}
				}
				 
			});
			 
			 
			houselistAction.getHouseList(null, username, 1);
		}
	}
	
	/**
	 * Tag object shared by a row view and its select button. It links the button to the EstateInfo
	 * the row currently shows.
	 */
	private class ItemSelectButtonHolder{
		public EstateInfo estateInfo;
		public ImageView selectButton;
		
		{
			estateInfo = null;
			selectButton = null;			
		}
	}
	
	/**
	 * Flips the entry's readyToDelete flag in place and swaps the check image.
	 * deleteSelectedEstate later reads that flag. The drawables are loaded by getView before any
	 * row button exists.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		public void onClick(View v) {
			int resId = v.getId();
			ItemSelectButtonHolder holder = (ItemSelectButtonHolder)v.getTag();
			if (resId == R.id.selectBtn)
			{
				holder.estateInfo.readyToDelete = !holder.estateInfo.readyToDelete;
				if (holder.estateInfo.readyToDelete)
				{
					holder.selectButton.setImageDrawable(drawableSelect);
				}
				else
				{
					holder.selectButton.setImageDrawable(drawableUnSelect);
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		app.setFromflg(2);
		try{
			// Owners are set before registration, and removeListeners clears them, so each
			// registration pairs with the teardown in onStop.
			gpsControlListener.owner = this;
			generalControlListener.owner = this;			
			multiExcuteControlListener.owner = this;			
			try{
				gpsController.addExcuteListener(gpsControlListener);
				mainController.addExcuteListener(generalControlListener);
				asssQueryController.addExcuteListenerEx(multiExcuteControlListener);
				commStatusController.addExcuteListenerEx(multiExcuteControlListener);
			}catch (Exception e) {
				e.printStackTrace();
			}
			

			
			// Re-evaluates controller state at once, since status changes may have happened while
			// the activity was stopped.
			changeUiByMainAndGpsController();
			updateListContent();
			
			UpdateController updateController = (UpdateController) app.controllers
					.getController(UpdateController.class);
			updateController.updateView(this);
			updateController.checkUpdate(false, false, false);
			//软键盘不自动弹出
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	/**
	 * Any GPS status change re-runs the whole UI decision, including the city checks.
	 */
	private ControlListener gpsControlListener = new ControlListener(){

		public void onStatusChanged(Controller controller,
				Controller.EOperationStatus status) {
			changeUiByMainAndGpsController();
		}
		
	};
	
	/**
	 * Dispatches by controller identity, and each branch ends in a list redraw or a full UI
	 * re-evaluation.
	 */
	private ControlListener generalControlListener = new ControlListener(){

		public void onStatusChanged(Controller controller,
				Controller.EOperationStatus status) {
			if(controller == mainController)
			{
				changeUiByMainAndGpsController();
			}
			else if (controller == asssQueryController)
			{
				changeUiByAssQuryController();
			}
			else if (controller == commStatusController)
			{
				changeUiByCommStatusController();
			} 
		}
		
	};
	
	/**
	 * Registered as the extended listener on both the assess-query and check-status controllers,
	 * and routes each event to the matching list refresh.
	 */
	private ControlListenerEx multiExcuteControlListener = new ControlListenerEx(){

		public void onExcuteEvent(ControllerExt controller, ExcuteInfo info) {
			if (controller == asssQueryController)
			{
				updateListByAssesDownload(controller,info);
			}
			else if (controller == commStatusController)
			{
				updateListByCheckStatusChanged(controller, info);
			}
		}
		
	};
	
	/**
	 * Clears each listener's owner, then unregisters each one from its controller if that
	 * controller was found in initView.
	 */
	private void removeListeners()
	{
		gpsControlListener.owner = null;
		generalControlListener.owner = null;
		multiExcuteControlListener.owner = null;
		
		if(gpsController != null)
			gpsController.removeListener(gpsControlListener);
		if(mainController != null)
			mainController.removeListener(generalControlListener);
		if(asssQueryController != null)
			asssQueryController.removeListenerEx(multiExcuteControlListener);
		if(commStatusController != null)
			commStatusController.removeListenerEx(multiExcuteControlListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loaded lazily by the first getView call and shared by all rows and the select-button click
	 * listener.
	 */
	private Drawable drawableSelect = null;
	private Drawable drawableUnSelect = null;
	{
		drawableSelect = null;
		drawableUnSelect = null;
	}
	
	/** 房产列表内容显示适配器 */
	private BaseAdapter listAdapter = new BaseAdapter(){
		
		
		// Inflates a fresh ad row on every call, ignoring the recycled view. Its button opens
		// BuyVipActivity.
		View buyingServiceView(View view, ViewGroup viewGroup)
		{

			LayoutInflater mInflater=(LayoutInflater)MyHouseManageActivity.this.getSystemService(MyHouseManageActivity.LAYOUT_INFLATER_SERVICE);
			View buyServiceView = mInflater.inflate(R.layout.layout_item_buyingservice , null);
			Button btn_buy = (Button) buyServiceView.findViewById(R.id.btn_buy);
			btn_buy.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					final Intent it = new Intent();
					it.setClass(MyHouseManageActivity.this, BuyVipActivity.class);
					MyHouseManageActivity.this.startActivity(it);
				}
			});
			return buyServiceView;
		}

		// Returns the estate count, plus one for the ad row when showBuyAd is true.
		public int getCount() {
			int sz = 0;
			if (data != null && data.estateList2 != null)
			{
				sz = data.estateList2.size();
			}
			if (showBuyAd())
			{
				++sz;
			}
			return sz;
		}

		// Undoes the ad-row shift. Example: with the ad shown, position 0 gives "" and position 1
		// gives estate 0.
		public Object getItem(int pos) {
			if (showBuyAd())
			{
				--pos;
			}
			if (pos >= 0)
			{
				EstateInfo item = data.estateList2.getItemAt(pos);
				return item;
			}
			else
			{
				return "";
			}
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int pos, View view, ViewGroup viewGroup) {
			View estView ;
			int viewId = 0;
			if (view != null)
			{
				viewId = view.getId();
			}
			
			if (showBuyAd())
			{
				--pos;
				if (pos < 0)
				{
					return buyingServiceView(view, viewGroup);
				}
			}
			// A recycled view is reused only when its id equals the estate-item layout id.
			// Otherwise a new row is inflated and its detail widget initialized.
			if (viewId != R.layout.layout_estateitem)
			{
				view = null;
			}
			TextView tv_mortgage,tv_mgtcycle;
			if(drawableSelect == null)
			{
				Resources r = MyHouseManageActivity.this.getResources();
				drawableSelect = r.getDrawable(R.drawable.btn_check_on_holo_light);
				drawableUnSelect = r.getDrawable(R.drawable.btn_check_off_holo_light);
			}
			MultpleBlockTextView detailText;
			if(view != null)
			{
				detailText = (MultpleBlockTextView) view.findViewById(R.id.detailText);
				estView = view;
			}
			else
			{
				LayoutInflater mInflater=(LayoutInflater)MyHouseManageActivity.this.getSystemService(MyHouseManageActivity.LAYOUT_INFLATER_SERVICE);
				estView = mInflater.inflate(R.layout.layout_estateitem , null);
				detailText = (MultpleBlockTextView) estView.findViewById(R.id.detailText);
				Toolkit.initEstateInfoDetailWidget(detailText);
			}
			
			View selectLayout = estView.findViewById(R.id.selectLayout);
			ImageButton selectBtn = (ImageButton)estView.findViewById(R.id.selectBtn);
			
			TextView title = (TextView)estView.findViewById(R.id.title);
			TextView date = (TextView)estView.findViewById(R.id.dateText);
			TextView salePrice = (TextView)estView.findViewById(R.id.priceSale);
			TextView salePriceTitle = (TextView)estView.findViewById(R.id.priceSaleTitle);
			TextView leasePrice = (TextView)estView.findViewById(R.id.priceLease);
			TextView leasePriceTitle = (TextView)estView.findViewById(R.id.priceLeaseTitle);
			TextView state_checking = (TextView)estView.findViewById(R.id.checkingText);
			TextView state_failed = (TextView)estView.findViewById(R.id.unpassText);
			TextView state_publish = (TextView)estView.findViewById(R.id.publishedText);
			TextView state_passed = (TextView)estView.findViewById(R.id.passedText);
			View priceLayout2 = estView.findViewById(R.id.priceLayout2);
			DottedLineView dottedline = (DottedLineView) estView.findViewById(R.id.dottedline);
			dottedline.setVisibility(View.GONE);
			priceLayout2.setVisibility(View.VISIBLE);
			tv_mortgage = (TextView) estView.findViewById(R.id.tv_mortgage);
			tv_mgtcycle = (TextView) estView.findViewById(R.id.tv_mgtcycle);
			View priceLayout = estView.findViewById(R.id.priceLayout);
			TextView unEvaluate = (TextView) estView.findViewById(R.id.textUnEvaluate);
			
			selectBtn.setOnClickListener(clickListener);
			
			// After the ad shift, pos indexes estateList2 directly.
			EstateInfo info = data.estateList2.getItemAt(pos);

			// The holder is created once per row view and re-pointed at the current entry on each
			// bind, so recycled rows toggle the right item.
			ItemSelectButtonHolder holder = (ItemSelectButtonHolder)estView.getTag();
			if (holder == null)
			{
				holder = new ItemSelectButtonHolder();
				estView.setTag(holder);
			}
			holder.estateInfo = info;
			holder.selectButton = selectBtn;
			
			selectBtn.setTag(holder);
			// The title is the community name when ha is set, otherwise the detail address, with
			// "--" as the fallback.
			if (info.ha != null)
			{
				StringToolkit.setEditText(info.ha.name, title, "--");
			}
			else
			{
				StringToolkit.setEditText(info.detail.address, title,"--");
			}
			StringToolkit.setEditText(info.date, date);
			
			boolean hasPriceShow = false;
			if (info.priceSale > 0)
			{
				hasPriceShow = true;
				salePriceTitle.setVisibility(View.VISIBLE);
				salePrice.setVisibility(View.VISIBLE);
				// Integer division by 10000 decides the unit. Example: 1,234,567 gives 123, shown
				// with 万元, while 8,000 gives 0 and is shown as 8000 with 元.
				int tenThouSandMoney = (int)((int)info.priceSale/10000);
				if (tenThouSandMoney > 0)
				{
					salePrice.setText(""+StringToolkit.getFormatedNumber(tenThouSandMoney, true) + "万元");
				}
				else
				{
					salePrice.setText(StringToolkit.getFormatedNumber((int)info.priceSale, true) + "元" );
				}
			}
			else
			{
				salePriceTitle.setVisibility(View.GONE);
				salePrice.setVisibility(View.GONE);
			}
			//抵押价格与抵押周期
			float mortgage = info.mortgage;
			// Rounds half-up to two decimals and drops the fraction for whole values. Example:
			// 85.0 shows "85" and 85.456 shows "85.46", both followed by 万元.
			BigDecimal bigDecimal = new BigDecimal(mortgage);
			float floatprice = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
			String price = null;
			if(floatprice%1 == 0){
				price = (int)floatprice + "";
			}else{
				price = floatprice + "";
			}
			tv_mortgage.setText("抵押价格：" + price + "万元");
			
			// Twelve months or more are shown in whole years, with the remainder truncated.
			// Example: 18 gives "1年" and 6 gives "6个月".
			int cycle = (int)info.mgtcycle;
			String cycleString = null;
			if(cycle>=12){
				cycleString = cycle /12 +"年";
			}else{
				cycleString = cycle + "个月";
			}
			tv_mgtcycle.setText("抵押周期：" + cycleString);
			
			if (info.priceLease > 0)
			{
				hasPriceShow = true;
				leasePriceTitle.setVisibility(View.VISIBLE);
				leasePrice.setVisibility(View.VISIBLE);
				leasePrice.setText(StringToolkit.getFormatedNumber((int)info.priceLease, true) + "元/月");
			}
			else
			{
				leasePriceTitle.setVisibility(View.GONE);
				leasePrice.setVisibility(View.GONE);
			}
			// With neither a sale price nor a lease price above zero, the price block is replaced
			// by the "not evaluated" label.
			if (hasPriceShow)
			{
				priceLayout.setVisibility(View.VISIBLE);
				unEvaluate.setVisibility(View.GONE);
			}
			else
			{
				priceLayout.setVisibility(View.GONE);
				unEvaluate.setVisibility(View.VISIBLE);
			}

			// Status badges apply only to user-created entries. A checkStatus other than 0, -1 or
			// 1 leaves all three hidden.
			if (info.isCreateByUser)
			{
				int [] visibles = new int [3];
				visibles[0]= View.GONE;
				visibles[1]= View.GONE;
				visibles[2]= View.GONE;
					// 0: 审核中, -1: 未通过, 1: 已通过
					switch (info.checkStatus)
					{
					case 0:
						visibles[0] = View.VISIBLE;
						break;
					case -1:
						visibles[1] = View.VISIBLE;
						break;
					case 1:
						visibles[2] = View.VISIBLE;
						break;
					}
				
				state_checking.setVisibility(visibles[0]);
				state_failed.setVisibility(visibles[1]);
				state_passed.setVisibility(visibles[2]);
			}
			else
			{
				state_checking.setVisibility(View.GONE);
				state_failed.setVisibility(View.GONE);
				state_passed.setVisibility(View.GONE);
			}
			
			
			if (isShowDelete)
			{
				selectLayout.setVisibility(View.VISIBLE);
				if(info.readyToDelete)
				{
					selectBtn.setImageDrawable(drawableSelect);
				}
				else
				{
					selectBtn.setImageDrawable(drawableUnSelect);
				}
			}
			else
			{
				selectLayout.setVisibility(View.GONE);
			}

			// The published badge stays hidden on every row.
			state_publish.setVisibility(View.GONE);
			
			detailText.setTexts(Toolkit.getEstateSizeUIText(MyHouseManageActivity.this, info));
			
			// Every bind of a row may cancel and reissue its status query through
			// updateCheckStatus.
			updateCheckStatus(info);
			return estView;
		}
		
	};
	
	/**
	 * The ad row appears only for unpaid users whose estate list is not empty.
	 */
	boolean showBuyAd()
	{
		return !app.isPayedUser() && !app.getData().estateList2.isEmpty();
	}
	
	/**
	 * Only user-created entries with ha set and still under review are queried. A new query is
	 * issued when there is no record, the status is Operatting, NoOperation or Failed, or a
	 * success is 2*60*60*1000 = 7,200,000 ms old. Example: a success 3 hours ago is re-queried,
	 * one an hour ago is kept.
	 */
	private void updateCheckStatus(EstateInfo info)
	{
		if (info.isCreateByUser && info.ha != null && info.checkStatus == 0)
		{
			String cityCode = info.ha.cityCode;
			String id = info.ha.id;
			ExcuteInfo excuteInfo = commStatusController.queryStatus(cityCode, id, true);
			boolean needQuery = false;
			if (excuteInfo == null)
			{
				needQuery = true;
			}
			else
			{
				Controller.EOperationStatus estatus = excuteInfo.status;
				if ((estatus == Controller.EOperationStatus.Operatting) || (estatus == Controller.EOperationStatus.NoOperation)
						|| (estatus == Controller.EOperationStatus.Failed))
				{
					needQuery = true;
				}
				else if (estatus == Controller.EOperationStatus.Succeed)
				{
					long crtTime = System.currentTimeMillis();
					if ((crtTime - excuteInfo.createTime)>=2*60*60*1000l)
					{
						needQuery = true;
					}
				}
			}
			if (needQuery)
			{
				commStatusController.cancelQuery(cityCode, id);
				commStatusController.queryStatus(cityCode, id, true);
			}
		}
	}
	
	/**
	 * Refreshes the summary bar, then always notifies the adapter, even when data is null. The bar
	 * is hidden when the server list has no entries.
	 */
	private void updateListContent()
	{
		if(data!=null){
			if(data.estateList2!=null){
				if(data.estateList2.getItemsCountInServerList() <=0){
					findViewById(R.id.totalMoney).setVisibility(View.GONE);
				}else{
					findViewById(R.id.totalMoney).setVisibility(View.VISIBLE);
					TextView noh2 = (TextView)findViewById(R.id.txt_noh2);
					noh2.setVisibility(View.GONE);
					TextView totalm = null;
					String str = "";
						str = "共"+data.estateList2.getItemsCountInServerList()+"套";
						// The total is truncated to units of ten thousand. Example: 3 entries
						// worth 4,560,000 give "共3套      总市值：456万元", while a total under 10,000
						// gives only the count.
						int totalmoney = (int)(data.estateList2.getItemsTotalMoneyInServerList()/10000.0f);
						
						if(totalmoney > 0)
						{
							findViewById(R.id.viewTotalMoney).setVisibility(View.VISIBLE);
							totalm = (TextView)findViewById(R.id.txt_totalmoney);
							String strmoney = StringToolkit.getFormatedNumber(totalmoney, true);
							totalm.setText(strmoney);
							str = str+"      总市值："+strmoney+"万元";
						}
						else
						{
							findViewById(R.id.viewTotalMoney).setVisibility(View.GONE);
						}
					findViewById(R.id.viewTotalMoney).setVisibility(View.GONE);
					TextView noh = (TextView)findViewById(R.id.txt_noh);
					noh.setText(str);
				}
			}
		}
		
		this.listAdapter.notifyDataSetChanged();
	}
	
	private void updateListByAssesDownload(ControllerExt controller,ExcuteInfo execute)
	{
		// Events with Canceled status do not cause a redraw.
		if (execute.status != Controller.EOperationStatus.Canceled)
		{
			this.updateListContent();
		}
	}
	
	private void updateListByCheckStatusChanged(ControllerExt controller,ExcuteInfo execute)
	{
		if (execute.status != Controller.EOperationStatus.Canceled)
		{
			this.updateListContent();
		}
	}
	
	/**
	 * Picks the screen state from the main controller. Exiting or Operatting shows a notice.
	 * Failed (when not logging out) shows the failure dialog and returns before the city checks.
	 * Succeed while logging out opens the login screen and exits. Plain Succeed starts the list
	 * and user-info downloads. The city checks then run against the GPS status.
	 */
	private void changeUiByMainAndGpsController()
	{
		try{
		addEstateButtonBig.setVisibility(View.GONE);	
		addEstateButtonSmall.setVisibility(View.GONE);
		if(app.isExitting())
		{
			list.setVisibility(View.GONE);
			btn_titleLeft.setVisibility(View.INVISIBLE);
			btn_titleRight.setVisibility(View.INVISIBLE);
			infoLayout.setVisibility(View.VISIBLE);
			infoLayout.setText(getString(R.string.exittingPleaseWait));
		}
		else
		{
			btn_titleLeft.setVisibility(View.VISIBLE);
			btn_titleRight.setVisibility(View.INVISIBLE);
			list.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			if (data == null)
			{
				data = app.getData();
			}
			CityListBean l = null;
			if (data!= null)
			{
				l = data.cityList;
			}
			Controller.EOperationStatus status = mainController.getOperationStatus();
			if (status == Controller.EOperationStatus.Operatting)
			{
				list.setVisibility(View.GONE);
				btn_titleLeft.setVisibility(View.INVISIBLE);
				btn_titleRight.setVisibility(View.INVISIBLE);
				infoLayout.setVisibility(View.VISIBLE);
				
				if(mainController.isLoggingOut()){
					infoLayout.setText(getString(R.string.loggingOutPleaseWait));
				}else{
					infoLayout.setText(getString(R.string.loaddingData));
				}
				
			}
			else
			{
				if (status == Controller.EOperationStatus.Failed)
				{
					if(!mainController.isLoggingOut()){
						showDialog(DLG_LOADDING_FAILED);
						return;
					}
				}
				else if(status == Controller.EOperationStatus.Succeed){
					if(mainController.isLoggingOut()){
						Intent i = new Intent();
						i.setClass(this, LoginActivity2.class);
						startActivity(i);
						exit();
						return;
					}
					
					if (l != null)
					{
						l.addUpdateListener(this);
					}
					// On success the list and user are bound, then the throttled download runs.
					// User-type info is requested only when no such request is in flight.
					if (data.estateList2.isEmpty())
					{
						addEstateButtonBig.setVisibility(View.VISIBLE);
						addEstateButtonSmall.setVisibility(View.GONE);
					}
					else
					{
						addEstateButtonSmall.setVisibility(View.GONE);
					}
					addEstateButtonBig.setVisibility(View.GONE);
					
					UserConfig config = app.getConfigure();
					
					String username = config.getUser();
					data.estateList2.setUsername(username);
					
					this.loadHouseListFromServer();
					
					//获取用户等级信息
					this.loadUserTypeInfoFromServer();
				}
				status = gpsController.getOperationStatus();
				UserConfig config = app.getConfigure();
				String cityCode = config.getCityCode();
				// With no city configured, a failed or pending GPS fix forces manual selection
				// (back-cancel off), and a successful fix switches straight to the GPS city.
				if (cityCode == null || cityCode.length() == 0)
				{
					if (status != Controller.EOperationStatus.Succeed)
					{
						showCityDialog();
						citySelectDialog.enableKeyBackCancel(false);
					}
					else
					{
						BDLocation location = gpsController.getLastLocation();
						changeCity(location.city, location);
					}
				}
				else if (status == Controller.EOperationStatus.Succeed )
				{
					BDLocation location = gpsController.getLastLocation();
					// With a city set, the user is prompted only when the GPS city is known to the
					// city list, has a different code, and the user has not declined before.
					CityInfo info = l.getCityInfoByName(null, location.city);
					if (info != null)
					{
						if (!info.code.equals(config.getCityCode()))
						{
							if (!config.isAskedWhenCityChanged)
							{
								showDialog(DLG_CHANGECITY);
							}
						}
					}
				}
			}
		}}catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
	
	/**
	 * An exception from the main controller's city change is treated as an unsupported city. The
	 * user sees a toast and the selection dialog reopens without back-cancel.
	 */
	private void changeCity(String text, BDLocation location)
	{
		try{
			mainController.changeCity(text, location);
			if (citySelectDialog != null)
				citySelectDialog.hide();
			Toast.makeText(this, getString(R.string.currentCityIs)+text, Toast.LENGTH_LONG).show();
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "亲，暂不支持您所在城市 " + text +",请选择其他城市。", Toast.LENGTH_SHORT).show();
			showCityDialog();
			if (citySelectDialog != null)
				citySelectDialog.enableKeyBackCancel(false);
		}
	}
	
	private void changeUiByAssQuryController()
	{		
		updateListContent();
	}
	
	private void changeUiByCommStatusController()
	{
		updateListContent();
	}

	/**
	 * Reloads the open selection dialog's city index after a refresh that was started from that
	 * dialog or elsewhere.
	 */
	public void onUpdateFinised(CityListBean citylist) {
		Toast.makeText(this, this.getString(R.string.cityUpdated), Toast.LENGTH_SHORT).show();
		if (this.citySelectDialog != null)
		{
			citySelectDialog.setCityList(data.cityList.getPinyinIndexor());
		}
	}

	/**
	 * The failure toast appends the title only when it is non-empty.
	 */
	public void onUpdateFailed(CityListBean citylist, String title,
			Exception reason) {
		StringBuffer str = new StringBuffer(this.getString(R.string.cityUpdateFailed));
		if (title != null && title.length() != 0)
		{
			str.append(": " + title);
		}
		Toast.makeText(this, str.toString(), Toast.LENGTH_LONG).show();
	}

	public void onUpdatingCityList(CityListBean citylist) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A "delete" result from request 545 resets the throttle timestamp to now, so no server
		// list download follows for the next 30 minutes.
		if (requestCode == 545 && resultCode == RESULT_OK)
		{
			if(intent != null && 0 == intent.getStringExtra("action").compareToIgnoreCase("delete"))
			{
				lastUpdateFromServer = new Date();
			}
		}else if (resultCode == RESULT_OK)
		{
			if(intent.getBooleanExtra("AddEstateActivity", false)){
				final String estateId = intent.getStringExtra("AddEstateActivity_result");
				
				// An add result without an estate id, or a result arriving before data is ready,
				// is ignored. Otherwise the list scrolls to its last row and the new entry opens
				// for editing.
				if (estateId == null || estateId.length() == 0)
				{
					return;
				}
				if (data == null)
					return;
				
				int count = this.list.getCount();
				if (count > 0)
				{
					list.setSelection(count -1);//避免隐藏到软键盘后
				}
				ModifyEstateActivity.show(this, estateId);

			}else if (intent.getBooleanExtra("SYSTEM_CONFIG_MSG", false)){
				
				int code = intent.getIntExtra("code", -1);
				// Only code 0 logs out. The following main-controller success while logging out
				// makes changeUiByMainAndGpsController open the login screen.
				if (code == 0) {
					mainController.logOut();
				}
				
				
			}
		}
	}
	
	
}
