/*
 * Reads a result list in which each direct child element named ha, in any case, becomes a CommItem
 * that is added through addASync; other children are skipped.
 */
package com.belvetra.fytperson.Data.HouseSource;

import org.w3c.dom.Node;

public class CommList extends ResultItemList{

	@Override
	public void onResolveXml(Node node) throws Exception {
		
			node = node.getFirstChild();
			while(node != null) {
				
				String tag = node.getNodeName();
				
				if ( node.getNodeType() == Node.ELEMENT_NODE && tag.equalsIgnoreCase("ha")){
					
					CommItem item = new CommItem();
					item.readFromXml(node);
					addASync(item);
				}
				node = node.getNextSibling();
			}
	}
}
