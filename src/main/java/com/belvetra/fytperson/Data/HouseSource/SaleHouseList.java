/*
 * Fills the result list with sale listings. Matching children are read with readFromXml and added
 * through addASync, and the name match ignores letter case.
 */
package com.belvetra.fytperson.Data.HouseSource;

import org.w3c.dom.Node;

public class SaleHouseList extends ResultItemList {

	@Override
	public void onResolveXml(Node node) throws Exception {
		// Only element children named sale become SaleHouseItem objects.
		for (node = node.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase("sale")) {
				SaleHouseItem item = new SaleHouseItem();
				item.readFromXml(node);
				addASync(item);
			}
		}
	}
}
