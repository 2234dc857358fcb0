/*
 * Plain value holder for the status query; every field starts null until the caller sets it.
 */
package com.belvetra.housekeeper.protocol;

/**
 * 查询用户添加的小区审核状态的参数。
 */
public class CommStatusQueryParam {
	public String uid = null;
	public String pwd = null;
	public String sn = null;
	public String city = null;
	public String ha = null;
}
