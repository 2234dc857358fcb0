/*
 * Logs in to the server and exposes the fields of a successful reply as a map. logIn packs the
 * request as alternating name/value strings, and getUrl passes them straight to AsyncAction.getUrl
 * for the login action. On success resulveData stores the whole reply XML in errMsg. A caller can
 * pass that string to resolveLoginSuccessResult, which collects each element directly under the
 * root into a name-to-value map.
 */
package com.belvetra.housekeeper.protocol;

import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.util.HashMap;

/**
 * 登录旧版服务器（login 操作）：回复中 code 为 0 表示成功，此时 errMsg 保存整个回复，
 * 由 resolveLoginSuccessResult 取出其中的用户信息（username、usertel 等）；失败时 errMsg 为 msg。
 */
public class Protocol_Login extends Protocol {

	public void logIn(String cityCode, String user, String pwd, String sn, String version, float latitude,
			float longitude, String key) {
		// gps is sent longitude first, then latitude, e.g. "121.5,31.2".
		excute(null, new String[] { "city", cityCode, "uid", user, "pwd", pwd, "sn", sn, "version", version,
				"gps", longitude + "," + latitude, "key", key });
	}

	/** 登录成功的回复中根元素下各元素的名称和值 */
	public HashMap<String, String> resolveLoginSuccessResult(String response) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			Document document = XmlToolkit.openDocumentFromString(response);
			// Only direct children of the root are read, and the type check skips text and
			// whitespace nodes. A repeated element name keeps its last value. On a parse error the
			// map built so far, possibly empty, is returned.
			for (Node node = document.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					map.put(node.getNodeName(), XmlToolkit.getNodeValue(node));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	protected ExcuteResultData doBackGround(Object param) {
		return null;
	}

	@Override
	protected String getUrl(Object param) {
		return AsyncAction.getUrl("login", (String[]) param);
	}

	@Override
	protected ExcuteResultData resulveData(Object param, String responseInStr) throws Exception {
		ExcuteResultData result = readReply(XmlToolkit.openDocumentFromString(responseInStr));
		if (result.success) {
			result.errMsg = responseInStr;
		}
		return result;
	}
}
