/*
 * Holds search filters, turns them into an HTTP query string, and persists them through the stream
 * hooks of AbstractCondition. onClone builds a new instance and fills it through onCopy. saveData
 * and loadData must read and write the fields in the same order. toHttpParam adds each filter as
 * "&name=value" and then strips the leading ampersand.
 */
package com.belvetra.fytperson.Data.Condition;

import com.belvetra.fytperson.Data.EAreaType;
import com.belvetra.general.Data.DataType;
import com.lib.Data.Condition.AbstractCondition;
import com.belvetra.housekeeper.util.StringToolkit;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

public class CommCondition extends AbstractCondition {
    private static final long serialVersionUID = -4761063182317788229L;
	public boolean    sortByName       = false;    /** 是否按名称排序，只在搜索存在keyword时有效*/   
	public boolean    sortByNameAtOnece= false; /** 是否按名称排序，就算keyword不存在 */   
	public EAreaType  areaType = null; /** 圈子类型，可以按小到大包含：区域、小区、片区*/
	
	public String     keyword  = null;
	public String     cityCode = null;
	public boolean    onlyShowNew = false;
	public DataType.ECommOrderType orderType = null;
	public int        page  = 0;
	public int        pageCount = 100;
	/**
	 * Assigned only here, so toHttpParam always sends ver=2.
	 */
	private boolean   isNew = true; 
	public CommCondition(String savePath) {
		super(savePath);
	}

	@Override
	protected AbstractCondition onClone() {
		CommCondition current = new CommCondition(this.savedPath);
		current.onCopy(this);		
		return current;
	}
	/**
	 * Copies every public field, including the sort flags; a null base leaves this unchanged.
	 */
	protected void onCopy(AbstractCondition base){
		if(base!= null){
			CommCondition con = (CommCondition)base;
			this.cityCode = con.cityCode;
			this.onlyShowNew = con.onlyShowNew;
			this.orderType = con.orderType;
			this.page = con.page;
			this.pageCount = con.pageCount;
			this.keyword = con.keyword;
			this.areaType = con.areaType;
			this.sortByName = con.sortByName;
			this.sortByNameAtOnece = con.sortByNameAtOnece;
		}
	}

	@Override
	protected void saveData(ObjectOutputStream stream) throws Exception {
		StringToolkit.writeStringToObjuectOutputStream(this.cityCode, stream);
		StringToolkit.writeStringToObjuectOutputStream(this.keyword, stream);
		stream.writeBoolean(this.onlyShowNew);
		stream.writeObject(this.orderType);
		stream.writeInt(this.page);
		stream.writeInt(this.pageCount);
		stream.writeObject(this.areaType);
	}

	@Override
	protected void loadData(ObjectInputStream stream) throws Exception {
		this.cityCode = StringToolkit.readStringFromObjectInpuStream(stream, null);
		this.keyword  = StringToolkit.readStringFromObjectInpuStream(stream, null);
		this.onlyShowNew = stream.readBoolean();
		this.orderType = (DataType.ECommOrderType)stream.readObject();
		this.page = stream.readInt();
		this.pageCount = stream.readInt();
		this.areaType = (EAreaType)stream.readObject();
	}

	@Override
	public String toHttpParam() {
		StringBuffer buffer = new StringBuffer();
		if(this.isNew){
			buffer.append("&ver=2");
		}else{
			buffer.append("&ver=1");
		}
		if(this.onlyShowNew){
			buffer.append("&ha_new=1");
		}
		buffer.append(StringToolkit.getHtmlGetParam("ob", DataType.getCommOrderCode(this.orderType)));
		// Page 0 is left out of the query; percount is always sent.
		if(this.page>0){
			buffer.append("&page="+this.page);
		}
		if(this.keyword!= null && this.keyword.length()!=0){
			// The single-argument URLEncoder.encode uses the platform charset; "a b" becomes
			// "a+b".
			buffer.append("&keyword="+URLEncoder.encode(this.keyword));
		}
		buffer.append("&percount="+this.pageCount);
		if(this.areaType!= null){
			buffer.append("&haclcode="+this.areaType.name().toLowerCase());
		}
		if(buffer.indexOf("&") == 0){
			buffer.delete(0, 1);
		}
		return buffer.toString();
	}

	@Override
	public void reset() {
		// Leaves keyword, cityCode, page and pageCount untouched.
		this.onlyShowNew = false;
		this.orderType = null;
		this.areaType = null;
		this.sortByName = false;
		this.sortByNameAtOnece = false;
	}

}
