/*
 * One assessment result row: estate guid, date, flag, total and unit price, report path and the
 * assessment parameters as http text. onReadColumn fills fields from a cursor by column name, and
 * getContentValues writes them back. getTupleAndType declares the columns that the owning table
 * turns into its create statement. content and reportid are held only in memory and are not among
 * those columns.
 */
package com.belvetra.housekeeper.housesource.assess;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvetra.housekeeper.analyze.AssessParam;
import com.lib.Data.dataBase.DataItem;

import java.io.Serializable;

public class AssessHistoryRecord extends DataItem implements Serializable
{
	private static final long serialVersionUID = 1961012998021270158L;
	
	/**房源、楼盘的唯一标识*/
	public String estateGUID;
	
	/**本次估价的参数标识属于出售还是出租*/
	public short flag = (short)-1;
	
	/**该估价最后的时间*/
	public String date;
	
	/**本次估价的总价*/
	public float totalPrice = 0;
	
	/**本次估价的单价*/
	public float singlePrice = 0;
	
	/**报告在本地的路径*/
	public String path;
	
	/**估价参数(http参数形式)*/
	private String param ;
	
	/**
	 * Not read from or written to the table, and not set by either setValues.
	 */
	public String content;
	
	/**返回的报告ID*/
	public String reportid;

	public AssessHistoryRecord(String tableName)
	{
		super(tableName);
	}
	
	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

	@Override
	protected void onReadColumn(Cursor cursor, int colume, String columnName)
	{
		// Matching is by exact column name; any other column is ignored, and fields whose column
		// is absent keep their defaults.
		if (columnName.equals("guid"))
		{
			estateGUID = cursor.getString(colume);
		}
		else if (columnName.equals("date"))
		{
			date = cursor.getString(colume);
		}
		else if (columnName.equals("path"))
		{
			path = cursor.getString(colume);
		}
		else if (columnName.equals("totalprice"))
		{
			totalPrice = cursor.getFloat(colume);
		}
		else if (columnName.equals("singleprice"))
		{
			singlePrice = cursor.getFloat(colume);
		}
		else if (columnName.equals("flag"))
		{
			flag = cursor.getShort(colume);
		}
		else if (columnName.equals("param"))
		{
			param = cursor.getString(colume);
		}
		
	}

	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();
		// Null text fields and an empty param are left out of the values. Both prices and flag are
		// always put, as 0, 0 and -1 when never set.
		if (estateGUID != null)
		{
			values.put("guid", estateGUID);
		}
		if (date != null)
		{
			values.put("date", date);
		}
		values.put("totalprice", totalPrice);
		values.put("singleprice", singlePrice);
		values.put("flag", flag);
		
		if (path != null)
		{
			values.put("path", path);
		}
		if (param != null && param.length() != 0)
		{
			values.put("param", param);
		}
		return values;
	}
	
	public String getParam()
	{
		return param;
	}

	@Override
	public String[][] getTupleAndType()
	{
		// The order here sets the column order of the created table.
		String[][] tupleAndType = new String[][]{
				{"guid", "TEXT"},
				{"date", "TEXT"},
				{"totalprice", "FLOAT"},
				{"singleprice", "FLOAT"},
				{"flag", "INTEGER"},
				{"path", "TEXT"},
				{"param", "TEXT"},
		};
		return tupleAndType;
	}

	public void setValues(String estateGUID,
			String date,
			String path,
			float totalPrice,
			float singlePrice,
			AssessParam assessParam)
	{
		// flag comes from the same parameter object, so the record's flag matches the one whose
		// http form it stores.
		this.param = assessParam.toHttpParam();
		this.estateGUID = estateGUID;
		this.date = date;
		this.path = path;
		this.flag = assessParam.flag;
		this.totalPrice = totalPrice;
		this.singlePrice = singlePrice;
	}
	
	public void setValues(String estateGUID,
			String date,
			String path,
			float totalPrice,
			float singlePrice,
			String content,
			short flag)
	{
		// The content argument is stored in param, the persisted column; the content field stays
		// unchanged.
		this.param = content;
		this.estateGUID = estateGUID;
		this.date = date;
		this.path = path;
		this.flag = flag;
		this.totalPrice = totalPrice;
		this.singlePrice = singlePrice;
	}

	public void setParam(String content)
	{
		this.param = content;
	}
	
}
