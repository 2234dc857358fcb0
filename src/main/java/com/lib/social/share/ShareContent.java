/*
 * Data object describing one share: notification settings, whether to show the platform chooser,
 * and the title, link, text, image, comment and site fields.
 */
package com.lib.social.share;

/**
 * 一次分享的内容。
 */
public class ShareContent {
	/** 通知栏图标，-1 时使用默认图标 */
	public int notification_iconRes = -1;
	public String notification_title = null;
	/** 是否让用户选择分享平台 */
	public boolean showPlatformSelect = true;
	public String title = null;
	public String title_url = null;
	public String text = null;
	public String netImageUrl = null;
	public String localImagePath = null;
	public String comment = null;
	public String siteName = null;
	public String siteUrl = null;
}
