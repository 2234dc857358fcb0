/*
 * Requests assesshistory. onResult turns each record element into an AssessHistoryRecord tagged
 * "history", reading its fields with value, and getHistory returns the collected list.
 */
package com.belvetra.housekeeper.asyncactions;

import com.belvetra.housekeeper.housesource.assess.AssessHistoryRecord;
import com.belvetra.housekeeper.util.StringToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.Vector;

/**
 * 下载一个房源在服务器上的估价记录（元素 "record"：reportid、date、totalprice、singleprice、flag、path、param 以及估价结果 content）。
 */
public class DownloadAssessHistory extends AsyncAction {
	private Vector<AssessHistoryRecord> history = new Vector<AssessHistoryRecord>();

	public void getAssessHistoryByUid(String uid, String suitcode, int flag) {
		// flag is sent as its decimal text.
		request("assesshistory", "uid", uid, "suitcode", suitcode, "flag", Integer.toString(flag));
	}

	@Override
	protected void onResult(Document document) {
		NodeList nodes = document.getElementsByTagName("record");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			AssessHistoryRecord record = new AssessHistoryRecord("history");
			// Missing or unparseable prices become 0. The flag text goes through
			// getIntegerFromString with 10 and -1 and is then narrowed to short, and the first
			// argument is null.
			record.setValues(null, value(node, "date"), value(node, "path"),
					StringToolkit.getFloatFromString(value(node, "totalprice"), 0),
					StringToolkit.getFloatFromString(value(node, "singleprice"), 0), value(node, "param"),
					(short) StringToolkit.getIntegerFromString(value(node, "flag"), 10, -1));
			record.reportid = value(node, "reportid");
			record.content = value(node, "content");
			// The list is only appended to, so a second request on the same instance adds to the
			// earlier records.
			history.add(record);
		}
	}

	/**
	 * Searches all descendants, not just direct children, and returns the first match's text
	 * content, or null when the tag is absent.
	 */
	private static String value(Element node, String tag) {
		NodeList nodes = node.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}

	public Vector<AssessHistoryRecord> getHistory() {
		return history;
	}
}
