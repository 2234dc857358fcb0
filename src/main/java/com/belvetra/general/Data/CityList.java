/*
 * Looks up a district name by scanning Util.provincelist: every province, then its cities, then
 * the districts of each city whose code matches. The first district with an equal code is
 * returned; a missing province list, city list or district list is skipped or yields null.
 */
package com.belvetra.general.Data;

import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.util.Util;

/**
 * 按编码查城市和区域的名称，数据为程序已读入的城市列表。
 */
public class CityList {

	/** 找不到时返回 null */
	public String getDistrictName(String cityCode, String districtCode) {
		if (Util.provincelist == null || cityCode == null || districtCode == null) {
			return null;
		}
		for (ProvinceInfo province : Util.provincelist) {
			if (province.getCitys() == null) {
				continue;
			}
			for (CityInfo city : province.getCitys()) {
				if (cityCode.equals(city.getCityCode()) && city.getDists() != null) {
					for (DistrictInfo district : city.getDists()) {
						if (districtCode.equals(district.getDistCode())) {
							return district.getDistName();
						}
					}
				}
			}
		}
		return null;
	}
}
