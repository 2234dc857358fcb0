/*
 * One row of a table. readRecord fills the row from a cursor: it keeps the id column itself and
 * passes every other column to onReadColumn. save inserts the row when no id is known yet and
 * updates it by id otherwise, and delete removes it. recordId -1 marks a row that is not in the
 * database, and edited tells the next table save to write this row.
 */
package com.lib.Data.dataBase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据表中的一行。以自增列 "id" 标识；beginEdit 之后的下一次表保存会写入本行。
 */
public abstract class DataItem {
	public static final String COLUMN_ID = "id";

	private String tableName;
	/**
	 * Stays -1 until the row is read or inserted.
	 */
	private long recordId = -1;
	private boolean edited = false;

	public DataItem(String tableName) {
		this.tableName = tableName;
	}

	/** 各列的值（不含 id） */
	public abstract ContentValues getContentValues();

	/** 各列的名称和类型，用于建表 */
	public abstract String[][] getTupleAndType();

	protected abstract void onReadColumn(Cursor cursor, int colume, String columnName);

	public void readRecord(Cursor cursor) {
		int count = cursor.getColumnCount();
		for (int i = 0; i < count; i++) {
			String name = cursor.getColumnName(i);
			if (COLUMN_ID.equals(name)) {
				recordId = cursor.getLong(i);
			} else {
				onReadColumn(cursor, i, name);
			}
		}
		edited = false;
	}

	public void beginEdit() {
		edited = true;
	}

	public boolean isEdited() {
		return edited;
	}

	public long getRecordId() {
		return recordId;
	}

	/** 在表中定位本行的条件 */
	public String getQueryCondition() {
		// Built by concatenation, for example "id=12".
		return COLUMN_ID + "=" + recordId;
	}

	/** 新行插入，已有的行更新 */
	public void save(SQLiteDatabase database) throws Exception {
		if (recordId < 0) {
			// For an INTEGER PRIMARY KEY id, the rowid returned is the id itself, so later saves
			// take the update branch.
			recordId = database.insertOrThrow(tableName, null, getContentValues());
		} else {
			database.update(tableName, getContentValues(), COLUMN_ID + "=?", new String[] { Long.toString(recordId) });
		}
		edited = false;
	}

	public void delete(SQLiteDatabase database) throws Exception {
		if (recordId >= 0) {
			database.delete(tableName, COLUMN_ID + "=?", new String[] { Long.toString(recordId) });
			// Reset so that a later save of this same object inserts it as a new row.
			recordId = -1;
		}
		edited = false;
	}
}
