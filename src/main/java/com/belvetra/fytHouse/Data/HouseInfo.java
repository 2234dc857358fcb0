/*
 * Holds one property listing: flags, room counts, prices, address parts, enum-typed attributes,
 * pictures, captures and an optional contact. readXml and writeXml share the same tag names. Enum
 * fields cross XML as integer codes through the statically imported DataType helpers. Captures
 * live in an ordered Vector and in a HashMap keyed by capture id; the synchronized capture methods
 * update both together. Every capture they store or load is stamped with this house's mID, houseId
 * and headLine, so those fields should be set before captures are added, or
 * replaceCapturesHouseInfo() must be called afterwards.
 */
package com.belvetra.fytHouse.Data;

import static com.belvetra.general.Data.DataType.*;

import com.belvetra.housekeeper.lib.Data.UpdateableObject;
import com.lib.camera.CaptureInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class HouseInfo extends UpdateableObject implements Serializable{
	private static final long serialVersionUID = 1788635727420679863L;

	public String parentId = null;
	public String fromUrl = null;
	public boolean isMarketHouse = false; //false|||数据是否发布|||<boolean>
	public boolean isPublishedMySelf = false; //false|||是否是我自己发布的|||<boolean >
	public boolean isNetHouse = false; //false|||是否是网上的房源数据|||<boolean >
	
	//房源数据
	public EDecoration decoration = null; //false|||精装修情况|||<EDecoration>
	
	public EFace face = null; //false|||朝向|||<EFace> //face
	public short bedRoomNum = 0; //false|||房间数|||<short>
	public short hallNum = 0; //false|||厅个数|||<short>
	public short bathNum = 0; //false|||浴室个数|||<short>
	public short kitchenNum = 0; //false|||厨房个数|||<short>
	public float price = 0; //false|||单价|||<float>
	public float totalPrice = 0;
	
	public ESaleType saleType = null; //true|||出售或出租|||<ESaleType> //saletype
	public String originId = null; //false|||房源原始ID|||<String>
	public String houseId = null; //false|||房源本地ID|||<String>
	public String headLine = null; //true|||房源标题|||<String> //name
	public String haName = null; //false|||小区名称|||<String>
	public String haId = null;
	public String cityCode = null;
	public String cityName = null;
	public String distCode = null; //true|||区域代码|||<String>
	public String distName = null;
	public String streetName = null; //true|||道路名称|||<String>
	public String unit = null;
	public String buildNo = null; //false|||幢号|||<String /> //building
	public String roomNo = null;
	public String sno = null; //false|||门牌号|||<String>	//streetno
	public String u = null;
	public float area = 0; //false|||实际面积||<float>	//area
	public int floor = 0; //false|||所在楼层|||<int>	//floor
	public int bheight = 0; //false|||楼高|||<int>
	public short year = 0; //false|||建筑年代|||<short> 用0来表示不知道
	public EPropType propType = null; //true|||物业类别|||<EPropType> //proptype
	public EPropRight propRight = null; //true|||产权|||<EPropRight>
	public EBuildingType  buildType = null; //true|||建筑结构|||<EBuildingType>
	public String goods = null;
	
	/**
	 * readXml fills this by splitting on "/", and writeXml joins it back with "/".
	 */
	public String[] chummage = null; //true|||租金付款方式(多重，/ 分隔)|||<String[]>
	public EMeetTime meetTime = null; //false|||看房时间|||<EMeetTime>
	public String note = null; //false|||备注|||<String>
	
	public Vector<PictureInfo> images = null;  //false|||图片|||<Vector<PictureInfo> >
	
	/**
	 * Keeps capture order for writing; it must hold exactly the objects that capturesMap holds.
	 */
	private Vector<CaptureInfo> captures = new Vector<CaptureInfo>();
	/**
	 * Indexes the same CaptureInfo objects as captures by their id, so lookups and duplicate
	 * checks avoid scanning the list.
	 */
	private HashMap<String, CaptureInfo> capturesMap = new HashMap<String, CaptureInfo>();
	public String mainPic = null; //false|||房源封面|||<String>
	public String publishTime = null;
	public String refreshTime = null;
	
	public int imageCount = 0;
	public HouseContactInfo contact = null;
	
	public HouseInfo() {
		// New instances are stamped with the creation time in milliseconds; copy, clone and
		// copy(null) overwrite it, and copy(null) sets it to 0.
		date = System.currentTimeMillis();
	}
	
	public boolean isValidHouse() {
		if (houseId == null || houseId.length() == 0)
			return true;
		
		return false;
	}
	
	@Override
	public HouseInfo clone() {
		HouseInfo r = new HouseInfo();

		r.parentId = parentId;
		r.fromUrl = this.fromUrl;
		
		r.isPublishedMySelf = this.isPublishedMySelf;
		r.isMarketHouse = this.isMarketHouse;
		r.isNetHouse = this.isNetHouse;
		r.decoration = decoration;
		r.face = face;
		r.bedRoomNum = bedRoomNum;
		r.hallNum = hallNum;
		r.bathNum = bathNum;
		r.kitchenNum = kitchenNum;
		r.price = price;
		r.totalPrice = totalPrice;
		
		r.saleType = saleType;
		r.originId = originId;
		r.houseId = houseId;
		r.headLine = headLine;
		r.haName = haName;
		r.cityCode = cityCode;
		r.cityName = cityName;
		r.distCode = distCode;
		r.distName = distName;
		r.streetName = streetName;
		r.sno = sno;
		r.u = u;
		r.area = area;

		r.floor = floor;
		r.bheight = bheight;
		r.year = year;
		r.propType = propType;
		r.propRight = propRight;
		
		r.buildNo = buildNo;
		r.unit = this.unit;
		r.roomNo = this.roomNo;
		
		r.buildType = buildType;
		r.goods = goods;
	
		r.meetTime = meetTime;
		r.note = note;
		
		r.date = date;
		
		r.mID = mID;	
		
		r.imageCount = this.imageCount;
		if (contact != null)
			r.contact = contact.clone();
		
		if (privateData != null) {
			r.privateData = new HashMap<String, String>(privateData);
		}
		
		if (chummage == null)
			r.chummage = null;
		else {
			r.chummage = new String[chummage.length];
			System.arraycopy(chummage, 0, r.chummage, 0, chummage.length);
		}
		
		if (images != null)
			r.images = new Vector<PictureInfo>(images);

		if (captures != null)
			r.captures = new Vector<CaptureInfo>(captures);

		if (capturesMap != null)
			r.capturesMap = new HashMap<String, CaptureInfo>(capturesMap);
		
		return r;
	}
	
	/**
	 * Parts are concatenated with no separator and empty parts are skipped. City "A", empty
	 * district and street "C" give "AC"; with all three missing the result is "".
	 */
	public String getAddress() {
		StringBuffer address = new StringBuffer();
		
		if (cityName != null && cityName.length() > 0)
			address.append(cityName);
		
		if (distName != null && distName.length() > 0)
			address.append(distName);
		
		if (streetName != null && streetName.length() > 0)
			address.append(streetName);
		
		return address.toString();
	}
	
	public void copy(HouseInfo data) {
		if (this == data)
			return;
		
		// The current contact is emptied first. If the source has no contact, this object keeps an
		// emptied contact object rather than null.
		if (this.contact != null)
			this.contact.clear();
		
		// A null source resets the fields to their defaults. date becomes 0 rather than the
		// current time, images becomes null, and the captures containers are kept but emptied.
		// readXml uses this path for a null root.
		if (data == null) {
			parentId = null;
			this.fromUrl = null;
			this.isMarketHouse = false;
			this.isPublishedMySelf = false;
			this.isNetHouse = false;

			this.decoration = null;	
			this.face = null;
			this.bedRoomNum = 0;
			this.hallNum = 0;
			this.bathNum = 0;
			this.kitchenNum = 0;
			this.price = 0;
			this.totalPrice = 0;

			saleType = null;
			originId = null;
			houseId = null;
			headLine = null;
			
			this.haName = null;
			this.distCode = null;
			this.streetName = null;
			this.sno = null;
			this.u = null;
			this.area = 0;

			this.floor = 0;
			this.bheight = 0;
			this.year = 0;
			this.propType = null;
			this.propRight = null;
			
			this.buildNo = null;
			this.unit = null;
			this.roomNo = null;

			this.meetTime = null;
	
			this.note = null;
			chummage = null;	
			buildType = null;
			
			this.cityName = null;
			this.cityCode = null;
			this.distCode = null;
			this.distName = null;
			this.date = 0;
			this.imageCount = 0;
			
			this.contact = null;
			
			if (captures != null)
				this.captures.clear();
			
			if (capturesMap != null)
				this.capturesMap.clear();
			
			privateData = null;
			
			if (this.images != null) {
				this.images.clear();
				this.images = null;
			}
			
			goods = null;
			
			return;
		}

		// mID is copied as well, so captures stamped later through replaceCapturesHouseInfo carry
		// the source's id.
		mID = data.mID;
		parentId = data.parentId;
		this.fromUrl = data.fromUrl;
		this.isPublishedMySelf = data.isPublishedMySelf;
		this.isMarketHouse = data.isMarketHouse;
		this.isNetHouse = data.isNetHouse;

		this.decoration = data.decoration;
		this.face = data.face;
		this.bedRoomNum = data.bedRoomNum;
		this.hallNum = data.hallNum;
		this.bathNum = data.bathNum;
		this.kitchenNum = data.kitchenNum;
		this.price = data.price;
		this.totalPrice = data.totalPrice;
		
		saleType = data.saleType;
		originId = data.originId;
		houseId = data.houseId;
		headLine = data.headLine;
		haName = data.haName;
		distCode = data.distCode;
		streetName = data.streetName;
		sno = data.sno;
		u = data.u;
		area = data.area;

		floor = data.floor;
		bheight = data.bheight;
		year = data.year;
		propType = data.propType;
		propRight = data.propRight;
		
		buildNo = data.buildNo;
		this.unit = data.unit;
		this.roomNo = data.roomNo;

		meetTime = data.meetTime;
		
		note = data.note;
		buildType = data.buildType;
		goods = data.goods;
		
		this.cityName = data.cityName;
		this.cityCode = data.cityCode;
		this.distName = data.distName;
		this.date = data.date;
		this.imageCount = data.imageCount;
		
		// An existing contact object is reused through copy; otherwise the source contact is
		// cloned, so the two houses never share a contact.
		if (data.contact != null) {
			if (this.contact == null)
				this.contact = data.contact.clone();
			else
				this.contact.copy(data.contact);
		}
		
		// The old array is dropped first, so a source without chummage leaves this one null; a
		// present array is copied into a new array below.
		if (chummage != null) {
			chummage = null;
		}
		
		// privateData goes into a map owned by this object, which is reused when it exists, so
		// later changes to the source map don't leak in.
		if (data.privateData == null)
			privateData = null;
		else {
			if (privateData == null) {
				privateData = new HashMap<String, String>(data.privateData);
			} else {
				privateData.clear();
				privateData.putAll(data.privateData);
			}
		}
		
		if (data.chummage != null) {
			int len = data.chummage.length;
			chummage = new String[len];
			System.arraycopy(data.chummage, 0, chummage, 0, len);
		}
		
		if (this.images != null)
			this.images.clear();
		else
			this.images = new Vector<PictureInfo>();

		if (this.images != null)
			this.images.clear();
		else
			this.images = new Vector<PictureInfo>();
		
		// The capture containers are reused or created so that the addAll and putAll calls below
		// always have a target; the elements themselves stay shared with the source.
		if (this.captures != null)
			this.captures.clear();
		else
			this.captures = new Vector<CaptureInfo>();
		
		if (capturesMap != null)
			capturesMap.clear();
		else
			capturesMap = new HashMap<String, CaptureInfo>();
		
		if (data.images != null)
			this.images.addAll(data.images);
		
		if (data.captures != null) {
			captures.addAll(data.captures);
		}
		
		if (data.capturesMap != null) {
			capturesMap.putAll(data.capturesMap);
		}
	}
	
	//////////////////////////////////////////////////////////////////
	/////////////////////////// 共有的功能 ///////////////////////////
	@Override
	protected void readXml(Node rootNode) throws Exception {	
		// Each element child is matched by tag name and unknown tags are ignored. Nothing is reset
		// beforehand, so a field whose tag is absent keeps its previous value.
		if (rootNode == null) {
			copy(null);
			return;
		}
		
		for (Node node = rootNode.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			String tagName = node.getNodeName();
			String tagValue = node.getTextContent();
			
			// "forsale" maps to SALE and "lease" to LEASE; any other text, or none, clears the
			// sale type.
			if (tagName.equals("param")) {
				if (tagValue == null)
					saleType = null;
				else if (tagValue.equals("forsale"))
					saleType = ESaleType.SALE;
				else if (tagValue.equals("lease"))
					saleType = ESaleType.LEASE;
				else 
					saleType = null;
			} 
			else if (tagName.equals("originid"))
				originId = tagValue;
			else if (tagName.equals("localid")) {
				// The XML name for houseId is "localid", the same name writeXml uses.
				houseId = tagValue;
			} else if (tagName.equals("headline"))
				headLine = tagValue;
			else if (tagName.equals("haname"))
				haName = tagValue;
			else if (tagName.equals("dist_code"))
				distCode = tagValue;
			else if (tagName.equals("street_name"))
				streetName = tagValue;
			else if (tagName.equals("stno"))
				sno = tagValue;
			else if (tagName.equals("bldgno"))
				buildNo = tagValue;
			else if (tagName.equals("unit"))
				unit = tagValue;
			else if (tagName.equals("roomno"))
				roomNo = tagValue;
			else if (tagName.equals("price"))
				price = StringToolkit.getFloatFromString(tagValue, 0);
			else if (tagName.equals("u"))
				u = tagValue;
			else if (tagName.equals("br"))
				bedRoomNum = (short) StringToolkit.getIntegerFromString(tagValue, 10, 0);
			else if (tagName.equals("lr"))
				hallNum = (short) StringToolkit.getIntegerFromString(tagValue, 10, 0);
			else if (tagName.equals("ba"))
				bathNum = (short) StringToolkit.getIntegerFromString(tagValue, 10, 0);
			else if (tagName.equals("area"))
				area = StringToolkit.getFloatFromString(tagValue, 0);
			else if (tagName.equals("floor"))
				floor = (short) StringToolkit.getIntegerFromString(tagValue, 10, 0);
			else if (tagName.equals("bheight"))
				bheight = StringToolkit.getIntegerFromString(tagValue, 10, 0);
			else if (tagName.equals("buildyear"))
				year = (short) StringToolkit.getIntegerFromString(tagValue, 10, 0);
			else if (tagName.equals("propright")) {
				// Enum tags are parsed with fallback -1, the same value writeXml passes as the
				// threshold for these codes; the DataType helpers then turn the number into an
				// enum value.
				propRight = getPropRightByCode(StringToolkit.getIntegerFromString(tagValue, 10, -1));
			} else if (tagName.equals("proptype")) {
				propType = getPropType(StringToolkit.getIntegerFromString(tagValue, 10, -1));
			} else if (tagName.equals("face")) {
				face = getFaceByNumber(StringToolkit.getIntegerFromString(tagValue, 10, -1));
			} else if (tagName.equals("intdeco")) {
				decoration = getDecorationByNumber(StringToolkit.getIntegerFromString(tagValue, 10, -1));
			} else if (tagName.equals("bldgtype")) {
				buildType = getBuildingTypeByCode(StringToolkit.getIntegerFromString(tagValue, 10, -1));
			} else if (tagName.equals("goods")) {
				goods = tagValue;
			} else if (tagName.equals("city_code")) {
				cityCode = tagValue;
			} else if (tagName.equals("city_name")) {
				cityName = tagValue;
			} else if (tagName.equals("dist_name")) {
				distName = tagValue;
			} else if (tagName.equals("published"))
				isMarketHouse = StringToolkit.getBooleanFromStr(tagValue, false);
			else if (tagName.equals("meetingtime")) {
				if (tagValue == null)
					meetTime = null;
				else
					meetTime = getMeetingTimeByCode(StringToolkit.getIntegerFromString(tagValue, 10, -1));
			} else if (tagName.equals("note"))
				note = tagValue;
			else if (tagName.equals("chummage")) {
				// Counterpart of the "/" join in writeXml.
				chummage = StringToolkit.spliteText(tagValue, "/");
			}
			else if (tagName.equals("imagelist")) {
				// The previous list is always discarded. An empty imagelist element leaves images
				// null, and only non-empty image elements become entries.
				if (images != null) {
					images.clear();
					images = null;
				}
				
				Node picIterator = node.getFirstChild();
				if (picIterator == null)
					continue;
				
				images = new Vector<PictureInfo>(); 
				for (; picIterator != null; picIterator = picIterator.getNextSibling()) {
					if (picIterator.getNodeType() != Node.ELEMENT_NODE)
						continue;
					
					tagName = picIterator.getNodeName();
					tagValue = XmlToolkit.getNodeValue(picIterator);
					
					if (tagName.equals("image") && tagValue != null && tagValue.length() != 0) {
						// The picture is tagged with this house's mID, which the constructor
						// stores in PictureInfo.HouseId.
						PictureInfo info = new PictureInfo(mID);
						info.path = tagValue;						
						images.add(info);
					}
				}
			} else if (tagName.equals("captures")) {
				// The capture list is rebuilt from scratch. Each pic element is parsed by
				// CaptureInfo itself, then stamped with this house's ids.
				captures.clear();
				capturesMap.clear();
				
				for (Node cn = node.getFirstChild(); cn != null; cn = cn
						.getNextSibling()) {
					if (cn.getNodeType() != Node.ELEMENT_NODE)
						continue;
					
					if (cn.getNodeName().equals("pic")) {
						CaptureInfo capInfo = new CaptureInfo();
						capInfo.resolveFromXml(cn);
								
						// A pic whose id is already present is skipped, so the first occurrence
						// wins.
						if (capInfo == null || capturesMap.containsKey(capInfo.id))
							continue;	
						
						replaceCapturesHouseInfo(this, capInfo);
						// statuses other than 0, 2 and 3 are reset to 1
						if (capInfo.status != 0 &&
								capInfo.status != 2 &&
								capInfo.status != 3)
							capInfo.status = 1;
						// For example, a loaded status of 5 becomes 1, while 0, 2 and 3 are kept
						// unchanged.
						captures.add(capInfo);
						capturesMap.put(capInfo.id, capInfo);
					}
				}
			} else if (tagName.equals("contact")){
				// Any earlier contact is replaced by a fresh object loaded from this node.
				this.contact = new HouseContactInfo();
				contact.loadNode(node);
			}
		}
	}
	
	/**
	 * With isClone true, the caller gets a new Vector, so later adds and deletes here don't change
	 * it, though the CaptureInfo objects are shared. With false, the internal list is returned,
	 * which the synchronized methods below modify.
	 */
	public Vector<CaptureInfo> getCaptures(boolean isClone) {
		if (captures != null) {
			if (isClone)
				return new Vector<CaptureInfo>(captures);
			else
				return captures;
		}
		
		return null;
	}
	
	/**
	 * Looks up the capture by the same id key used in capturesMap.
	 */
	public CaptureInfo getCapture(String tag) {
		if (tag == null)
			return null;
		
		return capturesMap.get(tag);
	}
	
	public synchronized void addCapture(CaptureInfo capure) {
		// A capture with the same id is removed from both containers, and the new one is appended
		// at the end, so replacing a capture moves it to the last position.
		CaptureInfo p = capturesMap.remove(capure.id);
		
		if (p != null)
			captures.remove(p);
		
		replaceCapturesHouseInfo(this, capure);
		captures.add(capure);
		this.capturesMap.put(capure.id, capure);
	}
	
	/**
	 * The old captures are dropped. A null argument leaves both containers empty, and a duplicate
	 * id within caps keeps only its first occurrence.
	 */
	public synchronized void replaceCaptures(Vector<CaptureInfo> caps) {
		captures.clear();
		capturesMap.clear();
		
		if (caps != null) {			
			for (CaptureInfo capure : caps) {
				if (capturesMap.containsKey(capure.id))
					continue;
				
				captures.add(capure);
				capturesMap.put(capure.id, capure);
				replaceCapturesHouseInfo(this, capure);
			}
		}
		
	}
	
	/**
	 * Re-stamps every stored capture, for use after mID, houseId or headLine change.
	 */
	public synchronized void replaceCapturesHouseInfo() {
		for (CaptureInfo cap : captures) 
			replaceCapturesHouseInfo(this, cap);
	}
	
	/**
	 * Copies mID into parentId, houseId into belongTo and headLine into belongToName. It does
	 * nothing when either argument is null.
	 */
	public static void replaceCapturesHouseInfo(HouseInfo houseInfo, CaptureInfo cap) {
		if (houseInfo == null || cap == null) 
			return;
		
		cap.parentId = houseInfo.mID;
		cap.belongTo = houseInfo.houseId;
		cap.belongToName = houseInfo.headLine;
	}
	
	/**
	 * Returns the removed capture, or null when the tag is null or unknown; both containers stay
	 * in step.
	 */
	public synchronized CaptureInfo deleteCapture(String tag) {
		if (tag == null)
			return null;
		
		CaptureInfo p = capturesMap.remove(tag);
		
		if (p != null)
			captures.remove(p);
				
		return p;
	}
	
	public synchronized void clearCaptures() {
		captures.clear();
		capturesMap.clear();
	}
	
	@Override
	protected void writeXml(XmlSerializer xml) throws Exception {
		// Tag names mirror readXml. "param" is written only when a sale type is set, and unknown
		// text in it reads back as null.
		if (saleType != null)
			XmlToolkit.writeTag(xml, "param", getSaleTypeString(saleType));
		
		XmlToolkit.writeTag(xml, "originid", originId);
		XmlToolkit.writeTag(xml, "localid", houseId);
		XmlToolkit.writeTag(xml, "headline", headLine);
		XmlToolkit.writeTag(xml, "haname", haName);
		XmlToolkit.writeTag(xml, "dist_code", distCode);
		XmlToolkit.writeTag(xml, "street_name", streetName);
		XmlToolkit.writeTag(xml, "stno", sno);
		XmlToolkit.writeTag(xml, "bldgno", buildNo);
		XmlToolkit.writeTagBiggerThanNumber(xml, "bldgtype", getBuildingTypeCode(buildType), -1, 10);
		XmlToolkit.writeTag(xml, "unit", this.unit);
		XmlToolkit.writeTag(xml, "roomno", this.roomNo);
		
		XmlToolkit.writeTag(xml, "price", price);
		XmlToolkit.writeTag(xml, "u", u);
		XmlToolkit.writeTag(xml, "br", bedRoomNum);
		XmlToolkit.writeTag(xml, "lr", hallNum);
		XmlToolkit.writeTag(xml, "ba", bathNum);
		
		XmlToolkit.writeTag(xml, "city_code", cityCode);
		XmlToolkit.writeTag(xml, "city_name", cityName);
		XmlToolkit.writeTag(xml, "dist_name", distName);
		
		XmlToolkit.writeTagBiggerThanDoubleNumber(xml, "area", area, 0, false);
		// floor is passed -100 as its threshold, while bheight and buildyear pass 0.
		XmlToolkit.writeTagBiggerThanNumber(xml, "floor", floor, -100, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "bheight", bheight, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "buildyear", year, 0, 10);

		XmlToolkit.writeTagBiggerThanNumber(xml, "propright", getPropRightCode(propRight), -1, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "proptype", getPropTypeNumber(propType), -1, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "face", getFaceNumber(face), -1, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "intdeco", getDecoNumber(decoration), -1, 10);		
		XmlToolkit.writeTag(xml, "goods", goods);	
		
		XmlToolkit.writeTagBiggerThanNumber(xml, "meetingtime", getMeetingTimeCode(meetTime), -1, 10);
		XmlToolkit.writeTag(xml, "note", note);
		
		XmlToolkit.writeTag(xml, "chummage", StringToolkit.combineStrArrayToString(
				chummage, "/"));
		// published is always written, as "true" or "false", which readXml parses back into
		// isMarketHouse.
		xml.startTag(null, "published"); 

		if (isMarketHouse)
			xml.text("true");
		else
			xml.text("false");
		
		xml.endTag(null, "published");
		
		if (images != null && !images.isEmpty()) {
			xml.startTag(null, "imagelist"); 
			for (PictureInfo pi : images) {
				XmlToolkit.writeTag(xml, "image", pi.path);
			}
			xml.endTag(null, "imagelist"); 
		}
	
		if (this.contact != null) {
			// The tag name is set to "contact" so that readXml's "contact" branch picks this
			// section up again.
			contact.tagName = "contact";
			contact.saveToXml(xml, false);
		}
		
		if ( captures != null && !captures.isEmpty()) {
			xml.startTag(null, "captures"); 
			
			for (CaptureInfo capture : captures) 
				capture.saveToXml(xml);
			
			xml.endTag(null, "captures"); 
		}
		// Private items such as ad_pubMine are emitted last, after the captures section.
		writePrivate(xml);
	}
	
	@Override
	public void combileData(UpdateableObject data)
	{
		
	}
	
	@Override
	protected void onWritePrivateData(XmlSerializer xml) throws Exception {
		// isPublishedMySelf is carried as a private item named ad_pubMine, written only when the
		// flag is true.
		if (isPublishedMySelf) {
			xml.startTag(null, "item"); 
			xml.attribute(null, "name", "ad_pubMine"); 
			xml.attribute(null, "value", "true"); 
			xml.endTag(null, "item"); 
		}
	}
	
	@Override
	protected boolean onResolvePrivateData(String key, String value) {		
		boolean result = true;
		
		// The value is compared case-insensitively, so "TRUE" sets the flag and anything else
		// clears it; every other key goes to the superclass.
		if (key.equals("ad_pubMine")) {
			if (value != null && value.equalsIgnoreCase("true"))
				isPublishedMySelf = true;
			else
				isPublishedMySelf = false;
		} else {
			result = super.onResolvePrivateData(key, value);
		}
		
		return result;
	}
}
