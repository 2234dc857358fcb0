/*
 * Six private String fields named like WeChat Pay app request parameters, all starting null.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 微信支付下单返回的参数。
 */
public class WXInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String sign;
}
