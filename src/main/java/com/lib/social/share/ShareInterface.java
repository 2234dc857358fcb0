/*
 * Sharing entry point: set up with initShareInstance, then pass content and a listener to share.
 */
package com.lib.social.share;

import android.content.Context;

/**
 * 分享功能的入口。
 */
public interface ShareInterface {
	void initShareInstance(Context context);

	void share(Context context, ShareContent content, Object listener);
}
