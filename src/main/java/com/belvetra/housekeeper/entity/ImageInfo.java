package com.belvetra.housekeeper.entity;

/**
 * 下载的图片：地址和内容。
 */
public class ImageInfo {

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
