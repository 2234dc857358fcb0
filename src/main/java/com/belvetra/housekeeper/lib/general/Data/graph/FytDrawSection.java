/*
 * Holds a chart section's lines, parsed from its "poly" children into FytDrawPoly objects.
 */
package com.belvetra.housekeeper.lib.general.Data.graph;

import com.belvetra.housekeeper.lib.Data.XmlSerializer;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * A section of a trend chart: its lines (child elements "poly").
 */
public class FytDrawSection implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Typed as XmlSerializer, but readFromXml adds only FytDrawPoly, so callers cast after an
	 * instanceof check as FytDraw.isEmpty does.
	 */
	private Vector<XmlSerializer> items = new Vector<XmlSerializer>();

	public int count() {
		return items.size();
	}

	public XmlSerializer getItemAt(int index) {
		return items.elementAt(index);
	}

	public void readFromXml(Node node) throws Exception {
		// Clearing first makes a reread replace the lines instead of appending to them.
		items.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("poly")) {
				FytDrawPoly poly = new FytDrawPoly();
				poly.readFromXml(child);
				items.add(poly);
			}
		}
	}
}
