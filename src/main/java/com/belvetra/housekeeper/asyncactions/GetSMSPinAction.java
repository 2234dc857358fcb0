/*
 * Sends getpin with the phone number; the outcome is read from the inherited code.
 */
package com.belvetra.housekeeper.asyncactions;

/**
 * 请服务器向手机发送短信验证码；code 为 1 表示已发送。
 */
public class GetSMSPinAction extends AsyncAction {

	public void getPin(String phone) {
		request("getpin", "phone", phone);
	}
}
