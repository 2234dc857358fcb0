/*
 * Base for query conditions whose subclasses supply the fields. save opens an object stream on
 * savedPath and hands it to saveData, and load does the same with loadData. copy and clone simply
 * delegate to onCopy and onClone. Each subclass chooses what goes into the stream, so its saveData
 * and loadData must write and read in the same order.
 */
package com.lib.Data.Condition;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 查询条件基类：可复制、可转换为 HTTP 参数，并能以对象流保存到 savedPath。
 */
public abstract class AbstractCondition implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Target file for both save and load; a null path makes opening either stream throw
	 * NullPointerException.
	 */
	protected String savedPath = null;

	public AbstractCondition(String savePath) {
		this.savedPath = savePath;
	}

	protected abstract void saveData(ObjectOutputStream stream) throws Exception;

	protected abstract void loadData(ObjectInputStream stream) throws Exception;

	protected abstract AbstractCondition onClone();

	protected abstract void onCopy(AbstractCondition base);

	public abstract String toHttpParam();

	public abstract void reset();

	/** 从 base 复制条件 */
	public void copy(AbstractCondition base) {
		onCopy(base);
	}

	@Override
	public AbstractCondition clone() {
		return onClone();
	}

	public void save() throws Exception {
		ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(savedPath));
		try {
			saveData(stream);
		} finally {
			stream.close();
		}
	}

	public void load() throws Exception {
		FileInputStream fileStream = new FileInputStream(savedPath);
		ObjectInputStream stream;
		try {
			// If the stream header cannot be read, the file stream is closed here, because no
			// ObjectInputStream owns it yet.
			stream = new ObjectInputStream(fileStream);
		} catch (Exception e) {
			fileStream.close();
			throw e;
		}
		try {
			loadData(stream);
		} finally {
			// Closing the object stream also closes the underlying file stream.
			stream.close();
		}
	}
}
