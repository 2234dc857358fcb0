/*
 * Detailed data for one residential area. ResultItem reads and writes the shared fields; every
 * other child element goes into details and is written back after them. save and load use the path
 * given to setSavedPath.
 */
package com.belvetra.fytperson.Data.HouseSource;

import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 小区的详细信息，可缓存到文件。公共字段以外的子结点按名称保存在 details 中。
 */
public class HaInfo extends ResultItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps reading order for writing. A repeated child name keeps its first position but takes
	 * the last value.
	 */
	public LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
	private String savedPath = null;

	public void setSavedPath(String savedPath) {
		this.savedPath = savedPath;
	}

	@Override
	protected void onResolveUnknownNode(Node node, String nodeName) throws Exception {
		details.put(nodeName, XmlToolkit.getNodeValue(node));
	}

	@Override
	protected void onWriteUnknownNodeToXml(XmlSerializer serializer) throws Exception {
		for (Map.Entry<String, String> entry : details.entrySet()) {
			XmlToolkit.writeTag(serializer, entry.getKey(), entry.getValue());
		}
	}

	public void save() throws Exception {
		File file = GeneralToolkit.createFile(savedPath, false, true);
		FileOutputStream out = new FileOutputStream(file);
		try {
			XmlSerializer xs = XmlPullParserFactory.newInstance().newSerializer();
			xs.setOutput(out, "UTF-8");
			xs.startDocument("UTF-8", true);
			// An instance never read from XML has no tag, and writeToXml uses tag as the element
			// name.
			if (tag == null) {
				tag = "ha";
			}
			writeToXml(xs);
			xs.endDocument();
			xs.flush();
		} finally {
			GeneralToolkit.closeOutputStream(out);
		}
	}

	public void load() throws Exception {
		Document document = XmlToolkit.openFile(new File(savedPath));
		// details is emptied first, so names absent from the file are dropped.
		details.clear();
		readFromXml(document.getDocumentElement());
	}
}
