/*
 * Sends a "resetpassword" request carrying phone, SMS pin and the new password as "pwd".
 */
package com.belvetra.housekeeper.asyncactions;

/**
 * 用短信验证码重设密码；code 为 1 表示成功。
 */
public class ResetPasswordAction2 extends AsyncAction {

	public void resetPassword(String phone, String pin, String newPwd) {
		request("resetpassword", "phone", phone, "pin", pin, "pwd", newPwd);
	}
}
