package com.lib.toolkit.exif;

import java.io.Serializable;

/**
 * 图片的 EXIF 摘要：文件名和拍摄位置。
 */
public class PictureInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name = null;
	public double latitude = 0;
	public double longitude = 0;
}
