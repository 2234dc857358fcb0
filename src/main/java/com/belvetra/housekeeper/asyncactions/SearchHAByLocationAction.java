/*
 * Requests the communities near a coordinate in a city. When the XML reply arrives, onResult turns
 * each "ha" element into a CommItem and appends it to the public has list.
 */
package com.belvetra.housekeeper.asyncactions;

import com.belvetra.fytperson.Data.HouseSource.CommItem;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.util.Vector;

/**
 * 查询一个位置周边的小区（元素 "ha"，坐标为 WGS-84）。
 */
public class SearchHAByLocationAction extends AsyncAction {
	/**
	 * Filled only by onResult and not cleared in this class, so a second search on the same
	 * instance adds to the first one's results.
	 */
	public Vector<CommItem> has = new Vector<CommItem>();

	public void searchHA(String city, String lng, String lat) {
		request("searchha", "city", city, "lng", lng, "lat", lat);
	}

	@Override
	protected void onResult(Document document) throws Exception {
		NodeList nodes = document.getElementsByTagName("ha");
		for (int i = 0; i < nodes.getLength(); i++) {
			CommItem item = new CommItem();
			// Each CommItem parses its own fields from the element.
			item.readFromXml(nodes.item(i));
			has.add(item);
		}
	}
}
