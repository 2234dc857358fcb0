/*
 * Keeps the nearby-facility list of one listing, backed by an optional file at savedPath. The
 * constructor registers loopListener first and then always publishes a successful result. That
 * result holds the loaded list when a path is given, or the empty placeholder otherwise; a load
 * failure triggers refresh. A request deletes the saved file, and getUrl builds the address from
 * the fields. resulveData parses the first record, converts every facility location to WGS, saves
 * it and returns {cityCode, id, haRelate}, which loopListener stores for getHaRelateList.
 */
package com.belvetra.fytperson.protocol;

import com.belvetra.fytperson.Data.HouseSource.CommItem;
import com.belvetra.fytperson.Data.HouseSource.HaRelateInfoList;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.GeneralToolkit;
import com.lib.toolkit.XmlToolkit;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *	网页请求：获取房源相关信息
 */
public class Protocol_HaRelate extends Protocol
{
	public static final String URL = ".cityhouse.cn/webservice/fytharound.html";
	
	/** 附近位置信息列表 */
	private HaRelateInfoList haRelate = null;
	
	public String id = null;
	public String cityCode = null;
	private String savedPath = null;
	
	/**
	 * 构造函数
	 */
	public Protocol_HaRelate(String cityCode, String id, String savedPath)
	{
		// 检测数据有效性
		if (cityCode == null || cityCode.length() == 0)
			throw new NullPointerException("can not create " +
					"Protocol_HouseInfo, param cityCode is empty!");
		// As in Protocol_HaInfo, an empty city code or id throws NullPointerException.
		if (id == null || id.length() == 0)
			throw new NullPointerException("can not create " +
					"Protocol_HouseInfo, param id is empty!");

		// 初始化一些变量
		this.cityCode = cityCode;
		this.id = id;
		this.savedPath = savedPath;
		
		// 根据当前的参考内容初始化房源内容；循环监听不会太久，因此此处保证haRelate内容一般情况下都是有效的
		this.haRelate = new HaRelateInfoList();
		this.haRelate.cityCode = cityCode;
		// Placeholder so getHaRelateList returns an object before any download.
		this.haRelate.id = id;

		// 注册监听器
		this.registExcuteListener(this.loopListener);

		// 加载并发布为加载内容，能否加载成功不重要
		try
		{
			// 仅当path有效时才读盘
			if (savedPath != null && savedPath.length() != 0)
			{
				// 设置保存路径
				this.haRelate.setSavePath(savedPath);
				// 加载
				this.haRelate.load();
			}
			// 发布加载完成
			ExcuteResultData result = new ExcuteResultData();
			result.success = true;
			result.results = new Object[] {cityCode, id, haRelate};
			// Published even when no file was read, in which case the placeholder with only city
			// and id is sent.
			this.publishExcuteResult(result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failed load falls back to a network request.
			this.refresh();
		}

	}

	/**
	 * 强制刷新
	 */
	public void refresh()
	{
		this.cancel();
		// The parameter is null because getUrl and resulveData read the fields, not the parameter.
		this.excute(null, null);
	}

	/**
	 * 获取房源周边信息
	 * 
	 * @return
	 */
	public HaRelateInfoList getHaRelateList()
	{
		return this.haRelate;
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
		StringBuffer sb= new StringBuffer("http://");
		sb.append(cityCode);
		sb.append(URL);
		if (id != null && id.length() != 0)
			sb.append("?id=" + id);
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
		
		// 初始化变量
		String id = this.id;
		String cityCode = this.cityCode;
		String savedPath = this.savedPath;
		// 创建相关列表
		HaRelateInfoList haRelate = new HaRelateInfoList();
		// Only the city code is copied here; the id is not set.
		haRelate.cityCode = cityCode;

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

				// 仅处理第一个单据结点
				haRelate.resolveXml(child);
				
				// 将坐标转为WGS体系
				Vector<HaRelateInfoList.FacilityGroup> items = haRelate.getAllFacility();
				if (items != null)
				{
					// Groups without items and items without a location are skipped.
					for (HaRelateInfoList.FacilityGroup item : items)
						if (item.items != null)
							for (CommItem ci : item.items)
								if (ci.location != null)
									ci.location.convertToWGS();
				}
				// Only the first element child of the first resultlist element is read.
				break;
			}

			// 仅处理第一个结点
			break;
		}

		// 记录下查询结果
		result.success = true;
		// Success is true even when the reply had no resultlist, leaving an empty list.
		result.results = new Object[] {cityCode, id, haRelate};
		
		// 保存数据
		if (result.success && savedPath != null && savedPath.length() != 0)
		{
			try
			{
				haRelate.setSavePath(savedPath);
				haRelate.save();
			}
			catch (Exception e)
			{
				// A failed save is only printed; the result stays successful.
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
					// Replaces the held list with the one at index 2 of a successful result; a bad
					// cast or short array is caught, and the old list is kept.
					haRelate = (HaRelateInfoList) curResult.results[2];
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};
}
