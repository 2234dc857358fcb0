/*
 * Holds parsed search results in a Vector and tracks whether items were added since the last parse
 * or write. resolveXml empties the list, finds the list node and hands it to the subclass's
 * onResolveXml, which adds each item through addASync. writeXml writes every item back inside a
 * resultlist element.
 */
package com.belvetra.fytperson.Data.HouseSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * 搜索结果列表，以 &lt;resultlist&gt; 元素读写；子类在 onResolveXml 中逐项解析并用 addASync 加入。
 */
public abstract class ResultItemList implements Serializable {
	private static final long serialVersionUID = 1L;

	private Vector<ResultItem> items = new Vector<ResultItem>();
	/**
	 * Set by addASync and cleared at the end of resolveXml and writeXml, so items added by parsing
	 * do not count as a change.
	 */
	private boolean dataSetChanged = false;

	/** 解析列表结点中的各项 */
	public abstract void onResolveXml(Node node) throws Exception;

	public synchronized void addASync(ResultItem item) {
		items.add(item);
		dataSetChanged = true;
	}

	/** 用文档中的第一个 resultlist 元素（没有时用根元素）替换当前内容 */
	public void resolveXml(Document document) throws Exception {
		synchronized (this) {
			items.clear();
		}
		NodeList lists = document.getElementsByTagName("resultlist");
		Node listNode = lists.getLength() > 0 ? lists.item(0) : document.getDocumentElement();
		if (listNode != null) {
			onResolveXml(listNode);
		}
		dataSetChanged = false;
	}

	public void writeXml(XmlSerializer serializer) throws Exception {
		serializer.startTag(null, "resultlist");
		// Iterates a copy taken under the lock, so items added meanwhile are not written in this
		// call.
		for (ResultItem item : getAllItems()) {
			item.writeToXml(serializer);
		}
		serializer.endTag(null, "resultlist");
		dataSetChanged = false;
	}

	public synchronized Vector<ResultItem> getAllItems() {
		return new Vector<ResultItem>(items);
	}

	public int size() {
		return items.size();
	}

	public ResultItem getItemAt(int index) {
		return items.elementAt(index);
	}

	public boolean isDataSetChanged() {
		return dataSetChanged;
	}

	/** 按距离从近到远排序，距离未知的排在最后 */
	public static void sortResultItem(List<ResultItem> list) {
		Collections.sort(list, new Comparator<ResultItem>() {
			@Override
			public int compare(ResultItem a, ResultItem b) {
				// An unknown distance of -1 becomes Float.MAX_VALUE, so distances 300, -1, 120
				// sort as 120, 300, -1.
				float da = a.distance < 0 ? Float.MAX_VALUE : a.distance;
				float db = b.distance < 0 ? Float.MAX_VALUE : b.distance;
				return Float.compare(da, db);
			}
		});
	}
}
