/*
 * Holds sale and lease counts, prices and price rises for an item parsed from XML, plus an
 * optional nested RelateHAItem. onChildElement fills the fields as each child element arrives,
 * while saveXml writes only the id and name. serial and restore save and reload the numeric fields
 * to object streams after the base fields, as name-tagged values ended by a marker. newsaleprice
 * and relateItem are not part of that stream.
 */
package com.belvetra.fytmobile.Data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class HAItem extends ResultItem
{
	public static final String TAG="ha";
	public int salesum = 0;
	public int leasesum = 0;
	public float newsaleprice = 0;
	public float saleprice = 0;
	public float leaseprice = 0;
	public float salepricerise = 0;
	public float leasepricerise = 0;
	public RelateHAItem relateItem=null;
	@Override
	public void saveXml(XmlSerializer xml) throws Exception{
		xml.startTag(null, HAItem.TAG);
        if ( id != null && id.length() != 0 )
        	xml.attribute(null, "id", id);
        if ( name != null )
        	xml.text(name);
        xml.endTag(null, HAItem.TAG);
	}
	@Override
	void onChildElement(String tagname,Node node){
		if ( tagname.equalsIgnoreCase("salesum") ){
			if ( node.getFirstChild() != null )
			   salesum = Integer.parseInt(node.getFirstChild().getNodeValue());
		}else if ( tagname.equalsIgnoreCase("leasesum") ){
			if ( node.getFirstChild() != null )
			   leasesum = Integer.parseInt(node.getFirstChild()
					.getNodeValue());
		}else if ( tagname.equalsIgnoreCase("price") ){
			// getAttribute returns an empty string when the attribute is absent, so only
			// new="true", in any letter case, routes the value to newsaleprice. A price element
			// with no text stores 0 in the chosen field.
			String snew = ((Element) node).getAttribute("new");
			float sp = 0;
			if (node.getFirstChild() != null) {
				if (node.getFirstChild().getNodeValue() != null) {
					sp = Float.parseFloat(node.getFirstChild().getNodeValue());
				}
			}
			if (snew != null && snew.equalsIgnoreCase("true")) {
				newsaleprice = sp;
			} else {
				saleprice = sp;
			}
		}else if ( tagname.equalsIgnoreCase("pricerise") ){
			// A rise such as "+3.5%" becomes "3.5" before parsing; the plus sign is stripped, but
			// a minus is kept.
			if ( node.getFirstChild() != null )
			   salepricerise = Float.parseFloat(node.getFirstChild()
					.getNodeValue().replaceAll("[^-\\d.]", ""));
		}else if ( tagname.equalsIgnoreCase("leaseprice") ){
			if (node.getFirstChild() != null) {
				if (node.getFirstChild().getNodeValue() != null) {
					leaseprice = Float.parseFloat(node.getFirstChild().getNodeValue());
				}
			}
		}else if ( tagname.equalsIgnoreCase("leasepricerise") ){
			if ( node.getFirstChild() != null )
			   leasepricerise = Float.parseFloat(node.getFirstChild()
					.getNodeValue().replaceAll("[^-\\d.]", ""));
		}
		else if (tagname.equalsIgnoreCase("relateha")) {
			// The related item is created once and then reused, so repeated relateha elements all
			// feed setData on the same object.
			if (null == relateItem) {
				relateItem = new RelateHAItem();
			}
			relateItem.setData(node);
		}
	}
	public void serial(ObjectOutputStream oos) throws IOException {
		super.serial(oos);
		
		// Each value is preceded by its name string, so restore can accept the values in any
		// order; the haitemend marker must be written last.
		oos.writeUTF("salesum");oos.writeInt(salesum);
		oos.writeUTF("leasesum");oos.writeInt(leasesum);
		
		oos.writeUTF("saleprice");oos.writeFloat(saleprice);
		oos.writeUTF("leaseprice");oos.writeFloat(leaseprice);
		
		oos.writeUTF("salepricerise");oos.writeFloat(salepricerise);
		oos.writeUTF("leasepricerise");oos.writeFloat(leasepricerise);
		
		oos.writeUTF("haitemend");

	}

	public void restore(ObjectInputStream ois) throws IOException {
		super.restore(ois);
		
		boolean bFinished = false;
		String temp;
		// Reads a name, then its value, until haitemend appears, with names compared ignoring
		// case. If the stream ends before the marker, readUTF throws EOFException.
		do {
			temp = ois.readUTF();
			if (temp.equalsIgnoreCase("haitemend")) {
				bFinished = true;
			} else if(temp.equalsIgnoreCase("salesum")) {
				salesum = ois.readInt();
			} else if (temp.equalsIgnoreCase("leasesum")) {
				leasesum = ois.readInt();
			} else if (temp.equalsIgnoreCase("saleprice")) {
				saleprice = ois.readFloat();
			} else if (temp.equalsIgnoreCase("leaseprice")) {
				leaseprice = ois.readFloat();
			} else if (temp.equalsIgnoreCase("salepricerise")) {
				salepricerise = ois.readFloat();
			} else if (temp.equalsIgnoreCase("leasepricerise")) {
				leasepricerise = ois.readFloat();
			}
		} while(!bFinished);
	}
	/**
	 * Clears the related item first, when it exists, then the base state.
	 */
	public void onClear() {
		if (relateItem != null)
			relateItem.onClear();
		super.onClear();
	}
}
