/*
 * Mutable bean for one notice. The image is kept as raw bytes, so it is serialized together with
 * the text fields.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 公告：文字、链接和已下载的图片。
 */
public class NoticeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String noticelink;
	private String issuetime;
	/**
	 * Stored and returned without copying, so changes to the array show in every holder. It stays
	 * null until setBytes runs.
	 */
	private byte[] bytes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNoticelink() {
		return noticelink;
	}

	public void setNoticelink(String noticelink) {
		this.noticelink = noticelink;
	}

	public void setIssuetime(String issuetime) {
		this.issuetime = issuetime;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
