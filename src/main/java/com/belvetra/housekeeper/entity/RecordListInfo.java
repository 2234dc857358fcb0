/*
 * Holds the assessment-use records with a remaining num and status text.
 */
package com.belvetra.housekeeper.entity;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * 评估次数记录及剩余次数。
 */
public class RecordListInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String dataInfo;
	private int num;
	/**
	 * Starts empty. setRecords replaces the reference, and a null argument makes getRecords return
	 * null.
	 */
	private ArrayList<Record> records = new ArrayList<Record>();

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public ArrayList<Record> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<Record> records) {
		this.records = records;
	}

	/**
	 * super.clone copies the fields one by one, so the clone shares the records list: adding to
	 * clone().getRecords() also changes the original. The catch cannot run because the class
	 * implements Cloneable.
	 */
	@Override
	public RecordListInfo clone() {
		try {
			return (RecordListInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
