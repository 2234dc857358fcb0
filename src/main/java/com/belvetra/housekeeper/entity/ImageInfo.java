package com.belvetra.housekeeper.entity;

/**
 * 下载的图片：地址和内容。
 */
public class ImageInfo {

	private final String url;
	private final byte[] arg;

	public ImageInfo(String url, byte[] arg) {
		this.url = url;
		this.arg = arg;
	}

	public String getUrl() {
		return url;
	}

	public byte[] getArg() {
		return arg;
	}
}
