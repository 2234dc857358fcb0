/*
 * Holds a record built from the XML children "phone" and "caption" on top of the base ResultItem
 * fields. onChildElement fills the two strings during parsing, and saveXml writes them inside a
 * "co" element that wraps the base output. getPhoneList splits phones on spaces and commas and
 * keeps only the tokens that isValidPhone accepts.
 */
package com.belvetra.fytmobile.Data;

import com.lib.toolkit.XmlToolkit;

import java.util.Vector;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class CoItem extends ResultItem
{
	public static final String TAG="co";
	public String phones = null;
	public String caption = null;
	public void saveXml(XmlSerializer xml) throws Exception{
		xml.startTag(null, CoItem.TAG);
		super.saveXml(xml);
		XmlToolkit.writeTag(xml, "phone", phones);
		XmlToolkit.writeTag(xml, "caption", caption);
		xml.endTag(null, CoItem.TAG);
	}
	@Override
	protected void  onChildElement(String tagname,Node node){
		if ( tagname.equalsIgnoreCase("phone") ){
			// An empty element has no first child and yields an empty string.
			phones = node.getFirstChild() != null ? node.getFirstChild().getNodeValue() : "";
		}else if ( tagname.equalsIgnoreCase("caption") )
		{
			caption = node.getFirstChild() != null ? node.getFirstChild().getNodeValue() : "";
		}
	}
	/**
	 * Returns null rather than an empty array when phones is null, empty, or has no valid token;
	 * for example "0755-1234567, abc" splits into "0755-1234567", "" and "abc", and yields one
	 * element.
	 */
	public String[] getPhoneList(){
		String[] result = null;
		if (phones != null && phones.length() > 0) {
			String[] tmpArr = phones.split("[ ,]");
			Vector<String> vt = new Vector<String>();
			for (int i = 0; i < tmpArr.length; i++) {
				if (tmpArr[i] != null && tmpArr[i].length() > 0 && CoItem.isValidPhone(tmpArr[i])) {
					vt.add(tmpArr[i]);
				}
			}
			if (!vt.isEmpty()) {
				result = new String[vt.size()];
				for (int i = 0; i < vt.size(); i++) {
					result[i] = vt.elementAt(i);
				}
			}
		}
		return result;
	}
	public static boolean isValidPhone(String phoneNum) {
		 // 可接受的电话格式有：XXXX-XXXXXXXX，XXXX-XXXXXXX，XXX-XXXXXXXX
	   // XXX-XXXXXXX，XXXXXXXX，XXXXXXX
		String regexp = "(\\d{2,4}-)?\\d{6,12}$";
		 
	    if (phoneNum == null || phoneNum.length() == 0) {
	        return false;
	    }
	    // matches must cover the whole string, so "021-12345678" passes while "+8612345678" fails
	    // on the plus sign.
	    return phoneNum.matches(regexp);
	}
}
