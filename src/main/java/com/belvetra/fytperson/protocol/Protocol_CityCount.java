/*
 * Downloads per-city count data and parses it into a map of CityCountItem keyed by each item's
 * type. download records the city code and starts the request with that code as its parameter.
 * getUrl turns the code into the request address. resulveData reads the XML reply: the success
 * flag and the items list under the first resultlist element. resolveContent builds one
 * CityCountItem per item element, and resolveItem lets the item read its own fields; doBackGround
 * does no work here.
 */
package com.belvetra.fytperson.protocol;

import com.belvetra.fytperson.Data.CityCountItem;
import com.lib.Logger;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.XmlToolkit;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 网页请求：获取城市统计数据
 */
public class Protocol_CityCount extends Protocol
{
	public static final String URL = ".cityhouse.cn/webservice/citycount.html";

	/**
	 * City code of the latest started request; it is written before the request is started.
	 */
	public String downloadCity = null;

	/**
	 * 下载数据（多线程）
	 * 
	 * @param cityCode
	 *            城市编码
	 * @return 启动是否成功
	 */
	public boolean download(String cityCode)
	{
		boolean result = true;
		// Refuses to start while a request is already running, so downloadCity keeps describing
		// the running request.
		if (this.isRunning())
			result = false;
		else
		{
			// 更新查询条件
			this.downloadCity = cityCode;
			// 执行下载操作
			excute(null, cityCode);
		}
		return result;
	}

	/**
	 * 获取本协议请求的URL地址 @see
	 * com.lib.framework_controller.protocol.Protocol#getUrl(java.lang.Object)
	 */
	@Override
	protected String getUrl(Object param)
	{
		String cityCode = (String) param;
		StringBuffer sb = new StringBuffer("http://");
		// A null code is skipped, leaving the address to begin directly with the suffix.
		if (cityCode != null)
			sb.append(cityCode);
		sb.append(URL);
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
	protected ExcuteResultData resulveData(Object param, String responseInStr) throws Exception
	{
		// 初始化结果对象
		ExcuteResultData result = new ExcuteResultData();

		// 验证数据
		Logger.v(this, "begin to resolve cityCount text: " + responseInStr);

		// 读取XML文档
		Document document = XmlToolkit.openDocumentFromString(responseInStr);
		NodeList nods = document.getElementsByTagName("resultlist");
		HashMap<String, CityCountItem> datas = new HashMap<String, CityCountItem>();
		// The map is attached before parsing, so the result carries an empty map when no
		// resultlist or items element is present.
		result.result = datas;

		// 解析xml文本结果
		if (nods != null)
		{
			// 逐个结点遍历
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

					// 获取结点名数据
					String name = child.getNodeName();
					String value = XmlToolkit.getNodeValue(child);

					// 处理各个结点
					if (name.equalsIgnoreCase("success")) // 是否成功
					{
						if (value != null)
						{
							// Only the text "1" (in any case) counts as success; any other value
							// marks failure with error code -97, the same code Protocol_CityInfo
							// uses when parsing fails. When the success element is missing or
							// empty, success is left as created.
							if (value.equalsIgnoreCase("1"))
								result.success = true;
							else
							{
								result.success = false;
								result.errCode = -97L;
							}
						}
					}
					else if (name.equals("items"))
					{
						// Items are added into the same map that the result already holds.
						this.resolveContent(datas, child);
					}
				}

				// 仅处理第一个结点（仅自会有一个resultlist结点）
				break;
			}
		}

		// 输出结果
		return result;
	}

	/**
	 * 解析内容
	 * 
	 * @param datas
	 * @param content
	 */
	private void resolveContent(HashMap<String, CityCountItem> datas, Node content) throws Exception
	{
		// 验证参数
		if (datas == null || content == null)
			return;

		// 逐个结点遍历
		for (Node cur = content.getFirstChild(); cur != null; cur = cur.getNextSibling())
		{
			// 仅处理元结点
			if (cur.getNodeType() != Node.ELEMENT_NODE)
				continue;

			// 获取节点名
			String name = cur.getNodeName();

			// 处理列表项
			if (name.equalsIgnoreCase("item"))
			{
				// 初始化记录
				CityCountItem item = new CityCountItem();

				// 初始化数据项
				this.resolveItem(item, cur);

				// 保存数据项
				datas.put(item.type, item);
			}
		}
	}

	/**
	 * 解析项
	 * 
	 * @param item
	 * @param child
	 */
	private void resolveItem(CityCountItem item, Node child) throws Exception
	{
		// 验证参数
		if (item == null || child == null)
			return;

		// 从各个子节点中读取
		item.resolveXml(child);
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
}
