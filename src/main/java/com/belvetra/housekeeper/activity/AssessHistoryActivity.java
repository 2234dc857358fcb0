/*
 * Lists the assessment history of one estate, identified by a GUID, with a sale/lease toggle that
 * reloads the history for the chosen kind. Each resume and each toggle downloads the history
 * through DownloadAssessHistory, stores the result both here and on the estate's EstateInfo, and
 * refreshes AssessHistoryListAdapter. While resumed, a listener on AssessQueryContoller also
 * refreshes the list when a successful operation names this estate. Tapping a record opens
 * EstatePriceDetailActivity with the record, the estate title, the kind code and a price string.
 */
package com.belvetra.housekeeper.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.adapters.AssessHistoryListAdapter;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.asyncactions.DownloadAssessHistory;
import com.belvetra.housekeeper.controller.AssessQueryContoller;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryRecord;
import com.lib.activities.ActivityFramework;
import com.lib.framework_controller.Data.ExcuteInfo;
import com.lib.framework_controller.controller.ControlListenerEx;
import com.lib.framework_controller.controller.Controller;
import com.lib.framework_controller.controller.ControllerExt;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.util.lc;

import java.util.Vector;

public class AssessHistoryActivity extends ActivityFramework implements
		AssessHistoryListAdapter.ActionListener {

	private String estateGuid;
	private boolean isShowSale = false;
	private String titleText;
	private Vector<AssessHistoryRecord> history = new Vector<AssessHistoryRecord>();
	private String wanyuan;
	/**
	 * newflag mirrors isShowSale as the kind code passed to the download and the detail screen: 1
	 * for sale, 2 for lease.
	 */
	private int newflag = 1;
	/**
	 * Lets the progress dialog appear only for the first download after launch or after a tab
	 * switch; later downloads started from onResume run without it.
	 */
	private boolean isshow = true;

	private ImageButton btnExit;
	private Button btnSwitchSale;
	private Button btnSwitchLease;
	private RadioGroup tabBtnGroup;
	private ListView list;

	private AssessHistoryListAdapter adapter;
	private AssessQueryContoller controller;

	@Override
	protected void onRestore(Bundle savedState) {
		estateGuid = savedState.getString("guid");
		// Defaults to sale when the flag is missing, the same default as createByIntent.
		isShowSale = savedState.getBoolean("isSale", true);
		newflag = isShowSale ? 1 : 2;
	}

	@Override
	protected void onSaveStatus(Bundle outState) {
		if (estateGuid != null)
			outState.putString("guid", estateGuid);
		outState.putBoolean("isSale", isShowSale);
	}

	@Override
	protected void createByIntent(Intent intent) {
		estateGuid = intent.getStringExtra("guid");
		isShowSale = intent.getBooleanExtra("isSale", true);
		newflag = isShowSale ? 1 : 2;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_assess_history);
		CityreApplication app = (CityreApplication) getApplication();

		TextView txtTitle = (TextView) findViewById(R.id.titleText);
		txtTitle.setText(R.string.assessHostory);

		controller = (AssessQueryContoller) app.controllers
				.getController(AssessQueryContoller.class);
		btnExit = (ImageButton) findViewById(R.id.leftBtn);
		btnExit.setBackgroundDrawable(null);
		btnSwitchSale = (Button) findViewById(R.id.saleBtn);
		btnSwitchLease = (Button) findViewById(R.id.leaseBtn);
		tabBtnGroup = (RadioGroup) findViewById(R.id.switchLayout);

		list = (ListView) findViewById(R.id.list);
		adapter = new AssessHistoryListAdapter(this, list);
		adapter.setActionListener(this);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.leftBtn) {
					AssessHistoryActivity.this.exit();
				}
			}
		};

		tabBtnGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The kind code is set before switchToKind so the download it starts uses
						// the new kind.
						if (checkedId == R.id.saleBtn) {
							newflag = 1;
							switchToKind(true);
						} else if (checkedId == R.id.leaseBtn) {
							newflag = 2;
							switchToKind(false);
						}
					}
				});
		btnExit.setOnClickListener(clickListener);
	}

	@Override
	protected void initViewAfterDataIniter(boolean hasbeendestroyed,
			Bundle savedInstanceState, Intent intent) {
		changeSwitchButtonBg();
	}

	@Override
	public void onRecordClicked(AssessHistoryListAdapter adapter,
			AssessHistoryRecord record) {
		// The cast binds before the division, so the price is truncated to an int and then
		// integer-divided into units of ten thousand: 1234567.8 gives 1234567 / 10000 = 123. That
		// figure is formatted and used only for sale; for lease the adapter's wanyuan string is
		// passed on unchanged.
		int value = (int) record.totalPrice / 10000;
		wanyuan = adapter.wanyuan;
		if (isShowSale) {
			
			wanyuan = StringToolkit.getFormatedNumber(value, true);
		}
		EstatePriceDetailActivity.showPriceDetailFromHistroy(this, record,
				titleText, newflag, wanyuan);
	}

	@Override
	public void onRecordLongClicked(AssessHistoryListAdapter adapter,
			AssessHistoryRecord record) {
	}

	/**
	 * Updates the adapter's mode and the button colors, takes titleText from the estate's
	 * community name or, lacking one, its detail address, and downloads the history for the
	 * current newflag. Exceptions are logged and swallowed so a failed lookup does not end the tab
	 * change.
	 */
	private void switchToKind(boolean isSale) {
		try {

			isshow = true;
			isShowSale = isSale;
			if (isShowSale) {
				adapter.setSalse(1);
			} else {
				adapter.setSalse(2);
			}
			changeSwitchButtonBg();
			CityreApplication app = (CityreApplication) getApplication();
			EstateInfo info = app.getData().getEstateInfoList()
					.getItemByGuid(estateGuid);
			if (info != null) {
				titleText = info.ha != null ? info.ha.name
						: info.detail.address;
			}

			if (info != null)
				downloadHistory(app.getConfigure().getUser(),
						info.serverHouseID, newflag);
			else
				history = info.histories;

		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * Highlights the active tab's text with radioSelect and dims the other with radioUnSelect; it
	 * runs after initialisation and on every switch so the colors follow isShowSale.
	 */
	private void changeSwitchButtonBg() {
		Resources res = getResources();
		int drak = res.getColor(R.color.radioSelect);
		int light = res.getColor(R.color.radioUnSelect);
		if (isShowSale) {
			btnSwitchSale.setTextColor(drak);
			btnSwitchLease.setTextColor(light);
		} else {
			btnSwitchSale.setTextColor(light);
			btnSwitchLease.setTextColor(drak);
		}
	}

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The listener's owner is cleared and it is detached before stopping, so controller events
		// arriving while stopped do not refresh this list; onResume attaches it again.
		controlListener.owner = null;
		if (controller != null)
			controller.removeListenerEx(controlListener);
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();

			// Reattaches the controller listener and starts a download. updateListData then shows
			// whatever history is already held, and the download replaces it when it finishes.
			controlListener.owner = this;
			if (controller != null)
				controller.addExcuteListenerEx(controlListener);
			CityreApplication app = (CityreApplication) getApplication();
			EstateInfo info = app.getData().getEstateInfoList()
					.getItemByGuid(estateGuid);
			if (info != null) {
				titleText = info.ha != null ? info.ha.name
						: info.detail.address;

			}
			if (info != null)
				downloadHistory(app.getConfigure().getUser(),
						info.serverHouseID, newflag);

			updateListData();
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * Non-null while a download is running; downloadHistory uses it as a busy flag, and the
	 * completion callback resets it.
	 */
	ProgressDialog downloadProgressDialog = null;

	private void updateListData() {
		// A null history clears the adapter by passing null records. Otherwise the adapter
		// receives a new Vector holding every record, identical in sale and lease mode.
		if (history == null) {
			Vector<AssessHistoryRecord> records = null;
			if (adapter != null)
				adapter.setRecords(records);
		} else {
			Vector<AssessHistoryRecord> records = new Vector<AssessHistoryRecord>();
			if (isShowSale) {
				for (AssessHistoryRecord rec : history)
					records.add(rec);
			} else {
				for (AssessHistoryRecord rec : history)
					records.add(rec);
			}
			if (adapter != null)
				adapter.setRecords(records);
		}
	}

	@Override
	protected Dialog createDialog(int dialog_id) {
		return null;
	}

	/**
	 * Starts a download only when none is running, detected by downloadProgressDialog being null;
	 * a call made while one is in flight is dropped, not queued. The dialog is always built for a
	 * new download but shown only when isshow allows.
	 */
	protected void downloadHistory(String uid, String suitcode, int newflag) {
		if (downloadProgressDialog == null) {
			downloadProgressDialog = new ProgressDialog(this);
			downloadProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			downloadProgressDialog.setTitle("请稍候");
			downloadProgressDialog.setMessage("正在获取评估历史");
			downloadProgressDialog.setIndeterminate(true);
			downloadProgressDialog.setCancelable(true);
			if (isshow) {
				downloadProgressDialog.show();
				isshow = false;
			}

			DownloadAssessHistory dah = new DownloadAssessHistory();
			dah.setListener(new AsyncAction.ActionListener() {
				@Override
				public void onAsyncActionFinished(AsyncAction action) {
					DownloadAssessHistory daha = (DownloadAssessHistory) action;
					downloadProgressDialog.dismiss();
					downloadProgressDialog = null;

					// On an error message the previous history and list are left as they were. On
					// success each record is tagged with this estate's GUID, and the list is also
					// stored on the EstateInfo so that object holds the same records.
					String errorMsg = daha.getErrorMessage();
					if (errorMsg == null) {
						history = daha.getHistory();
						for (AssessHistoryRecord rec : history)
							rec.estateGUID = estateGuid;
						CityreApplication app = (CityreApplication) getApplication();
						EstateInfo info = app.getData().getEstateInfoList()
								.getItemByGuid(estateGuid);
						if (info != null) {
							info.histories = history;
						}
						updateListData();
					}
				}
			});
			dah.getAssessHistoryByUid(uid, suitcode, newflag);
		}
	}

	/**
	 * Reacts only to successful operations whose first parameter is this estate's GUID, expecting
	 * info.param.param to be an Object[] with a String at index 0. It then redraws the held
	 * history without downloading.
	 */
	private ControlListenerEx controlListener = new ControlListenerEx() {
		@Override
		public void onExcuteEvent(ControllerExt controller, ExcuteInfo info) {
			if (info.status == Controller.EOperationStatus.Succeed) {
				Object[] args = (Object[]) info.param.param;
				String guid = (String) args[0];
				if (StringToolkit.stringEquals(guid, estateGuid)) {
					updateListData();
				}
			}
		}
	};

	public static void show(Context context, String estateGuid,
			boolean isSale) {
		// Rejects a null or empty GUID with NullPointerException before starting, since every
		// estate lookup here is keyed by it; the activity is started without requesting a result.
		if (estateGuid == null || estateGuid.length() == 0) {
			throw new NullPointerException(
					"can not start AssessHistoryActivity, param estateGuid is null or empty!");
		}
		Intent intent = new Intent();
		intent.setClass(context, AssessHistoryActivity.class);
		intent.putExtra("guid", estateGuid);
		intent.putExtra("isSale", isSale);
		context.startActivity(intent);
	}

}
