package com.belvetra.housekeeper.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class CoordsPoint implements Serializable {

	private static final long serialVersionUID = 4086696805370071800L;

	public double mGeoX;
	public double mGeoY;
	public float x;
	public float y;
	private CoordsPoint mOriginal;

	
	public CoordsPoint(double x, double y) {
		
		mGeoX = x;
		mGeoY = y;
		this.x = 0;
		this.y = 0;
	}

	/**
	 * Copies only the geo coordinates; x, y and mOriginal keep their defaults.
	 */
	public CoordsPoint(CoordsPoint cp) {
		if (cp == null)			
			return;
		
		mGeoX = cp.mGeoX;
		mGeoY = cp.mGeoY;
	}

	public CoordsPoint() {
		
		mGeoX = 0;
		mGeoY = 0;
	}
	/**
	 * 设置经纬度
	 */
	public CoordsPoint setGeo(double x, double y) {
		
		mGeoX = x;
		mGeoY = y;
		return this;
	}
	
	/***
	 * 角度象限转换
	 * @param angle
	 * @param dx
	 * @param dy
	 * @return
	 */
	public static float angleInQuadrant(float angle, double dx , double dy){
		// A dx of 0 falls into the else branch along with negative dx.
		if (dx > 0) { //第一或第四象限
			if (dy < 0) { //第一象限
				angle = 180-Math.abs(angle);
			} else { //第四象限
				angle = angle;
			}
		} else {
			if (dy > 0) {//第三象限
				angle = 360 - Math.abs(angle);
			}else { //第二象限
				angle =  180 +Math.abs(angle);
			}
		}
		return angle;
	}
	
	public CoordsPoint translateFrom(CoordsPoint cp) {
		// A null cp copies as 0,0, so the point is then not shifted.
		mOriginal = new CoordsPoint(cp);
		mGeoX -= mOriginal.mGeoX;
		mGeoY -= mOriginal.mGeoY;	
		return this;
	}
	
	/**
	 * 给定输入零点，程序换算到屏幕化坐标
	 * @param width 屏幕区域宽度
	 *
	 */
	public CoordsPoint translateToSystemCoords(int width) {
		if (width == 0)
			return this;
		
		// This is floating-point arithmetic, 3000/width: width 720 gives about 4.17.
		double multiple = GEO_DISTANCE_METER_UNIT*6.0/width;

		if (multiple == 0)
			return this;
		
		// Integer division, so width 301 gives a center of 150.
		float center = width/2;

		x = (float)(mGeoX / multiple);
		// Negated so that a larger geo y lands higher on screen, where y grows downward.
		y = (float)(mGeoY / multiple)*-1;
		
		x += center;
		y += center;
		return this;
	}

	/**
	  * @param value
	  *            要进行四舍五入的数字
	  * @param setScale
	  *            保留小数的位数 Example: value=0.234 setScale=2 return 0.23
	  * @param mode
	  *            小数点后面的需要舍去或者保留时用的方式 （BigDecimal中）
	  *            如四舍五入则：BigDecimal.ROUND_HALF_UP
	  * @return 按指定位数和方式舍入后的数字
	 */
	public static double getScaleValue(double value, int setScale, int mode) {
		// new BigDecimal(double) takes the exact binary value, so 2.675 rounded HALF_UP to 2
		// places gives 2.67. NaN or infinity throws NumberFormatException.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(setScale, mode);
		value = bd.doubleValue();
		return value;
	}

	private static final int GEO_DISTANCE_METER_UNIT = 500;
}
