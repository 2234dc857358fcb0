/*
 * Holds the fields of a registration form and checks them before submission; isInfoComplete runs
 * its checks in a fixed order and stops at the first one that fails, reporting only that message.
 */
package com.belvetra.housekeeper.protocol;

import com.belvetra.housekeeper.util.StringToolkit;

import java.io.Serializable;

public class RegistInfo implements Serializable {

	private static final long serialVersionUID = 314932275342617786L;
	public String uid;
	public String pwd;
	public String sn;
	public String userName;
	public String email;
	public String phone;
	public String cityCode;
	public String apiKey;

	/**
	 * Returns true when every check passes; a non-null outErrString is always cleared first, so it
	 * ends up empty on success. cityCode and apiKey are not checked.
	 */
	public boolean isInfoComplete(StringBuffer outErrString) {
		
		String s = null;
		boolean bResult = true;

		if (uid == null || uid.length() == 0) {
			s = "请填写用户账号";
			bResult = false;
		} else if (uid.length() < 4 || uid.length() > 16) {
			s = "用户名必须在4~16个字符之间";
			bResult = false;
		} else if (pwd == null || pwd.length() == 0) {
			s = "请填写用户密码";
			bResult = false;
		} else if (pwd.length() < 6) {
			s = "用户密码必须在6位以上";
			bResult = false;
		} else if (sn == null || sn.length() == 0) {
			s = "请填写sn";
			bResult = false;
		} else if (userName == null || userName.length() == 0) {
			s = "请填写用户名";
			bResult = false;
		}else if (phone == null || phone.length() == 0) {
			s = "请填写电话号码";
			bResult = false;
		}else if (email == null || email.length() == 0) {
			s = "请填写email";
			bResult = false;
		}else if (isUserIllegal()) {
			s = "用户账户只能包含数字、字母与下划线";
			bResult = false;
		}else if (StringToolkit.isIllegalEmail(email)) {
			s = "请填写正确的邮箱地址";
			bResult = false;
		}
		
		if (outErrString != null) {
			outErrString.delete(0, outErrString.length());
			if (s != null)
				outErrString.append(s);
		}
		return bResult;			
	}
	
	private boolean isUserIllegal()
	{
		if (uid == null || uid.length() == 0)
			return true;

		int nLen = uid.length();
		char[] cs = uid.toCharArray();
		// Any char outside 0-9, a-z, A-Z and underscore makes the uid illegal: "user_1" passes,
		// while "user-1" fails at the hyphen.
		for (int i=0; i<nLen; ++i)
		{
			if (cs[i] >= '0' && cs[i] <= '9')
				continue;
			if (cs[i] >= 'a' && cs[i] <= 'z')
				continue;
			if (cs[i] >= 'A' && cs[i] <= 'Z')
				continue;
			if (cs[i] == '_')
				continue;
			return true;
		}
		return false;
	}

}
