/*
 * Holds the details of one housing listing and converts them to and from three forms: child tags
 * written through an XmlSerializer, the same tags read back from a DOM node, and a URL query
 * fragment. Several fields are stored as codes. Amenities are a bit mask where bit i marks
 * GoodsStr[i]. Property right and building type hold values from propShadowArr and
 * bldTypeShadowArr, while their setters and getters work with array positions. meetTime and
 * rentType index MeetStr and RentStr directly. Room layout and floor range are carried as text
 * such as "2室1厅1卫" and "3/18", built and parsed by the static helpers.
 */
package com.belvetra.fytmobile.Data;

import com.belvetra.general.Data.DataType;
import com.lib.toolkit.NodeInfo;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.toolkit.XmlToolkit;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class HouseDetailItem implements Cloneable{
	public static final String[] RentStr = {"整租","合租","转租"};
	public static final String[] MeetStr = {"随时看房","非工作时间","电话预约"};
	public static final String[] BuilddingStr = {"多层","小高层","高层","平房","别墅","连体别墅","单体别墅","其他"};
	/**
	 * Order fixes the bit positions of the goods mask: entry i corresponds to bit 1<<i.
	 */
	public static String[] GoodsStr = { "煤气/天然气", "暖气", "车位/车库", "电梯", "有线电视", "宽带网" };
	public static final String[] propRightStr = {"产权","购房合同","集体产权","经济适用房","使用权","直管房","自管房","公产","公租房","廉价房","限价房"}; 

	public String district = null;

	public String districtCode = null;

	public String street = null;

	public String streetId = null;

	public String doorNo = null;

	public short roomNo = 0;

	public String builddingNo = null;

	public String unit = null;

	public short floor_max = 0;

	public short floor_min = 0;

	/**
	 * 11 is also the fallback readXml uses when the proptype tag is missing or unparsable.
	 */
	private short propType = 11;

	public byte roomNum = 0;

	public byte hallNum = 0;

	public byte bathNum = 0;

	public DataType.EFace face = null;

	public short year = -1;

	/**
	 * Holds a code from propShadowArr, not a position in propRightStr; -1 means unset, and
	 * toHtmlParam then omits it.
	 */
	private byte propRight = -1; //产权 @see propRightStr

	private int goods = 0;//配套设施 @see GoodsStr 将被利用为属性选中状态

	public DataType.EDecoration decoration = null;

	/**
	 * Holds a code from bldTypeShadowArr; -1 means unset.
	 */
	private short builddingType = -1;//楼型

	public String publishTime = null;
	
	public short meetTime = -1;//看房时间 @see MeetStr

	public short rentType = -1;//出租方式 @see RentStr

	public String imagePath = null;//"路径1,路径2"格式

	public int[] getGoods() {
		return getGoods(goods);
	}
	
	/**
	 * 获得被选中的列表
	 * @param goods the source
	 * @return the array of selection
	 */
	public static int[] getGoods(int goods){
		// Walks the mask once per GoodsStr entry and collects the position of each set bit, so
		// bits beyond GoodsStr.length are ignored. Example: goods 0x13 (binary 10011) gives
		// {0,1,4}. Returns null when goods is zero or negative, or when no bit in range is set.
		int[] r = null;
		if( goods > 0 ){
			Vector<Integer> result = new Vector<Integer>();
			int index = 1;
			int len = GoodsStr.length;
			for(int i=0;i<len;i++){
				if( (index&goods) !=0 ){
					result.add(new Integer(i));					
				}
				index = (short)(index << 1);
			}
			len = result.size();
			if( len != 0 ){
				r = new int[len];
				Iterator<Integer> itor = result.iterator();
				index = 0;
				while( itor.hasNext() ){
					r[index] = itor.next().intValue();
					index++;
				}
				
			}
		}
		return r;
	}
	
	public int setGoods(int[] selection){
		goods = setGood(selection);
		return goods;
	}
	
	/**
	 * 执行标记操作
	 * @param selection 被选中的选项
	 * @return 标记后的整型
	 */
	public static int setGood(int[] selection){
		// Returns -1 for a null or empty selection; otherwise ORs 1<<index for each entry, so
		// duplicates set the same bit once. Example: {0,2,5} gives 1+4+32 = 37.
		int r = -1;
		if( selection != null ){
			int len = selection.length;
			if( len != 0 ){
				r = 0;
				for(int i=0;i<len;i++){
					r |= 1<<selection[i];
				}
			}
		}
		return r;
	}

	/**
	 * Writes only child tags, in a fixed order, with no enclosing element of its own. District and
	 * street are written when either the name or the id is non-null, with the id as an attribute
	 * and the name as text. goods is passed with 16 to match readXml, which parses it in base 16.
	 */
	public void writeXml(XmlSerializer xml) throws Exception {
		if( district != null || districtCode != null ){
			xml.startTag(null,"district");
			if( districtCode != null && districtCode.length() != 0 ){
				xml.attribute(null, "id", districtCode);
			}
			if( district != null && district.length() != 0 ){
				xml.text(district);
			}
			xml.endTag(null, "district");
		}

		XmlToolkit.writeTag(xml, "publish", publishTime);
		if( street != null || streetId != null ){
			xml.startTag(null,"street");
			if( streetId != null && streetId.length() != 0 ){
				xml.attribute(null, "id", streetId);
			}
			if( street != null && street.length() != 0 ){
				xml.text(street);
			}
			xml.endTag(null, "street");
		}

		XmlToolkit.writeTag(xml, "bldgno", builddingNo);
		XmlToolkit.writeTag(xml, "unit", unit);
		XmlToolkit.writeTag(xml, "stno", doorNo);
		// Example: floors 3 and 18 become "3/18"; when both are zero getFloorText returns null.
		XmlToolkit.writeTag(xml, "floor", getFloorText(floor_min, floor_max));
		XmlToolkit.writeTag(xml, "proptype", propType);
		XmlToolkit.writeTag(xml, "roomtype",getShapeString(roomNum,hallNum,bathNum));

		XmlToolkit.writeTagBiggerThanNumber(xml, "room", roomNo, 0, 10);
		
		XmlToolkit.writeTagBiggerThanNumber(xml, "face", DataType.getFaceNumber(face), -1, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "year", year, 0, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "propright", propRight, -1, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "goods", goods, 0, 16);
		XmlToolkit.writeTagBiggerThanNumber(xml, "intdeco", DataType.getDecoNumber(decoration), -1, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "bldgtype", builddingType, -1, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "meetingtime", meetTime, -1, 10);
		XmlToolkit.writeTagBiggerThanNumber(xml, "rentType", rentType, -1, 10);
		XmlToolkit.writeTag(xml, "imgpaths", imagePath);
	}

	/**
	 * Reads the same tag names writeXml produces. district and street keep their previous values
	 * when their tag is absent. Every other field is reassigned, falling back to defaults or zero
	 * where a tag is missing.
	 */
	public void readXml(Node node) throws Exception {
		NodeInfo info = XmlToolkit.resolveNode(node);
		if( info != null ){
			NodeInfo child = info.getChild("district");
			if( child != null ){
				this.district = child.value;
				this.districtCode = child.getAttributeValue("id");
			}

			this.publishTime = info.getChildValue("publish");

			child = info.getChild("street");
			if( child != null ){
				this.street = child.value;
				this.streetId = child.getAttributeValue("id");
			}
			this.builddingNo = info.getChildValue("bldgno");
			this.unit = info.getChildValue("unit");
			this.doorNo = info.getChildValue("stno");
			
			short[] floors = getFloorInfoFromText(info.getChildValue("floor"));
			if( floors != null ){
				this.floor_min = floors[0];
				this.floor_max = floors[1];
			}
			this.propType = StringToolkit.getShortFromString(info.getChildValue("proptype"),10,(short)11);

			// getShapeByText returns {0,0,0} for missing text, so the three counts are reset
			// rather than kept.
			byte[] rooms = getShapeByText(info.getChildValue("roomtype"));
			this.roomNum = rooms[0];
			this.hallNum = rooms[1];
			this.bathNum = rooms[2];

			this.face = DataType.getFaceByNumber(StringToolkit.getByteFromString(info.getChildValue("face"),10,(byte)-1));
			this.year = StringToolkit.getShortFromString(info.getChildValue("year"),10);
			this.propRight = StringToolkit.getByteFromString(info.getChildValue("propright"),10,(byte)-1);
			this.goods = StringToolkit.getByteFromString(info.getChildValue("goods"),16,(byte)-1);
			this.decoration = DataType.getDecorationByNumber(StringToolkit.getByteFromString(info.getChildValue("intdeco"),10,(byte)-1));
			this.builddingType = StringToolkit.getShortFromString(info.getChildValue("bldgtype"),10);
			this.meetTime = StringToolkit.getShortFromString(info.getChildValue("meetingtime"),10);
			this.rentType = StringToolkit.getShortFromString(info.getChildValue("rentType"),10);
			
			this.roomNo = StringToolkit.getShortFromString(info.getChildValue("room"),10);
			this.imagePath = info.getChildValue("imgpaths");
		}
	}

	/**
	 * Returns null when all three counts are zero. Otherwise each positive count is followed by
	 * its unit, so (2,1,0) gives "2室1厅".
	 */
	public static String getShapeString(int room, int hall, int bath) {
		String s = null;
		if( room == 0 && hall == 0 && bath == 0 ){
			
		}else{
			StringBuffer sb = new StringBuffer();
			
			if( room > 0 ){
				sb.append(room);
				sb.append("室");
			}
			if( hall > 0 ){
				sb.append(hall);
				sb.append("厅");
			}
			if( bath > 0 ){
				sb.append(bath);
				sb.append("卫");
			}
			s = sb.toString();
		}
		return s;
	}

	/**
	 * Searches for 室, 厅 and 卫 in that order, each search starting after the previous marker, and
	 * parses the digits in between in base 10. A marker with no digits before it leaves 0.
	 * Example: "3室2厅1卫" gives {3,2,1}; "2厅1卫" finds no 室, so begin stays 0 and the result is
	 * {0,2,1}.
	 */
	public static byte[] getShapeByText(String text) {

		byte[] result = {0,0,0};
		if (text != null && text.length() != 0) {
			int begin = 0;
			int index = text.indexOf("室");
			if( index != -1 && index != begin ){
				result[0] = (byte)StringToolkit.getIntegerFromString(text.substring(begin, index), 10);
				begin = index+1;
			}
			index = text.indexOf("厅",begin);
			if( index != -1 && index != begin ){
				result[1] = (byte)StringToolkit.getIntegerFromString(text.substring(begin, index), 10);
				begin = index+1;
			}
			index = text.indexOf("卫",begin);
			if( index != -1 && index != begin ){
				result[2] = (byte)StringToolkit.getIntegerFromString(text.substring(begin, index), 10);
				begin = index + 1;
			}
		}
		return result;
	}

	/**
	 * Both branches append the same value, so the text is always "min/max", for example (5,0)
	 * gives "5/0". Only "0/0" maps to null.
	 */
	public static String getFloorText(int floor_min, int floor_max) {
		StringBuffer sb = new StringBuffer();
		if( floor_min != 0 )
			sb.append(floor_min);
		else
			sb.append(0);
		sb.append("/");
		if( floor_max != 0 )
			sb.append(floor_max);
		else
			sb.append(0);
		return sb.toString().equals("0/0") ? null : sb.toString();
	}

	/**
	 * Splits at the first "/": the part before it is the minimum and the part after it is the
	 * maximum, and negative results are clamped to 0. Null or empty text gives {0,0}; "7/" gives
	 * {7,0}.
	 */
	public static short[] getFloorInfoFromText(String text) {
		short[] result = {0,0};
		if (text != null) {
			int len = text.length();
			if( len != 0 ){
				int index = text.indexOf("/");
				result[0] =(short) StringToolkit.getIntegerFromString(text.substring(0, index), 10);
				if( index+1 < len )
					result[1] = (short) StringToolkit.getIntegerFromString(text.substring(index+1), 10);
				if (result[0] < 0 )
					result[0] = 0;
				if (result[1] < 0 )
					result[1] = 0;
			}
		}
		return result;
	}
	
	/**
	 * Matches propRightStr by position; both have 11 entries. setPropRight(4) stores 21, and
	 * getPropRight then searches back to 4.
	 */
	public final static byte[] propShadowArr = {11,12,13,14,21,22,23,24,25,26,27};
	/**
	 * Positions outside 0..10 store -1.
	 */
	public void setPropRight(int index){
		if( index <0 )
			this.propRight = -1;
		else{
			int len = propShadowArr.length;
			if( index >= len )
				this.propRight = -1;
			else
				this.propRight = propShadowArr[index];
		}
	}

	/**
	 * Reverse lookup by linear search; returns -1 when the stored code is not in the table, which
	 * includes the unset value -1.
	 */
	public int getPropRight() {
		int len = propShadowArr.length;
		for(int i=0;i<len;i++){
			if( propShadowArr[i] == propRight )
				return i;
		}
		return -1;
	}

	/**
	 * Matches BuilddingStr by position; both have 8 entries. Position 7 stores 99.
	 */
	public final static byte[] bldTypeShadowArr = {11,12,13,20,21,22,23,99};
	public void setBuildType(int index){
		if( index <0 )
			this.builddingType = -1;
		else{
			int len = bldTypeShadowArr.length;
			if( index >= len )
				this.builddingType = -1;
			else
				this.builddingType = bldTypeShadowArr[index];
		}
	}
	
	public int getBuildType(){
		int len = bldTypeShadowArr.length;
		for(int i=0;i<len;i++){
			if( bldTypeShadowArr[i] == builddingType )
				return i;
		}
		return -1;
	}
	
	// 获取适合人类阅读的目标
	public static String getGoodsString( int goods ){
		StringBuffer sb = new StringBuffer();
		int[] data = getGoods(goods);
		if( data != null ){
			int len = data.length;
			for(int i=0;i<len;i++){
				sb.append(GoodsStr[data[i]]);
				sb.append(" ");
			}
			len = sb.length();
			int index = sb.lastIndexOf(" ");
			if( index!=-1 && index == len-1 ){
				sb.delete(index, len);
			}
		}
		return sb.toString();
	}

	public void setPropType(DataType.EPropType type) {
		this.propType = (short)DataType.getPropTypeNumber(type);
	}

	public DataType.EPropType getPropType() {
		return DataType.getPropType(propType);
	}

	/**
	 * Count fields are sent only when positive, and coded fields only when zero or more. propType
	 * defaults to 11, so proptype appears unless it was set to a negative code. Goods are sent as
	 * the encoded name list from getGoodsString rather than as the mask. Meeting time and rent
	 * type are sent as their MeetStr and RentStr text rather than as numbers.
	 */
	public String toHtmlParam() {
		StringBuffer sb = new StringBuffer();
		sb.append(StringToolkit.getHtmlGetParam("dist_code", districtCode));
		sb.append(StringToolkit.getHtmlGetParamUrlEncoder("street_name", street));
		sb.append(StringToolkit.getHtmlGetParamUrlEncoder("stno", doorNo));
		sb.append(StringToolkit.getHtmlGetParamUrlEncoder("bldgno", builddingNo));
		if( unit != null && unit.length() > 0 ){
			sb.append("&unit=");
			sb.append(URLEncoder.encode(unit));
		}
		if( roomNo > 0 ){
			sb.append("&roomno="+roomNo);
		}
		if( propType >= 0 ){
			sb.append("&proptype="+propType);
		}
		if( roomNum > 0 ){
			sb.append("&br="+roomNum);
		}
		if( hallNum > 0 ){
			sb.append("&lr="+hallNum);
		}
		if( bathNum > 0 ){
			sb.append("&ba="+bathNum);
		}
		// Any non-zero minimum floor is sent, whereas the maximum floor must be positive.
		if( floor_min != 0 ){
			sb.append("&floor="+floor_min);
		}
		if( floor_max > 0 ){
			sb.append("&bheight="+floor_max);
		}

		int fn = DataType.getFaceNumber(face);
		if( fn > -1 ){
			sb.append("&face="+fn);
		}
		if( year > 0 ){
			sb.append("&buildyear="+year);
		}
		
		String good = getGoodsString(goods);
		if( good != null && good.length() > 0 ){
			sb.append("&goods=");
			sb.append(URLEncoder.encode(good));
		}
		if( decoration != null ){
			sb.append("&intdeco="+(int)DataType.getDecoNumber(decoration));
		}

		if( builddingType >= 0 ){
			sb.append("&bldgtype="+builddingType);
		}
		
		if( propRight >= 0 ){
			sb.append("&propright=");
			sb.append(propRight);
		}

		if( meetTime >= 0 ){
			sb.append("&meetingtime=");
			sb.append(URLEncoder.encode(MeetStr[meetTime]));
		}
		if( rentType >= 0 ){
			sb.append("&chummage=");
			sb.append(URLEncoder.encode(RentStr[rentType]));
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Relies on Object.clone through Cloneable, which copies every field value into a new instance
	 * without invoking a constructor.
	 */
	public HouseDetailItem mirror() throws Exception{
		HouseDetailItem result = (HouseDetailItem)this.clone(); 
		return result;
	}

}
