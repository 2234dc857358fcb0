/*
 * Parses an XML result list into one page of typed items and gathers further pages. resolveData
 * reads total, skip and page from the first resultlist element, then turns each direct child
 * element into a ResultItem chosen by ConfigBean from the tag name, skipping tags it returns no
 * item for. append parses another response into a fresh list and merges it: items are added at the
 * end and the paging fields are replaced by the newer page's.
 */
package com.belvetra.fytmobile.Data;

import com.belvetra.fytmobile.Bean.ConfigBean;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class HouseSourceList<T> {
	public ResultItem.PriceType type = null;
	public int page = 0;
	public int total = 0;
	public int skip = 0;
	public List<T> items = new ArrayList<T>();
	
	// 不解析外部实体；解析器不支持该特性时忽略
	private static DocumentBuilder newBuilder() throws Exception{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		}
		catch ( Exception e){
		}
		try{
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch ( Exception e){
		}
		return factory.newDocumentBuilder();
	}
	
	public void resolveData(String data) throws Exception{
		// A null string does nothing; an empty one still goes to the parser.
		if ( data != null ){
	    	StringReader reader = new StringReader(data);  
	    	InputSource is = new InputSource(reader);		
			DocumentBuilder builder = newBuilder();
			Document doc = builder.parse(is);
			resolveData(doc);
		}		
	}
	
	public void resolveData(InputStream is) throws Exception{
		DocumentBuilder builder = newBuilder();
		Document doc = builder.parse(is);
		resolveData(doc);
	}
	
	public void resolveData(Document doc ) throws Exception{
		// Without a resultlist element root is null and the call throws; missing attributes read
		// as "" and leave the fields unchanged.
		Element root = (Element)doc.getElementsByTagName("resultlist").item(0);
		String stotal = root.getAttribute("total");
		if ( stotal.length() > 0 ) 	total = Integer.parseInt(stotal);
		String sskip = root.getAttribute("skip");
		if ( sskip.length() > 0 ) skip = Integer.parseInt(sskip);
		String page = root.getAttribute("page");
		if ( page.length() > 0 ) this.page = Integer.parseInt(page);
		
		Node n = root.getFirstChild();
		while( n != null ){
			if ( n.getNodeType() == Node.ELEMENT_NODE ){
				Element e = (Element)n;
				int searchtype = ConfigBean.getSearchType(e.getNodeName());
				ResultItem item = ConfigBean.createItembyType(searchtype);
				if ( item != null ){
					item.setData(e);
					// The cast to T is unchecked, so a mismatch shows only where items are read.
					items.add((T)item);
				}
			}
			n = n.getNextSibling();
		}
	}	
	
	/**
	 * Parsing happens in a separate list first, so a parse error leaves this one unchanged.
	 */
	public void append(String ldata) throws Exception {
		if ( ldata != null && ldata.length() != 0 ){
			HouseSourceList<T> nl = new HouseSourceList<T>();
			nl.resolveData(ldata);
			append(nl);
		}
	}
	
	public void append(InputStream lis) throws Exception {
		HouseSourceList<T> nl = new HouseSourceList<T>();
		nl.resolveData(lis);
		append(nl);
	}
	
	public void append(HouseSourceList<T> list){
		if ( list != null ){
			if ( list.items != null ){
				items.addAll(list.items);
			}
			// Paging values are overwritten by the appended page's, even when that page left them
			// at 0.
			skip = list.skip;
			page = list.page;
			total = list.total;
		}
	}

}
