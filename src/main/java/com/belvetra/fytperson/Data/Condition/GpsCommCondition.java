package com.belvetra.fytperson.Data.Condition;

import com.lib.Data.Condition.AbstractCondition;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

/**
 * Adds a circle search (a centre and a radius in metres) on top of the community filters. The
 * parent's fields are saved and loaded first, then the radius, longitude and latitude in that
 * order. toHttpParam takes the parent's query and appends a location parameter.
 */
public class GpsCommCondition extends CommCondition {
    private static final long serialVersionUID = 4149964916247001342L;
	public int gpsRange = 1000;  /** 半径（米）*/
	public float longitude = 0;  /** 经度*/
	public float latitude = 0;   /** 纬度*/
	
	public GpsCommCondition(String savePath) {
		super(savePath);
	}

	@Override
	protected AbstractCondition onClone() {
		GpsCommCondition current = new GpsCommCondition(this.savedPath);
		current.onCopy(this);		
		return current;
	}
	protected void onCopy(AbstractCondition base){
		super.onCopy(base);
		GpsCommCondition con = (GpsCommCondition)base;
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
		// "|" encodes to "%7C"; with longitude 113.5, latitude 22.1 and radius 1000, this gives
		// "&location=113.5%7C22.1%7C1000".
		String grep = URLEncoder.encode("|");
		buffer.append("&location="+this.longitude+grep+this.latitude);
		// A radius of 0 or less drops the third segment, leaving only longitude and latitude.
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
		// Restores the default 1000 m radius but keeps the coordinates.
		super.reset();
		this.gpsRange = 1000;
	}

}
