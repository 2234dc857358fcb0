/*
 * One house listing, for sale or for lease according to isSale, that can persist itself to and
 * from an XML file at savedPath. save wraps the item's own XML in a resultlist root and writes it
 * as UTF-8. load parses the file and reads the first forsale or lease element, whichever isSale
 * selects, back into this object. So isSale and savedPath must be set before load. Both methods
 * print any exception and rethrow it, and close their stream in every case.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.belvetra.fytHouse.Data.HouseContactInfo;
import com.belvetra.general.Data.SimpleIDTagInfo;
import com.lib.toolkit.GeneralToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HouseInfo extends ResultItem implements Serializable{

	public static final String TAG_SALE = "forsale";
	public static final String TAG_LEASE = "lease";
	
	private static final long serialVersionUID = -2326954124730309378L;
	
	/**
	 * Not itself stored in the XML; it picks the price element names on write and the element
	 * searched for on load.
	 */
	public boolean isSale = false;
	public SimpleIDTagInfo ha = null;
	public HouseContactInfo contact = null;
	
	public String label = null;
	public float area = 0;
	public float price = 0;
	public float priceRise = 0;
	public int pageView = 0;
	
	private String savedPath = null;
	
	public String getSubCaption() {
		return "房源编号: " + this.id;
	}
	
	public void setSavedPath(String path) {
		this.savedPath = path;
	}
	
	public String getSavedPath() {
		return this.savedPath;
	}
	
	public void save() throws Exception {
		
		File file = GeneralToolkit.createFile(this.savedPath, false, true);
		FileOutputStream out = null;
		
		try {
			out = new FileOutputStream(file);
			
			XmlSerializer xs = XmlPullParserFactory.newInstance().newSerializer();
			xs.setOutput(out, "UTF-8");
			xs.startTag(null, "resultlist");
			
			this.writeToXml(xs);
			
			xs.endTag(null, "resultlist");
			xs.flush();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			GeneralToolkit.closeOutputStream(out);
		}
	}
	
	public void load() throws Exception {
		
		File file = new File(this.savedPath);
		FileInputStream in = null;
		
		try {
			in = new FileInputStream(file);
			
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList nl;
			// getElementsByTagName searches the whole document, so the listing element need not
			// sit directly under the root.
			if(this.isSale){
				nl = doc.getElementsByTagName(TAG_SALE);
			}
			else {
				nl = doc.getElementsByTagName(TAG_LEASE);
			}
			
			int length = nl.getLength();
			// Only the first matching element is read; if none is found, the fields keep their
			// current values and no error is raised.
			for(int i = 0 ; i < length ; i++){
				Node node = nl.item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					this.readFromXml(node);
					break;
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		finally {
			GeneralToolkit.closeInputStream(in);
		}
	}
	
	@Override
	protected void onWriteUnknownNodeToXml(XmlSerializer xs) throws Exception {
		
		if(this.ha != null) {
			this.ha.saveToXml(xs);
		}
		XmlToolkit.writeTagBiggerThanDoubleNumber(xs, "areasize", this.area, 0, false);
		
		// The sale flag decides between the price and leaseprice names for the same price field.
		if(this.isSale){
			XmlToolkit.writeTagBiggerThanDoubleNumber(xs, "price", this.price, 0, false);
			XmlToolkit.writeTag(xs, "pricerise", this.priceRise);
		}
		else {
			XmlToolkit.writeTagBiggerThanDoubleNumber(xs, "leaseprice", this.price, 0, false);
			XmlToolkit.writeTag(xs, "leasepricerise", this.priceRise);
		}
		XmlToolkit.writeTag(xs, "pageview", this.pageView);
		XmlToolkit.writeTag(xs, "label", this.label);
		if(this.contact != null) {
			this.contact.writeXml(xs);
		}
	}
	
	@Override
	protected void onResolveUnknownNode(Node node, String nodeName)
			throws Exception {
		if(nodeName.equalsIgnoreCase("ha")){
			ha = new SimpleIDTagInfo();
			ha.resolveXml(node);
		} else if(nodeName.equalsIgnoreCase("areasize")){
			area = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(node), 0);
		} else if(nodeName.equalsIgnoreCase("leaseprice") || nodeName.equalsIgnoreCase("price")){
			price = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(node), 0);
		} else if(nodeName.equalsIgnoreCase("leasepricerise") || nodeName.equalsIgnoreCase("pricerise")){
			priceRise = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(node), 0);
		} else if(nodeName.equalsIgnoreCase("pageview")){
			pageView = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(node), 10, 0);
		} else if(nodeName.equalsIgnoreCase("label")){
			label = XmlToolkit.getNodeValue(node);
		} else if(nodeName.equalsIgnoreCase("co")){
			contact = new HouseContactInfo();
			contact.readXml(node);
		}
	}
}
