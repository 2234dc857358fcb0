package com.belvetra.housekeeper.lib.general.Data.graph;

import com.belvetra.housekeeper.lib.toolkit.XmlToolkit;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Histogram of an assessment: the unit of the x values (child "unit") and the bars (child
 * "item", each with "x" and "y1"), in x order.
 */
public class FytResultBar implements Serializable {

	private static final long serialVersionUID = 1L;

	public String unit;
	public Vector<FytResultBarItem> items = new Vector<FytResultBarItem>();

	public void readFromXml(Node node) throws Exception {
		unit = null;
		items.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if (child.getNodeName().equals("unit")) {
				unit = XmlToolkit.getNodeValue(child);
			} else if (child.getNodeName().equals("item")) {
				FytResultBarItem item = new FytResultBarItem();
				item.readFromXml(child);
				items.add(item);
			}
		}
	}
}
