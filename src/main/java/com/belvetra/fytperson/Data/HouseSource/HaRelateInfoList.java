/*
 * Holds the facilities around a residential area, grouped by category, and caches them to a file.
 * resolveXml turns each element child of the list node into a FacilityGroup named after that
 * element, and each element child of a group into a CommItem. save writes the same shape under a
 * relate root, and load reads the file's root back through resolveXml.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * 小区周边的设施，按类别分组：每个子元素是一组（元素名为类别），组内为 &lt;ha&gt; 项。可缓存到文件。
 */
public class HaRelateInfoList implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class FacilityGroup implements Serializable {
		private static final long serialVersionUID = 1L;

		public String name = null;
		public Vector<CommItem> items = new Vector<CommItem>();
	}

	/**
	 * Copied into each CommItem before it is read, so set it before resolveXml or load.
	 */
	public String cityCode = null;
	public String id = null;
	private String savedPath = null;
	private Vector<FacilityGroup> groups = new Vector<FacilityGroup>();

	public void setSavePath(String savedPath) {
		this.savedPath = savedPath;
	}

	/**
	 * Returns the live list, not a copy; resolveXml clears and refills this same Vector.
	 */
	public Vector<FacilityGroup> getAllFacility() {
		return groups;
	}

	/** 读入一个列表结点 */
	public void resolveXml(Node node) throws Exception {
		groups.clear();
		for (Node groupNode = node.getFirstChild(); groupNode != null; groupNode = groupNode.getNextSibling()) {
			if (groupNode.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			FacilityGroup group = new FacilityGroup();
			group.name = groupNode.getNodeName();
			for (Node child = groupNode.getFirstChild(); child != null; child = child.getNextSibling()) {
				// Every element child becomes an item, whatever its name.
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					CommItem item = new CommItem();
					item.cityCode = cityCode;
					item.readFromXml(child);
					group.items.add(item);
				}
			}
			groups.add(group);
		}
	}

	public void save() throws Exception {
		File file = GeneralToolkit.createFile(savedPath, false, true);
		FileOutputStream out = new FileOutputStream(file);
		try {
			XmlSerializer xs = XmlPullParserFactory.newInstance().newSerializer();
			xs.setOutput(out, "UTF-8");
			xs.startDocument("UTF-8", true);
			xs.startTag(null, "relate");
			for (FacilityGroup group : groups) {
				// The group name becomes the element name again, so resolveXml rebuilds the same
				// groups from the saved file.
				xs.startTag(null, group.name);
				for (CommItem item : group.items) {
					item.writeToXml(xs);
				}
				xs.endTag(null, group.name);
			}
			xs.endTag(null, "relate");
			xs.endDocument();
			xs.flush();
		} finally {
			GeneralToolkit.closeOutputStream(out);
		}
	}

	public void load() throws Exception {
		Document document = XmlToolkit.openFile(new File(savedPath));
		resolveXml(document.getDocumentElement());
	}
}
