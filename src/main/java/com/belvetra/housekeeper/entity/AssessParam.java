/*
 * Carries the attributes of one property for an assessment request: city and district code, room
 * counts, floor and height, orientation, use, building type, area, address parts, estate code and
 * name, build year, title and structure codes. Every field is a primitive or a String, so the
 * shallow copy made by clone yields an object whose changes never reach the source. Numeric fields
 * stay 0 until they are set, so a 0 cannot be told apart from a value that was never supplied.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

public class AssessParam implements Serializable, Cloneable {

	/**
	 * Fixed at 1, so serialized forms stay readable only while field changes remain compatible
	 * under Java serialization rules.
	 */
	private static final long serialVersionUID = 1L;

	private String city;
	private String dist_code;		// 行政区域代码
	private int br;					// 室
	private int lr;					// 厅
	private int ba;					// 卫
	private String unit;			// 单元
	private int floor;				// 楼层
	private String buildno;			// 楼号
	private int facecode;			// 朝向
	private int proptype;			// 用途
	private int bldgtype;			// 楼类型
	private float bldgarea;			// 面积
	private int height;				// 虚拟楼层
	private String roomno; 			// 房号
	private String int_deco; 		// 内外装
	private String hacode; 			// 小区代码
	private String haname; 			// 小区名称

	/**
	 * Free-form strings that are passed through unchanged; the class enforces no format on them.
	 */
	private String location;
	private String gps;
	private int buildyear; 			// 年代
	private int proprt; 			// 产权性质（是否有房产证）
	private int strucode; 			// 结构
	/**
	 * A plain int with no checks, printed by toString along with the other fields.
	 */
	private int test_update;
	
	/**
	 * @return the test_update
	 */
	public int getTest_update() {
		return test_update;
	}

	/**
	 * @param test_update the test_update to set
	 */
	public void setTest_update(int test_update) {
		this.test_update = test_update;
	}

	public int getBa() {
		return ba;
	}

	public void setBa(int ba) {
		this.ba = ba;
	}

	public int getStrucode() {
		return strucode;
	}

	public void setStrucode(int strucode) {
		this.strucode = strucode;
	}

	public int getProprt() {
		return proprt;
	}

	public void setProprt(int proprt) {
		this.proprt = proprt;
	}

	public int getBuildyear() {
		return buildyear;
	}

	public void setBuildyear(int buildyear) {
		this.buildyear = buildyear;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHaname() {
		return haname;
	}

	public void setHaname(String haname) {
		this.haname = haname;
	}

	public String getInt_deco() {
		return int_deco;
	}

	public void setInt_deco(String int_deco) {
		this.int_deco = int_deco;
	}

	public String getDist_code() {
		return dist_code;
	}

	public void setDist_code(String dist_code) {
		this.dist_code = dist_code;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getBr() {
		return br;
	}

	public void setBr(int br) {
		this.br = br;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getFloor() {
		return floor;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}

	public String getBuildno() {
		return buildno;
	}

	public void setBuildno(String buildno) {
		this.buildno = buildno;
	}

	public int getFacecode() {
		return facecode;
	}

	public void setFacecode(int facecode) {
		this.facecode = facecode;
	}

	public int getProptype() {
		return proptype;
	}

	public void setProptype(int proptype) {
		this.proptype = proptype;
	}

	public int getBldgtype() {
		return bldgtype;
	}

	public void setBldgtype(int bldgtype) {
		this.bldgtype = bldgtype;
	}

	public int getLr() {
		return lr;
	}

	public void setLr(int lr) {
		this.lr = lr;
	}

	public float getBldgarea() {
		return bldgarea;
	}

	public void setBldgarea(float bldgarea) {
		// Stored as a float, so a value such as 89.35 is kept as the nearest float and may print
		// with extra digits.
		this.bldgarea = bldgarea;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getRoomno() {
		return roomno;
	}

	public void setRoomno(String roomno) {
		this.roomno = roomno;
	}

	public String getHacode() {
		return hacode;
	}

	public void setHacode(String hacode) {
		this.hacode = hacode;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	@Override
	public Object clone() {
		AssessParam clone = null;
		try {
			clone = (AssessParam) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return clone;
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes and numbers are printed bare, so an unset string
		// shows as 'null' and an unset number as 0.
		return "AssessParam{" +
				"city='" + city + '\'' +
				", dist_code='" + dist_code + '\'' +
				", br=" + br +
				", lr=" + lr +
				", ba=" + ba +
				", unit='" + unit + '\'' +
				", floor=" + floor +
				", buildno='" + buildno + '\'' +
				", facecode=" + facecode +
				", proptype=" + proptype +
				", bldgtype=" + bldgtype +
				", bldgarea=" + bldgarea +
				", height=" + height +
				", roomno='" + roomno + '\'' +
				", int_deco='" + int_deco + '\'' +
				", hacode='" + hacode + '\'' +
				", haname='" + haname + '\'' +
				", location='" + location + '\'' +
				", gps='" + gps + '\'' +
				", buildyear=" + buildyear +
				", proprt=" + proprt +
				", strucode=" + strucode +
				", test_update=" + test_update +
				'}';
	}

	/**
	 * Exposes the serialization constant through a static method; it returns 1 in every case.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
