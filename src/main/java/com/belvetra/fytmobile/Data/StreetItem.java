/*
 * Represents a street result. It parses the name, range, endpoints, width, length, update time and
 * related housing areas from child XML elements. saveXml writes back only a "street" element
 * carrying the id attribute and the name text. Related areas are HAItem objects parsed from
 * "items" elements under "relateha", and onClear clears each of them after the base clear.
 */
package com.belvetra.fytmobile.Data;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public class StreetItem extends ResultItem {
	public final static String TAG = "street";
	
	public String pointfrom, pointto;
	public String crossdistrict = null;
	public int streetwidth = 0;
	public int streetlength = 0;
	public String updatetime = null;
	/**
	 * Parsing only appends to this vector and nothing here empties it, so parsing twice into one
	 * object repeats entries.
	 */
	public Vector<HAItem> relateItems = new Vector<HAItem>();
	
	public void saveXml( XmlSerializer xml ) throws Exception {
		// A null serializer writes nothing.
		if( xml == null ) return;
		xml.startTag( null, TAG );
		// A null or empty id or name is omitted, which can leave a bare street element.
		if( this.id != null && this.id.length() != 0)
			xml.attribute( null, "id", this.id );
		if( this.name != null && this.name.length() != 0)
			xml.text( this.name );
		xml.endTag( null, TAG );
	}
		
	@Override
	void onChildElement( String tagname, Node node ){
		   if( tagname.equalsIgnoreCase("streetname") ){
			this.name = node.getFirstChild().getNodeValue();
		} else if( tagname.equalsIgnoreCase("streetrange") ){
			this.crossdistrict = node.getFirstChild().getNodeValue();
		} else if( tagname.equalsIgnoreCase("pointfrom") ){
			this.pointfrom = node.getFirstChild().getNodeValue();
		} else if( tagname.equalsIgnoreCase("pointto") ){
			this.pointto = node.getFirstChild().getNodeValue();
		} else if( tagname.equalsIgnoreCase("streetwidth") ){
		
			// The text is parsed without stripping, so a value such as "12.5" or "30m" throws
			// NumberFormatException.
			this.streetwidth = Integer.parseInt( node.getFirstChild().getNodeValue() );
		} else if( tagname.equalsIgnoreCase("streetlength") ){
    
			this.streetlength = Integer.parseInt( node.getFirstChild().getNodeValue() );
		} else if( tagname.equalsIgnoreCase("updatetime") ){
			this.updatetime = node.getFirstChild().getNodeValue();
		} else if( tagname.equalsIgnoreCase("relateha") ){
			// getElementsByTagName searches all descendants, not only direct children of
			// "relateha".
			NodeList lst = ((Element)node).getElementsByTagName("items");
			for( int i = 0; i < lst.getLength(); i++ ){
				try {
					// If setData throws, that item is never added and the loop continues with the
					// next one.
					HAItem item = new HAItem();
        
					item.setData( lst.item(i) );
					this.relateItems.add(item);
				} catch( Exception e ){}
			}
		}

	}
	
	
	@Override
	public void onClear(){
		super.onClear();
		// Only the items are cleared; the vector keeps its entries.
		if(this.relateItems != null){
			for(int index = 0; index < this.relateItems.size(); index++){
				HAItem item = this.relateItems.elementAt(index);
				item.onClear();
			}
		}
	}
}
