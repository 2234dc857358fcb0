/*
 * Holds both sides of one assessment. readFromXml creates an AssessInfo for each saleinfo or
 * leaseinfo child and lets it parse itself. content and updateTime are not set by the parser and
 * are left for callers.
 */
package com.belvetra.housekeeper.analyze;

import org.w3c.dom.Node;

import java.io.Serializable;

/**
 * 一次估价请求的结果：出售和出租两方（没有的一方为 null），以及服务器回复的原文。
 */
public class AssessInfoGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	public AssessInfo saleInfo = null;
	public AssessInfo leaseInfo = null;
	/** 服务器回复的原文 */
	public String content = null;
	/**
	 * Stays 0 until setUpdateTime is called; readFromXml never changes it.
	 */
	private long updateTime = 0;

	/** 读入 resultlist 元素中的 saleinfo 和 leaseinfo */
	public void readFromXml(Node node) throws Exception {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if (child.getNodeName().equals("saleinfo")) {
				saleInfo = new AssessInfo();
				saleInfo.readFromXml(child);
			} else if (child.getNodeName().equals("leaseinfo")) {
				leaseInfo = new AssessInfo();
				leaseInfo.readFromXml(child);
			}
		}
	}

	public String getContent() {
		return content;
	}

	public void setUpdateTime(long time) {
		updateTime = time;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
