/*
 * Keeps per-guid counts (total, right, wrong) with a timestamp in a HashMap and stores them as an
 * XML file at savedPath through the SavableObject hooks onSave and onLoad. onSave writes one item
 * element per map entry, and onLoad rebuilds the map from the first root element, so the XML
 * layout in both must stay in step. setTime, deleteTime and clear lock on this instance, while
 * getCommentInfo reads the map without that lock.
 */
package com.belvetra.housekeeper.Data;

import com.belvetra.housekeeper.lib.Data.SavableObject;
import com.lib.toolkit.GeneralToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HouseCommentRecords extends SavableObject implements Serializable
{
	private static final long serialVersionUID = -9091351962773664591L;
	/**
	 * As a non-static inner class, each instance holds a reference to its enclosing
	 * HouseCommentRecords, which Java serialization of an instance would also write.
	 */
	public class CommentInfo implements Serializable
	{
		public String guid;
		public long time;
		
		public int total;
		public int right;
		public int wrong;
	}
	
	/**
	 * Keyed by guid, and each value's guid field holds the same string as its key.
	 */
	HashMap<String, CommentInfo> map = new HashMap<String, CommentInfo>();
	
	@Override
	protected void onSave() throws Exception
	{
		File file = new File(savedPath);
		// The stream is closed on both the success path and the failure path below, and any
		// exception is rethrown to the caller after closing.
		FileOutputStream fos = new FileOutputStream(file);
		try { 
			XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
			xml.setOutput(fos, "UTF-8");

			xml.startTag(null, "root");
			int len = map.size();
			if (len > 0)
			{
				String keys[] = new String[len];
				
				// The keys are copied to an array before the loop, so the loop does not walk the
				// live key set.
				map.keySet().toArray(keys);
				for (String key : keys)
				{
					CommentInfo info = map.get(key);
					if (info == null) continue;

					xml.startTag(null, "item");
					
					xml.attribute(null, "guid", key);
					// Time is written in hexadecimal, so 255 becomes "ff"; onLoad parses it back
					// with radix 16.
					xml.attribute(null, "time", Long.toHexString(info.time));
					
					XmlToolkit.writeTag(xml, "total", info.total);
					XmlToolkit.writeTag(xml, "right", info.right);
					XmlToolkit.writeTag(xml, "wrong", info.wrong);
					
					xml.endTag(null, "item");
				}	
			}			
			xml.endTag(null, "root");
			xml.flush();
		}
		catch (Exception e)
		{
			GeneralToolkit.closeOutputStream(fos);
			throw e;
		}
		GeneralToolkit.closeOutputStream(fos);
	}

	@Override
	protected void onLoad() throws Exception
	{
		// Cleared first, so if opening or parsing the file throws, the map is left empty rather
		// than holding earlier entries.
		map.clear();
		Document doc = XmlToolkit.openFile(new File(savedPath));		
		NodeList roots = doc.getElementsByTagName("root");
		if (roots == null) return;

		int ritem = roots.getLength();
		for (int i = 0; i < ritem; ++i)
		{
			Node nroot = roots.item(i);
			if (nroot.getNodeType() != Node.ELEMENT_NODE) continue;
			
			nroot = nroot.getFirstChild();
			while (nroot != null)
			{
				if (nroot.getNodeType() == Node.ELEMENT_NODE && nroot.getNodeName().equals("item"))
				{
					NamedNodeMap attrs = nroot.getAttributes();
					String guid = XmlToolkit.getAttributeValue(attrs, "guid");
					long time = StringToolkit.getLongFromString(XmlToolkit.getAttributeValue(attrs, "time"), 16, 0L);
					
					// A missing or unparsable time attribute becomes the default 0, so items
					// without a guid or with a non-positive time are dropped.
					if (guid == null || guid.length() == 0 || time <= 0)
					{
						nroot = nroot.getNextSibling();
						continue;
					}
					
					CommentInfo info = new CommentInfo();
					info.guid = guid;
					info.time = time;
					
					Node node = nroot.getFirstChild();
					while (node != null)
					{
						if (node.getNodeType() == Node.ELEMENT_NODE)
						{
							String text = node.getNodeName();
							// Child tags are matched by name, so unknown tags are ignored and a
							// missing or unparsable count stays 0.
							if (text.equals("right"))
								info.right = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(node), 10, 0);
							else
							if (text.equals("wrong"))
								info.wrong = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(node), 10, 0);
							else
							if (text.equals("total"))
								info.total = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(node), 10, 0);
						}
						node = node.getNextSibling();
					}

					// A duplicate guid later in the file replaces the earlier entry.
					map.put(guid, info);
				}
				nroot = nroot.getNextSibling();
			}
			
			// Only the first root element node is read, and any later roots are ignored.
			break;
		}
	}
	
	public CommentInfo getCommentInfo(String guid)
	{
		if (guid == null || guid.length() == 0) return null;
		return map.get(guid);
	}

	public synchronized void setTime(String guid, long time, int right, int wrong, int total)
	{
		if (guid == null || guid.length() == 0) return;

		// Removing first means the lookup below finds nothing, so each call stores a new
		// CommentInfo, and objects handed out earlier by getCommentInfo are no longer in the map.
		map.remove(guid);
		
		CommentInfo info = map.get(guid);
		if (info == null)
		{
			info = new CommentInfo();
			map.put(guid, info);
		}
		
		info.guid = guid;
		info.time = time;
		info.right = right;
		info.wrong = wrong;
		info.total = total;
	}
	
	public synchronized void deleteTime(String guid)
	{
		if (guid == null || guid.length() == 0) return;

		map.remove(guid);
	}
	
	public synchronized void clear()
	{
		map.clear();
	}
}
