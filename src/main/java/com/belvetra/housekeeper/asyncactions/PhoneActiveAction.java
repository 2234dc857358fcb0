/*
 * Sends an "activebysms" request with the phone and pin through the inherited request helper.
 */
package com.belvetra.housekeeper.asyncactions;

/**
 * 用短信验证码激活账号；code 为 1 表示成功。
 */
public class PhoneActiveAction extends AsyncAction {

	public void activeBySMS(String phone, String pin) {
		request("activebysms", "phone", phone, "pin", pin);
	}
}
