/*
 * Sends delhouse for a user and a house, and exposes the server's code and msg through two
 * getters.
 */
package com.belvetra.housekeeper.asyncactions;

/**
 * 从服务器删除用户的一个房源。
 */
public class DelHouseAction extends AsyncAction {

	public void deleteHouseById(String user, String houseId) {
		request("delhouse", "uid", user, "houseid", houseId);
	}

	public int getResponseCode() {
		return code;
	}

	public String getResponseMsg() {
		return msg;
	}
}
