/*
 * Holds an order's billcode, usertype, cost and cycle as Strings. cost is text, so any arithmetic
 * needs parsing first.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 下单结果。
 */
public class SetbillResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String billcode;
	private String usertype;
	private String cost;
	private String cycle;

	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
}
