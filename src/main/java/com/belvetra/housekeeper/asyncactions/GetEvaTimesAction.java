/*
 * Requests getevatimes for a user and reads resultCode, evaTimes and houseCount, each 0 when
 * absent or not an integer.
 */
package com.belvetra.housekeeper.asyncactions;

import org.w3c.dom.Document;

/**
 * 读取用户剩余的估价次数和房源数；resultCode 为 1 表示成功。
 */
public class GetEvaTimesAction extends AsyncAction {
	public int resultCode = 0;
	public int evaTimes = 0;
	public int houseCount = 0;

	public void getEvaTimes(String user) {
		request("getevatimes", "uid", user);
	}

	@Override
	protected void onResult(Document document) {
		resultCode = number(document, "resultCode", 0);
		evaTimes = number(document, "evaTimes", 0);
		houseCount = number(document, "houseCount", 0);
	}
}
