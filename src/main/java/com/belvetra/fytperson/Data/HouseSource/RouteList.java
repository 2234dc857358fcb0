/*
 * Holds named routes as lists of longitude/latitude points parsed from route elements, caches them
 * to savedPath and reads them back. load parses the file and then runs convertToWGS over every
 * point. save writes the points as they currently are.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.belvetra.general.Data.LocationInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * 经过小区的线路：&lt;route name="线路名"&gt;&lt;point&gt;经度,纬度&lt;/point&gt;...&lt;/route&gt;。可缓存到文件。
 */
public class RouteList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Route implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name = null;
		public Vector<LocationInfo> points = new Vector<LocationInfo>();
	}

	public Vector<Route> routes = new Vector<Route>();
	private String savedPath = null;

	public void setSavePath(String savedPath) {
		this.savedPath = savedPath;
	}

	/**
	 * Only element children named route are read. A missing name attribute gives the empty string
	 * that DOM returns for it.
	 */
	public void resolveXml(Node node) {
		routes.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE || !child.getNodeName().equals("route")) {
				continue;
			}
			Route route = new Route();
			route.name = ((Element) child).getAttribute("name");
			// Every element child of a route is taken as a point, whatever its name.
			for (Node p = child.getFirstChild(); p != null; p = p.getNextSibling()) {
				if (p.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				// The text must split into exactly two parts. So 121.47,31.23 is kept, while
				// 121.47 alone or a null value (which String.valueOf turns into null) is skipped.
				// A part that does not parse becomes 0.
				String[] lngLat = String.valueOf(XmlToolkit.getNodeValue(p)).split(",");
				if (lngLat.length == 2) {
					LocationInfo point = new LocationInfo();
					point.longitude = StringToolkit.getFloatFromString(lngLat[0].trim(), 0);
					point.latitude = StringToolkit.getFloatFromString(lngLat[1].trim(), 0);
					route.points.add(point);
				}
			}
			routes.add(route);
		}
	}

	public void convertToWGS() {
		for (Route route : routes) {
			for (LocationInfo point : route.points) {
				point.convertToWGS();
			}
		}
	}

	public void save() throws Exception {
		File file = GeneralToolkit.createFile(savedPath, false, true);
		FileOutputStream out = new FileOutputStream(file);
		try {
			XmlSerializer xs = XmlPullParserFactory.newInstance().newSerializer();
			xs.setOutput(out, "UTF-8");
			xs.startDocument("UTF-8", true);
			xs.startTag(null, "resultlist");
			for (Route route : routes) {
				xs.startTag(null, "route");
				// A null name is written as an empty attribute.
				xs.attribute(null, "name", route.name == null ? "" : route.name);
				for (LocationInfo point : route.points) {
					XmlToolkit.writeTag(xs, "point", point.longitude + "," + point.latitude);
				}
				xs.endTag(null, "route");
			}
			xs.endTag(null, "resultlist");
			xs.endDocument();
			xs.flush();
		} finally {
			GeneralToolkit.closeOutputStream(out);
		}
	}

	public void load() throws Exception {
		Document document = XmlToolkit.openFile(new File(savedPath));
		resolveXml(document.getDocumentElement());
		// Runs after parsing, so the points in memory after load are the converted values.
		convertToWGS();
	}
}
