/*
 * Immutable pairing of an image URL and its bytes. The array is stored and returned as given, so
 * holders share it.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 下载的图片：地址和内容。
 */
public class ImageInfo implements Serializable {

	private final String url;
	private final byte[] bytes;

	public ImageInfo(String url, byte[] bytes) {
		this.url = url;
		this.bytes = bytes;
	}

	public String getUrl() {
		return url;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
