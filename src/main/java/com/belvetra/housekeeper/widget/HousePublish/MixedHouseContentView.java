/*
 * Combined sale/lease listing entry form. It inflates one layout holding every field, and a single
 * isSale flag decides three things: which of the property-right and lease-type rows is visible,
 * which price title is shown, and which unit the price box uses for its hint and format. BindHouse
 * switches the mode through setHouseType and then copies a HouseInfo into the widgets, while
 * getHouseInfo reads them back, taking saleType and the price unit from the current mode. The
 * facilities row is a TextView that opens a GoodsSelectionDialog, and the "please select" string
 * stands for an empty selection in both directions. saveStatus and restoreStatus carry the view
 * state and the mode through a Bundle.
 */
package com.belvetra.housekeeper.widget.HousePublish;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.belvetra.fytmobile.widget.PropRightSpinner;
import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.widget.PaperStyleLinearLayout;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.widget.FloatNumberEdit;
import com.lib.widgets.YearSpinner;

/***
 * 混合样式的房源录入界面
 */
public class MixedHouseContentView extends PaperStyleLinearLayout implements HouseContentViewInterface {
	private FloatNumberEdit			editMoney;						// 价格/月租
	private TextView				editPriceTitle;
	private PropRightSpinner		spinnerPropRight;				// 房本性质（出售）
	private YearSpinner				spinnerYear;					// 房龄
	private FaceSpanner				spinnerFace;					// 朝向
	private DecoSpinner				spinnerDeco;					// 装修
	private LeaseTypeSpinner		spinnerLeaseType;				// 租住方式（出租）
	private BuildingTypeSpinner		spinnerBuildType;				// 建筑类型
	private TextView				textDevice;						// 配套设施
	private MeetTimeSpanner			spinnerMeetTime;				// 面签时间
	/**
	 * Rows wrapping the sale-only and lease-only spinners; setHouseType toggles their visibility.
	 */
	private View					layoutPropRight;
	private View					layoutLeaseType;

	/**
	 * Set only while the facilities dialog is open, and cleared by the back-key and dismiss
	 * listeners set in init.
	 */
	private GoodsSelectionDialog	dialogGoods;					// 配套设施选择
	/**
	 * Changed only through setHouseType.
	 */
	private boolean					isSale;							// 当前房源状态

	public MixedHouseContentView(Context ctx) {
		super(ctx);
		init(ctx);
	}

	public MixedHouseContentView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init(ctx);
	}

	/**
	 * The mode is switched before any values are filled, so the visible rows, title and price
	 * format match the record. A null info clears the fields through reset but keeps the new mode.
	 * Only the first element of chummage is shown.
	 */
	@Override
	public void BindHouse(HouseInfo info, boolean isSale) {
		// 先设置房源类型
		setHouseType(isSale);

		// 再设置内容
		if (info == null) {
			reset();
		} else {
			editMoney.setText(StringToolkit.getFormatedDouble(info.price, true, 2));
			spinnerYear.setSelectionYear(info.year);
			spinnerFace.setCurrentSel(info.face);
			spinnerDeco.setSelectedItem(info.decoration);
			spinnerPropRight.setCurrentSel(info.propRight);
			if (info.chummage == null)
				spinnerLeaseType.setSelection(null);
			else
				spinnerLeaseType.setSelection(info.chummage[0]);

			spinnerBuildType.setCurrentSel(info.buildType);

			if (info.goods == null || info.goods.length() == 0)
				textDevice.setText(R.string.pleaseSelect);
			else
				textDevice.setText(info.goods);

			spinnerMeetTime.setCurrentSel(info.meetTime);
		}
	}

	/**
	 * 将界面内容填充到房源数据
	 */
	@Override
	public HouseInfo getHouseInfo(HouseInfo src) {
		// Fills the caller's object in place when one is given, otherwise a fresh one; fields not
		// written here keep their previous values.
		if (src == null) {
			src = new HouseInfo();
		}

		if (isSale) {
			src.saleType = DataType.ESaleType.SALE;
		} else {
			src.saleType = DataType.ESaleType.LEASE;
		}

		// The edit text may carry the unit suffix from its format string, so the unit is removed
		// before parsing; with unit U, "1500.00U" becomes "1500.00". 0.0f is passed as the
		// fallback argument.
		src.price = StringToolkit.getFloatFromString(editMoney.getText().toString().replace(getPriceUnit(), "").trim(), 0.0f);
		src.year = (short) spinnerYear.getSelectedYear(spinnerYear.getSelectedItemPosition());
		src.face = spinnerFace.getFaceAt(spinnerFace.getSelectedItemPosition());
		src.decoration = spinnerDeco.getCurrentSel();
		src.buildType = spinnerBuildType.getBuildTypeAt(spinnerBuildType.getSelectedItemPosition());
		String goods = textDevice.getText().toString();
		// The placeholder text means nothing was chosen, so it is stored as an empty string,
		// mirroring BindHouse.
		src.goods = goods.equals(getContext().getString(R.string.pleaseSelect)) ? "" : goods;
		src.meetTime = spinnerMeetTime.getMeetTimeAt(spinnerMeetTime.getSelectedItemPosition());
		// Property right is read even in lease mode, and the lease type below even in sale mode,
		// although one of their rows is hidden.
		src.propRight = spinnerPropRight.getPropRightAt(spinnerPropRight.getSelectedItemPosition());
		src.u = getPriceUnit();
		String lease = spinnerLeaseType.getSelectionLeaseType();
		// Only a non-null lease type replaces chummage; otherwise src keeps the array it already
		// had, or null for a new object.
		if (lease != null) {
			src.chummage = new String[] { lease };
		}

		return src;
	}

	// 当前是否是出售房源
	@Override
	public boolean isSale() {
		return isSale;
	}

	// 重置控件内容
	@Override
	public void reset() {
		// Returns every spinner to its first entry and the facilities row to the placeholder; the
		// sale/lease mode is left unchanged.
		spinnerPropRight.setSelection(0);
		editMoney.setText("");
		spinnerYear.setSelection(0);
		spinnerFace.setSelection(0);
		spinnerDeco.setSelection(0);
		spinnerLeaseType.setSelection(0);
		spinnerBuildType.setSelection(0);
		textDevice.setText(R.string.pleaseSelect);
		spinnerMeetTime.setSelection(0);
	}

	/**
	 * 获取当前价格单位
	 */
	@Override
	public String getPriceUnit() {
		// The unit depends only on isSale, so it changes as soon as setHouseType flips the flag.
		return isSale ? getContext().getString(R.string.unitSaleTotalPrice) : getContext().getString(
				R.string.unitLeasePrice);
	}

	/**
	 * 设置控件的可编辑状态，注意输入框除外
	 */
	@Override
	public void setEditable(boolean editable) {
		spinnerYear.setClickable(editable);
		spinnerFace.setClickable(editable);
		spinnerLeaseType.setClickable(editable);
		spinnerBuildType.setClickable(editable);
		spinnerPropRight.setClickable(editable);
		spinnerDeco.setClickable(editable);
		spinnerMeetTime.setClickable(editable);
		textDevice.setClickable(editable);
	}

	/**
	 * 保存当前控件状态
	 * 
	 * @param bundle 保存到此bundle
	 */
	@Override
	public void saveStatus(Bundle bundle) {
		// View state comes from this layout's onSaveInstanceState. The mode is stored separately
		// because the rows, title and price format are rebuilt from it by setHouseType.
		Parcelable parc = onSaveInstanceState();
		bundle.putParcelable("MHCView_Parcel", parc);
		bundle.putBoolean("MHCView_isSale", isSale);
	}

	/**
	 * 恢复保存的状态数据
	 * 
	 * @param bundle 保存过数据的bundle
	 */
	@Override
	public void restoreStatus(Bundle bundle) {
		Parcelable parc = bundle.getParcelable("MHCView_Parcel");
		if (parc != null) {
			onRestoreInstanceState(parc);
		}
		// The mode is applied after the view state and defaults to sale when the key is missing,
		// matching the mode init starts in.
		setHouseType(bundle.getBoolean("MHCView_isSale", true));
	}

	// 设置当前房源类型
	public void setHouseType(boolean isSale) {
		// The guard makes a call with the current value a no-op, so the UI is reworked only on a
		// real change.
		if (this.isSale != isSale) {
			this.isSale = isSale;

			// 取得当前单位
			String unit = getPriceUnit();
			if (isSale) {
				layoutPropRight.setVisibility(View.VISIBLE);
				layoutLeaseType.setVisibility(View.GONE);

				editPriceTitle.setText(R.string.titlePriceSale);
			} else {
				layoutPropRight.setVisibility(View.GONE);
				layoutLeaseType.setVisibility(View.VISIBLE);

				editPriceTitle.setText(R.string.titlePriceLease);
			}

			editMoney.setHint(unit);
			// The format appends the unit to a two-decimal number; this is the suffix getHouseInfo
			// strips before parsing.
			editMoney.setFormatText("%.2f" + unit);
		}
	}

	// 初始化
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because the layout is attached to this view, inflate returns this layout itself, so
		// findViewById on v and on this search the same tree.
		View v = inflater.inflate(R.layout.layout_publish_content_mix, this, true);

		editPriceTitle = (TextView) findViewById(R.id.editPriceTitle);
		editMoney = (FloatNumberEdit) v.findViewById(R.id.editMoney);
		// Starts with the lease unit; the setHouseType(true) call at the end of init replaces it
		// with the sale unit.
		editMoney.setFormatText("%.2f" + context.getString(R.string.unitLeasePrice));
		layoutPropRight = v.findViewById(R.id.layout_propRight);
		layoutLeaseType = v.findViewById(R.id.layout_leaseType);
		spinnerPropRight = (PropRightSpinner) v.findViewById(R.id.spinnerPropRight);
		spinnerYear = (YearSpinner) v.findViewById(R.id.spinnerBuildingYear);
		spinnerFace = (FaceSpanner) v.findViewById(R.id.spinnerFace);
		spinnerDeco = (DecoSpinner) v.findViewById(R.id.spinnerDeco);
		spinnerLeaseType = (LeaseTypeSpinner) v.findViewById(R.id.spinnerLeaseType);
		spinnerBuildType = (BuildingTypeSpinner) v.findViewById(R.id.spinnerBuildingType);
		textDevice = (TextView) v.findViewById(R.id.spinnerBasicDevice);
		spinnerMeetTime = (MeetTimeSpanner) v.findViewById(R.id.spinnerMeetingTime);
		textDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap, seeded with the row's current text (possibly
				// the placeholder) and a space as the second argument.
				dialogGoods = new GoodsSelectionDialog(getContext());
				dialogGoods.setGoods(textDevice.getText().toString(), " ");
				dialogGoods.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean result = false;
						// Back cancels the dialog and drops the reference; returning true consumes
						// the key so the default back handling does not also run.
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
						// An empty result shows the placeholder again, which getHouseInfo turns
						// back into an empty string.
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

		// isSale is forced to false first because setHouseType acts only on a change; going from
		// false to true runs the sale branch and applies its rows, title, hint and format.
		isSale = false;
		setHouseType(true);
	}
}
