/*
 * A basic house listing that maps its community, offer type, floor range, area and prices to and
 * from XML child elements through the base item's hooks. The offer type is stored as one of three
 * fixed text labels, with the same label for each enum value on write and on read. Floors are
 * packed as low/high in a single floor element. LeaseHouseItem extends both hooks, and
 * HouseCommPriceList sums areaSize and totalPrice per community.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.belvetra.general.Data.DataType;
import com.belvetra.general.Data.SimpleIDTagInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class HouseItem extends ResultItem implements Serializable{
	
	private static final long serialVersionUID = -5301256114847381571L;
	public SimpleIDTagInfo ha = null;
	public float areaSize = 0;
	public DataType.EOfferType offer = null;
	public int floor_low = 0;
	public int floor_height = 0;
	public float price = 0;
	public float totalPrice = 0;
	
	@Override
	protected void onWriteUnknownNodeToXml(XmlSerializer serializer)
			throws Exception {
		if(ha != null)
		{
			ha.saveToXml(serializer);
		}
		
		// An offer value other than the three handled writes an empty offercls element, which
		// reads back as null.
		if(offer != null)
		{
			serializer.startTag(null, "offercls");
			if(offer == DataType.EOfferType.Intro)
			{
				serializer.text("中介");
			}
			else if(offer == DataType.EOfferType.Personal)
			{
				serializer.text("个人");
			}
			else if(offer == DataType.EOfferType.Developers)
			{
				serializer.text("开发商");
			}
			serializer.endTag(null, "offercls");
		}
		
		// The floor is always written, so an item with no floors set writes 0/0.
		serializer.startTag(null, "floor");
		serializer.text(this.floor_low + "/" + this.floor_height);
		serializer.endTag(null, "floor");
		
		// Area is written only when above 0, while price and totalPrice are written whenever they
		// are not 0.
		if(areaSize > 0)
		{
			XmlToolkit.writeTag(serializer, "areasize", areaSize);
		}
		
		if(price != 0)
		{
			XmlToolkit.writeTag(serializer, "price", price);
		}
		
		if(totalPrice != 0)
		{
			XmlToolkit.writeTag(serializer, "totalprice", totalPrice);
		}
		
	}
	
	@Override
	protected void onResolveUnknownNode(Node node, String nodeName)
			throws Exception {
		
		// Matched case-sensitively, unlike the other names here.
		if(nodeName.equals("ha"))
		{
			ha = new SimpleIDTagInfo();
			ha.resolveXml(node);
		}
		else if(nodeName.equalsIgnoreCase("areasize"))
		{
			this.areaSize = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(node), 10.0F, 0.0F);
		}
		else if(nodeName.equalsIgnoreCase("offercls"))
		{
			String value = XmlToolkit.getNodeValue(node);
			if(value == null || value.length() == 0)
			{
				this.offer = null;
			}
			else
			{
				// Any text other than the three labels leaves offer null instead of raising an
				// error.
				if(value.equals("个人"))
				{
					this.offer = DataType.EOfferType.Personal;
				}
				else if(value.equals("中介"))
				{
					this.offer = DataType.EOfferType.Intro;
				}
				else if(value.equals("开发商"))
				{
					this.offer = DataType.EOfferType.Developers;
				}
				else
				{
					this.offer = null;
				}
			}
		}
		else if(nodeName.equalsIgnoreCase("floor"))
		{
			String value = XmlToolkit.getNodeValue(node);
			int[] segs = StringToolkit.spliteTextToIntegerArr(value, "/", 10, 0);
			if(segs == null){
				this.floor_low = 0;
				this.floor_height = 0;
			}
			else if(segs.length == 1){
				// When only one number comes back, it is the high floor only if the text starts
				// with a slash: /12 sets floor_height to 12, 3 sets floor_low to 3, and the other
				// field keeps its value.
				if(value.indexOf("/") == 0){
					this.floor_height = segs[0];
				} else{
					this.floor_low = segs[0];
				}
			} else {
				// Two or more numbers, as in 3/12, set low 3 and high 12; any further numbers are
				// ignored.
				this.floor_low = segs[0];
				this.floor_height = segs[1];
			}
		}
		else if(nodeName.equalsIgnoreCase("price")){
			this.price = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(node), 0);
		}
		else if(nodeName.equalsIgnoreCase("totalprice")){
			this.totalPrice = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(node), 0);
		}
	}
	
}
