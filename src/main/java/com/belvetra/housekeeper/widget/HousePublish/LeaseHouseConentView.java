/*
 * Lease listing form that inflates its layout into itself and maps its widgets to and from a
 * HouseInfo. BindHouse copies a HouseInfo into the widgets, or resets them when given null.
 * getHouseInfo reads the widgets back into a supplied or new HouseInfo marked as LEASE. The device
 * field opens a GoodsSelectionDialog that rewrites the field's text. The pleaseSelect string marks
 * "no goods" in that field: it is shown whenever the goods text is empty, and getHouseInfo turns
 * it back into "". saveStatus and restoreStatus keep nothing.
 */
package com.belvetra.housekeeper.widget.HousePublish;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvetra.fytHouse.Data.HouseInfo;
import com.belvetra.fytmobile.widget.BuildingTypeSpinner;
import com.belvetra.fytmobile.widget.DecoSpinner;
import com.belvetra.fytmobile.widget.FaceSpanner;
import com.belvetra.fytmobile.widget.LeaseTypeSpinner;
import com.belvetra.fytmobile.widget.MeetTimeSpanner;
import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.widget.PaperStyleLinearLayout;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.widget.FloatNumberEdit;
import com.lib.widgets.YearSpinner;

public class LeaseHouseConentView extends PaperStyleLinearLayout implements HouseContentViewInterface {

	private YearSpinner          spinnerYear;
	private FaceSpanner          spinnerFace;
	private DecoSpinner          spinnerDeco;
	private FloatNumberEdit      editMoney;
	private LeaseTypeSpinner     spinnerLeaseType;
	private BuildingTypeSpinner  spinnerBuildType;
	private TextView             textDevice;
	private MeetTimeSpanner      spinnerMeetTime;
	
	public LeaseHouseConentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LeaseHouseConentView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The dialog currently open from the device field, or null; the back-key handler and the
	 * dismiss listener both clear it.
	 */
	private GoodsSelectionDialog dialogGoods;
	
	private void init(Context context) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.layout_publish_content_lease, this, true);

		editMoney = (FloatNumberEdit) view.findViewById(R.id.editMoney); 
		// The shown price carries the lease unit string as a suffix after two decimals;
		// getHouseInfo strips that same suffix via getPriceUnit before parsing.
		editMoney.setFormatText("%.2f" + context.getString(R.string.unitLeasePrice));
		
		spinnerYear = (YearSpinner)view.findViewById(R.id.spinnerBuildingYear);
		spinnerFace = (FaceSpanner) view.findViewById(R.id.spinnerFace);
		spinnerDeco = (DecoSpinner) view.findViewById(R.id.spinnerDeco);
		spinnerLeaseType = (LeaseTypeSpinner) view.findViewById(R.id.spinnerLeaseType);
		spinnerBuildType = (BuildingTypeSpinner) view.findViewById(R.id.spinnerBuildingType);
		textDevice = (TextView) view.findViewById(R.id.spinnerBasicDevice);
		spinnerMeetTime = (MeetTimeSpanner) view.findViewById(R.id.spinnerMeetingTime);
		
		textDevice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click and seeded from the field's current text,
				// split on single spaces, which matches the separator getGoods joins with.
				dialogGoods = new GoodsSelectionDialog(getContext());
				dialogGoods.setGoods(textDevice.getText().toString(), " ");
				dialogGoods.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = false;
						// Back cancels the dialog and consumes the key by returning true; every
						// other key returns false and gets the dialog's default handling.
						if(keyCode == KeyEvent.KEYCODE_BACK) {
							dialogGoods.cancel();
							dialogGoods = null;
							ret = true;
						}
						return ret;
					}
				});
				dialogGoods.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Runs on every dismissal, including the confirm button's cancel(), so the
						// reference never outlives the dialog.
						dialogGoods = null;
					}
				});
				dialogGoods.setOnGoodsSelectedListener(new GoodsSelectionDialog.OnGoodsSelectedListener() {
					
					@Override
					public void onGoodsSelected(String goods) {
						// An empty selection shows the placeholder rather than blank text, keeping
						// the marker that getHouseInfo maps back to "".
						if(goods == null  ||  goods.length() == 0) {
							textDevice.setText(R.string.pleaseSelect);
						} else {
							textDevice.setText(goods);
						}
					}
				});
				dialogGoods.show();
			}
		});
	}

	@Override
	public void reset() {
		// Every spinner returns to its first entry and the device field to the placeholder.
		editMoney.setText("");
		
		spinnerYear.setSelection(0);
		spinnerFace.setSelection(0);
		spinnerDeco.setSelection(0);
		spinnerLeaseType.setSelection(0);
		spinnerBuildType.setSelection(0);
		textDevice.setText(R.string.pleaseSelect);
		spinnerMeetTime.setSelection(0);
	}

	@Override
	public void BindHouse(HouseInfo info, boolean isSale) {
		if(info == null) {
			reset();
			return;
		}
		
		editMoney.setText(StringToolkit.getFormatedDouble(info.price, true, 2));
		spinnerYear.setSelectionYear(info.year);
		spinnerFace.setCurrentSel(info.face);
		spinnerDeco.setSelectedItem(info.decoration);
		// Only the first chummage element drives the lease type spinner; any further elements are
		// ignored.
		if(info.chummage == null) spinnerLeaseType.setSelection(null);
		else        spinnerLeaseType.setSelection(info.chummage[0]);
		spinnerBuildType.setCurrentSel(info.buildType);
		if(info.goods == null  ||  info.goods.length() == 0)  {
			textDevice.setText(R.string.pleaseSelect);
		} else {
			textDevice.setText(info.goods);
		}
		spinnerMeetTime.setCurrentSel(info.meetTime);
		
	}

	@Override
	public HouseInfo getHouseInfo(HouseInfo info) {
		// A supplied object is updated in place and returned, so fields this method does not set
		// keep their existing values.
		if(info == null)  info = new HouseInfo();
		info.saleType = DataType.ESaleType.LEASE;
		// Removes the unit suffix added by the format text and trims before parsing, so "1200.00"
		// followed by the unit reads as 1200.00.
		info.price = StringToolkit.getFloatFromString(editMoney.getText().toString().replace(getPriceUnit(), "").trim(), 0.0f);
		info.year = (short) spinnerYear.getSelectedYear(spinnerYear.getSelectedItemPosition());
		info.face = spinnerFace.getFaceAt(spinnerFace.getSelectedItemPosition());
		info.decoration = spinnerDeco.getCurrentSel();
		info.buildType = spinnerBuildType.getBuildTypeAt(spinnerBuildType.getSelectedItemPosition());
		String goods = textDevice.getText().toString();
		// Maps the placeholder back to "", so goods that were never chosen are stored as empty.
		info.goods = goods.equals(getContext().getString(R.string.pleaseSelect)) ? "" : goods;
		info.meetTime = spinnerMeetTime.getMeetTimeAt(spinnerMeetTime.getSelectedItemPosition());
		info.u = getPriceUnit();
		String s = spinnerLeaseType.getSelectionLeaseType();
		// When no lease type is selected, info.chummage is left untouched rather than cleared.
		if(s != null) {
			info.chummage = new String[] { s };
		}
		
		return info;
	}

	@Override
	public boolean isSale() {
		return false;
	}
	
	@Override
	public String getPriceUnit() {
		return getContext().getString(R.string.unitLeasePrice);
	}

	@Override
	public void saveStatus(Bundle b) {
	}

	@Override
	public void restoreStatus(Bundle b) {
	}
	
	@Override
	public void setEditable(boolean f) {
		editMoney.setClickable(f);
		editMoney.setFocusable(f);
		editMoney.setFocusableInTouchMode(f);
		spinnerYear.setClickable(f);
		spinnerFace.setClickable(f);
		spinnerDeco.setClickable(f);
		spinnerLeaseType.setClickable(f);
		spinnerBuildType.setClickable(f);
		textDevice.setClickable(f);
		spinnerMeetTime.setClickable(f);
	}
}
