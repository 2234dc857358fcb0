/*
 * Opens ha.db at version 1 and creates the ha_items table on first open; getInstance caches one
 * writable database in a static field shared by all helper objects.
 */
package com.ixlezo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ha.db";
	private static SQLiteDatabase INSTANCE;
	private Context mContext;

	public SQLiteDatabase getInstance() {
		if (null == INSTANCE) {
			// The first call opens the database through a new helper built from mContext; later
			// calls return the cached handle whichever helper they go through.
			INSTANCE = new DBOpenHelper(mContext).getWritableDatabase();
		}
		return INSTANCE;
	}

	public DBOpenHelper(Context context) {

		this(context, DB_NAME, null, 1);
		// mContext is set after the delegating constructor so that getInstance can build helpers;
		// the four-argument constructor alone leaves it null.
		mContext = context;
	}

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS ha_items(_id integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "haname String,lat double,lng double,uid String,time String,data BLOB);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
