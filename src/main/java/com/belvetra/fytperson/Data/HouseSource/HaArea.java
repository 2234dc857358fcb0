/*
 * Reads and writes one haarea element, with id and type as attributes and the element text as the
 * name.
 */
package com.belvetra.fytperson.Data.HouseSource;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import java.io.Serializable;

/**
 * 小区所属的圈子（片区等）：&lt;haarea id="编号" type="类型"&gt;名称&lt;/haarea&gt;。
 */
public class HaArea implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id = null;
	public String type = null;
	public String name = null;

	public void resolveNode(Node node) {
		Element ele = (Element) node;
		// A missing attribute is kept as null rather than as the empty string that getAttribute
		// returns.
		id = ele.hasAttribute("id") ? ele.getAttribute("id") : null;
		type = ele.hasAttribute("type") ? ele.getAttribute("type") : null;
		// getTextContent joins the text of all descendants.
		name = node.getTextContent();
	}

	/**
	 * Null fields are left out, so writing and then reading keeps them null.
	 */
	public void saveToXml(XmlSerializer serializer) throws Exception {
		serializer.startTag(null, "haarea");
		if (id != null) {
			serializer.attribute(null, "id", id);
		}
		if (type != null) {
			serializer.attribute(null, "type", type);
		}
		if (name != null) {
			serializer.text(name);
		}
		serializer.endTag(null, "haarea");
	}
}
