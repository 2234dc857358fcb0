/*
 * Runs GET downloads on a pool of three threads, optionally passes each body to a DataProcessor on
 * that thread, and then notifies the caller on the main thread with the request's index and an
 * error flag. Each index maps to a DownloadItem holding the body or the error text. The entry
 * stays in the map until clear is called, so callers read it with getResult inside the callback
 * and clear it afterwards.
 */
package com.lib.network.httpholder;

import android.os.Handler;
import android.os.Looper;

import com.belvetra.housekeeper.lib.io.IOTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * 下载池：每个请求在工作线程中下载（并由 DataProcessor 处理），完成后在主线程通知监听器；
 * 结果按请求序号保存，直到调用者 clear。
 */
public class HttpHolder {

	public interface HttpResponseEvent {
		/** err 为 0 表示成功 */
		void onHttpResponse(Integer idx, Integer err);
	}

	public interface HttpRegister {
		int requestHttp(String url, HttpResponseEvent e, DataProcessor p);
	}

	public interface DataProcessor {
		/** 在工作线程中、通知监听器之前调用 */
		void onProcessData(ByteArrayOutputStream baos);
	}

	public static class DownloadItem {
		public String url;
		/** 下载内容，失败时为 null */
		public ByteArrayOutputStream baos = null;
		/** 失败时的说明 */
		public String info = null;
		public DataProcessor processor = null;
	}

	private static final int TIME_OUT = 30 * 1000;
	private static HttpHolder instance = null;

	private ExecutorService threads = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	private HashMap<Integer, DownloadItem> items = new HashMap<Integer, DownloadItem>();
	/**
	 * Indexes start at 1 and grow by one per request under the instance lock.
	 */
	private int nextIndex = 1;

	public static synchronized HttpHolder getInstance() {
		if (instance == null) {
			instance = new HttpHolder();
		}
		return instance;
	}

	/**
	 * This form always asks for gzip; the other form lets the caller choose but takes no
	 * processor.
	 */
	public int get(String url, HttpResponseEvent listener, DataProcessor processor) {
		return start(url, listener, processor, true);
	}

	public int get(String url, HttpResponseEvent listener, boolean acceptGzip) {
		return start(url, listener, null, acceptGzip);
	}

	public synchronized DownloadItem getResult(Integer idx) {
		return items.get(idx);
	}

	public synchronized void clear(Integer idx) {
		items.remove(idx);
	}

	private int start(String url, final HttpResponseEvent listener, DataProcessor processor, final boolean acceptGzip) {
		final DownloadItem item = new DownloadItem();
		item.url = url;
		item.processor = processor;
		final Integer idx;
		// The item is stored before the task is queued, so getResult finds it even if the download
		// finishes at once.
		synchronized (this) {
			idx = nextIndex++;
			items.put(idx, item);
		}
		threads.execute(new Runnable() {
			@Override
			public void run() {
				int err = 0;
				try {
					item.baos = download(item.url, acceptGzip);
					if (item.processor != null) {
						// Runs before the main-thread post, so whatever it stores is ready when
						// onHttpResponse runs. An exception it throws counts as a failed download.
						item.processor.onProcessData(item.baos);
					}
				} catch (Exception e) {
					e.printStackTrace();
					item.baos = null;
					item.info = e.toString();
					err = -1;
				}
				final int error = err;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onHttpResponse(idx, error);
						}
					}
				});
			}
		});
		return idx;
	}

	private static ByteArrayOutputStream download(String url, boolean acceptGzip) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		if (acceptGzip) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("http error " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			// The stream is unzipped only when the server marks the body as gzip.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream baos = IOTools.readInputstream(in);
			in.close();
			return baos;
		} finally {
			conn.disconnect();
		}
	}
}
