/*
 * Builds a house content view and binds a HouseInfo to it before returning it: createView picks
 * the sale or lease form from isSale, while createMixedView always builds the mixed form and
 * passes isSale on to BindHouse.
 */
package com.belvetra.housekeeper.widget.HousePublish;

import android.content.Context;

import com.belvetra.fytHouse.Data.HouseInfo;

public abstract class HouseContentViewFactory {

	public static HouseContentViewInterface createView(Context context, HouseInfo info, boolean isSale) {
		HouseContentViewInterface h;
		if(isSale)  h = new SaleHouseConentView(context);
		else        h = new LeaseHouseConentView(context);
		h.BindHouse(info, isSale);
		return h;
	}
	
	public static HouseContentViewInterface createMixedView(Context context, HouseInfo info, boolean isSale) {
		HouseContentViewInterface h = new MixedHouseContentView(context);
		h.BindHouse(info, isSale);
		return h;
	}
}
