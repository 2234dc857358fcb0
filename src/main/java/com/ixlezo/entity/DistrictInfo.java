/*
 * A serializable district entry inside CityInfo.dists. Util.getCityName compares distCode without
 * regard to case and returns distName, so a null code never matches.
 */
package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 区县：代码和名称。
 */
public class DistrictInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String distCode;
	private String distName;

	public DistrictInfo() {
	}

	public DistrictInfo(String distCode, String distName) {
		this.distCode = distCode;
		this.distName = distName;
	}

	public String getDistCode() {
		return distCode;
	}

	public String getDistName() {
		return distName;
	}

	public void setDistName(String distName) {
		this.distName = distName;
	}
}
