/*
 * Plain holder for a district's code, name and owning city; NAME is the XML tag that CityInfo
 * reads and writes.
 */
package com.belvetra.fytperson.Data;

public class DistrictInfo {
	public final static String NAME = "area";
	public String code = null;
	public String name = null;
	public CityInfo city = null;
}
