/*
 * Android SQLite database wrapper that owns a single table of assessment records under the fixed
 * name history. The table is registered when the database opens if it is not already present, and
 * onReadTable builds it only for that name.
 */
package com.belvetra.housekeeper.housesource.assess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lib.Data.dataBase.DataBase;
import com.lib.Data.dataBase.DataTable;

import java.io.Serializable;

public class AssessHistoryDatabase extends DataBase implements Serializable
{
	private static final long serialVersionUID = -6637356241645062520L;
	
	private static final String historyListName = "history";

	public AssessHistoryDatabase(Context context, String dbName, int dbversion)
	{
		super(context, dbName, dbversion);
	}
	
	@Override
	public void onOpenDataBase(SQLiteDatabase database)
	{
		// A table already registered is kept instead of being replaced on a later open.
		AssessHistoryList historyList = getHistoryList();
		if (historyList == null)
		{
			historyList = new AssessHistoryList(historyListName, database);
			putTable(historyList, historyListName);
		}
	}
	
	public AssessHistoryList getHistoryList()
	{
		return (AssessHistoryList)getTable(historyListName);
	}

	/**
	 * Returns null for any name other than history, and for history once a table of that name is
	 * already registered.
	 */
	@Override
	public DataTable onReadTable(SQLiteDatabase database, String tableName)
	{
		DataTable table = null;
		if (getTable(tableName) == null)
		{
			if (historyListName.equals(tableName))
			{
				table = new AssessHistoryList(tableName, database);
			}
		}
		
		return table;
	}
}
