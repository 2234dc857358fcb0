/*
 * A lease result that adds price, price change, area, floor and publish time to ResultItem. Fields
 * are filled from XML children through onChildElement, written back as XML by saveXml, and stored
 * in a tagged binary form by serial and restore, where each value follows its name and the record
 * ends with "leaseitemend". Whenever publishtime is set, altpublishtime is derived from it with
 * timeConvert.
 */
package com.belvetra.fytmobile.Data;

import com.lib.toolkit.XmlToolkit;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class LeaseItem extends ResultItem {
	public static final String TAG = "lease";
	public float price = (float)0.0;
	public float pricerise = (float)0.0;
	public float areasize = (float) 0.0;
	public String floor = null;
	public String publishtime = null;
	/**
	 * Derived from publishtime and never written out.
	 */
	public String altpublishtime = null;
	
	@Override
	public void saveXml( XmlSerializer xml ) throws Exception{
		super.saveXml(xml);
		// The tag names written here (totalprice, pricerise) are read by onChildElement alongside
		// price and leasepricerise.
		xml.startTag(null, "totalprice");
		xml.text(Float.toString(price));
		xml.endTag(null, "totalprice");
		xml.startTag(null, "pricerise");
		xml.text(Float.toString(pricerise));
		xml.endTag(null, "pricerise");
		xml.startTag(null, "areasize");
		xml.text(Float.toString(areasize));
		xml.endTag(null, "areasize");
		XmlToolkit.writeTag(xml, null, "publish", publishtime, true);
		XmlToolkit.writeTag(xml, null, "floor", floor, true);
	}
	
	@Override
	void onChildElement(String name, Node node){
		// Everything but digits, minus and point is removed before parsing, e.g. "1,200元" becomes
		// 1200.0; text with no digits leaves "" and parseFloat throws.
		if ( name.equalsIgnoreCase("price") || name.equalsIgnoreCase("totalprice") )
			price = Float.parseFloat(node.getFirstChild().getNodeValue().replaceAll("[^-\\d.]", ""));
		else if ( name.equalsIgnoreCase("leasepricerise") || name.equalsIgnoreCase("pricerise") )
			pricerise = Float.parseFloat(node.getFirstChild().getNodeValue().replaceAll("[^-\\d.]", ""));
		else if ( name.equalsIgnoreCase("areasize") )
			areasize = Float.parseFloat(node.getFirstChild().getNodeValue().replaceAll("[^-\\d.]", ""));
		else if ( name.equalsIgnoreCase("publish") ){
			publishtime = node.getFirstChild().getNodeValue();
			altpublishtime = timeConvert(publishtime);
		}			
		else if ( name.equalsIgnoreCase("floor") ){
			floor = node.getFirstChild().getNodeValue();
		}			
		return;
	}

	@Override
	public void serial( ObjectOutputStream oos ) throws IOException{
		super.serial(oos);
		oos.writeUTF("price");        
        oos.writeFloat(price);
        oos.writeUTF("pricerise");
        oos.writeFloat(pricerise);  
        oos.writeUTF("areasize");
        oos.writeFloat(areasize);
        // floor and publishtime are written only when set, so restore leaves them as they were
        // when absent.
        if ( floor != null ){
	        oos.writeUTF("floor");
	        oos.writeUTF(floor);  
        }
        if ( publishtime != null ){
	        oos.writeUTF("publishtime");
	        oos.writeUTF(publishtime);
        }
        oos.writeUTF("leaseitemend");
	}
	
	@Override
	public void restore(ObjectInputStream ois) throws IOException {
		super.restore(ois);
		// Runs after the base class's fields, as serial writes them, and reads name-value pairs in
		// any order until the end marker.
		boolean finish = false;
		do{
			String s = ois.readUTF();
			if ( s.equalsIgnoreCase("leaseitemend")){
				finish = true;
			}
			else if ( s.equalsIgnoreCase("price")){
				price = ois.readFloat();
			} 
			else if ( s.equalsIgnoreCase("pricerise")){
				pricerise = ois.readFloat();
			}
			else if ( s.equalsIgnoreCase("areasize")){
				areasize = ois.readFloat();
			}
			else if ( s.equalsIgnoreCase("floor")){
				floor = ois.readUTF();
			}
			else if ( s.equalsIgnoreCase("publishtime")){
				publishtime = ois.readUTF();
				altpublishtime = timeConvert(publishtime);
			}
		}while( !finish );
		
	};

}
