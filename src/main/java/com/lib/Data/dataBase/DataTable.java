/*
 * Holds every row of one table in memory. load creates the table if it is absent, with an
 * autoincrement id column plus the subclass's columns, then reads the rows in id order through
 * readDataItem. addItem and deleteItem change only the in-memory lists. save writes those changes
 * in one transaction, running the deletions first and then saving each edited row. The on... hooks
 * let a subclass keep its own index in step.
 */
package com.lib.Data.dataBase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.Vector;

/**
 * 数据库中的一张表及其全部行。load 建表（不存在时）并读出所有行；save 写入修改过的行、删除已移除的行。
 */
public abstract class DataTable implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tableName;
	/**
	 * Being transient, this field is null after Java deserialization.
	 */
	private transient SQLiteDatabase database;
	protected Vector<DataItem> items = new Vector<DataItem>();
	/**
	 * Rows removed since the last save, kept so that save can delete them from the database.
	 */
	private Vector<DataItem> deletedItems = new Vector<DataItem>();
	/**
	 * Keeps beginTransaction from opening a nested transaction when it is called more than once.
	 */
	private boolean inTransaction = false;

	public DataTable(String tableName, SQLiteDatabase database) {
		this.tableName = tableName;
		this.database = database;
	}

	/** 建表用的列定义，如 "guid TEXT,date TEXT" */
	public abstract String getCreateTableStructString();

	protected abstract DataItem readDataItem(SQLiteDatabase database, Cursor cursor, String tableName) throws Exception;

	protected void onItemAdded(DataItem item) {
	}

	protected void onItemDeleted(DataItem item) {
	}

	protected void onClear() {
	}

	protected void onDataTableLoaded(SQLiteDatabase database, String tableName) {
	}

	public String getTableName() {
		return tableName;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void load() throws Exception {
		// tableName is concatenated into the SQL, so it must be a valid SQL identifier.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + DataItem.COLUMN_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + getCreateTableStructString() + ")");
		items.clear();
		deletedItems.clear();
		// Called after both lists are emptied and before any row is read back.
		onClear();
		Cursor cursor = database.query(tableName, null, null, null, null, null, DataItem.COLUMN_ID);
		try {
			while (cursor.moveToNext()) {
				DataItem item = readDataItem(database, cursor, tableName);
				// readDataItem may return null to skip a row.
				if (item != null) {
					items.add(item);
					onItemAdded(item);
				}
			}
		} finally {
			cursor.close();
		}
		onDataTableLoaded(database, tableName);
	}

	public int getItemCount() {
		return items.size();
	}

	public DataItem getItemAt(int index) {
		return items.elementAt(index);
	}

	/** 新行在下一次 save 时插入 */
	public void addItem(DataItem item) {
		items.add(item);
		item.beginEdit();
		onItemAdded(item);
	}

	/** 行在下一次 save 时从数据库删除 */
	public void deleteItem(DataItem item) {
		// Only rows still in the list are queued, so deleting the same row twice queues it only
		// once.
		if (items.remove(item)) {
			deletedItems.add(item);
			onItemDeleted(item);
		}
	}

	public void beginTransaction() {
		if (!inTransaction) {
			database.beginTransaction();
			inTransaction = true;
		}
	}

	public void endTransaction() {
		if (inTransaction) {
			// This path always commits; a rollback happens only through save's failure branch.
			inTransaction = false;
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}

	/** 在一个事务中写入所有修改并提交 */
	public void save() {
		beginTransaction();
		boolean ok = false;
		try {
			// Deletions run first; a row that was added and then deleted still has recordId -1, so
			// its delete does nothing.
			for (DataItem item : deletedItems) {
				item.delete(database);
			}
			for (DataItem item : items) {
				if (item.isEdited()) {
					item.save(database);
				}
			}
			// Cleared only after every write succeeds; each item's save resets its own edited
			// flag.
			deletedItems.clear();
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (ok) {
				endTransaction();
			} else if (inTransaction) {
				inTransaction = false;
				database.endTransaction();
			}
		}
	}
}
