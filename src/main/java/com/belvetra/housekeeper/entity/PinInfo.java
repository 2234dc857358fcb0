/*
 * Holds the pinId from an SMS code request.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 短信验证码请求的结果 {"pinId":...}，校验验证码时带回 pinId。
 */
public class PinInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pinId;

	public String getPinId() {
		return pinId;
	}

	@Override
	public String toString() {
		// Includes the pinId value itself, so the printed text carries the id.
		return "PinInfo [pinId=" + pinId + "]";
	}
}
