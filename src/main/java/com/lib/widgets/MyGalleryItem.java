package com.lib.widgets;

/**
 * MyGallery的一个项目: id用于查找, text显示在图片下方, picRes为-1时显示picPath的图片.
 */
public class MyGalleryItem {

	public String id;

	public String text;

	public int picRes = -1;

	public String picPath;
}
