/*
 * Holds the inputs of a property valuation request (credentials, city, position and the property's
 * attributes) and converts them between a URL query string, an XML element and a cloned or copied
 * object. toHttpParam builds the query that resolveHttpParamString parses back, and writeToXml
 * writes an element with a "ver" child that readFromXml uses to choose how to read coordinates.
 * Some names differ between the two forms: area is "bldgarea" in the query but "size" in XML, and
 * "location" carries the text address in the query but the coordinates in XML. equals compares
 * only the property-describing fields.
 */
package com.belvetra.housekeeper.analyze;

import com.lib.Data.XmlSerializer;
import com.lib.network.HttpParameter;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Locale;

import org.w3c.dom.Node;

/**
 * 估价接口参数数据类
 */
public class AssessParam implements Serializable,HttpParameter,XmlSerializer,Cloneable{
	private static final long serialVersionUID = -3926322183783555369L;
	public static final String TAG = "assesparam";
	/**
	 * The flag field holds one of these values; the constructor starts it at FLAG_UNDEFINE.
	 */
	public static final short FLAG_SALE = 0X01; //买入标志/售房
	public static final short FLAG_LEASE = 0X02; //租入标志/租房
	public static final short FLAG_OTHER = 0X03; //无买入卖出标志
	public static final short FLAG_UNDEFINE = -1; //未定义
	
	/**
	 * Element name used by writeToXml; readFromXml stores the element's name here, and a null or
	 * empty value falls back to TAG.
	 */
	public String tag; //标识
	public String key;	//API密钥
	public String city; //城市
	public String uid;	// 账户名
	public String pwd;	// 密码
	public String sn;   //序列号  设备全局唯一标识
	public short flag; //买入卖出标志
	public String haCode; //房客码
	/**
	 * A value of 0 in either coordinate means "no position": toHttpParam and writeToXml both omit
	 * the pair unless latitude and longitude are both nonzero.
	 */
	public float latitude; //GPS 纬度
	public float longitude; //GPS 经度
	public short proptype; //用户自定义参数	房屋类型
	public float size; //用户自定义参数	面积
	public short floor;	//用户自定义参数	楼层
	public short floorHeight; //用户自定义参数高度
	public String buildNo; //用户自定义参数 楼栋号
	public String unit;	//用户自定义参数单元号
	public String roomNo; //用户自定义参数房间号
	public String address; //用户自定义参数 地址
	
	/**
	 * Values of 0 or less are replaced by DEFAULT_PAGESIZE in toHttpParam and readFromXml, but
	 * resolveHttpParamString stores whatever it parses.
	 */
	public short pageSize; /* 设定查询页大小，默认为10 */
	public int faceCode; /* 朝向 */
	public int decoCode; /* 装修 */
	public short bedRoom; /* 卧室数 */
	public short kitchen; /* 厨房数 */
	public short bathRoom; /* 卫生间 */
	public short hallRoom; /* 客厅 */
	public int builddingType;            /* 建筑物型 */
	public short year;            /* 建筑年代 */
	
	/**
	 * VER is written as the "ver" element, so XML produced by writeToXml is read back with mVer 1
	 * and its coordinates are never swapped.
	 */
	private final short DEFAULT_PAGESIZE = 10;
	//当前模块版本描述
	private final int VER = 1;
	
	/**
	 * String fields other than key start as null, and proptype starts at -1 rather than 0.
	 */
	public AssessParam(){
		key = "YOUR_API_KEY";
		flag = FLAG_UNDEFINE;
		latitude = 0;
		longitude = 0;
		proptype = -1;
		size = 0;
		floor = 0;
		floorHeight = 0;
		pageSize = DEFAULT_PAGESIZE;
		faceCode = 0;
		decoCode = 0;
		bedRoom = 0;
		kitchen = 0;
		bathRoom = 0;
		hallRoom = 0;
		builddingType = 0;
		year = 0;
	}
	
	
	@Override
	public String toHttpParam() {
		StringBuffer sb = new StringBuffer();
		sb.append(StringToolkit.getHtmlGetParam("city",this.city));
		sb.append(StringToolkit.getHtmlGetParam("uid",this.uid));
		sb.append(StringToolkit.getHtmlGetParam("pwd",this.pwd));
		sb.append(StringToolkit.getHtmlGetParam("sn",this.sn));
		sb.append(StringToolkit.getHtmlGetParam("flag",this.flag));
		sb.append(StringToolkit.getHtmlGetParam("hacode",this.haCode));
		// Longitude goes first, as "gps=longitude,latitude"; Locale.US keeps '.' as the decimal
		// separator on any device locale. For example, longitude 116.4 and latitude 39.9 give
		// "&gps=116.400000,39.900000", since %f prints six decimals.
		if (this.latitude != 0 && this.longitude != 0) {
			sb.append(String.format(Locale.US, "&gps=%f,%f", this.longitude,
					this.latitude));
		}
		// The optional numeric fields are passed with 0 as the threshold argument of
		// getHtmlGetParamBiggerThandNum.
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("proptype",this.proptype, 0));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("bldgarea",this.size, 0.0F));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("floor",this.floor, 0));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("height",this.floorHeight, 0));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("facecode",this.faceCode, 0));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("int_deco",this.decoCode, 0));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("br",this.bedRoom, 0));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("lr",this.hallRoom, 0));
		
		// Only the address goes through the URL-encoding helper, and resolveHttpParamString
		// URL-decodes only "location" in return.
		sb.append(StringToolkit.getHtmlGetParamUrlEncoder("location",this.address));
		sb.append(StringToolkit.getHtmlGetParam("buildno",this.buildNo));
		sb.append(StringToolkit.getHtmlGetParam("unit",this.unit));
		sb.append(StringToolkit.getHtmlGetParam("roomno",this.roomNo));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("bldgtype",this.builddingType, 0));
		sb.append(StringToolkit.getHtmlGetParamBiggerThandNum("buildyear",this.year, 0));
		// Guarantees a positive page size in the query even when the field was set to 0 or a
		// negative number.
		if (this.pageSize <= 0) {
			sb.append(StringToolkit.getHtmlGetParam("pagesize",DEFAULT_PAGESIZE));
		} else {
			sb.append(StringToolkit.getHtmlGetParam("pagesize",this.pageSize));
		}
		sb.append(StringToolkit.getHtmlGetParam("key",this.key));	
		// A fixed "source" value of "8" is appended after the API key in every query.
		sb.append(StringToolkit.getHtmlGetParam("source","8"));
		// Replaces the first character, the separator in front of the first pair, with '?', so the
		// result reads "?city=...&uid=...".
		sb.replace(0, 1, "?");
		return sb.toString();
	}


	@Override
	public void resolveHttpParamString(String param) {
		//去掉"?"及其之前的部分
		int index = -1;
		// Anything up to and including the first '?' is dropped, so both a full URL and a bare
		// query string are accepted.
		index = param.indexOf("?");
		if (index != -1) {
			param = param.substring(index + 1);
		}
		
		String values[] = null;
		//参数之间通过&分割
		values = param.split("[&]");
		if (null == values)
			return;
		
		String pvalue[] = null;
		for (String lparam : values) {
			/*值对		*/
			pvalue = lparam.split("[=]");
			// String.split drops trailing empty strings, so "city=" and "city" both yield one
			// element and are skipped, leaving city unchanged. For "a=b=c" only "b" is kept.
			if (pvalue.length < 2) {
				continue;
			}
			if (pvalue[0].equals("key")) {
				this.key = pvalue[1];
			}else if (pvalue[0].equals("city")) {
				this.city = pvalue[1];
			}else if (pvalue[0].equals("uid")) {
				this.uid = pvalue[1];
			}else if (pvalue[0].equals("pwd")) {
				this.pwd = pvalue[1];
			}else if (pvalue[0].equals("sn")) {
				this.sn = pvalue[1];
			}else if (pvalue[0].equals("flag")) {
				// Unlike the other numeric fields, flag is parsed with Short.parseShort, so a
				// non-numeric value throws NumberFormatException and stops the loop; pairs before
				// it stay applied.
				this.flag = Short.parseShort(pvalue[1]);
			}else if (pvalue[0].equals("hacode")) {
				this.haCode = pvalue[1];
			}else if (pvalue[0].equals("gps")) {
				// The value is "longitude,latitude", the same order toHttpParam writes; a null
				// result resets both coordinates to 0.
				float [] locats  = StringToolkit.getFloatsFromString(pvalue[1], ",");
				if (locats != null) {
					this.longitude = locats[0];
					this.latitude = locats[1];
				}else {
					this.latitude = 0;
					this.longitude = 0;
				}
			}else if (pvalue[0].equals("proptype")) {
				this.proptype = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("bldgarea")) {
				this.size = StringToolkit.getFloatFromString(pvalue[1], 10.0F, 0.0F);
			}else if (pvalue[0].equals("floor")) {
				this.floor = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("height")) {
				this.floorHeight = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("pagesize")) {
				this.pageSize = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("facecode")) {
				this.faceCode = StringToolkit.getIntegerFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("int_deco")) {
				this.decoCode = StringToolkit.getIntegerFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("br")) {
				this.bedRoom = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("lr")) {
				this.hallRoom = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("ba")) {
				this.bathRoom = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("kit")) {
				this.kitchen = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("location")) {
				// The single-argument URLDecoder.decode uses the platform default charset.
				this.address = URLDecoder.decode(pvalue[1]);
			}else if (pvalue[0].equals("buildno")) {
				this.buildNo = pvalue[1];
			}else if (pvalue[0].equals("unit")) {
				this.unit = pvalue[1];
			}else if (pvalue[0].equals("roomno")) {
				this.roomNo = pvalue[1];
			}else if (pvalue[0].equals("bldgtype")) {
				this.builddingType = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}else if (pvalue[0].equals("buildyear")) {
				this.year = StringToolkit.getShortFromString(pvalue[1], 10,0);
			}
		}
	}


	@Override
	public AssessParam clone()
	{
		AssessParam param = null;
		try {
			param = (AssessParam) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return param;
	}
	
	/*判断两个对象是否相同*/
	public boolean equals(AssessParam srcObj,boolean ignoreCheckFlag)
	{
		if (srcObj == null) {
			return false;
		}
		//下面所有参数并不包含 key/uid/pwd/sn等
		return  StringToolkit.stringEquals(this.city, srcObj.city)
			&& StringToolkit.stringEquals(this.haCode,srcObj.haCode)
			&& StringToolkit.stringEquals(this.address,srcObj.address)
			&& StringToolkit.stringEquals(this.buildNo,srcObj.buildNo)
			&& StringToolkit.stringEquals(this.unit,srcObj.unit)
			&& StringToolkit.stringEquals(this.roomNo,srcObj.roomNo)
			&& (ignoreCheckFlag || this.flag == srcObj.flag) 
			&& this.latitude == srcObj.latitude			
			&& this.longitude == srcObj.longitude 	
			&& this.proptype == srcObj.proptype		
			&& this.size == srcObj.size				
			&& this.floor == srcObj.floor			
			&& this.floorHeight == srcObj.floorHeight 
			&& this.pageSize == srcObj.pageSize	
			&& this.faceCode == srcObj.faceCode 		
			&& this.decoCode == srcObj.decoCode 		
			&& this.bedRoom == srcObj.bedRoom 		
			&& this.hallRoom == srcObj.hallRoom 			
			&& this.kitchen == srcObj.kitchen 			
			&& this.bathRoom == srcObj.bathRoom 			
			&& this.builddingType == srcObj.builddingType
			&& this.year == srcObj.year;  
	}


	@Override
	public void readFromXml(Node node) throws Exception {
		// Uses the element's own name as the tag, so a later writeToXml reproduces the same
		// element name.
		readFromXml(node, node.getNodeName());
	}


	@Override
	public void readFromXml(Node node, String tag) throws Exception {
		
		this.tag = tag;
		int mVer = 0;
		Node lnode = node.getFirstChild();
		while (lnode != null) {
			if (lnode.getNodeType() == Node.ELEMENT_NODE) {
				tag = lnode.getNodeName();
				if (tag.equals("ver")) {
					// A missing or non-numeric "ver" leaves mVer at 0, which selects the older
					// coordinate handling below.
					mVer = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(lnode),10,0);
				}else if (tag.equals("city")) {
					this.city = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("uid")) {
					this.uid = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("pwd")) {
					this.pwd = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("sn")) {
					this.sn = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("flag")) {
					this.flag = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}
				else if (tag.equals("hacode")) {
					this.haCode = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("location")) {
					// Coordinates are read as "longitude,latitude", matching writeToXml; a null
					// result resets both to 0.
					float [] locats  = StringToolkit.getFloatsFromString(XmlToolkit.getNodeValue(lnode), ",");
					if (locats != null) {
						this.longitude = locats[0];
						this.latitude = locats[1];
					}else {
						this.latitude = 0;
						this.longitude = 0;
					}
				}else if (tag.equals("proptype")) {
					this.proptype = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("size")) {
					this.size = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(lnode), 10.0F);
				}else if (tag.equals("floor")) {
					this.floor = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("height")) {
					this.floorHeight = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("facecode")) {
					this.faceCode = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("int_deco")) {
					this.decoCode = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("br")) {
					this.bedRoom = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("lr")) {
					this.hallRoom = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("ba")) {
					this.bathRoom = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("kit")) {
					this.kitchen = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("address")) {
					this.address = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("buildno")) {
					this.buildNo = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("unit")) {
					this.unit = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("roomno")) {
					this.roomNo = XmlToolkit.getNodeValue(lnode);
				}else if (tag.equals("bldgtype")) {
					this.builddingType = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("buildyear")) {
					this.year = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}else if (tag.equals("pagesize")) {
					this.pageSize = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(lnode),10);
				}
				else if (tag.equals("key")) {
					this.key = XmlToolkit.getNodeValue(lnode);
				}
			}
			lnode = lnode.getNextSibling(); //下一个元素或者节点
		}// end while
		// The page-size fallback is applied after the loop, so it covers both a missing and a
		// nonpositive "pagesize".
		if (this.pageSize <= 0) {
			this.pageSize = DEFAULT_PAGESIZE;
		}
		
		// In the older format the order of the two numbers is fixed by magnitude: the larger
		// becomes the longitude. For example, "39.9,116.4" first reads longitude 39.9 and latitude
		// 116.4; since 39.9 < 116.4 they are swapped to longitude 116.4 and latitude 39.9.
		if (mVer == 0) {
			//读取经纬度老的格式(版本)
			if (this.longitude < this.latitude) {
				float tmp = this.longitude;
				this.longitude = this.latitude;
				this.latitude = tmp;
			}
		}
	}
	

	@Override
	public void writeToXml(org.xmlpull.v1.XmlSerializer xmlHandle) throws Exception {
		// Falls back to TAG when no tag was read or set, so the start and end tags always match.
		String src_tag = this.tag;
		if (src_tag == null || src_tag.length() == 0) {
			src_tag = TAG;
		}
		xmlHandle.startTag(null, src_tag);
		XmlToolkit.writeTag(xmlHandle, "ver",VER);
		XmlToolkit.writeTag(xmlHandle, "city",this.city);
		XmlToolkit.writeTag(xmlHandle, "uid",this.uid);
		XmlToolkit.writeTag(xmlHandle, "pwd",this.pwd);
		XmlToolkit.writeTag(xmlHandle, "sn",this.sn);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "flag",this.flag, 0, 10);
		XmlToolkit.writeTag(xmlHandle, "hacode",this.haCode);
		// Same "longitude,latitude" order and both-nonzero rule as the gps query pair.
		if (this.latitude != 0 && this.longitude != 0) {
			XmlToolkit.writeTag(xmlHandle, "location",
					String.format(Locale.US, "%f,%f", this.longitude, this.latitude));
		}
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "proptype", this.proptype, 0, 10);
		XmlToolkit.writeTagBiggerThanDoubleNumber(xmlHandle, "size", this.size, 0.0, false);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "floor", this.floor, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "height", this.floorHeight, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "facecode", this.faceCode, 0, 10);
		
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "br", this.bedRoom, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "lr", this.hallRoom, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "ba", this.bathRoom, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "kit", this.kitchen, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "int_deco", this.decoCode, 0, 10);
		XmlToolkit.writeTag(xmlHandle, "address",this.address);
		XmlToolkit.writeTag(xmlHandle, "buildno",this.buildNo);
		XmlToolkit.writeTag(xmlHandle, "unit",this.unit);
		XmlToolkit.writeTag(xmlHandle, "roomno",this.roomNo);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "bldgtype", this.builddingType, 0, 10);
		// buildyear is written with plain writeTag, unlike the threshold helper used for the other
		// optional numbers.
		XmlToolkit.writeTag(xmlHandle, "buildyear",this.year);
		XmlToolkit.writeTagBiggerThanNumber(xmlHandle, "pagesize", this.pageSize, 0, 10);
		xmlHandle.endTag(null, src_tag);
	}

	/**
	 * 参数拷贝 
	 */
	public void copy(AssessParam src) {
		this.tag = src.tag;
		this.key = src.key;
		this. city  = src.city;
		this. uid  = src.uid;
		this. pwd  = src.pwd;
		this. sn  = src.sn;
		this. flag = src.flag ;
		this. haCode  = src.haCode;
		this. latitude  = src.latitude;
		this. longitude  = src.longitude;
		this. proptype  = src.proptype;
		this. size  = src.size;
		this. floor  = src.floor;
		this. floorHeight  = src.floorHeight;
		this. pageSize  = src.pageSize;
		this. faceCode  = src.faceCode;
		this. decoCode  = src.decoCode;
		this. bedRoom  = src.bedRoom;
		this. kitchen  = src.kitchen;
		this. bathRoom  = src.bathRoom;
		this. hallRoom  = src.hallRoom;
		this. builddingType  = src.builddingType;
		this. year  = src.year;
		this. buildNo  = src.buildNo;
		this. unit  = src.unit;
		this. roomNo  = src.roomNo;
		this.address = src.address;
	}

}
