/*
 * Parses one side of an assessment reply. readFromXml walks the node's direct element children and
 * fills Summary through readSummary. FytResultBar, FytBeta and FytDraw each parse their own
 * element, and HouseList is built from house children through AssesHouseInfo. The two real-price
 * values are kept as text. Any part whose element is missing stays null.
 */
package com.belvetra.housekeeper.analyze;

import com.belvetra.housekeeper.lib.general.Data.graph.FytBeta;
import com.belvetra.housekeeper.lib.general.Data.graph.FytDraw;
import com.belvetra.housekeeper.lib.general.Data.graph.FytResultBar;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Node;

import java.io.Serializable;
import java.util.Vector;

/**
 * 出售或出租一方的估价结果（元素 "saleinfo" / "leaseinfo"）：
 * summary（总价、单价及其上下限、距离）、bar（价格分布）、beta（优势因素）、fytdraw（走势）、houselist（参考案例）。
 */
public class AssessInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Summary implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * All five values start at 0 and stay 0 when their element is missing or not a number.
		 */
		public float price = 0;
		public float unitPrice = 0;
		public float unitPrice_max = 0;
		public float unitPrice_min = 0;
		public float distance = 0;
	}

	public static class HouseList implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Filled only by AssessInfo.readFromXml; other code reads it through size and getItemAt.
		 */
		private Vector<AssesHouseInfo> items = new Vector<AssesHouseInfo>();

		public int size() {
			return items.size();
		}

		public AssesHouseInfo getItemAt(int index) {
			return items.elementAt(index);
		}
	}

	public boolean isSale = true;
	public Summary summary = null;
	public FytResultBar bar = null;
	public FytBeta beta = null;
	public FytDraw fytDraw = null;
	public HouseList houseList = null;
	public String realPrice1 = null;
	public String realPrice2 = null;

	public void readFromXml(Node node) throws Exception {
		// Any node name other than saleinfo, leaseinfo included, marks the lease side.
		isSale = node.getNodeName().equals("saleinfo");
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String name = child.getNodeName();
			if (name.equals("summary")) {
				summary = readSummary(child);
			} else if (name.equals("bar")) {
				bar = new FytResultBar();
				bar.readFromXml(child);
			} else if (name.equals("beta")) {
				beta = new FytBeta();
				beta.readFromXml(child);
			} else if (name.equals("fytdraw")) {
				fytDraw = new FytDraw();
				fytDraw.readFromXml(child);
			} else if (name.equals("houselist")) {
				// A new list replaces any earlier one, so with two houselist elements only the
				// last survives; non-house children inside it are skipped.
				houseList = new HouseList();
				for (Node house = child.getFirstChild(); house != null; house = house.getNextSibling()) {
					if (house.getNodeType() == Node.ELEMENT_NODE && house.getNodeName().equals("house")) {
						AssesHouseInfo info = new AssesHouseInfo();
						info.readFromXml(house);
						houseList.items.add(info);
					}
				}
			} else if (name.equals("realprice1")) {
				realPrice1 = XmlToolkit.getNodeValue(child);
			} else if (name.equals("realprice2")) {
				realPrice2 = XmlToolkit.getNodeValue(child);
			}
		}
	}

	private static Summary readSummary(Node node) {
		Summary summary = new Summary();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String name = child.getNodeName();
			// Parsed before the name is checked, so unknown elements are converted and then
			// dropped; for example, <unitPrice>abc</unitPrice> gives 0.
			float value = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(child), 0);
			if (name.equals("price")) {
				summary.price = value;
			} else if (name.equals("unitPrice")) {
				summary.unitPrice = value;
			} else if (name.equals("unitPrice_max")) {
				summary.unitPrice_max = value;
			} else if (name.equals("unitPrice_min")) {
				summary.unitPrice_min = value;
			} else if (name.equals("distance")) {
				summary.distance = value;
			}
		}
		return summary;
	}
}
