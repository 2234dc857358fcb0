/*
 * Copies a DOM element into a plain tree of name, text, attributes and child elements, built
 * recursively in the constructor.
 */
package com.lib.toolkit;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.HashMap;
import java.util.Vector;

/**
 * XML 元素结点的快照：文本值、属性和子元素。取不到的子结点或属性返回 null。
 */
public class NodeInfo {
	public String name;
	public String value;
	private HashMap<String, String> attributes = new HashMap<String, String>();
	private Vector<NodeInfo> children = new Vector<NodeInfo>();

	public NodeInfo(Node node) {
		name = node.getNodeName();
		// getTextContent joins the text of all descendants, so <a>x<b>y</b></a> gives "xy".
		value = node.getTextContent();
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				Node attr = attrs.item(i);
				attributes.put(attr.getNodeName(), attr.getNodeValue());
			}
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			// Text, comment and other non-element children are skipped.
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				children.add(new NodeInfo(child));
			}
		}
	}

	/** 第一个名为 name 的子元素 */
	public NodeInfo getChild(String name) {
		for (NodeInfo child : children) {
			// Searches direct children only, in document order.
			if (child.name.equals(name)) {
				return child;
			}
		}
		return null;
	}

	public String getChildValue(String name) {
		NodeInfo child = getChild(name);
		return child != null ? child.value : null;
	}

	public String getAttributeValue(String name) {
		return attributes.get(name);
	}
}
