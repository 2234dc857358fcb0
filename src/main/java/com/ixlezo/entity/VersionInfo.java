/*
 * Serializable record of the server's newest version. Every field is a string, and no versions are
 * compared here.
 */
package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 服务器上的最新版本：版本名、build 号、更新时间、安装包地址和说明。
 */
public class VersionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;
	/**
	 * build and message are public fields and also have accessors, so they can be changed without
	 * going through the setters.
	 */
	public String build;
	private String updateTime;
	private String versionUrl;
	public String message;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getVersionUrl() {
		return versionUrl;
	}

	public void setVersionUrl(String versionUrl) {
		this.versionUrl = versionUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
