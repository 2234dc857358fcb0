/*
 * Publishes a new listing by running the shared house operation under the name publishhouse,
 * passing city, account and listing to start.
 */
package com.belvetra.fytHouse.protocol;

import com.belvetra.fytHouse.Data.HouseInfo;

/**
 * 发布房源。
 */
public class Protocol_PublishHouse extends Protocol_HouseOperation {

	public Protocol_PublishHouse() {
		super("publishhouse");
	}

	/**
	 * @param context 未使用，可为 null
	 */
	public void publishHouse(Object context, String cityCode, String user, String pwd, HouseInfo house) {
		start(cityCode, user, pwd, house);
	}
}
