/*
 * Collects the status and info texts and the list of HaInfo from a location search, each stored
 * through a setter.
 */
package com.belvetra.housekeeper.entity;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * 按位置查找小区的结果。
 */
public class HaListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String dataInfo;
	private String info;
	private ArrayList<HaInfo> haList;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to it show here; it may be
	 * null.
	 */
	public void setHaList(ArrayList<HaInfo> haList) {
		this.haList = haList;
	}
}
