package com.lib.toolkit;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * DOM 读取和 XmlSerializer 写出的帮助方法。
 */
public class XmlToolkit {

	public static Document openDocumentFromString(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static Document openFile(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/** 元素的文本内容，node 为 null 时为 null */
	public static String getNodeValue(Node node) {
		return node == null ? null : node.getTextContent();
	}

	public static String getAttributeValue(NamedNodeMap attrs, String name) {
		Node attr = attrs == null ? null : attrs.getNamedItem(name);
		return attr == null ? null : attr.getNodeValue();
	}

	public static NodeInfo resolveNode(Node node) {
		return new NodeInfo(node);
	}

	/** 写出 &lt;tag&gt;value&lt;/tag&gt;，value 为 null 时不写 */
	public static void writeTag(XmlSerializer xml, String tag, String value) throws Exception {
		writeTag(xml, null, tag, value, false);
	}

	public static void writeTag(XmlSerializer xml, String tag, int value) throws Exception {
		writeTag(xml, tag, Integer.toString(value));
	}

	public static void writeTag(XmlSerializer xml, String tag, float value) throws Exception {
		writeTag(xml, tag, Float.toString(value));
	}

	/** @param ignoreEmpty 为 true 时空文字也不写 */
	public static void writeTag(XmlSerializer xml, String namespace, String tag, String value, boolean ignoreEmpty) throws Exception {
		if (value == null || (ignoreEmpty && value.length() == 0))
			return;
		xml.startTag(namespace, tag);
		xml.text(value);
		xml.endTag(namespace, tag);
	}

	/** value 大于 threshold 时按 radix 进制写出 */
	public static void writeTagBiggerThanNumber(XmlSerializer xml, String tag, long value, long threshold, int radix) throws Exception {
		if (value > threshold)
			writeTag(xml, tag, Long.toString(value, radix));
	}

	/** value 大于 threshold 时写出；asInteger 为 true 时四舍五入成整数 */
	public static void writeTagBiggerThanDoubleNumber(XmlSerializer xml, String tag, float value, double threshold, boolean asInteger) throws Exception {
		if (value > threshold)
			writeTag(xml, tag, asInteger ? Long.toString(Math.round(value)) : Float.toString(value));
	}
}
