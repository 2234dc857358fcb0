/*
 * Static helpers for the housekeeper screens: an exit confirmation dialog, conversion of a
 * community item into a HaInfo, short display labels for an estate's assessment data, an
 * editability rule for estates, and styling for the estate detail widget. The methods share no
 * state.
 */
package com.belvetra.housekeeper.toolkit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;

import com.belvetra.fytperson.Data.HouseSource.CommItem;
import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.analyze.AssessParam;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.belvetra.housekeeper.housesource.HaInfo;
import com.belvetra.housekeeper.widget.MultpleBlockTextView;
import com.belvetra.housekeeper.util.StringToolkit;

import java.util.Vector;

public final class Toolkit {
	
	/**
	 * 构建退出对话
	 */
	public static Dialog createExitDlg(Context context, DialogInterface.OnClickListener click, DialogInterface.OnKeyListener keyListener) {
		// Both buttons get the same click listener, so it has to tell them apart by the which
		// argument.
		AlertDialog builder = new AlertDialog.Builder(context).create();
		String appName = context.getString(R.string.app_name_full);
		builder.setTitle(appName);
		builder.setMessage("确定要退出" + appName + "吗");
		builder.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.sure), click);
		builder.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), click);
		builder.setOnKeyListener(keyListener);
		return builder;
	}
	
	public static HaInfo convertHaInfoFromFytHa(CommItem comm) {
		HaInfo haInfo = null;
		if (comm == null) {
			return haInfo;
		}
		haInfo = new HaInfo();
		haInfo.generateGUID();
		haInfo.cityCode = comm.cityCode;
		// A known district's text is put before the address with a space, so district "X" and
		// address "Y Road" give "X Y Road".
		haInfo.address = (comm.district != null ? comm.district.text + " " : "") + comm.address;
		if (comm.district != null) {
			haInfo.districtCode = comm.district.id;
		}
		haInfo.id = comm.id;
		haInfo.location = comm.location;
		haInfo.name = comm.name;
		
		return haInfo;
	}
	
	/**
	 * Returns null for a missing estate or detail, or when no label was built; otherwise labels
	 * come in the order type, size, floor, facing, decoration, and any unknown value is skipped.
	 */
	public static String[] getEstateSizeUIText(Context context, EstateInfo estate) {
		String[] retStrings = null;
		if (estate == null || estate.detail == null) {
			return retStrings;
		}
		Resources res = context.getResources();
		AssessParam assessPara = estate.detail;
		Vector<String> value = new Vector<String>();
		
		// Only codes 11, 21 and 22 get a label (residential, office, commercial); any other code
		// adds nothing.
		if (assessPara.proptype == 11) {
			value.add("住宅");
		} else if (assessPara.proptype == 21) {
			value.add("办公");
		} else if (assessPara.proptype == 22) {
			value.add("商业");
		}
		
		if (assessPara.size > 0) {
			// Size is truncated to int, so 89.7 shows as "89" followed by the unit string.
			value.add((int)assessPara.size + " " + res.getString(R.string.unitsize));
		}
		
		String floor = StringToolkit.getFloorText(assessPara.floor, assessPara.floorHeight,
				true, "层");
		if (floor.length() != 0) {
			value.add(floor);
		}
		
		String facecode = null;
		int faceIndex = DataType.getFaceStrArrayIndex(DataType.getFaceByNumber(assessPara.faceCode));
		// The bounds check keeps an out-of-range index, such as a negative one, from throwing;
		// that facing is just left out.
		if (faceIndex >= 0 && faceIndex < DataType.FacesStr.length) {
			facecode = DataType.FacesStr[faceIndex];
		}
		if (facecode != null) {
			value.add(facecode);
		}
		
		facecode = DataType.getDecoDescription(DataType.getDecorationByNumber(assessPara.decoCode));
		if (facecode != null) {
			value.add(facecode);
		}
		
		if (!value.isEmpty()) {
			retStrings = new String[value.size()];
			value.toArray(retStrings);
		}
		return retStrings;
	}
	
	public static boolean isEstateInfoEditable(EstateInfo e) {
		boolean bRet = false;
		if(e != null){
			if(e.isCreateByUser){
				// User-created estates are editable only when checkStatus is 1, other estates
				// always are, and null never is.
				bRet = (e.checkStatus == 1)?true:false;
			}else{
				bRet = true;
			}
		}
		return bRet;
	}
	
	public static void initEstateInfoDetailWidget(MultpleBlockTextView detailText) {
		detailText.setTextColors(new int[]{Color.WHITE,Color.BLACK});
		detailText.setBackgrounds(new int[]{R.drawable.bg_estate_darkblue,R.drawable.bg_estate_blue});
		detailText.setSubTextPadding(8, 4);
		detailText.setSubTextDistance(2, 3);
	}
}
