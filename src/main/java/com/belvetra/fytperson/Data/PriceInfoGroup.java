/*
 * Holds a city's three price-range lists; resolvePrice fills the one chosen by EPriceType from a
 * node's element children.
 */
package com.belvetra.fytperson.Data;

import com.belvetra.housekeeper.util.StringToolkit;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.Serializable;
import java.util.Vector;

/**
 * 城市的价格区间表：出售单价、出租价格和总价各一组，每项为 &lt;item low="" high=""/&gt;。
 */
public class PriceInfoGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum EPriceType { SALE, LEASE, TOTAL }

	public Vector<PriceInfo> salePrices = new Vector<PriceInfo>();
	public Vector<PriceInfo> leasePrices = new Vector<PriceInfo>();
	public Vector<PriceInfo> totalPrices = new Vector<PriceInfo>();

	public void resolvePrice(Node node, EPriceType type) {
		// Any type other than SALE or LEASE, null included, fills totalPrices.
		Vector<PriceInfo> prices = type == EPriceType.SALE ? salePrices : (type == EPriceType.LEASE ? leasePrices : totalPrices);
		prices.clear();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element item = (Element) child;
			PriceInfo price = new PriceInfo();
			// Every element child is read, whatever its name. A missing or unparsable low or high
			// gives 0; for example low="3000" high="" gives 3000 and 0.
			price.priceLow = StringToolkit.getIntegerFromString(item.getAttribute("low"), 10, 0);
			price.priceHeight = StringToolkit.getIntegerFromString(item.getAttribute("high"), 10, 0);
			prices.add(price);
		}
	}
}
