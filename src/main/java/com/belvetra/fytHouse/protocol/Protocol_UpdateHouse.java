/*
 * Updates an already published listing by running the shared house operation under the name
 * updatehouse.
 */
package com.belvetra.fytHouse.protocol;

import com.belvetra.fytHouse.Data.HouseInfo;

/**
 * 更新自己已发布的房源。
 */
public class Protocol_UpdateHouse extends Protocol_HouseOperation {

	public Protocol_UpdateHouse() {
		super("updatehouse");
	}

	public void updateHouse(String cityCode, String user, String pwd, HouseInfo house) {
		start(cityCode, user, pwd, house);
	}
}
