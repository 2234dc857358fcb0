/*
 * Checks for a software update. checkUpdate takes a snapshot of the running app's version into
 * current, then calls excute with the update address. getUrl may append the version and build to
 * that address, and resulveData parses the XML reply into a second FytUpdateBean. The check counts
 * as successful only when the reply contains a build element.
 */
package com.belvetra.general.softwareUpdate;

import android.content.Context;

import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 检查更新：请求更新信息的地址，回复中的 version、build、description、updateurl、updatetime、mustupdate
 * 组成最新版本；results 为 {地址, 回复, 当前版本, 最新版本}。
 */
public class Protocol_Update extends Protocol {

	/**
	 * Set by checkUpdate before excute runs, so getUrl and resulveData both read the snapshot
	 * taken for this check.
	 */
	private FytUpdateBean current = null;
	private boolean sendVersion = false;

	/**
	 * @param sendVersion 在请求中带上当前的版本和构建号
	 */
	public void checkUpdate(Context context, String updateUrl, boolean sendVersion) {
		this.current = FytUpdateBean.createFromApp(context);
		this.sendVersion = sendVersion;
		excute(context, updateUrl);
	}

	@Override
	protected ExcuteResultData doBackGround(Object param) {
		return null;
	}

	@Override
	protected String getUrl(Object param) {
		String url = (String) param;
		if (sendVersion) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + "version=" + StringToolkit.UrlEncode(current.version)
					+ StringToolkit.getHtmlGetParam("build", current.build);
		}
		return url;
	}

	@Override
	protected ExcuteResultData resulveData(Object param, String responseInStr) throws Exception {
		Document document = XmlToolkit.openDocumentFromString(responseInStr);
		FytUpdateBean latest = new FytUpdateBean();
		latest.version = text(document, "version");
		latest.build = text(document, "build");
		latest.description = text(document, "description");
		latest.updateurl = text(document, "updateurl");
		latest.updatetime = text(document, "updatetime");
		latest.mustUpdate = StringToolkit.getBooleanFromStr(text(document, "mustupdate"), false);

		ExcuteResultData result = new ExcuteResultData();
		// A reply with no build element is a failure with code -97 and the raw reply as the
		// message, even when the other fields were found.
		result.success = latest.build != null;
		if (!result.success) {
			result.errCode = -97;
			result.errMsg = responseInStr;
		}
		result.results = new Object[] { param, responseInStr, current, latest };
		return result;
	}

	private static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		// The first element with the tag wins, and an absent tag gives null.
		return nodes.getLength() > 0 ? XmlToolkit.getNodeValue(nodes.item(0)) : null;
	}
}
