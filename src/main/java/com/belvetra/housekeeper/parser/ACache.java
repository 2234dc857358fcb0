/*
 * Stores each Serializable value in its own file under a cache directory, named from the key's
 * hash code and written as a deadline long followed by the object. Each init call picks a
 * directory and replaces the shared instance, so values put before a user-specific init stay in
 * the other directory.
 */
package com.belvetra.housekeeper.parser;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象的磁盘缓存：每个键一个文件，可设保存时间。init 之前 cache 为 null；登录后按用户分目录。
 */
public class ACache {

	public static ACache cache;

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		mDir.mkdirs();
	}

	public static void init(Context context) {
		cache = new ACache(new File(context.getCacheDir(), "ACache"));
	}

	public static void init(Context context, String userId) {
		cache = new ACache(new File(new File(context.getCacheDir(), "ACache"), String.valueOf(userId)));
	}

	public void put(String key, Serializable value) {
		put(key, value, -1);
	}

	/**
	 * @param saveTime 保存的秒数，小于 0 为不过期；value 为 null 时删除该键
	 */
	public void put(String key, Serializable value, int saveTime) {
		if (value == null) {
			fileOf(key).delete();
			return;
		}
		// The deadline is in epoch milliseconds, with −1 meaning it never expires. A saveTime of
		// 60 gives now + 60000, and 1000L keeps large values from overflowing int.
		long deadline = saveTime < 0 ? -1 : System.currentTimeMillis() + saveTime * 1000L;
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
			try {
				out.writeLong(deadline);
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write deletes the partial file, so a later read cannot find a half-written
			// entry.
			fileOf(key).delete();
		}
	}

	/** 没有、已过期或读不出时为 null */
	public Object getAsObject(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				long deadline = in.readLong();
				// Only a time strictly after the deadline counts as expired, and the file is
				// removed at that point. A saveTime of 0 lapses one millisecond after writing.
				if (deadline >= 0 && System.currentTimeMillis() > deadline) {
					file.delete();
					return null;
				}
				return in.readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private File fileOf(String key) {
		return new File(mDir, String.valueOf(key.hashCode()));
	}
}
