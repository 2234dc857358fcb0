/*
 * Wraps a search response: a status string, a data info string and a list of SearchHaEntity
 * results. The fixed serialVersionUID keeps serialized forms readable while field changes stay
 * compatible.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchEntity implements Serializable{
	
	private static final long serialVersionUID = 829703192859776342L;

	private String status;

	private String dataInfo;

	private String gps;

	private ArrayList<SearchHaEntity> list;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<SearchHaEntity> getList() {
		return list;
	}

	public void setList(ArrayList<SearchHaEntity> list) {
		this.list = list;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public String getDataInfo() {
		return this.dataInfo;
	}

}
