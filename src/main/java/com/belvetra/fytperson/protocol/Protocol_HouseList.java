/*
 * Downloads one page of sale or lease house search results for the conditions in a HouseCondition.
 * startDownload stores the condition and starts the request only when none is running. getUrl
 * turns the condition into a request address, and resulveData parses the XML reply into a
 * SaleHouseList or LeaseHouseList and returns it as the single result.
 */
package com.belvetra.fytperson.protocol;

import com.belvetra.fytperson.Data.Condition.HouseCondition;
import com.belvetra.fytperson.Data.HouseSource.LeaseHouseList;
import com.belvetra.fytperson.Data.HouseSource.ResultItem;
import com.belvetra.fytperson.Data.HouseSource.ResultItemList;
import com.belvetra.fytperson.Data.HouseSource.SaleHouseList;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.XmlToolkit;

import java.util.Vector;

import org.w3c.dom.Document;

public class Protocol_HouseList extends Protocol
{
	public static final String URL_SALE = ".cityhouse.cn/webservice/fytforsalelist.html";
	public static final String URL_LEASE = ".cityhouse.cn/webservice/fytleaselist.html";
	
	public HouseCondition condition = null;
	
	/**
	 * Returns false and ignores cd while a request is running; otherwise cd becomes the param
	 * passed to getUrl and resulveData.
	 */
	public boolean startDownload(HouseCondition cd)
	{
		if (isRunning())
		{
			return false;
		}
		
		condition = cd;
		excute(null, cd);
		return true;
	}
	
	@Override
	protected ExcuteResultData doBackGround(Object param)
	{
		return null;
	}
	
	@Override
	protected String getUrl(Object param)
	{
		//生成连接字符串
		StringBuffer url = new StringBuffer("http://");
		HouseCondition cd = (HouseCondition)param;
		url.append(cd.cityCode);
		if (cd.isSale)
		{
			url.append(URL_SALE);
		}
		else
		{
			url.append(URL_LEASE);
		}
		
		//查询条件
		String para = cd.toHttpParam();
		
		// A "?" is added only when the parameter text has none, so "a=1&b=2" is appended as
		// "?a=1&b=2" while "?a=1" is appended unchanged.
		if (para != null && para.length() != 0)
		{
			boolean match = (para.indexOf("?") != -1);
			if (!match)
			{
				url.append("?");
			}
			
			url.append(para);
		}
		
		return url.toString();
	}
	
	@Override
	protected ExcuteResultData resulveData(Object param, String data) throws Exception
	{
		HouseCondition cd = (HouseCondition)param;
		ExcuteResultData result = new ExcuteResultData();
		
		//已取消时不处理
		if (isRunning() == false)
		{
			return result;
		}
		
		result.success = true;
		
		ResultItemList lst = null;
		if (cd.isSale)
		{
			lst = new SaleHouseList();
		}
		else
		{
			lst = new LeaseHouseList();
		}
		Document doc = XmlToolkit.openDocumentFromString(data);
		lst.resolveXml(doc);
		
		Vector<ResultItem> items = lst.getAllItems();
		// An empty list is returned as it is, skipping sorting and coordinate conversion.
		if (items == null || items.isEmpty() == true)
		{
			result.result = lst;
			return result;
		}
		
		//排序用
		if (cd.sortByName)
		{
			ResultItem.SortResultItems(items, cd.keyword);
		}
		
		//所有项的转换坐标
		for (ResultItem item : items)
		{
			item.cityCode = cd.cityCode;
			
			if (item.location != null)
			{
				item.location.convertToWGS();
			}
		}
		
		//数据返回给主线程处理
		result.result = lst;
		
		return result;
	}
}
