/*
 * Loads images one at a time on a single background thread, shrinking each to the configured size.
 * It can also save the result as a JPEG in a temp folder so a later load reads that file instead.
 * The tasks map holds one pending Future per key: loadImage adds it, and the finishing load,
 * stopLoad or stopAll removes it. A load whose key is gone by then skips its callback, and the
 * listener is called on the loader thread.
 */
package com.lib.toolkit.Graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在后台线程中按缩放尺寸加载图片，可把缩小后的图片另存为临时文件（快捷图）以便下次直接使用。
 * 加载完成（或失败）后在工作线程中回调监听器。
 */
public class ImageLoader {

	public interface OnImageLoadFinishListener {
		/**
		 * @param key 请求标识
		 * @param path 临时图片的路径（未生成时为原图路径）
		 */
		void onImageLoaded(String key, String path, BitmapDrawable image, Exception exp);
	}

	private OnImageLoadFinishListener listener;
	private int scaleWidth = 0;
	private int scaleHeight = 0;
	private boolean createTmpImage = false;
	private String tmpFloder = null;
	private boolean useExistShortcut = false;
	private ExecutorService thread = Executors.newSingleThreadExecutor();
	/**
	 * A key is present from loadImage until its load reports or is stopped.
	 */
	private HashMap<String, Future<?>> tasks = new HashMap<String, Future<?>>();
	private HashMap<String, String> loaddingPics = new HashMap<String, String>();

	public ImageLoader(OnImageLoadFinishListener listener) {
		this.listener = listener;
	}

	public void setScaleSize(int width, int height) {
		scaleWidth = width;
		scaleHeight = height;
	}

	public void enableCreateTmpImageAfterLoad(boolean enable, String tmpFloder) {
		createTmpImage = enable;
		this.tmpFloder = tmpFloder;
	}

	public void enableUseExistShortcutFile(boolean enable) {
		useExistShortcut = enable;
	}

	public synchronized void loadImage(final String key, final String path) {
		// A second request for a key that is still pending is ignored, even with a different path.
		if (tasks.containsKey(key)) {
			return;
		}
		// The temp name joins the hex hash of the source path with the target size. For example, a
		// 480x320 load gives <hash>_480x320.jpg, so each size gets its own file.
		final String tmpPath = createTmpImage && tmpFloder != null
				? new File(tmpFloder, Integer.toHexString(path.hashCode()) + "_" + scaleWidth + "x" + scaleHeight + ".jpg").getAbsolutePath()
				: null;
		loaddingPics.put(key, tmpPath != null ? tmpPath : path);
		tasks.put(key, thread.submit(new Runnable() {
			@Override
			public void run() {
				load(key, path, tmpPath);
			}
		}));
	}

	private void load(String key, String path, String tmpPath) {
		BitmapDrawable image = null;
		Exception exception = null;
		String resultPath = path;
		try {
			Bitmap bitmap = null;
			// A temp file that fails to decode falls through to decoding the source again.
			if (useExistShortcut && tmpPath != null && new File(tmpPath).exists()) {
				bitmap = BitmapFactory.decodeFile(tmpPath);
				resultPath = tmpPath;
			}
			if (bitmap == null) {
				bitmap = decodeScaled(path);
				if (bitmap == null) {
					throw new Exception("can not decode image: " + path);
				}
				if (tmpPath != null) {
					FileOutputStream out = new FileOutputStream(tmpPath);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					} finally {
						out.close();
					}
					resultPath = tmpPath;
				}
			}
			image = new BitmapDrawable(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
		}
		synchronized (this) {
			// Checked under the lock, so a load stopped after decoding ends silently instead of
			// reporting.
			if (Thread.currentThread().isInterrupted() || !tasks.containsKey(key)) {
				// 已被停止
				return;
			}
			tasks.remove(key);
			loaddingPics.remove(key);
		}
		if (listener != null) {
			listener.onImageLoaded(key, resultPath, image, exception);
		}
	}

	private Bitmap decodeScaled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (scaleWidth > 0 && scaleHeight > 0) {
			// For example, a 4000x3000 image with target 800x600: sample 2 gives 2000x1500 and
			// sample 4 gives 1000x750, both still at least the target. Sample 8 would give a width
			// of 500, so 4 is used.
			while (options.outWidth / (sample * 2) >= scaleWidth && options.outHeight / (sample * 2) >= scaleHeight) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && scaleWidth > 0 && scaleHeight > 0
				&& (bitmap.getWidth() > scaleWidth || bitmap.getHeight() > scaleHeight)) {
			// Continuing the example, the 1000x750 bitmap scales by min(0.8, 0.8) to 800x600,
			// keeping its aspect ratio.
			float scale = Math.min((float) scaleWidth / bitmap.getWidth(), (float) scaleHeight / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		return bitmap;
	}

	public synchronized void stopLoad(String key) {
		Future<?> task = tasks.remove(key);
		loaddingPics.remove(key);
		if (task != null) {
			// cancel(true) also interrupts a load that has already started.
			task.cancel(true);
		}
	}

	public synchronized void stopAll() {
		for (Future<?> task : tasks.values()) {
			task.cancel(true);
		}
		tasks.clear();
		loaddingPics.clear();
	}

	public synchronized boolean isLoaddingPic(String key) {
		return tasks.containsKey(key);
	}

	/** 正在加载的图片：标识 -> 正在生成的文件路径 */
	public synchronized HashMap<String, String> getLoaddingPics() {
		return new HashMap<String, String>(loaddingPics);
	}
}
