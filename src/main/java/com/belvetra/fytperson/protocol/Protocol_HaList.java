/*
 * Downloads a listing list for a CommCondition query. startDownload stores the condition and
 * starts the request with it as the parameter. getUrl builds the address from the query's city
 * code and HTTP parameters. resulveData parses the reply into a CommList, optionally sorts it by
 * the keyword, and gives each item the city code and WGS coordinates.
 */
package com.belvetra.fytperson.protocol;

import com.belvetra.fytperson.Data.Condition.CommCondition;
import com.belvetra.fytperson.Data.HouseSource.CommList;
import com.belvetra.fytperson.Data.HouseSource.ResultItem;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.XmlToolkit;

import java.util.Vector;

import org.w3c.dom.Document;

/**
 * 网页请求：获取房源列表
 */
public class Protocol_HaList extends Protocol
{
	public static final String URL = ".cityhouse.cn/webservice/fythalist.html";

	public CommCondition condition = null;

	/**
	 * 下载数据（多线程）
	 * 
	 * @param query
	 *            查询标准
	 * @return 启动是否成功
	 */
	public boolean startDownload(CommCondition query)
	{
		boolean result = true;
		// While a request is running, the call returns false and condition is left unchanged.
		if (this.isRunning())
			result = false;
		else
		{
			// 更新查询条件
			this.condition = query;
			// 执行下载操作
			this.excute(null, query);
		}
		return result;
	}

	/**
	 * 处理下载后的数据 @see
	 * com.lib.framework_controller.protocol.Protocol#doBackGround(java.lang.Object)
	 */
	@Override
	protected ExcuteResultData doBackGround(Object param)
	{
		return null;
	}

	/**
	 * 获取本协议请求的URL地址 @see
	 * com.lib.framework_controller.protocol.Protocol#getUrl(java.lang.Object)
	 */
	@Override
	protected String getUrl(Object param)
	{
		// 获取URL地址
		StringBuffer sb = new StringBuffer("http://");
		CommCondition c = (CommCondition)param;
		sb.append(c.cityCode);
		sb.append(URL);
		// 追加查询参数
		String str = c.toHttpParam();
		if (str != null && str.length() != 0)
		{
			// A "?" is added only if the parameter string has none: "a=1" gives URL?a=1, while
			// "?a=1" is appended as it is.
			if (str.indexOf("?") == -1)
				sb.append("?");
			sb.append(str);
		}
		return sb.toString();
	}

	/**
	 * 解析数据结果
	 * 
	 * @see com.lib.framework_controller.protocol.Protocol#resulveData(java.lang.Object, java.lang.String)
	 * @param param
	 * @param responseInStr
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ExcuteResultData resulveData(Object param, String responseInStr)
			throws Exception
	{
		// 参数
		CommCondition condition = (CommCondition)param;

		// 初始化结果对象
		ExcuteResultData result = new ExcuteResultData();

		// 是否是对于当前请求的回复
		if (this.isRunning())
		{
			// Parsing happens only while this protocol is running; otherwise the result is
			// returned without a list.
			result.success = true;
			
			// 初始化列表结果
			CommList list = new CommList();
			
			// 验证数据
			Document document = XmlToolkit.openDocumentFromString(responseInStr);

			// 解析数据
			list.resolveXml(document);

			// 解析完毕，将所有结果返回
			Vector<ResultItem> datas = list.getAllItems();
			if (datas != null && !datas.isEmpty())
			{
				// Sorting happens only when sortByName is set on the query, and before the city
				// codes and coordinates are set.
				if (condition.sortByName)
					ResultItem.SortResultItems(datas, condition.keyword);
				
				// 将cityCode赋予各个item、将坐标值转为WGS
				for (ResultItem ri : datas)
				{
					ri.cityCode = condition.cityCode;
					if (ri.location != null)
						ri.location.convertToWGS();
				}
			}
			// The list is returned even when it has no items.
			result.result = list;
		}

		// 输出结果
		return result;
	}
}
