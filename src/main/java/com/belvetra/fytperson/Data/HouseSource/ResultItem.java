/*
 * Base class for one search result that is read from and written to XML. readFromXml takes the
 * element name as tag and the id attribute if there is one. It matches known child names
 * case-insensitively into the shared fields and passes every other element child to
 * onResolveUnknownNode. writeToXml writes the shared fields in a fixed order and then calls
 * onWriteUnknownNodeToXml, so a subclass keeps its extra data through both hooks.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.belvetra.general.Data.LocationInfo;
import com.belvetra.general.Data.SimpleIDTagInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * 搜索结果的一项（小区或房源）。公共的子结点在这里读写，其余交给子类；
 * 位置写作 &lt;gps&gt;经度,纬度&lt;/gps&gt;（火星坐标）。
 */
public abstract class ResultItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 元素名 */
	public String tag = null;
	public String id = null;
	public String name = null;
	public String cityCode = null;
	public String address = null;
	public SimpleIDTagInfo district = null;
	public LocationInfo location = null;
	/** 与查询位置的距离（米），未知时为 -1 */
	public float distance = -1;
	public String publishTime = null;
	public String refreshTime = null;
	public String publishDate = null;
	public String refreshDate = null;

	protected abstract void onResolveUnknownNode(Node node, String nodeName) throws Exception;

	protected abstract void onWriteUnknownNodeToXml(XmlSerializer serializer) throws Exception;

	public void readFromXml(Node node) throws Exception {
		tag = node.getNodeName();
		// An id child element read later in the loop overrides this attribute value.
		if (node instanceof Element && ((Element) node).hasAttribute("id")) {
			id = ((Element) node).getAttribute("id");
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String nodeName = child.getNodeName();
			String value = XmlToolkit.getNodeValue(child);
			if (nodeName.equalsIgnoreCase("id")) {
				id = value;
			} else if (nodeName.equalsIgnoreCase("name")) {
				name = value;
			} else if (nodeName.equalsIgnoreCase("city")) {
				cityCode = value;
			} else if (nodeName.equalsIgnoreCase("address")) {
				address = value;
			} else if (nodeName.equalsIgnoreCase("district")) {
				district = new SimpleIDTagInfo();
				district.resolveXml(child);
			} else if (nodeName.equalsIgnoreCase("gps")) {
				location = parseLocation(value);
			} else if (nodeName.equalsIgnoreCase("distance")) {
				// A distance that does not parse keeps the unknown marker -1.
				distance = StringToolkit.getFloatFromString(value, -1);
			} else if (nodeName.equalsIgnoreCase("publishtime")) {
				publishTime = value;
			} else if (nodeName.equalsIgnoreCase("refreshtime")) {
				refreshTime = value;
			} else if (nodeName.equalsIgnoreCase("publishdate")) {
				publishDate = value;
			} else if (nodeName.equalsIgnoreCase("refreshdate")) {
				refreshDate = value;
			} else {
				onResolveUnknownNode(child, nodeName);
			}
		}
	}

	/**
	 * Splits on commas, longitude first: 121.47,31.23 gives longitude 121.47 and latitude 31.23.
	 * Fewer than two parts gives null, parts after the second are ignored, and a part that does
	 * not parse becomes 0.
	 */
	private static LocationInfo parseLocation(String value) {
		if (value == null) {
			return null;
		}
		String[] parts = value.split(",");
		if (parts.length < 2) {
			return null;
		}
		LocationInfo location = new LocationInfo();
		location.longitude = StringToolkit.getFloatFromString(parts[0].trim(), 0);
		location.latitude = StringToolkit.getFloatFromString(parts[1].trim(), 0);
		return location;
	}

	public void writeToXml(XmlSerializer serializer) throws Exception {
		// tag names the element; readFromXml sets it from the source node.
		serializer.startTag(null, tag);
		XmlToolkit.writeTag(serializer, "id", id);
		XmlToolkit.writeTag(serializer, "name", name);
		XmlToolkit.writeTag(serializer, "city", cityCode);
		XmlToolkit.writeTag(serializer, "address", address);
		if (district != null) {
			// Renamed so it is written back under the name that readFromXml recognises.
			district.tag = "district";
			district.saveToXml(serializer);
		}
		if (location != null) {
			XmlToolkit.writeTag(serializer, "gps", location.longitude + "," + location.latitude);
		}
		// An unknown distance (-1) is left out, and reading it back then keeps the default -1.
		if (distance >= 0) {
			XmlToolkit.writeTag(serializer, "distance", distance);
		}
		XmlToolkit.writeTag(serializer, "publishtime", publishTime);
		XmlToolkit.writeTag(serializer, "refreshtime", refreshTime);
		XmlToolkit.writeTag(serializer, "publishdate", publishDate);
		XmlToolkit.writeTag(serializer, "refreshdate", refreshDate);
		onWriteUnknownNodeToXml(serializer);
		serializer.endTag(null, tag);
	}

	/**
	 * 按名称与关键字的匹配程度排序：名称等于关键字的在前，其次以关键字开头的，再次包含关键字的；其余保持原顺序。
	 */
	public static void SortResultItems(Vector<? extends ResultItem> items, final String keyword) {
		// Ranks run from 0 to 3, so the subtraction cannot overflow. Collections.sort is stable,
		// so items with equal ranks keep their order. With keyword Park, the names Lakeside, Old
		// Park, Parkview, Park sort to Park, Parkview, Old Park, Lakeside. A null name ranks like
		// an empty string.
		if (items == null || keyword == null || keyword.length() == 0) {
			return;
		}
		Collections.sort(items, new Comparator<ResultItem>() {
			@Override
			public int compare(ResultItem a, ResultItem b) {
				return rank(a) - rank(b);
			}

			private int rank(ResultItem item) {
				String name = item.name == null ? "" : item.name;
				return name.equals(keyword) ? 0 : (name.startsWith(keyword) ? 1 : (name.contains(keyword) ? 2 : 3));
			}
		});
	}
}
