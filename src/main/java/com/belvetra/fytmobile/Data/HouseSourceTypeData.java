/*
 * Integer codes for house source kinds, matching the type values and constants of HouseFinder.
 */
package com.belvetra.fytmobile.Data;

public class HouseSourceTypeData {
	//房源类型
	public static final int Sale = 1;
	public static final int Lease = 2;
	public static final int HA = 3;
	public static final int District = 4;
	public static final int Street = 5;
	public static final int Co = 6;
}
