/*
 * Mutable bean for one invited user: uid, regtime and status, all Strings that stay null until
 * set.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 通过邀请注册的用户。
 */
public class Reg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String regtime;
	private String status;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
