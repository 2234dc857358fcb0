/*
 * Invited users with a count and status.
 */
package com.belvetra.housekeeper.entity;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * 邀请注册的用户列表。
 */
public class RegListInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;
	private String dataInfo;
	/**
	 * Set separately and never derived from regs.size(), so the two can differ.
	 */
	private int count;
	/**
	 * Starts empty. setRegs replaces the reference, and null leaves getRegs returning null.
	 */
	private ArrayList<Reg> regs = new ArrayList<Reg>();

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<Reg> getRegs() {
		return regs;
	}

	public void setRegs(ArrayList<Reg> regs) {
		this.regs = regs;
	}
}
