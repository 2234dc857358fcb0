/*
 * Keeps estate records per user name and saves them as one XML file. userItemMap holds a Vector
 * per user, items points at the current user's Vector and backs most lookups, counts and edits,
 * and itemMap indexes records by GUID_2. readFromXml fills each user's Vector and itemMap from a
 * root, resultlist, estate tree; writeToXml writes the same shape back, and onSave and onLoad move
 * that XML to and from savedPath. items refers to a Vector inside userItemMap only after
 * setUsername runs; before that, its records are not written by writeToXml.
 */
package com.belvetra.housekeeper.housesource;

import com.belvetra.housekeeper.analyze.AssessParam;
import com.belvetra.housekeeper.lib.Data.SavableObject;
import com.lib.Data.XmlSerializer;
import com.lib.camera.CaptureInfo;
import com.lib.toolkit.GeneralToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserFactory;

public class EstateInfoList extends SavableObject implements Serializable, XmlSerializer {
	private static final long serialVersionUID = 1L;
	/**
	 * Key under which records from a resultlist without a username attribute are filed.
	 */
	static final String NOUSERNAME="no-username";
	
	private Vector<EstateInfo> items;
	/**
	 * GUID_2 index; readFromXml fills it from every user's records, so it is not limited to the
	 * current items.
	 */
	private HashMap<String, EstateInfo> itemMap;
	private HashMap<String, Vector<EstateInfo>> userItemMap;
	
	public EstateInfoList() {
		items = new Vector<EstateInfo>();
		itemMap = new HashMap<String, EstateInfo>();
		userItemMap = new HashMap<String, Vector<EstateInfo>>();
	}
	
	/**
	 * Switches items to uname's list. An unknown name takes over the NOUSERNAME list when one
	 * exists, moving it under the new key; otherwise it gets a new empty list. A null name leaves
	 * the current list in place.
	 */
	public void setUsername(String uname){
		if (uname != null) {
			if(userItemMap.containsKey(uname))
			{
				items = userItemMap.get(uname);
			} else {
				if (userItemMap.containsKey(NOUSERNAME)) {
					items = userItemMap.get(NOUSERNAME);
					
					userItemMap.remove(NOUSERNAME);
					userItemMap.put(uname, items);
				} else {
					items = new Vector<EstateInfo>();
					userItemMap.put(uname, items);
				}
			}
		}
	}
	/**
	 * 获取所有的item
	 * 
	 * @return
	 */
	public Vector<EstateInfo> getItems() {
		return items;
	}

	/**
	 * 根据序号获取item
	 * 
	 * @param nIndex
	 * @return
	 */
	public EstateInfo getItemAt(int nIndex) {
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to size() - 1.
		return items.elementAt(nIndex);
	}

	public int size() {
		return items.size();
	}

	/**
	 * Scans the current user's records in order and returns the first whose photo set holds the
	 * id; a null or empty id gives null.
	 */
	public EstateInfo getCapturesEstate(String captureId) {
		if (captureId == null || captureId.length() == 0) {
			return null;
		}

		for (EstateInfo item : items) {
			CaptureInfo info = item.getCapture(captureId);
			if (info != null) {
				return item;
			}
		}

		return null;
	}
	
	public CaptureInfo getCaptureFromEstate(String captureId) {
		if (captureId == null || captureId.length() == 0) {
			return null;
		}

		for (EstateInfo item : items) {
			CaptureInfo info = item.getCapture(captureId);
			if (info != null) {
				return info;
			}
		}

		return null;
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	/**
	 * 根据GUID获取item
	 * 
	 * @param id
	 * @return
	 */
	public EstateInfo getItem(String id) {
		if (id == null || id.length() == 0) {
			return null;
		}

		// Looks in itemMap, which can hold other users' records after loading, unlike
		// getItemByGuid, which scans only items.
		return itemMap.get(id);
	}
	
	/** 
	 * @Description: 根据经过比较的AssessParam寻找符合条件的EstateInfo
	 * @param assesParam
	 * @return
	 */
	public Vector<EstateInfo> getItemByDetail(AssessParam assesParam) {
		if (assesParam == null) {
			return null;
		}
		
		Vector<EstateInfo> ret = new Vector<EstateInfo>();
		for (EstateInfo item : items) {
			if (item.detail != null && item.detail.equals(assesParam, true)) {
				ret.add(item);
			}
		}
		
		return ret;
	}
	
	/** 
	 * @Description: 根据城市代码和小区ID寻找符合条件的EstateInfo
	 * @param cityCode
	 * @param haId
	 * @return
	 */
	public Vector<EstateInfo> getItemByHaId(String cityCode, String haId) {
		// A null or empty haId returns null rather than an empty Vector; a match needs an exact
		// ha.id and a city code equal under StringToolkit.stringEquals.
		if (haId == null || haId.length() == 0) {
			return null;
		}
		
		Vector<EstateInfo> ret = new Vector<EstateInfo>();
		for (EstateInfo item : items) {
			if (item.ha != null && item.ha.id != null && item.ha.id.equals(haId)) {
				if (StringToolkit.stringEquals(item.ha.cityCode, cityCode)) {
					ret.add(item);
				}
			}
		}
		
		return ret;
	}
	
	public int getEvaedCount(){
		int count=0;
		for(EstateInfo item : items){
			// Counts records that have a server id and a positive combined price: sale 0 with
			// lease 1500 counts, sale 0 with lease 0 does not.
			if(item.serverHouseID!=null && item.serverHouseID.length()>0 && (item.priceLease+item.priceSale)>0){
				count++;
			}
		}
		return count;
	}
	/**
	 * 获取已经上传到服务器列表的数量
	 * @return
	 */
	public int getItemsCountInServerList(){
		int count=0;
		for(EstateInfo item : items){
			if(item.serverHouseID!=null && item.serverHouseID.length()>0){
				count++;
			}
		}
		return count;
	}
	/**
	 * 获取评估总价
	 */
	public float getItemsTotalMoneyInServerList(){
		float count=0;
		for(EstateInfo item : items){
			if(item.serverHouseID!=null && item.serverHouseID.length()>0){
				// Only sale prices are summed; lease prices are not included.
				count=count+item.priceSale;
			}
		}
		return count;
	}
	/** 
	 * @Description: 根据服务器房源ID获取item
	 * @param houseid
	 * @return
	 */
	public EstateInfo getItemByServerHouseID(String houseid) {
		if (houseid == null || houseid.length() == 0) {
			return null;
		}

		for (EstateInfo item : items) {
			// 如果相对应
			if (item.serverHouseID != null
					&& item.serverHouseID.equalsIgnoreCase(houseid)) {
				return item;
			}
		}

		return null;
	}
	
	/**
	 * 根据GUID获取item
	 * 
	 * @param id
	 * @return
	 */
	public EstateInfo getItemByGuid(String id) {
		if (id == null || id.length() == 0) {
			return null;
		}

		for (EstateInfo item : items) {
			// 如果相对应
			if (item.GUID_2 != null && item.GUID_2.equals(id)) {
				return item;
			}
		}

		return null;
	}
	
	/**
	 * 如果ID存在，那么替换
	 * 
	 * @param item
	 */
	public synchronized void addItem(EstateInfo item) {
		// A different object with the same GUID_2 is removed from items and itemMap and the new
		// one is appended at the end; adding the same object again changes nothing.
		EstateInfo buf =itemMap.get(item.GUID_2);

		// 如果存在
		if (buf != item) {
			// 丢弃原数据
			if (buf != null) {
				items.remove(buf);
				itemMap.remove(item.GUID_2);
			}

			// 否则，直接添加
			items.add(item);
			itemMap.put(item.GUID_2, item);
		}
	}
	
	/**
	 * 在指定位置添加item
	 * 
	 * @param item
	 * @param index
	 */
	public synchronized void insertItem(EstateInfo item, int index) {
		// The old record is removed before inserting, so index applies to the shortened list: with
		// [A, B, C], inserting a new B at 2 gives [A, C, B]. Vector.insertElementAt throws when
		// index exceeds the list size.
		EstateInfo oldItem = itemMap.get(item.GUID_2);

		if (oldItem != item) {
			// 如果存在
			if (oldItem != null) {
				items.remove(oldItem);
				itemMap.remove(item.GUID_2);
			}

			items.insertElementAt(item, index);
			itemMap.put(item.GUID_2, item);
		}
	}
	
	public synchronized void append(Vector<EstateInfo> infos) {
		if (infos != null && !infos.isEmpty()) {
			// Applies the addItem rule to each entry in order.
			for (EstateInfo item : infos) {
				EstateInfo oldItem = itemMap.get(item.GUID_2);

				if (oldItem != item) {
					// 如果存在
					if (oldItem != null) {
						items.remove(oldItem);
						itemMap.remove(item.GUID_2);
					}

					items.add(item);
					itemMap.put(item.GUID_2, item);
				}
			}
		}
	}
	
	/**
	 * 删除item
	 * 
	 * @param id
	 */
	public synchronized EstateInfo deleteItem(String id) {
		if (id == null || id.length() == 0) {
			return null;
		}

		// Removes the record from itemMap and from the current list only; a record of another user
		// found in itemMap stays in that user's list.
		EstateInfo buf = itemMap.remove(id);

		if (buf != null) {
			items.remove(buf);
		}

		return buf;
	}
	/**
	 * 清空所有的数据
	 */
	public synchronized void clear() {
		// User keys are kept with emptied lists; items is cleared as well, since it may not be one
		// of them.
		for (Vector<EstateInfo> useritems : userItemMap.values()) {
			useritems.clear();
		}
		items.clear();
		itemMap.clear();
	}

	@Override
	public void readFromXml(Node node) throws Exception {
		readFromXml(node, node.getNodeName());		
	}

	@Override
	public void readFromXml(Node node, String defNameSpace) throws Exception {
		// User keys survive the clear, so a user absent from the new XML is still written later as
		// an empty resultlist.
		clear();
		
		Node nChild = node.getFirstChild();
		Vector<EstateInfo> useritems = null;

		while (nChild != null) {
			if (nChild.getNodeType() == Node.ELEMENT_NODE) {				
				String szNodeName = nChild.getNodeName();
				// The walk descends into root and into each resultlist instead of recursing; any
				// other element is read as an EstateInfo.
				if(szNodeName.equalsIgnoreCase("root")){
					nChild=nChild.getFirstChild();
					continue;
				}
				if (szNodeName.equalsIgnoreCase("resultlist")) {
					String username = NOUSERNAME;
					// When the attribute is missing, getNamedItem yields null and the chained call
					// throws, so username keeps NOUSERNAME.
					try {
						username = nChild.getAttributes().getNamedItem("username")
								.getNodeValue();
						if (null == username) {
							username = NOUSERNAME;
						}						
					} catch (Exception e) {
						if (null == username) {
							username = NOUSERNAME;
						}
					}
					if(!userItemMap.containsKey(username)){
						userItemMap.put(username, new Vector<EstateInfo>());
					}
					useritems = userItemMap.get(username);
					// An empty resultlist is not entered, and the walk moves on to its next
					// sibling.
					if (nChild.hasChildNodes()) {
						nChild = nChild.getFirstChild();
						continue;
					}
				} else {
					// Estate elements must sit inside a resultlist, since useritems is still null
					// before the first one is seen.
					EstateInfo item = new EstateInfo();
					item.readFromXml(nChild, szNodeName);
					useritems.add(item);
					// Records with the same GUID_2 overwrite each other in itemMap, but both stay
					// in the user's list.
					itemMap.put(item.GUID_2, item);
				}
			}

			// After a resultlist's last record, go on with the resultlist that follows it.
			while (nChild.getNextSibling() == null && nChild.getParentNode() != node) {
				nChild = nChild.getParentNode();
			}
			nChild = nChild.getNextSibling();
		}
	}

	@Override
	public void writeToXml(org.xmlpull.v1.XmlSerializer serializer) throws Exception {
		serializer.startTag(null, "root");
		// Writes one resultlist per user key, in HashMap order, even when a user's list is empty.
		for(String key:userItemMap.keySet()){

			serializer.startTag(null, "resultlist");
			serializer.attribute(null, "username", key);
			for (EstateInfo item : userItemMap.get(key)) {
				item.writeToXml(serializer);
			}
			
			serializer.endTag(null, "resultlist");
		}

		serializer.endTag(null, "root");
	}

	@Override
	public void onSave() throws Exception {
		// Writes to a temporary file first and replaces savedPath only after the whole document is
		// flushed, so an exception while writing leaves the previous file in place.
		File file = GeneralToolkit.createFile(savedPath + "_temp", false, true);
		FileOutputStream os = null;

		try {
			os = new FileOutputStream(file);
			org.xmlpull.v1.XmlSerializer serializer = XmlPullParserFactory
					.newInstance().newSerializer();
			serializer.setOutput(os, "UTF-8");

			// 正式写入函数
			writeToXml(serializer);
			serializer.flush();

			GeneralToolkit.closeOutputStream(os);

			GeneralToolkit.deleteFile(savedPath);
			file.renameTo(new File(savedPath));
		} catch (Exception e) {
			GeneralToolkit.closeOutputStream(os);
			throw e;
		}
	}

	@Override
	public void onLoad() throws Exception {
		File file = new File(savedPath);

		// A missing or empty file leaves the current records untouched instead of clearing them.
		if (!file.exists() || file.length() == 0) {
			return;
		}

		Document doc = XmlToolkit
				.openFile(new File(savedPath));
		// Passes the Document itself, so readFromXml starts from the document node and descends
		// through root.
		readFromXml(doc);
	}
}
