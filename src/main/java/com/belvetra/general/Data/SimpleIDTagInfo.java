/*
 * Reads and writes one XML element holding an optional id attribute and text content, keeping the
 * element name so saveToXml writes back the same tag.
 */
package com.belvetra.general.Data;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import java.io.Serializable;

/**
 * 带编号的名称，XML 中写作 &lt;tag id="编号"&gt;名称&lt;/tag&gt;。
 */
public class SimpleIDTagInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String tag = null;
	public String id = null;
	public String text = null;

	public SimpleIDTagInfo() {
	}

	public void resolveXml(Node node) {
		tag = node.getNodeName();
		// id keeps its previous value when the node is not an Element or has no id attribute, so a
		// reused instance can carry an old id.
		if (node instanceof Element && ((Element) node).hasAttribute("id")) {
			id = ((Element) node).getAttribute("id");
		}
		text = node.getTextContent();
	}

	public void saveToXml(XmlSerializer serializer) throws Exception {
		// tag must be set, normally by resolveXml, before saving.
		serializer.startTag(null, tag);
		if (id != null) {
			serializer.attribute(null, "id", id);
		}
		if (text != null) {
			serializer.text(text);
		}
		serializer.endTag(null, tag);
	}
}
