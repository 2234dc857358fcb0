package com.lib.toolkit.exif;

import android.media.ExifInterface;

import java.io.File;

/**
 * 读取图片文件的 EXIF 信息。
 */
public final class PictureInfoGotter {

	/** 读不到 EXIF 时只填文件名 */
	public static PictureInfo getInfo(String path) {
		PictureInfo info = new PictureInfo();
		info.name = new File(path).getName();
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
		} catch (Exception e) {
			e.printStackTrace();
			return info;
		}
		float[] latLong = new float[2];
		if (exif.getLatLong(latLong)) {
			info.latitude = latLong[0];
			info.longitude = latLong[1];
		}
		return info;
	}
}
