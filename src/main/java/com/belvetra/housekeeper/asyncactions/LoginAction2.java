/*
 * Sends login with the user and password, and copies the reply's two flags and profile texts into
 * public fields.
 */
package com.belvetra.housekeeper.asyncactions;

import org.w3c.dom.Document;

/**
 * 登录旧版账号：login_Success 为 1 表示成功，login_Permission 为 1 表示已激活。
 */
public class LoginAction2 extends AsyncAction {
	public int login_Success = 0;
	public int login_Permission = 0;
	public String info = null;
	public String uid = null;
	public String username = null;
	public String sex = null;
	public String phone = null;
	public String email = null;

	public void login(String user, String pwd) {
		request("login", "uid", user, "pwd", pwd);
	}

	@Override
	protected void onResult(Document document) {
		// Both flags default to 0, so a failed or incomplete reply reads as not logged in and not
		// activated.
		login_Success = number(document, "login_Success", 0);
		login_Permission = number(document, "login_Permission", 0);
		info = text(document, "info");
		uid = text(document, "uid");
		username = text(document, "username");
		sex = text(document, "sex");
		phone = text(document, "phone");
		email = text(document, "email");
	}

	@Override
	protected void finish() {
		// 请求失败时把原因作为提示
		if (login_Success != 1 && info == null) {
			info = getErrorMessage();
		}
		super.finish();
	}
}
