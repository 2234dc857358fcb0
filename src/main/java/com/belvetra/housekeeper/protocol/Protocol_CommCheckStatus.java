/*
 * Asks the server for the review status of a community the user added, and turns the XML reply
 * into a CheckResult. getUrl turns the uid, pwd, sn, city and ha fields of the
 * CommStatusQueryParam into the commstatus URL. resulveData fills a CheckResult only when
 * readReply reports success.
 */
package com.belvetra.housekeeper.protocol;

import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;

/**
 * 查询用户添加的小区的审核状态（旧版服务器的 commstatus 操作）：
 * 回复中 code 为 0 表示查询成功，status 为审核状态（1 为通过），reason 为未通过的原因，halcode 为通过后的小区编码。
 */
public class Protocol_CommCheckStatus extends Protocol {

	public static class CheckResult {
		public int status = 0;
		public String reason = null;
		public String halcode = null;
	}

	public void getCheckStatus(CommStatusQueryParam param) {
		excute(null, param);
	}

	@Override
	protected ExcuteResultData doBackGround(Object param) {
		// There is no local shortcut here: every call returns null.
		return null;
	}

	@Override
	protected String getUrl(Object param) {
		CommStatusQueryParam p = (CommStatusQueryParam) param;
		return AsyncAction.getUrl("commstatus", "uid", p.uid, "pwd", p.pwd, "sn", p.sn, "city", p.city, "ha", p.ha);
	}

	@Override
	protected ExcuteResultData resulveData(Object param, String responseInStr) throws Exception {
		Document document = XmlToolkit.openDocumentFromString(responseInStr);
		ExcuteResultData result = readReply(document);
		if (result.success) {
			CheckResult check = new CheckResult();
			// If text gives null, String.valueOf turns it into "null". parseInt then throws
			// NumberFormatException, which leaves resulveData.
			check.status = Integer.parseInt(String.valueOf(AsyncAction.text(document, "status")).trim());
			check.reason = AsyncAction.text(document, "reason");
			check.halcode = AsyncAction.text(document, "halcode");
			result.result = check;
		}
		return result;
	}
}
