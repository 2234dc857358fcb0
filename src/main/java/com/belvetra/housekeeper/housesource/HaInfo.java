/*
 * Holds one location-bearing entry: ids, city and district codes, address, name, coordinates and a
 * remark. It converts the entry to and from XML. readFromXml walks the element's children and
 * copies known child tags into fields. It builds a LocationInfo only when a valid gps or fakegps
 * pair is found, and gives the entry a guid when it has none. writeToXml emits the same child tags
 * under the remembered tag name, so a written entry can be read back. clone and copy duplicate
 * every field, sharing the LocationInfo object.
 */
package com.belvetra.housekeeper.housesource;

import com.belvetra.general.Data.LocationInfo;
import com.lib.Data.XmlSerializer;
import com.lib.GUID;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.Serializable;
import java.util.Locale;

import org.w3c.dom.Node;

public class HaInfo implements Serializable, XmlSerializer
{
	private static final long serialVersionUID = -3033909536576572843L;

	public static final String TAG = "ha";

	/**
	 * Element name seen on the last read. writeToXml reuses it, so an entry read under another tag
	 * is written back under that name, falling back to TAG when this is null or empty.
	 */
	public String tag;
	
	public String id;

	public String guid;

	public String cityCode;

	public String districtCode;

	public LocationInfo location;

	public String address;

	public String name;
	
	/**
	 * Kept when the XML has no gps_source child, and always written out, so a round trip makes
	 * this default explicit.
	 */
	public String gpsSource = "google";

	/**备注*/
	public String remark;
	
	/*
	 * 如果该信息在xml中没有guid，就生成一个新的guid
	 */
	public void generateGUID()
	{
		guid = GUID.getGUIDStringNoLine();
	}

	@Override
	public void readFromXml(Node node) throws Exception
	{
		readFromXml(node, node.getNodeName());
	}
	
	@Override
	public void readFromXml(Node node, String tag) throws Exception
	{
		this.tag = tag;
		
		Node chaild = node.getFirstChild();
		
		String strValue = null;
		boolean isHaveGps = false;
		
		// Coordinates are collected here and attached only after the loop, so gps and fakegps
		// children in either order fill the same object.
		LocationInfo loc = new LocationInfo();
		while (chaild != null)
		{
			// Only element children are examined; text, comments and unknown element names are
			// skipped. A field whose tag is absent keeps its current value, and a repeated tag
			// leaves the last value read.
			if (chaild.getNodeType() == Node.ELEMENT_NODE)
			{
				strValue = chaild.getNodeName();
				if (strValue.equals("guid"))
				{
					guid = XmlToolkit.getNodeValue(chaild);
				}
				else if (strValue.equals("id"))
				{
					id = XmlToolkit.getNodeValue(chaild);
				}
				else if (strValue.equals("name"))
				{
					name = XmlToolkit.getNodeValue(chaild);
				}
				else if(strValue.equals("city"))
				{
					cityCode = XmlToolkit.getNodeValue(chaild);
				}
				else if(strValue.equals("distcode"))
				{
					districtCode = XmlToolkit.getNodeValue(chaild);
				}	
				else if(strValue.equals("address"))
				{
					address = XmlToolkit.getNodeValue(chaild);
				}
				else if(strValue.equals("remark"))
				{
					remark = XmlToolkit.getNodeValue(chaild);
				}
				else if(strValue.equals("gps"))
				{
					// Both values must be present and nonzero. Text parsing to 31.2 and 121.5
					// becomes latitude 31.2 and longitude 121.5, while a pair containing a zero,
					// or a single value, is ignored.
					float[] gps = StringToolkit.spliteTextToFloatArr(
							XmlToolkit.getNodeValue(chaild), ",", 0);
					if (gps != null && gps.length > 1
							&& gps[0] != 0 && gps[1] != 0)
					{
						loc.latitude = gps[0];
						loc.longitude = gps[1];
						isHaveGps = true;
					}
				}
				else if(strValue.equals("fakegps"))
				{
					float[] gps = StringToolkit.spliteTextToFloatArr(
							XmlToolkit.getNodeValue(chaild), ",", 0);
					if (gps != null && gps.length > 1
							&& gps[0] != 0 && gps[1] != 0)
					{
						loc.latitude_WGS2000 = gps[0];
						loc.longitude_WGS2000 = gps[1];
						isHaveGps = true;
					}
				}
				else if(strValue.equals("gps_source"))
				{
					gpsSource = XmlToolkit.getNodeValue(chaild);
				}
			}

			chaild = chaild.getNextSibling();
		}
		
		// When neither coordinate child was valid, any location from earlier state is dropped
		// rather than kept.
		if (isHaveGps)
		{
			location = loc;
		}
		else
		{
			location = null;
		}
		
		// A missing or empty guid is replaced by a newly generated one, so entries without one in
		// the XML still get an identifier.
		if (guid == null || guid.length() == 0)
		{
			generateGUID();
		}
	}

	@Override
	public void writeToXml(org.xmlpull.v1.XmlSerializer xml) throws Exception
	{
		String writeTag = TAG;
		if (tag != null && tag.length() != 0)
		{
			writeTag = tag;
		}
		
		xml.startTag(null, writeTag);
			
			XmlToolkit.writeTag(xml, "guid", guid);
			
			XmlToolkit.writeTag(xml, "id", id);
			XmlToolkit.writeTag(xml, "name", name);
			
			XmlToolkit.writeTag(xml, "city", cityCode);
			XmlToolkit.writeTag(xml, "distcode", districtCode);
			XmlToolkit.writeTag(xml, "address", address);
	
			// Each pair is written only when both parts are nonzero, matching the read rule, so a
			// pair rejected on reading is not produced on writing.
			if (location != null)
			{
				if (location.latitude != 0 && location.longitude != 0)
				{
					// Locale.US forces a dot as decimal separator. A locale using a comma would
					// clash with the comma that separates the two values when they are split on
					// reading.
					XmlToolkit.writeTag(xml, "gps",
							String.format(Locale.US, "%f,%f", location.latitude,
									location.longitude));
				}

				if (location.latitude_WGS2000 != 0
						&& location.longitude_WGS2000 != 0)
				{
					XmlToolkit.writeTag(xml, "fakegps",
							String.format(Locale.US, "%f,%f", location.latitude_WGS2000,
									location.longitude_WGS2000));
				}
			}
			XmlToolkit.writeTag(xml, "gps_source", gpsSource);
			XmlToolkit.writeTag(xml, "remark", remark);
			
		xml.endTag(null, writeTag);
	}

	/**
	 * Field-by-field copy into a new instance. location is the same LocationInfo object, so
	 * changing its coordinates affects both entries.
	 */
	public HaInfo clone()
	{
		HaInfo info = new HaInfo();
		info.tag = this.tag;
		info.guid = this.guid;
		info.id = this.id;
		info.cityCode = this.cityCode;
		info.name = this.name;
		info.districtCode = this.districtCode;
		info.address = this.address;
		info.location = this.location;
		info.remark = this.remark;
		info.gpsSource = this.gpsSource;
		return info;
	}

	/**
	 * Overwrites every field from info, sharing its location object; a null argument leaves this
	 * entry unchanged.
	 */
	public void copy(HaInfo info)
	{
		if (info != null)
		{
			this.tag = info.tag;
			this.guid = info.guid;
			this.id = info.id;
			this.cityCode = info.cityCode;
			this.name = info.name;
			this.districtCode = info.districtCode;
			this.address = info.address;
			this.location = info.location;
			this.remark = info.remark;
			this.gpsSource = info.gpsSource;
		}
	}
	
}
