/*
 * Lets the user edit the property details of one saved estate, found by a GUID, and writes them
 * back into the application-wide estate list. On first display the form is filled from the
 * estate's community and detail record; when the screen is recreated, the typed values saved in
 * the bundle are restored instead, and every field is then enabled or locked as a group. Save
 * validates each field, copies the values into the estate's detail object and starts an
 * asynchronous save of the whole list. While resumed, the activity listens to the list; each start
 * or end callback is routed through a handler to the UI thread, which toggles the progress notice
 * and exits on success or failure. isCommitting records whether the running save was started here,
 * so status from other saves only resets the Save button and notice.
 */
package com.belvetra.housekeeper.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.belvetra.fytmobile.widget.BuildingTypeSpinner;
import com.belvetra.fytmobile.widget.FaceSpanner;
import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.analyze.AssessParam;
import com.belvetra.housekeeper.controller.AssessQueryContoller;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.EstateInfoList;
import com.belvetra.housekeeper.housesource.HaInfo;
import com.belvetra.housekeeper.toolkit.Toolkit;
import com.belvetra.housekeeper.widget.UsageSpinner;
import com.belvetra.housekeeper.lib.Data.SavableObject;
import com.lib.activities.ActivityFramework;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.InputMethodToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.widget.FloatNumberEdit;
import com.lib.widgets.NoticeView;
import com.lib.widgets.NumberEdit;
import com.lib.widgets.YearSpinner;

public class ModifyEstateActivity extends ActivityFramework implements SavableObject.ActionListener {
	/**
	 * Result-intent extra set to true after a finished save, sent together with KEY_GUID carrying
	 * the estate GUID, when Back is pressed.
	 */
	public static final String KEY_RESULT = "ModifyEstateActivity";
	public static final String KEY_GUID = "guid";
	
	// UI
	private EditText editCommName;
	private TextView editCommNameTitle;
	private EditText editBuildNo;
	private EditText editUnit;
	private EditText editRoomNo;
	private FloatNumberEdit editSize;
	private UsageSpinner spinnerUsage;
	private NumberEdit editFloor;
	private NumberEdit editFloorTotal;
	private EditText editRoom;
	private EditText editHall;
	private FaceSpanner spinnerFace;
	private Button btnSave;
	private BuildingTypeSpinner spinnerbuildType;
	private YearSpinner spinnerYear;
	private NoticeView infoLayout;
	
	/**
	 * True until the form has been filled once from the stored estate; it is kept in the bundle so
	 * a recreated screen restores typed values rather than reloading the stored ones.
	 */
	private boolean isFirstShow = true;
	/**
	 * Set once Save passes validation and starts the async save; save status drives the progress
	 * notice and exit only while this is true. It is kept in the bundle under "commit".
	 */
	private boolean isCommitting = false;
	// data
	private EstateInfoList estateList;
	private EstateInfo estate;
	/**
	 * Key into estateList, taken from the "estate" intent extra or from the restored bundle.
	 */
	private String estateGUID;
	

	@Override
	protected Dialog createDialog(int arg0) {
		return null;
	}
	
	@Override
	protected void onRestore(Bundle bundle) {
		// Only the estate and flags come back here; the typed field values are restored later, in
		// initViewAfterDataIniter.
		estateGUID = bundle.getString("estate");
		if(estateGUID != null)
			estate = estateList.getItem(estateGUID);
		isFirstShow = bundle.getBoolean("firstShow");
		isCommitting = bundle.getBoolean("commit", false);
	}

	@Override
	protected void onSaveStatus(Bundle bundle) {
		// A null or empty GUID is not stored, so a later restore leaves estate unassigned.
		if(estateGUID != null && estateGUID.length() != 0)
			bundle.putString("estate", estateGUID);
		bundle.putBoolean("firstShow", isFirstShow);
		bundle.putBoolean("commit", isCommitting);
		// The raw field contents are saved so a recreated screen shows what the user typed, not
		// the stored values.
		bundle.putString("commName", editCommName.getText().toString());
		bundle.putString("bdno", editBuildNo.getText().toString());
		bundle.putString("unit", editUnit.getText().toString());
		bundle.putString("roomno", editRoomNo.getText().toString());
		bundle.putFloat("size", editSize.getNumber());
		// The floor numbers are cast down to int before storing.
		bundle.putInt("floor", (int)editFloor.getNumber());
		bundle.putInt("totalFloor", (int)editFloorTotal.getNumber());
		GeneralToolkit.saveSpinnerSelection(bundle, "usage", spinnerUsage);
		GeneralToolkit.saveSpinnerSelection(bundle, "face", spinnerFace);
		GeneralToolkit.saveSpinnerSelection(bundle, "bdtype", spinnerbuildType);
		GeneralToolkit.saveSpinnerSelection(bundle, "year", spinnerYear);
	}

	@Override
	protected void createByIntent(Intent intent) {
		// The GUID arrives under the "estate" extra written by show(); the estate object is
		// resolved from the shared list.
		estateGUID = intent.getStringExtra("estate");
		if(estateGUID != null)
			estate = estateList.getItem(estateGUID);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_estate_modify);
		CityreApplication app = (CityreApplication)getApplication();
		// The list is application-wide data, so saves started by other screens also reach this
		// screen through the listener.
		estateList = app.getData().getEstateInfoList();
		
		TextView title = (TextView)findViewById(R.id.titleText);
		title.setText(R.string.editEstateInfo);
		
		ImageView backBtn = (ImageView)findViewById(R.id.leftBtn);
		btnSave = (Button)findViewById(R.id.btnSave);
		editCommName = (EditText)findViewById(R.id.editCommName);
		editCommNameTitle = (TextView)findViewById(R.id.editCommNameTitle);
		spinnerUsage = (UsageSpinner)findViewById(R.id.spinnerProp);
		editBuildNo = (EditText)findViewById(R.id.editBuildNo);
		editUnit = (EditText)findViewById(R.id.editUnit);
		editRoomNo = (EditText)findViewById(R.id.editRoomNo);
		editSize = (FloatNumberEdit)findViewById(R.id.editSize);
		editFloor = (NumberEdit)findViewById(R.id.editFloor);
		editFloorTotal = (NumberEdit)findViewById(R.id.editFloorTotal);
		editRoom = (EditText)findViewById(R.id.editRoomNum);
		editHall = (EditText)findViewById(R.id.editHallNum);
		spinnerFace = (FaceSpanner)findViewById(R.id.spinnerFace);
		spinnerbuildType = (BuildingTypeSpinner)findViewById(R.id.spinnerBuildingType);
		spinnerYear = (YearSpinner)findViewById(R.id.spinnerBuildingYear);
		// Size is shown with two decimals followed by the unit string; floor and total floors are
		// shown as labelled integers.
		editSize.setFormatText("%.2f" + getString(R.string.unitsize));
		editFloor.setFormatText("第%d层");
		editFloorTotal.setFormatText("共%d层");	
		
		infoLayout = (NoticeView)findViewById(R.id.progressLayout);
		// The notice text is fixed to the saving message and the notice starts hidden; its
		// progress indicator is toggled later by the save status.
		infoLayout.setBackgroundNoProgress(infoLayout.getBackground());
		infoLayout.setText(getString(R.string.savingEstate));
		infoLayout.show(false);
		
		View.OnClickListener clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.leftBtn:
					exit();
					break;
					
				case R.id.btnSave:
					commit();
					break;
				}
			}		
		};
		
		// Touching a spinner hides the soft keyboard; returning false lets the spinner still
		// handle the touch itself.
		View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodToolkit.hideInputKeyboard(v);
				return false;
			}
		};
		
		spinnerUsage.setOnTouchListener(spinnerTouchListener);
		spinnerbuildType.setOnTouchListener(spinnerTouchListener);
		spinnerFace.setOnTouchListener(spinnerTouchListener);
		spinnerYear.setOnTouchListener(spinnerTouchListener);
		
		backBtn.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);
		editCommName.setOnClickListener(clickListener);
	}

	@Override
	protected void initViewAfterDataIniter(boolean resumed, Bundle bundle, Intent intent) {
		// The first show fills the form from stored data and returns; later shows redo the title,
		// and refill from the bundle only when resumed with one.
		if(this.isFirstShow){
			fillDataFromEstateInfo();
			isFirstShow = false;
			return;
		}else{
			setCommTitleByEstateType();
			
			if(resumed && bundle != null){
				editCommName.setText(bundle.getString("commName"));
				editBuildNo.setText(bundle.getString("bdno"));
				editUnit.setText(bundle.getString("unit"));
				editRoomNo.setText(bundle.getString("roomno"));
				editSize.setNumber(bundle.getFloat("size", 0));
				editFloor.setNumber(bundle.getInt("floor", 0));
				editFloorTotal.setNumber(bundle.getInt("totalFloor", 0));
				GeneralToolkit.loadSpinnerSelectionFromBundle(bundle, "usage", spinnerUsage, 0);
				GeneralToolkit.loadSpinnerSelectionFromBundle(bundle, "face", spinnerFace, 0);
				GeneralToolkit.loadSpinnerSelectionFromBundle(bundle, "bdtype", spinnerbuildType, 0);
				GeneralToolkit.loadSpinnerSelectionFromBundle(bundle, "year", spinnerYear, 0);
			}
			// Runs last so its enable rules override the community-name state set by
			// setCommTitleByEstateType.
			setEditableByEstateType();
		}
	}
	
	private void fillDataFromEstateInfo(){
		setCommTitleByEstateType();
		if(this.estate != null){
			HaInfo ha = estate.ha;
			AssessParam detail = estate.detail;
			
			// An estate tied to a community (ha) shows the community name; otherwise the detail
			// record's free-text address is shown.
			if(ha != null)
				StringToolkit.setEditText(ha.name, editCommName);
			else if(detail != null)
				StringToolkit.setEditText(detail.address, editCommName);
			
			if(detail != null){
				spinnerUsage.setSelectionByPropCode(detail.proptype);
				StringToolkit.setEditText(detail.buildNo, editBuildNo);
				StringToolkit.setEditText(detail.unit, editUnit);
				StringToolkit.setEditText(detail.roomNo, editRoomNo);
				editSize.setNumber(detail.size);
				editFloor.setNumber(detail.floor);
				editFloorTotal.setNumber(detail.floorHeight);
				// Zero counts leave the field blank instead of showing 0.
				if(detail.bedRoom > 0)
					editRoom.setText(Integer.toString(detail.bedRoom));
				if(detail.hallRoom > 0)
					editHall.setText(Integer.toString(detail.hallRoom));
				// Stored numeric codes are mapped to the enum values the spinners select by.
				spinnerFace.setCurrentSel(DataType.getFaceByNumber( detail.faceCode));
				this.spinnerbuildType.setCurrentSel(DataType.getBuildingTypeByCode(detail.builddingType));
				spinnerYear.setSelectionYear(detail.year);
			}
		}
		setEditableByEstateType();
	}
	
	private void setEditableByEstateType(){
		// Editability is all or nothing. When it is allowed, the community name still stays locked
		// for a null or community-backed estate, because commit writes that text back only as the
		// address of an estate without ha.
		if(Toolkit.isEstateInfoEditable(estate)){
			editBuildNo.setEnabled(true);
			if(estate == null || estate.ha != null)
				editCommName.setEnabled(false);
			else
				editCommName.setEnabled(true);
			editFloor.setEnabled(true);
			editFloorTotal.setEnabled(true);
			editHall.setEnabled(true);
			editRoom.setEnabled(true);
			editRoomNo.setEnabled(true);
			editSize.setEnabled(true);
			editUnit.setEnabled(true);
			spinnerbuildType.setEnabled(true);
			spinnerFace.setEnabled(true);
			spinnerUsage.setEnabled(true);
			spinnerYear.setEnabled(true);
			btnSave.setVisibility(View.VISIBLE);
		}else{
			editBuildNo.setEnabled(false);
			editCommName.setEnabled(false);
			editFloor.setEnabled(false);
			editFloorTotal.setEnabled(false);
			editHall.setEnabled(false);
			editRoom.setEnabled(false);
			editRoomNo.setEnabled(false);
			editSize.setEnabled(false);
			editUnit.setEnabled(false);
			spinnerbuildType.setEnabled(false);
			spinnerFace.setEnabled(false);
			spinnerUsage.setEnabled(false);
			spinnerYear.setEnabled(false);	
			btnSave.setVisibility(View.GONE);
		}		
	}
	
	private void setCommTitleByEstateType(){
		// For example, an estate with ha set gets the community-name title and a locked field; one
		// with ha null gets the address title and an editable field.
		if(estate == null || estate.ha != null){
			editCommNameTitle.setText(R.string.commName);
			editCommName.setHint(R.string.pleaseEnterCommName);
			editCommName.setEnabled(false);
		}else{
			editCommNameTitle.setText(R.string.estateAddress);
			editCommName.setHint(R.string.pleaseEnterEstateLocation);
			editCommName.setEnabled(true);
		}
	}
	
	private void commit(){
		// Only an existing estate with details can be edited; otherwise, Save does nothing.
		if(estate == null || estate.detail == null)
			return;
		String commName = editCommName.getText().toString();
		if(commName == null || commName.length() == 0){
			Toast.makeText(this, editCommName.getHint(), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// -1 means no usable usage is selected; the toast shows the usage label as the prompt.
		int propt = spinnerUsage.getPropCodeBySelection(spinnerUsage.getSelectedItemPosition());
		if(propt == -1){
			Toast.makeText(this, getString(R.string.usage), Toast.LENGTH_SHORT).show();
			return;
		}
		String buildNo = editBuildNo.getText().toString();
		String unit = editUnit.getText().toString();
		String roomNo = editRoomNo.getText().toString();
		float size = editSize.getNumber();
		int floor = (int)editFloor.getNumber();
		int floorTotal = (int)editFloorTotal.getNumber();
		// Parsed in base 10; blank or non-numeric text yields the default 0.
		int room = StringToolkit.getIntegerFromString(editRoom.getText().toString(), 10, 0);
		int hall = StringToolkit.getIntegerFromString(editHall.getText().toString(), 10, 0);
		DataType.EFace face = spinnerFace.getFaceAt(spinnerFace.getSelectedItemPosition());
		DataType.EBuildingType buildType = spinnerbuildType.getBuildTypeAt(spinnerbuildType.getSelectedItemPosition());
		int year = spinnerYear.getSelectedYear(spinnerYear.getSelectedItemPosition());
		
		if(size <= 0){
			Toast.makeText(this, getString(R.string.pleaseEnterSize), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(floor <= 0){
			Toast.makeText(this, getString(R.string.pleaseEnterFloorInfo), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(floorTotal <= 0){
			Toast.makeText(this, getString(R.string.pleaseEnterFloorInfo), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Passes when at least one count is positive, e.g. 0 rooms and 1 hall is accepted, while 0
		// and 0 is rejected.
		if(room <= 0 && hall <= 0){
			Toast.makeText(this, getString(R.string.pleaseEnterHouseStructor), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(face == null){
			Toast.makeText(this, getString(R.string.pleaseEnterFace), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(buildType == null){
			Toast.makeText(this, getString(R.string.pleaseEnterBuildType), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(year <= 0){
			Toast.makeText(this, getString(R.string.pleaseEnterBuildYear), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Blocks a second save while the list is already saving, including a save started by
		// another screen.
		SavableObject.EStatus status = estateList.getActionStatus();
		if(status == SavableObject.EStatus.Saving){
			Toast.makeText(this, getString(R.string.excuttingPleaseWait), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Set before saveAsync so the listener callbacks it triggers are treated as this screen's
		// save.
		isCommitting = true;
		
		// modify estate info
		AssessParam detail = estate.detail;
		
		if(estate.ha == null)
			detail.address = commName;
		
		// The counts are narrowed to short, so a value beyond the short range wraps, e.g. 40000
		// becomes -25536.
		detail.bedRoom = (short)room;
		detail.builddingType = DataType.getBuildingTypeCode(buildType);
		detail.buildNo = buildNo;
		detail.faceCode = DataType.getFaceNumber(face);
		detail.floor = (short)floor;
		detail.floorHeight = (short)floorTotal;
		detail.hallRoom = (short)hall;
		detail.unit = unit;
		detail.proptype = (short)propt;
		detail.roomNo = roomNo;
		detail.size = size;
		detail.year = (short)year;
		
		estateList.saveAsync();
	}
	
	/**
	 * Created during activity construction, so it posts to the main thread; save callbacks may
	 * come from another thread. Message content is ignored, and each message just rereads the list
	 * status.
	 */
	private Handler estateListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			setUiByEstateListSaveStatus();
		}	
	};

	@Override
	public void operationStart(SavableObject obj, SavableObject.EStatus status) {
		// Start and end both trigger the same UI refresh, which reads the current status rather
		// than the one passed in.
		estateListHandler.sendEmptyMessage(0);
	}

	@Override
	public void operationEnded(SavableObject obj, SavableObject.EStatus status, Exception e) {
		estateListHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Without a local commit, Save visibility follows editability. Saving hides Save and shows
	 * progress. Saved and SaveFailed show the notice without progress, toast and exit. Any other
	 * status shows Save again.
	 */
	private void setUiByEstateListSaveStatus(){
		SavableObject.EStatus status = estateList.getActionStatus();
		Exception exp = estateList.getException();
		if(isCommitting == false){
			btnSave.setVisibility(Toolkit.isEstateInfoEditable(estate) ? View.VISIBLE : View.GONE);
			infoLayout.show(false);
		}else if(status == SavableObject.EStatus.Saving){
			btnSave.setVisibility(View.GONE);
			infoLayout.show(true);
			infoLayout.showProgress(true);
		}else if(status == SavableObject.EStatus.Saved){
			btnSave.setVisibility(View.GONE);
			infoLayout.show(true);
			infoLayout.showProgress(false);
			// The toast names the estate by the current text of the community-name field.
			Toast.makeText(this, "房产 " + editCommName.getText().toString() + " " + "保存成功", Toast.LENGTH_LONG).show();
			exit();
		}else if(status == SavableObject.EStatus.SaveFailed){
			btnSave.setVisibility(View.GONE);
			infoLayout.show(true);
			infoLayout.showProgress(false);
			Toast.makeText(this, "房产 " + editCommName.getText().toString() + " " + "保存失败\n" + exp.toString(), Toast.LENGTH_LONG).show();
			exit();
		}else{
			btnSave.setVisibility(View.VISIBLE);
			infoLayout.show(false);
		}
	}
	
	@Override
	protected void onStart() {
		// The analytics session opens before super.onStart and closes after super.onStop,
		// bracketing the visible lifetime.
		FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
		super.onStart();
	}

	@Override
	protected void onStop() {
		CityreApplication app = (CityreApplication)getApplication();
		// Unregistered on stop so a stopped screen gets no callbacks; onResume registers again.
		app.getData().getEstateInfoList().unRegistActionListener(this);
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CityreApplication app = (CityreApplication)getApplication();
		app.getData().getEstateInfoList().registerActionListener(this);
		// Syncs the UI right after registering, so status changes made while the screen was not
		// listening are applied.
		setUiByEstateListSaveStatus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no local commit, Back acts normally. While saving, Back is swallowed. After a
		// failure, the status is reset and the screen stays open for another try. After a success,
		// the result is set and reassessment is requested.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			SavableObject.EStatus status = estateList.getActionStatus();
			if(isCommitting == false)
				return super.onKeyDown(keyCode, event);
			
			if(status == SavableObject.EStatus.Saving)
				return true;
			
			if(estate == null)
				return super.onKeyDown(keyCode, event);
			
			if(status == SavableObject.EStatus.SaveFailed){
				// Resetting the status and clearing isCommitting lets Save start a fresh attempt.
				this.estateList.resetStatus();
				isCommitting = false;
				return true;
			}
			
			if(status == SavableObject.EStatus.Saved){
				Intent intent = new Intent();
				intent.setClass(this, AddEstateActivity.class);
				intent.putExtra(KEY_RESULT, true);
				intent.putExtra(KEY_GUID, estateGUID);
				setResult(Activity.RESULT_OK, intent);
				estateList.resetStatus();
				
				CityreApplication app = (CityreApplication)getApplication();
				AssessQueryContoller assessController = (AssessQueryContoller)app.controllers.getController(AssessQueryContoller.class);
				// Separate clones give the sale query (flag 1) and the lease query (flag 2) their
				// own parameter objects, both keyed by GUID_2.
				AssessParam paramSale = estate.detail.clone();
				AssessParam paramLease = estate.detail.clone();
				paramSale.flag = 1;
				paramLease.flag = 2;
				assessController.queryAssessInfo(estate.GUID_2, paramSale, true);
				assessController.queryAssessInfo(estate.GUID_2, paramLease, true);
				
				exit();
				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static void show(Context context, String estateGuid){
		// A null or empty GUID is rejected at once, since the screen cannot resolve an estate
		// without it.
		if(estateGuid == null || estateGuid.length() == 0)
			throw new NullPointerException("can not show ModifyEstateActivity, param guid is empty!");
		
		Intent intent = new Intent();
		intent.setClass(context, ModifyEstateActivity.class);
		intent.putExtra("estate", estateGuid);
		
		// An Activity context starts this screen for a result so the caller receives KEY_RESULT
		// and KEY_GUID; any other context starts it plainly and gets no result.
		if(context instanceof Activity){
			Activity activity = (Activity)context;
			activity.startActivityForResult(intent, 0);
		}else{
			context.startActivity(intent);
		}
	}
}
