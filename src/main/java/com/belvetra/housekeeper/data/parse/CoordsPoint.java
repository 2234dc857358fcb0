/*
 * Holds a geographic point (mGeoX, mGeoY) and derives screen coordinates x and y from it.
 * translateFrom makes the geo values relative to an origin, and translateToSystemCoords then
 * scales them by the real meter size and shifts them to the centre. Both return this, so the calls
 * can be chained in that order.
 */
package com.belvetra.housekeeper.Data.parse;

import java.io.Serializable;
import java.math.BigDecimal;

public class CoordsPoint implements Serializable
{
	private static final long serialVersionUID = 4086696805370071800L;
	private static final int GEO_DISTANCE_METER_UNIT = 500;

	public double mGeoX;
	public double mGeoY;

	public float x, y;

	private CoordsPoint mOriginal;

	public CoordsPoint(double x, double y)
	{
		mGeoX = x;
		mGeoY = y;

		this.x = 0.0f;
		this.y = 0.0f;
	}

	/**
	 * Copies only the geo values, so x and y keep their default 0, and a null argument leaves
	 * everything at 0.
	 */
	public CoordsPoint(CoordsPoint p)
	{
		if (p != null)
		{
			mGeoX = p.mGeoX;
			mGeoY = p.mGeoY;
		}
	}

	public CoordsPoint()
	{
		mGeoX = 0;
		mGeoY = 0;
	}

	public CoordsPoint setGeo(double a, double b)
	{
		this.mGeoX = a;
		this.mGeoY = b;
		return this;
	}

	/**
	 * With cx > 0 and cy < 0 the result is 180 − |a|, and any other cx > 0 keeps a unchanged; with
	 * cx ≤ 0 and cy > 0 it is 360 − |a|, and every other case gives 180 + |a|, so base 30 at (−1,
	 * −1) yields 210.
	 */
	public static float angleInQuadrant(float baseAngle, double cx, double cy)
	{
		if (cx > 0)
		{
			if (cy < 0)
				baseAngle = 180.0f - Math.abs(baseAngle);
		}
		else if (cy > 0)
		{
			baseAngle = 360.0f - Math.abs(baseAngle);
		}
		else
		{
			baseAngle = 180.0f + Math.abs(baseAngle);
		}

		return baseAngle;
	}

	public CoordsPoint translateFrom(CoordsPoint init)
	{
		// The origin is held as a new CoordsPoint, so later changes to init do not alter
		// mOriginal.
		mOriginal = new CoordsPoint(init);
		mGeoX = mGeoX - mOriginal.mGeoX;
		mGeoY = mGeoY - mOriginal.mGeoY;
		return this;
	}

	public CoordsPoint translateToSystemCoords(int realMeterSize)
	{
		// A size of 0 returns early with x and y left as they were.
		if (realMeterSize == 0)
			return this;
		// Floating-point division. For example, realMeterSize 1000 gives 3 and 2000 gives 1.5.
		// With 1000, geo 30,30 maps to x=510 and y=490.
		double per = 3000.0 / realMeterSize;
		if (per == 0.0)
			return this;
		// Integer division, so realMeterSize 1001 gives 500.
		float moveCoord = realMeterSize / 2;
		x = (float) (mGeoX / per);
		y = (float) (mGeoY / per) * (-1); // y 轴取反
		x = x + moveCoord;
		y = y + moveCoord;

		return this;
	}

	/**
	 * 设置数字精度
	 * @param value 设置值
	 * @param scale scale为 精度，如0.1,0.101
	 * @param RoundingMode 进制方法
	 */
	public static double getScaleValue(double value, int scale,int RoundingMode) {

	    // new BigDecimal(double) takes the exact binary value, and the int is one of BigDecimal's
	    // ROUND_ constants, so 1.25 with scale 1 gives 1.3 under ROUND_HALF_UP and 1.2 under
	    // ROUND_DOWN.
	    BigDecimal bigDecimal = new BigDecimal(value);
	    //设置精度 和 进制方法
	    bigDecimal = bigDecimal.setScale(scale,RoundingMode);
	    return bigDecimal.doubleValue();
	}

}
