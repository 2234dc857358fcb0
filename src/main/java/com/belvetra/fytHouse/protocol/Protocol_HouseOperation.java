/*
 * Sends one listing operation to the server and turns its XML reply into an ExcuteResultData. Each
 * subclass fixes the operation name in its constructor, and its public method calls start.
 * doBackGround then serializes the listing as a house element, posts it as a form with the city,
 * account and password, and reads code, msg and originid from the reply. getUrl maps the operation
 * name to the address.
 */
package com.belvetra.fytHouse.protocol;

import com.belvetra.fytHouse.Data.HouseInfo;
import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.lib.io.IOTools;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 对一套房源的发布、更新或删除：把房源（元素 "house"）和账号以表单 POST 到旧版服务器的 operation 操作；
 * 回复中 code 为 0 表示成功，originid 为服务器上的房源编号。结果（result）为操作后的房源。
 */
abstract class Protocol_HouseOperation extends Protocol {

	private String operation;

	protected Protocol_HouseOperation(String operation) {
		this.operation = operation;
	}

	protected void start(String cityCode, String user, String pwd, HouseInfo house) {
		// The four values travel as one Object array in the order city, user, password, listing,
		// and doBackGround reads them back by these indexes.
		excute(null, new Object[] { cityCode, user, pwd, house });
	}

	@Override
	protected ExcuteResultData doBackGround(Object param) {
		Object[] params = (Object[]) param;
		HouseInfo house = ((HouseInfo) params[3]).clone();
		ExcuteResultData result = new ExcuteResultData();
		String response;
		try {
			StringWriter writer = new StringWriter();
			XmlSerializer xml = XmlPullParserFactory.newInstance().newSerializer();
			xml.setOutput(writer);
			house.tagName = "house";
			house.saveToXml(xml, false);
			xml.flush();
			// encode sends null values as empty strings. For city SH, user u1 and password p, the
			// body starts city=SH&uid=u1&pwd=p&house= followed by the URL-encoded listing XML.
			String body = "city=" + encode((String) params[0]) + "&uid=" + encode((String) params[1]) + "&pwd="
					+ encode((String) params[2]) + "&house=" + encode(writer.toString());
			response = post(getUrl(param), body);
		} catch (Exception e) {
			e.printStackTrace();
			// -99 marks a failure while building or sending the request; -97 marks one while
			// reading the reply.
			return createFailedResult(-99, e);
		}
		try {
			Document document = XmlToolkit.openDocumentFromString(response);
			// Only a code text of exactly 0 counts as success; msg is copied either way.
			result.success = "0".equals(AsyncAction.text(document, "code"));
			result.errMsg = AsyncAction.text(document, "msg");
			if (result.success) {
				String originId = AsyncAction.text(document, "originid");
				if (originId != null) {
					// 服务器上的编号也是这套房源的唯一编号，照片以它归属房源（CaptureInfo.parentId）
					house.originId = originId;
					house.mID = originId;
				}
				result.result = house;
			} else {
				// A code that is not an integer makes parseInt throw and ends in the -97 result.
				// This includes the text null that String.valueOf gives for a null value.
				result.errCode = Integer.parseInt(String.valueOf(AsyncAction.text(document, "code")).trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return createFailedResult(-97, e);
		}
		return result;
	}

	private static String encode(String value) throws Exception {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private static String post(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each wait up to 30 seconds. A non-200 status throws, and the
		// finally block still disconnects.
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http error " + conn.getResponseCode() + ": " + url);
			}
			InputStream in = conn.getInputStream();
			String reply = IOTools.readInputstreamToString(in);
			in.close();
			return reply;
		} finally {
			conn.disconnect();
		}
	}

	@Override
	protected String getUrl(Object param) {
		return AsyncAction.getUrl(operation);
	}

	@Override
	protected ExcuteResultData resulveData(Object param, String responseInStr) throws Exception {
		// 请求和解析都在 doBackGround 中完成
		return null;
	}
}
