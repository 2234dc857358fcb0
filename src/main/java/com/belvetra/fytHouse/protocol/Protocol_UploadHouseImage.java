/*
 * Uploads one captured house photo as a picture send, with form fields for the account, the city
 * and the photo. prepareToSend stores the context, account and CaptureInfo in fields that
 * getSendParams reads, so it has to come before the send. resulveData reads success from the XML
 * reply and returns the capture as the result.
 */
package com.belvetra.fytHouse.protocol;

import android.content.Context;

import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.lib.camera.CaptureInfo;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol_PictureSend;
import com.lib.toolkit.XmlToolkit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传一张房源照片到旧版服务器的 uploadhouseimage 操作；回复中 code 为 0 表示成功。
 */
public class Protocol_UploadHouseImage extends Protocol_PictureSend {

	private boolean isSale;
	private String city;
	private String user;
	private String pwd;

	public void prepareToSend(Context context, boolean isSale, String city, String user, String pwd, CaptureInfo capture) {
		this.context = context;
		this.isSale = isSale;
		this.city = city;
		this.user = user;
		this.pwd = pwd;
		this.capture = capture;
	}

	@Override
	protected Map<String, String> getSendParams(Object param) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", user);
		params.put("pwd", pwd);
		params.put("city", city);
		// isSale true sends forsale; false sends lease.
		params.put("saleOrLease", isSale ? "forsale" : "lease");
		// parentId is the listing's server id, and it ties the photo to that listing.
		params.put("houseid", capture.parentId);
		params.put("captureid", capture.id);
		params.put("uploadtype", capture.uploadType);
		params.put("name", capture.name);
		// gps is sent only when at least one coordinate is nonzero, longitude first, for example
		// 121.47,31.23.
		if (capture.latitude != 0 || capture.longitude != 0) {
			params.put("gps", capture.longitude + "," + capture.latitude);
		}
		return params;
	}

	@Override
	protected String getUrl(Object param) {
		return AsyncAction.getUrl("uploadhouseimage");
	}

	@Override
	protected ExcuteResultData resulveData(Object param, String responseInStr) throws Exception {
		ExcuteResultData result = readReply(XmlToolkit.openDocumentFromString(responseInStr));
		result.result = capture;
		return result;
	}
}
