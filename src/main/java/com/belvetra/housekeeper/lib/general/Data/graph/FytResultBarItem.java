/*
 * Holds one bar of a graph result, an x position and a y1 value, along with the element name it
 * was read from or will be written under. It converts the bar to and from XML, reading the
 * element's x and y1 children and writing them back under that name.
 */
package com.belvetra.housekeeper.lib.general.Data.graph;

import com.belvetra.housekeeper.lib.Data.XmlSerializer;
import com.belvetra.housekeeper.lib.toolkit.XmlToolkit;
import com.belvetra.housekeeper.util.StringToolkit;

import java.io.Serializable;

import org.w3c.dom.Node;

///////////////////////////////////////////////////////////////////////
public class FytResultBarItem implements Serializable, XmlSerializer {
	
	private static final long serialVersionUID = -865675789079859188L;
	
	public String tag;
	public float x;
	public float y1;
	
	public FytResultBarItem(){
		x = 0f;
		y1 = 0f;
		tag = null;
	}


	@Override
	public void readFromXml(Node node) throws Exception {
		this.readFromXml(node, node.getNodeName());
	}


	/**
	 * Both values are reset first, so a missing child leaves its value at 0. Non-element nodes and
	 * elements other than x and y1 are skipped, and a later duplicate child overwrites an earlier
	 * one.
	 */
	@Override
	public void readFromXml(Node node, String tag) throws Exception {
		this.tag = tag;
		this.x = 0f;
		this.y1 = 0f;
		for ( Node nodeChild = node.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling() ) {
			if ( nodeChild.getNodeType() != Node.ELEMENT_NODE ) {
				continue;			
			}
			String itemName = nodeChild.getNodeName();
			if ( itemName.equals("x") ) {
				this.x = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(nodeChild), 0f);
			} else if ( itemName.equals("y1") ) {
				this.y1 = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(nodeChild), 0f);
			} 
		}
	}


	@Override
	public void writeToXml(org.xmlpull.v1.XmlSerializer serializer) throws Exception {
		boolean needWriteEndTag = false;
		// With a null or empty tag nothing is written. Zero values are left out, which reads back
		// the same because readFromXml defaults both to 0.
		if ( this.tag != null && this.tag.length() != 0 ) {
			needWriteEndTag = true;
			serializer.startTag(null, this.tag);
			
			if ( this.x != 0 ) 
				XmlToolkit.writeTag(serializer, "x", Float.toString(x));
			if ( this.y1 != 0f ) 
				XmlToolkit.writeTag(serializer, "y1", Float.toString(y1));
		}

		if ( needWriteEndTag ) 
			serializer.endTag(null, tag);
	}
}
