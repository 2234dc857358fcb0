/*
 * Memory-only variant with no database behind it. It keeps records per estate guid in historys,
 * with all flags mixed in one vector. Records enter through appendRecord at the end or
 * insertRecord at the front. The count, index and list lookups filter that vector by flag, so
 * their results follow its order.
 */
package com.belvetra.housekeeper.housesource.assess;

import com.belvetra.housekeeper.analyze.AssessParam;

import java.util.HashMap;
import java.util.Vector;

/**暂时只支持估价记录的追加和读取，其它功能暂未实现*/
public class AssessHistoryListOnline extends AssessHistoryList
{
	private static final long serialVersionUID = 690530684194536850L;
	
	HashMap<String, Vector<AssessHistoryRecord>> historys = new HashMap<String, Vector<AssessHistoryRecord>>();

	public AssessHistoryListOnline()
	{
		super("empty", null);
	}
	
	public void appendRecord(AssessHistoryRecord rec)
	{
		
		if (!historys.containsKey(rec.estateGUID))
		{
			historys.put(rec.estateGUID, new Vector<AssessHistoryRecord>());
		}
		
		historys.get(rec.estateGUID).add(rec);
	}
	
	public void insertRecord(AssessHistoryRecord rec)
	{
		if (!historys.containsKey(rec.estateGUID))
		{
			historys.put(rec.estateGUID, new Vector<AssessHistoryRecord>());
		}

		historys.get(rec.estateGUID).insertElementAt(rec, 0);
	}
	
	public AssessHistoryRecord getRecord(String estateGuid,
			String date,
			int flag)
	{
		// The parent's lookup reads getItems, which reads historys here.
		return super.getRecord(estateGuid, date, flag);
	}
	
	public AssessHistoryRecord removeItem(String estateGuid,
			String date,
			int flag,
			boolean saveNow)
	{
		return null;
	}
	
	public void removeItems(String estateGuid, boolean saveNow)
	{
		historys.remove(estateGuid);
	}
	
	/**
	 * Counts only records whose flag equals the argument; an unknown estate gives 0.
	 */
	public int getCount(String estateGUID, int flag)
	{
		int cnt = 0;
		if (historys.containsKey(estateGUID))
		{
			Vector<AssessHistoryRecord> v = historys.get(estateGUID);
			for (AssessHistoryRecord ahr : v)
			{
				if (flag == ahr.flag)
					cnt++;
			}
			
			return cnt;
		}
		
		return cnt;
	}
	
	/**
	 * index counts only matching records. For flags [1, 2, 1] and flag 1, index 1 returns the
	 * third record; an index past the matches returns null.
	 */
	public AssessHistoryRecord getItemAt(String estateGUID, int index, int flag)
	{
		int cnt = 0;
		if (historys.containsKey(estateGUID) )
		{
			Vector<AssessHistoryRecord> v = historys.get(estateGUID);
			for (AssessHistoryRecord ahr : v)
			{
				if (flag == ahr.flag)
				{
					if (cnt == index)
					{
						return ahr;
					}
					
					cnt++;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Always returns a new vector, never null, so adding to it does not change historys; an
	 * unknown or empty guid yields an empty one. With the third argument true and an unknown
	 * estate, an empty vector is registered for that guid.
	 */
	public Vector<AssessHistoryRecord> getItems(String estateGuid,
			int flag,
			boolean makeEmpty2nullIfNotExist)
	{
		Vector<AssessHistoryRecord> v = new Vector<AssessHistoryRecord>();
		if (historys.containsKey(estateGuid) )
		{
			Vector<AssessHistoryRecord> v2 = historys.get(estateGuid);
			for (AssessHistoryRecord ahr : v2)
			{
				if (flag == ahr.flag)
					v.add(ahr);
			}
		}
		
		if (v.isEmpty() && makeEmpty2nullIfNotExist && !historys.containsKey(estateGuid))
		{
			historys.put(estateGuid, new Vector<AssessHistoryRecord>());
		}
		
		return v;
	}
	
	public AssessHistoryRecord[] getAssessRecord(String estateGUID, String date)
	{
		return null;
	}
	
	public AssessHistoryRecord updateRecord(String estateGUID,
			String date,
			float totalPrice,
			float singlePrice,
			String path,
			AssessParam param,
			boolean isSave)
	{
		return null;
	}
}
