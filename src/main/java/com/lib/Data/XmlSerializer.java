package com.lib.Data;

import org.w3c.dom.Node;

/**
 * 能从 XML 元素读入、并写到 XML 输出中的数据。
 */
public interface XmlSerializer {
	void readFromXml(Node node) throws Exception;

	/** @param nodeName 元素的名称 */
	void readFromXml(Node node, String nodeName) throws Exception;

	void writeToXml(org.xmlpull.v1.XmlSerializer serializer) throws Exception;
}
