/*
 * Fetches and caches the detail record of one sale or lease house listing, and keeps the latest
 * copy in the house field. The constructor first tries to load a saved copy from savedPath and
 * publishes it as a result. If that load throws, it fills the bare record from the list item and
 * calls refresh to download it. For a download, getUrl builds the request, resulveData parses the
 * first XML entry and saves it, and loopListener copies each successful record back into house.
 */
package com.belvetra.fytperson.protocol;

import android.annotation.SuppressLint;

import com.belvetra.fytperson.Data.HouseSource.HouseInfo;
import com.belvetra.fytperson.Data.HouseSource.HouseItem;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("UseValueOf")
public class Protocol_HouseInfo extends Protocol
{
	public static final String URL_SALE = ".cityhouse.cn/webservice/fytforsaledetail.html";
	public static final String URL_LEASE = ".cityhouse.cn/webservice/fytleasedetail.html";
	
	//房源的城市编号
	public String cityCode = null;
	
	//房源的id
	public String id = null;
	
	//是否是出售房源
	public boolean isSale = false;
	
	//要保存到的目录
	private String savedPath = null;
	
	//保存的房源数据
	private HouseInfo house = null;
	
	//保存的房源结果项
	private HouseItem srcItem = null;
	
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
					house = (HouseInfo)result.results[3];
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
	
	protected Protocol_HouseInfo()
	{
	}
	
	/**
	 * cityCode and id must be non-empty, or a NullPointerException is thrown before any state is
	 * set; src and savedPath may be null.
	 */
	public Protocol_HouseInfo(String cityCode, String id, boolean isSale, HouseItem src, String savedPath)
	{
		if (cityCode == null || cityCode.length() == 0)
		{
			throw new NullPointerException("can not create Protocol_HouseInfo, param cityCode is empty!");
		}
		
		if (id == null || id.length() == 0)
		{
			throw new NullPointerException("can not create Protocol_HouseInfo, param id is empty!");
		}
		
		this.cityCode = cityCode;
		this.id = id;
		this.isSale = isSale;
		this.savedPath = savedPath;
		this.srcItem = src;
		
		house = new HouseInfo();
		house.isSale = isSale;
		house.id = id;
		house.cityCode = cityCode;
		
		try
		{
			// With no savedPath nothing is loaded, and the bare record holding only isSale, id and
			// cityCode is still published as a successful result.
			if (savedPath != null && savedPath.length() != 0)
			{
				house.setSavedPath(savedPath);
				house.load();
			}
			
			ExcuteResultData result = new ExcuteResultData();
			result.success = true;
			result.results = new Object[]{cityCode, id, new Boolean(isSale), house};
			lastReult = result;
			
			publishExcuteResult(result);
		}
		catch (Exception e)
		{
			// A failed load leaves house partly filled, so fields from the list item fill the gaps
			// before refresh starts a download.
			combineHouseInfo(house, src);
			e.printStackTrace();
			refresh();
		}
		
		//注册监听器
		registExcuteListener(loopListener);
	}
	
	public void refresh()
	{
		// Cancels any running request first, so at most one download from this object is in
		// progress.
		cancel();
		excute(null, param);
	}
	
	public HouseInfo getHouseInfo()
	{
		return house;
	}
	
	@Override
	protected ExcuteResultData doBackGround(Object param)
	{
		//删除旧文件
		GeneralToolkit.deleteFile(savedPath);
		
		return null;
	}
	
	/**
	 * Fills id, name and cityCode only when empty, and location only when null, but always
	 * overwrites the publish and refresh times and dates with the list item's values; does nothing
	 * if either argument is null.
	 */
	private void combineHouseInfo(HouseInfo detail, HouseItem src)
	{
		if (detail == null || src == null)
		{
			return;
		}
		
		if (detail.id == null || detail.id.length() == 0)
		{
			detail.id = src.id;
		}
		
		if (detail.name == null || detail.name.length() == 0)
		{
			detail.name = src.name;
		}
		
		if (detail.cityCode == null || detail.cityCode.length() == 0)
		{
			detail.cityCode = src.cityCode;
		}
		
		if (detail.location == null)
		{
			detail.location = src.location;
		}
		
		detail.publishTime = src.publishTime;
		detail.refreshTime = src.refreshTime;
		
		detail.publishDate = src.publishDate;
		detail.refreshDate = src.refreshDate;
	}
	
	@Override
	protected String getUrl(Object param)
	{
		String id = this.id;
		String city = this.cityCode;
		boolean isSale = this.isSale;
		String savedPath = this.savedPath;
		
		//删除旧文件
		GeneralToolkit.deleteFile(savedPath);
		
		//生成链接字符串
		StringBuffer sb = new StringBuffer("http://");
		sb.append(city);
		
		if (isSale)
		{
			sb.append(URL_SALE);
		}
		else
		{
			sb.append(URL_LEASE);
		}
		
		//id
		if (id != null && id.length() != 0)
		{
			sb.append("?id=" + id);
		}
		
		String url = sb.toString();
		return url;
	}
	
	@Override
	protected ExcuteResultData resulveData(Object param, String data) throws Exception
	{
		ExcuteResultData result = new ExcuteResultData();
		
		String id = this.id;
		String city = this.cityCode;
		boolean isSale = this.isSale;
		String savedPath = this.savedPath;
		HouseItem src = srcItem;
		
		// A new record is parsed each time, so house is replaced only through loopListener and not
		// changed in place.
		HouseInfo detail = new HouseInfo();
		detail.isSale = isSale;
		detail.cityCode = city;
		
		Document doc = XmlToolkit.openDocumentFromString(data);
		NodeList lstList = doc.getElementsByTagName("resultlist");
		int nCount = lstList.getLength();
		//只处理第一个节点，因为只查一个
		for (int i = 0; i < nCount; i++)
		{
			Node rootNode = lstList.item(i);
			if (rootNode.getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			
			// Only the first element child of the first element resultlist is read; if there is
			// none, detail keeps only isSale and cityCode and relies on combineHouseInfo for the
			// rest.
			for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling())
			{
				if (node.getNodeType() != Node.ELEMENT_NODE)
				{
					continue;
				}
				
				detail.readFromXml(node);
				if (detail.location != null)
				{
					detail.location.convertToWGS();
				}
				
				//只处理第一项
				break;
			}
			
			//只看第一个结果节点
			break;
		}
		
		combineHouseInfo(detail, src);
		
		//标记成功
		result.success = true;
		
		//设置其它数据
		result.results = new Object[]{city, id, new Boolean(isSale), detail};
		
		//保存数据
		if (result.success && savedPath != null && savedPath.length() != 0)
		{
			try
			{
				detail.setSavedPath(savedPath);
				detail.save();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return result;
	}
}
