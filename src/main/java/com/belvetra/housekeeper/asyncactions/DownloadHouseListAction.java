/*
 * Requests gethouselist for a user and a page, page 1 by default. It reads the four counters, then
 * parses each estate element into an EstateInfo and appends it to houses.
 */
package com.belvetra.housekeeper.asyncactions;

import android.content.Context;

import com.belvetra.housekeeper.housesource.EstateInfo;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.util.Vector;

/**
 * 下载用户保存在服务器上的房源（元素 "estate"）以及房源数量的限制和统计。
 */
public class DownloadHouseListAction extends AsyncAction {
	public Vector<EstateInfo> houses = new Vector<EstateInfo>();
	public int maxSuits = 0;
	public int mrcs = 0;
	public int validcnt = 0;
	public int invalidcnt = 0;

	public void getHouseList(Context context, String user) {
		getHouseList(context, user, 1);
	}

	public void getHouseList(Context context, String user, int page) {
		request("gethouselist", "uid", user, "page", Integer.toString(page));
	}

	@Override
	protected void onResult(Document document) throws Exception {
		// Each counter is 0 when its element is missing or is not an integer.
		maxSuits = number(document, "maxSuits", 0);
		mrcs = number(document, "mrcs", 0);
		validcnt = number(document, "validcnt", 0);
		invalidcnt = number(document, "invalidcnt", 0);
		NodeList nodes = document.getElementsByTagName("estate");
		for (int i = 0; i < nodes.getLength(); i++) {
			EstateInfo info = new EstateInfo();
			info.readFromXml(nodes.item(i));
			// houses is only appended to, so another page requested on the same instance is added
			// after the first.
			houses.add(info);
		}
	}
}
