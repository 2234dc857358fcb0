/*
 * Stores HaInfo objects as Java-serialized blobs in the ha_items table, keyed by uid, next to a
 * searchable name, a rounded latitude and longitude, and a formatted timestamp. The read methods
 * query rows for a uid newest first and deserialize each blob. They tag every result with the
 * ha.unUpload type and its row _id. The GPS and key queries also keep only items whose
 * Util.GetDistance to the given point is below m. insertObject calls checkIsExist, which scans
 * checkAll, to choose between updating the matched row through update and inserting a new row.
 */
package com.ixlezo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlezo.entity.HaInfo;
import com.ixlezo.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHaHelper extends DBHepler {
	private DBHaHelper() {
	}

	/**
	 * Holder idiom: the nested class is loaded, and the single instance is built, on the first
	 * getInstance call.
	 */
	private static class Holder {
		private static DBHaHelper instance = new DBHaHelper();
	}

	public static DBHaHelper getInstance() {
		return Holder.instance;
	}

	@Override
	public List<HaInfo> checkAll(String uid) {
		List<HaInfo> cList = new ArrayList<HaInfo>();
		Cursor cursor = getDateBase().rawQuery("select * from ha_items where uid = ? order by time desc",
				new String[] { String.valueOf(uid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each row's data blob is read back with ObjectInputStream; a row that fails to
				// deserialize or cast is printed and skipped, so the list holds only the rows that
				// decoded.
				byte[] corder = cursor.getBlob(cursor.getColumnIndex("data"));
				ByteArrayInputStream aInputs = new ByteArrayInputStream(corder);
				try {
					ObjectInputStream ois = new ObjectInputStream(aInputs);
					HaInfo mInfo = (HaInfo) ois.readObject();
					// The type and db id are set after reading because insertObject serializes the
					// object before the row and its _id exist; db_id is what delete and update
					// later use to find this row.
					mInfo.setHa_type("ha.unUpload");
					mInfo.setDb_id(cursor.getInt(cursor.getColumnIndex("_id")));
					ois.close();
					aInputs.close();
					cList.add(mInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return cList;
	}

	@Override
	public List<?> checkByKey(String uid, double longitude, double latitude,int m, String key) {

		List<HaInfo> cList = new ArrayList<HaInfo>();
		// The key is wrapped in % wildcards for LIKE, so it matches anywhere inside haname.
		Cursor cursor = getDateBase().rawQuery(
				"select * from ha_items where uid = ? and  haname like ? order by time desc",
				new String[] { String.valueOf(uid), "%" + key + "%" });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				byte[] corder = cursor.getBlob(cursor.getColumnIndex("data"));
				ByteArrayInputStream aInputs = new ByteArrayInputStream(corder);
				try {
					ObjectInputStream ois = new ObjectInputStream(aInputs);
					HaInfo mInfo = (HaInfo) ois.readObject();
					ois.close();
					aInputs.close();
					// Both stored and query coordinates pass through Util.get4XiaoShu before
					// Util.GetDistance; an item is kept only when that result is strictly below m,
					// and then only if its name is non-empty.
					if (Util.GetDistance(Util.get4XiaoShu(mInfo.getLongitude()),Util.get4XiaoShu(mInfo.getLatitude()),Util.get4XiaoShu(longitude),Util.get4XiaoShu(latitude)) < m) {
						if(Util.notEmpty(mInfo.getHaName())){
						   mInfo.setHa_type("ha.unUpload");
						   mInfo.setDb_id(cursor.getInt(cursor.getColumnIndex("_id")));
						   cList.add(mInfo);
						 }
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return cList;
	}

	@Override
	public List<?> checkByGPS(String uid, double longitude, double latitude, int m) {
		return checkByGPS(uid, longitude, latitude, m, true);
	}

	@Override
	public List<?> checkByGPS(String uid, double longitude, double latitude,int m, boolean isShowUnPark) {
		List<HaInfo> cList = new ArrayList<HaInfo>();
		Cursor cursor = getDateBase().rawQuery(
				"select * from ha_items where uid = ? order by time desc",
				new String[] { String.valueOf(uid) });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				byte[] corder = cursor.getBlob(cursor.getColumnIndex("data"));
				ByteArrayInputStream aInputs = new ByteArrayInputStream(corder);
				try {
					ObjectInputStream ois = new ObjectInputStream(aInputs);
					HaInfo mInfo = (HaInfo) ois.readObject();
					ois.close();
					aInputs.close();
					if (Util.GetDistance(Util.get4XiaoShu(mInfo.getLongitude()),Util.get4XiaoShu(mInfo.getLatitude()),Util.get4XiaoShu(longitude),Util.get4XiaoShu(latitude)) < m) {
						if (isShowUnPark) {
							mInfo.setHa_type("ha.unUpload");
							mInfo.setDb_id(cursor.getInt(cursor.getColumnIndex("_id")));
							cList.add(mInfo);
						} else if (!isShowUnPark && Util.notEmpty(mInfo.getHaName())) {
							mInfo.setHa_type("ha.unUpload");
							mInfo.setDb_id(cursor.getInt(cursor.getColumnIndex("_id")));
							cList.add(mInfo);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}
		return cList;
	}

	// An entry counts as existing if it has the same db id, or the same name and rounded position
	private boolean checkIsExist(String uid,HaInfo haInfo) {
		// Every row for uid is deserialized through checkAll, and the scan stops at the first
		// match; on each row the db id test runs before the name and position test.
		boolean status = false;
		List<HaInfo> allList = checkAll(uid);
		for (HaInfo haInfo2 : allList) {
			if (haInfo.getDb_id() == haInfo2.getDb_id()) {
				status = true;
				break;
			} else
			if (Util.equals(haInfo.getHaName(), haInfo2.getHaName())&&Util.get4XiaoShu(haInfo.getLatitude())==Util.get4XiaoShu(haInfo2.getLatitude())&&Util.get4XiaoShu(haInfo.getLongitude())==Util.get4XiaoShu(haInfo2.getLongitude())) {
				haInfo.setDb_id(haInfo2.getDb_id());
				status = true;
				break;
			}
		}
		return status;
	}

	@Override
	public void insertObject(String uid,HaInfo putData) {
		if (checkIsExist(uid,putData)) {
			// update() finds the row by putData's db id, which checkIsExist sets to the id of
			// the row whose name and position matched.
			update(putData,uid,putData.getHaName(),Util.get4XiaoShu(putData.getLatitude()), (Util.get4XiaoShu(putData.getLongitude())));
		} else {
			// New rows are serialized first and then inserted; the rounded latitude and longitude
			// are written into the SQL text, while the blob, uid, name and time are bound
			// parameters.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {

				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(putData);
				oos.flush();
				byte[] objectData = bos.toByteArray();

				oos.close();
				bos.close();

				SQLiteDatabase db = getDateBase();
				// time is stored as yyyy-MM-dd HH:mm:ss text, whose string order matches time
				// order, so the read queries' order by time desc gives newest first.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        Date curDate = new Date();
		        String nowTime = formatter.format(curDate);
				// String.valueOf turns a null name into the text "null", so haname is not stored
				// as SQL NULL by this insert.
				db.execSQL("insert into ha_items"
						+ "(data,uid,haname,lat,lng,time) values (?,?,?,"
						+ Util.get4XiaoShu(putData.getLatitude()) + ","
						+ (Util.get4XiaoShu(putData.getLongitude())) + ",?)",
						new Object[] { objectData, String.valueOf(uid), String.valueOf(putData.getHaName()), nowTime });

			} catch (Exception ex) {
				// Serialization or SQL failures are rethrown unchecked here, whereas the read
				// methods only print per-row errors and continue.
				ex.printStackTrace();
				throw new RuntimeException(ex);
			}

		}

	}

	/**
	 * Removes one row by its _id, the value the read methods place in db_id.
	 */
	public void delete(int db_id) {
		getDateBase().execSQL("delete from ha_items  where _id=" + db_id);
	}

	/**
	 * Clears the table for every uid, not just one.
	 */
	public void deleteAll() {
		getDateBase().execSQL("delete from ha_items");
	}

	@Override
	public void update(HaInfo putData,String uid,String key,double ay, double ax) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {

			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(putData);
			oos.flush();
			byte[] objectData = bos.toByteArray();

			oos.close();
			bos.close();

			SQLiteDatabase db = getDateBase();
			
			ContentValues values = new ContentValues();
			values.put("data",objectData );
			values.put("haname",key);
			values.put("lat", ay);
			values.put("lng",ax);
			// time is refreshed on update, so an updated item moves to the front of the
			// newest-first listings.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date curDate = new Date();
	        String nowTime = formatter.format(curDate);
	        values.put("time",nowTime);
			// 参数是 表名，修改的键值对，where语句，where后面为？的数据
			db.update("ha_items", values, "_id=?",
					new String[] { ""+ putData.getDb_id() });

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

}
