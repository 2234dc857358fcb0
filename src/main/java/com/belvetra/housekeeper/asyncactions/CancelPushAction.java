/*
 * Sends cancelpush with the push id, the user and the house's server id; house must not be null.
 */
package com.belvetra.housekeeper.asyncactions;

import com.belvetra.housekeeper.housesource.EstateInfo;

/**
 * 取消房源的价格推送。
 */
public class CancelPushAction extends AsyncAction {

	public void cancelPushStatus(String pushid, String uid, EstateInfo house) {
		request("cancelpush", "pushid", pushid, "uid", uid, "houseid", house.serverHouseID);
	}
}
