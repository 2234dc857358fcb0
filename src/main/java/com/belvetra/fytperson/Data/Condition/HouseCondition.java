/*
 * Holds property-listing search filters, persists them through AbstractCondition's stream hooks,
 * and renders them as an HTTP query string. onCopy transfers every public field. saveData writes
 * the three strings first and then the remaining fields in a fixed order, which loadData reads
 * back in the same order. toHttpParam adds only the filters that are set and strips the leading
 * ampersand. reset clears most of the filters but keeps location and scope fields such as
 * cityCode, ha and isSale.
 */
package com.belvetra.fytperson.Data.Condition;

import com.belvetra.fytperson.Data.PriceInfo;
import com.belvetra.general.Data.DataType;
import com.lib.Data.Condition.AbstractCondition;
import com.belvetra.housekeeper.util.StringToolkit;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;

public class HouseCondition extends AbstractCondition {

	private static final long serialVersionUID = 5184848999304667239L;
	public boolean    sortByName       = false;    /** 是否按名称排序，只在搜索存在keyword时有效*/
	public boolean    sortByNameAtOnece= false; /** 是否按名称排序，就算keyword不存在 */
	public String     keyword  = null; /** 楼盘关键字*/
	public boolean    isSale   = true; /** 是否搜索出售物业，false表示出租物业*/
	public PriceInfo  price = null;   /** 价格区域*/
	public int        roomCount = 0;  /** 房型数量*/
	public DataType.EPropType  propType  = DataType.EPropType.House;  /** 物业类型,如公寓*/
	public DataType.EOrderType orderType = null;  /** 排序类型*/
	/**
	 * A negative value means no offer parameter is sent.
	 */
	public int        offerType = -1;    /** 委托类型*/
	public String     cityCode = null;   /** 所选择的城市代码*/
	public boolean    isPartnyLease = false;  /** 用于招租物业的整租还是合租选择，如果isSale=false，此时是合租*/
	public int        page  = 0;
	public int        pageCount = 100;
	public String     ha    = null;//圈子块费代码，多个圈子用,分开。
	public boolean    ignoreKeywordWhenHaExist = false; /** 是否当存在圈子参数时，忽略关键词 */  
	
	public HouseCondition(String savePath) {
		super(savePath);
	}

	@Override
	protected AbstractCondition onClone() {
		HouseCondition current = new HouseCondition(this.savedPath);
		// Goes through the inherited copy method rather than calling onCopy directly as the
		// subclasses do.
		current.copy(this);
		return current;
		
	}
	protected void onCopy(AbstractCondition base){
		if(base!= null){
			HouseCondition con = (HouseCondition)base;
			this.cityCode = con.cityCode;
			this.isSale = con.isSale;
			// The PriceInfo object is shared by reference with the source, not duplicated.
			this.price = con.price;
			this.roomCount = con.roomCount;
			this.propType = con.propType;
			this.offerType = con.offerType;
			this.orderType = con.orderType;
			this.isPartnyLease = con.isPartnyLease;
			this.page = con.page;
			this.pageCount = con.pageCount;
			this.keyword = con.keyword;
			this.ha = con.ha;
			this.sortByName = con.sortByName;
			this.sortByNameAtOnece = con.sortByNameAtOnece;
			this.ignoreKeywordWhenHaExist = con.ignoreKeywordWhenHaExist;
		}
	}

	@Override
	protected void saveData(ObjectOutputStream stream) throws Exception {
		StringToolkit.writeStringToObjuectOutputStream(this.cityCode, stream);
		StringToolkit.writeStringToObjuectOutputStream(this.keyword, stream);
		StringToolkit.writeStringToObjuectOutputStream(this.ha, stream);
		stream.writeBoolean(this.isSale);
		stream.writeObject(this.price);
		stream.writeInt(this.roomCount);
		stream.writeObject(this.propType);
		stream.writeInt(this.offerType);
		stream.writeObject(this.orderType);
		stream.writeBoolean(this.isPartnyLease);
		stream.writeInt(this.page);
		stream.writeInt(this.pageCount);
		stream.writeBoolean(this.ignoreKeywordWhenHaExist);
	}

	@Override
	protected void loadData(ObjectInputStream stream) throws Exception {
		this.cityCode = StringToolkit.readStringFromObjectInpuStream(stream, null);
		this.keyword  = StringToolkit.readStringFromObjectInpuStream(stream, null);
		this.ha       = StringToolkit.readStringFromObjectInpuStream(stream, null);
		this.isSale = stream.readBoolean();
		this.price  = (PriceInfo)stream.readObject();
		this.roomCount = stream.readInt();
		this.propType = (DataType.EPropType)stream.readObject();
		this.offerType= stream.readInt();
		this.orderType= (DataType.EOrderType)stream.readObject();
		this.isPartnyLease = stream.readBoolean();
		this.page     = stream.readInt();
		this.pageCount= stream.readInt();
		this.ignoreKeywordWhenHaExist = stream.readBoolean();
	}

	@Override
	public String toHttpParam() {
		StringBuffer buffer = new StringBuffer();
		// The proptype parameter comes first, so the leading-ampersand strip at the end applies to
		// whatever it produces.
		buffer.append(StringToolkit.getHtmlGetParam("proptype",DataType.getPropTypeNumber(this.propType),-1));
		if(this.price!= null){
			// Each bound is sent only when positive. For example, low 0 and high 5000 give just
			// "&price2=5000".
			if(this.price.priceLow>0){
				buffer.append("&price1="+this.price.priceLow);
			}
			if(this.price.priceHeight>0){
				buffer.append("&price2="+this.price.priceHeight);
			}
		}
		if(this.roomCount>0){
			buffer.append("&br="+this.roomCount);
		}
		if(this.offerType>= 0){
			buffer.append("&offer="+this.offerType);
		}
		buffer.append(StringToolkit.getHtmlGetParam("ob", DataType.getOrderCode(this.orderType)));
		// leasecode=1 is sent only for a rental search with isPartnyLease set; for sales the flag
		// has no effect.
		if(this.isSale== false && this.isPartnyLease){
			buffer.append("&leasecode=1");
		}
		if(this.ha!= null && this.ha.length()!=0 ){
			// ha goes into the query without URL encoding, commas included.
			buffer.append("&ha="+this.ha);
		}
		if(this.page>0){
			buffer.append("&page="+this.page);
		}
		buffer.append("&percount="+this.pageCount);
		// keyword is encoded with the platform charset through the single-argument
		// URLEncoder.encode.
		if(this.keyword!= null && this.keyword.length()!=0){
			buffer.append("&keyword="+URLEncoder.encode(this.keyword));
		}
	
		if(buffer.indexOf("&") == 0){
			buffer.delete(0, 1);
		}
		return buffer.toString();
	}

	@Override
	public void reset() {
		this.price = null;
		this.roomCount = 0;
		// Sets propType to null rather than back to its House default.
		this.propType = null;
		this.orderType = null;
		this.offerType = -1;
		this.isPartnyLease = false;
		// Unlike CommCondition.reset, this also clears page and keyword, while cityCode, isSale,
		// ha, pageCount and ignoreKeywordWhenHaExist are kept.
		this.page = 0;
		this.keyword = null;
		this.sortByName = false;
		this.sortByNameAtOnece = false;
	}

}
