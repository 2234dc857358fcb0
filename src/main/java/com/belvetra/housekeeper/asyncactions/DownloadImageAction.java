/*
 * Fetches one image on its own thread and decodes it into bitmap. On an exception bitmap stays
 * null and the error message is set, and the listener is notified either way.
 */
package com.belvetra.housekeeper.asyncactions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一张图片。
 */
public class DownloadImageAction extends AsyncAction {
	public String url = null;
	public Bitmap bitmap = null;

	public void downloadImage(final String url) {
		this.url = url;
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					InputStream in = null;
					try {
						in = conn.getInputStream();
						// decodeStream returns null for data it cannot decode, which sets no error
						// message.
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) in.close();
						conn.disconnect();
					}
				} catch (Exception e) {
					fail(e);
				}
				finish();
			}
		}.start();
	}
}
