/*
 * Generic API result made entirely of Strings that stay null until their setters run.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 接口的通用结果：status 为 "1" 表示成功，dataInfo 是提示文字。
 */
public class ResultInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text, not a number. It is null until setStatus is called, so comparing with
	 * "1".equals(status) avoids a NullPointerException.
	 */
	private String status;
	private String dataInfo;
	private String message;
	private String suitcode;
	private String zxcode;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDataInfo() {
		return dataInfo;
	}

	public void setDataInfo(String dataInfo) {
		this.dataInfo = dataInfo;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSuitcode() {
		return suitcode;
	}

	public void setSuitcode(String suitcode) {
		this.suitcode = suitcode;
	}

	public void setZxcode(String zxcode) {
		this.zxcode = zxcode;
	}
}
