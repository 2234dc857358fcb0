/*
 * Requests getuserinfo and keeps starttime and endtime as raw text, null when absent; no date
 * parsing happens here.
 */
package com.belvetra.housekeeper.asyncactions;

import org.w3c.dom.Document;

/**
 * 读取用户所购服务的开始和到期日期（yyyy-MM-dd）。
 */
public class GetUserInfoAction extends AsyncAction {
	private String startTime = null;
	private String endTime = null;

	public void getUserInfo(String user) {
		request("getuserinfo", "uid", user);
	}

	@Override
	protected void onResult(Document document) {
		startTime = text(document, "starttime");
		endTime = text(document, "endtime");
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
