package com.belvetra.fytperson.Data.Condition;

import com.lib.Data.Condition.AbstractCondition;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

/**
 * Adds a circle search (a centre and a radius in metres) to the property filters of
 * HouseCondition. It persists these three values after the parent's fields, and the read order
 * mirrors the write order. toHttpParam appends a location parameter of longitude, latitude and an
 * optional radius to the parent's query.
 */
public class GpsHouseCondition extends HouseCondition {
    private static final long serialVersionUID = -1643614270416192393L;
	public int gpsRange = 1000;  /** 半径（米）*/
	public float longitude = 0;  /** 经度*/
	public float latitude = 0;   /** 纬度*/
	
	public GpsHouseCondition(String savePath) {
		super(savePath);
	}

	@Override
	protected AbstractCondition onClone() {
		GpsHouseCondition current = new GpsHouseCondition(this.savedPath);
		// onCopy below assigns gpsRange again from the same source, so the value set here is
		// overwritten.
		current.gpsRange = this.gpsRange;
		current.onCopy(this);		
		return current;
	}
	/**
	 * Chains to the parent's copy of the property filters before copying the circle fields.
	 */
	protected void onCopy(AbstractCondition base){
		super.onCopy(base);
		GpsHouseCondition con = (GpsHouseCondition)base;
		this.gpsRange = con.gpsRange;
		this.longitude = con.longitude;
		this.latitude = con.latitude;
		
	}

	@Override
	protected void saveData(ObjectOutputStream stream) throws Exception {
		super.saveData(stream);
		stream.writeInt(this.gpsRange);
		stream.writeFloat(this.longitude);
		stream.writeFloat(this.latitude);
	}

	@Override
	protected void loadData(ObjectInputStream stream) throws Exception {
		super.loadData(stream);
		this.gpsRange = stream.readInt();
		this.longitude = stream.readFloat();
		this.latitude = stream.readFloat();
	}

	@Override
	public String toHttpParam() {
		StringBuffer buffer = new StringBuffer(super.toHttpParam());
		String grep = URLEncoder.encode("|");
		// With longitude 113.5, latitude 22.1 and radius 500, this appends
		// "&location=113.5%7C22.1%7C500".
		buffer.append("&location="+this.longitude+grep+this.latitude);
		// A radius of 0 or less leaves the radius segment out.
		if(this.gpsRange>0){
			buffer.append(grep+gpsRange);
		}
		if(buffer.indexOf("&") == 0){
			buffer.delete(0, 1);
		}
		return buffer.toString();
	}

	@Override
	public void reset() {
		// Resets the radius to 1000 m and keeps the coordinates.
		super.reset();
		this.gpsRange = 1000;
	}

}
