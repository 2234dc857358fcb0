/*
 * Reads district sale and lease prices and market text from XML child elements, and writes the
 * district back as a short element carrying only its id and name.
 */
package com.belvetra.fytmobile.Data;

import android.graphics.Bitmap;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class DistrictItem extends ResultItem
{
	public static final String TAG="district";
	public float saleprice=0;
	public float leaseprice=0;
	public String salemarket=null;
	public String leasemarket=null;
	public Bitmap saleimage=null;
	public Bitmap leaseimage=null;
	
	public void saveXml(XmlSerializer xml) throws Exception{
		// Writes nothing when both id and name are null or empty; otherwise the id goes in an
		// attribute and the name becomes the element text.
		if ( (id != null && id.length() != 0) || (name != null && name.length() != 0) ){
			xml.startTag(null, DistrictItem.TAG);
	        if ( id != null )
	       	   xml.attribute(null, "id", id);
	        if ( name != null )
	        	xml.text(name);
			xml.endTag(null, DistrictItem.TAG);
		}
	}
	
	@Override
	void onChildElement(String tagname,Node node) {
		// Every character except digits, minus and dot is stripped before parsing, so "12,500
		// yuan" becomes 12500. An element with no text child, or with nothing numeric left,
		// throws.
		if ( tagname.equalsIgnoreCase("price") ){
			saleprice = Float.parseFloat(node.getFirstChild()
					.getNodeValue().replaceAll("[^-\\d.]", ""));
		}
		else if (tagname.equalsIgnoreCase("leaseprice")) {
			leaseprice = Float.parseFloat(node.getFirstChild()
					.getNodeValue().replaceAll("[^-\\d.]", ""));
		} 
		else if ( tagname.equalsIgnoreCase("marketf") ){
			salemarket = node.getFirstChild().getNodeValue();
		}else if ( tagname.equalsIgnoreCase("marketl") ){
			leasemarket = node.getFirstChild().getNodeValue();
		}
	}
}
