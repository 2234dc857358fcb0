/*
 * Parses a result's related-place groups from XML: each relateitem element becomes a named group
 * holding the HAItem entries parsed from its ha elements, and onClear passes clearing down to
 * every group member.
 */
package com.belvetra.fytmobile.Data;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RelateHAItem extends ResultItem{
	public class relateItem
	{
		public String name;
		public Vector<HAItem> items;
	}
	public Vector<relateItem> aItems;
	@Override
	public void setData(Node node) {
		// Non-element nodes leave aItems untouched; an element node replaces any previous groups.
		if(node.getNodeType()==Element.ELEMENT_NODE)
		{
			if(aItems==null)
				aItems = new Vector<relateItem>();
			else
				aItems.clear();
			Element e = (Element)node;
			// getElementsByTagName searches all descendants, not only direct children.
			NodeList lst = e.getElementsByTagName("relateitem");
			for(int i=0;i<lst.getLength();i++)
			{
				Element re = (Element)lst.item(i);
				relateItem ri = new relateItem();
				ri.name = re.getAttribute("type");
				ri.items = new Vector<HAItem>();
				// Groups with an empty type are skipped; DOM getAttribute returns an empty string
				// when the attribute is absent.
				if(ri.name==null||ri.name.length()==0)
					continue;
				
				NodeList halst = re.getElementsByTagName("ha");
				for(int j=0;j<halst.getLength();j++)
				{
					HAItem hi = new HAItem();
					hi.setData(halst.item(j));
					ri.items.add(hi);
				}
				aItems.add(ri);
			}
		}
	}

	@Override
	void onChildElement(String tagname, Node node) {

	}
	@Override
	public void onClear() {
		super.onClear();
		if(aItems==null)
			return;
		for(int i=0;i<aItems.size();i++)
		{
			relateItem it = aItems.elementAt(i);
			if(it.items==null)
				continue;
			for(int j=0;j<it.items.size();j++)
			{
				it.items.elementAt(j).onClear();
			}
		}
	}
}
