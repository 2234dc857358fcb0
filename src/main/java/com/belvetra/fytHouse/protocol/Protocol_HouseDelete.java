/*
 * Deletes a published listing by running the shared house operation under the name deletehouse,
 * with city, account and listing.
 */
package com.belvetra.fytHouse.protocol;

import com.belvetra.fytHouse.Data.HouseInfo;

/**
 * 删除已发布的房源。
 */
public class Protocol_HouseDelete extends Protocol_HouseOperation {

	public Protocol_HouseDelete() {
		super("deletehouse");
	}

	public void deleteHouse(String cityCode, String user, String pwd, HouseInfo house) {
		start(cityCode, user, pwd, house);
	}
}
