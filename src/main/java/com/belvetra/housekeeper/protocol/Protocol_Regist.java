/*
 * Registers a user by sending the fields of a RegistInfo as query parameters of one HTTP GET and
 * turning the server reply into an ExcuteResultData. regist starts a run only when none is in
 * progress, and doBackGround does the request and parsing.
 */
package com.belvetra.housekeeper.protocol;

import com.lib.Logger;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.network.NetResult;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.StringToolkit;

import java.net.URLEncoder;

public class Protocol_Regist extends Protocol {

	@Override
	protected ExcuteResultData doBackGround(Object params) {
		// params must be a RegistInfo, and any other type throws ClassCastException here.
		RegistInfo regInfo = (RegistInfo)params;
		ExcuteResultData result = new ExcuteResultData();

		result.success = true;
		
		final StringBuffer url = new StringBuffer("http://reg.example/webservice/fd_reg.html?matchrand=a0b92382");
		url.append(StringToolkit.getHtmlGetParam("uid", regInfo.uid));
		url.append(StringToolkit.getHtmlGetParam("pwd", regInfo.pwd));
		url.append(StringToolkit.getHtmlGetParam("sn", regInfo.sn));
		// userName is URL-encoded inline and left out when null, unlike the fields added through
		// getHtmlGetParam.
		if (regInfo.userName != null)
			url.append("&username=" + URLEncoder.encode(regInfo.userName));
		url.append(StringToolkit.getHtmlGetParam("email", regInfo.email));
		url.append(StringToolkit.getHtmlGetParam("phone", regInfo.phone));
		// fall back to the default key when none is given
		if (regInfo.apiKey != null && regInfo.apiKey.length() != 0)
			url.append("&key=" + regInfo.apiKey);
		else
			url.append("&key=YOUR_API_KEY");

		Logger.v(this, "ready to registUser: " + regInfo.uid);
		String s;
		try {
			s = Network.HttpGetThrowException(url.toString());
		} catch (Exception e) {
			e.printStackTrace();
			result.success = false;
			// The request stage uses -99 and the parse stage below uses -97, so callers can tell a
			// failed request from an unreadable reply.
			result.errCode = -99L;
			result.errMsg = e.toString();
			return result;
		}

		try {
			NetResult netResult = NetResult.createInstance(s);
			if (netResult == null) {
				result.success = false;
				result.errCode = -97L;
				result.errMsg = s;
			} else {
				// A reply code of 0 means success; any other code is passed on together with its
				// desc.
				if (netResult.code == 0) {
					result.success = true;
				} else {
					result.success = false;
					result.errCode = netResult.code;
					result.errMsg = netResult.desc;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.success = false;
			result.errCode = -97L;
			result.errMsg = e.toString();
		}		

		return result;
	}

	@Override
	protected String getUrl(Object params) {
		return null;
	}

	@Override
	protected ExcuteResultData resulveData(Object params, String s) throws Exception {
		return null;
	}

	public boolean regist(RegistInfo regInfo) {
		// Returns false without starting anything while an earlier run is still active.
		if(this.isRunning()) {
			return false;
		} else {
			excute(null, regInfo);
			return true;
		}
	}
}
