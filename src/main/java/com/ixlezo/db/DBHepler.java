/*
 * Base for the table helpers: supplies a SQLiteDatabase through a lazily created DBOpenHelper
 * built from Ctx.ctx, a table-existence check, and the abstract query and write operations that
 * subclasses implement. Ctx.init must have run before the first database call, because the helper
 * is built from that context.
 */
package com.ixlezo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlezo.app.Ctx;
import com.ixlezo.entity.HaInfo;

import java.util.List;

public abstract class DBHepler {

	protected DBOpenHelper mObjectOpenHelper;

	/**
	 * Created once per helper object on first use; the database it hands out is a static instance
	 * shared with every other helper.
	 */
	private DBOpenHelper getObjectDBHelper() {
		if (mObjectOpenHelper == null) {
			mObjectOpenHelper = new DBOpenHelper(Ctx.ctx);
		}
		return mObjectOpenHelper;
	}

	protected SQLiteDatabase getDateBase() {
		return getObjectDBHelper().getInstance();
	}

	protected void closeDB() {
		if (getDateBase() != null)
			getDateBase().close();
	}

	/**
	 * Compares sqlite_master table names exactly and closes the cursor on both the found and the
	 * not-found paths.
	 */
	protected boolean isTableExist(String tableName) {
		
		 Cursor cur = getDateBase().rawQuery("select name from sqlite_master where type='table';", null);
		 while(cur.moveToNext()) {
		      String targetTableName = cur.getString(0);
		       if (targetTableName.equals(tableName)) {
		           cur.close();
		           return true;
		       }
		   }
		   
        cur.close();
        return false;
	}

	public abstract void update(HaInfo mInfo,String uid,String haName,double latitude,double lontitude);

	public abstract List<?> checkByKey(String uid, double lng, double lat, int m,final String key);

	public abstract void insertObject(String uid,HaInfo putData);

	public abstract List<?> checkByGPS(String uid,double longitude, double latitude, int m);

	public abstract List<?> checkAll(String uid);

	public abstract List<?> checkByGPS(String uid,double longitude, double latitude,int m,boolean isShowUnpark);
}
