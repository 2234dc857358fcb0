/*
 * Holds one published listing. The edit page fills the public fields directly, while the private
 * text fields are only read through getters named after the JSON keys. copy overwrites every field
 * from another instance. Strings, the boxed propType and the enum values are shared by reference
 * rather than duplicated.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 发布的房源：编辑页填写的公共字段，以及查看已发布房源时显示的文字字段（与发布接口的 JSON 名称对应）。
 */
public class HouseInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric fields default to 0 until set. An unset number cannot be told apart from a real 0.
	 */
	public String originId;
	public String headline;
	public String haName;
	public String distCode;
	public String distName;
	public String streetName;
	public String buildNo;
	public String unit;
	public String roomno;
	public float area;
	public int bedRoomNum;
	public int hallNum;
	public int bathNum;
	public int floor;
	public int bheight;
	public int year;
	public float price;
	public String goods;
	public String propRight;
	/**
	 * Boxed, so an unset property type stays null instead of 0. It is separate from the text field
	 * propTyp.
	 */
	public Integer propType;
	public DataType.EFace face;
	public DataType.EDecoration decoration;

	/**
	 * These fields have no setters; within this class only copy writes them.
	 */
	private String dealCode;
	private String cr;
	private String priceUnit;
	private String contact;
	private String tel;
	private String note;
	private String bldgType;
	private String fac;
	private String indostru;
	private String intdeco;
	private String propRigh;
	private String propTyp;
	private String meetingTime;
	private String pay;

	/**
	 * Assigns each of the 36 fields from src, so a null src throws NullPointerException on the
	 * first read. A field added later must also be added here, or copies keep their old value.
	 */
	public void copy(HouseInfo src) {
		originId = src.originId;
		headline = src.headline;
		haName = src.haName;
		distCode = src.distCode;
		distName = src.distName;
		streetName = src.streetName;
		buildNo = src.buildNo;
		unit = src.unit;
		roomno = src.roomno;
		area = src.area;
		bedRoomNum = src.bedRoomNum;
		hallNum = src.hallNum;
		bathNum = src.bathNum;
		floor = src.floor;
		bheight = src.bheight;
		year = src.year;
		price = src.price;
		goods = src.goods;
		propRight = src.propRight;
		propType = src.propType;
		face = src.face;
		decoration = src.decoration;
		dealCode = src.dealCode;
		cr = src.cr;
		priceUnit = src.priceUnit;
		contact = src.contact;
		tel = src.tel;
		note = src.note;
		bldgType = src.bldgType;
		fac = src.fac;
		indostru = src.indostru;
		intdeco = src.intdeco;
		propRigh = src.propRigh;
		propTyp = src.propTyp;
		meetingTime = src.meetingTime;
		pay = src.pay;
	}

	/**
	 * Several getters read differently named fields: getHa reads haName, getDist reads distName
	 * (not distCode), getBldgArea reads area, getBr, getLr and getBa read bedRoomNum, hallNum and
	 * bathNum, and getBuildYear reads year.
	 */
	public String getDealCode() { return dealCode; }
	public String getHa() { return haName; }
	public String getDist() { return distName; }
	public String getStreet() { return streetName; }
	public String getBldgno() { return buildNo; }
	public String getUnit() { return unit; }
	public String getRoomno() { return roomno; }
	public float getBldgArea() { return area; }
	public int getBr() { return bedRoomNum; }
	public int getLr() { return hallNum; }
	public String getCr() { return cr; }
	public int getBa() { return bathNum; }
	public int getFloor() { return floor; }
	public int getBheight() { return bheight; }
	public float getPrice() { return price; }
	public String getPriceUnit() { return priceUnit; }
	public String getContact() { return contact; }
	public String getTel() { return tel; }
	public String getHeadline() { return headline; }
	public String getNote() { return note; }
	public String getBldgType() { return bldgType; }
	public String getFac() { return fac; }
	public String getIndostru() { return indostru; }
	public String getIntdeco() { return intdeco; }
	/**
	 * These return the private text fields propRigh and propTyp, not the public propRight and
	 * propType.
	 */
	public String getPropRigh() { return propRigh; }
	public String getPropTyp() { return propTyp; }
	public int getBuildYear() { return year; }
	public String getMeetingTime() { return meetingTime; }
	public String getGoods() { return goods; }
	public String getPay() { return pay; }
}
