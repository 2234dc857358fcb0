/*
 * Moves records to and from XML with a shared header of id, update time and operation type,
 * leaving the payload to subclasses. loadNode reads the header attributes, hands the node to
 * readXml, then passes the first privatedata child to resolvePrivateNode. saveToXml writes the
 * header and calls writeXml inside one element named by tagName. writePrivate and
 * resolvePrivateNode read and write the privatedata block, with onWritePrivateData and
 * onResolvePrivateData as subclass hooks and privateData holding the remaining name/value pairs.
 */
package com.belvetra.housekeeper.lib.Data;

import com.belvetra.housekeeper.util.StringToolkit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

/**
 * 可更新数据对象。
 * 基类会处理公共数据部分，例如唯一ID,指示是否删除的 {@link EOperationType} 等数据。
 * @see {@link EOperationType}
 *
 */
public abstract class UpdateableObject implements Serializable{
	private static final long serialVersionUID = 5894017145110362698L;
	
	/**
	 * Each value maps to a numeric status attribute through UpdateableToolkit: NOTHING is 0,
	 * MODIFY is 1, DELETE is 2 and ADD is -1.
	 */
	public static enum EOperationType {
		/**
		 * 添加记录。
		 */
		ADD, 
		/**
		 * 修改记录。 
		 */
		MODIFY, 
		/**
		 * 删除纪录。
		 */
		DELETE, 
		/**
		 * 无操作。
		 */
		NOTHING
	};
	
	/**
	 * 数据的唯一ID,凭借这个ID来确保数据的唯一性。
	 */
	public String mID = null;

	/**
	 * 数据的更新时间。从系统时间 {@link System#currentTimeMillis()}
	 * 来的。
	 */
	public long date = 0;

	/**
	 * 操作类型。默认是 {@link EOperationType#NOTHING}
	 */
	public EOperationType optType = EOperationType.NOTHING;
	
	/**
	 * 数据对应于Xml的TagName。
	 */
	public String tagName = "item";
	
	/**
	 * 从Node加载数据。对象会调用{@link #readXml(Node)} 来完成读取。
	 * @param node
	 */
	public void loadNode(Node node) throws Exception {
		// A node without attributes leaves the object untouched, and readXml is not called for it.
		NamedNodeMap attrs = node.getAttributes();
		
		if (attrs == null) {
			return;
		}
		
		Node id = attrs.getNamedItem("id");
		if (id != null) {
			mID = id.getNodeValue();
		}
		
		Node dateVal = attrs.getNamedItem("date");
		if (dateVal != null) {
			// The date is read with radix 16 to match Long.toHexString in saveToXml, so a stored
			// "ff" becomes 255.
			date = StringToolkit.getLongFromString(dateVal.getNodeValue(), 16);
		}
		Node status = attrs.getNamedItem("status");
		if (status != null) {
			// The status attribute holds a decimal code: "2" yields DELETE, and an unknown code
			// falls back to NOTHING through UpdateableToolkit.
			optType = UpdateableToolkit.getOperationTypeByCode(StringToolkit.getIntegerFromString(status.getNodeValue(), 10));
		}
		
		tagName = node.getNodeName();
		
		// A negative date read from the attribute is clamped to 0.
		if (date < 0) {
			date = 0;
		}
		
		Node title = node.getFirstChild();
		readXml(node);
		// Only the first privatedata child element is resolved, and later ones are ignored.
		// readXml runs before it, so while readXml executes, privateData still holds the earlier
		// values.
		for (; title != null; ) {
			if (title.getNodeType() == Node.ELEMENT_NODE) {
				if (title.getNodeName().equals("privatedata")) {
					resolvePrivateNode(title);
					break;
				}
			}
			
			title = title.getNextSibling();
		}
	}
	
	/**
	 * 重写这个方法完成Xml读取操作。
	 * @param node Xml的节点。
	 */
	protected abstract void readXml(Node node) throws Exception;
	
	/**
	 * When force is true the status attribute is left out, so a reader keeps its current optType,
	 * which is NOTHING for a new object. A null id and a date of 0 or less are also omitted, and
	 * loadNode leaves those fields unchanged when the attributes are missing.
	 */
	public void saveToXml(XmlSerializer xml, boolean force) throws Exception {
		xml.startTag(null, tagName);
		
		if (mID != null) {
			xml.attribute(null, "id", mID);
		}
		
		if (date> 0) {
			xml.attribute(null, "date", Long.toHexString(date));
		}
		
		if (force == false) {
			xml.attribute(null, "status", Integer.toString(UpdateableToolkit.getOperationTypeCode(optType)));
		}
		
		writeXml(xml);
		
		xml.endTag(null, tagName);
	}
	
	/**
	 * 把私有数据写入到Xml节点中。
	 * 操作结果是写入一个节点。
	 * 节点格式:
	 * 
	 * <pre><code>
	 * <privatedata>
	 * 	<item name='name0' value='value0' />
	 * 	<item name='name1' value='value1' />
	 * </privatedata>
	 * </code>
	 * </pre>
	 * @param xml 输出流。
	 * 
	 * @see #onResolvePrivateData(String, String)
	 * @see #onWritePrivateData(XmlSerializer)
	 */
	protected void writePrivate(XmlSerializer xml) throws Exception {
		if (xml == null) {
			return;
		}
		
		// Items from onWritePrivateData come first, then the privateData entries in HashMap
		// iteration order. Entries with a null key or value are skipped.
		xml.startTag(null, "privatedata");
		
		onWritePrivateData(xml);
		
		if (privateData != null) {
			for (Map.Entry<String, String> item : privateData.entrySet()) {
				String key = item.getKey();
				String value = item.getValue();
				
				if (key == null || value == null) {
					continue;
				}
				
				xml.startTag(null, "item");
				xml.attribute(null, "name", key);
				xml.attribute(null, "value", value);
				xml.endTag(null, "item");
			}
		}
		
		xml.endTag(null, "privatedata");
	}
	
	/**
	 * 更新该数据的时间。
	 */
	public void updateTime() {
		// Stamps the record with the current time in milliseconds, which saveToXml writes in hex.
		date = System.currentTimeMillis();
	}
	
	
	/**
	 * Holds the privatedata items that onResolvePrivateData did not claim. Each resolvePrivateNode
	 * call replaces its contents, and writePrivate writes them back out.
	 */
	public HashMap<String, String> privateData = new HashMap<String, String>();
	
	/**
	 * 读取privatedata节点下的item节点，未被 {@link #onResolvePrivateData(String, String)}
	 * 处理的存入privateData。
	 */
	protected void resolvePrivateNode(Node title) {
		if (title == null) {
			return;
		}
		if (title.getNodeType() != Node.ELEMENT_NODE) {
			return;
		}
		if (title.getNodeName().equals("privatedata") == false) {
			return;
		}
		
		String key, value;
		// The map is cleared rather than merged, so after loading it holds only this node's items.
		if (privateData == null) {
			privateData = new HashMap<String, String>();
		} else {
			privateData.clear();
		}
		
		// Children that are not item elements, or that lack a name or value attribute, are
		// skipped. When a name appears twice, the last value is kept.
		for (Node node = title.getFirstChild(); node != null;) {
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				node = node.getNextSibling();
				continue;
			}
			if (node.getNodeName().equals("item") == false) {
				node = node.getNextSibling();
				continue;
			}
			
			NamedNodeMap attr = node.getAttributes();
			if (attr == null) {
				node = node.getNextSibling();
				continue;
			}
			
			Node keyNode = attr.getNamedItem("name");
			Node valueNode = attr.getNamedItem("value");
			if (keyNode == null || valueNode == null) {
				node = node.getNextSibling();
				continue;
			}
			
			key = keyNode.getNodeValue();
			value = valueNode.getNodeValue();
			
			if (key == null || value== null) {
				node = node.getNextSibling();
				continue;
			}
			
			// A true return means the subclass has consumed the item, so it is not stored.
			if (onResolvePrivateData(key, value)) {
				node = node.getNextSibling();
				continue;
			}
			privateData.put(key, value);

			node = node.getNextSibling();
		}
	}
	
	/**
	 * 读取一项私有数据。返回true表示已处理，不再存入privateData。
	 * 
	 * @return
	 */
	protected boolean onResolvePrivateData(String itemName, String value) {
		// The default consumes nothing, so every valid item is stored in privateData.
		return false;
	}
	
	/**
	 * 构造私有数据的写入内容函数
	 * @param xml
	 */
	protected abstract void onWritePrivateData(XmlSerializer xml) throws Exception;
	
	/**
	 * 输出内容为一系列的Xml节点。
	 * @param xml Xml序列对象。
	 */
	protected abstract void writeXml(XmlSerializer xml) throws Exception;
	
	
	/**
	 * 组装Node数据。请实现为 a=b这种公式。
	 * 建议改为a<code>.Combile(b)</code>.
	 * @param node
	 */
	public abstract void combileData(UpdateableObject node);
}
