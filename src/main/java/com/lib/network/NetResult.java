/*
 * Parses a reply XML string into its first code and desc values, returning null when no code
 * element exists.
 */
package com.lib.network;

import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 服务器的结果文档：&lt;code&gt;结果码（0 为成功）&lt;/code&gt;&lt;desc&gt;说明&lt;/desc&gt;。
 */
public class NetResult {
	public int code;
	public String desc;

	/** 回复中没有 code 元素时返回 null */
	public static NetResult createInstance(String response) throws Exception {
		Document document = XmlToolkit.openDocumentFromString(response);
		NodeList codes = document.getElementsByTagName("code");
		if (codes.getLength() == 0) {
			return null;
		}
		NetResult result = new NetResult();
		// The code text is trimmed before parsing, so " 0 " reads as 0. Text that is not an
		// integer throws NumberFormatException.
		result.code = Integer.parseInt(XmlToolkit.getNodeValue(codes.item(0)).trim());
		NodeList descs = document.getElementsByTagName("desc");
		result.desc = descs.getLength() > 0 ? XmlToolkit.getNodeValue(descs.item(0)) : null;
		return result;
	}
}
