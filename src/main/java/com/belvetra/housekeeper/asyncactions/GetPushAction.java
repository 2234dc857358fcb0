/*
 * Requests getpush for a user, a city and a house. The two numbers default to 0 and the three
 * texts to null when their elements are missing.
 */
package com.belvetra.housekeeper.asyncactions;

import org.w3c.dom.Document;

/**
 * 读取房源的价格推送设置：type（1 出售，2 出租，其他为未订阅）、pushtype、价格区间和推送编号。
 */
public class GetPushAction extends AsyncAction {
	public int type = 0;
	public int pushtype = 0;
	public String priceRange = null;
	public String totalRange = null;
	public String pushid = null;

	public void getHousePushStatus(String uid, String city, String houseId) {
		request("getpush", "uid", uid, "city", city, "houseid", houseId);
	}

	@Override
	protected void onResult(Document document) {
		// A missing type element gives 0, which falls among the not-subscribed values.
		type = number(document, "type", 0);
		pushtype = number(document, "pushtype", 0);
		priceRange = text(document, "priceRange");
		totalRange = text(document, "totalRange");
		pushid = text(document, "pushid");
	}
}
