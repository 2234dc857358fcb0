/*
 * Serializable holder filled through setters from one page of an estate list response: the records
 * plus counts, paging values and totals. The record list is created once and handed out as is, so
 * callers add records to it directly. status, success, num, numbalance and unread are kept as text
 * and are not parsed here.
 */
package com.belvetra.housekeeper.entity;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * 一页房产记录（评估、管理、消费、反馈列表）及 resultlist 上的统计值。
 */
public class EstateListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Never null and has no setter, so callers fill the list returned by the getter.
	 */
	private ArrayList<EstateInfo> estateinfolist = new ArrayList<EstateInfo>();
	private int count;
	private int suits;
	private int valid;
	private int invalid;
	private int mrcs;
	private int mrcount;
	private int mrvalid;
	private int mrypgts;
	/**
	 * Page number and page size as given by the response; this class does not check them.
	 */
	private int page;
	private int pagesize;
	private int ypgts;
	private float zsz;
	private float mrzsz;
	private String zszunit;
	private String status;
	private String success;
	private String num;
	private String numbalance;
	/**
	 * Kept as text, so callers parse it when they need a number.
	 */
	private String unread;

	public ArrayList<EstateInfo> getEstateinfolist() {
		return estateinfolist;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSuits() {
		return suits;
	}

	public void setSuits(int suits) {
		this.suits = suits;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public void setInvalid(int invalid) {
		this.invalid = invalid;
	}

	public void setMrcs(int mrcs) {
		this.mrcs = mrcs;
	}

	public void setMrcount(int mrcount) {
		this.mrcount = mrcount;
	}

	public void setMrvalid(int mrvalid) {
		this.mrvalid = mrvalid;
	}

	public void setMrypgts(int mrypgts) {
		this.mrypgts = mrypgts;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getYpgts() {
		return ypgts;
	}

	public void setYpgts(int ypgts) {
		this.ypgts = ypgts;
	}

	public float getZsz() {
		return zsz;
	}

	public void setZsz(float zsz) {
		this.zsz = zsz;
	}

	public void setMrzsz(float mrzsz) {
		this.mrzsz = mrzsz;
	}

	public void setZszunit(String zszunit) {
		this.zszunit = zszunit;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getNumbalance() {
		return numbalance;
	}

	public void setNumbalance(String numbalance) {
		this.numbalance = numbalance;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}
}
