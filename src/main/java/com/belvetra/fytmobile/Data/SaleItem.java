/*
 * Holds one sale listing's total price, price change, area, floor and publish time on top of the
 * ResultItem fields, and moves them through XML and an object stream. saveXml appends these values
 * after the base fields, and onChildElement fills them from parsed child elements. serial writes
 * tag/value pairs closed by a "saleitemend" marker, and restore reads pairs in any order until
 * that marker. Whenever publishtime is read, by either path, altpublishtime is recomputed with
 * timeConvert.
 */
package com.belvetra.fytmobile.Data;

import com.lib.toolkit.XmlToolkit;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class SaleItem extends ResultItem {
	public static final String TAG = "forsale";
	
	public float price, pricerise;
	public float areasize;
	public String floor;
	public String publishtime, altpublishtime;
		
	public SaleItem(){
		this.price = 0f;
		this.pricerise = 0f;
		this.areasize = 0f;
		this.floor = null;
		this.publishtime = null;
		this.altpublishtime = null;
	}

	public void saveXml( XmlSerializer xml ) throws Exception {
		super.saveXml( xml );
		xml.startTag( null, "totalprice" ); xml.text(Float.toString(this.price)); xml.endTag( null, "totalprice" );
		xml.startTag( null, "pricerise" ); xml.text(Float.toString(this.pricerise)); xml.endTag( null, "pricerise" );
		xml.startTag( null, "areasize" ); xml.text(Float.toString(this.areasize)); xml.endTag( null, "areasize" );
		// altpublishtime is not saved. It is derived from publishtime when the "publish"
		// element is parsed or the "publishtime" tag is restored.
		XmlToolkit.writeTag( xml, null, "publish", this.publishtime, true );
		XmlToolkit.writeTag( xml, null, "floor", this.floor, true );
	}
	
	@Override
	void onChildElement( String tagname, Node node ){
		if( tagname.equalsIgnoreCase("totalprice") ){
			// Every character except digits, '-' and '.' is stripped before parsing, so "1,250.5"
			// becomes 1250.5; text with no digits left becomes "" and parseFloat throws
			// NumberFormatException.
			this.price = Float.parseFloat( node.getFirstChild().getNodeValue().replaceAll("[^-\\d.]", "") );
		}
		
		else if( tagname.equalsIgnoreCase("pricerise") ){
			this.pricerise = Float.parseFloat( node.getFirstChild().getNodeValue().replaceAll("[^-\\d.]", "") ) ;
		}
		
		else if( tagname.equalsIgnoreCase("areasize") ){
			this.areasize = Float.parseFloat( node.getFirstChild().getNodeValue().replaceAll("[^-\\d.]", "") );
		}
		
		else if( tagname.equalsIgnoreCase("publish") ){
			this.publishtime = node.getFirstChild().getNodeValue();
			altpublishtime = timeConvert(this.publishtime);
		}
		
		else if( tagname.equalsIgnoreCase("floor") ){
			this.floor = node.getFirstChild().getNodeValue();
		}

	}
	
	@Override
	public void serial( ObjectOutputStream oos ) throws IOException {
		super.serial(oos);
		
		oos.writeUTF("price"); oos.writeFloat(this.price);
		oos.writeUTF("pricerise"); oos.writeFloat(this.pricerise);
		oos.writeUTF("areasize"); oos.writeFloat(this.areasize);
		// floor and publishtime are written only when non-null, because writeUTF rejects null; on
		// restore an absent tag leaves the field at its current value.
		if( this.floor != null ) { oos.writeUTF("floor"); oos.writeUTF(this.floor); }
		if( this.publishtime!=null){ oos.writeUTF("publishtime"); oos.writeUTF(this.publishtime);}

		
		// This marker is what stops the loop in restore, so the two strings must stay identical.
		oos.writeUTF("saleitemend");
	}
	
	@Override
	public void restore( ObjectInputStream ois ) throws IOException {
		super.restore(ois);
		boolean fret = false;
		do {
			// Every tag that serial writes needs a branch here, because a tag with no match does
			// not consume its value and the next read would take that value as a tag.
			String tag = ois.readUTF();
			if( tag.equalsIgnoreCase("saleitemend") ){
				fret = true; break;
			}
			
			else if( tag.equalsIgnoreCase("price") ){
				this.price = ois.readFloat();
			}
			
			else if( tag.equalsIgnoreCase("pricerise") ){
				this.pricerise = ois.readFloat();
			}
			
			else if( tag.equalsIgnoreCase("areasize") ){
				this.areasize = ois.readFloat();
			}
			
			else if( tag.equalsIgnoreCase("floor") ){
				this.floor = ois.readUTF();
			}
			
			else if(tag.equalsIgnoreCase("publishtime")){
				this.publishtime = ois.readUTF();
				altpublishtime = timeConvert(this.publishtime);
			}
			
		} while( !fret );

	}
}
