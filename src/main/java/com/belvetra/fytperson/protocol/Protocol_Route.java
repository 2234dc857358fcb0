/*
 * Fetches and caches the route list for one item, identified by city code and id. The constructor
 * registers loopListener, then tries to load a saved copy from savedPath and publishes it as a
 * result. If that load throws, refresh downloads the list instead. For a download, getUrl builds
 * the request, resulveData parses the first resultlist element, converts it and saves it, and
 * loopListener stores each successful list in the list field.
 */
package com.belvetra.fytperson.protocol;

import com.belvetra.fytperson.Data.HouseSource.RouteList;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Protocol_Route extends Protocol
{
	public static final String URL = ".cityhouse.cn/webservice/getroutelist.html";
	
	public String id = null;
	
	public String cityCode = null;
	
	public String savedPath = null;
	
	private RouteList list = null;
	
	//各种协议的监听器
	private ExcuteListener loopListener = new ExcuteListener()
	{
		@Override
		public void onPreExcuted(Protocol protocol, ExcuteResultData result)
		{
			if (result.success)
			{
				try
				{
					list = (RouteList)result.results[2];
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onExcuted(Protocol protocol, ExcuteResultData result)
		{
		}
		
		@Override
		public void onExcutting(Protocol protocol)
		{
		}
	};
	
	protected Protocol_Route()
	{
	}
	
	public Protocol_Route(String cityCode, String id, String savedPath)
	{
		if (cityCode == null || cityCode.length() == 0)
		{
			throw new NullPointerException("can not create Protocol_Route instace, param cityCode is null!");
		}
		
		if (cityCode == null || cityCode.length() == 0)
		{
			throw new NullPointerException("can not create Protocol_Route instace, param id is null!");
		}
		
		this.id = id;
		this.cityCode = cityCode;
		this.savedPath = savedPath;
		
		// Starts with an empty list, so getRoutes returns a non-null list even before any load or
		// download.
		list = new RouteList();
		
		//注册监听器
		registExcuteListener(loopListener);
		
		try
		{
			// With no savedPath nothing is loaded, and the empty list is still published as a
			// successful result.
			if (savedPath != null && savedPath.length() != 0)
			{
				list.setSavePath(savedPath);
				list.load();
			}
			
			ExcuteResultData result = new ExcuteResultData();
			result.success = true;
			result.results = new Object[]{cityCode, id, list};
			
			publishExcuteResult(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			refresh();
		}
	}
	
	public void refresh()
	{
		cancel();
		// getUrl and resulveData read only the fields, so a null param is enough here.
		excute(null, null);
	}
	
	public RouteList getRoutes()
	{
		return list;
	}
	
	@Override
	protected ExcuteResultData doBackGround(Object param)
	{
		// Removes the saved copy and returns no result of its own.
		GeneralToolkit.deleteFile(savedPath);
		
		return null;
	}
	
	@Override
	protected String getUrl(Object param)
	{
		//生成连接字符串
		StringBuffer url = new StringBuffer("http://");
		url.append(cityCode);
		url.append(URL);
		
		//id
		if (id != null && id.length() != 0)
		{
			url.append("?id=" + id);
		}
		
		return url.toString();
	}
	
	@Override
	protected ExcuteResultData resulveData(Object param, String data) throws Exception
	{
		String id = this.id;
		String cityCode = this.cityCode;
		String savedPath = this.savedPath;
		ExcuteResultData result = new ExcuteResultData();
		RouteList list = new RouteList();
		
		Document doc = XmlToolkit.openDocumentFromString(data);
		NodeList lstList = doc.getElementsByTagName("resultlist");
		int nCount = lstList.getLength();
		// Only the first element resultlist is parsed and converted; with none, an empty RouteList
		// is still returned as a success.
		for (int i = 0; i < nCount; i++)
		{
			Node rootNode = lstList.item(i);
			if (rootNode.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			
			list.resolveXml(rootNode);
			list.convertToWGS();
			break;
		}
		
		//标记成功
		result.success = true;
		
		//设置其它数据
		result.results = new Object[]{cityCode, id, list};
		
		//保存数据
		if (result.success && savedPath != null && savedPath.length() != 0)
		{
			try
			{
				list.setSavePath(savedPath);
				list.save();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
