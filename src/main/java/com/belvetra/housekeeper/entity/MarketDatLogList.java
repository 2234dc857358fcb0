/*
 * Read-only page of MarketDataLog entries plus the overall totalSize, which can exceed the page's
 * item count.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 行情查看扣费记录的一页 {"totalSize":int,"items":[...]}。
 */
public class MarketDatLogList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int totalSize;
	private List<MarketDataLog> items;

	public int getTotalSize() {
		return totalSize;
	}

	public List<MarketDataLog> getItems() {
		return items;
	}

	@Override
	public String toString() {
		// Entries print through List.toString, each entry via its own toString; a null list prints
		// as "null".
		return "MarketDatLogList [totalSize=" + totalSize + ", items=" + items + "]";
	}
}
