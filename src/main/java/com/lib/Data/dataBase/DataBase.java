/*
 * Opens one SQLite file and keeps a map from table name to DataTable. open lists every table in
 * sqlite_master and asks onReadTable for an object for each one. It then runs onOpenDataBase,
 * where a subclass can add tables with putTable, and loads every mapped table. save writes each
 * table's changes. A second open does nothing, and close allows the database to be opened again.
 */
package com.lib.Data.dataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;

/**
 * 一个 SQLite 数据库文件及其中的表。open 时先由 onReadTable 为已有的表建立表对象，再调用 onOpenDataBase，
 * 最后读出每张表的数据。
 */
public abstract class DataBase {

	private Context context;
	private String dbName;
	private int version;
	private SQLiteDatabase database = null;
	private HashMap<String, DataTable> tables = new HashMap<String, DataTable>();

	/**
	 * @param dbName 数据库文件的完整路径，或应用数据库目录下的文件名
	 */
	public DataBase(Context context, String dbName, int version) {
		this.context = context;
		this.dbName = dbName;
		this.version = version;
	}

	public abstract void onOpenDataBase(SQLiteDatabase database);

	/** 为数据库中已有的表创建表对象；不认识的表返回 null */
	public abstract DataTable onReadTable(SQLiteDatabase database, String tableName);

	public void open() {
		if (database != null) {
			return;
		}
		// A name containing the path separator, such as "/sdcard/a/b.db", is used as a file path;
		// a bare name such as "b.db" is placed in the app's database directory.
		File file = dbName.indexOf(File.separatorChar) >= 0 ? new File(dbName) : context.getDatabasePath(dbName);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Only the stored version number is overwritten; no upgrade step runs when it differs.
		if (database.getVersion() != version) {
			database.setVersion(version);
		}
		// Drops table objects left over from an earlier open.
		tables.clear();
		Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[] { "table" });
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				DataTable table = onReadTable(database, name);
				if (table != null) {
					putTable(table, name);
				}
			}
		} finally {
			cursor.close();
		}
		// Runs after the existing tables are mapped, so putTable calls made here add or replace
		// entries before the load loop.
		onOpenDataBase(database);
		for (DataTable table : tables.values()) {
			try {
				table.load();
			} catch (Exception e) {
				// A failing table load aborts open with an unchecked exception while the database
				// stays open.
				throw new RuntimeException(e);
			}
		}
	}

	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/** 保存所有表的修改 */
	public void save() {
		for (DataTable table : tables.values()) {
			table.save();
		}
	}

	public void putTable(DataTable table, String name) {
		// A second table under the same name replaces the first.
		tables.put(name, table);
	}

	public DataTable getTable(String name) {
		return tables.get(name);
	}
}
