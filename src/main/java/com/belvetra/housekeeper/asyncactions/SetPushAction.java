/*
 * Posts a price-push setting for one house and stores the reply's numeric Result element. Callers
 * check Result for 1 after the request completes.
 */
package com.belvetra.housekeeper.asyncactions;

import com.belvetra.housekeeper.housesource.EstateInfo;

import org.w3c.dom.Document;

/**
 * 设置房源的价格推送；Result 为 1 表示成功。
 * @see GetPushAction type（1 出售，2 出租）和 pushtype 的含义
 */
public class SetPushAction extends AsyncAction {
	public int Result = 0;

	public void setHousePushStatus(String pushid, String uid, EstateInfo house, int type, int pushtype, String price) {
		// house must not be null. The city is sent as null when the house has no detail, and type
		// and pushtype go out as decimal text.
		request("setpush", "pushid", pushid, "uid", uid, "houseid", house.serverHouseID, "guid", house.GUID_2,
				"city", house.detail != null ? house.detail.city : null, "type", Integer.toString(type),
				"pushtype", Integer.toString(pushtype), "price", price);
	}

	@Override
	protected void onResult(Document document) {
		// Reads Result through the inherited number helper, passing 0 as the fallback value.
		Result = number(document, "Result", 0);
	}
}
