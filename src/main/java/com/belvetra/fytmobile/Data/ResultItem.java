/*
 * Base for search results that are read from and written to XML and a tagged object stream.
 * setData walks the direct child elements, fills the shared fields and hands unknown tags to the
 * subclass's onChildElement; saveXml writes the fields back out. serial and restore exchange a
 * sequence of tags and values closed by an end marker. onClear deletes cached image files and
 * cascades to the nested district, street and ha items, while timeConvert turns a timestamp into
 * relative-time text.
 */
package com.belvetra.fytmobile.Data;

import android.graphics.Bitmap;
import android.util.Log;

import com.belvetra.general.Data.TextItem;
import com.lib.toolkit.XmlToolkit;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

abstract public class ResultItem 
{
	public boolean haveDetail = false;
	public String			id = null;
	public String			name = null;
	public float			lat = 0;//latitude:纬度，对应y	
	public float			lon = 0;//longitude:经度，对应x
	public float 			dist = 0;
	public DistrictItem		district = null;
	public StreetItem		street = null;
	public HAItem		ha = null;
	public String			address = null;
	public String			imageurl = null;
	public int				imagecnt = 0;
	public Bitmap 			img;
	public int				imageReq = 0;
	public int				imageListReq = 0;
	public Vector<ImageItem> lstImages;
	public int pageview = 0;
	public Vector<TextItem> lstItems = new Vector<TextItem>();
	public String detail = null;
	public Vector<CoItem> lstCos  = new Vector<CoItem>();
	public enum PriceType{Sale,Lease};
	/**
	 * Regex matching any character other than a minus sign, a digit or a dot.
	 */
	static final String FLOAT_FILTER= "[^-\\d.]";
	public ResultItem()
	{
	}
	public void setData(Node node)
	{
		for(Node n=node.getFirstChild();n!=null;n=n.getNextSibling())
		{
			// Each child is parsed in its own try, so a bad number or a missing id attribute drops
			// only that child, and parsing continues with the next.
			try{
				if(n.getNodeType()!=Element.ELEMENT_NODE)
					continue;
				String tagname = n.getNodeName();
				Node sub = n.getFirstChild();
				// Elements with no child node, such as empty tags, are skipped before dispatch, so
				// they never reach onChildElement either.
				if(sub==null)
					continue;
				
				if(tagname.equalsIgnoreCase("id"))
					id = sub.getNodeValue();
				else if(tagname.equalsIgnoreCase("name"))
					name = sub.getNodeValue();
				else if(tagname.equalsIgnoreCase("address"))
				{
					address = sub.getNodeValue();
					// Falls back to the street name only if a street element was parsed earlier;
					// the street branch handles the opposite order.
					if((address==null||address.length()==0)&&street!=null&&street.name!=null)
						address=street.name;
				}
				else if(tagname.equalsIgnoreCase("district"))
				{
					if(district==null)
						district = new DistrictItem();
					String sd = sub.getNodeValue();
					// district, street and ha take their id from the id attribute and their name
					// from the text; both must be non-empty to overwrite the nested object's
					// fields, but the object is created either way.
					String val = n.getAttributes().getNamedItem("id").getNodeValue();
					if(sd!=null&&sd.length()>0&&val!=null&&val.length()>0)
					{
						district.id = val;
						district.name = sd;
					}
				}
				else if(tagname.equalsIgnoreCase("street"))
				{
					if(street==null)
						street = new StreetItem();
					String sd = sub.getNodeValue();
					String val = n.getAttributes().getNamedItem("id").getNodeValue();
					if(sd!=null&&sd.length()>0&&val!=null&&val.length()>0)
					{
						street.id = val;
						street.name = sd; 
					}
					if(address==null||address.length()==0)
						address = street.name;
				}
				else if(tagname.equalsIgnoreCase("ha"))
				{
					if(ha==null)
						ha = new HAItem();
					String sd = sub.getNodeValue();
					String val = n.getAttributes().getNamedItem("id").getNodeValue();
					if(sd!=null&&sd.length()>0&&val!=null&&val.length()>0)
					{
						ha.id = val;
						ha.name = sd;
					}
				}
				else if(tagname.equalsIgnoreCase("location"))
				{
					String loc = n.getFirstChild().getNodeValue();
					if(loc!=null)
					{
						// The text is "lon,lat", so "1.5,2.5" gives lon 1.5 and lat 2.5; anything
						// other than exactly two parts leaves both unchanged.
						String[] arr = loc.split(",");
						if(arr!=null&&arr.length==2)
						{
							lon = Float.parseFloat(arr[0]);
							lat = Float.parseFloat(arr[1]);
						}
					}
				}				
				else if(tagname.equalsIgnoreCase("distance"))
				{
					dist = Float.parseFloat(sub.getNodeValue());
				}
				else if(tagname.equalsIgnoreCase("imageurl"))
					imageurl = sub.getNodeValue();
				else if(tagname.equalsIgnoreCase("imagecount"))
					imagecnt = Integer.parseInt(sub.getNodeValue());
				else if(tagname.equalsIgnoreCase("pageview"))
					pageview = Integer.parseInt(sub.getNodeValue());
				else if(tagname.equalsIgnoreCase("detail"))
					detail = sub.getNodeValue().trim();
				else if(tagname.equalsIgnoreCase("items"))
				{
					String name,value;
					Element e = (Element)n;
					NodeList itemlist = e.getElementsByTagName("item");
					// Each item adds its name attribute and its text, with an empty value when the
					// item has no text; entries are appended, so parsing twice accumulates them.
					for(int j=0;j<itemlist.getLength();j++)
					{
						name = itemlist.item(j).getAttributes().getNamedItem("name").getNodeValue();
						value = "";
						if(itemlist.item(j).getFirstChild()!=null)
							value = itemlist.item(j).getFirstChild().getNodeValue();
						TextItem it = new TextItem();
						it.name = name;
						it.value = value;
						if(it.name!=null&&it.value!=null)
							lstItems.add(it);
					}
				}
				else if(tagname.equalsIgnoreCase("cos"))
				{
					Element e = (Element)n;
					NodeList itemlist = e.getElementsByTagName("co");
					for(int j=0;j<itemlist.getLength();j++)
					{
						CoItem ci = new CoItem();
						ci.setData(itemlist.item(j));
						lstCos.add(ci);
					}
				}
				else if(tagname.equalsIgnoreCase("co"))
				{
					CoItem ci = new CoItem();
					ci.setData(n);
					lstCos.add(ci);
				}
				else
					onChildElement(tagname,n);
				}
			catch(Exception e)
			{
			}
		}
		
	}
	public void saveXml(XmlSerializer xml) throws Exception
	{
		if(xml==null)
			return;
		
		XmlToolkit.writeTag(xml, "id", id);
		XmlToolkit.writeTag(xml, "name", name);
		XmlToolkit.writeTag(xml, "address", address);
		
		if(district!=null)
			district.saveXml(xml);
		if(street!=null)
			street.saveXml(xml);
		if(ha!=null)
			ha.saveXml(xml);
		// location is written only when both coordinates are nonzero, and distance only when it is
		// nonzero, so a zero value is omitted and reads back as the default 0.
		if(lon!=0&&lat!=0)
		{
			xml.startTag(null, "location");
			xml.text(""+lon+","+lat);	
			xml.endTag(null, "location");
		}
		if(dist!=0)
		{
			xml.startTag(null,"distance");
			xml.text(Float.toString(dist));
			xml.endTag(null,"distance");
		}
		XmlToolkit.writeTag(xml, "imageurl", imageurl);
		XmlToolkit.writeTag(xml, "imagecount", Integer.toString(imagecnt));
		XmlToolkit.writeTag(xml, "pageview", Integer.toString(pageview));
		XmlToolkit.writeTag(xml, "detail", detail);
		// Items lacking a name or a value are left out, and an empty list produces no container
		// element.
		if(!lstItems.isEmpty())
		{
			xml.startTag(null, "items");
			Iterator<TextItem> titor = lstItems.iterator();
			TextItem item;
			while(titor.hasNext())
			{
				item = titor.next();
				if(item.name!=null&&item.value!=null)
				{
					xml.startTag(null, "item");
					xml.attribute(null, "name", item.name);
					xml.text(item.value);
					xml.endTag(null, "item");
				}
			}
			xml.endTag(null, "items");
		}
		if(!lstCos.isEmpty())
		{
			xml.startTag(null, "cos");
			Iterator<CoItem> itor = lstCos.iterator();
			CoItem item;
			while(itor.hasNext())
			{
				item = itor.next();
				item.saveXml(xml);
			}
			xml.endTag(null, "cos");
		}
	}
	abstract void onChildElement(String tagname,Node node);
	
	//将时间转换为类似“2分钟前”
	protected static String timeConvert(String str)
	{
		try{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TimeZone tz = TimeZone.getTimeZone("GMT+8:00");
			df.setTimeZone(tz);
			Date dt = df.parse(str);
			Date now = new Date();
			long dis_s = (now.getTime() - dt.getTime())/1000;
			// The text is parsed as yyyy-MM-dd HH:mm:ss in GMT+8. Elapsed seconds in [0, 7 days)
			// become a count with a unit suffix using integer division: 5400 s gives 1 hour, and
			// 90000 s gives 1 day.
			if(dis_s>=0&&dis_s<7*24*3600)
			{
				if(dis_s<60)
					str=Long.toString(dis_s)+"秒前";
				else if(dis_s<3600)
					str=Integer.toString((int)(dis_s/60))+"分钟前";
				else if(dis_s<24*3600)
					str=Integer.toString((int)(dis_s/3600))+"小时前";
				else
					str=Integer.toString((int)(dis_s/(24*3600)))+"天前";
				return str;
			}
		}
		catch(Exception e)
		{
			
		}
		// Future times, times a week old or older, and unparseable text all end up here and keep
		// only the part before the first space, which is the date for a well-formed timestamp.
		int idx = str.indexOf(" ");
		if(idx!=-1)
			str = str.substring(0,idx);
		return str;
	}
	
	/**
	 * Each present field is written as its tag name followed by its value; lat, lon and imagecnt
	 * are always written, nested items follow their tag, and the end marker tells restore where to
	 * stop.
	 */
	public void serial(ObjectOutputStream oos) throws IOException
	{
		if(id!=null)
		{
			oos.writeUTF("id");
			oos.writeUTF(id);
		}
		if(name!=null)
		{
			oos.writeUTF("name");
			oos.writeUTF(name);
		}
		oos.writeUTF("lat");
		oos.writeFloat(lat);
		oos.writeUTF("lon");
		oos.writeFloat(lon);
		if(district!=null)
		{
			oos.writeUTF("district");
			district.serial(oos);
		}
		if(street!=null)
		{
			oos.writeUTF("street");
			street.serial(oos);
		}
		if(ha!=null)
		{
			oos.writeUTF("ha");
			ha.serial(oos);
		}
		if(address!=null)
		{
			oos.writeUTF("address");
			oos.writeUTF(address);
		}
		if(imageurl!=null)
		{
			oos.writeUTF("imageurl");
			oos.writeUTF(imageurl);
		}
		oos.writeUTF("imagecnt");
		oos.writeInt(imagecnt);
		oos.writeUTF("resultitemend");
	}	
	public void restore(ObjectInputStream ois) throws IOException
	{
		boolean finish = false;
		// Reads tag names until the end marker and reads the matching value for each known tag, so
		// tags may arrive in any order; dist is also accepted.
		do
		{
			String name = ois.readUTF();
			if(name.equalsIgnoreCase("resultitemend"))
				finish = true;
			else if(name.equalsIgnoreCase("id"))
				id = ois.readUTF();
			else if(name.equalsIgnoreCase("name"))
				this.name = ois.readUTF();
			else if(name.equalsIgnoreCase("lat"))
				lat = ois.readFloat();
			else if(name.equalsIgnoreCase("lon"))
				lon = ois.readFloat();
			else if(name.equalsIgnoreCase("dist"))
				dist = ois.readFloat();
			else if(name.equalsIgnoreCase("district"))
			{
				// Nested objects are replaced by fresh instances that read their own data from the
				// stream.
				district = new DistrictItem();
				district.restore(ois);
			}
			else if(name.equalsIgnoreCase("street"))
			{
				street = new StreetItem();
				street.restore(ois);
			}
			else if(name.equalsIgnoreCase("ha"))
			{
				ha = new HAItem();
				ha.restore(ois);
			}
			else if(name.equalsIgnoreCase("address"))
				address = ois.readUTF();
			else if(name.equalsIgnoreCase("imageurl"))
				imageurl = ois.readUTF();
			else if(name.equalsIgnoreCase("imagecnt"))
				imagecnt = ois.readInt();
		}while(!finish);		
	}	
	/**
	 * Per-image URLs, request counters and cached file paths; onClear deletes the files and zeroes
	 * the counters.
	 */
	public class ImageItem
	{
		public String smallurl,bigurl;
		public int reqsmall = 0,reqbig = 0;
		public String bigfilename,smallfilename;
	}
	public void onClear()
	{
		// Deletes both cached files of each image; a failed delete is only logged, and the path
		// and request counter are reset either way.
		if(lstImages!=null&&!lstImages.isEmpty())
		{
			for(int i=0;i<lstImages.size();i++)
			{
				ImageItem ii = lstImages.elementAt(i);
				if(ii.bigfilename!=null)
				{
					File f = new File(ii.bigfilename);
					if(!f.delete())
					{
						Log.w("ResultItem","Failed to delete "+ii.bigfilename);
					}
					ii.bigfilename = null;
					ii.reqbig = 0;
				}
				if(ii.smallfilename!=null)
				{
					File f = new File(ii.smallfilename);
					if(!f.delete())
					{
						Log.w("ResultItem","Failed to delete "+ii.smallfilename);
					}
					ii.smallfilename = null;
					ii.reqsmall = 0;
				}	
			}
		}
		// Clearing then cascades to the nested items.
		if(ha!=null)
			ha.onClear();
		if(district!=null)
			district.onClear();
		if(street!=null)
			street.onClear();
	}
}
