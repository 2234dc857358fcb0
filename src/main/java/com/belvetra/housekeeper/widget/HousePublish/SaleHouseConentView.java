/*
 * Sale-only listing entry form. It inflates the sale layout, fills its widgets from a HouseInfo in
 * BindHouse and copies them back in getHouseInfo, always marking the record as a sale and using
 * the sale total-price unit. There is no lease-type field and no mode switch, so BindHouse ignores
 * its isSale argument and isSale always returns true. The facilities row opens a
 * GoodsSelectionDialog, and the "please select" string stands for an empty selection both when
 * binding and when reading back. saveStatus and restoreStatus neither write to nor read from the
 * Bundle.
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
import com.belvetra.fytmobile.widget.MeetTimeSpanner;
import com.belvetra.fytmobile.widget.PropRightSpinner;
import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.widget.PaperStyleLinearLayout;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.widget.FloatNumberEdit;
import com.lib.widgets.YearSpinner;

/***
 * 出售房源录入界面
 *
 */
public class SaleHouseConentView extends PaperStyleLinearLayout implements HouseContentViewInterface {
	private FloatNumberEdit		editMoney;		// 价格
	private PropRightSpinner	spinnerPropRight;// 房本性质（出售）
	private YearSpinner			spinnerYear;    // 房龄
	private FaceSpanner			spinnerFace;	// 朝向
	private DecoSpinner			spinnerDeco;	// 装修
	private BuildingTypeSpinner	spinnerBuildType; // 建筑类型
	private TextView			textDevice;		// 配套设施
	private MeetTimeSpanner		spinnerMeetTime;// 面签时间

	/**
	 * Set while the facilities dialog is open, and cleared by its back-key and dismiss listeners.
	 */
	private GoodsSelectionDialog dialogGoods;

	public SaleHouseConentView(Context context) {
		super(context);
		init(context);
	}

	public SaleHouseConentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * isSale is ignored because this form handles only sales; a null info clears every field
	 * through reset.
	 */
	@Override
	public void BindHouse(HouseInfo info, boolean isSale) {
		if (info == null) {
			reset();
		} else {
			editMoney.setText(StringToolkit.getFormatedDouble(info.price, true, 2));
			spinnerYear.setSelectionYear(info.year);
			spinnerFace.setCurrentSel(info.face);
			spinnerDeco.setSelectedItem(info.decoration);
			spinnerPropRight.setCurrentSel(info.propRight);
			spinnerBuildType.setCurrentSel(info.buildType);

			// Null or empty goods show the placeholder so the row is never blank; getHouseInfo
			// maps the placeholder back to an empty string.
			if (info.goods == null || info.goods.length() == 0)
				textDevice.setText(R.string.pleaseSelect);
			else
				textDevice.setText(info.goods);

			spinnerMeetTime.setCurrentSel(info.meetTime);
		}
	}

	@Override
	public HouseInfo getHouseInfo(HouseInfo src) {
		// Writes into the given object, or into a new one when null; chummage and any other field
		// not set here is left untouched.
		if (src == null ) {
			src = new HouseInfo();
		}

		src.saleType = DataType.ESaleType.SALE;
		// The unit suffix added by the edit's format is removed before parsing; with unit U,
		// "250.00U" is parsed from "250.00". 0.0f is passed as the fallback argument.
		src.price = StringToolkit.getFloatFromString(editMoney.getText().toString().replace(getPriceUnit(), "").trim(), 0.0f);
		src.year = (short) spinnerYear.getSelectedYear(spinnerYear.getSelectedItemPosition());
		src.face = spinnerFace.getFaceAt(spinnerFace.getSelectedItemPosition());
		src.decoration = spinnerDeco.getCurrentSel();
		src.propRight = spinnerPropRight.getPropRightAt(spinnerPropRight.getSelectedItemPosition());
		src.buildType = spinnerBuildType.getBuildTypeAt(spinnerBuildType.getSelectedItemPosition());
		String goods = textDevice.getText().toString();
		// The placeholder is stored as an empty string so an unselected facilities row does not
		// save the prompt as data.
		src.goods = goods.equals(getContext().getString(R.string.pleaseSelect)) ? "" : goods;
		src.meetTime = spinnerMeetTime.getMeetTimeAt(spinnerMeetTime.getSelectedItemPosition());
		src.u = getPriceUnit();
		
		return src;
	}

	@Override
	public boolean isSale() {
		// Constant because this form has no lease mode.
		return true;
	}

	@Override
	public void reset() {
		editMoney.setText("");
		spinnerYear.setSelection(0);
		spinnerFace.setSelection(0);
		spinnerDeco.setSelection(0);
		spinnerPropRight.setSelection(0);
		spinnerBuildType.setSelection(0);
		textDevice.setText(R.string.pleaseSelect);
		spinnerMeetTime.setSelection(0);
	}

	@Override
	public String getPriceUnit() {
		return getContext().getString(R.string.unitSaleTotalPrice);
	}

	@Override
	public void setEditable(boolean editable) {
		// Unlike the mixed form, the price box is included in the clickable toggling here.
		editMoney.setClickable(editable);
		spinnerYear.setClickable(editable);
		spinnerFace.setClickable(editable);
		spinnerDeco.setClickable(editable);
		spinnerPropRight.setClickable(editable);
		spinnerBuildType.setClickable(editable);
		textDevice.setClickable(editable);
		spinnerMeetTime.setClickable(editable);
	}

	/**
	 * No-op: this form has no mode to persist and writes nothing to the Bundle.
	 */
	@Override
	public void saveStatus(Bundle bundle) {
	}

	/**
	 * No-op counterpart of saveStatus.
	 */
	@Override
	public void restoreStatus(Bundle bundle) {
	}
	
	void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_publish_content_sale, this, true);

        editMoney = (FloatNumberEdit)v.findViewById(R.id.editMoney);
        // The sale unit is set once, since no mode switch ever changes it; getHouseInfo strips
        // this same suffix.
        editMoney.setFormatText("%.2f" + context.getString(R.string.unitSaleTotalPrice));
        spinnerYear = (YearSpinner)v.findViewById(R.id.spinnerBuildingYear);
        spinnerFace = (FaceSpanner)v.findViewById(R.id.spinnerFace);
        spinnerDeco = (DecoSpinner)v.findViewById(R.id.spinnerDeco);
        spinnerPropRight = (PropRightSpinner)v.findViewById(R.id.spinnerPropRight);
        spinnerBuildType = (BuildingTypeSpinner)v.findViewById(R.id.spinnerBuildingType);
        textDevice = (TextView)v.findViewById(R.id.spinnerBasicDevice);
        spinnerMeetTime = (MeetTimeSpanner)v.findViewById(R.id.spinnerMeetingTime);
		textDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each tap, seeded with the row's current text and a
				// space as the second argument.
				dialogGoods = new GoodsSelectionDialog(getContext());
				dialogGoods.setGoods(textDevice.getText().toString(), " ");
				dialogGoods.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean result = false;
						// Back cancels the dialog and clears the reference; returning true
						// consumes the key so it is not handled again.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							dialogGoods.cancel();

							dialogGoods = null;
							result = true;
						}

						return result;
					}
				});
				dialogGoods.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dialogGoods = null;
					}
				});
				dialogGoods.setOnGoodsSelectedListener(new GoodsSelectionDialog.OnGoodsSelectedListener() {
					@Override
					public void onGoodsSelected(String goods) {
						// An empty selection restores the placeholder, keeping the empty-string
						// mapping in getHouseInfo consistent.
						if (goods == null || goods.length() == 0) {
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
}
