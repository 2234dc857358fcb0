/*
 * Common contract for the sale, lease and mixed content forms: binding a HouseInfo, reading it
 * back, resetting, saving state and editability.
 */
package com.belvetra.housekeeper.widget.HousePublish;

import android.os.Bundle;

import com.belvetra.fytHouse.Data.HouseInfo;

public interface HouseContentViewInterface {

	public void reset();
	public void BindHouse(HouseInfo info, boolean isSale);
	public HouseInfo getHouseInfo(HouseInfo info);
	public String getPriceUnit();
	public void saveStatus(Bundle b);
	public void restoreStatus(Bundle b);
	public boolean isSale();
	public void setEditable(boolean editable);
}
