package com.belvetra.housekeeper.lib.general.Data.graph;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Trend chart data of an assessment (element "fytdraw"): its sections (child elements
 * "section"). producttype and isHAAround are set by the caller from the request.
 */
public class FytDraw implements Serializable {

	private static final long serialVersionUID = 1L;

	public Vector<FytDrawSection> sections = new Vector<FytDrawSection>();
	public int producttype;
	public boolean isHAAround;

	public void readFromXml(Node node) throws Exception {
		sections.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("section")) {
				FytDrawSection section = new FytDrawSection();
				section.readFromXml(child);
				sections.add(section);
			}
		}
	}

	/**
	 * True when no section holds a line with points.
	 */
	public boolean isEmpty() {
		for (FytDrawSection section : sections) {
			for (int i = 0; i < section.count(); i++) {
				if (section.getItemAt(i) instanceof FytDrawPoly && !((FytDrawPoly) section.getItemAt(i)).isEmpty()) {
					return false;
				}
			}
		}
		return true;
	}
}
