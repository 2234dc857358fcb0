/*
 * Shows the signed-in user's estates from the application's shared data, lets the user add, open
 * or multi-select and delete them, and keeps that local list in step with the server's house list.
 * All screen state is driven by controllers fetched from the application in initView. GPS and main
 * controller changes run changeUiByMainAndGpsController, which handles loading, logout, failure
 * and city checks and, on success, starts the house list and user info downloads. Assess and
 * check-status controller events only refresh the list. Listeners are attached in onResume and
 * detached in onStop. For unpaid users the adapter puts a buy-service row at position 0, so every
 * position is shifted by one.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.lib.widgets.NoticeView;

import java.util.Date;
import java.util.Vector;

/**
 * Implements CityListBean.UpdateListener so the city list can report refresh results. It registers
 * itself in changeUiByMainAndGpsController once main loading has succeeded, and unregisters in
 * onStop.
 */
public class MyHouseActivity extends ActivityFramework implements
		CityListBean.UpdateListener {

	private ImageButton btn_titleLeft;// 设置按钮
	private AssessQueryContoller asssQueryController;
	private CommCheckStatusController commStatusController;
	private Button addEstateButtonSmall;
	private ImageButton addEstateButtonBig;
	private Data data;
	private MainController mainController;
	private GpsController gpsController;
	/**
	 * Any GPS status change re-runs the full screen evaluation, because the city checks depend on
	 * the last location. Its owner is set in onResume and cleared in removeListeners.
	 */
	private ControlListener gpsControlListener = new ControlListener() {
		@Override
		public void onStatusChanged(Controller controller,
				Controller.EOperationStatus status) {
			changeUiByMainAndGpsController();
		}
	};
	/**
	 * Finds the calling controller by identity, not by type. Exceptions are caught and logged so a
	 * failing UI update never propagates back into the controller that fired it.
	 */
	private ControlListener generalControlListener = new ControlListener() {
		@Override
		public void onStatusChanged(Controller controller,
				Controller.EOperationStatus status) {
			try {
				if (controller == mainController) {
					changeUiByMainAndGpsController();
				} else if (controller == asssQueryController) {
					changeUiByAssQuryController();
				} else if (controller == commStatusController) {
					changeUiByCommStatusController();
				}
			} catch (Exception e) {
				e.printStackTrace();
				lc.e(e);
			}
		}
	};
	/**
	 * Registered on both the assess and the check-status controller. It receives per-execution
	 * events and, like generalControlListener, finds the sender by identity.
	 */
	private ControlListenerEx multiExcuteControlListener = new ControlListenerEx() {
		@Override
		public void onExcuteEvent(ControllerExt controller, ExcuteInfo info) {
			try {
				if (controller == asssQueryController) {
					updateListByAssesDownload(controller, info);
				} else if (controller == commStatusController) {
					updateListByCheckStatusChanged(controller, info);
				}
			} catch (Exception e) {
				e.printStackTrace();
				lc.e(e);
			}
		}
	};

	/**
	 * Built lazily by showCityDialog and set to null by cancelCitySelect, so the next picker after
	 * a cancel is a new instance.
	 */
	private CitySelectionDialog citySelectDialog;
	private ListView list;
	private NoticeView infoLayout;

	/**
	 * Dialog ids dispatched by createDialog. All four must differ, because the platform keys
	 * created dialogs by id.
	 */
	private final int DLG_LOADDING_FAILED = 0;
	private final int DLG_CHANGECITY = 1;
	private CityreApplication app;
	private ImageView iv_red;
	private TextView rightTxt;
	/**
	 * True while a house list download is in flight, so loadHouseListFromServer cannot start a
	 * second one. It is cleared by the download's listener or by onStop.
	 */
	private Boolean serverlistDownloading = false;
	/**
	 * The spinner dialog appears only for the first download after start. onStop resets this flag
	 * only if the spinner was still showing.
	 */
	private Boolean firstDownloading = true;
	/**
	 * Time of the last house list download start, used for the 30 minute throttle. Null means the
	 * next call downloads unconditionally.
	 */
	private Date lastUpdateFromServer = null;
	private ProgressDialog progressDownloading = null;
	/**
	 * The most recent download. Its listener is detached when a newer download replaces it or the
	 * activity stops, so a late result is dropped.
	 */
	private DownloadHouseListAction houselistAction = null;
	/**
	 * Saved and restored through the status bundle under the key showDelete, then reapplied in
	 * initViewAfterDataIniter.
	 */
	private boolean isShowDelete = false;// 是否显示删除按钮
	private final int DLG_DELETE_ESTATE = 2;
	private final int DLG_EXIT = 3;

	/**
	 * Filled from GetEvaTimesAction.houseCount and subtracted from data.maxSuits to get the
	 * remaining quota.
	 */
	int yitiajia = 0;// 已添加房产套数
	/**
	 * Remaining add quota, recomputed by updateListContent. While it is 0 or less, the add buttons
	 * show the limit notice instead of opening AddEstateActivity.
	 */
	private int left = 0;
	/**
	 * Non-null while a user info request is running, which lets loadUserTypeInfoFromServer ignore
	 * repeated calls.
	 */
	GetUserInfoAction guiAction = null;

	@Override
	protected void initView() {
		try {
			// app and data are bound here, and most later methods read these fields without
			// re-fetching them.
			setContentView(R.layout.activity_myhouse);
			app = (CityreApplication) getApplication();
			app.setFromflg(1);
			data = app.getData();
			// 初始化视图
			btn_titleLeft = (ImageButton) findViewById(R.id.leftBtn);
			btn_titleLeft.setImageResource(R.drawable.icon_setting);
			View btn_titleRight = findViewById(R.id.rightBtn);
			// The title's right slot is hidden; rightTxt below takes its place as the entry to
			// asset management.
			btn_titleRight.setVisibility(View.GONE);
			addEstateButtonBig = (ImageButton) findViewById(R.id.emptyListBtn);
			addEstateButtonSmall = (Button) findViewById(R.id.addEstateBtn);
			list = (ListView) findViewById(R.id.list);
			infoLayout = (NoticeView) findViewById(R.id.progressLayout);

			rightTxt = (TextView) findViewById(R.id.rightTxt);
			rightTxt.setText("资产管理");
			rightTxt.setVisibility(View.VISIBLE);
			rightTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(MyHouseActivity.this,
							MyHouseManageActivity.class);
					MyHouseActivity.this.startActivity(intent);
				}

			});
			iv_red = (ImageView) findViewById(R.id.iv_red);
			TextView titleText = (TextView) findViewById(R.id.titleText);
			titleText.setText(R.string.myEstate2);

			// One listener serves several buttons and branches on the clicked view's id.
			View.OnClickListener btnListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == R.id.leftBtn) {
						Intent intent = new Intent();
						intent.setClass(MyHouseActivity.this,
								SystemSettingActivity.class);
						// Request code 0. The settings screen's answer arrives in
						// onActivityResult's RESULT_OK branch, where code 0 in the extras triggers
						// logout.
						startActivityForResult(intent, 0);
					} else if (id == R.id.rightBtn) {
						if (data.estateList.isEmpty()) {// 如果列表不为空，才可以进行删除与取消操作
							if (isShowDelete) {
								showDelete(false);
							}
							return;
						}
						// 如果点击按钮状态是删除状态，点击后变为正常状态
						// 如果点击按钮状态是正常状态，点击状态变为删除状态
						showDelete(!isShowDelete ? true : false);
					} else if (id == R.id.emptyListBtn
							|| id == R.id.addEstateBtn) {
						// In delete mode the add buttons act as delete buttons (showDelete swaps
						// the label). Passing true makes deletion stop at the first selected
						// published estate and ask for confirmation.
						if (isShowDelete) {
							deleteSelectedEstate(true);
						} else {
							// Quota check: when left has dropped to 0 or below, an informational
							// dialog with contact details is shown instead of the add screen.
							if (left <= 0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										MyHouseActivity.this);
								builder.setMessage("您免费可添加房产的套数已经用完，如想管理更多房产进行评估，请联系我们。\n"
										+ "电话：" + "0000-00000000" + "\n邮箱: "
										+ "contact@mail.example");
								builder.setTitle("提示");
								builder.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

											}
										});
								builder.create().show();
							} else {
								AddEstateActivity.showAddEstate(
										MyHouseActivity.this);
							}
						}
					}
				}
			};
			btn_titleLeft.setOnClickListener(btnListener);
			addEstateButtonBig.setOnClickListener(btnListener);
			addEstateButtonSmall.setOnClickListener(btnListener);
			// listAdapter is assigned by a field initializer, so it already exists when initView
			// runs.
			list.setAdapter(listAdapter);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					try {
						// With the buy row present, list position 0 is that row. Its own button
						// handles taps, so a tap on it is ignored here and every other position
						// moves down by one.
						if (showBuyAd()) {
							--position;
							if (position < 0) {
								return;
							}
						}

						// getItemAt is expected to return null for an index out of range; only a
						// non-null estate is acted on.
						EstateInfo info = (EstateInfo) data.estateList
								.getItemAt(position);
						if (info != null) {
							// Editable estates open their detail screen by GUID_2. Otherwise a
							// toast explains why: checkStatus 0 gets the pending text, and any
							// other status gets the refused text plus the failure reason when one
							// exists.
							if (Toolkit.isEstateInfoEditable(info)) {
								EstateInfoActivity.showEstateInfoActivity(
										MyHouseActivity.this, info.GUID_2);
							} else {
								String text = null;
								if (info.checkStatus == 0) {
									text = getString(R.string.estateCannotEditNotice);
								} else {
									text = getString(R.string.estateCannotEditNoticeRefused);
									if ((info.checkFailedReason != null)
											&& (info.checkFailedReason.length() != 0)) {
										text += "\n" + info.checkFailedReason;
									}
								}

								Toast.makeText(MyHouseActivity.this, text,
										Toast.LENGTH_LONG).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						lc.e(e);
					}
				}
			});

			// Controllers come from the application's registry. If anything above throws, they
			// stay null, and removeListeners null-checks them for that reason.
			gpsController = (GpsController) app.controllers
					.getController(GpsController.class);
			mainController = (MainController) app.controllers
					.getController(MainController.class);
			asssQueryController = (AssessQueryContoller) app.controllers
					.getController(AssessQueryContoller.class);
			commStatusController = (CommCheckStatusController) app.controllers
					.getController(CommCheckStatusController.class);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * The legacy showDialog path ends here. The platform builds a dialog once per id and reuses it
	 * until it is removed, so text computed in createDialog reflects the state at creation.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		return createDialog(id);
	}

	@Override
	protected Dialog createDialog(int id) {
		Dialog dialog = null;

		try {
			// Failure to load data leaves only one way out: the sure button exits the app, and the
			// back key is shielded so the dialog cannot be dismissed.
			if (id == DLG_LOADDING_FAILED) {
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				dialog = dlg;
				dlg.setTitle(R.string.app_name_full);
				dlg.setMessage(getString(R.string.loaddingDataFailed));
				dlg.setButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								app.exitNow();
							}
						});
				SystemFunctionToolkit.shieldDialogBackKey(dlg);
			} else if (id == DLG_CHANGECITY) {
				UserConfig config = app.getConfigure();
				String currentCity = config.getCityName();
				// No null check on the location, because this dialog is requested only after the
				// GPS controller reported success.
				BDLocation loc = gpsController.getLastLocation();
				String text = "定位到当前所在城市 [" + loc.city + "] 与您所设定的城市 [" + currentCity
						+ "] 不同，是否要切换城市?";
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				dialog = dlg;
				dlg.setTitle(R.string.app_name_full);
				dlg.setMessage(text);
				SystemFunctionToolkit.shieldDialogBackKey(dlg);

				DialogInterface.OnClickListener cl = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// BUTTON1 is the yes button. Yes opens the city picker with back-cancel
						// allowed. No records isAskedWhenCityChanged, so the mismatch prompt is
						// not raised again.
						if (which == DialogInterface.BUTTON1) {
							showCityDialog();
							citySelectDialog.enableKeyBackCancel(true);
						} else {
							app.getConfigure().isAskedWhenCityChanged = true;
						}
					}
				};
				dlg.setButton(DialogInterface.BUTTON1, getString(R.string.yes),
						cl);
				dlg.setButton(DialogInterface.BUTTON2, getString(R.string.no),
						cl);
			} else if (id == DLG_EXIT) {
				dialog = Toolkit.createExitDlg(this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// BUTTON1 confirms exit. After app.exit the screen is
								// re-evaluated, and since isExitting now holds, the exiting notice
								// replaces the list.
								if (which == DialogInterface.BUTTON1) {
									app.exit();
									changeUiByMainAndGpsController();
								}
								cancelLastDlg();
							}
						}, new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									cancelLastDlg();
									return true;
								}
								return false;
							}
						});
			} else if (id == DLG_DELETE_ESTATE) {
				AlertDialog dlg = new AlertDialog.Builder(this).create();
				dialog = dlg;
				dlg.setTitle(R.string.deleteEstateDlgTitle);
				StringBuffer sb = new StringBuffer(
						getString(R.string.noticeForDeleteEstate) + "\n");

				DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON1) {
							deleteSelectedEstate(false);
						}
						cancelLastDlg();
					}
				};

				// The message lists the titles of selected estates that have a published house.
				// These are the estates deleteSelectedEstate(true) stops on. Confirming calls
				// deleteSelectedEstate(false), which unselects them and deletes only the rest.
				EstateInfoList list = data.estateList;
				Vector<EstateInfo> estates = list.getItems();
				if ((estates != null) && (estates.isEmpty() == false)) {
					try {
						AssessHistoryList hlist = data.assessHostory
								.getHistoryList();
						hlist.beginTransaction();
						Vector<EstateInfo> tmp = new Vector<EstateInfo>(
								estates);
						// Iterates over a copy of the items, and only reads them to build the
						// message.
						for (EstateInfo estate : tmp) {
							if (estate.readyToDelete) {
								if (estate.getPublishedHouse(false) != null) {
									sb.append(estate.getTitle() + "\n");
								}
							}
						}
						hlist.save();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dlg.setMessage(sb.toString());
				dlg.setButton(DialogInterface.BUTTON1,
						getString(R.string.continueText), clickListener);
				dlg.setButton(DialogInterface.BUTTON2,
						getString(R.string.cancel), clickListener);
				dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							cancelLastDlg();
							return true;
						}
						return false;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
			// Any failure while building returns null instead of a half-built dialog.
			dialog = null;
		}

		return dialog;
	}

	@Override
	protected void onRestore(Bundle data) {
		// Defaults to normal mode when the bundle lacks the key.
		isShowDelete = data.getBoolean("showDelete", false);
	}

	@Override
	protected void onSaveStatus(Bundle data) {
		data.putBoolean("showDelete", isShowDelete);
	}

	@Override
	protected void createByIntent(Intent intent) {
	}

	/**
	 * Fire-and-forget. It does nothing without a logged-in username, and the response is only
	 * logged, so a failed server delete leaves the local removal in place.
	 */
	protected void deleteHouseFromServer(String serverHouseID) {
		try {
			UserConfig config = app.getConfigure();
			String username = config.getUser();
			if (username != null) {
				DelHouseAction action = new DelHouseAction();
				action.setListener(new AsyncAction.ActionListener() {
					@Override
					public void onAsyncActionFinished(AsyncAction action) {
						DelHouseAction delAction = (DelHouseAction) action;
						Log.i("MyHouseActivity", "Del House Response"
								+ delAction.getResponseCode() + ":"
								+ delAction.getResponseMsg());
					}
				});
				action.deleteHouseById(username, serverHouseID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	protected void deleteHouseByGUID(String GUID_2) {
		// A null GUID is ignored rather than matched.
		if (GUID_2 == null) {
			return;
		}

		try {
			EstateInfoList list = data.estateList;
			Vector<EstateInfo> estates = list.getItems();
			if ((estates != null) && (estates.isEmpty() == false)) {
				try {
					boolean listChanged = false;
					AssessHistoryList hlist = data.assessHostory
							.getHistoryList();
					hlist.beginTransaction();
					// Loops over a copy because deleteItem changes the live list during iteration.
					Vector<EstateInfo> tmp = new Vector<EstateInfo>(estates);
					for (EstateInfo estate : tmp) {
						if (estate.GUID_2 == null) {
							continue;
						}

						// Case-insensitive match with no break, so every entry sharing that GUID
						// is removed.
						if (GUID_2.compareToIgnoreCase(estate.GUID_2) != 0) {
							continue;
						}

						String serverHouseID = estate.serverHouseID;
						listChanged = true;
						list.deleteItem(estate.GUID_2);
						// A pending check-status query exists only for user-created estates still
						// at status 0 (the same rule as updateCheckStatus), so only those are
						// cancelled.
						if (estate.isCreateByUser
								&& (estate.checkStatus == 0)) {
							commStatusController.cancelQuery(
									estate.ha.cityCode, estate.ha.id);
						}

						// The assess query is cancelled under both flag values 1 and 2. A clone is
						// used so the estate's own detail object keeps its flag.
						AssessParam param = (AssessParam) estate.detail.clone();
						param.flag = 1;
						asssQueryController.cancelQuery(estate.GUID_2, param);

						param.flag = 2;
						asssQueryController.cancelQuery(estate.GUID_2, param);

						hlist.removeItems(estate.GUID_2, false);
						// A server delete is sent only when the estate has a non-empty server id.
						if ((serverHouseID != null)
								&& (serverHouseID.length() > 0)) {
							deleteHouseFromServer(serverHouseID);
						}
					}

					// The list is saved and redrawn once, after all removals.
					if (listChanged) {
						list.saveAsync();
						updateListContent();
					}

					// Saved even when nothing matched, pairing with the beginTransaction above.
					hlist.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);

		}
	}

	/**
	 * Stores the mode, then redraws so getView shows or hides each row's select column, then swaps
	 * the small button's label.
	 */
	private void showDelete(boolean showDelete) {
		try {
			isShowDelete = showDelete;
			updateListContent();
			// 删除状态下按钮显示删除；非删除状态下按钮显示添加房产
			if (showDelete) {
				addEstateButtonSmall.setText(R.string.deleteWithSpace);
			} else {
				addEstateButtonSmall.setText(R.string.addEstate);
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * Deletes every estate with readyToDelete set. Cancels its pending status and assess queries
	 * and drops its assess history, then leaves delete mode. Unlike deleteHouseByGUID, it sends
	 * nothing to the server.
	 */
	private void deleteSelectedEstate(boolean showDialogWhenPublished) {
		try {
			EstateInfoList list = data.estateList;
			Vector<EstateInfo> estates = list.getItems();
			if ((estates != null) && (estates.isEmpty() == false)) {
				try {
					boolean listChanged = false;
					AssessHistoryList hlist = data.assessHostory
							.getHistoryList();
					hlist.beginTransaction();
					Vector<EstateInfo> tmp = new Vector<EstateInfo>(estates);
					for (EstateInfo estate : tmp) {
						if (estate.readyToDelete == false) {
							continue;
						}

						// Example with true: selected A (unpublished) comes before selected B
						// (published). A is deleted, the changes are saved, and the confirmation
						// dialog opens at B. The early return skips showDelete(false), so delete
						// mode stays on for the confirmation. With false, B is unselected and
						// skipped.
						if (estate.getPublishedHouse(false) != null) {
							if (showDialogWhenPublished) {
								if (listChanged)
									list.saveAsync();
								hlist.save();
								showStatusDialog(DLG_DELETE_ESTATE);
								return;
							} else {
								estate.readyToDelete = false;
								continue;
							}
						}

						listChanged = true;
						list.deleteItem(estate.GUID_2);
						if (estate.isCreateByUser
								&& (estate.checkStatus == 0)) {
							commStatusController.cancelQuery(
									estate.ha.cityCode, estate.ha.id);
						}

						AssessParam param = (AssessParam) estate.detail.clone();
						param.flag = 1;
						asssQueryController.cancelQuery(estate.GUID_2, param);

						param.flag = 2;
						asssQueryController.cancelQuery(estate.GUID_2, param);
						hlist.removeItems(estate.GUID_2, false);
					}

					if (listChanged) {
						list.saveAsync();
						updateListContent();
					}

					hlist.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Reached after a full pass, or when the list is empty; both leave delete mode.
			showDelete(false);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * Built once and reused while the reference lives. Picking a city pairs it with the last GPS
	 * location, and a refresh request reports back through onUpdateFinised or onUpdateFailed.
	 */
	private void showCityDialog() {
		try {
			if (citySelectDialog == null) {
				citySelectDialog = new CitySelectionDialog(this);
				citySelectDialog
						.setActionListener(new CitySelectionDialog.ActionListener() {
							@Override
							public void onCanceled() {
								cancelCitySelect();
							}

							@Override
							public void onItemSelected(String group,
									String city, int selectedGroup,
									int selectedItem, boolean fromPinyinList) {
								BDLocation loc = gpsController
										.getLastLocation();
								changeCity(city, loc);
							}

							@Override
							public void onRefreshRequest() {
								CityListBean cityList = data.cityList;
								Toast.makeText(MyHouseActivity.this,
										getString(R.string.updattingCity),
										Toast.LENGTH_SHORT).show();
								cityList.update(true);
							}
						});
				// The city index is set only at creation. Later refreshes are pushed in by
				// onUpdateFinised.
				citySelectDialog.setCityList(app.getData().cityList
						.getPinyinIndexor());
			}

			citySelectDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * When a city is already configured and the GPS city resolves to a different code, cancelling
	 * counts as declining the switch, so DLG_CHANGECITY is not offered again. The dialog reference
	 * is then dropped in every case.
	 */
	private void cancelCitySelect() {
		try {
			BDLocation loc = gpsController.getLastLocation();
			UserConfig config = app.getConfigure();
			String currentCityCode = config.getCityCode();
			if ((loc != null) && (currentCityCode != null)
					&& (currentCityCode.length() != 0)) {
				// getCityInfoByName returns null for a city name not in the list; in that case
				// nothing is marked.
				CityInfo info = data.cityList.getCityInfoByName(null, loc.city);
				if (info != null) {
					if (!info.code.equals(currentCityCode)) {
						config.isAskedWhenCityChanged = true;
					}
				}
				citySelectDialog.enableKeyBackCancel(true);
			}
			citySelectDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	@Override
	protected void initViewAfterDataIniter(boolean isResumed, Bundle resumeData,
			Intent intent) {
		// Reapplies the mode restored by onRestore once the data is ready.
		showDelete(isShowDelete);
	}

	@Override
	protected void onStart() {
		// The Flurry session starts before super.onStart and ends after super.onStop, bracketing
		// the activity's visible lifetime.
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));

		super.onStart();
		try {

			app = (CityreApplication) getApplication();

			String username = app.getConfigure().getUser();
			// The estate list is scoped to the configured user before the first redraw.
			data.estateList.setUsername(username);
			updateListContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			CityListBean cityList = data.cityList;
			if (cityList != null) {
				cityList.removeUpdateListener(this);
			}

			// Mirrors the registrations made in onResume.
			removeListeners();

			UpdateController updateController = (UpdateController) app.controllers
					.getController(UpdateController.class);
			updateController.removeUiContext(this);

			if (houselistAction != null) {
				houselistAction.setListener(null);
			}
			// A download cut off by stopping counts as never done: clearing lastUpdateFromServer
			// makes the next call skip the 30 minute throttle. Its result is dropped because the
			// listener was detached above.
			if (serverlistDownloading) {
				serverlistDownloading = false;
				lastUpdateFromServer = null;
			}
			// Resetting firstDownloading means the next download shows the spinner again, since
			// the spinner was closed before its download finished.
			if (progressDownloading != null) {
				progressDownloading.dismiss();
				progressDownloading = null;
				firstDownloading = true;
			}
			super.onStop();
			FlurryAgent.onEndSession(this);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * At most one request runs at a time. The returned start and end times are stored on the
	 * application.
	 */
	protected void loadUserTypeInfoFromServer() {
		try {
			if (guiAction != null) {
				return;
			}
			guiAction = new GetUserInfoAction();
			guiAction.setListener(new AsyncAction.ActionListener() {
				@Override
				public void onAsyncActionFinished(AsyncAction action) {

					guiAction = null;
					GetUserInfoAction userInfoAction = (GetUserInfoAction) action;
					app.startTime = userInfoAction.getStartTime();
					app.endTime = userInfoAction.getEndTime();

				}
			});
			UserConfig config = app.getConfigure();
			String username = config.getUser();
			guiAction.getUserInfo(username);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * Not deduplicated, so each call sends a request. Only resultCode 1 is applied; it updates
	 * evaTimes and yitiajia and then recomputes the quota through updateListContent.
	 */
	protected void loadEvaTimesFromServer(String username) {
		try {
			GetEvaTimesAction action = new GetEvaTimesAction();
			action.setListener(new AsyncAction.ActionListener() {
				@Override
				public void onAsyncActionFinished(AsyncAction action) {
					GetEvaTimesAction evaAction = (GetEvaTimesAction) action;
					if (evaAction.resultCode == 1) {
						app.getData().evaTimes = evaAction.evaTimes;
						yitiajia = evaAction.houseCount;
						updateListContent();
					}
				}
			});
			action.getEvaTimes(username);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	protected void loadHouseListFromServer() {
		try {
			if (serverlistDownloading) {
				return;
			}

			// Throttle example: last download at 10:00. A call at 10:20 (20 minutes, under 30)
			// returns unless app.isChange() is set, and that flag is cleared when it is used. A
			// call at 10:31 proceeds.
			Date currentTime = new Date();
			if (lastUpdateFromServer != null) {
				long d = currentTime.getTime() - lastUpdateFromServer.getTime();
				if (d < 30 * 60 * 1000) {
					if (app.isChange()) {
						app.setChange(false);
					} else {
						return;
					}
				}
			}

			// Stamped before the request, so a failed download still counts toward the throttle.
			lastUpdateFromServer = currentTime;
			Log.i("housekeeper", "housekeeper loadHouseListFromServer Called");

			serverlistDownloading = true;
			if (firstDownloading) {
				progressDownloading = new ProgressDialog(this);
				progressDownloading
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDownloading.setTitle("请稍候");
				progressDownloading.setMessage("正在获取房产信息");
				progressDownloading.setIndeterminate(true);
				progressDownloading.setCancelable(false);
				progressDownloading.show();

				firstDownloading = false;
			}

			UserConfig config = app.getConfigure();
			String username = config.getUser();
			// Detaches any earlier download so its completion cannot overwrite the newer result.
			if (houselistAction != null) {
				houselistAction.setListener(null);
			}
			loadEvaTimesFromServer(username);
			DownloadHouseListAction action = new DownloadHouseListAction();
			houselistAction = action;
			action.setListener(new AsyncAction.ActionListener() {
				@Override
				public void onAsyncActionFinished(AsyncAction action) {
					serverlistDownloading = false;
					DownloadHouseListAction dhla = (DownloadHouseListAction) action;
					// Quota values are copied before the error check, so they are assigned from
					// the action whether or not the call succeeded.
					data.maxSuits = dhla.maxSuits;
					data.maxEvaTimes = dhla.mrcs;
					data.validHouseCount = dhla.validcnt;
					data.inValidHouseCount = dhla.invalidcnt;

					if (progressDownloading != null) {
						progressDownloading.dismiss();
						progressDownloading = null;
					}

					// Merge example: local {A:s1, B:s2, C:no id}, server {s2, s3}. A loses s1
					// because s2/s3 do not include it. B is replaced by the server copy and s3 is
					// added. A and C are then removed for lacking a server id, leaving {s2, s3}.
					// Entries with a null GUID_2 are never removed.
					if (dhla.getErrorMessage() == null) {
						// 删除已经在服务器删除的估价
						for (int i = 0; i < data.estateList.size(); i++) {
							EstateInfo ei = data.estateList.getItemAt(i);
							if (ei.serverHouseID != null) {
								boolean find = false;
								for (EstateInfo si : dhla.houses) {
									if (si.serverHouseID != null
											&& si.serverHouseID
													.compareToIgnoreCase(ei.serverHouseID) == 0) {
										find = true;
										break;
									}
								}

								if (find == false) {
									// 手机端有服务器删除的估价
									ei.serverHouseID = null;
								}
							}
						}

						for (EstateInfo si : dhla.houses) {
							EstateInfo savedinfo = (EstateInfo) data.estateList
									.getItemByServerHouseID(si.serverHouseID);
							if (savedinfo == null) {
								// 添加服务端添加的记录
								data.estateList.addItem(si);
							} else {
								// An existing entry is replaced rather than updated in place: the
								// old GUID is deleted and the server object is added.
								data.estateList.deleteItem(savedinfo.GUID_2);
								data.estateList.addItem(si);
							}
						}

						// GUIDs are collected first and deleted afterwards, so the index loop does
						// not skip entries while the list shrinks.
						Vector<String> removingGuids = new Vector<String>();
						// 删除没有服务器ID的记录
						for (int i = 0; i < data.estateList.size(); i++) {
							EstateInfo ei = data.estateList.getItemAt(i);
							if ((ei.GUID_2 != null)
									&& ((ei.serverHouseID == null) || (ei.serverHouseID
											.length() == 0))) {
								removingGuids.add(ei.GUID_2);
							}
						}

						for (String g : removingGuids) {
							data.estateList.deleteItem(g);
						}

						updateListContent();
						if (data.estateList.size() > 0) {
							// 8 is View.GONE. Once the merged list has entries, the large
							// empty-list add button is hidden.
							addEstateButtonBig.setVisibility(8);
						}
					} else {
						// On error the local list is left untouched, and the message is shown in a
						// plain dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MyHouseActivity.this);
						builder.setTitle("获取房产信息失败");
						builder.setMessage(dhla.getErrorMessage())
								.setPositiveButton("确定", null).show();
					}
				}
			});
			action.getHouseList(null, username);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			app.setFromflg(1);
			if (app.getUnread() > 0) {
				iv_red.setVisibility(View.VISIBLE);
			} else {
				iv_red.setVisibility(View.GONE);
			}
			// Owners are set before registering and cleared in removeListeners, which onStop
			// calls, so registration is tied to the resumed-to-stopped span.
			gpsControlListener.owner = this;
			generalControlListener.owner = this;
			multiExcuteControlListener.owner = this;
			try {
				gpsController.addExcuteListener(gpsControlListener);
				mainController.addExcuteListener(generalControlListener);
				asssQueryController
						.addExcuteListenerEx(multiExcuteControlListener);
				commStatusController
						.addExcuteListenerEx(multiExcuteControlListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs the full evaluation immediately instead of waiting for the next controller
			// event.
			changeUiByMainAndGpsController();

			// 获取评估次数
			UserConfig config = app.getConfigure();
			String username = config.getUser();
			loadEvaTimesFromServer(username);
			updateListContent();
			UpdateController updateController = (UpdateController) app.controllers
					.getController(UpdateController.class);
			// The update controller gets this activity as its UI context, and onStop removes it.
			// The check runs on every resume.
			updateController.updateView(this);
			updateController.checkUpdate(false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * Same red dot logic as onResume, exposed so it can be called from outside.
	 */
	public void changeUi() {
		if (app.getUnread() > 0) {
			iv_red.setVisibility(View.VISIBLE);
		} else {
			iv_red.setVisibility(View.GONE);
		}
	}

	private void removeListeners() {
		try {
			gpsControlListener.owner = null;
			generalControlListener.owner = null;
			multiExcuteControlListener.owner = null;
			if (gpsController != null) {
				gpsController.removeListener(gpsControlListener);
			}
			if (mainController != null) {
				mainController.removeListener(generalControlListener);
			}
			if (asssQueryController != null) {
				asssQueryController
						.removeListenerEx(multiExcuteControlListener);
			}
			if (commStatusController != null) {
				commStatusController
						.removeListenerEx(multiExcuteControlListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bCapture = false;
		// Back is always consumed. The exit dialog appears only when the app is not already
		// exiting, so repeated presses during exit do nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!app.isExitting()) {
				showDialog(DLG_EXIT);
			}
			bCapture = true;
		} else {
			bCapture = super.onKeyDown(keyCode, event);
		}

		return bCapture;
	}

	/**
	 * Row count and item lookup include the optional buy row. The check drawables are loaded on
	 * first getView. Select buttons carry an ItemSelectButtonHolder tag, which the shared click
	 * listener uses to flip the estate's readyToDelete flag.
	 */
	final private BaseAdapter listAdapter = new BaseAdapter() {
		private Drawable drawableSelect = null;
		private Drawable drawableUnSelect = null;

		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int buttonID = v.getId();
					ItemSelectButtonHolder holder = (ItemSelectButtonHolder) v
							.getTag();
					if (buttonID == R.id.selectBtn) {
						// The flag is flipped on the model itself, so the choice survives redraws
						// and is what deleteSelectedEstate reads.
						holder.estateInfo.readyToDelete = holder.estateInfo.readyToDelete ? false
								: true;
						if (holder.estateInfo.readyToDelete) {
							holder.selectButton.setImageDrawable(drawableSelect);
						} else {
							holder.selectButton
									.setImageDrawable(drawableUnSelect);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					lc.e(e);
				}
			}
		};

		// Ignores convertView and inflates a new buy row on every call. Its button opens
		// BuyVipActivity.
		View buyingServiceView(View convertView, ViewGroup arg2) {
			View v = convertView;
			LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = lif.inflate(R.layout.layout_item_buyingservice, null);
			Button btn = (Button) v.findViewById(R.id.btn_buy);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.setClass(MyHouseActivity.this, BuyVipActivity.class);
					startActivity(it);
				}

			});

			return v;
		}

		@Override
		public View getView(int position, View convertView,
				final ViewGroup arg2) {
			View v = convertView;
			MultpleBlockTextView detailText = null;

			try {
				if (showBuyAd()) {
					--position;
					if (position < 0) {
						return buyingServiceView(convertView, arg2);
					}
				}

				// A recycled view is kept only when its id equals the estate row layout id;
				// otherwise a new row is inflated below.
				if (v != null) {
					int id = v.getId();
					if (id != R.layout.layout_estateitem) {
						v = null;
					}
				}

				if (drawableSelect == null) {
					Resources res = getResources();
					drawableSelect = res
							.getDrawable(R.drawable.btn_check_on_holo_light);
					drawableUnSelect = res
							.getDrawable(R.drawable.btn_check_off_holo_light);
				}

				// Only newly inflated rows get their detail widget initialized.
				if (v == null) {
					LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = lif.inflate(R.layout.layout_estateitem, null);
					detailText = (MultpleBlockTextView) v
							.findViewById(R.id.detailText);
					Toolkit.initEstateInfoDetailWidget(detailText);
				} else {
					detailText = (MultpleBlockTextView) v
							.findViewById(R.id.detailText);
				}

				View selectLayout = v.findViewById(R.id.selectLayout);
				ImageButton selectButton = (ImageButton) v
						.findViewById(R.id.selectBtn);
				TextView title = (TextView) v.findViewById(R.id.title);
				TextView date = (TextView) v.findViewById(R.id.dateText);
				TextView priceSale = (TextView) v.findViewById(R.id.priceSale);
				TextView priceSaleTitle = (TextView) v.findViewById(R.id.priceSaleTitle);

				TextView priceLease = (TextView) v
						.findViewById(R.id.priceLease);
				TextView priceLeaseTitle = (TextView) v.findViewById(R.id.priceLeaseTitle);
				
				TextView state_checking = (TextView) v
						.findViewById(R.id.checkingText);
				TextView state_failed = (TextView) v
						.findViewById(R.id.unpassText);
				TextView state_publish = (TextView) v
						.findViewById(R.id.publishedText);
				TextView state_passed = (TextView) v
						.findViewById(R.id.passedText);
				
				View priceLayout = v.findViewById(R.id.priceLayout);
				TextView textUnEvaluate=(TextView) v.findViewById(R.id.textUnEvaluate);
				selectButton.setOnClickListener(clickListener);
				app = (CityreApplication) getApplication();
				app.setFromflg(1);
				data = app.getData();
				if (data != null && data.estateList != null) {
					EstateInfo estate = (EstateInfo) data.estateList
							.getItemAt(position);
					// The same holder is set on the row and on its select button, so the click
					// listener reaches the estate from the button alone.
					ItemSelectButtonHolder holder = (ItemSelectButtonHolder) v
							.getTag();
					if (holder == null) {
						holder = new ItemSelectButtonHolder();
						v.setTag(holder);
					}

					holder.estateInfo = estate;
					holder.selectButton = selectButton;
					selectButton.setTag(holder);

					// Title comes from ha's name when ha exists, otherwise from the detail
					// address, with "--" passed as a fallback.
					if (estate.ha != null) {
						StringToolkit.setEditText(estate.ha.name, title,
								new String[] { "--" });
					} else {
						StringToolkit.setEditText(estate.detail.address, title,
								new String[] { "--" });
					}
					StringToolkit.setEditText(estate.date, date,
							new String[] {});
					
					
					boolean isHasPriceSale=false;
					boolean isHasPriceLease=false;
					if (estate.priceSale > 0.0f) {//有出售价格
						isHasPriceSale=true;
						priceSaleTitle.setVisibility(View.VISIBLE);
						priceSale.setVisibility(View.VISIBLE);
						// The cast applies before the division, so this is whole-number division.
						// Example: 1,259,999 becomes 125 and is shown in 万元. A price of 8,500
						// gives 0 and is shown in plain 元 instead.
						int wanyuan = (int) estate.priceSale / 10000;
						if (wanyuan > 0) {
							priceSale.setText(StringToolkit
									.getFormatedNumber(wanyuan, true) + "万元");
						} else {
							priceSale.setText(StringToolkit
									.getFormatedNumber((int) estate.priceSale,
											true) + "元");
						}
					} else {//无售价
						priceSaleTitle.setVisibility(View.GONE);
						priceSale.setVisibility(View.GONE);
					}
					

					// Lease price is a monthly figure cut to whole 元 by the int cast.
					if (estate.priceLease > 0.0f) {
						isHasPriceLease=true;
						priceLeaseTitle.setVisibility(View.VISIBLE);
						priceLease.setVisibility(View.VISIBLE);
						priceLease.setText(StringToolkit
								.getFormatedNumber((int) estate.priceLease,
										true) + "元/月");
					}else{//无租价
						priceLeaseTitle.setVisibility(View.GONE);
						priceLease.setVisibility(View.GONE);
					}
					
					// With neither a sale nor a lease price above zero, the price block is
					// replaced by the unevaluated label.
					if(isHasPriceSale||isHasPriceLease){
						
						priceLayout.setVisibility(View.VISIBLE);
						textUnEvaluate.setVisibility(View.GONE);
					}else{
						priceLayout.setVisibility(View.GONE);
						textUnEvaluate.setVisibility(View.VISIBLE);
					
					}

					if (estate.isCreateByUser) {
						int checkingTextVisibility = View.GONE;
						int unpassTextVisibility = View.GONE;
						int passedTextVisibility = View.GONE;
						// Status codes: 0 shows checking, -1 shows not passed, 1 shows passed. Any
						// other value, and any estate not created by the user, shows no status
						// label.
						switch (estate.checkStatus) {
						case 0:
							checkingTextVisibility = View.VISIBLE;
							break;

						case -1:
							unpassTextVisibility = View.VISIBLE;
							break;

						case 1:
							passedTextVisibility = View.VISIBLE;
							break;
						}

						state_checking.setVisibility(checkingTextVisibility);
						state_failed.setVisibility(unpassTextVisibility);
						state_passed.setVisibility(passedTextVisibility);
					} else {
						state_checking.setVisibility(View.GONE);
						state_failed.setVisibility(View.GONE);
						state_passed.setVisibility(View.GONE);
					}

					if (isShowDelete) {
						selectLayout.setVisibility(View.VISIBLE);
						if (estate.readyToDelete) {
							selectButton.setImageDrawable(drawableSelect);
						} else {
							selectButton.setImageDrawable(drawableUnSelect);
						}
					} else {
						selectLayout.setVisibility(View.GONE);
					}

					// The published label is hidden on every row.
					state_publish.setVisibility(View.GONE);
					detailText.setTexts(Toolkit.getEstateSizeUIText(
							MyHouseActivity.this, estate));
					// Each rendered row may restart its status poll (see updateCheckStatus).
					updateCheckStatus(estate);
				}
			} catch (Exception e) {
				e.printStackTrace();
				lc.e(e);
			}
			return v;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			if (showBuyAd()) {
				--position;
			}
			// The buy row position returns an empty string, not an EstateInfo.
			return (position >= 0) ? data.estateList.getItemAt(position) : "";
		}

		@Override
		public int getCount() {
			int c = 0;
			if ((data != null) && (data.estateList != null)) {
				c = data.estateList.size();
			}

			// Example: an unpaid user with 3 estates gets a count of 4. Position 0 is the buy row
			// and position 1 maps to estate index 0.
			if (showBuyAd()) {
				++c;
			}

			return c;
		}
	};

	/**
	 * The buy row is shown only to unpaid users who already have at least one estate, so an empty
	 * list never gets it.
	 */
	boolean showBuyAd()
	{
		if (app.isPayedUser()) {
			return false;
		}

		Data data = app.getData();
		if (data.estateList == null || data.estateList.isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Only user-created estates that have ha and are still at checkStatus 0 are polled. The query
	 * is restarted if it never ran, is idle or failed. After a success, it restarts
	 * only once the age test passes. Because this runs from getView, every redraw of such a row
	 * can restart its query.
	 */
	private void updateCheckStatus(EstateInfo info) {
		try {
			/**
			 * 如果房产未审核，查看是的刷新
			 */
			if (info.isCreateByUser && (info.ha != null)
					&& (info.checkStatus == 0)) {
				String cityCode = info.ha.cityCode;
				String estateID = info.ha.id;
				// A null result is treated as a query that never ran. The same call is repeated
				// after the cancel below to restart the query.
				ExcuteInfo ei = commStatusController.queryStatus(cityCode,
						estateID, false);
				boolean needUpdate = false;
				if (ei == null) {
					// 从未更新过，需要更新
					needUpdate = true;
				} else {
					if ((ei.status == Controller.EOperationStatus.NoOperation)
							|| (ei.status == Controller.EOperationStatus.Failed)) {
						// 为操作、或以失败了，需要更新
						needUpdate = true;
					} else if (ei.status == Controller.EOperationStatus.Succeed) {
						// The success age limit is 2 hours (7,200,000 ms) from the execution's
						// createTime.
						if ((System.currentTimeMillis() - ei.createTime) >= (2 * 60 * 60 * 1000)) {
							// 已超过刷新间隔，需要更新
							needUpdate = true;
						}
					}
				}

				if (needUpdate) {
					commStatusController.cancelQuery(cityCode, estateID);
					commStatusController.queryStatus(cityCode, estateID, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * Recomputes the remaining quota and the summary line, then always notifies the adapter, even
	 * when there is no data.
	 */
	private void updateListContent() {
		try {
			if ((data != null) && (data.estateList != null)) {
				if (data.estateList.getItemsCountInServerList() <= 0) {
					// Example: maxSuits 5 and yitiajia 3 give 2 left; yitiajia 7 gives 0, because
					// max clamps the result rather than going negative.
					left = Math.max(data.maxSuits - yitiajia, 0);
					findViewById(R.id.totalMoney).setVisibility(View.GONE);
				} else {
					findViewById(R.id.totalMoney).setVisibility(View.VISIBLE);
					String txt = "共"
							+ data.estateList.getItemsCountInServerList()
							+ "套   已评估"
							+ data.estateList.getEvaedCount()
							+ "套";
					left = Math.max(data.maxSuits - yitiajia, 0);
					String txt2 = "   还可添加"
							+ Math.max(data.maxSuits - yitiajia, 0) + "套";
					((TextView) findViewById(R.id.txt_noh)).setText(txt + txt2);
					((TextView) findViewById(R.id.txt_noh2))
							.setVisibility(View.GONE);
					// Total value is in 万元 with the remainder cut off, e.g. 3,480,000 becomes 348.
					int tm = (int) (data.estateList
							.getItemsTotalMoneyInServerList() / 10000);
					if (tm > 0) {
						findViewById(R.id.viewTotalMoney).setVisibility(
								View.VISIBLE);
						TextView tv = (TextView) findViewById(R.id.txt_totalmoney);
						String value = StringToolkit.getFormatedNumber(tm,
								true);
						tv.setText(value);
					} else {
						findViewById(R.id.viewTotalMoney).setVisibility(
								View.GONE);
					}

					findViewById(R.id.viewTotalMoney).setVisibility(View.GONE); // 隐藏总价
				}
			}
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	private void updateListByAssesDownload(ControllerExt controller,
			ExcuteInfo info) {
		// Cancellation events are ignored; every other status redraws the list.
		if (info.status != Controller.EOperationStatus.Canceled) {
			updateListContent();
		}
	}

	private void updateListByCheckStatusChanged(ControllerExt controller,
			ExcuteInfo info) {
		if (info.status != Controller.EOperationStatus.Canceled) {
			updateListContent();
		}
	}

	/**
	 * Numeric visibilities are platform constants: 0 VISIBLE, 4 INVISIBLE, 8 GONE. Both add
	 * buttons start hidden and are shown again only on the success path.
	 */
	private void changeUiByMainAndGpsController() {
		try {

			addEstateButtonBig.setVisibility(8);
			addEstateButtonSmall.setVisibility(8);
			if (app.isExitting()) {
				list.setVisibility(8);
				btn_titleLeft.setVisibility(4);
				infoLayout.setVisibility(0);
				infoLayout.setText(getString(R.string.exittingPleaseWait));
			} else {

				btn_titleLeft.setVisibility(0);
				list.setVisibility(0);
				infoLayout.setVisibility(8);
				if (data == null) {
					data = app.getData();
				}
				// If shared data is still missing, the package's launch activity is started with
				// CLEAR_TOP.
				if (data == null) {
					Intent i = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					CityListBean cityList = data.cityList;
					Controller.EOperationStatus status = mainController
							.getOperationStatus();
					// While main is working, the list is replaced by a notice and the method
					// returns early, so no city checks run.
					if (status == Controller.EOperationStatus.Operatting) {
						list.setVisibility(View.GONE);
						btn_titleLeft.setVisibility(4);
						infoLayout.setVisibility(0);

						if (mainController.isLoggingOut()) {
							infoLayout
									.setText(getString(R.string.loggingOutPleaseWait));
						} else {
							infoLayout.setText(getString(R.string.loaddingData));
						}

						return;
					} else if (status == Controller.EOperationStatus.Failed) {
						// A load failure shows the exit-only dialog, except during logout, which
						// falls through to the city checks.
						if (mainController.isLoggingOut() == false) {
							showDialog(DLG_LOADDING_FAILED);
							return;
						}
					} else if (status == Controller.EOperationStatus.Succeed) {
						// A finished logout sends the user to the login screen and closes this
						// one.
						if (mainController.isLoggingOut()) {
							Intent intent = new Intent();
							intent.setClass(this, LoginActivity2.class);
							startActivity(intent);
							exit();
							return;
						}

						if (cityList != null) {
							// Added on each successful evaluation. Whether repeats are ignored
							// depends on CityListBean.
							cityList.addUpdateListener(this);
						}

						if (data.estateList.isEmpty()) {
							addEstateButtonBig.setVisibility(0);
							addEstateButtonSmall.setVisibility(0);
						} else {
							addEstateButtonSmall.setVisibility(0);
						}
						
						String username = app.getConfigure().getUser();
						data.estateList.setUsername(username);
						// Both loads are guarded: the house list by the in-flight flag and the
						// throttle, the user info by guiAction.
						loadHouseListFromServer();
						loadUserTypeInfoFromServer();
					}

					status = gpsController.getOperationStatus();
					UserConfig config = app.getConfigure();
					String currentCityCode = config.getCityCode();
					// With no city configured, a GPS fix selects the GPS city at once; without
					// one, the picker is forced with back-cancel disabled. With a city configured,
					// a GPS city that resolves to another code raises the switch prompt only once.
					if ((currentCityCode == null)
							|| (currentCityCode.length() == 0)) {
						if (status == Controller.EOperationStatus.Succeed) {
							BDLocation loc = gpsController.getLastLocation();
							changeCity(loc.city, loc);
						} else {
							showCityDialog();
							citySelectDialog.enableKeyBackCancel(false);
						}
					} else {
						if (status == Controller.EOperationStatus.Succeed) {
							CityInfo info = cityList.getCityInfoByName(null,
									gpsController.getLastLocation().city);
							if (info != null) {
								if (!info.code
										.equals(config.getCityCode())) {
									if (config.isAskedWhenCityChanged == false) {
										showDialog(DLG_CHANGECITY);
									}
								}
							}
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	/**
	 * mainController.changeCity signals an unsupported city by throwing. The catch then toasts and
	 * reopens the picker with back-cancel disabled. On success the picker is hidden, not
	 * discarded, so showCityDialog can reuse it.
	 */
	private void changeCity(String cityName, BDLocation location) {
		try {
			mainController.changeCity(cityName, location);

			if (citySelectDialog != null) {
				citySelectDialog.hide();
			}

			Toast.makeText(
					this,
					getString(R.string.currentCityIs) + cityName,
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);

			Toast.makeText(this,
					"亲，暂不支持您所在城市 " + cityName +",请选择其他城市。", Toast.LENGTH_SHORT)
					.show();
			showCityDialog();
			if (citySelectDialog != null) {
				citySelectDialog.enableKeyBackCancel(false);
			}
		}
	}

	private void changeUiByAssQuryController() {
		updateListContent();
	}

	private void changeUiByCommStatusController() {
		updateListContent();
	}

	private class ItemSelectButtonHolder {
		public EstateInfo estateInfo = null;
		public ImageView selectButton = null;
	}

	@Override
	public void onUpdateFinised(CityListBean sender) {
		try {
			Toast.makeText(this, getString(R.string.cityUpdated),
					Toast.LENGTH_SHORT).show();

			// Only an existing picker needs the fresh index; a later one reads the list at
			// creation.
			if (citySelectDialog != null) {
				CityListBean cityList = data.cityList;
				citySelectDialog.setCityList(cityList.getPinyinIndexor());
			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}

	@Override
	public void onUpdateFailed(CityListBean sender, String msg, Exception e) {
		try {
			StringBuffer sb = new StringBuffer(getString(R.string.cityUpdateFailed));
			// The failure message is appended only when it is non-empty.
			if ((msg != null) && (msg.length() != 0)) {
				sb.append(": " + msg);
			}
			Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
		} catch (Exception e1) {
			e1.printStackTrace();
			lc.e(e1);
		}
	}

	@Override
	public void onUpdatingCityList(CityListBean sender) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		try {
			// The parameter data shadows the field; this.data is the shared model.
			super.onActivityResult(requestCode, resultCode, data);
			// -1 equals RESULT_OK. A returned delete action stamps lastUpdateFromServer with the
			// current time, so no download follows for 30 minutes unless app.isChange() is set.
			if (requestCode == 545
					&& resultCode == -1) {
				if (data != null
						&& data.getStringExtra(
								"action")
								.compareToIgnoreCase("delete") == 0) {
					lastUpdateFromServer = new Date();
				}
			} else if (resultCode == RESULT_OK) {
				if (data
						.getBooleanExtra("AddEstateActivity", false)) {
					String estateID = data.getStringExtra("AddEstateActivity_result");
					// After an estate is added, the list scrolls to its last row and the new
					// estate opens in ModifyEstateActivity.
					if ((estateID != null) && (estateID.length() != 0) &&(this.data!=null)) {
						int count = list.getCount();
						if (count > 0) {
							list.setSelection(count - 1);
						}

						ModifyEstateActivity.show(this, estateID);
					}
				} else if (data.getBooleanExtra("SYSTEM_CONFIG_MSG", false)) {
					int resultCode1 = data.getIntExtra("code", -1);
					// Code 0 from settings starts logout. changeUiByMainAndGpsController then
					// shows the logout notice and, when it succeeds, opens the login screen.
					if (resultCode1 == 0) {
						mainController.logOut();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			lc.e(e);
		}
	}
}
