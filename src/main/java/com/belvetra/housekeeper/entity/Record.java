/*
 * Mutable bean for one grant of assessment uses. It records gettime, gettype, totalcs, validtime,
 * validcs and rewardtype. Every field, numeric-looking ones included, is a String left null until
 * its setter runs. Nothing here parses or checks the values, so callers must convert totalcs or
 * validcs before doing arithmetic.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 获得评估次数的记录。
 */
public class Record implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gettime;
	private String gettype;
	private String totalcs;
	private String validtime;
	private String validcs;
	private String rewardtype;

	public String getGettime() {
		return gettime;
	}

	public void setGettime(String gettime) {
		this.gettime = gettime;
	}

	public String getGettype() {
		return gettype;
	}

	public void setGettype(String gettype) {
		this.gettype = gettype;
	}

	public String getTotalcs() {
		return totalcs;
	}

	public void setTotalcs(String totalcs) {
		this.totalcs = totalcs;
	}

	public String getValidtime() {
		return validtime;
	}

	public void setValidtime(String validtime) {
		this.validtime = validtime;
	}

	public String getValidcs() {
		return validcs;
	}

	public void setValidcs(String validcs) {
		this.validcs = validcs;
	}

	public String getRewardtype() {
		return rewardtype;
	}

	public void setRewardtype(String rewardtype) {
		this.rewardtype = rewardtype;
	}
}
