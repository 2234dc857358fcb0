/*
 * Gets a city's district list and price groups, preferring a local cache file under a temp folder
 * and falling back to the web service. startDownload or start packs province, city code and folder
 * into a three-element array and starts the request. doBackGround first tries
 * loadFromLocalStorage; on a miss it fetches the XML itself, parses the first city element through
 * resolveCity and writes it back with saveToStorage. resolveCity hands each child to resolveAreas,
 * then resolvePrice. The cache file is a resultlist element with a date attribute in milliseconds,
 * which loadFromLocalStorage checks against a seven-day limit.
 */
package com.belvetra.fytperson.protocol;

import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.DistrictInfo;
import com.belvetra.fytperson.Data.PriceInfoGroup;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.ProtocolStackItem;
import com.belvetra.housekeeper.network.Network;
import com.lib.toolkit.GeneralToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.File;
import java.io.FileOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 网页请求：获取城市信息
 */
public class Protocol_CityInfo extends ProtocolStackItem
{
	/**
	 * Host suffix placed after the city code, as in Protocol_CityCount.
	 */
	public static final String URL_CITYINFO = ".cityhouse.cn/webservice/fytcity.html";

	public String province = null;
	public String cityCode = null;
	/**
	 * Folder for cache files; a null or empty value turns off both reading and writing the cache.
	 */
	public String tempFloder = null;

	/**
	 * 构造函数
	 */
	public Protocol_CityInfo(String province, String cityCode, String tempFloder)
	{
		this.province = province;
		this.cityCode = cityCode;
		this.tempFloder = tempFloder;
	}

	/**
	 * 开始下载
	 * 
	 * @param province
	 * @param cityCode
	 * @param tempFloder
	 * @return
	 */
	public boolean startDownload(String province, String cityCode, String tempFloder)
	{
		boolean result = true;
		// While a request is running, the call returns false and the stored query is left
		// unchanged.
		if (this.isRunning())
			result = false;
		else
		{
			// 更新查询条件
			this.province = province;
			this.cityCode = cityCode;
			this.tempFloder = tempFloder;

			// 执行下载操作
			start();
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
		// 初始化结果对象
		ExcuteResultData result = new ExcuteResultData();

		// 检测参数是否有效
		String[] array = (String[]) param;
		// The array order is fixed by start(): province, city code, folder.
		CityInfo city = this.loadFromLocalStorage(array[0], array[1], array[2]);
		if (city != null)
		{
			// 已经获取到数据
			result.success = true;
			// The cached XML holds no city code, so it is restored from the request.
			city.code = array[1];
			// 将结果记录进结果列表
			result.result = city;
		}
		else
		{
			// 获取请求的URL
			String content = null;
			try
			{
				StringBuffer sb = new StringBuffer("http://");
				// A null or empty code becomes the host label "null".
				if (array[1] == null || array[1].length() == 0)
					sb.append("null");
				else
					sb.append(array[1]);
				sb.append(URL_CITYINFO);
				content = Network.HttpGetThrowException(sb.toString());
			}
			catch (Exception e)
			{
				result.success = false;
				result.errCode = -99L;
				result.errMsg = e.toString();
				e.printStackTrace();
				// A network failure returns at once with error -99, so nothing is parsed or
				// cached.
				return result;
			}

			try
			{
				// 此处一定是成功了
				result.success = true;

				// 初始化城市信息结果
				CityInfo ci = new CityInfo();
				ci.code = array[1];
				result.result = ci;

				// 解析xml文档
				Document document = XmlToolkit.openDocumentFromString(content);
				if (document == null)
				{
					result.success = false;
					result.errCode = -97L;
				}

				for (Node node = document.getFirstChild(); node != null; node = node.getNextSibling())
				{
					// 仅处理单据元素结点
					if (node.getNodeType() != Node.ELEMENT_NODE)
						continue;

					// 处理结点，处理完直接跳出
					if (node.getNodeName().equalsIgnoreCase("city"))
					{
						// 仅处理第一个城市结点
						this.resolveCity(ci, node);
						break;
					}
				}

				// 保存数据信息
				this.saveToStorage(array[0], array[1], array[2], ci);

			}
			catch (Exception e)
			{
				result.success = false;
				result.errCode = -97L;
				result.errMsg = e.toString();
				e.printStackTrace();
			}
		}

		return result;
	}

	private CityInfo loadFromLocalStorage(String province, String cityCode, String tempFloder)
	{
		CityInfo result = null;

		// 确认参数是否有效
		if (tempFloder != null && tempFloder.length() != 0 && cityCode != null && cityCode.length() != 0)
		{
			// 确认path的准确性
			String path = tempFloder;
			// Adds a trailing slash when it is missing: folder "/a/tmp" becomes "/a/tmp/", and the
			// full name is "/a/tmp/city_P_C" for province P and code C; a null province gives
			// "city_null_C".
			if (path.lastIndexOf("/") != path.length() - 1)
				path = path + "/";
			path += ("city_" + province + "_" + cityCode);

			try
			{
				File f = new File(path);
				if (!f.exists())
					return result;

				Document document = XmlToolkit.openFile(f);
				// RESULTLIST 结点
				NodeList nodeList = document.getElementsByTagName("resultlist");

				if (nodeList != null)
				{
					int len = nodeList.getLength();
					for (int loopi = 0; loopi < len; loopi++)
					{
						// 获取当前结点
						Node node = nodeList.item(loopi);

						// 仅处理元结点
						if (node.getNodeType() != Node.ELEMENT_NODE)
							continue;

						// 读取属性
						Element element = (Element) node;
						String sDate = element.getAttribute("date");
						// A missing or non-numeric date parses to 0, which is always older than
						// the limit, so such a file counts as expired.
						long dTime = StringToolkit.getLongFromString(sDate, 10, 0L);
						// 超过七天则过期
						if ((System.currentTimeMillis() - dTime) >= TIME_OUTOFDATE)
							return result;

						for (Node cur = node.getFirstChild(); cur != null; cur = cur.getNextSibling())
						{
							// 仅处理元结点
							if (cur.getNodeType() != Node.ELEMENT_NODE)
								continue;

							// 处理结点
							if (cur.getNodeName().equalsIgnoreCase("city"))
							{
								result = new CityInfo();
								this.resolveCity(result, cur);
								// Only the first city element of the first resultlist element is
								// used.
								return result;
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any read or parse failure is treated as a cache miss.
				result = null;
			}
		}

		return result;
	}

	/**
	 * 1000 × 3600 × 24 × 7 = 604,800,000 ms.
	 */
	private final long TIME_OUTOFDATE = 1000L * 3600L * 24L * 7L; // 七天

	private void resolveCity(CityInfo ci, Node node) throws Exception
	{
		Node cur = node;
		for (Node child = cur.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// Each child goes to resolveAreas first and, if it is not an areas element, to
			// resolvePrice; other children, text nodes included, are ignored.
			if (resolveAreas(ci, child))
			{
				continue;
			}
			else if (resolvePrice(ci, child))
			{
				continue;
			}
		}
	}

	/**
	 * 保存到文件
	 * 
	 * @param province
	 * @param cityCode
	 * @param tempFloder
	 * @param ci
	 */
	private void saveToStorage(String province, String cityCode, String tempFloder, CityInfo ci)
	{
		// 确认参数是否有效
		if (tempFloder == null || tempFloder.length() == 0 || cityCode == null || cityCode.length() == 0
				|| ci == null)
			return;

		// 确认path的准确性
		String path = tempFloder;
		if (path.lastIndexOf("/") != path.length() - 1)
			path = path + "/";
		path += ("city_" + province + "_" + cityCode);

		// Declared outside the try so the stream can be closed after it, whether writing succeeded
		// or failed.
		FileOutputStream fOut = null;
		try
		{
			// 创建文件
			File f = GeneralToolkit.createFile(path, false, true);
			fOut = new FileOutputStream(f);
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			serializer.setOutput(fOut, "UTF-8");

			// 开始写XML文档
			serializer.startTag(null, "resultlist");
			// This is the date that loadFromLocalStorage compares with TIME_OUTOFDATE.
			serializer.attribute(null, "date", Long.toString(System.currentTimeMillis()));

			// 写城市信息
			ci.writeToXml(serializer);

			// 结束XML文档写入
			serializer.endTag(null, "resultlist");
			serializer.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// 关闭文件
		GeneralToolkit.closeOutputStream(fOut);
	}

	private boolean resolveAreas(CityInfo ci, Node node) throws Exception
	{
		boolean result = false;

		// 验证参数
		if (ci == null || node == null)
			return result;

		// 是否是AREA结点
		if (node.getNodeName().equalsIgnoreCase("areas"))
		{
			// Returns true for any areas element, even one without area children, so resolvePrice
			// is not tried.
			result = true;

			// 为各个子结点
			for (Node cur = node.getFirstChild(); cur != null; cur = cur.getNextSibling())
			{
				// 仅处理元结点
				if (cur.getNodeType() != Node.ELEMENT_NODE)
					continue;

				// 获取结点名
				String name = cur.getNodeName();

				if (name.equalsIgnoreCase("area"))
				{
					// 创建DistrictInfo结构
					DistrictInfo di = new DistrictInfo();
					// Each area element becomes a DistrictInfo linked back to the city, with its
					// code from the jm attribute and its name from the element text.
					Element e = (Element) cur;
					di.city = ci;
					// 获取编码
					di.code = e.getAttribute("jm");
					// 获取名子
					di.name = XmlToolkit.getNodeValue(cur);
					// 增加到列表
					ci.addDistract(di);
				}
			}
		}

		return result;
	}

	private boolean resolvePrice(CityInfo ci, Node node) throws Exception
	{
		boolean result = false;

		// 验证参数
		if (ci == null || node == null)
			return result;

		// 仅处理元结点
		if (node.getNodeType() == Node.ELEMENT_NODE)
		{
			String name = node.getNodeName();

			PriceInfoGroup.EPriceType type = null;
			// Price element names are matched case-sensitively, unlike areas and area.
			if (name.equals("saleprice"))
			{
				type = PriceInfoGroup.EPriceType.SALE;
				result = true;
			}
			else if (name.equals("leaseprice"))
			{
				type = PriceInfoGroup.EPriceType.LEASE;
				result = true;
			}
			else if (name.equals("totalprice"))
			{
				type = PriceInfoGroup.EPriceType.TOTAL;
				result = true;
			}

			if (result)
			{
				// All price elements of a city share one PriceInfoGroup, created for the first
				// one.
				if (ci.prices == null)
					ci.prices = new PriceInfoGroup();
				ci.prices.resolvePrice(node, type);
			}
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
		// 本协议用不到
		return null;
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
		// 本协议用不到
		return null;
	}

	/**
	 * 启动 @see com.lib.framework_controller.protocol.ProtocolStackItem#start()
	 */
	@Override
	public void start()
	{
		// The fields are copied into a new array, so the background work gets the values current
		// at start.
		String[] param = new String[3];
		param[0] = this.province;
		param[1] = this.cityCode;
		param[2] = this.tempFloder;
		this.excute(null, param);
	}
}
