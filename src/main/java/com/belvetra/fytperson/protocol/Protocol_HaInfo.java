/*
 * Keeps the detail record of one listing for a city code and id, backed by an optional file at
 * savedPath. The constructor builds a placeholder HaInfo, loads the saved copy when a path is
 * given and publishes it as a successful result; if loading fails it calls refresh. A request
 * deletes the saved file, and getUrl builds the address. resulveData parses the first record of
 * the reply, converts its location to WGS, saves it and returns {cityCode, id, ha}. loopListener
 * then swaps that record into ha, which getHaInfo returns.
 */
package com.belvetra.fytperson.protocol;

import com.belvetra.fytperson.Data.HouseSource.HaInfo;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	网页请求：获取房源详细信息
 */
public class Protocol_HaInfo extends Protocol
{
	public static final String URL = ".cityhouse.cn/webservice/fythadetail.html";
	
	/** 房屋信息 */
	private HaInfo ha = null; 
	
	public String id = null;
	public String cityCode = null;
	/**
	 * File of the saved record; a null or empty value turns off loading and saving.
	 */
	private String savedPath = null;
	
	/**
	 * 构造函数
	 */
	public Protocol_HaInfo(String cityCode, String id, String savedPath)
	{
		// 检测数据有效性
		if (cityCode == null || cityCode.length() == 0)
			throw new NullPointerException("can not create " +
					"Protocol_HouseInfo, param cityCode is empty!");
		// An empty city code or id throws NullPointerException, so both fields hold text after
		// construction.
		if (id == null || id.length() == 0)
			throw new NullPointerException("can not create " +
					"Protocol_HouseInfo, param id is empty!");

		// 初始化一些变量
		this.cityCode = cityCode;
		this.context = GeneralToolkit.getApplication(this.context);
		this.id = id;
		this.savedPath = savedPath;

		// 根据当前的参考内容初始化房源内容；循环监听不会太久，因此此处保证ha内容一般情况下都是有效的
		this.ha = new HaInfo();
		// Placeholder with only city and id set, so getHaInfo has an object before any load or
		// download.
		this.ha.cityCode = cityCode;
		this.ha.id = id;

		// 加载并发布为加载内容，能否加载成功不重要
		if (savedPath != null)
		{
			try
			{
				if (savedPath.length() != 0)
				{
					this.ha.setSavedPath(savedPath);
					// 加载数据
					this.ha.load();
					// 发布加载完成
					ExcuteResultData result = new ExcuteResultData();
					result.success = true;
					// Same array layout as the results of resulveData; loopListener reads index 2.
					result.results = new Object[] {cityCode, id, ha};
					this.lastReult = result;
					this.publishExcuteResult(result);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// A failed load falls back to a network request.
				this.refresh();
			}
		}

		// 注册监听器
		this.registExcuteListener(this.loopListener);
	}

	/**
	 * 强制刷新
	 */
	public void refresh()
	{
		// Any running request is cancelled before a new one starts.
		this.cancel();
		this.excute(null, this.param);
	}

	/**
	 * 获取房源详细信息
	 * 
	 * @return
	 */
	public HaInfo getHaInfo()
	{
		return this.ha;
	}

	/**
	 * 处理下载后的数据 @see
	 * com.lib.framework_controller.protocol.Protocol#doBackGround(java.lang.Object)
	 */
	@Override
	protected ExcuteResultData doBackGround(Object param)
	{
		// 删除原有数据
		GeneralToolkit.deleteFile(this.savedPath);
		return null;
	}

	/**
	 * 获取本协议请求的URL地址 @see
	 * com.lib.framework_controller.protocol.Protocol#getUrl(java.lang.Object)
	 */
	@Override
	protected String getUrl(Object param)
	{
		String houseId = this.id;
		String houseCity = this.cityCode;
		String savePath = this.savedPath;
		// 删除原有数据
		GeneralToolkit.deleteFile(savePath);
		
		StringBuffer sb = new StringBuffer("http://");
		sb.append(houseCity);
		sb.append(URL);
		sb.append("?ver=2");
		if (houseId != null && houseId.length() != 0)
			sb.append("&id=" + houseId);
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
		// 初始化结果对象
		ExcuteResultData result = new ExcuteResultData();
		
		// 取出参数
		String houseId = this.id;
		String houseCity = this.cityCode;
		String savePath = this.savedPath;
		// 设定ha
		HaInfo ha = new HaInfo();
		// Only the city code is copied in; the id is left to readFromXml.
		ha.cityCode = this.cityCode;

		// 读取XML文档
		Document document = XmlToolkit.openDocumentFromString(responseInStr);
		NodeList nods = document.getElementsByTagName("resultlist");

		// 解析xml文本结果，逐个结点遍历
		int len = nods.getLength();
		for (int loopi = 0; loopi < len; loopi++)
		{
			// 获取当前结点
			Node cur = nods.item(loopi);

			// 仅处理元结点
			if (cur.getNodeType() != Node.ELEMENT_NODE)
				continue;

			// 遍历子结点
			for (Node child = cur.getFirstChild(); child != null; child = child.getNextSibling())
			{
				// 仅处理元结点
				if (child.getNodeType() != Node.ELEMENT_NODE)
					continue;
				
				// 处理单据结点，仅处理第一个单据结点，处理完后跳出所有循环
				ha.readFromXml(child);
				// 将位置经纬度转为WGS
				if (ha.location != null)
					ha.location.convertToWGS();
				// Only the first element child of the first resultlist element is read.
				break;
			}

			// 跳出结点循环
			break;
		}

		// 记录下查询结果
		result.success = true;
		// Success is set true even when no resultlist was found, in which case ha holds only the
		// city code.
		result.results = new Object[] {houseCity, houseId, ha};
		
		// 保存数据
		if (result.success && savePath != null && savePath.length() != 0)
		{
			try
			{
				ha.setSavedPath(savePath);
				ha.save();
			}
			catch (Exception e)
			{
				// A failed save is printed and does not turn the result into a failure.
				e.printStackTrace();
			}
		}

		// 输出结果
		return result;
	}
	
	/** 处理成功后的处理结果 */
	private Protocol.ExcuteListener loopListener = new Protocol.ExcuteListener()
	{
		@Override
		public void onExcutting(Protocol source)
		{
		}

		@Override
		public void onExcuted(Protocol source, ExcuteResultData curResult)
		{
		}

		@Override
		public void onPreExcuted(Protocol source, ExcuteResultData curResult)
		{
			// 将数据更新进结果列表
			if (curResult.success)
			{
				try
				{
					// Index 2 holds the HaInfo; a value of another type or a short array is
					// caught, and ha is kept.
					ha = (HaInfo) curResult.results[2];
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
}
