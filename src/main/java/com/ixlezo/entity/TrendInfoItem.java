/*
 * Holds one point of a price trend: a month label, the average price with related figures, a total
 * price range, a count, unit strings, a minimum and maximum, and a date range depth. It only
 * stores values through getters and setters; there is no calculation or validation.
 */
package com.ixlezo.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and items serialized earlier then fail to deserialize.
 */
public class TrendInfoItem implements Serializable {
	private double price;// 均价
	private double pricelike;// 均价如
	private String month;// 月份
	private double pricelink;// 均价环比
	private double totalprice;
	private double totalminprice;
	private double totalmaxprice;
	private int pricecount;
	private String unit;
	/**
	 * priceMax and priceMin are stored independently of price and of each other. Nothing here
	 * checks that min is at most max or that price falls between them.
	 */
	private double priceMax;
	private double priceMin;
	public double getPriceMax() {
		return priceMax;
	}
	public void setPriceMax(double priceMax) {
		this.priceMax = priceMax;
	}
	public double getPriceMin() {
		return priceMin;
	}
	public void setPriceMin(double priceMin) {
		this.priceMin = priceMin;
	}
	public void setDaterange(int daterange) {
		this.daterange = daterange;
	}
	public int getDaterange() {
		return daterange;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getMonth() {
		return month;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getPrice() {
		return price;
	}
	public void setPricecount(int pricecount) {
		this.pricecount = pricecount;
	}
	public int getPricecount() {
		return pricecount;
	}
	public void setPricelike(double pricelike) {
		this.pricelike = pricelike;
	}
	public double getPricelike() {
		return pricelike;
	}
	public void setPricelink(double pricelink) {
		this.pricelink = pricelink;
	}
	public double getPricelink() {
		return pricelink;
	}
	public void setTotalmaxprice(double totalmaxprice) {
		this.totalmaxprice = totalmaxprice;
	}
	public double getTotalmaxprice() {
		return totalmaxprice;
	}
	public void setTotalminprice(double totalminprice) {
		this.totalminprice = totalminprice;
	}
	public double getTotalminprice() {
		return totalminprice;
	}
	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}
	public double getTotalprice() {
		return totalprice;
	}
	public void setTotalunit(String totalunit) {
		this.totalunit = totalunit;
	}
	public String getTotalunit() {
		return totalunit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnitcount(String unitcount) {
		this.unitcount = unitcount;
	}
	public String getUnitcount() {
		return unitcount;
	}
	private String totalunit;// 总价单元
	private String unitcount;
	/**
	 * The field is declared after its accessors, which Java allows. It defaults to 0 until
	 * setDaterange is called.
	 */
	private int daterange;// 日期深度
}
