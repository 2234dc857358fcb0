/*
 * Reads one count element. The child named type sets type, and every other element child goes into
 * counts under its element name; a repeated name replaces the earlier value.
 */
package com.belvetra.fytperson.Data;

import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Node;

import java.util.HashMap;

/**
 * 城市统计的一项：类型及其各个计数（子结点名 -> 值）。
 */
public class CityCountItem {
	public String type = null;
	public HashMap<String, String> counts = new HashMap<String, String>();

	public void resolveXml(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String value = XmlToolkit.getNodeValue(child);
			if (child.getNodeName().equals("type")) {
				type = value;
			} else {
				counts.put(child.getNodeName(), value);
			}
		}
	}
}
