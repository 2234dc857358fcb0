/*
 * Fills one reference case from the element children of a house node. Numeric fields fall back to
 * 0 when a value does not parse, and unknown or non-element children are ignored.
 */
package com.belvetra.housekeeper.analyze;

import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Node;

import java.io.Serializable;

/**
 * 估价结果中的一个参考案例（元素 "house"）：小区名、用途、面积、总价、挂牌时间和位置。
 */
public class AssesHouseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String haName = null;
	public String propType = null;
	public float size = 0;
	public float totalPrice = 0;
	public String offertm = null;
	private String location = null;

	public String location() {
		return location;
	}

	public void readFromXml(Node node) {
		// Only direct children are read; a repeated tag overwrites the earlier value, so the last
		// one wins.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String name = child.getNodeName();
			String value = XmlToolkit.getNodeValue(child);
			if (name.equals("haName")) {
				haName = value;
			} else if (name.equals("propType")) {
				propType = value;
			} else if (name.equals("size")) {
				size = StringToolkit.getFloatFromString(value, 0);
			} else if (name.equals("totalPrice")) {
				totalPrice = StringToolkit.getFloatFromString(value, 0);
			} else if (name.equals("offertm")) {
				offertm = value;
			} else if (name.equals("location")) {
				location = value;
			}
		}
	}
}
