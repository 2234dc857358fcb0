/*
 * Wraps a map of trend series. Util.isTrendEmpty counts a null result, a null map or an empty map
 * as having no data.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 价格走势查询的结果，每个键（saleLive、leaseLive ...）对应一个系列。
 */
public class TrendResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<String, TrendInfoItem> infos;

	public HashMap<String, TrendInfoItem> getInfos() {
		return infos;
	}

	public void setInfos(HashMap<String, TrendInfoItem> infos) {
		this.infos = infos;
	}
}
