/*
 * Holds the app's estate records and counters in one Serializable object. Its getters return the
 * live lists and maps, so callers change them in place, while the two map setters replace whole
 * maps. Both construction and deserialization run initFloders, so the storage folders are set
 * however the object was obtained.
 */
package com.belvetra.housekeeper.parser;

import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.ixlezo.app.Ctx;
import com.lib.toolkit.GeneralToolkit;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用数据：房产记录和评估记录、各项计数。MainApplication 以 "data2" 保存在 SharedPreferences 中；
 * 父类 Data.Data 的文件夹不随之保存，读回时重新建立。
 */
public class Data extends com.belvetra.housekeeper.Data.Data implements Serializable {

	/**
	 * Kept fixed so a stored copy still reads back after compatible field changes. Changing it
	 * makes earlier saved data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private boolean loadflag;
	/** 评估过的房产，键为 suitcode */
	private HashMap<String, EstateInfo> hQList = new HashMap<String, EstateInfo>();
	/** 资产管理中的房产 */
	private ArrayList<EstateInfo> mList = new ArrayList<EstateInfo>();
	/** 提出异议的房产 */
	private ArrayList<EstateInfo> yList = new ArrayList<EstateInfo>();
	/** 各房产的出售、出租评估记录，键为 suitcode */
	private HashMap<String, ArrayList<EstateInfo>> hSaleList = new HashMap<String, ArrayList<EstateInfo>>();
	private HashMap<String, ArrayList<EstateInfo>> hLeaseList = new HashMap<String, ArrayList<EstateInfo>>();
	/** 还可添加的套数 */
	private int hktjts;
	/** 已评估次数 */
	private int ypgcs;
	/** 已评估套数 */
	private int ypgts;
	/** 资产管理的套数和总市值 */
	private int yspts;
	private float zsz;
	/** 未读的异议回复数 */
	private int unread;

	public Data(MainApplication app) {
		// A context is needed at construction because the folders are created from it rather than
		// stored.
		initFloders(app);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// defaultReadObject must run first to fill the fields. The folders are then rebuilt with
		// the global Ctx.ctx, which must already be set when the data is read back.
		in.defaultReadObject();
		initFloders(Ctx.ctx);
	}

	private void initFloders(android.content.Context context) {
		// tempFloder is set first because the graphics folder is created inside it.
		tempFloder = GeneralToolkit.createApplactionFloderInStorageCardV2(context);
		tempFloderGraphis = GeneralToolkit.createSubFloder(tempFloder, "graphics");// 图片
	}

	public boolean isLoadflag() {
		return loadflag;
	}

	public void setLoadflag(boolean loadflag) {
		this.loadflag = loadflag;
	}

	public HashMap<String, EstateInfo> getHQList() {
		return hQList;
	}

	public ArrayList<EstateInfo> getMList() {
		return mList;
	}

	public ArrayList<EstateInfo> getYList() {
		return yList;
	}

	public HashMap<String, ArrayList<EstateInfo>> getHSaleList() {
		return hSaleList;
	}

	public void setHSaleList(HashMap<String, ArrayList<EstateInfo>> hSaleList) {
		this.hSaleList = hSaleList;
	}

	public HashMap<String, ArrayList<EstateInfo>> getHLeaseList() {
		return hLeaseList;
	}

	public void setHLeaseList(HashMap<String, ArrayList<EstateInfo>> hLeaseList) {
		this.hLeaseList = hLeaseList;
	}

	public int getHktjts() {
		return hktjts;
	}

	public void setHktjts(int hktjts) {
		this.hktjts = hktjts;
	}

	public int getYpgcs() {
		return ypgcs;
	}

	public void setYpgcs(int ypgcs) {
		this.ypgcs = ypgcs;
	}

	public int getYpgts() {
		return ypgts;
	}

	public void setYpgts(int ypgts) {
		this.ypgts = ypgts;
	}

	public int getYspts() {
		return yspts;
	}

	public void setYspts(int yspts) {
		this.yspts = yspts;
	}

	public float getZsz() {
		return zsz;
	}

	public void setZsz(float zsz) {
		this.zsz = zsz;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}
}
