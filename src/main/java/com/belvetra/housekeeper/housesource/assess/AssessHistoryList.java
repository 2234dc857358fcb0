/*
 * Table of assessment records kept in memory and in SQLite, indexed two ways per estate guid:
 * recordListMap groups records by flag, and recordMap keys each record by date and flag. The hooks
 * onItemAdded, onItemDeleted and onClear keep both indexes in step with the base table's items.
 * onItemAdded also parks any record that repeats an existing guid, date and flag in repeatedList,
 * and onDataTableLoaded later deletes those repeats from items and the database. getRecord,
 * getCount and getItemAt read the flag index; getAssessRecord and updateRecord read the
 * date-and-flag index.
 */
package com.belvetra.housekeeper.housesource.assess;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvetra.housekeeper.analyze.AssessParam;
import com.lib.Data.dataBase.DataItem;
import com.lib.Data.dataBase.DataTable;
import com.lib.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class AssessHistoryList extends DataTable
{
	private static final long serialVersionUID = -7157762806397366808L;

	/**
	 * Estate guid, then flag as decimal text such as "1", then records in the order they were
	 * indexed.
	 */
	private HashMap<String, HashMap<String, Vector<AssessHistoryRecord>>> recordListMap = new HashMap<String, HashMap<String,Vector<AssessHistoryRecord>>>();
	/**
	 * Estate guid, then a key built by getRecordIdentify such as "d1_2", then the one record for
	 * that date and flag.
	 */
	private HashMap<String, HashMap<String, AssessHistoryRecord>> recordMap = new HashMap<String, HashMap<String,AssessHistoryRecord>>();
	/**
	 * Records met during loading whose guid, date and flag match a record already indexed; they
	 * are never indexed and are removed after loading.
	 */
	private Vector<DataItem> repeatedList = new Vector<DataItem>();
	
	
	/**
	 * 数据库表中元组的名称
	 * @see DataItem
	 */
	private String[][] tableColumes = null;
	
	public AssessHistoryList(String tableName, SQLiteDatabase database)
	{
		super(tableName, database);
	}
	
	/**
	 * Linear scan of this estate's records for the flag, returning the first one with an equal
	 * date. Returns null when nothing matches or when the estate has no records for that flag.
	 */
	public AssessHistoryRecord getRecord(String estateGuid, String date, int flag)
	{
		Vector<AssessHistoryRecord> records = this.getItems(estateGuid, flag, false);
		if (records != null)
		{
			for (AssessHistoryRecord record : records)
			{
				if (record.date.equals(date))
				{
					return record;
				}
			}
		}
		return null;
	}
	
	public AssessHistoryRecord removeItem(String estateGuid, String date, int flag, boolean isSave)
	{
		AssessHistoryRecord item = getRecord(estateGuid, date, flag);
		if (item != null)
		{
			deleteItem(item);
			if (isSave)
			{
				save();
			}
		}
		return item;
	}
	
	/**
	 * Drops the estate from items and from both indexes, then deletes its rows with a direct SQL
	 * delete on the guid column. That delete happens whatever isSave is.
	 */
	public void removeItems(String estateGuid, boolean isSave)
	{
		HashMap<String, AssessHistoryRecord> queryRecords = recordMap.get(estateGuid);
		if (queryRecords != null)
		{
			for (AssessHistoryRecord record : queryRecords.values())
			{
				items.remove(record);
			}
		}
		recordListMap.remove(estateGuid);
		recordMap.remove(estateGuid);
		SQLiteDatabase database = getDatabase();
		database.delete(getTableName(), "guid=?", new String[] { estateGuid });
	}
	
	public int getCount(String estateGuid, int flag)
	{
		Vector<AssessHistoryRecord> records = this.getItems(estateGuid, flag, false);
		return records != null ? records.size() : 0;
	}
	
	/**
	 * position must lie between 0 and getCount minus one for the same estate and flag.
	 */
	public AssessHistoryRecord getItemAt(String estateGuid, int position, int flag)
	{
		Vector<AssessHistoryRecord> records = this.getItems(estateGuid, flag, false);
		return records.elementAt(position);
	}
	
	/**
	 * Returns null for a null or empty guid. Without the create flag it returns null when the
	 * estate or the flag has no entry. With it, missing maps are created: a fresh list asked for
	 * g1 and flag 1 ends with recordListMap {g1: {"1": []}} and recordMap {g1: {}}, and the empty
	 * vector is returned.
	 */
	public Vector<AssessHistoryRecord> getItems(String estateGuid, int flag, boolean clearAndCreateIfNoData)
	{
		if (estateGuid == null || estateGuid.length() == 0)
		{
			return null;
		}
		
		HashMap<String, Vector<AssessHistoryRecord>> dateMap = recordListMap.get(estateGuid);
		if (dateMap == null || dateMap.isEmpty())
		{
			if (clearAndCreateIfNoData)
			{
				dateMap = new HashMap<String, Vector<AssessHistoryRecord>>();
				recordListMap.put(estateGuid, dateMap);
			}
			else
			{
				return null;
			}
		}
		
		
		Vector<AssessHistoryRecord> records = dateMap.get(Integer.toString(flag));
		if (records == null && clearAndCreateIfNoData)
		{
			records = new Vector<AssessHistoryRecord>();
			dateMap.put(Integer.toString(flag), records);
		}
		
		HashMap<String, AssessHistoryRecord> queryRecords = recordMap.get(estateGuid);
		if (queryRecords == null && clearAndCreateIfNoData)
		{
			queryRecords = new HashMap<String, AssessHistoryRecord>();
			recordMap.put(estateGuid, queryRecords);
		}
		
		return records;
	}
	
	@Override
	protected DataItem readDataItem(SQLiteDatabase database, Cursor cursor, String tableName) throws Exception
	{
		AssessHistoryRecord record = new AssessHistoryRecord(tableName);
		record.readRecord(cursor);
		return record;
	}
	
	public AssessHistoryRecord[] getAssessRecord(String estateGUID, String date)
	{
		if (estateGUID == null || estateGUID.length() == 0)
		{
			return null;
		}
		
		HashMap<String, AssessHistoryRecord> dateMap = recordMap.get(estateGUID);
		if (dateMap == null || dateMap.isEmpty())
		{
			return null;
		}
		
		// With a date, the result has three slots holding the records for flags 1, 2 and 3, and
		// any slot may be null. The result is null when flags 1 and 2 are both missing, even if
		// flag 3 exists.
		if (date != null && date.length() != 0)
		{
			AssessHistoryRecord sale = dateMap.get(getRecordIdentify(date, 1));
			AssessHistoryRecord rent = dateMap.get(getRecordIdentify(date, 2));
			AssessHistoryRecord all = dateMap.get(getRecordIdentify(date, 3));
			if (sale != null || rent != null)
			{
				return new AssessHistoryRecord[] {sale, rent, all};
			}
			
			return null;
		}
		
		// Without a date, every record of the estate is returned in HashMap order, which is not
		// sorted by date or flag.
		int count = dateMap.size();
		AssessHistoryRecord[] result = new AssessHistoryRecord[count];
		Collection<AssessHistoryRecord> values = dateMap.values();
		values.toArray(result);
		return result;
	}
	
	private String getRecordIdentify(String date, int flag)
	{
		// String.valueOf turns a null date into "null", so null with flag 1 gives "null_1", and
		// date d1 with flag 2 gives "d1_2".
		return new StringBuilder(String.valueOf(date)).append("_").append(flag).toString();
	}
	
	public AssessHistoryRecord updateRecord(String estateGUID, String date,
			float totalPrice, float singlePrice, String path, AssessParam param, boolean isSave)
	{
		if (estateGUID == null || estateGUID.length() == 0
				|| date == null || date.length() == 0)
		{
			Logger.d(this, "can not update assess record: "+estateGUID+" , "+date+" , "+param);
			return null;
		}
		if (param == null)
		{
			Logger.d(this, "can not update assess record: "+estateGUID+" , "+date+" , "+param);
			return null;
		}
		
		// The param must produce a nonempty http form, since that text is what the record stores
		// in its param column.
		String paramHttp = param.toHttpParam();
		if (paramHttp == null || paramHttp.length() == 0)
		{
			Logger.d(this, "can not update assess record: "+estateGUID
					+" , "+date+" , "+param
					+" , param [param] must contains value!");
			return null;
		}
		
		//update
		{
			HashMap<String, AssessHistoryRecord> dateMap = recordMap.get(estateGUID);
			if (dateMap != null)
			{
				// The key uses param.flag, and setValues takes the flag from the same param, so an
				// updated record stays under the key it was found by.
				String key = getRecordIdentify(date, param.flag);
				AssessHistoryRecord record = dateMap.get(key);
				if (record != null)
				{
					record.setValues(estateGUID, date, path, totalPrice, singlePrice, param);
					record.beginEdit();
					if (isSave)
					{
						super.save();
					}
					return record;
				}
			}
		}
		
		
		//add
		{
			// Reached when the estate has no record for this date and flag; the new record is
			// bound to this table's name and handed to addItem.
			AssessHistoryRecord record = new AssessHistoryRecord(getTableName());
			record.setValues(estateGUID, date, path, totalPrice, singlePrice, param);
			addItem(record);
			if (isSave)
			{
				super.save();
			}
			return record;
		}
	}
	
	@Override
	public String getCreateTableStructString()
	{
		// Columns come from a throwaway record and are cached in tableColumes, so the layout
		// follows getTupleAndType. The result is "guid TEXT,date TEXT,totalprice FLOAT,singleprice
		// FLOAT,flag INTEGER,path TEXT,param TEXT", with commas only between pairs.
		if (tableColumes == null)
		{
			AssessHistoryRecord record = new AssessHistoryRecord("test");
			tableColumes = record.getTupleAndType();
		}
		
		if (tableColumes != null)
		{
			int count = tableColumes.length;
			StringBuffer struct = new StringBuffer();
			for (int i = 0; i < count; i++)
			{
				struct.append(tableColumes[i][0]).append(" ").append(tableColumes[i][1]);
				if (i + 1 < count)
				{
					struct.append(",");
				}
			}
			return struct.toString();
		}
		return null;
	}
	
	
	protected void onItemAdded(DataItem dataItem)
	{
		AssessHistoryRecord record = (AssessHistoryRecord)dataItem;
		AssessHistoryRecord existedRecord = getRecord(
				record.estateGUID, record.date, record.flag);
		// A different object with the same guid, date and flag is not indexed; it waits in
		// repeatedList. The same object added again changes nothing.
		if (existedRecord != null && existedRecord != dataItem)
		{
			repeatedList.add(dataItem);
			return;
		}
		if (existedRecord != dataItem)
		{
			HashMap<String, Vector<AssessHistoryRecord>> dateMap = recordListMap.get(record.estateGUID);
			if (dateMap == null)
			{
				dateMap = new HashMap<String, Vector<AssessHistoryRecord>>();
				recordListMap.put(record.estateGUID, dateMap);
			}
			Vector<AssessHistoryRecord> records = dateMap.get(Integer.toString(record.flag));
			if (records == null)
			{
				records = new Vector<AssessHistoryRecord>();
				dateMap.put(Integer.toString(record.flag), records);
			}
			records.add(record);
			
			
			HashMap<String, AssessHistoryRecord> queryDateMap = recordMap.get(record.estateGUID);
			if (queryDateMap == null)
			{
				queryDateMap = new HashMap<String, AssessHistoryRecord>();
				recordMap.put(record.estateGUID, queryDateMap);
			}
			queryDateMap.put(getRecordIdentify(record.date, record.flag), record);
		}
	}
	
	protected void onItemDeleted(DataItem item)
	{
		AssessHistoryRecord record = (AssessHistoryRecord)item;
		
		HashMap<String, Vector<AssessHistoryRecord>> dateMap = recordListMap.get(record.estateGUID);
		if (dateMap != null)
		{
			String flagStr = Integer.toString(record.flag);
			Vector<AssessHistoryRecord> records = dateMap.get(flagStr);
			if (records != null)
			{
				records.remove(item);
				// Emptied flag lists and emptied date maps are removed. An estate left with an
				// empty flag map is treated by getItems as having no data.
				if (records.isEmpty())
				{
					dateMap.remove(flagStr);
				}
			}
		}
		
		HashMap<String, AssessHistoryRecord> queryDateMap = recordMap.get(record.estateGUID);
		if (queryDateMap != null)
		{
			String key = getRecordIdentify(record.date, record.flag);
			queryDateMap.remove(key);
			if (queryDateMap.isEmpty())
			{
				recordMap.remove(record.estateGUID);
			}
		}
	}
	
	protected void onClear()
	{
		recordListMap.clear();
		recordMap.clear();
		repeatedList.clear();
	}
	
	protected void onDataTableLoaded(SQLiteDatabase database, String tableName)
	{
		if (repeatedList != null && !repeatedList.isEmpty())
		{
			SQLiteDatabase dataBase = this.getDatabase();
			// All repeats are deleted inside one transaction. A failure on one item is printed and
			// the loop goes on, and the list is cleared afterwards so a later load starts empty.
			beginTransaction();
			for (DataItem item : repeatedList)
			{
				items.remove(item);
				
				item.beginEdit();
				try
				{
					item.delete(dataBase);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			endTransaction();
			repeatedList.clear();
		}
	}
	
}
