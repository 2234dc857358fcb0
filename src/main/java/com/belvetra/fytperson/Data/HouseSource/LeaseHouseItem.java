/*
 * A lease listing that adds a rent type to HouseItem's XML. Writing appends a leasetype element
 * after the parent's elements. Reading handles leasetype here and passes every other element name
 * on to HouseItem.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.belvetra.general.Data.DataType;
import com.lib.toolkit.XmlToolkit;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class LeaseHouseItem extends HouseItem implements Serializable{

	private static final long serialVersionUID = -6674621642492475413L;
	public DataType.ERentType rentType = null;

	@Override
	protected void onWriteUnknownNodeToXml(XmlSerializer serializer)
			throws Exception {
		
		super.onWriteUnknownNodeToXml(serializer);
		
		// A rent type other than the two handled writes an empty leasetype element, which reads
		// back as null.
		if(rentType != null)
		{
			serializer.startTag(null, "leasetype");
			if(rentType == DataType.ERentType.Entire)
			{
				serializer.text("整租");
			}
			else if(rentType == DataType.ERentType.Roommate)
			{
				serializer.text("合租");
			}
			
			serializer.endTag(null, "leasetype");
		}
	}
	
	@Override
	protected void onResolveUnknownNode(Node node, String nodeName)
			throws Exception {
		if(nodeName.equalsIgnoreCase("leasetype"))
		{
			String value = XmlToolkit.getNodeValue(node);
			// Any text other than the two labels, or missing text, sets rentType to null.
			if(value == null)
			{
				this.rentType = null;
			}
			else if(value.equals("合租"))
			{
				this.rentType = DataType.ERentType.Roommate;
			}
			else if(value.equals("整租"))
			{
				this.rentType = DataType.ERentType.Entire;
			}
			else
			{
				this.rentType = null;
			}
		}
		else
		{
			super.onResolveUnknownNode(node, nodeName);
		}
	}
}
