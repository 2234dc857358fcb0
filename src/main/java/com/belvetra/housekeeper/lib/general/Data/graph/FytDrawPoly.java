/*
 * Parses one trend line from a DOM element and can write it back through an XmlPull serializer.
 * readFromXml clears the old state, records the element name as tag, then collects the unit,
 * message and point children. writeToXml emits the same shape under tag. FytDrawSection builds
 * these from "poly" elements, and FytDraw.isEmpty calls isEmpty on them.
 */
package com.belvetra.housekeeper.lib.general.Data.graph;

import com.belvetra.housekeeper.lib.Data.XmlSerializer;
import com.belvetra.housekeeper.lib.toolkit.XmlToolkit;
import com.belvetra.housekeeper.util.StringToolkit;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * One line of a trend chart: points (child "point" with "x" and "y1"), the value unit and a
 * message shown when there are no points.
 */
public class FytDrawPoly implements Serializable, XmlSerializer {

	private static final long serialVersionUID = 1L;

	/**
	 * Element name used when writing. If it is null or empty, writeToXml outputs nothing.
	 */
	public String tag;
	public String unit;
	public String message;
	private Vector<PointValue> points = new Vector<PointValue>();

	public int count() {
		return points.size();
	}

	public boolean isEmpty() {
		return points.isEmpty();
	}

	public PointValue getPointAt(int index) {
		return points.elementAt(index);
	}

	public Vector<PointValue> getPoints() {
		return points;
	}

	/**
	 * The largest y value, 0 when there are no points.
	 */
	public float getMaxY() {
		// Starting at 0 means negative values never win: y values -2 and -5 give 0, not -2.
		float max = 0f;
		for (PointValue p : points) {
			if (p.y1 > max) {
				max = p.y1;
			}
		}
		return max;
	}

	@Override
	public void readFromXml(Node node) throws Exception {
		// Uses the element's own name as the tag, so a "poly" element is written back as "poly".
		this.readFromXml(node, node.getNodeName());
	}

	@Override
	public void readFromXml(Node node, String tag) throws Exception {
		// Resets every field first, so reading twice into the same object never mixes old and new
		// points.
		this.tag = tag;
		this.unit = null;
		this.message = null;
		points.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Skips text and whitespace nodes between elements; children other than unit, message
			// and point are ignored.
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String name = child.getNodeName();
			if (name.equals("unit")) {
				this.unit = XmlToolkit.getNodeValue(child);
			} else if (name.equals("message")) {
				this.message = XmlToolkit.getNodeValue(child);
			} else if (name.equals("point")) {
				PointValue point = new PointValue();
				for (Node item = child.getFirstChild(); item != null; item = item.getNextSibling()) {
					// A later x or y1 overwrites an earlier one in the same point. A missing or
					// unparsable y1 leaves 0, so <point><x>Jan</x></point> becomes x "Jan", y1 0.
					if (item.getNodeName().equals("x")) {
						point.x = XmlToolkit.getNodeValue(item);
					} else if (item.getNodeName().equals("y1")) {
						point.y1 = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(item), 0f);
					}
				}
				points.add(point);
			}
		}
	}

	@Override
	public void writeToXml(org.xmlpull.v1.XmlSerializer serializer) throws Exception {
		if (this.tag == null || this.tag.length() == 0) {
			return;
		}
		serializer.startTag(null, this.tag);
		if (unit != null)
			XmlToolkit.writeTag(serializer, "unit", unit);
		if (message != null)
			XmlToolkit.writeTag(serializer, "message", message);
		for (PointValue p : points) {
			serializer.startTag(null, "point");
			if (p.x != null)
				XmlToolkit.writeTag(serializer, "x", p.x);
			// y1 is always written, x only when it is non-null. Float.toString turns a read "3"
			// into "3.0", so the text does not round-trip exactly.
			XmlToolkit.writeTag(serializer, "y1", Float.toString(p.y1));
			serializer.endTag(null, "point");
		}
		serializer.endTag(null, this.tag);
	}
}
