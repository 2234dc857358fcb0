/*
 * Sends one add-community request. addCommunity packs the user, password, sn, HaInfo and remark
 * into an Object array passed to excute, and getUrl and resulveData read that array back by
 * position, so the order of its five entries must not change.
 */
package com.belvetra.housekeeper.protocol;

import com.belvetra.housekeeper.asyncactions.AsyncAction;
import com.belvetra.housekeeper.housesource.HaInfo;
import com.lib.framework_controller.protocol.ExcuteResultData;
import com.lib.framework_controller.protocol.Protocol;
import com.lib.toolkit.XmlToolkit;

import org.w3c.dom.Document;

/**
 * 向旧版服务器提交用户新添的小区（addcommunity 操作）：回复中 code 为 0 表示成功，id 为分配的小区编号；
 * 结果（result）为带上该编号的小区。
 */
public class Protocol_AddCommunity extends Protocol {

	public void addCommunity(String user, String pwd, String sn, HaInfo ha) {
		addCommunity(user, pwd, sn, ha, null);
	}

	/**
	 * @param remark 附加说明，为 null 时用小区自己的备注
	 */
	public void addCommunity(String user, String pwd, String sn, HaInfo ha, String remark) {
		// ha must be non-null, since its remark is read here when remark is null and its fields
		// are read again in getUrl.
		excute(null, new Object[] { user, pwd, sn, ha, remark != null ? remark : ha.remark });
	}

	@Override
	protected ExcuteResultData doBackGround(Object param) {
		return null;
	}

	@Override
	protected String getUrl(Object param) {
		Object[] p = (Object[]) param;
		HaInfo ha = (HaInfo) p[3];
		// The location is sent as "longitude,latitude", the reverse of LatLng's field order. No
		// location gives a null gps value.
		String gps = ha.location != null ? ha.location.longitude + "," + ha.location.latitude : null;
		return AsyncAction.getUrl("addcommunity", "uid", (String) p[0], "pwd", (String) p[1], "sn", (String) p[2],
				"city", ha.cityCode, "dist", ha.districtCode, "name", ha.name, "address", ha.address, "gps", gps,
				"remark", (String) p[4]);
	}

	@Override
	protected ExcuteResultData resulveData(Object param, String responseInStr) throws Exception {
		Document document = XmlToolkit.openDocumentFromString(responseInStr);
		ExcuteResultData result = readReply(document);
		if (result.success) {
			HaInfo ha = ((HaInfo) ((Object[]) param)[3]).clone();
			ha.id = AsyncAction.text(document, "id");
			result.result = ha;
		}
		return result;
	}
}
