/*
 * Holds an estate's assessment history as EstateInfo records, with a count and an error text that
 * are set separately from the list.
 */
package com.belvetra.housekeeper.entity;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * 一套房产的评估记录列表。
 */
public class HistoryListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and has no setter, so callers add records to the list returned by
	 * getHistorylist in place.
	 */
	private ArrayList<EstateInfo> historylist = new ArrayList<EstateInfo>();
	private int count;
	private String success;
	private String error;

	public ArrayList<EstateInfo> getHistorylist() {
		return historylist;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
