/*
 * Holds one appraised property record (community info, valuation parameters, prices, review
 * status, an attached house record and a set of site photos) and converts it to and from XML.
 * Photos are kept twice: once in an ordered Vector and once in a HashMap keyed by photo id. Each
 * method that changes photos updates both collections together, so lookups and iteration stay in
 * step. Photos added by parsing, addCapture or replaceCaptures are stamped through
 * replaceCapturesHouseInfo with this record's GUID_2 and the published house's ids, and that
 * stamping decides whether their status is reset to 1.
 */
package com.belvetra.housekeeper.housesource;

import com.belvetra.fytHouse.Data.HouseInfo;
import com.belvetra.general.Data.DataType;
import com.belvetra.housekeeper.analyze.AssessParam;
import com.belvetra.housekeeper.housesource.assess.AssessHistoryRecord;
import com.lib.Data.XmlSerializer;
import com.lib.GUID;
import com.lib.camera.CaptureInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;
import com.lib.util.lc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Node;

public class EstateInfo implements Serializable, XmlSerializer{
	
	/**
	 * Review status values stored in checkStatus; readFromXml passes -99 as the fallback when
	 * parsing the status text, and writeToXml skips the status element when checkStatus is -99.
	 */
	public static final short CHECK_STATUS_PASSED = 1;   //审核已通过
	public static final short CHECK_STATUS_WAIT = 0;     //等待审核
	public static final short CHECK_STATUS_REFUSED = -1; //审核未通过
	
	/**
	 * Element name used by writeToXml when tag is null or empty.
	 */
	public static final String TAG = "estate";
	
	private static final long serialVersionUID = 7655458521071532911L;
	
	/**区分不同估值的GUID*/
	public String GUID_2;
	
	/** 社区信息 */
	public HaInfo ha;
	
	/** 实勘照片，按ID索引 */
	private HashMap<String, CaptureInfo> capturesMap;
	
	/**
	 * Photos in insertion order; capturesMap indexes the same objects by id, so the two must
	 * always be changed together.
	 */
	private Vector<CaptureInfo> captures;
	
	/**服务器返回的houseid*/
	public String serverHouseID = ""; 
	
	/**估值数据*/
	public AssessParam detail;
	
	public Vector<AssessHistoryRecord> histories;

	/** 出售价 */
	public float priceSale = 0;

	/** 出租价 */
	public float priceLease = 0;

	/** 管辖标识 */
	public int mgtflag = 0;
	
	/** 管辖周期 */
	public int mgtcycle = 0;
	
	/** 抵押价值 */
	public float mortgage = 0;
	
	/**审核状态标识*/
	public short checkStatus = CHECK_STATUS_WAIT;
	
	/**是否是用户自己创建的小区*/
	public boolean isCreateByUser = false;
	
	/**准备删除*/
	public boolean readyToDelete = false;
	
	/**审核不通过的原因 */
	public String checkFailedReason;
	
	/** 以house为基础的节点 */
	private HouseInfo houseInfo;
	
    /**tag标记*/
	public String tag;
	
	/**时间*/
	public String date;
	
	/**以下为新增字段*/
	private String suitcode;
	private String suitname;
	private String reportid;
	private String note;
	public int delflag;	
	private String confirmnote;
	private int confirmflag;	//确认标识
	private int readflag;
	private String objectid;
	private int appraisalflag;
	private float exprice;
	private int yyflag;
    /**
     * 初始化
     */
	public EstateInfo() {
		// Both photo collections are created here and never reassigned, so the photo methods use
		// them without null checks.
		captures = new Vector<CaptureInfo>();
		capturesMap = new HashMap<String, CaptureInfo>();
	}
	
	/**
	 * Assigns a fresh GUID_2; photos copy the value into rootId only when they are stamped, so
	 * photos stamped earlier keep the old value after regeneration.
	 */
	public void generateGUID(){
		GUID_2 = GUID.getGUIDStringNoLine();
	}
	

	public String getConfirmnote() {
		return confirmnote;
	}

	public void setConfirmnote(String confirmnote) {
		this.confirmnote = confirmnote;
	}

	public int getDelflag() {
		return delflag;
	}

	public void setDelflag(int delflag) {
		this.delflag = delflag;
	}
	
	public float getPriceSale() {
		return priceSale;
	}

	public void setPriceSale(float priceSale) {
		this.priceSale = priceSale;
	}

	public float getPriceLease() {
		return priceLease;
	}

	public void setPriceLease(float priceLease) {
		this.priceLease = priceLease;
	}


	public int getYyflag() {
		return yyflag;
	}

	public void setYyflag(int yyflag) {
		this.yyflag = yyflag;
	}

	public int getAppraisalflag() {
		return appraisalflag;
	}

	public void setAppraisalflag(int appraisalflag) {
		this.appraisalflag = appraisalflag;
	}

	public double getExprice() {
		return exprice;
	}

	public void setExprice(float exprice) {
		this.exprice = exprice;
	}	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getConfirmflag() {
		return confirmflag;
	}

	public void setConfirmflag(int confirmflag) {
		this.confirmflag = confirmflag;
	}

	public int getReadflag() {
		return readflag;
	}

	public void setReadflag(int readflag) {
		this.readflag = readflag;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String inSuiteid) {
		this.objectid = inSuiteid;
	}

	public String getSuitcode() {
		return suitcode;
	}

	public void setSuitcode(String suitcode) {
		this.suitcode = suitcode;
	}

	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}
	
	public String getSuitname() {
		return suitname;
	}

	public void setSuitname(String suitName) {
		this.suitname = suitName;
	}
	@Override
	public void readFromXml(Node node) throws Exception {
		// Uses the node's own element name as the tag, so writeToXml later writes the record back
		// under the same name.
		readFromXml(node, node.getNodeName());
	}

	@Override
	public void readFromXml(Node node, String defNameSpace) throws Exception {
		// Only ha, detail and the two prices are reset before parsing; other fields keep their
		// values unless the node has a matching child, and the photo set is cleared only when a
		// captures child is present.
		this.tag = defNameSpace;
		Node nChild = node.getFirstChild();
		ha = null;
		detail = null;
		priceSale = 0;
		priceLease = 0;
		while (nChild != null) {
			// Each child is parsed inside its own try, so a bad child is logged and skipped while
			// the rest of the record is still read.
			try {
				if (nChild.getNodeType() == Node.ELEMENT_NODE) {
					String szName = nChild.getNodeName();
					if(szName.equals("guid")) {
						GUID_2 = XmlToolkit.getNodeValue(nChild);
					} else if (szName.equals("serverhouseid")) {
						serverHouseID = XmlToolkit.getNodeValue(nChild);
					} else if(szName.equals("ha")) {
						ha = new HaInfo();
						ha.readFromXml(nChild, szName);
					} else if(szName.equals("detail")) {
						detail = new AssessParam();
						detail.readFromXml(nChild, szName);
					} else if(szName.equals("customha")) {
						isCreateByUser = StringToolkit.getBooleanFromStr(XmlToolkit.getNodeValue(nChild), false);
					} else if (szName.equals("status")) {
						checkStatus = StringToolkit.getShortFromString(XmlToolkit.getNodeValue(nChild), 10, -99);
					} else if (szName.equals("checkreason")) {
						checkFailedReason = XmlToolkit.getNodeValue(nChild);
					} else if(szName.equals("date")) {
						date = XmlToolkit.getNodeValue(nChild);
					} else if(szName.equals("saleprice")) {
						// The sale price goes through getIntegerFromString and is stored in a
						// float; writeToXml casts it back to int.
						priceSale = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(nChild), 10);
					} else if (szName.equals("mgtflag")) {
						mgtflag = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(nChild), 10);
					} else if (szName.equals("mgtcycle")) {
						mgtcycle = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(nChild), 10);
					} else if (szName.equals("mortgage")) {
						mortgage = StringToolkit.getFloatFromString(XmlToolkit.getNodeValue(nChild), 10);
					} else if(szName.equals("leaseprice")) {
						priceLease = StringToolkit.getIntegerFromString(XmlToolkit.getNodeValue(nChild), 10);
					} else if (szName.equals("house")) {
						houseInfo = new HouseInfo();
						houseInfo.loadNode(nChild);
					} else if (nChild.getNodeName().equals("captures")) {
						// This child replaces the photos wholesale: both collections are emptied,
						// then each pic is added unless its id was already seen, so for duplicate
						// ids the first one wins.
						captures.clear();
						capturesMap.clear();

						Node node2 = nChild.getFirstChild();
						while (node2 != null) {
							if (node2.getNodeType() == Node.ELEMENT_NODE) {
								if (node2.getNodeName().equals("pic")) {
									CaptureInfo info = new CaptureInfo();
									info.resolveFromXml(node2);

									if (info != null
											&& !capturesMap
													.containsKey(info.id)) {
										// Ownership comes from houseInfo as read so far; if the
										// house element follows captures in the node, these photos
										// see no published house, lose parentId and belongTo, and
										// get status 1.
										replaceCapturesHouseInfo(this, info);
										// Any status other than 0, 2 or 3 is normalised to 1; for
										// example, a stored 5 becomes 1, while 2 is kept unless
										// the stamp above already set 1.
										if(info.status != 0&&
												info.status != 2&&
												info.status != 3)
										{
											info.status = 1;
										}
										captures.add(info);
										capturesMap.put(info.id, info);
									}
								}
							}
							node2 = node2.getNextSibling();
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				lc.e(ex);
			}
			
			nChild = nChild.getNextSibling();
		}
		
		// Runs after all children are read, so the house's own photos get the final GUID_2
		// whatever order guid and house appeared in.
		formatCaptureRootID();
	}
	
	/**
	 * Stamps GUID_2 onto the photos of the attached house, not onto this record's own photo list;
	 * nothing happens when no house is attached.
	 */
	public void formatCaptureRootID() {
		if (houseInfo != null) {
			formatCaptureRootID(this, houseInfo.getCaptures(false));
		}
	}

	public static void formatCaptureRootID(EstateInfo estate, Vector<CaptureInfo> captures) {
		if (estate != null && captures != null) {
			for (CaptureInfo capture : captures) {
				capture.rootId = estate.GUID_2;
			}
		}
	}
	
	@Override
	public void writeToXml(org.xmlpull.v1.XmlSerializer serializer) throws Exception {
		// 如果标记不存在，那么使用默认的标记，保证不出问题
		String tag = this.tag;
		if (tag == null || tag.length() == 0) {
			tag = TAG;
		}

		serializer.startTag(null, tag);
		XmlToolkit.writeTag(serializer, "guid", GUID_2);
		if(serverHouseID!=null)
		{
			XmlToolkit.writeTag(serializer, "serverhouseid", serverHouseID);
		}
		// Prices are cast to int before writing, so 1234.9 is written as 1234.
		XmlToolkit.writeTagBiggerThanNumber(serializer, "saleprice",
				(int) this.priceSale, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(serializer, "leaseprice",
				(int) this.priceLease, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(serializer, "mgtflag",
				this.mgtflag, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(serializer, "mgtcycle",
				this.mgtcycle, 0, 10);
		XmlToolkit.writeTagBiggerThanDoubleNumber(serializer, "mortgage",
				this.mortgage, 0, false);

		if (ha != null) {
			// Children are renamed to ha and detail because readFromXml dispatches on these
			// element names when reloading.
			ha.tag = "ha";
			ha.writeToXml(serializer);
		}

		if (detail != null) {
			detail.tag = "detail";
			detail.writeToXml(serializer);
		}

		// customha is written only when true, and readFromXml leaves isCreateByUser unchanged when
		// the element is absent.
		if (isCreateByUser) {
			XmlToolkit.writeTag(serializer, "customha", Boolean
					.toString(isCreateByUser));
		}
		
		// -99 is the parse fallback used by readFromXml, so an unreadable status is not written
		// back.
		if (checkStatus != -99) {
			XmlToolkit.writeTag(serializer, "status", checkStatus);
		}

		XmlToolkit.writeTag(serializer, "checkreason", checkFailedReason);

		XmlToolkit.writeTag(serializer, "date", date);

		if (houseInfo != null) {
			// house is the element name readFromXml looks for.
			houseInfo.tagName = "house";
			houseInfo.saveToXml(serializer, false);
		}

		// The captures element is omitted when there are no photos, so reloading such XML leaves
		// an existing photo set untouched.
		if (captures != null && !captures.isEmpty()) {
			serializer.startTag(null, "captures");

			for (CaptureInfo info : captures) {
				info.saveToXml(serializer);
			}

			serializer.endTag(null, "captures");
		}
		serializer.endTag(null, tag);
	}
	
	/** 
	 * @Description: 获取房源信息
	 * @param isClone
	 * @return
	 */
	public HouseInfo getHouseInfo(boolean isClone) {
		// With isClone the caller gets a copy from HouseInfo.clone; otherwise the stored instance
		// itself is returned.
		if (houseInfo != null && isClone) {
			return houseInfo.clone();
		}
		
		return houseInfo;
	}
	
	public void setHouseInfo(HouseInfo info) {
		// Passing the stored instance does nothing; any other non-null argument has its values
		// copied via HouseInfo.copy into an instance owned by this record instead of storing the
		// argument's reference.
		if (info == houseInfo) {
			return;
		}
		
		if (info == null) {
			houseInfo = null;
		} else {
			if (houseInfo == null) {
				houseInfo = new HouseInfo();
			}
			
			houseInfo.copy(info);
		}
	}
	
	/**
	 * Prefers the community name, falls back to the valuation address, and returns null when
	 * neither ha nor detail is set.
	 */
	public String getTitle() {
		if (ha != null) {
			return ha.name;
		} else if (detail != null) {
			return detail.address;
		}
		
		return null;
	}
	
	/**
	 * Builds a new HouseInfo from ha and then detail; detail overwrites streetName, while cityCode
	 * and haId take detail's values only when ha left them null. For example, with both
	 * ha.cityCode and detail.city set, the ha value is kept.
	 */
	public HouseInfo createHouseInfo() {
		HouseInfo house_info = new HouseInfo();
		if (ha != null) {
			house_info.streetName = ha.address;
			house_info.cityCode = ha.cityCode;
			house_info.distCode = ha.districtCode;
			house_info.haId = ha.id;
			house_info.haName = ha.name;
		}
		
		if (detail != null) {
			house_info.streetName = detail.address;
			house_info.bathNum = detail.bathRoom;
			house_info.bedRoomNum = detail.bedRoom;
			house_info.buildType = DataType.getBuildingTypeByCode(detail.builddingType);
			house_info.buildNo = detail.buildNo;
			
			if (house_info.cityCode == null) {
				house_info.cityCode = detail.city;
			}
			
			house_info.face = DataType.getFaceByNumber(detail.faceCode);
			house_info.floor = detail.floor;
			house_info.bheight = detail.floorHeight;
			
			if (house_info.haId == null) {
				house_info.haId = detail.haCode;
			}
			
			house_info.hallNum = detail.hallRoom;
			house_info.kitchenNum = detail.kitchen;
			
			house_info.roomNo = detail.roomNo;
			
			house_info.propType = DataType.getPropType(detail.proptype);
			
			house_info.area = detail.size;
			
			house_info.year = detail.year;
		}
		
		return house_info;
	}
	
	/**
	 * Copies most fields from info, but not GUID_2, histories or the suit, report, note and flag
	 * fields, so this record keeps its own identity. ha and houseInfo are shared by reference,
	 * detail is copied into this record's own AssessParam, and the photo collections are rebuilt
	 * holding the same CaptureInfo objects as info. A null info changes nothing.
	 */
	public void copy(EstateInfo info) {
		if (info == null) {
			return;
		}
		
		// 复制信息
		tag = info.tag;
		ha = info.ha;
		serverHouseID = info.serverHouseID;
		
		// 具体参数信息应该复制
		if (info.detail == null) {
			detail = info.detail;
		} else {
			if (detail == null) {
				detail = new AssessParam();
			}
			
			detail.copy(info.detail);
		}
		
		priceSale = info.priceSale;
		priceLease = info.priceLease;
		
		// 复制状态
		checkStatus = info.checkStatus;
		checkFailedReason = info.checkFailedReason;
		isCreateByUser = info.isCreateByUser;
		readyToDelete = info.readyToDelete;
		
		// 复制其他信息
		houseInfo = info.houseInfo; 
		date = info.date;
		
		mgtflag = info.mgtflag;
		mgtcycle = info.mgtcycle;
		mortgage = info.mortgage;
		
		// 复制照片列表
		captures.clear();
		capturesMap.clear();
		
		if (info.captures != null && !info.captures.isEmpty()) {
			captures.addAll(info.captures);
		}
		
		if (info.capturesMap != null && !info.capturesMap.isEmpty()) {
			capturesMap.putAll(info.capturesMap);
		}
	}
	
	/**
	 * Replaces any photo with the same id: the old entry leaves both collections and the new one
	 * is appended, so a replaced photo moves to the last position. info must not be null, since
	 * its id is read first.
	 */
	public synchronized void addCapture(CaptureInfo info) {
		// 如果已经存在这个照片，应该移掉列表的原照片信息
		CaptureInfo buf = capturesMap.remove(info.id);
		if (buf != null) {
			captures.remove(buf);
		}

		replaceCapturesHouseInfo(this, info);
		
		// 增加照片信息
		captures.add(info);
		capturesMap.put(info.id, info);
	}

	/**
	 * Returns the removed photo, or null when the id is null or unknown.
	 */
	public synchronized CaptureInfo deleteCapture(String id) {
		if (id == null) {
			return null;
		}

		CaptureInfo info = capturesMap.remove(id);

		if (info != null) {
			captures.remove(info);
		}

		return info;
	}
	
	public CaptureInfo getCapture(String captureId) {
		if (captureId == null || captureId.length() == 0) {
			return null;
		}

		return capturesMap.get(captureId);
	}

	/**
	 * With isClone the result is a new Vector of the same photo objects that later record changes
	 * do not alter; without it the live list is returned, and changes made through it bypass
	 * capturesMap.
	 */
	public Vector<CaptureInfo> getCaptures(boolean isClone) {
		if (captures == null) {
			return null;
		}

		if (isClone) {
			return new Vector<CaptureInfo>(captures);
		}

		return captures;
	}
	
	public synchronized void clearCaptures() {
		captures.clear();
		capturesMap.clear();
	}
	
	/** 
	 * @Description: 替换掉原先备份的照片，不在此列表的照片会被丢弃
	 * @param newCaptures
	 */
	public synchronized void replaceCaptures(Vector<CaptureInfo> newCaptures) {
		captures.clear();
		capturesMap.clear();

		// A null list just leaves the photo set empty; for duplicate ids only the first occurrence
		// is kept and stamped.
		if (newCaptures != null) {
			for (CaptureInfo newCapture : newCaptures) {
				if (!capturesMap.containsKey(newCapture.id)) {
					captures.add(newCapture);
					capturesMap.put(newCapture.id, newCapture);

					replaceCapturesHouseInfo(this, newCapture);
				}
			}
		}
	}

	/** 
	 * @Description: 根据房源发布情况更新照片的归属信息和状态
	 * @param estateInfo
	 * @param info
	 */
	public static void replaceCapturesHouseInfo(EstateInfo estateInfo, CaptureInfo info) {
		if (estateInfo == null || info == null) {
			return;
		}
		
		// rootId is set from the estate's current GUID_2 whether or not a house is published.
		info.rootId = estateInfo.GUID_2;
		
		// 房源发布在外面
		HouseInfo houseInfo = estateInfo.getPublishedHouse(false);

		if (houseInfo != null) {
			// The previous belongTo is kept to detect a change of house id: a photo that belonged
			// to house A and is now stamped with house B gets status 1, while one already under B
			// keeps its status.
			String oldBelongTo = info.belongTo;

			info.parentId = houseInfo.mID;
			info.belongTo = houseInfo.houseId;
			info.belongToName = houseInfo.headLine;

			// 0.1 房源属于自己在发布
			if (houseInfo.isPublishedMySelf) {
				// 0.1.1 如果新的houseid和旧的不同，应该还要倒出
				if (!StringToolkit.stringEquals(oldBelongTo, info.belongTo)) {
					info.status = 1;
				}
			} else {
				// 0.2 房源不记自己了，应该作为一个新房源导出
				info.status = 1;
			}
		}
		// 未发布
		else {
			// Without a published house the photo loses its house links and is marked with status
			// 1.
			info.parentId = null;
			info.belongTo = null;
			info.belongToName = null;
			info.status = 1;
		}
	}
	
	/**
	 * Returns the attached house only when its isPublishedMySelf flag is set, otherwise null;
	 * isClone returns a clone instead of the stored instance.
	 */
	public HouseInfo getPublishedHouse(boolean isClone) {
		HouseInfo house = null;
		
		if (houseInfo != null && houseInfo.isPublishedMySelf) {
			house = houseInfo;
		}
		
		if (house == null) {
			return null;
		}
		
		return isClone ? house.clone() : house;
	}
	
	/**
	 * 
	 * @Description: 重置照片发布相关的所有信息，并且设置状态为要导出
	 * @param identifyNotSend
	 */
	public synchronized void resetCaptureInfos(boolean identifyNotSend) {
		// Restamps every photo from the current house and GUID_2; identifyNotSend also forces
		// status 1 on photos the stamp left unchanged.
		if (!captures.isEmpty()) {
			for (CaptureInfo info : captures) {
				replaceCapturesHouseInfo(this, info);
				
				if (identifyNotSend) {
					info.status = 1;
				}
			}
		}
	}
}
