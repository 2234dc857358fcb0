/*
 * Holds one community's price summary and its landmark areas, and maps them to and from XML
 * through the two hooks the base item calls for child elements it does not handle itself. Reading
 * sets each field from the child element of the matching name, with 0 passed as the fallback for
 * numbers. Writing emits the same element names. The three total fields never appear in the XML;
 * HouseCommPriceList.addHouse fills them, and its sortAndCalculate turns them into price and
 * leasePrice.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class CommItem extends ResultItem implements Serializable{
	
	private static final long serialVersionUID = 8295031825402105960L;
	/**
	 * Read from the new attribute of the price element, and always written back there, even when
	 * price is 0.
	 */
	public boolean isNewPrice = false;
	public float price = 0;
	public String priceRise = null;
	public float leasePrice = 0;
	public String leasePriceRise = null;
	public String imageUrl = null;
	public int saleSum = 0;
	public int leaseSum = 0;
	public String phases = null;
	
	/**
	 * Running sums used only to derive averages; they are not read from or written to XML.
	 */
	public float totalAreaSize = 0;
	public float totalPrice = 0;
	public float totalLeasePrice = 0;
	
	/**
	 * Landmark areas built from the haarea children of a landmark element.
	 */
	public Vector<HaArea> marks = new Vector<HaArea>();

	@Override
	protected void onResolveUnknownNode(Node node, String nodeName)
			throws Exception {
		Element ele = (Element)node;
		String value = XmlToolkit.getNodeValue(node);
		// The element text gives the price and its new attribute gives the flag, with false when
		// the attribute is absent.
		if(nodeName.equalsIgnoreCase("price")){
			this.price = StringToolkit.getFloatFromString(value, 0);
			this.isNewPrice = StringToolkit.getBooleanFromStr(ele.getAttribute("new"), false);
		}
		else if(nodeName.equalsIgnoreCase("pricerise")){
			this.priceRise = value;
		}
		else if(nodeName.equalsIgnoreCase("leaseprice")){
			this.leasePrice = StringToolkit.getFloatFromString(value, 0);
		}
		else if(nodeName.equals("leasepricerise")){
			this.leasePriceRise = value;
		}
		else if(nodeName.equalsIgnoreCase("imageurl")){
			this.imageUrl = value;
		}
		else if(nodeName.equalsIgnoreCase("salesum")){
			this.saleSum = StringToolkit.getIntegerFromString(value, 10, 0);
		}
		else if(nodeName.equalsIgnoreCase("leasesum")){
			this.leaseSum = StringToolkit.getIntegerFromString(value, 10, 0);
		}
		else if(nodeName.equalsIgnoreCase("landmark")){
			
			// Cleared first so that a later landmark element replaces the earlier list instead of
			// appending to it.
			this.marks.clear();
			node = node.getFirstChild();
			while(node != null) {
				// Text and whitespace nodes between the areas are skipped; only haarea elements,
				// in any case, become HaArea objects.
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase("haarea")){
					HaArea a = new HaArea();
					a.resolveNode(node);
					this.marks.add(a);
				}
				node = node.getNextSibling();
			}
		}
		else if(nodeName.equalsIgnoreCase("phases")){
			this.phases = value;
		}
		if(nodeName != null && nodeName.length() == 0) {
			
		}
	}
	
	@Override
	public void writeToXml(XmlSerializer serializer) throws Exception {
		// Falls back to ha, the element name CommList reads items from, when no tag was set.
		if(this.tag == null || this.tag.length() == 0){
			this.tag = "ha";
		}
		super.writeToXml(serializer);
	}
	

	@Override
	protected void onWriteUnknownNodeToXml(XmlSerializer serializer)
			throws Exception {
		serializer.startTag(null, "price");
		serializer.attribute(null, "new", Boolean.toString(this.isNewPrice));
		// At 0 the price element is still written with its new attribute but has no text.
		if(this.price != 0) {
			serializer.text(Float.toString(this.price));
		}
		serializer.endTag(null, "price");
		XmlToolkit.writeTag(serializer, "pricerise", this.priceRise);
		if(this.leasePrice != 0) {
			XmlToolkit.writeTag(serializer, "leaseprice", this.leasePrice);
		}
		XmlToolkit.writeTag(serializer, "leasepricerise", this.leasePriceRise);
		XmlToolkit.writeTag(serializer, "imageurl", this.imageUrl);
		XmlToolkit.writeTagBiggerThanNumber(serializer, "salesum", this.saleSum, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(serializer, "leasesum", this.leaseSum, 0, 10);
		XmlToolkit.writeTag(serializer, "phases", this.phases);
		// The landmark wrapper is left out entirely when there are no marks.
		if(!this.marks.isEmpty()){
			serializer.startTag(null, "landmark");
			for(HaArea m : this.marks){
				m.saveToXml(serializer);
			}
			serializer.endTag(null, "landmark");
		}
	}
}
